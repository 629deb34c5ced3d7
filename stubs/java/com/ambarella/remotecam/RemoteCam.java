// Stand-in of the camera (a device): the remote-control session of the newer cameras. Commands act on the
// stand-in camera (StandInCamera); answers come back on the main thread as channel events to the one
// IChannelListener set with setChannelListener, and as message ids to the SendMsg listeners.
// Channel events: 40 upload channel open, 516 upload percent (Integer), 4100 upload state ("put_file_complete",
// "put_file_fail", "unzip_file_complete"), 1027 file request answered, 4101 folder listing (JSON; param "0" DCIM,
// "1" a DCIM folder, "2" EVENT), 4106 AllCurrentSettings, 4108 setting stored, 4113 DeviceInfo2, 4137
// DeviceStatus, 4128/4129 recording started/stopped, 4172 video stored (path), 4161 photo stored (path),
// 4173/4160 burst started/stored (path), 4164/4162 time-lapse started/stored (path), 4166/4165/4167/4168 mode is
// video/photo/time-lapse/burst. Paths look like C:/DCIM/100MEDIA/PH000001.JPG.
// Message ids: 4184 session started (with its token), 4178 Wi-Fi name wrong, 4179 password wrong, 4181 Wi-Fi
// joined, 4180 no server, 4183 pushing to the RTMP address.
package com.ambarella.remotecam;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.foreamlib.boss.ctrl.StandInCamera;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RemoteCam {
	public interface SendMsg {
		void sendMsgId(int msgId, int token);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final StandInCamera mCam = StandInCamera.get();
	private final String mSsid;
	private final List<SendMsg> mMsgListeners = new ArrayList<SendMsg>();
	private IChannelListener mListener;
	private int mToken;

	public RemoteCam(Context context, String ssid) {
		mSsid = ssid;
	}

	public void setChannelListener(IChannelListener listener) {
		mListener = listener;
	}

	public void addListener(SendMsg listener) {
		mMsgListeners.add(listener);
	}

	public void unregistListener(SendMsg listener) {
		mMsgListeners.remove(listener);
	}

	private void event(final int event, final Object obj, final String... params) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onChannelEvent(0, event, obj, params);
				}
			}
		});
	}

	private void message(final int msgId) {
		final int token = mToken;
		mHandler.post(new Runnable() {
			public void run() {
				for (SendMsg l : new ArrayList<SendMsg>(mMsgListeners)) {
					l.sendMsgId(msgId, token);
				}
			}
		});
	}

	public String getWifiSSIDConnected() {
		return mSsid;
	}

	public void startSession() {
		mToken++;
		message(4184);
	}

	public void stopSession() {
		mCam.set("vf", 0);
	}

	public void close() {
		stopSession();
	}

	public void reset() {
		stopSession();
	}

	public void disConnectBt() {
		stopSession();
	}

	public void startVF() {
		mCam.set("vf", 1);
	}

	public void stopVF() {
		mCam.set("vf", 0);
	}

	public void getDevInfo() {
		event(4113, new DeviceInfo2(mCam.json()));
	}

	public void getDeviceStatus() {
		event(4137, new DeviceStatus(mCam.json()));
	}

	public void getAllSettings() {
		event(4106, new AllCurrentSettings(mCam.json()));
	}

	/** Asks for the settings of the camera (the app asks for kind "3"); they come back as event 4106. */
	public void getCameraInfo(String type) {
		getAllSettings();
	}

	/** Stores a setting; key and value come in JSON quotes, e.g. "video_resolution" and "2". */
	public void setSetting(String key, String value) {
		mCam.set(key.replace("\"", ""), Integer.valueOf(value.replace("\"", "")));
		event(4108, null);
	}

	public void settingCamtime(String time, String type) {
		mCam.set("time", time);
	}

	public void Zoom(String level) {
		mCam.set("dzoom", Integer.valueOf(level));
	}

	/** Mode 0 video, 1 photo, 2 time-lapse, 3 burst (4 burst on the newest models). */
	public void switchMode(int mode) {
		mCam.setMode(mode);
		event(mode == 0 ? 4166 : mode == 1 ? 4165 : mode == 2 ? 4167 : 4168, null);
	}

	public void switch4KMode(int mode) {
		switchMode(mode);
	}

	public void startRecord() {
		if (!mCam.recording()) {
			mCam.startRecord();
			event(4128, null);
		}
	}

	public void stopRecord() {
		File f = mCam.stopRecord();
		if (f != null) {
			event(4129, null);
			event(4172, mCam.eventPath(f));
		}
	}

	/** The shutter in the current mode: a photo (a press joining the last shot adds none), a burst of three, or the start of a time-lapse. */
	public void takePhoto() {
		int mode = mCam.mode();
		if (mode == 2) {
			takePhotoTimelapse();
		} else if (mode == 3 || mode == 4) {
			event(4173, null);
			File f = mCam.photo(3);
			if (f != null) {
				event(4160, mCam.eventPath(f));
			}
		} else if (mCam.shutter()) {
			File f = mCam.photo(1);
			if (f != null) {
				event(4161, mCam.eventPath(f));
			}
		}
	}

	/** Starts a time-lapse: the first photo now, the last one when it is stopped. */
	public void takePhotoTimelapse() {
		if (!mCam.lapseRunning()) {
			mCam.lapse(true);
			mCam.photo(1);
			event(4164, null);
		}
	}

	public void stopPhoto() {
		if (mCam.lapseRunning()) {
			File f = mCam.photo(1);
			mCam.lapse(false);
			if (f != null) {
				event(4162, mCam.eventPath(f));
			}
		}
	}

	public void stop4KPhoto() {
		stopPhoto();
	}

	/** Lists a folder of the card, e.g. \/tmp\/SD0\/DCIM\/ (event 4101). */
	public void listDir(String path) {
		File dir = mCam.file(path);
		String type = dir.equals(new File(mCam.root, "DCIM")) ? "0" : dir.getParentFile().equals(new File(mCam.root, "DCIM")) ? "1" : "2";
		event(4101, mCam.listing(dir), type);
	}

	public void getFile1(String path) {
		event(1027, path.replace("\\/", "/"));
	}

	public void deleteFile(String path) {
		mCam.delete(path);
	}

	public void openUploadTCP() {
		event(40, null);
	}

	/** Copies a file onto the card (e.g. /tmp/SD0/GHOST_4K.zip) with percent events; a zip is then unpacked there. */
	public void putFile(final String srcPath, final String putFileName) {
		new Thread("stand-in camera upload") {
			@Override
			public void run() {
				File copy = mCam.put(new File(srcPath), mCam.file(putFileName).getName(), new StandInCamera.Progress() {
					public void onProgress(int percent) {
						event(516, Integer.valueOf(percent));
					}
				});
				if (copy == null) {
					event(4100, "put_file_fail");
					return;
				}
				mCam.firmware = copy;
				event(4100, "put_file_complete");
				if (copy.getName().endsWith(".zip")) {
					event(4100, unzip(copy) ? "unzip_file_complete" : "unzip_file_fail");
				}
			}
		}.start();
	}

	private boolean unzip(File zip) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				byte[] buf = new byte[16 * 1024];
				for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
					File f = new File(mCam.root, e.getName());
					if (e.isDirectory()) {
						f.mkdirs();
						continue;
					}
					f.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(f);
					try {
						for (int n = in.read(buf); n != -1; n = in.read(buf)) {
							out.write(buf, 0, n);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Burns an unpacked firmware image: the camera keeps its name as its firmware and the version its first line
	 * names (e.g. "3105") as its version, and removes the image.
	 */
	public void burnFW(String path) {
		File f = mCam.file(path);
		if (f.isFile()) {
			mCam.set("firmware", f.getName());
			try {
				BufferedReader in = new BufferedReader(new FileReader(f));
				try {
					mCam.set("version", in.readLine().trim());
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// an unreadable image leaves the version as it was
			}
			f.delete();
		}
	}

	public void pushStream(int token, String wifi_name, String pwd, String res, String custom_url, int bit, int rate) {
		pushStream1(wifi_name, pwd, res, custom_url, bit, rate);
	}

	/** The camera joins the Wi-Fi and pushes its stream to the RTMP address. */
	public void pushStream1(String wifi_name, String pwd, String res, String custom_url, int bit, int rate) {
		if (wifi_name == null || wifi_name.length() == 0) {
			message(4178);
			return;
		}
		if (pwd != null && pwd.length() > 0 && pwd.length() < 8) {
			// a WPA key has 8 to 63 characters; an open network has none
			message(4179);
			return;
		}
		mCam.set("ssid", wifi_name);
		message(4181);
		if (custom_url == null || custom_url.length() == 0) {
			message(4180);
			return;
		}
		mCam.pushUrl = custom_url;
		mCam.set("stream_res", res);
		mCam.set("stream_bitrate", bit);
		mCam.set("stream_rate", rate);
		message(4183);
	}
}
