// Replacement of the maker's library class com.yyxu.download.utils.TextUtils: text checks.
package com.yyxu.download.utils;

public class TextUtils {
	/** True for null or "". */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
