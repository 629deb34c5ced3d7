// Replacement of the maker's library class com.yyxu.download.utils.ConvertToUtils: unit and number conversions.
package com.yyxu.download.utils;

import android.content.Context;

public class ConvertToUtils {
	/** Density-independent pixels to screen pixels, rounded. */
	public static int dipToPX(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text as an int; 0 when it is not a number. */
	public static int toInt(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
