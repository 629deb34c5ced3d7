// Replacement of the maker's library class com.foreamlib.boss.model.WifiInfoType: the camera's own Wi-Fi settings.
package com.foreamlib.boss.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WifiInfoType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String wifi_ssid;

	public WifiInfoType() {
	}

	public WifiInfoType(JSONObject json) {
		wifi_ssid = json.optString("wifi_ssid", null);
	}

	public String getWifi_ssid() {
		return wifi_ssid;
	}

	public void setWifi_ssid(String wifi_ssid) {
		this.wifi_ssid = wifi_ssid;
	}
}
