/*
 * Shows the user's saved Wi-Fi entries in a list bar and lets the user add, edit or delete them
 * through dialogs, keeping a local copy in preferences and a remote copy in step. On creation it
 * loads the list from preferences and starts a remote sync. That sync goes to the camera when on
 * its access point, otherwise to the server, and then the list bar is filled. The shared sync
 * listener drives the title bar spinner and reloads the list only when the sync reports 1. Every
 * local change follows the same order: update SavedWiFiData, save to preferences, refresh the list
 * bar, then sync again. The title bar's right button and the back key toggle the list bar's edit
 * mode.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.SavedWifiListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.ModifyWifiDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.foreamlib.boss.model.SavedWifi;
import com.foreamlib.util.NetworkUtil;

public class SavedWifiListActivity extends BaseActivity {
	private TitleBar mTitleBar;
	private PullToFlyRelativeLayout mContentView;
	private ViewGroup ll_main;

	private SavedWifiListBar mListBar;
	private View bottomHint;

	/**
	 * Read from the intent extra at the end of onCreate; when true only the title and the first
	 * bottom hint line change, all other behaviour stays the same.
	 */
	private boolean isSyncFile = false;

	private SavedWiFiData mSavedWifiData;
	/**
	 * One listener is shared by every sync call: beginSyncData shows the spinner, and syncResult
	 * always hides it but reloads the list only for result code 1, so any other code leaves the
	 * displayed list unchanged.
	 */
	SavedWiFiData.OnSyncDataListener mOnSyncData = new SavedWiFiData.OnSyncDataListener() {

		@Override
		public void syncResult(int resCode) {
			mTitleBar.hideProgressBar();
			if (resCode == 1) {
				// reload to refresh the latest data
				mListBar.refreshAllData();
			}
		}

		@Override
		public void beginSyncData() {
			mTitleBar.showProgressBar();
		}

	};

	// the camera's own access point is recognised by its gateway address
	private boolean checkWifiDirectMode() {
		// The && short-circuits, so when not connected the gateway is never read and the server
		// path is chosen; the gateway is compared as an int against a fixed value.
		return NetworkUtil.isConnected(SavedWifiListActivity.this) && NetworkUtil.getGatewayAddress(this) == 19572928;
	}

	/**
	 * The target is chosen anew on every call, so a network change between two edits changes where
	 * the next sync goes.
	 */
	private void syncDataFromRemote() {

		if (checkWifiDirectMode()) {
			mSavedWifiData.syncDataFromCam(mOnSyncData);
		} else {
			mSavedWifiData.syncDataFromServer(mOnSyncData);
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = new TitleBar(this);
		mListBar = new SavedWifiListBar(getActivity());
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_savedwifilist, null);
		setContentView(mContentView);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_main.addView(mListBar.getContentView());
		mTitleBar.attachTitleBar(ll_main);
		
		mTitleBar.setTitle(R.string.saved_wifi_list, false);
		mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
		mTitleBar.setRightText(R.string.title_edit);
		mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black,R.color.white,10,8);
		mTitleBar.setTitleBarRunner(runner);
		mListBar.setFuncListner(postFuncClick);
		mListBar.setOnClickAddWifi(mOnAddWifi);
		// The data store is keyed by the logged-in user's id, so this chain needs login info to be
		// present when the screen opens.
		mSavedWifiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());
		// The stored list is loaded before the remote sync starts and before the list bar is
		// initialised.
		mSavedWifiData.getListFromPref();
		syncDataFromRemote();
		mListBar.initData();
		
		//显示同步说明行
		bottomHint = LayoutInflater.from(SavedWifiListActivity.this).inflate(R.layout.ll_bottom_hint, null);
		mListBar.addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
			
			@Override
			public View onGetView(int position, View converView, ViewGroup parent) {
				return bottomHint;
			}
		});
		
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int event) {
				// Event 1 closes the screen with the same slide-out animation as the back button;
				// any other event returns false and is left unhandled.
				if (event == 1) {
					SavedWifiListActivity.this.finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		
		//check if pass in param
		isSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE",false);
		if(isSyncFile){
			//改title
			mTitleBar.setTitle(R.string.saved_wifi_sync_file);
			//改第一行bottom hint
			((TextView)bottomHint.findViewById(R.id.tv_hint)).setText(R.string.saved_wifi_instruction_sync_file);
		}
	}
	
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Child views are detached from both containers once the activity is destroyed.
		ll_main.removeAllViews();
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int type) {
			// Type 0 finishes with the slide-out animation; type 2 toggles edit mode, swapping the
			// right button text between edit and cancel while keeping the same background style.
			switch (type) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			case 2:
				if(mListBar.isEditing()){
					mTitleBar.setRightText(R.string.title_edit);
					mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black,R.color.white,10,8);
					mListBar.setIsEditing(false);
				}else{
					mTitleBar.setRightText(R.string.cancel);
					mTitleBar.setRightIconSelAndCorAndPad(R.drawable.shape_rect_gray96_and_black,R.color.white,10,8);
					mListBar.setIsEditing(true);
				}
			default:
				break;
			}
		}
	};

	SavedWifiAdapter.OnFuncClickListener postFuncClick = new SavedWifiAdapter.OnFuncClickListener() {

		@Override
		public void onDeleteItem(View view, final SavedWifi item) {
			// Nothing is removed until the user confirms; afterwards edit mode is left, the list
			// refreshed and a new sync started so the remote copy loses the entry too.
			AlertDialogHelper.showConfirmDialog(SavedWifiListActivity.this, R.string.title_hint, R.string.sure_delete, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSavedWifiData.removeFav(item);
					mSavedWifiData.saveListToPref();
					mTitleBar.setRightText(R.string.title_edit);
					mListBar.setIsEditing(false);
					mListBar.refreshAllData();
					syncDataFromRemote();
				}
			});

		}

		@Override
		public void onClickItem(View view, SavedWifi item) {

			// Taps are ignored while editing so selecting rows for deletion never opens the edit
			// dialog.
			if(mListBar.isEditing()){
				return;
			}
			//修改自定义WIFI
			modifyWifi(item);
		}
	};

	/**
	 * 编辑已有的设置
	 * 
	 * @param item
	 *            为null是新建, 否则编辑
	 */
	private void modifyWifi(SavedWifi item) {
		// The result is read when the dialog is dismissed: a null modified entry changes nothing,
		// otherwise addFav is used for both new and edited entries before saving, refreshing and
		// syncing.
		final ModifyWifiDialog mDialogModifyWifi = new ModifyWifiDialog(this, item);
		mDialogModifyWifi.show();
		mDialogModifyWifi.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SavedWifi modifiedItem = mDialogModifyWifi.getModifiedWifi();
				if (modifiedItem != null) {
					mSavedWifiData.addFav(modifiedItem);
					mSavedWifiData.saveListToPref();
					mListBar.refreshAllData();
					syncDataFromRemote();
				}
			}
		});

	}

	View.OnClickListener mOnAddWifi = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The list is re-read from preferences and adding is refused once it holds 5 or more
			// entries, showing a failure dialog instead of the edit dialog.
			if (mSavedWifiData.getListFromPref().size() >= 5) {
				AlertDialogHelper.showWelvirixFailDialog(SavedWifiListActivity.this, R.string.max_router_hint);
			} else {
				modifyWifi(null);
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back first leaves edit mode, and only a press outside edit mode finishes the screen;
		// either way true is returned so the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mListBar.isEditing()) {
				mTitleBar.setRightText(R.string.title_edit);
				mListBar.setIsEditing(false);
			} else {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);

			}
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

		
}
