// Replacement of the maker's library class com.foreamlib.netdisk.model.RecommandedUser: a user the service suggests following.
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class RecommandedUser {
	private int id;
	private String username;
	public boolean isSelected;

	public RecommandedUser(JSONObject json) {
		id = json.optInt("id");
		username = json.optString("username", null);
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}
}
