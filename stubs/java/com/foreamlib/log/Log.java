// Replacement of the maker's library class com.foreamlib.log.Log: the library's debug switches (image-loading and cloud-command timing logs).
package com.foreamlib.log;

public class Log {
	/** On when either of the two test logs below is on. */
	public static boolean DEBUG = false;
	/** Log the time each cloud command takes. */
	public static boolean DEBUG_CLOUD_CMD = false;
	/** Log the time each image load takes. */
	public static boolean DEBUG_IMAGE_LOADING = false;
}
