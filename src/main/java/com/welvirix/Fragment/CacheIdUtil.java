package com.welvirix.Fragment;

import com.foreamlib.cloud.model.CloudCamListItem;

/**
 * Cache keys of the images the app keeps.
 */
public class CacheIdUtil {

	/**
	 * Key of a cloud camera's snapshot, made from the camera id and the snapshot address so a new
	 * snapshot is not served from the cache of an old one. Both are hashed, so the key is safe as
	 * a file name.
	 */
	public static String getCloudCamShotCacheId(CloudCamListItem item) {
		return "camshot_" + hash(item.getCamera_id()) + "_" + hash(item.getSnapshot());
	}

	private static String hash(String value) {
		return Integer.toHexString(value != null ? value.hashCode() : 0);
	}
}
