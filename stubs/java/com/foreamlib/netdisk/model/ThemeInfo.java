// Replacement of the maker's library class com.foreamlib.netdisk.model.ThemeInfo: a theme of the automatic video editor (name, thumbnails, sample video).
package com.foreamlib.netdisk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ThemeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String thumb;
	private String large_thumb;
	private String video;

	public ThemeInfo(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name", null);
		thumb = json.optString("thumb", null);
		large_thumb = json.optString("large_thumb", null);
		video = json.optString("video", null);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getThumb() {
		return thumb;
	}

	public String getLarge_thumb() {
		return large_thumb;
	}

	public String getVideo() {
		return video;
	}
}
