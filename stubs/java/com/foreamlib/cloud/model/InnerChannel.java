// Replacement of the maker's library class com.foreamlib.cloud.model.InnerChannel: the live channel attached to a post (stream id, play addresses, snapshot, time-shift segments).
package com.foreamlib.cloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InnerChannel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String stream_id;
	private String RTMP;
	private String m3u8Url;
	private String snapshot;
	private List<Shift> shifts = new ArrayList<Shift>();

	public InnerChannel(JSONObject json) {
		stream_id = json.optString("stream_id", null);
		RTMP = json.optString("RTMP", null);
		m3u8Url = json.optString("m3u8Url", null);
		snapshot = json.optString("snapshot", null);
		JSONArray shiftsArray = json.optJSONArray("shifts");
		if (shiftsArray != null) {
			for (int i = 0; i < shiftsArray.length(); i++) {
				shifts.add(new Shift(shiftsArray.optJSONObject(i)));
			}
		}
	}

	public String getStream_id() {
		return stream_id;
	}

	public String getRTMP() {
		return RTMP;
	}

	public String getM3u8Url() {
		return m3u8Url;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public List<Shift> getShifts() {
		return shifts;
	}
}
