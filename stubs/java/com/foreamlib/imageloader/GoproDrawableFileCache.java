// Replacement of the maker's library class com.foreamlib.imageloader.GoproDrawableFileCache: the
// file cache ("gopro_cache" under the app's cache folder) that ImageLoader keeps its pictures in,
// under the cache id the callers bind with (or the URL when they give none).
package com.foreamlib.imageloader;

import android.content.Context;

public class GoproDrawableFileCache {

	static final DrawableFileCache.Store sStore = new DrawableFileCache.Store("gopro_cache");

	public static void initFileCache(Context context) {
		sStore.init(context);
	}

	/** Path of the cached file of this id, or null when there is none. */
	public static String getFileCachePath(String cachePath) {
		return sStore.getPath(cachePath);
	}

	/** Stops the image downloads under way. */
	public static void killAllTask() {
		sStore.killAll();
	}
}
