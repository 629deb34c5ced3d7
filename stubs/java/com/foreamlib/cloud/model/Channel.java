// Replacement of the maker's library class com.foreamlib.cloud.model.Channel: a live-broadcast channel of the logged-in user.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class Channel {
	private int id;
	private String name;

	public Channel(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name", null);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
