// Replacement of the maker's library class com.foreamlib.netdisk.model.TempUrl: a time-limited download grant for a cloud file (expiry time and signature).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class TempUrl {
	private long tempExpire;
	private String tempHash;

	public TempUrl(JSONObject json) {
		tempExpire = json.optLong("tempExpire");
		tempHash = json.optString("tempHash", null);
	}

	public long getTempExpire() {
		return tempExpire;
	}

	public String getTempHash() {
		return tempHash;
	}
}
