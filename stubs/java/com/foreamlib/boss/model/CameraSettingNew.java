// Replacement of the maker's library class com.foreamlib.boss.model.CameraSettingNew: the live-preview settings of a newer camera (zoom, exposure, filter, stream bit rate).
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class CameraSettingNew {
	private int dzoom;
	private int exposure;
	private int filter;
	private int stream_bitrate;

	public CameraSettingNew(JSONObject json) {
		dzoom = json.optInt("dzoom");
		exposure = json.optInt("exposure");
		filter = json.optInt("filter");
		stream_bitrate = json.optInt("stream_bitrate");
	}

	public int getDzoom() {
		return dzoom;
	}

	public int getExposure() {
		return exposure;
	}

	public int getFilter() {
		return filter;
	}

	public int getStream_bitrate() {
		return stream_bitrate;
	}
}
