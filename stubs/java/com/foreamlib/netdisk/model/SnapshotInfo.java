// Replacement of the maker's library class com.foreamlib.netdisk.model.SnapshotInfo: a still image taken from a cloud video at a given second.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class SnapshotInfo {
	private int time;
	private int snapshotType;
	private String downloadUrl;

	public SnapshotInfo(JSONObject json) {
		time = json.optInt("time");
		snapshotType = json.optInt("snapshotType");
		downloadUrl = json.optString("downloadUrl", null);
	}

	public int getTime() {
		return time;
	}

	public int getSnapshotType() {
		return snapshotType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
