/*
 * Builds the general user settings list: clear cache with its current size, rate us, feedback, and
 * version info with an update check, separated by rows without callbacks. The constructor starts a
 * worker thread that measures the app's file and cache directories. A Handler then rebuilds the
 * list on the constructing thread once the size is known. Tap callbacks either open activities
 * (most behind a login check), show confirm dialogs, or run the logout sequence. The cache-size
 * string and the cleared flag are state shared between the worker, the handler and the clear-cache
 * dialog.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.drift.driftlife.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.FeedbackActivity;
import com.welvirix.activity.MessageActivity;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.UserSettingHelpActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.adapter.UserSettingItemAdapter.SettingCallBackListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnQueryUserInfoListener;
import com.foreamlib.netdisk.model.NetDiskSpaceInfo;
import com.foreamlib.netdisk.model.UserInformation;
import com.foreamlib.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserSettingItemBar extends ListBar<UserSettingItem> {

	protected UserSettingItemAdapter mAdapter;

	Activity mContext;

	
	private ArrayList<UserSettingItem> mAllSettings;
	private NetDiskSpaceInfo mDiskInfo;
	/**
	 * Null until the worker thread in caculateCacheSize first assigns it, then a formatted size or
	 * "0KB".
	 */
	private String cacheSize;
	
	public UserSettingItemBar(Activity context) {
		super(context, 0);
		mAdapter = new UserSettingItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;

		mAllSettings = new ArrayList<UserSettingItem>();
		
		// Runs after the adapter is set, because the handler's rebuild pushes rows through the
		// list bar.
		caculateCacheSize();
	}

	/**
	 * Optional; the only call through it, in onGetUserInfo, is null-checked.
	 */
	OnChangeUserSettingListener mOnChangeSettingListener;
	
	public static interface OnChangeUserSettingListener{
		public void onModifyCamName(String name);
		public void onDataChange();
		public void showLoadingUi();
		public void hideLoadingUi();
		void onSwitchToDirectMode();
	}
	
	public void setOnChangeSettingListener(OnChangeUserSettingListener listen){
		mOnChangeSettingListener = listen;
	}

	/**
	 * Each of the five navigation callbacks below checks WelvirixApp.isLogin() first; when logged
	 * out it shows the please-login hint and returns without starting anything.
	 */
	SettingCallBackListener openSavedWifiListActivity = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			if(!WelvirixApp.getInstance().isLogin()){
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,R.string.please_login);
				return ;
			}
			Intent intent = new Intent(mContext, SavedWifiListActivity.class);
			mContext.startActivity(intent);
		}
	};

	/**
	 * Both this and firewarmUpgradeLs open CamUpgradeListActivity; they differ only in the "type"
	 * extra, "0" here and "1" there.
	 */
	SettingCallBackListener openEditCamActivity = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			if(!WelvirixApp.getInstance().isLogin()){
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,R.string.please_login);
				return ;
			}
			Intent intent = new Intent(mContext, CamUpgradeListActivity.class);
			intent.putExtra("type", "0");
			mContext.startActivity(intent);
		}
	};
	
	SettingCallBackListener firewarmUpgradeLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			if(!WelvirixApp.getInstance().isLogin()){
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,R.string.please_login);
				return ;
			}
			Intent intent = new Intent(mContext, CamUpgradeListActivity.class);
			intent.putExtra("type", "1");
			mContext.startActivity(intent);
		}
	};
	
	SettingCallBackListener onHistoryMsg = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			if(!WelvirixApp.getInstance().isLogin()){
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,R.string.please_login);
				return ;
			}
			// The "HISTORY" extra carries the int 10001 into MessageActivity.
			Intent intent = new Intent(mContext, MessageActivity.class);
			intent.putExtra("HISTORY", 10001);
			mContext.startActivity(intent);
		}
	};
	
	SettingCallBackListener onClickHelp = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			if(!WelvirixApp.getInstance().isLogin()){
				AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail,R.string.please_login);
				return ;
			}
			Intent intent = new Intent(mContext, UserSettingHelpActivity.class);
			mContext.startActivity(intent);
		}	
	};

	/**
	 * Only asks for confirmation; the actual logout runs in enterLogoutListener when the user
	 * confirms.
	 */
	SettingCallBackListener onClickLogout = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {			
			AlertDialogHelper.showConfirmDialog(mContext, null,
					mContext.getString(R.string.are_you_sure),
					mContext.getString(R.string.switch_user),
					enterLogoutListener,
					null,
					null);
		}	
	};

	SettingCallBackListener onClickLogin = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
		}	
	};
	
	SettingCallBackListener checkUpdateLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			// Update checking runs only when WelvirixApp.ispkgchina() is true. Otherwise tapping the
			// version row does nothing.
			if (WelvirixApp.ispkgchina())
				checkUpdate();
		}
	};
	
	SettingCallBackListener clearCacheLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			// mContext must be a BaseActivity here, otherwise the cast throws ClassCastException.
			AlertDialogHelper.showConfirmDialog((BaseActivity)mContext, 
					mContext.getString(R.string.confirm_clear_data),
					mContext.getString(R.string.confirm_clear_data), 
					mContext.getString(R.string.yes), 
					new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WelvirixApp.clearAppCache((BaseActivity)mContext);
							// Setting the flag before the rebuild makes the cache row read "0KB"
							// without measuring again. Nothing here resets it, so later rebuilds
							// also show "0KB".
							hasClearData = true;
							initListItemCommon(mUserInfo);
						}
					},
					mContext.getString(R.string.cancel),
					new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					});
		}
	};
	
	SettingCallBackListener useCellularLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
		}	
	};
	
	SettingCallBackListener rateUsLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			ActivityUtil.openAppInMarket(mContext);
		}	
	};
	
	SettingCallBackListener feedbackLs = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {			
				Intent intent = new Intent(mContext, FeedbackActivity.class);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	};

	UserInformation mUserInfo = null;

	/**
	 * Logout sequence on confirm: removes the stored QQ account through ShareSDK and turns off
	 * auto-login. It records the current user id as a string before LoginUtil.loadLoginSession()
	 * runs, then finishes the activity with the slide-out animation.
	 */
	DialogInterface.OnClickListener enterLogoutListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Platform qq = null;
			System.out.println("Platform");
			qq = ShareSDK.getPlatform(QQ.NAME);
			qq.getDb().removeAccount(); 
			PreferenceUtil.putBoolean("autologin", false);
			// The empty-string concatenation turns the numeric or object user id into a String for
			// PreferenceUtil.putString.
			PreferenceUtil.putString("lastLoginId", ""+WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
			LoginUtil.loadLoginSession();
			mContext.finish();
			mContext.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
		}
	};


	/**
	 * Unlike the help bar, a failed status here only hides the loading UI and leaves the current
	 * rows in place, with no error dialog.
	 */
	public OnQueryUserInfoListener onGetUserInfo = new OnQueryUserInfoListener() {

		@Override
		public void onGetUserInfoMessageListener(int status,
				UserInformation userInfo) {
			if(mOnChangeSettingListener != null)
				mOnChangeSettingListener.hideLoadingUi();
			if (status == 1) {
				mUserInfo = userInfo;
				initListItemCommon(mUserInfo);
			}
		}

	};

	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	/**
	 * Read when building the cache row and set only by the clear-cache confirmation.
	 */
	private boolean hasClearData = false;
	
	/**
	 * Rebuilds all ten rows and passes the whole list to onFetchData with 0 and its size. The
	 * cache row shows "0KB" once cleared, otherwise the last measured size. The version row shows
	 * ActivityUtil.getVersionCode().
	 */
	private void initListItemCommon(UserInformation mUserInfo2) {		

		mAllSettings = new ArrayList<UserSettingItem>();		
		String cleanData = hasClearData ? "0KB" : cacheSize;
		mAllSettings.add(new UserSettingItem("", 0, R.string.clear_cache, cleanData, 2, 2, clearCacheLs));	
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.rate_us, "", 2, 2, rateUsLs));		
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.useback, "", 2, 2, feedbackLs));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.version_info, ActivityUtil.getVersionCode(), 2, 2, checkUpdateLs));	
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 8, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null));

		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}
	
	/**
	 * Runs synchronously on the tapping thread. A newer version opens the upgrade popup, whose
	 * button views the latest download URL with ACTION_VIEW. Otherwise it shows the already-latest
	 * confirmation.
	 */
	private void checkUpdate(){		
		
		
			String currentVersion = ActivityUtil.getVersionCode();
			if(UpdateCheckerNew.checkExistNewVersion(mContext, WelvirixApp.getInstance().getAppModuleName(), currentVersion)){				
				// The app module name is passed twice, once in each of the two name parameters of
				// upgradeMsgPopup.
				UpdateCheckerNew.upgradeMsgPopup(mContext, 
					WelvirixApp.getInstance().getAppModuleName(), 
					WelvirixApp.getInstance().getAppModuleName(), 
					currentVersion, new OnClickListener() {	
							
						@Override
						public void onClick(DialogInterface arg0, int arg1) {			
							// The URL is looked up again when the button is pressed rather than
							// when the popup is built.
							Uri uri = Uri.parse(UpdateCheckerNew.getLatestFirmwareInfo(mContext, WelvirixApp.getInstance().getAppModuleName()).getUrl()); 
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
							mContext.startActivity(intent); 
						}
					});
			}else{
				alertMessage(R.string.lastest_version_hint);
			}
		
	}
	
	private void alertMessage(int msgId){
		AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext,msgId);
	}
	

	/**
	 * loadType is not used, and no user-info query is made here. Rows are built at once only while
	 * mUserInfo is still null. The quota reply just stores mDiskInfo for getCloudStorageInfo.
	 */
	@Override
	protected void absLoadData(int loadType) {
		if(mUserInfo == null){
			initListItemCommon(new UserInformation());
		}
		
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			@Override
			public void onGetUserFlowQuota(int status, NetDiskSpaceInfo info) {
				if(status == 1){
					
					mDiskInfo = info;
				}
			}
		});
		
	}
	
	/**
	 * Returns null while no quota reply has succeeded. Otherwise used and total upload space, each
	 * formatted by StringUtil2.getSizeStr, joined as "used/total".
	 */
	private String getCloudStorageInfo(){		
		
		if(mDiskInfo == null)
			return null;
		
		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace)+"/"+StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}
	
	
	private void caculateCacheSize()  {
		// Rebuilds the list once the background thread has measured the cache size
		final Handler caculateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 111){
					initListItemCommon(mUserInfo);
				}
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Reset before measuring, so a rebuild that reads it mid-scan shows "0KB" rather
				// than a stale size.
				cacheSize = "0KB";
		    	long cacheSizeLong = 0;
		    	File filesDir = mContext.getFilesDir();
		    	File cacheDir = mContext.getCacheDir();
		    
		    	cacheSizeLong += FileUtil.getDirSize(filesDir);
		    	cacheSizeLong += FileUtil.getDirSize(cacheDir);
		    
		    	// The external cache directory is added only when WelvirixApp.isMethodsCompat(8)
		    	// returns true; otherwise the total covers just the internal files and cache
		    	// directories.
		    	if(WelvirixApp.isMethodsCompat(8)){
		    		
		    		File externalCacheDir = mContext.getExternalCacheDir();
		    		cacheSizeLong += FileUtil.getDirSize(externalCacheDir);
		    	}
		    		    	
		    	// A total of 0 keeps "0KB". Any positive total is formatted by
		    	// FileUtil.formatFileSize, which is assigned before the message is sent so the
		    	// rebuild sees it.
		    	if(cacheSizeLong > 0){
		    		cacheSize = FileUtil.formatFileSize(cacheSizeLong);
		    	}
		    	// The handler rebuilds only for what 111, so this code and the check in
		    	// handleMessage must match.
		    	caculateHandler.sendEmptyMessage(111);
		    }
		}.start();
	}

}
