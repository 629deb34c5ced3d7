/*
 * Returns the raw 20-byte SHA-1 digest of a string's UTF-8 encoding; callers that need text must
 * encode it themselves.
 */
package com.welvirix.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {

	/** The SHA-1 digest of the text's UTF-8 bytes. */
	public static byte[] sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("SHA-1");
		return digest.digest(text.getBytes("UTF-8"));
	}
}
