/*
 * Shows the help bar on the shared settings layout from UserSettingActivity.initSettingView. Only
 * the bar's loading callbacks are wired, to the title bar's progress indicator; the other
 * callbacks do nothing.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserSettingHelpBar;

/**
 * The help centre of the settings: UserSettingHelpBar (connecting a camera directly, registering
 * a camera, the video tutorial column).
 */
public class UserSettingHelpActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private UserSettingHelpBar mHelpBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = UserSettingActivity.initSettingView(this, R.string.screens1_help);
		mHelpBar = new UserSettingHelpBar(this);
		mHelpBar.setOnChangeSettingListener(new UserSettingHelpBar.OnChangeUserSettingListener() {
			public void onModifyCamName(String name) {
			}

			public void onDataChange() {
			}

			public void showLoadingUi() {
				mTitleBar.showProgressBar();
			}

			public void hideLoadingUi() {
				mTitleBar.hideProgressBar();
			}

			public void onSwitchToDirectMode() {
			}
		});
		((ViewGroup) findViewById(R.id.rl_main_container)).addView(mHelpBar.getContentView());
		// Loads the help entries once, at creation; this screen has no refresh in onResume.
		mHelpBar.initData();
	}
}
