package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserInfoSettingItemBar;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.foreamlib.netdisk.ctrl.NetDiskController;

/**
 * The account of the logged-in user (from the "more" button of my posts): UserInfoSettingItemBar
 * with user name, e-mail, phone (bind), gender and password rows. The user name row asks for a new
 * name and renames the account (setUsername), as the account page of GenSettingActivity does.
 */
public class UserInfoSettingActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private UserInfoSettingItemBar mItemBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = UserSettingActivity.initSettingView(this, R.string.title_account);
		mItemBar = new UserInfoSettingItemBar(this);
		mItemBar.setOnChangeSettingListener(new UserInfoSettingItemBar.OnChangeUserSettingListener() {
			public void onModifyCamName(String camName) {
			}

			public void onDataChange() {
			}

			public void onSwitchToDirectMode() {
			}

			public void showLoadingUi() {
				mTitleBar.showProgressBar();
			}

			public void hideLoadingUi() {
				mTitleBar.hideProgressBar();
			}
		});
		mItemBar.setOnInfoSettingListener(new UserInfoSettingItemBar.OnInfoSettingListener() {
			public void onUserNameChange() {
				changeUserName();
			}
		});
		((ViewGroup) findViewById(R.id.rl_main_container)).addView(mItemBar.getContentView());
	}

	private void changeUserName() {
		final String oldUserName = mCloud.getLoginInfo().getUsername();
		AlertDialogHelper.showInputDialog(this, R.string.modify_username, R.string.modify_username, oldUserName,
				new OnChangeTextListener() {
					@Override
					public void onChangeText(final String newText) {
						mTitleBar.showProgressBar();
						mNetdisk.setUsername(newText, new NetDiskController.OnCommonResListener() {
							@Override
							public void onCommonRes(int result) {
								mTitleBar.hideProgressBar();
								if (result == 1) {
									LoginUtil.modifyLoginUserName(oldUserName, newText);
									sendBroadcast(new Intent("action_login"));
									mItemBar.refreshAllData();
								} else {
									AlertDialogHelper.showCloudError(getActivity(), result);
								}
							}
						});
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// also shows a phone number bound meanwhile in BindPhoneActivity
		mItemBar.refreshAllData();
	}
}
