// Replacement of the maker's library class com.foreamlib.netdisk.model.thumbnail: one thumbnail size of a post's video.
package com.foreamlib.netdisk.model;

import java.io.Serializable;

import org.json.JSONObject;

public class thumbnail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int type;
	private int width;
	private int height;

	public thumbnail() {
	}

	public thumbnail(JSONObject json) {
		type = json.optInt("type");
		width = json.optInt("width");
		height = json.optInt("height");
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
