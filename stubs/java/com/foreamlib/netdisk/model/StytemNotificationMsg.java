// Replacement of the maker's library class com.foreamlib.netdisk.model.StytemNotificationMsg: a system notification sent to all users.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class StytemNotificationMsg {
	private int id;
	private String content;
	private String dateTime;

	public StytemNotificationMsg(JSONObject json) {
		id = json.optInt("id");
		content = json.optString("content", null);
		dateTime = json.optString("dateTime", null);
	}

	public int getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDateTime() {
		return dateTime;
	}
}
