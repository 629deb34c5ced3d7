// Replacement of the maker's library class com.foreamlib.boss.model.SavedWifi: a Wi-Fi network (name and password) saved for the camera.
package com.foreamlib.boss.model;

public class SavedWifi {
	public String ssid;
	public String password;

	public SavedWifi() {
	}
}
