// Stand-in of the Vitamio player's io.vov.vitamio.utils.ContextUtils (a renderer): the app's data directory, from the context Vitamio.isInitialized was given.
package io.vov.vitamio.utils;

import android.content.Context;

public class ContextUtils {
	/** Set by Vitamio.isInitialized. */
	public static Context appContext;

	public static String getDataDir() {
		return appContext.getApplicationInfo().dataDir + "/";
	}
}
