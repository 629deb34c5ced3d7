// Replacement of the maker's library class com.foreamlib.util.StorageOptions: finds the storage volumes the app can write its files to.
package com.foreamlib.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class StorageOptions {
	/** The app's own folder on each mounted storage volume, internal volume first. */
	public static String[] paths = new String[0];
	public static int count = 0;

	/** Looks up the mounted volumes again and fills paths and count. */
	public static void determineStorageOptions(Context context) {
		List<String> found = new ArrayList<String>();
		for (File dir : context.getExternalFilesDirs(null)) {
			if (dir != null) {
				found.add(dir.getPath());
			}
		}
		paths = found.toArray(new String[found.size()]);
		count = paths.length;
	}
}
