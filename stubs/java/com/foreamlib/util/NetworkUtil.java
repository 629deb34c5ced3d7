// Replacement of the maker's library class com.foreamlib.util.NetworkUtil: questions about the phone's network connection and Wi-Fi.
package com.foreamlib.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class NetworkUtil {
	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static WifiManager wifiManager(Context context) {
		return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** True when the phone has a working connection of any kind. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** True when the phone is connected through Wi-Fi. */
	public static boolean isWiFiActive(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** True when the phone is connected through the mobile (cellular) network. */
	public static boolean checkMobileNetworkConnection(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The ConnectivityManager type of the connection in use (1 = Wi-Fi, 0 = mobile); -1 when there is none. */
	public static int getCurrentNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	/** The Wi-Fi gateway address as Android packs it (first byte lowest); 0 when there is none. */
	public static int getGatewayAddress(Context context) {
		WifiManager wm = wifiManager(context);
		DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
		return dhcp == null ? 0 : dhcp.gateway;
	}

	/** The phone's first IPv4 address that is not loopback, as text; null when there is none. */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no interfaces to read
		}
		return null;
	}

	/** The Wi-Fi networks of the last scan. */
	public static List<ScanResult> getScanedWifi(Context context) {
		WifiManager wm = wifiManager(context);
		List<ScanResult> list = wm == null ? null : wm.getScanResults();
		return list == null ? new ArrayList<ScanResult>() : list;
	}

	/** Leaves the saved Wi-Fi network named ssid (with or without quotes) and stops joining it on its own. */
	public static void disconnectWifi(Context context, String ssid) {
		WifiManager wm = wifiManager(context);
		if (wm == null || ssid == null) {
			return;
		}
		String quoted = ssid.startsWith("\"") ? ssid : "\"" + ssid + "\"";
		List<WifiConfiguration> configs = wm.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (quoted.equals(config.SSID)) {
					wm.disableNetwork(config.networkId);
				}
			}
		}
		wm.disconnect();
	}
}
