/*
 * Settings screen for a directly connected camera. It builds a CamSettingListBar for the
 * DeviceInfo passed in the intent and places it under a title bar whose right button saves. The
 * bar's listener tracks unsaved edits. Each resume fetches self-registration info and refreshes
 * the bar. Leaving asks to save pending changes, then closes, returning the camera status as
 * result when it has a model name.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.SelfRegInfo;

public class WifiDirectCamSettingActivity extends WifiDirectBaseActivity{
	private static final String TAG = "DirectCamSettingActivity";
	
	protected DeviceInfo mCurCam;
	private TitleBar mTitleBar;
	private BossController mBoss;
	
	/**
	 * Set once the user asks to leave, so after a "yes" in the save dialog the screen closes only
	 * when onSaveData reports the save done.
	 */
	private boolean mIsGoBack = false; 
	/**
	 * Set by onDataChange and cleared by onSaveData; decides whether leaving asks to save.
	 */
	private boolean mIsModifiedData = false;

	private ViewGroup mContentView;
	private ViewGroup ll_main;
	private ViewGroup ll_mainsub;
	private CamSettingListBar mCamSettingBar;
	
	public void showLoading() {
		mTitleBar.showProgressBar();
	}
	
	public void hideLoading() {
		mTitleBar.hideProgressBar();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(mCamSettingBar != null)
			mCamSettingBar.onResume();
		
		// Runs on every resume, so the bar is refreshed after returning from another screen; on
		// failure it keeps its earlier data.
		mBoss.getCameraSelfRegisterInfo(new BossListener.OnGetCameraSelfRegisterInfoListener() {
			
			@Override
			public void onGetCameraSelfRegisterInfo(boolean rtn, SelfRegInfo info) {
				if(rtn) {
					mCamSettingBar.setSelfRegInfo(info);
					mCamSettingBar.initData();
				}
			}
		});
	}
	
	CamSettingListBar.OnChangeSettingListener mSettingChange = new CamSettingListBar.OnChangeSettingListener() {
		
		@Override
		public void showLoadingUi() {
			showLoading();
		}
		
		@Override
		public void onUpgrading() {
			
		}
		
		@Override
		public void onSwitchToDirectMode() {
			// Closes this screen without setting a result.
			finish();
		}
		
		
		@Override
		public void onSaveData() {
			mIsModifiedData = false;
			if (mIsGoBack) {
				_goback();
			}
		}
		
		@Override
		public void onModifyCamName(String name) {
			mTitleBar.setTitle(name);
		}
		
		@Override
		public void onDataChange() {
			mTitleBar.setRightEnable(true);
			mIsModifiedData = true;
		}
		
		@Override
		public void hideLoadingUi() {
			hideLoading();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCurCam = (DeviceInfo)getIntent().getSerializableExtra(
				"EXTRA_DIRECTCAM_INFO_OBJECT");
		
		LayoutInflater li = LayoutInflater.from(this);
		mContentView = (ViewGroup) li.inflate(R.layout.activity_directcam_setting, null);
		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		// The bar is built from mCurCam read just above, so the extra must be present before this
		// point.
		mCamSettingBar = new CamSettingListBar(this, mCurCam);
		ll_mainsub.addView(mCamSettingBar.getContentView());
		initTitleBar(ll_main);
		setContentView(mContentView);
		mCamSettingBar.setOnChangeSettingListener(mSettingChange);
		
		mBoss = new BossController();
		// The controller and the bar both report a silent camera to the base class listener, which
		// looks up the reason.
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		mCamSettingBar.setOnNoResponseListener(mOnNoResponseListener);
	}
	
	protected void initTitleBar(ViewGroup ll_main){
	
		this.mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.cam_setting, false);
		mTitleBar.setRightText(R.string.no_comment);
		// Starts disabled; onDataChange enables it.
		mTitleBar.setRightEnable(false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
	}
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
	
		@Override
		public void clickFunc(View v, int buttonType) {
			switch (buttonType) {
			// left button
			case 0:
				goBack();
				break;
			
			// right button
			case 2:
				// Saving here leaves mIsGoBack false, so onSaveData does not close the screen; the
				// button stays off until the next edit.
				mCamSettingBar.saveSetting();
				mTitleBar.setRightEnable(false);
				break;

			default:
				break;
			}
	
		}
	};
	
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Consumed on key up, taking the same path as the left title button.
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	
	private void goBack() {
		mIsGoBack = true;
		if (mIsModifiedData) {
			DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					mCamSettingBar.saveSetting();
				}
			};
			
			DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_goback();
				}
			};

			AlertDialogHelper.showConfirmDialog(this, getString(R.string.title_hint), getString(R.string.save_modified_setting), getString(R.string.yes), yesListener, getString(R.string.no), noListener);
		} else {
			_goback();
		}
	}

	private void _goback() {
		// A result is set only when a model name is known; otherwise the screen finishes without
		// one and the caller sees RESULT_CANCELED.
		if(mCamSettingBar.getCamerasStatus().getModel_name() != null) {
			Intent i = new Intent();
			i.putExtra("CAM_SETTING_RESULT_CAMERASTATUS", mCamSettingBar.getCamerasStatus());
			setResult(RESULT_OK, i);
		}
		finish();
		overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
	}
}
