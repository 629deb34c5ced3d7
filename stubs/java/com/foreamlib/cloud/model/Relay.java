// Replacement of the maker's library class com.foreamlib.cloud.model.Relay: a relay (re-streaming) target of a live broadcast and whether it is in use.
package com.foreamlib.cloud.model;

import org.json.JSONObject;

public class Relay {
	private String name;
	private String inuse;

	public Relay(JSONObject json) {
		name = json.optString("name", null);
		inuse = json.optString("inuse", null);
	}

	public String getName() {
		return name;
	}

	public String getInuse() {
		return inuse;
	}
}
