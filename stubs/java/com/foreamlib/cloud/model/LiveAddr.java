// Replacement of the maker's library class com.foreamlib.cloud.model.LiveAddr: the play addresses of a cloud camera's live stream.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class LiveAddr {
	private String streamid;
	private String RTMP;
	private String m3u8Url;

	public LiveAddr(JSONObject json) {
		streamid = json.optString("streamid", null);
		RTMP = json.optString("RTMP", null);
		m3u8Url = json.optString("m3u8Url", null);
	}

	public String getStreamid() {
		return streamid;
	}

	public String getRTMP() {
		return RTMP;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}
}
