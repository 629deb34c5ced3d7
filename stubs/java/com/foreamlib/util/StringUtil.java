// Replacement of the maker's library class com.foreamlib.util.StringUtil: small text helpers (empty test, short size text).
package com.foreamlib.util;

import java.util.Locale;

public class StringUtil {
	/** True when the text holds nothing: null, blank, or the word "null" that an absent JSON value prints as. */
	public static boolean isNon(String text) {
		return text == null || text.trim().length() == 0 || text.equals("null");
	}

	/** A byte count in few characters: "512B", "1.5K", "23.4M", "2.1G". */
	public static String getShortSizeString(long size) {
		if (size < 1024) {
			return size + "B";
		}
		if (size < 1024L * 1024) {
			return String.format(Locale.US, "%.1fK", size / 1024.0);
		}
		if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024));
		}
		return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024 * 1024));
	}
}
