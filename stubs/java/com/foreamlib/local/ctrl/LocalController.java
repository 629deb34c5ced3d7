// Stand-in of the camera (a device): commands to a camera that has joined the phone's network (live
// streaming), addressed by its IP. The stand-in camera (StandInCamera) answers when the address names it
// (its camera.host setting, with or without the port), on the main thread.
package com.foreamlib.local.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.ctrl.StandInCamera;
import com.foreamlib.boss.model.CameraSettingNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalController {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final StandInCamera mCam = StandInCamera.get();

	private static boolean isCamera(String camIP) {
		String host = StandInCamera.host();
		return camIP != null && (camIP.equals(host) || host.startsWith(camIP + ":"));
	}

	/** Stores the value when camIP is the stand-in camera's address and reports whether it was. */
	private boolean command(String camIP, String key, Object value, final LocalListener.OnCommonResListener listener) {
		final boolean ok = isCamera(camIP);
		if (ok && key != null) {
			mCam.set(key, value);
		}
		mHandler.post(new Runnable() {
			public void run() {
				listener.onCommonRes(ok);
			}
		});
		return ok;
	}

	/** The live settings (zoom, exposure, filter, stream bit rate in bits per second); null when camIP is not the camera. */
	public void getCameraSetting(String camIP, final LocalListener.OnGetCameraSettingListener listener) {
		final CameraSettingNew setting = isCamera(camIP) ? new CameraSettingNew(mCam.json()) : null;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onGetCameraSetting(setting != null, setting);
			}
		});
	}

	/** value is in bytes per second (one eighth of the bit rate); the camera keeps bits per second, as the push sets it. */
	public void setBitrate(String camIP, String value, LocalListener.OnCommonResListener listener) {
		command(camIP, "stream_bitrate", Integer.valueOf(value) * 8, listener);
	}

	public void setExposure(String camIP, String value, LocalListener.OnCommonResListener listener) {
		command(camIP, "exposure", Integer.valueOf(value), listener);
	}

	public void setFilter(String camIP, String value, LocalListener.OnCommonResListener listener) {
		command(camIP, "filter", Integer.valueOf(value), listener);
	}

	public void setResolution(String camIP, String value, LocalListener.OnCommonResListener listener) {
		command(camIP, "stream_resolution", Integer.valueOf(value), listener);
	}

	public void setZoom(String camIP, String value, LocalListener.OnCommonResListener listener) {
		command(camIP, "dzoom", Integer.valueOf(value), listener);
	}

	public void setTime(String camIP, LocalListener.OnCommonResListener listener) {
		command(camIP, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), listener);
	}

	/** The camera switches off: it stops pushing its stream. */
	public void shutdown(String camIP, LocalListener.OnCommonResListener listener) {
		if (command(camIP, "power", 0, listener)) {
			mCam.pushUrl = null;
		}
	}

	public void startPushStreamWithURL(String camIP, String url, String res, String bitrate, LocalListener.OnCommonResListener listener) {
		if (command(camIP, "stream_res", res, listener)) {
			mCam.pushUrl = url;
			mCam.set("stream_bitrate", Integer.valueOf(bitrate));
		}
	}

	public void stopPushStream(String camIP, LocalListener.OnCommonResListener listener) {
		if (command(camIP, null, null, listener)) {
			mCam.pushUrl = null;
		}
	}
}
