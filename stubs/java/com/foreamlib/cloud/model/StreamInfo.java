// Replacement of the maker's library class com.foreamlib.cloud.model.StreamInfo: the state of a live stream as the server measures it.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class StreamInfo {
	private int actual_bitrate;

	public StreamInfo(JSONObject json) {
		actual_bitrate = json.optInt("actual_bitrate");
	}

	public int getActual_bitrate() {
		return actual_bitrate;
	}
}
