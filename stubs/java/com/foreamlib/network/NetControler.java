// Stand-in of the camera (a device): the camera kit's network helper, i.e. the phone's own switches used
// while a camera joins the phone's network (Wi-Fi, hot spot, mobile data), read and set through the Android services.
// Apps cannot open the hot spot themselves, so openHotPoint reports the current states.
package com.foreamlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public class NetControler {
	public interface onHotPointOpenListener {
		void onOpenListener(boolean mobileDataOn, boolean hotPointOn);
	}

	private final Context mContext;

	public NetControler(Context context) {
		mContext = context.getApplicationContext();
	}

	private WifiManager wifi() {
		return (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/** True when the phone is on a Wi-Fi network. */
	public boolean CheckWifi() {
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Asks ConnectivityManager's method of that name (e.g. getMobileDataEnabled), else the telephony service. */
	public boolean getMobileDataStatus(String method) {
		Object cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			return (Boolean) cm.getClass().getMethod(method).invoke(cm);
		} catch (Exception e) {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				return tm != null && tm.isDataEnabled();
			} catch (SecurityException denied) {
				return false;
			}
		}
	}

	public boolean getWifiApEnabled() {
		try {
			return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifi());
		} catch (Exception e) {
			return false;
		}
	}

	public String getWifiIP(Context context) {
		int ip = wifi().getConnectionInfo().getIpAddress();
		return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
	}

	public void openHotPoint(String hotPointName, String hotPointPwd, final onHotPointOpenListener listener) {
		final boolean data = getMobileDataStatus("getMobileDataEnabled");
		final boolean ap = getWifiApEnabled();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onOpenListener(data, ap);
			}
		});
	}

	public void wifiSwitch(FragmentActivity activity, boolean on) {
		wifi().setWifiEnabled(on);
	}
}
