package com.welvirix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;

/**
 * Users' head portraits: their public address and the image cache entry of the newest copy.
 */
public class HeadPortraitUtil {

	private static final String LATEST_CACHE_KEY = "HeadPortraitLatestCache_";

	/** Public address of the user's head portrait; hash names the current picture. */
	public static String getPublicURL(String userId, String hash) {
		return getPublicURL(userId, 0, hash);
	}

	/** Public address of the user's picture number index (0 head portrait, 1 and 2 backgrounds). */
	public static String getPublicURL(String userId, int index, String hash) {
		return NetdiskURLMaker.getUserAvatarUrl(WelvirixApp.getInstance().getHostInfo(), userId, index, hash);
	}

	/**
	 * A cache id never used before for this key, so the picture is fetched anew; it is remembered
	 * as the key's latest, which loadLatestCache shows.
	 */
	public static String getNewCacheId(String key) {
		String cacheId = "head_" + key + "_" + System.currentTimeMillis();
		PreferenceUtil.putString(LATEST_CACHE_KEY + key, cacheId);
		return cacheId;
	}

	/** Shows the newest cached head portrait of the user, if one has been downloaded. */
	public static void loadLatestCache(ImageView imageView, String userId) {
		String cacheId = PreferenceUtil.getString(LATEST_CACHE_KEY + userId);
		if (cacheId == null) {
			return;
		}
		// the image cache answers null for an id it holds no file of
		String path = GoproDrawableFileCache.getFileCachePath(cacheId);
		if (path == null) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
