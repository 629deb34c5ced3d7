package com.welvirix.uihelper;

import android.content.Context;

import com.drift.driftlife.R;

/**
 * List state helper of the scanned Wi-Fi network list.
 */
public class ScanWifiListAsyncHelper extends ListAsyncHelper {

	public ScanWifiListAsyncHelper(Context context) {
		super(context);
	}

	@Override
	protected String getEmptyText() {
		return mContext.getString(R.string.base_async_scan_wifi_empty);
	}
}
