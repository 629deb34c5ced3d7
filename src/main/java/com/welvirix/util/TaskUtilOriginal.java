package com.welvirix.util;

import android.app.Activity;

import java.io.File;

/**
 * The firmware download of the first app versions.
 */
public class TaskUtilOriginal {

	private static TaskUtilOriginal mInstance;

	public static TaskUtilOriginal getInstance() {
		if (mInstance == null) {
			mInstance = new TaskUtilOriginal();
		}
		return mInstance;
	}

	/**
	 * A firmware file into the firmware folder; with overwrite a copy already there is replaced,
	 * without it a copy there is kept.
	 */
	public void downloadFWFile(Activity activity, String url, String fileName, boolean overwrite) {
		File local = new File(FileUtil.getDownloadFWPath(activity), fileName);
		if (overwrite) {
			local.delete();
		} else if (local.exists()) {
			return;
		}
		TaskUtil.addDownload(url, local.getPath(), fileName);
	}
}
