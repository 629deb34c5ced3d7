// Replacement of the maker's library class com.foreamlib.boss.model.SelfRegInfo: the cloud user a camera is registered to and its saved networks.
package com.foreamlib.boss.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfRegInfo {
	private int uid;
	private List<SavedWifi> wifiList = new ArrayList<SavedWifi>();

	public SelfRegInfo(JSONObject json) {
		uid = json.optInt("uid");
		JSONArray list = json.optJSONArray("wifiList");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				SavedWifi wifi = new SavedWifi();
				wifi.ssid = item.optString("ssid", null);
				wifi.password = item.optString("password", null);
				wifiList.add(wifi);
			}
		}
	}

	public int getUid() {
		return uid;
	}

	public List<SavedWifi> getWifiList() {
		return wifiList;
	}
}
