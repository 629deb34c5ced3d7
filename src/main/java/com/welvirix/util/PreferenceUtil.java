package com.welvirix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvirix.app.WelvirixApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings and login state, kept in the "user_info" preferences of the application.
 * Every call reads or writes at once, so a value put is seen by the next get.
 */
public class PreferenceUtil {

	public static final String PREF_NAME = "user_info";

	/** Key prefix of the last state of a cloud camera, followed by its camera id. */
	public static final String cam_latest_status = "cam_latest_status_";
	public static final int cam_latest_status_live = 1;
	public static final int cam_latest_status_sync = 2;

	private static SharedPreferences getPref() {
		return WelvirixApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** Key of the flag that DLNA was turned off once on the camera with this serial number. */
	public static String HasDisableDlna(String serialNumber) {
		return "HasDisableDlna_" + serialNumber;
	}

	/** Key of the flag that the upgrade of the camera with this serial number was offered. */
	public static String HasRemindUpgrade(String serialNumber) {
		return "HasRemindUpgrade_" + serialNumber;
	}

	/** Key of the flag that the how-to hint of this type is still to be shown. */
	public static String FirstUse(int type) {
		return "FirstUse_" + type;
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPref().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPref().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPref().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPref().edit().putInt(key, value).commit();
	}

	public static long getLong(String key, long defValue) {
		return getPref().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		getPref().edit().putLong(key, value).commit();
	}

	/** null when the key was never set. */
	public static String getString(String key) {
		return getPref().getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return getPref().getString(key, defValue);
	}

	/** Putting null removes the key, so a later getString(key) gives null again. */
	public static void putString(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	/**
	 * A copy the caller may change and hand back to putStringSet; empty when never set.
	 */
	public static Set<String> getStringSet(String key) {
		return new HashSet<String>(getPref().getStringSet(key, new HashSet<String>()));
	}

	public static void putStringSet(String key, Set<String> value) {
		getPref().edit().putStringSet(key, new HashSet<String>(value)).commit();
	}
}
