// Stand-in of the Vitamio player's io.vov.vitamio.Vitamio (a renderer): keeps the application context for ContextUtils and, like the real library unpacking its native
// libraries, puts the FFmpeg library FFmpegNativeHelper loads into <data dir>/libs/ (from the file named by the system property
// vitamio.ffmpeg.lib, else from the APK's native library folder), then tells whether it is in place.
package io.vov.vitamio;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.vov.vitamio.utils.ContextUtils;

public class Vitamio {
	public static boolean isInitialized(Context ctx) {
		ContextUtils.appContext = ctx.getApplicationContext();
		File lib = new File(ContextUtils.getDataDir() + "libs/libffmpeg.so");
		if (!lib.exists()) {
			String from = System.getProperty("vitamio.ffmpeg.lib");
			File src = from != null ? new File(from) : new File(ctx.getApplicationInfo().nativeLibraryDir, "libffmpeg.so");
			if (src.isFile()) {
				lib.getParentFile().mkdirs();
				copy(src, lib);
			}
		}
		return lib.exists();
	}

	private static void copy(File from, File to) {
		File tmp = new File(to.getPath() + ".tmp");
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(tmp);
			byte[] b = new byte[65536];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			tmp.renameTo(to);
		} catch (IOException e) {
			tmp.delete();
		}
	}
}
