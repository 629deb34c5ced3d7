// Replacement of the maker's library class com.foreamlib.util.ApiCompatible: remembers the connected camera's model and firmware and tells which camera interface level it speaks.
package com.foreamlib.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiCompatible {
	/** Newest interface level (a yyyyMMdd date) that the app tells apart. */
	public static final int API_LATEST = 20130601;

	private static String sModule = "";
	private static String sVersion;

	/** Called when a camera connects: its model name and firmware version text. */
	public static void setMoudleInfo(String modelName, String version) {
		sModule = modelName == null ? "" : modelName;
		sVersion = version;
	}

	/** Model name of the connected camera; "" before one is known. */
	public static String getModule() {
		return sModule;
	}

	/**
	 * Interface level of the connected camera as a yyyyMMdd date: the build date in its firmware
	 * version text (e.g. "v1.0.2 20121101" gives 20121101); firmware whose version carries no build
	 * date is numbered after the dated builds and speaks the newest level; 0 before a camera is known.
	 */
	public static int getApiVersion() {
		if (sVersion == null) {
			return 0;
		}
		Matcher m = Pattern.compile("20\\d{6}").matcher(sVersion);
		if (m.find()) {
			return Integer.parseInt(m.group());
		}
		return API_LATEST;
	}
}
