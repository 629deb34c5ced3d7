// Replacement of the maker's library class com.foreamlib.boss.model.CloudRegInfo: the camera's report of its last cloud registration attempt.
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class CloudRegInfo {
	private int last_errno;
	private String ssid;

	public CloudRegInfo(JSONObject json) {
		last_errno = json.optInt("last_errno");
		ssid = json.optString("ssid", null);
	}

	public int getLast_errno() {
		return last_errno;
	}

	public String getSsid() {
		return ssid;
	}
}
