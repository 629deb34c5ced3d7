/*
 * Reads an input stream fully into a byte array, 8192 bytes at a time, and closes the stream even
 * when a read throws.
 */
package com.welvirix.gifutil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDataDownloader {

	/** Reads the whole stream and closes it. */
	public static byte[] ISToByte(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
