/*
 * Builds the help section of the user settings screen as a list bar: a fixed run of separator rows
 * around three tappable entries that open the direct-connection help page, the camera-registration
 * help page and the video-tutorial column. absLoadData fills the list at once when no user info is
 * cached. It then asks the shared NetDiskController for user info and flow quota, and the
 * user-info callback rebuilds the same rows on success. Tap behaviour lives in
 * SettingCallBackListener fields that are handed to each UserSettingItem along with its text and
 * icon.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;

import com.drift.driftlife.R;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.MenuRightCamSettingSetUrlItem;
import com.welvirix.activity.SavedWifiListActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.UserSettingHelpActivity;
import com.welvirix.adapter.UserSettingItemAdapter;
import com.welvirix.adapter.UserSettingItemAdapter.SettingCallBackListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnQueryUserInfoListener;
import com.foreamlib.netdisk.model.NetDiskSpaceInfo;
import com.foreamlib.netdisk.model.PortalItem;
import com.foreamlib.netdisk.model.UserInformation;

import java.util.ArrayList;
import java.util.Locale;

public class UserSettingHelpBar extends ListBar<UserSettingItem> {

	/**
	 * Created and installed with setListAdapter in the constructor, before any load can run.
	 */
	protected UserSettingItemAdapter mAdapter;

	Activity mContext;

	
	/**
	 * Each rebuild replaces this with a new list rather than clearing it, so a list already passed
	 * to onFetchData is not changed afterwards.
	 */
	private ArrayList<UserSettingItem> mAllSettings;
	/**
	 * Set only by a successful flow-quota reply in absLoadData; stays null until one arrives.
	 */
	private NetDiskSpaceInfo mDiskInfo;
	
	public UserSettingHelpBar(Activity context) {
		super(context, 0);
		mAdapter = new UserSettingItemAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;

		mAllSettings = new ArrayList<UserSettingItem>();
	}

	/**
	 * Optional: every call through it is null-checked, so the bar loads and shows rows without a
	 * listener.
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

	SettingCallBackListener openSavedWifiListActivity = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			Intent intent = new Intent(mContext, SavedWifiListActivity.class);
			mContext.startActivity(intent);
		}
	};

	SettingCallBackListener openEditCamActivity = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			Intent intent = new Intent(mContext, CamUpgradeListActivity.class);
			mContext.startActivity(intent);
		}
	};
	
	/**
	 * Chooses the bundled help page by language alone. Locale.CHINESE.getLanguage() is "zh", so a
	 * zh_CN or zh_TW device gets directcam_help.html, while en_US or fr_FR gets
	 * directcam_help_en.html.
	 */
	SettingCallBackListener onDirectCam = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			Intent intent = new Intent(mContext, MenuRightCamSettingSetUrlItem.class); 
			
			String cn = Locale.CHINESE.getLanguage();
			String langName = (mContext.getResources().getConfiguration().locale).getLanguage();
			String url =  cn.equals(langName) ? "file:///android_asset/directcam_help.html" :
				"file:///android_asset/directcam_help_en.html";
			
			intent.putExtra("URL", url);
			intent.putExtra("bgColor", 1);
			intent.putExtra("TITLE", mContext.getString(R.string.menu_right_cam_setting_direct_connect));
			mContext.startActivity(intent); 
			// Called right after startActivity so the slide-in animation applies to this launch.
			mContext.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
	};
	
	/**
	 * Same language rule as onDirectCam, picking between the two cloudcam help pages and titled
	 * with the register string.
	 */
	SettingCallBackListener onCamReg = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			Intent intent = new Intent(mContext, MenuRightCamSettingSetUrlItem.class); 
			
			String cn = Locale.CHINESE.getLanguage();
			String langName = (mContext.getResources().getConfiguration().locale).getLanguage();
			String url =  cn.equals(langName) ? "file:///android_asset/cloudcam_help.html" :
				"file:///android_asset/cloudcam_help_en.html";
			
			intent.putExtra("URL", url);
			intent.putExtra("bgColor", 1);
			intent.putExtra("TITLE", mContext.getString(R.string.menu_right_cam_setting_register));
			mContext.startActivity(intent); 
			mContext.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}	
	};
	
	/**
	 * Nothing opens on tap; the portal item list is requested asynchronously and only the reply
	 * callback can start the column activity.
	 */
	SettingCallBackListener onVideoGuide = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
			
			final NetDiskController.OnFindPortalItemListListener onFindPortalItemListListener = 
			new NetDiskController.OnFindPortalItemListListener()  {
				@Override
				public void onListRes(int status, ArrayList<PortalItem> items) {
					// Any status other than 1 drops the reply without a message, so the tap
					// appears to do nothing.
					if (status == 1) {
						for (PortalItem item : items) {
							// Portal item 24 holds the video tutorial column
							if (item.id == 24) {
								// Only object type 0 is opened. If the list held several matching
								// items of that type, each would start its own activity.
								if (item.getObjectType() == 0) 
								{
									Intent intent = new Intent(mContext, SpecialColumnPostsActivity.class);
									intent.putExtra("SpecialColumnObjectID", item.getObjectId());
									intent.putExtra("SpecialColumnObjectTITLE", item.getName());
									mContext.startActivity(intent);
									mContext.overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
								}
							}
						}								
					}
				}
				
			};
			
			WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, 1, onFindPortalItemListListener);
			
		}
	};
	
	SettingCallBackListener onClickHelp = new SettingCallBackListener() {
		public void onSetSomething(UserSettingItem item) {
		
			Intent intent = new Intent(mContext, UserSettingHelpActivity.class);
			mContext.startActivity(intent);
		}	
	};

	/**
	 * Stays null until the first successful user-info reply; absLoadData uses the null to decide
	 * whether to show rows before the network answers.
	 */
	UserInformation mUserInfo = null;



	/**
	 * Public so it can be handed to queryUserInfo. It always hides the loading UI first, then
	 * rebuilds rows on status 1 or shows the cloud error dialog with the failing status.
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
			else {
				AlertDialogHelper.showCloudError(mContext, status);
			}
		}

	};

	/**
	 * Taken from the app singleton once, when the bar is constructed, and reused for every load.
	 */
	NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	/**
	 * Rebuilds all eleven rows from scratch and passes the whole list to onFetchData with 0 and
	 * its size. Only three rows carry a callback; the rest use the no_comment string and a null
	 * callback. The content does not depend on the passed user info.
	 */
	private void initListItemCommon(UserInformation mUserInfo2) {		

		mAllSettings = new ArrayList<UserSettingItem>();
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));		
		
		// Dereferences the cloud controller's login info on every rebuild, so a login session must
		// exist when the rows are built.
		SavedWiFiData swfd = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 0, null));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null));
		mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_direct, R.string.setting_help_wifi_direct, "", 2, onDirectCam));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_bind, R.string.setting_help_bind_cam, "", 2, onCamReg));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 5, null));
		mAllSettings.add(new UserSettingItem("", R.drawable.p_setting_vido_guide, R.string.setting_help_video_tutorial, "", 2, onVideoGuide));
		mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 6, null));
    	mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 0, null));
    	mAllSettings.add(new UserSettingItem("", 0, R.string.no_comment, new int[][]{null}, 0, 0, null));

		onFetchData(1, mAllSettings, 0, mAllSettings.size(), null);
	}
	
	private void alertMessage(int msgId){
		AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(mContext,msgId);
	}
	

	/**
	 * loadType is not used. Placeholder rows are shown first when no user info is cached, then the
	 * loading UI is shown and two independent requests are fired. Their callbacks may arrive in
	 * either order.
	 */
	@Override
	protected void absLoadData(int loadType) {
		if(mUserInfo == null){
			initListItemCommon(new UserInformation());
		}
		
		if(mOnChangeSettingListener != null)
			mOnChangeSettingListener.showLoadingUi();
		mNetdisk.queryUserInfo(onGetUserInfo);
		// The quota reply only stores the value; unlike the user-info reply, it does not touch the
		// loading UI or the rows.
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			@Override
			public void onGetUserFlowQuota(int status, NetDiskSpaceInfo info) {
				if(status == 1){
					
					mDiskInfo = info;
				}
			}
		});
		
	}
	

}
