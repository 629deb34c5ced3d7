// Stand-in of the Vitamio player's io.vov.vitamio.Vitamio (a renderer): keeps the application context for ContextUtils and tells whether the FFmpeg library FFmpegNativeHelper loads is in place.
package io.vov.vitamio;

import android.content.Context;

import java.io.File;

import io.vov.vitamio.utils.ContextUtils;

public class Vitamio {
	public static boolean isInitialized(Context ctx) {
		ContextUtils.appContext = ctx.getApplicationContext();
		return new File(ContextUtils.getDataDir() + "libs/libffmpeg.so").exists();
	}
}
