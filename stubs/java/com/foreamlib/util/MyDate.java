// Replacement of the maker's library class com.foreamlib.util.MyDate: the current time as text for file names.
package com.foreamlib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {
	/** The current local time as yyyyMMddHHmmss, e.g. 20240131235959. */
	public static String getCurTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}
}
