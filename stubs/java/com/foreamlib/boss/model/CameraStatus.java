// Replacement of the maker's library class com.foreamlib.boss.model.CameraStatus: the camera's status and settings as reported by the camera (one int code per setting).
package com.foreamlib.boss.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CameraStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private String model_name;
	private String version;
	private String available;
	private int battery;
	private int capture_mode;
	private int video_res;
	private int photo_res;
	private int continue_shooting;
	private int timelapse_mode;
	private int stream_resolution;
	private int stream_bitrate;
	private int videoBitrate;
	private int flicker;
	private int meter_mode;
	private int contrast;
	private int mic_sensitivity;
	private int video_fov;
	private int white_balance;
	private int auto_shutdown_threshold;
	private String time;
	private int video_rotation;
	private int led_indicator;
	private int beep_indicator;
	private int speaker;
	private int NTC;
	private int time_stamp;
	private int direct_streaming;
	private int direct_cloud;
	private int auto_sync;
	private WifiInfoType mWifiInfo;

	public CameraStatus() {
	}

	public CameraStatus(JSONObject json) {
		model_name = json.optString("model_name", null);
		version = json.optString("version", null);
		available = json.optString("available", null);
		battery = json.optInt("battery");
		capture_mode = json.optInt("capture_mode");
		video_res = json.optInt("video_res");
		photo_res = json.optInt("photo_res");
		continue_shooting = json.optInt("continue_shooting");
		timelapse_mode = json.optInt("timelapse_mode");
		stream_resolution = json.optInt("stream_resolution");
		stream_bitrate = json.optInt("stream_bitrate");
		videoBitrate = json.optInt("videoBitrate");
		flicker = json.optInt("flicker");
		meter_mode = json.optInt("meter_mode");
		contrast = json.optInt("contrast");
		mic_sensitivity = json.optInt("mic_sensitivity");
		video_fov = json.optInt("video_fov");
		white_balance = json.optInt("white_balance");
		auto_shutdown_threshold = json.optInt("auto_shutdown_threshold");
		time = json.optString("time", null);
		video_rotation = json.optInt("video_rotation");
		led_indicator = json.optInt("led_indicator");
		beep_indicator = json.optInt("beep_indicator");
		speaker = json.optInt("speaker");
		NTC = json.optInt("NTC");
		time_stamp = json.optInt("time_stamp");
		direct_streaming = json.optInt("direct_streaming");
		direct_cloud = json.optInt("direct_cloud");
		auto_sync = json.optInt("auto_sync");
		if (json.optJSONObject("mWifiInfo") != null) {
			mWifiInfo = new WifiInfoType(json.optJSONObject("mWifiInfo"));
		}
	}

	public String getModel_name() {
		return model_name;
	}

	public String getVersion() {
		return version;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public int getBattery() {
		return battery;
	}

	public int getCapture_mode() {
		return capture_mode;
	}

	public int getVideo_res() {
		return video_res;
	}

	public void setVideo_res(int video_res) {
		this.video_res = video_res;
	}

	public int getPhoto_res() {
		return photo_res;
	}

	public void setPhoto_res(int photo_res) {
		this.photo_res = photo_res;
	}

	public int getContinue_shooting() {
		return continue_shooting;
	}

	public void setContinue_shooting(int continue_shooting) {
		this.continue_shooting = continue_shooting;
	}

	public int getTimelapse_mode() {
		return timelapse_mode;
	}

	public int getStream_resolution() {
		return stream_resolution;
	}

	public int getStream_bitrate() {
		return stream_bitrate;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getFlicker() {
		return flicker;
	}

	public int getMeter_mode() {
		return meter_mode;
	}

	public int getContrast() {
		return contrast;
	}

	public int getMic_sensitivity() {
		return mic_sensitivity;
	}

	public int getVideo_fov() {
		return video_fov;
	}

	public int getWhite_balance() {
		return white_balance;
	}

	public int getAuto_shutdown_threshold() {
		return auto_shutdown_threshold;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getVideo_rotation() {
		return video_rotation;
	}

	public int getLed_indicator() {
		return led_indicator;
	}

	public int getBeep_indicator() {
		return beep_indicator;
	}

	public int getSpeaker() {
		return speaker;
	}

	public int getNTC() {
		return NTC;
	}

	public int getTime_stamp() {
		return time_stamp;
	}

	public int getDirect_streaming() {
		return direct_streaming;
	}

	public int getDirect_cloud() {
		return direct_cloud;
	}

	public int getAuto_sync() {
		return auto_sync;
	}

	public WifiInfoType getmWifiInfo() {
		return mWifiInfo;
	}

	/** The digits of the version string read as one number, e.g. "3.0.62" gives 3062; 0 when there are none. */
	public int getVersionInt() {
		if (version == null) {
			return 0;
		}
		String digits = version.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}
}
