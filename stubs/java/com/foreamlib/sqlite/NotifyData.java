// Replacement of the maker's library class com.foreamlib.sqlite.NotifyData: an in-app notification kept in the local notification table.
package com.foreamlib.sqlite;

import org.json.JSONObject;

public class NotifyData {
	private int id;
	private int notify_type;
	private String content;

	public NotifyData(JSONObject json) {
		id = json.optInt("id");
		notify_type = json.optInt("notify_type");
		content = json.optString("content", null);
	}

	public int getId() {
		return id;
	}

	public int getNotify_type() {
		return notify_type;
	}

	public String getContent() {
		return content;
	}
}
