// Replacement of the maker's library class com.mncloud.android.common.MD5: MD5 digests as lower-case hex text.
package com.mncloud.android.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/** The 32-digit MD5 hex of the text's UTF-8 bytes. */
	private static String encode32(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The 16-digit ("short") MD5: the middle 16 digits (8 to 23) of the 32-digit hex. */
	public static String Encode16(String text) {
		return encode32(text).substring(8, 24);
	}
}
