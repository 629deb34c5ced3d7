package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drift.driftlife.R;
import com.mob.MobSDK;

/**
 * The privacy consent of the first start (China package), an Activity in a dialog started by
 * MainActivity for result PRIVACY_CODE (MainActivity has already stored PRAVICY_POPUP_FLAG).
 * Agree reports the grant to MobSDK and returns RESULT_OK; disagree reports the refusal and
 * leaves the app.
 */
public class PrivacyDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		disAbleSwipeBack();
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_privacy);
		findViewById(R.id.screens1_tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobSDK.submitPolicyGrantResult(true, null);
				setResult(RESULT_OK);
				finish();
			}
		});
		findViewById(R.id.screens1_tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobSDK.submitPolicyGrantResult(false, null);
				setResult(RESULT_CANCELED);
				sendBroadcast(new Intent("action_finish_all_activity"));
				finish();
			}
		});
	}
}
