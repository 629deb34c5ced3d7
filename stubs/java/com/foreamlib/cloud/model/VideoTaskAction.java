// Replacement of the maker's library class com.foreamlib.cloud.model.VideoTaskAction: one step of a server-side video editing task (merge the clips, add music).
package com.foreamlib.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTaskAction {
	public static final String ACTION_MERGE_VIDEO = "merge_video";
	public static final String ACTION_ADD_MUSIC = "add_music";

	private String action;
	private String musicFileId;

	private VideoTaskAction(String action, String musicFileId) {
		this.action = action;
		this.musicFileId = musicFileId;
	}

	public static VideoTaskAction createActionMergeVideo() {
		return new VideoTaskAction(ACTION_MERGE_VIDEO, null);
	}

	public static VideoTaskAction createActionAddMusic(String musicFileId) {
		return new VideoTaskAction(ACTION_ADD_MUSIC, musicFileId);
	}

	public String getAction() {
		return action;
	}

	public String getMusicFileId() {
		return musicFileId;
	}

	/** The fields under their own names. */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("action", action);
			json.put("musicFileId", musicFileId);
		} catch (JSONException e) {
			// put only fails on non-finite numbers
		}
		return json;
	}
}
