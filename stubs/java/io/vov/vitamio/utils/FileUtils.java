// Stand-in of the Vitamio player's io.vov.vitamio.utils.FileUtils (a renderer): copies a file; an existing target is kept unless overwrite is set.
package io.vov.vitamio.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static void copyFile(String src, String dst, boolean overwrite) {
		if (!overwrite && new File(dst).exists()) {
			return;
		}
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("FileUtils", "copyFile " + src + " -> " + dst, e);
		}
	}
}
