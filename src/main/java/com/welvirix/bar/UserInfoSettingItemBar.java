/*
 * Shows the logged-in user's profile and account actions as setting rows, each row optionally
 * carrying a callback that runs when the row is tapped. absLoadData fills the list from an empty
 * UserInformation if no profile has loaded yet, then asks the net-disk controller for the profile
 * and the upload quota. On success the profile callback rebuilds every row from the real data. Row
 * callbacks start phone binding, open the change-password dialog, or pass a nickname tap on to
 * OnInfoSettingListener. Other callbacks confirm a user switch or check for an app update.
 * mContext is the hosting Activity, used for dialogs, resources and finishing.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drift.driftlife.R;
import com.welvirix.activity.BindPhoneActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetDiskSpaceInfo;
import com.foreamlib.netdisk.model.UserInformation;
import com.mncloud.android.common.MD5;

import java.util.ArrayList;

public class UserInfoSettingItemBar extends ListBar<UserSettingItem> {

	protected UserSettingItemAdapter mAdapter;
	private ArrayList<UserSettingItem> mAllSettings;
	Activity mContext;

	NetDiskController mNetdisk;
	private NetDiskSpaceInfo mDiskInfo;

	UserInformation mUserInfo = null;

	UserInfo userInfo;

	OnChangeUserSettingListener mOnChangeSettingListener;

	OnInfoSettingListener mOnInfoSettingListener;

	public interface OnChangeUserSettingListener {
		public void onModifyCamName(String camName);

		public void onDataChange();

		public void onSwitchToDirectMode();

		public void showLoadingUi();

		public void hideLoadingUi();
	}

	public interface OnInfoSettingListener {

		public void onUserNameChange();
	}

	public void setOnChangeSettingListener(
			OnChangeUserSettingListener onChangeSettingListener) {
		mOnChangeSettingListener = onChangeSettingListener;
	}

	public void setOnInfoSettingListener(
			OnInfoSettingListener onInfoSettingListener) {
		mOnInfoSettingListener = onInfoSettingListener;
	}

	/**
	 * The adapter is created and attached first; userInfo is read once here from the cloud
	 * controller and not refreshed later.
	 */
	public UserInfoSettingItemBar(Activity context) {
		super(context, 0);

		setListAdapter(mAdapter = new UserSettingItemAdapter(context));
		mContext = context;

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mAllSettings = new ArrayList<UserSettingItem>();

		userInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();

	}

	/**
	 * Only asks for confirmation; the logout itself runs in enterLogoutListener, and only if the
	 * user confirms.
	 */
	UserSettingItemAdapter.SettingCallBackListener onClickLogout = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {

			AlertDialogHelper.showConfirmDialog(mContext, null,
					mContext.getString(R.string.are_you_sure),
					mContext.getString(R.string.switch_user),
					enterLogoutListener, null, null);

		}
	};

	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {

			/* 清除分享平台存的用户登录信息 */
			System.out.println("Platform");
			// Removes the QQ account that ShareSDK stored, so the next user does not inherit it.
			Platform plat = ShareSDK.getPlatform(QQ.NAME);
			plat.getDb().removeAccount();

			// 上次登录用户不自动登录
			PreferenceUtil.putBoolean("autologin", false);
			
			// The autologin flag is written before loadLoginSession runs; the activity is then
			// closed.
			LoginUtil.loadLoginSession();

			mContext.finish();
			// Called right after finish so that the slide-out animation applies to this exit.
			mContext.overridePendingTransition(R.anim.stay,
					R.anim.trans_out_right);
		}
	};

	UserSettingItemAdapter.SettingCallBackListener checkUpdateLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {

			checkUpdate();

		}
	};

	UserSettingItemAdapter.SettingCallBackListener modifyPwdLs = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {
			changePassword();

		}
	};

	UserSettingItemAdapter.SettingCallBackListener bindPhone = new UserSettingItemAdapter.SettingCallBackListener() {
		@Override
		public void onSetSomething(UserSettingItem newItem) {
			Intent intent = new Intent(mContext, BindPhoneActivity.class);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Only notifies the listener; any editing of the name happens outside this class.
	 */
	UserSettingItemAdapter.SettingCallBackListener modifyNickName = new UserSettingItemAdapter.SettingCallBackListener() {

		@Override
		public void onSetSomething(UserSettingItem settingItem) {
			if (mOnInfoSettingListener != null) {
				mOnInfoSettingListener.onUserNameChange();
			}

		}
	};

	/**
	 * Rebuilds the whole list each time, replacing mAllSettings; the order of the adds is the
	 * display order. Rows built with R.string.no_comment and a null-entry array carry no callback
	 * and sit between the labelled rows.
	 */
	private void initListItemCommon(UserInformation newInfo) {
		mAllSettings = new ArrayList<UserSettingItem>();
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 0, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.user_name,
				newInfo.user_name, 2, modifyNickName));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.email_addr,
				newInfo.email, 2, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null));

		// A null, empty or whitespace-only number becomes the "not bound" text. This changes the
		// passed object, so mUserInfo keeps that text too.
		if (newInfo.mobile_number == null
				|| TextUtils.isEmpty(newInfo.mobile_number.trim())) {
			newInfo.mobile_number = mContext.getResources().getString(
					R.string.bind_phone_number_do_not_bind);
		}

		mAllSettings.add(new UserSettingItem("", 0, R.string.contact,
				newInfo.mobile_number, 2, bindPhone));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null));

		// A gender of 1 shows female; any other value shows male.
		mAllSettings.add(new UserSettingItem("", 0, R.string.gender,
				mContext.getResources().getString(
						newInfo.gender == 1 ? R.string.female : R.string.male),
				2, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 0, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.modi_pwd, "", 2,
				modifyPwdLs));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 5, null));

		mAllSettings.add(new UserSettingItem("", 0,
				R.string.user_setting_relate_acconut, "", 2, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 6, null));

		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment,
				new int[][] { null }, 0, 0, null));

		// The complete list is handed over in one call, so each rebuild supplies all rows at once.
		onFetchData(1, mAllSettings, 0,
				mAllSettings.size(), null);
	}

	/************ 获取升级信息 **************/
	private void checkUpdate() {
		// The current version code is compared through UpdateCheckerNew. If a newer version
		// exists, an upgrade popup appears; otherwise a "latest version" hint is shown.
		String appVersionCode = ActivityUtil.getVersionCode();
		if (UpdateCheckerNew.checkExistNewVersion(mContext, WelvirixApp
				.getInstance().getAppModuleName(), appVersionCode)) {

			UpdateCheckerNew.upgradeMsgPopup(mContext, WelvirixApp.getInstance()
					.getAppModuleName(), WelvirixApp.getInstance()
					.getAppModuleName(), appVersionCode,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The download URL is looked up only when the button is pressed, then
							// opened with ACTION_VIEW.
							Uri uri = Uri
									.parse(UpdateCheckerNew
											.getLatestFirmwareInfo(
													mContext,
													WelvirixApp
															.getInstance()
															.getAppModuleName())
											.getUrl());
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							mContext.startActivity(it);
						}
					});

		} else {
			alertMessage(R.string.lastest_version_hint);
		}
	}

	/**
	 * Shows a one-button dialog for a string resource id.
	 */
	private void alertMessage(int message) {
		new AlertDialog.Builder(mContext).setMessage(message)
				.setNegativeButton(R.string.ok, null).show();
	}

	@Override
	protected void absLoadData(int offset) {
		// The placeholder rows appear only before the first profile arrives; after that, the old
		// rows stay up while the query runs. The offset is not used.
		if (mUserInfo == null) {
			UserInformation newInfo = new UserInformation();
			initListItemCommon(newInfo);
		}
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.showLoadingUi();
		}
		mNetdisk.queryUserInfo(onGetUserInfo);

		// The quota is stored only when rescode is 1; otherwise the previous mDiskInfo is kept. It
		// runs apart from the profile query, with no set order between them.
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {

			@Override
			public void onGetUserFlowQuota(int rescode, NetDiskSpaceInfo diskInfo) {
				if (rescode == 1) {
					mDiskInfo = diskInfo;
				}
			}
		});

	}

	/**
	 * Gives "used/total" in readable sizes, or null until a quota has arrived.
	 */
	private String getCloudStorageInfo() {
		if (mDiskInfo == null)
			return null;
		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/"
				+ StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}

	public NetDiskController.OnQueryUserInfoListener onGetUserInfo = new NetDiskController.OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int resultCode,
				UserInformation userInfo) {
			// Hidden before branching, so the loading UI clears on success and on failure.
			if (mOnChangeSettingListener != null) {
				mOnChangeSettingListener.hideLoadingUi();
			}
			// On failure mUserInfo and the rows stay as they were, and a cloud error dialog is
			// shown.
			if (resultCode == 1) {
				mUserInfo = userInfo;
				initListItemCommon(userInfo);

			} else {
				AlertDialogHelper.showCloudError(mContext, resultCode);
			}

		}
	};

	/**
	 * The three fields are read from the inflated layout only when the confirm button is pressed.
	 */
	private void changePassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		LayoutInflater factory = LayoutInflater.from(mContext);
		final View textEntryView = factory.inflate(R.layout.dialog_password,
				null);
		builder.setTitle(R.string.modi_pwd);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						EditText ed_oldpwd = (EditText) textEntryView
								.findViewById(R.id.edit_oldpwd);
						EditText ed_newpwd = (EditText) textEntryView
								.findViewById(R.id.edit_newpwd);
						EditText ed_enterpwd = (EditText) textEntryView
								.findViewById(R.id.edit_enterpwd);

						String oldpwd = ed_oldpwd.getText().toString();
						String newpwd = ed_newpwd.getText().toString();
						String enterpwd = ed_enterpwd.getText().toString();

						// Length must be 6 to 32 inclusive: 5 characters is rejected, 6 is
						// accepted. The old password is not checked here; the server result
						// decides. A rejected entry must be retyped, since the positive button
						// closes the dialog.
						if (newpwd.length() < 6 || newpwd.length() > 32) {
							alertMessage(R.string.password_len_hint);
							return;
						}

						if (!newpwd.equals(enterpwd)) {
							alertMessage(R.string.password_not_same);
							return;
						}

						ToModifyPassword(oldpwd, newpwd);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		builder.create().show();
	}

	/**
	 * Both passwords go out as MD5.Encode16 digests; the controller never gets the plain text.
	 */
	private void ToModifyPassword(String oldpwd, String newpwd) {
		WelvirixApp.getInstance()
				.getCloudController()
				.ModifyUserPwd(MD5.Encode16(oldpwd), MD5.Encode16(newpwd),
						OnModifyUserPwd);
	}

	private CloudController.OnUserModiPwdListener OnModifyUserPwd = new CloudController.OnUserModiPwdListener() {

		@Override
		public void onUserModiPwd(int rescode) {
			// Only code 1 counts as success; any other code shows the password error.
			switch (rescode) {
			case 1:
				alertMessage(R.string.modi_sucess);
				break;
			default:
				alertMessage(R.string.pwd_error);
				break;
			}

		}
	};

}
