package com.welvirix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil2 {

	/**
	 * The SSID of the Wi-Fi the phone is on, as the system reports it (with the surrounding
	 * quotes), or "" when Wi-Fi is off or not connected.
	 */
	public static String getCurrentWifiSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null || !wifiManager.isWifiEnabled()) {
			return "";
		}
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null) {
			return "";
		}
		String ssid = info.getSSID();
		if (ssid == null || ssid.length() == 0 || "<unknown ssid>".equals(ssid)) {
			return "";
		}
		return ssid;
	}
}
