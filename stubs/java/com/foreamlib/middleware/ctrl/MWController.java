// Stand-in of the camera (a device): commands to a cloud camera relayed by the maker's middleware. The relay
// reaches the same stand-in camera (StandInCamera) as the direct controllers; answers come back on the main
// thread through the ReceiverAdapter.
package com.foreamlib.middleware.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.foreamlib.cloud.ctrl.CloudController;

public class MWController {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final StandInCamera mCam = StandInCamera.get();
	private final ReceiverAdapter mReceiver;

	public MWController(CloudController cloudController, ReceiverAdapter receiver, String cameraId) {
		mReceiver = receiver;
	}

	public void setCameraSetting1(String[] keys, Integer[] values) {
		for (int i = 0; i < keys.length; i++) {
			mCam.set(keys[i], values[i]);
		}
		mHandler.post(new Runnable() {
			public void run() {
				mReceiver.onSet_Cam_Settings(1);
			}
		});
	}

	public void restoreCameraDefaultSetting() {
		mCam.restoreDefaults();
		mHandler.post(new Runnable() {
			public void run() {
				mReceiver.onRestoreCameraDefaultSetting(1);
			}
		});
	}

	/** The camera is told to fetch a firmware file; it notes the file and confirms the start. */
	public void startFwDownload(String url, String filename, long filesize, long unzipsize) {
		mCam.set("fw_download", filename);
		mHandler.post(new Runnable() {
			public void run() {
				mReceiver.onStartFwDownload(1);
			}
		});
	}

	public void switchWifiToAp(final BossListener.OnSwitchWifiModeListener listener) {
		mCam.set("wifi_mode", 0);
		mHandler.post(new Runnable() {
			public void run() {
				listener.onSwitchWifiMode(true);
			}
		});
	}
}
