// Replacement of the maker's library class com.downloadmanager.util.Log: debug log of the download manager, written to the Android log.
package com.downloadmanager.util;

public class Log {
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, msg);
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, msg);
	}
}
