// Replacement of the maker's library class com.foreamlib.boss.model.BurstSetting: burst-mode settings of an older camera model.
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class BurstSetting {
	private int photo_res;
	private int capture_rate;
	private int duration;
	private int photo_fov;
	private int exposure;
	private int scene_mode;

	public BurstSetting() {
	}

	public BurstSetting(JSONObject json) {
		photo_res = json.optInt("photo_res");
		capture_rate = json.optInt("capture_rate");
		duration = json.optInt("duration");
		photo_fov = json.optInt("photo_fov");
		exposure = json.optInt("exposure");
		scene_mode = json.optInt("scene_mode");
	}

	public int getPhoto_res() {
		return photo_res;
	}

	public int getCapture_rate() {
		return capture_rate;
	}

	public int getDuration() {
		return duration;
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
