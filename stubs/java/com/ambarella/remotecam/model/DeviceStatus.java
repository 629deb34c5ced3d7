// Replacement of the maker's library class com.ambarella.remotecam.model.DeviceStatus: the state of a newer camera (mode, recording, power, card space).
package com.ambarella.remotecam.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Reads the int fields from same-named JSON keys, 0 when absent, and available and capacity as
 * strings, null when absent.
 */
public class DeviceStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private int capture_mode;
	private int rec_status;
	private int rec_timelapse;
	private int video_res;
	private int plugin;
	private int battery;
	private int adapter;
	private String available;
	private String capacity;

	public DeviceStatus() {
	}

	public DeviceStatus(JSONObject json) {
		capture_mode = json.optInt("capture_mode");
		rec_status = json.optInt("rec_status");
		rec_timelapse = json.optInt("rec_timelapse");
		video_res = json.optInt("video_res");
		plugin = json.optInt("plugin");
		battery = json.optInt("battery");
		adapter = json.optInt("adapter");
		available = json.optString("available", null);
		capacity = json.optString("capacity", null);
	}

	public int getCapture_mode() {
		return capture_mode;
	}

	public int getRec_status() {
		return rec_status;
	}

	public void setRec_status(int rec_status) {
		this.rec_status = rec_status;
	}

	public int getRec_timelapse() {
		return rec_timelapse;
	}

	public int getVideo_res() {
		return video_res;
	}

	public int getPlugin() {
		return plugin;
	}

	public int getBattery() {
		return battery;
	}

	public int getAdapter() {
		return adapter;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getCapacity() {
		return capacity;
	}
}
