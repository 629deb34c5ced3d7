package com.welvirix.adapter;

import android.content.Context;

/**
 * The saved Wi-Fi networks, shown by name only (never in edit mode).
 */
public class ViewWifiAdapter extends SavedWifiAdapter {

	public ViewWifiAdapter(Context context) {
		super(context);
	}
}
