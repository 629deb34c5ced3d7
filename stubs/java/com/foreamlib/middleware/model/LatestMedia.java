// Replacement of the maker's library class com.foreamlib.middleware.model.LatestMedia: the newest photo or video the camera has taken.
package com.foreamlib.middleware.model;

import org.json.JSONObject;

public class LatestMedia {
	private String path;

	public LatestMedia(JSONObject json) {
		path = json.optString("path", null);
	}

	public String getPath() {
		return path;
	}
}
