// Replacement of the maker's library class com.foreamlib.cloud.model.HostInfo2: the service's host addresses and clock as handed out by the server.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class HostInfo2 {
	private String NETDISK_BASE = "http://" + CloudDefine.WEBSITE_HOST;
	private String NETDISK_API = NETDISK_BASE + "/api";
	private long CURRENT_STAMP = System.currentTimeMillis() / 1000;

	public HostInfo2() {
	}

	public HostInfo2(JSONObject json) {
		NETDISK_BASE = json.optString("NETDISK_BASE", NETDISK_BASE);
		NETDISK_API = json.optString("NETDISK_API", NETDISK_API);
		CURRENT_STAMP = json.optLong("CURRENT_STAMP", CURRENT_STAMP);
	}

	public String getNETDISK_BASE() {
		return NETDISK_BASE;
	}

	public String getNETDISK_API() {
		return NETDISK_API;
	}

	/** The server's clock, in seconds since 1970. */
	public long getCURRENT_STAMP() {
		return CURRENT_STAMP;
	}

	/** Page of a published post on the public web site. */
	public String getPublicSharePostUrl(String id) {
		return NETDISK_BASE + "/post/" + id;
	}
}
