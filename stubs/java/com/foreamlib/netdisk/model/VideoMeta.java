// Replacement of the maker's library class com.foreamlib.netdisk.model.VideoMeta: one resolution in which a cloud video is available.
package com.foreamlib.netdisk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoMeta implements Serializable {
	private static final long serialVersionUID = 1L;
	private int width;
	private int height;

	public VideoMeta(JSONObject json) {
		width = json.optInt("width");
		height = json.optInt("height");
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
