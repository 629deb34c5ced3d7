package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.ActivityUtil;

/**
 * Shown after the camera's Wi-Fi password was changed (extra EXTRA_RESET_WIFI_PWD, the new
 * password): the phone has left the camera's network, so the user is told the password to join it
 * with, and the app starts again.
 */
public class ComfirmResetWifiHintActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens2_activity_hint);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.title_hint, false);
		titleBar.setLeftIconRes(R.color.trans0);
		titleBar.setRightIconRes(R.color.trans0);
		disAbleSwipeBack();

		((TextView) findViewById(R.id.screens2_tv_header)).setText(getString(R.string.screens2_wifi_pwd_reset,
				getIntent().getStringExtra("EXTRA_RESET_WIFI_PWD")));
		Button bt_confirm = (Button) findViewById(R.id.screens2_bt_confirm);
		bt_confirm.setText(R.string.known);
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.restartApp(ComfirmResetWifiHintActivity.this);
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.restartApp(this);
	}
}
