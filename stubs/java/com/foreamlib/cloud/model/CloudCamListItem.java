// Replacement of the maker's library class com.foreamlib.cloud.model.CloudCamListItem: a camera registered to the user's cloud account, with its state, live channel and sync progress.
package com.foreamlib.cloud.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudCamListItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String camera_id;
	private String camera_name;
	private String model_name;
	private String fw_ver;
	private String description;
	private int isPublic;
	private int type;
	private int status;
	private String snapshot;
	private String thumbnailUrl;
	private int file_sync;
	private int finished;
	private int total;
	private ChannelData current_channel_data;

	public CloudCamListItem(JSONObject json) {
		camera_id = json.optString("camera_id", null);
		camera_name = json.optString("camera_name", null);
		model_name = json.optString("model_name", null);
		fw_ver = json.optString("fw_ver", null);
		description = json.optString("description", null);
		isPublic = json.optInt("isPublic");
		type = json.optInt("type");
		status = json.optInt("status");
		snapshot = json.optString("snapshot", null);
		thumbnailUrl = json.optString("thumbnailUrl", null);
		file_sync = json.optInt("file_sync");
		finished = json.optInt("finished");
		total = json.optInt("total");
		if (json.optJSONObject("current_channel_data") != null) {
			current_channel_data = new ChannelData(json.optJSONObject("current_channel_data"));
		}
	}

	public String getCamera_id() {
		return camera_id;
	}

	public String getCamera_name() {
		return camera_name;
	}

	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}

	public String getModel_name() {
		return model_name;
	}

	public String getFw_ver() {
		return fw_ver;
	}

	public String getDescription() {
		return description;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public int getFile_sync() {
		return file_sync;
	}

	public int getFinished() {
		return finished;
	}

	public int getTotal() {
		return total;
	}

	public ChannelData getCurrent_channel_data() {
		return current_channel_data;
	}

	/** The channel the camera is broadcasting on; null when it is not live. */
	public static class ChannelData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String post_id;

		public ChannelData(JSONObject json) {
			post_id = json.optString("post_id", null);
		}

		public String getPost_id() {
			return post_id;
		}
	}
}
