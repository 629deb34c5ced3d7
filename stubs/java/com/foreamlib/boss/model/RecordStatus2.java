// Replacement of the maker's library class com.foreamlib.boss.model.RecordStatus2: the camera's shooting state (mode, recording, elapsed time, zoom, battery, card).
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class RecordStatus2 {
	private int mode;
	private int rec_status;
	private int recording_timelapse;
	private int video_res;
	private int photo_size;
	private int dzoom_step;
	private int battery;
	private String memory;

	public RecordStatus2() {
	}

	public RecordStatus2(JSONObject json) {
		mode = json.optInt("mode");
		rec_status = json.optInt("rec_status");
		recording_timelapse = json.optInt("recording_timelapse");
		video_res = json.optInt("video_res");
		photo_size = json.optInt("photo_size");
		dzoom_step = json.optInt("dzoom_step");
		battery = json.optInt("battery");
		memory = json.optString("memory", null);
	}

	public int getMode() {
		return mode;
	}

	public int getRec_status() {
		return rec_status;
	}

	public void setRec_status(int rec_status) {
		this.rec_status = rec_status;
	}

	public int getRecording_timelapse() {
		return recording_timelapse;
	}

	public int getVideo_res() {
		return video_res;
	}

	public int getPhoto_size() {
		return photo_size;
	}

	public int getDzoom_step() {
		return dzoom_step;
	}

	public int getBattery() {
		return battery;
	}

	public String getMemory() {
		return memory;
	}
}
