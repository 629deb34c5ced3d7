// Replacement of the maker's library class com.foreamlib.boss.model.CameraSetting: general settings of an older camera model (sound, power-off, LED, clock, time stamp).
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class CameraSetting {
	private int mic_sensitivity;
	private int speaker;
	private int auto_shutdown_threshold;
	private int led_indicator;
	private String time;
	private int time_stamp;

	public CameraSetting() {
	}

	public CameraSetting(JSONObject json) {
		mic_sensitivity = json.optInt("mic_sensitivity");
		speaker = json.optInt("speaker");
		auto_shutdown_threshold = json.optInt("auto_shutdown_threshold");
		led_indicator = json.optInt("led_indicator");
		time = json.optString("time", null);
		time_stamp = json.optInt("time_stamp");
	}

	public int getMic_sensitivity() {
		return mic_sensitivity;
	}

	public int getSpeaker() {
		return speaker;
	}

	public int getAuto_shutdown_threshold() {
		return auto_shutdown_threshold;
	}

	public int getLed_indicator() {
		return led_indicator;
	}

	public String getTime() {
		return time;
	}

	public int getTime_stamp() {
		return time_stamp;
	}
}
