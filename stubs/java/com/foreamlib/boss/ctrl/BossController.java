// Stand-in of the camera (a device): the camera's "boss" command interface. Every command acts on the
// stand-in camera (StandInCamera) and answers on the main thread, through the given BossListener or through
// the ReceiverAdapter the controller was made with.
package com.foreamlib.boss.ctrl;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.CloudRegInfo;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.SavedWifi;
import com.foreamlib.boss.model.SelfRegInfo;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BossController {
	private final ReceiverAdapter mReceiver;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final StandInCamera mCam = StandInCamera.get();

	public BossController() {
		this(null);
	}

	public BossController(ReceiverAdapter receiver) {
		mReceiver = receiver == null ? new ReceiverAdapter() : receiver;
	}

	public static DeviceInfo getGlobalDeviceInfo() {
		return new DeviceInfo(StandInCamera.get().json());
	}

	public static RecordStatus2 getGlobalRecordStatus() {
		return new RecordStatus2(StandInCamera.get().json());
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	/** Drops every answer of this controller that has not been delivered yet. */
	public void cancelAllCommand() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
		// the stand-in camera always answers
	}

	public void clearLastRegisterErrnoFlag(final BossListener.OnCommonResListener listener) {
		mCam.set("last_errno", 0);
		if (listener != null) {
			post(new Runnable() {
				public void run() {
					listener.onCommonRes(true);
				}
			});
		}
	}

	public void deleteFile(String downLoadUrl) {
		final boolean ok = mCam.delete(downLoadUrl);
		post(new Runnable() {
			public void run() {
				mReceiver.onDeleteFile(ok);
			}
		});
	}

	public void deleteFileFromHtml(String deletePath) {
		final boolean ok = mCam.delete(deletePath);
		post(new Runnable() {
			public void run() {
				mReceiver.onDelMediaFile(ok ? 1 : 0);
			}
		});
	}

	public void enableDLNA(final int enable) {
		mCam.set("dlna", enable);
		post(new Runnable() {
			public void run() {
				mReceiver.onEnableDLNA(true, enable);
			}
		});
	}

	public void formatSDCard(final BossListener.OnCommonResListener listener) {
		mCam.format();
		post(new Runnable() {
			public void run() {
				listener.onCommonRes(true);
			}
		});
	}

	public void getCameraInfo(final BossListener.OnGetCameraInfoListener listener) {
		final DeviceInfo info = new DeviceInfo(mCam.json());
		post(new Runnable() {
			public void run() {
				listener.onGetCameraInfo(true, info);
			}
		});
	}

	public void getCameraRegisterInfo(final BossListener.OnGetCameraRegisterInfoListener listener) {
		final CloudRegInfo info = new CloudRegInfo(mCam.json());
		post(new Runnable() {
			public void run() {
				listener.onGetCameraRegisterInfo(true, info);
			}
		});
	}

	public void getCameraSelfRegisterInfo(final BossListener.OnGetCameraSelfRegisterInfoListener listener) {
		final SelfRegInfo info = new SelfRegInfo(mCam.json());
		post(new Runnable() {
			public void run() {
				listener.onGetCameraSelfRegisterInfo(true, info);
			}
		});
	}

	public void getCameraStatusCloud() {
		JSONObject o = mCam.json();
		try {
			// the status shows the free space as text, e.g. "7.9G"
			o.put("available", o.getString("memory"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		final CameraStatus status = new CameraStatus(o);
		final WifiInfoType wifi = new WifiInfoType(o.optJSONObject("mWifiInfo"));
		post(new Runnable() {
			public void run() {
				mReceiver.onGetCameraStatusCloud(true, status, wifi);
			}
		});
	}

	public void getCameraSetting() {
		final CameraSetting setting = new CameraSetting(mCam.json());
		post(new Runnable() {
			public void run() {
				mReceiver.onGetCameraSetting(true, setting);
			}
		});
	}

	public void getVideoSetting() {
		final VideoSetting setting = new VideoSetting(mCam.json());
		post(new Runnable() {
			public void run() {
				mReceiver.onGetVideoSetting(true, setting);
			}
		});
	}

	public void getPhotoSetting() {
		final PhotoSetting setting = new PhotoSetting(mCam.json("photo"));
		post(new Runnable() {
			public void run() {
				mReceiver.onGetPhotoSetting(true, setting);
			}
		});
	}

	public void getTimelapseSetting() {
		final TimelapseSetting setting = new TimelapseSetting(mCam.json("timelapse"));
		post(new Runnable() {
			public void run() {
				mReceiver.onGetTimeLapseSetting(true, setting);
			}
		});
	}

	public void getBurstSetting() {
		final BurstSetting setting = new BurstSetting(mCam.json("burst"));
		post(new Runnable() {
			public void run() {
				mReceiver.onGetBurstSetting(true, setting);
			}
		});
	}

	public void getCameraUpdateStatus(final BossListener.OnGetUpdateStatusListener listener) {
		final int rec = mCam.json().optInt("rec_status");
		final Date changed = new Date(mCam.lastChange());
		post(new Runnable() {
			public void run() {
				listener.onGetUpdateStatus(true, rec, changed);
			}
		});
	}

	/** Answers with the newest file the camera shot (its name in the shooting folder); code 1 = found. */
	public void getLatestMedia(int type) {
		File f = mCam.latest();
		final LatestMedia media;
		try {
			media = new LatestMedia(new JSONObject().put("path", f == null ? "" : f.getName()));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		post(new Runnable() {
			public void run() {
				mReceiver.onGetLatestMedia(true, 1, media);
			}
		});
	}

	public void getRecordStatus() {
		getRecordStatus2();
	}

	public void getRecordStatus2() {
		final RecordStatus2 status = new RecordStatus2(mCam.json());
		post(new Runnable() {
			public void run() {
				mReceiver.onGetRecordStatus(true, status);
			}
		});
	}

	public void getRecordStatus2(final BossListener.OnGetRecordStatusListener listener) {
		final RecordStatus2 status = new RecordStatus2(mCam.json());
		post(new Runnable() {
			public void run() {
				listener.onGetRecordStatus(true, status);
			}
		});
	}

	public void resetStream() {
		post(new Runnable() {
			public void run() {
				mReceiver.onResetStream(true);
			}
		});
	}

	public void restoreDefaultSetting() {
		mCam.restoreDefaults();
		post(new Runnable() {
			public void run() {
				mReceiver.onRestoreCameraDefaultSetting(1);
			}
		});
	}

	public void setApSSID(String ssid, String password) {
		mCam.set("wifi_ssid", ssid);
		mCam.set("wifi_password", password);
		post(new Runnable() {
			public void run() {
				mReceiver.onSetApSSID(true);
			}
		});
	}

	public void setCameraSetting1(String[] keys, Integer[] values) {
		for (int i = 0; i < keys.length; i++) {
			mCam.set(keys[i], values[i]);
		}
		post(new Runnable() {
			public void run() {
				mReceiver.onSetCameraSetting1(true);
			}
		});
	}

	public void setOldCameraSetting1(String key, String value) {
		setCameraSetting1(new String[]{key}, new Integer[]{Integer.valueOf(value)});
	}

	/** Answers true when a firmware of the given size in bytes was uploaded (startUploadSoftWare). */
	public void setCamreaUpgradeCmd(String fileName, String size, String unzipSize, final BossListener.OnSetCameraUpgradeListener listener) {
		final boolean ok = mCam.firmware != null && String.valueOf(mCam.firmware.length()).equals(size);
		post(new Runnable() {
			public void run() {
				listener.onSetCameraUpgradeListener(ok);
			}
		});
	}

	/** Registers the camera to cloud user uid, signing in through router ssid (which joins its saved routers). */
	public void setCameraRegisterInfo(int uid, String ssid, String password, final BossListener.OnCommonResListener listener) {
		final boolean ok = ssid != null && ssid.length() > 0;
		if (ok) {
			JSONArray wifis = new JSONArray();
			JSONArray old = mCam.json().optJSONArray("wifiList");
			try {
				for (int i = 0; old != null && i < old.length(); i++) {
					if (!ssid.equals(old.getJSONObject(i).optString("ssid"))) {
						wifis.put(old.getJSONObject(i));
					}
				}
				wifis.put(new JSONObject().put("ssid", ssid).put("password", password));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			mCam.set("uid", uid);
			mCam.set("ssid", ssid);
			mCam.set("wifiList", wifis);
		}
		post(new Runnable() {
			public void run() {
				listener.onCommonRes(ok);
			}
		});
	}

	/** The camera keeps the user's saved routers (they come back in getCameraSelfRegisterInfo). */
	public void setSavedWifiList(List<SavedWifi> list, final BossListener.OnCommonResListener listener) {
		JSONArray wifis = new JSONArray();
		try {
			for (SavedWifi w : list) {
				wifis.put(new JSONObject().put("ssid", w.ssid).put("password", w.password));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		mCam.set("wifiList", wifis);
		post(new Runnable() {
			public void run() {
				listener.onCommonRes(true);
			}
		});
	}

	public void setDZoom(final int zoom) {
		mCam.set("dzoom_step", zoom);
		post(new Runnable() {
			public void run() {
				mReceiver.onSetDZoom(true, zoom);
			}
		});
	}

	public void setGenDate() {
		mCam.set("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		post(new Runnable() {
			public void run() {
				mReceiver.onSetGenDate(1);
			}
		});
	}

	public void setPhotoRes(final int res) {
		mCam.set("photo_res", res);
		post(new Runnable() {
			public void run() {
				mReceiver.onSetPhotoRes(true, res);
			}
		});
	}

	public void setVideoRes(final int res) {
		mCam.set("video_res", res);
		post(new Runnable() {
			public void run() {
				mReceiver.onSetVideoRes(true, res);
			}
		});
	}

	/** Switches the shooting mode: 0 video, 1 photo, 2 continuous shooting, 3 burst. */
	public void setPreviewMode(final int mode) {
		mCam.setMode(mode);
		post(new Runnable() {
			public void run() {
				mReceiver.onSetPreviewMode(true, mode);
			}
		});
	}

	/** Takes a photo; in continuous-shooting mode (2) the camera keeps shooting until stopConShoot. */
	public void startCapture() {
		if (mCam.shutter()) {
			mCam.photo(mCam.mode() == 3 ? 3 : 1);
			if (mCam.mode() == 2) {
				mCam.lapse(true);
			}
		}
		post(new Runnable() {
			public void run() {
				mReceiver.onStartCapture(true);
			}
		});
	}

	public void stopConShoot() {
		if (mCam.lapseRunning()) {
			mCam.photo(1);
			mCam.lapse(false);
		}
		post(new Runnable() {
			public void run() {
				mReceiver.onStopConShoot(true);
			}
		});
	}

	public void startRecordVideo() {
		startRecordVideo(0);
	}

	/** Starts recording; mode 3 or 4 asks for a time-lapse video. Answers 1 when it started, 0 when it already ran. */
	public void startRecordVideo(int mode) {
		final boolean ok = !mCam.recording();
		if (ok) {
			mCam.startRecord();
		}
		post(new Runnable() {
			public void run() {
				mReceiver.onStartRecordVideo(ok ? 1 : 0);
			}
		});
	}

	public void stopRecordVideo() {
		final boolean ok = mCam.stopRecord() != null;
		post(new Runnable() {
			public void run() {
				mReceiver.onStopRecordVideo(ok);
			}
		});
	}

	public void switchWifiMode(final int mode, final BossListener.OnSwitchWifiModeListener listener) {
		mCam.set("wifi_mode", mode);
		post(new Runnable() {
			public void run() {
				listener.onSwitchWifiMode(true);
			}
		});
	}

	/**
	 * Uploads a firmware file onto the camera's card. It returns when the copy is done (callers run it off the
	 * main thread); the percentages reach the listener on the main thread.
	 */
	public void startUploadSoftWare(File file, String modelName, final BossListener.UploadStatusListener listener) {
		mCam.firmware = mCam.put(file, file.getName(), new StandInCamera.Progress() {
			public void onProgress(final int percent) {
				post(new Runnable() {
					public void run() {
						listener.onUploadStatusChange(percent);
					}
				});
			}
		});
	}
}
