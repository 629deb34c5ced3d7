// Replacement of the maker's library class com.foreamlib.boss.model.PhotoSetting: photo-mode settings of an older camera model.
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class PhotoSetting {
	private int photo_res;
	private int photo_fov;
	private int exposure;
	private int scene_mode;

	public PhotoSetting() {
	}

	public PhotoSetting(JSONObject json) {
		photo_res = json.optInt("photo_res");
		photo_fov = json.optInt("photo_fov");
		exposure = json.optInt("exposure");
		scene_mode = json.optInt("scene_mode");
	}

	public int getPhoto_res() {
		return photo_res;
	}

	public int getPhoto_fov() {
		return photo_fov;
	}

	public int getExposure() {
		return exposure;
	}

	public int getScene_mode() {
		return scene_mode;
	}
}
