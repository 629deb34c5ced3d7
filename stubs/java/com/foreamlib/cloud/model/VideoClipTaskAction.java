// Replacement of the maker's library class com.foreamlib.cloud.model.VideoClipTaskAction: the "cut a clip" step of a server-side video editing task.
package com.foreamlib.cloud.model;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoClipTaskAction {
	private String fileId;
	private String start;
	private String end;
	private String speed;
	private String effect;

	private VideoClipTaskAction(String fileId, String start, String end, String speed, String effect) {
		this.fileId = fileId;
		this.start = start;
		this.end = end;
		this.speed = speed;
		this.effect = effect;
	}

	/** Cut file fileId from start to end (ms), play it at speed, with the transition effect before it. */
	public static VideoClipTaskAction createActionCutVideo(String fileId, String start, String end, String speed, String effect) {
		return new VideoClipTaskAction(fileId, start, end, speed, effect);
	}

	public String getFileId() {
		return fileId;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getSpeed() {
		return speed;
	}

	public String getEffect() {
		return effect;
	}

	/** The fields under their own names. */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("fileId", fileId);
			json.put("start", start);
			json.put("end", end);
			json.put("speed", speed);
			json.put("effect", effect);
		} catch (JSONException e) {
			// put only fails on non-finite numbers
		}
		return json;
	}
}
