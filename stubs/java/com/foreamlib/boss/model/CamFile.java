// Replacement of the maker's library class com.foreamlib.boss.model.CamFile: one media file on the camera's card.
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class CamFile {
	private String name;
	private String path;
	private String downLoadUrl;

	public CamFile(JSONObject json) {
		name = json.optString("name", null);
		path = json.optString("path", null);
		downLoadUrl = json.optString("downLoadUrl", null);
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}
}
