package com.welvirix.bar;

import android.app.Activity;

/**
 * The application settings page of the settings screen: the rows of UserSettingItemBar (clear
 * cache, rate, feedback, version and update check).
 */
public class AppSettingListBar extends UserSettingItemBar {

	public AppSettingListBar(Activity context) {
		super(context);
	}
}
