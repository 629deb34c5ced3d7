package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.SavedWifi;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The routers (name and password) a user saved for the cameras to go online with, kept per user
 * in the preferences and handed to the camera or the cloud on sync.
 */
public class SavedWiFiData {

	public interface OnSyncDataListener {
		void beginSyncData();

		/** resCode 1: the other side has the list. */
		void syncResult(int resCode);
	}

	private final int mUserId;
	private List<SavedWifi> mList = new ArrayList<SavedWifi>();

	public SavedWiFiData(int userId) {
		mUserId = userId;
		getListFromPref();
	}

	private String getKey() {
		return "SavedWifiList_" + mUserId;
	}

	/** Reads the stored list again and returns it. */
	public List<SavedWifi> getListFromPref() {
		mList = new ArrayList<SavedWifi>();
		String stored = PreferenceUtil.getString(getKey());
		if (stored != null) {
			try {
				JSONArray array = new JSONArray(stored);
				for (int i = 0; i < array.length(); i++) {
					JSONObject o = array.getJSONObject(i);
					SavedWifi wifi = new SavedWifi();
					wifi.ssid = o.optString("ssid");
					wifi.password = o.optString("password");
					mList.add(wifi);
				}
			} catch (JSONException e) {
				android.util.Log.e("SavedWiFiData", "stored list unreadable", e);
			}
		}
		return mList;
	}

	public void saveListToPref() {
		JSONArray array = new JSONArray();
		try {
			for (SavedWifi wifi : mList) {
				JSONObject o = new JSONObject();
				o.put("ssid", wifi.ssid);
				o.put("password", wifi.password);
				array.put(o);
			}
		} catch (JSONException e) {
			android.util.Log.e("SavedWiFiData", "cannot store list", e);
		}
		PreferenceUtil.putString(getKey(), array.toString());
	}

	/** The saved router of that name, or null. */
	public SavedWifi getSavedWifi(String ssid) {
		for (SavedWifi wifi : mList) {
			if (wifi.ssid != null && wifi.ssid.equals(ssid)) {
				return wifi;
			}
		}
		return null;
	}

	/** Adds the router, or gives a saved one of the same name the new password. */
	public void addFav(SavedWifi wifi) {
		SavedWifi old = getSavedWifi(wifi.ssid);
		if (old != null) {
			old.password = wifi.password;
		} else {
			mList.add(wifi);
		}
	}

	public void removeFav(SavedWifi wifi) {
		SavedWifi old = getSavedWifi(wifi.ssid);
		if (old != null) {
			mList.remove(old);
		}
	}

	/** Hands the list to the camera the phone is connected to; listener may be null. */
	public void syncDataFromCam(final OnSyncDataListener listener) {
		if (listener != null) {
			listener.beginSyncData();
		}
		new BossController().setSavedWifiList(new ArrayList<SavedWifi>(mList), new BossListener.OnCommonResListener() {
			@Override
			public void onCommonRes(boolean success) {
				if (listener != null) {
					listener.syncResult(success ? 1 : 0);
				}
			}
		});
	}

	/** Keeps the list in the user's cloud store; listener may be null. */
	public void syncDataFromServer(final OnSyncDataListener listener) {
		if (listener != null) {
			listener.beginSyncData();
		}
		WelvirixApp.getInstance().getNetdiskController().saveWifiList(new ArrayList<SavedWifi>(mList),
				new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int result) {
						if (listener != null) {
							listener.syncResult(result);
						}
					}
				});
	}
}
