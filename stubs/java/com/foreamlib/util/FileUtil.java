// Replacement of the maker's library class com.foreamlib.util.FileUtil: the app's work folders and folder sizes.
package com.foreamlib.util;

import java.io.File;
import java.util.Locale;

import android.content.Context;

public class FileUtil {
	/** Folder for temporary files: the external cache folder when there is one, else the internal one. */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getPath();
	}

	/** Folder where edited videos are written. */
	public static String getVideoProcessDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "video_process");
		dir.mkdirs();
		return dir.getPath();
	}

	/** Total bytes of the files under dir (0 for a missing folder). */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/** A byte count for people: "0B", "512B", "1.50KB", "23.40MB", "2.10GB". */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
