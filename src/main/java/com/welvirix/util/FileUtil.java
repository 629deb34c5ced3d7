package com.welvirix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the files it downloads. Separate from the maker's library FileUtil.
 */
public class FileUtil {

	private static final String APP_DIR = "/welvirix";

	/** Folder of downloaded camera and cloud files (no trailing "/"); made when missing. */
	public static String getDownloadPath() {
		return checkDirPath(Environment.getExternalStorageDirectory().getPath() + APP_DIR + "/download");
	}

	/** Folder of downloaded firmware, inside the app's own storage; made when missing. */
	public static String getDownloadFWPath(Context context) {
		File dir = context.getExternalFilesDir("firmware");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "firmware");
		}
		return checkDirPath(dir.getPath());
	}

	/** Folder of the background music tracks; made when missing. */
	public static String getMusicPath() {
		return checkDirPath(Environment.getExternalStorageDirectory().getPath() + APP_DIR + "/music");
	}

	/** Makes the folder when it does not exist yet and returns the path unchanged. */
	public static String checkDirPath(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dirPath;
	}
}
