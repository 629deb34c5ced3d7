// Replacement of the maker's library class com.foreamlib.netdisk.model.NetDiskSpaceInfo: the user's cloud storage quota and use, in bytes.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class NetDiskSpaceInfo {
	public long totalUploadSpace;
	public long usedUploadSpace;

	public NetDiskSpaceInfo(JSONObject json) {
		totalUploadSpace = json.optLong("totalUploadSpace");
		usedUploadSpace = json.optLong("usedUploadSpace");
	}
}
