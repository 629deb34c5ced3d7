// Replacement of the maker's library class com.foreamlib.netdisk.model.IntegralRule: one entry of the user's credit points (what earned them and how many).
package com.foreamlib.netdisk.model;

import org.json.JSONObject;

public class IntegralRule {
	private String name;
	private int point;

	public IntegralRule(JSONObject json) {
		name = json.optString("name", null);
		point = json.optInt("point");
	}

	public String getName() {
		return name;
	}

	public int getPoint() {
		return point;
	}
}
