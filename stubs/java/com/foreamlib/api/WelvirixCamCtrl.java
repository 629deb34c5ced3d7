// Stand-in of the camera (a device): the receiver of the heartbeats cameras send on the phone's network.
// While receiving, the stand-in camera (StandInCamera) reports itself every 2 s on the main thread: its
// serial number, the stream id it pushes to ("N" when it pushes none, else the last part of its RTMP
// address), its address (camera.host) and the phone id it was given (none: ""). While a status listener is
// set, it also reports its live-setup step every 2 s: 10 when it has joined a router (RemoteCam.pushStream),
// 80 when it pushes a stream; nothing before it has joined one.
package com.foreamlib.api;

import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.foreamlib.boss.ctrl.StandInCamera;

public class WelvirixCamCtrl {
	public interface OnReceiveUDPMsgListener {
		void camIsOnline(String serialNumber, String streamId, String ip, String phoneId);

		void camIsOffline(String serialNumber);

		void numberOfCamsOnline(ArrayMap<String, CamInfo> camInfos);
	}

	public interface OnReceiveStatusListener {
		void onReceiveStatus(int code);
	}

	private static WelvirixCamCtrl sInstance;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnReceiveUDPMsgListener mListener;
	private OnReceiveStatusListener mStatusListener;

	private final Runnable mHeartbeat = new Runnable() {
		public void run() {
			StandInCamera cam = StandInCamera.get();
			String serial = cam.json().optString("serialNumber");
			String url = cam.pushUrl;
			String stream = url == null ? "N" : url.substring(url.lastIndexOf('/') + 1);
			if (mListener != null) {
				mListener.camIsOnline(serial, stream, StandInCamera.host(), "");
				ArrayMap<String, CamInfo> cams = new ArrayMap<String, CamInfo>();
				cams.put(serial, new CamInfo(serial, stream, cam.json().optString("modelName"), ""));
				mListener.numberOfCamsOnline(cams);
			}
			mHandler.postDelayed(this, 2000);
		}
	};

	private final Runnable mStatus = new Runnable() {
		public void run() {
			StandInCamera cam = StandInCamera.get();
			if (mStatusListener == null) {
				return;
			}
			if (cam.pushUrl != null) {
				mStatusListener.onReceiveStatus(80);
			} else if (cam.json().optString("ssid").length() > 0) {
				mStatusListener.onReceiveStatus(10);
			}
			mHandler.postDelayed(this, 2000);
		}
	};

	public static synchronized WelvirixCamCtrl getInstance() {
		if (sInstance == null) {
			sInstance = new WelvirixCamCtrl();
		}
		return sInstance;
	}

	public void setOnReceiveUDPMsgListener(OnReceiveUDPMsgListener listener) {
		mListener = listener;
	}

	/** Null stops the status reports. */
	public void setOnReceiveStatusListener(OnReceiveStatusListener listener) {
		mStatusListener = listener;
		mHandler.removeCallbacks(mStatus);
		if (listener != null) {
			mHandler.post(mStatus);
		}
	}

	public void startReceive() {
		mHandler.removeCallbacks(mHeartbeat);
		mHandler.post(mHeartbeat);
	}

	public void stopReceive() {
		mHandler.removeCallbacks(mHeartbeat);
	}
}
