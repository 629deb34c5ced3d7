package com.welvirix.util;

import com.welvirix.app.WelvirixApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the record of camera actions: each code is added with its time as one line of the file
 * "camera_action.log" in the app's files folder.
 */
public class CameraActionManager {

	private static CameraActionManager mInstance;

	public static CameraActionManager getInstance() {
		if (mInstance == null) {
			mInstance = new CameraActionManager();
		}
		return mInstance;
	}

	public void writeCameraCode(String code) {
		File file = new File(WelvirixApp.getInstance().getFilesDir(), "camera_action.log");
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + code + "\n");
		} catch (IOException e) {
			android.util.Log.e("CameraActionManager", "write failed", e);
		}
	}
}
