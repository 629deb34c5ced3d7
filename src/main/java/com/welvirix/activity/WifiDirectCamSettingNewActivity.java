package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ambarella.remotecam.model.DeviceInfo2;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;

import java.io.Serializable;

/**
 * The settings screen of WifiDirectCamSettingActivity for the newer cameras, described by a
 * DeviceInfo2 (EXTRA_DIRECTCAM_INFO_OBJECT) and whether a card is in (EXTRA_DIRECTCAM_INFO_FLAG).
 * It answers (request 274) with two booleans: CAM_SETTING_RESULT_CAMERASTATUS when settings were
 * sent to the camera, CAM_SETTING_RESULT_FORMAT when the card's free space changed (it was
 * formatted), so the caller reads the camera's status and settings again.
 */
public class WifiDirectCamSettingNewActivity extends WifiDirectCamSettingActivity {

	private BossController mCardBoss;
	private boolean mHasCard;
	private boolean mSettingSent;
	private String mAvailableAtStart;
	private boolean mFinishing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Serializable info = getIntent().getSerializableExtra("EXTRA_DIRECTCAM_INFO_OBJECT");
		if (info instanceof DeviceInfo2) {
			// the settings list of the older screen reads the camera as a DeviceInfo
			DeviceInfo2 info2 = (DeviceInfo2) info;
			getIntent().putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", info2.toDevInfo(info2, null));
		}
		mHasCard = getIntent().getBooleanExtra("EXTRA_DIRECTCAM_INFO_FLAG", true);
		super.onCreate(savedInstanceState);
		mCardBoss = new BossController();
		mCardBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo devInfo) {
				if (success) {
					mAvailableAtStart = devInfo.getAvailable();
				}
			}
		});
	}

	/** The settings list shows progress whenever it sends settings to the camera. */
	@Override
	public void showLoading() {
		super.showLoading();
		mSettingSent = true;
	}

	@Override
	public void finish() {
		if (!mHasCard || mAvailableAtStart == null) {
			finishWith(false);
			return;
		}
		if (mFinishing) {
			return;
		}
		mFinishing = true;
		mCardBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo devInfo) {
				finishWith(success && !mAvailableAtStart.equals(devInfo.getAvailable()));
			}
		});
	}

	private void finishWith(boolean formatted) {
		Intent i = new Intent();
		i.putExtra("CAM_SETTING_RESULT_CAMERASTATUS", mSettingSent);
		i.putExtra("CAM_SETTING_RESULT_FORMAT", formatted);
		setResult(RESULT_OK, i);
		super.finish();
	}
}
