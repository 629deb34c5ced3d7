// Replacement of the maker's library class com.foreamlib.cloud.model.Shift: a recorded time-shift segment of a live channel.
package com.foreamlib.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Shift implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stream_id;
	private String create_time;
	private String break_time;
	private String m3u8;

	public Shift(JSONObject json) {
		stream_id = json.optString("stream_id", null);
		create_time = json.optString("create_time", null);
		break_time = json.optString("break_time", null);
		m3u8 = json.optString("m3u8", null);
	}

	public String getStream_id() {
		return stream_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getBreak_time() {
		return break_time;
	}

	public String getM3u8() {
		return m3u8;
	}
}
