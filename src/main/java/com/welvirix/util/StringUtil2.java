package com.welvirix.util;

import android.content.Context;

import com.drift.driftlife.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtil2 {

	/**
	 * Names that the camera models put at the start of their Wi-Fi name, e.g. "GHOST X-1A2B3C",
	 * "X3-..", "Compass..", "Ghost S..", "Stealth 2_..".
	 */
	private static final String[] CAM_SSID_PREFIXES = { "X1", "X3", "X5", "Compass", "Ghost", "GHOST", "Stealth" };

	/**
	 * True when the SSID (with or without the quotes the system adds) is the Wi-Fi of one of the
	 * cameras, which gives no internet. null (no Wi-Fi) is not a camera SSID.
	 */
	public static boolean isWelvirixCamSSid(String ssid) {
		if (ssid == null) {
			return false;
		}
		String name = ssid.replace("\"", "");
		for (String prefix : CAM_SSID_PREFIXES) {
			if (name.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The day of the date, used as the group title of file lists: "Today", "Yesterday" or the
	 * date as yyyy-MM-dd.
	 */
	public static String getDateStr(Context context, Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar today = Calendar.getInstance();
		if (isSameDay(day, today)) {
			return context.getString(R.string.util_today);
		}
		today.add(Calendar.DAY_OF_YEAR, -1);
		if (isSameDay(day, today)) {
			return context.getString(R.string.util_yesterday);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * How long ago the time (read with format) was: "just now", minutes, hours or days ago, and
	 * the date itself after 30 days. Text that does not parse is returned as it is.
	 */
	public static String getPreTimeStr(Context context, String time, SimpleDateFormat format) {
		Date date;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			return time;
		}
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 60) {
			return context.getString(R.string.util_just_now);
		}
		long minutes = seconds / 60;
		if (minutes < 60) {
			return context.getString(R.string.util_minutes_ago, minutes);
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return context.getString(R.string.util_hours_ago, hours);
		}
		long days = hours / 24;
		if (days < 30) {
			return context.getString(R.string.util_days_ago, days);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** A byte count as text: "512 B", "1.5 KB", "20.0 MB", "3.2 GB". */
	public static String getSizeStr(long size) {
		if (size < 1024) {
			return size + " B";
		}
		double value = size / 1024.0;
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}
}
