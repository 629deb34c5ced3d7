// Replacement of the maker's library class com.foreamlib.boss.model.VideoSetting: video-mode settings of an older camera model.
package com.foreamlib.boss.model;

import org.json.JSONObject;

public class VideoSetting {
	private int video_res;
	private int video_framerate;
	private int video_fov;
	private int exposure;
	private int videoBitrate;
	private int scene_mode;

	public VideoSetting() {
	}

	public VideoSetting(JSONObject json) {
		video_res = json.optInt("video_res");
		video_framerate = json.optInt("video_framerate");
		video_fov = json.optInt("video_fov");
		exposure = json.optInt("exposure");
		videoBitrate = json.optInt("videoBitrate");
		scene_mode = json.optInt("scene_mode");
	}

	public int getVideo_res() {
		return video_res;
	}

	public int getVideo_framerate() {
		return video_framerate;
	}

	public int getVideo_fov() {
		return video_fov;
	}

	public int getExposure() {
		return exposure;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getScene_mode() {
		return scene_mode;
	}
}
