package com.welvirix.util;

/**
 * The app's own debug switch (the developer menu's "Upload File Test"), apart from the
 * maker's library Log.
 */
public class Log {

	private static boolean isDebug = false;

	public static boolean checkIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(boolean debug) {
		isDebug = debug;
	}
}
