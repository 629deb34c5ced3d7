// Replacement of the maker's library class com.foreamlib.middleware.model.StreamConfig: the camera's live-stream settings (resolution and bit rate codes).
package com.foreamlib.middleware.model;

import org.json.JSONObject;

public class StreamConfig {
	private int stream_resolution;
	private int stream_bitrate;

	public StreamConfig(JSONObject json) {
		stream_resolution = json.optInt("stream_resolution");
		stream_bitrate = json.optInt("stream_bitrate");
	}

	public int getStream_resolution() {
		return stream_resolution;
	}

	public int getStream_bitrate() {
		return stream_bitrate;
	}
}
