package com.welvirix.bar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welvirix.adapter.ScanWifiListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The strongest Wi-Fi networks around (at most maxLevel, one row per name), kept current: the bar
 * starts a scan when made and, until release, reloads whenever the system reports new scan
 * results, then tells the OnGetItemCountListener how many rows it shows.
 */
public class ScanWifiListBar extends ListBar<ScanResult> {

	public interface OnGetItemCountListener {
		void onGetItem(int itemCount);
	}

	private final ScanWifiListAdapter mScanAdapter;
	private final WifiManager mWifiManager;
	private final int mMaxLevel;
	private OnGetItemCountListener mOnGetItemCountListener;
	private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			refreshAllData();
		}
	};

	public ScanWifiListBar(Context context, int maxLevel) {
		super(context, 0);
		mMaxLevel = maxLevel;
		mScanAdapter = new ScanWifiListAdapter(context);
		setListAdapter(mScanAdapter);
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		context.getApplicationContext().registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		mWifiManager.startScan();
		refreshAllData();
	}

	/** Stops the reloading; the screen holding the bar calls it when it is destroyed. */
	public void release() {
		mContext.getApplicationContext().unregisterReceiver(mScanReceiver);
	}

	public void setOnFuncClickListener(ScanWifiListAdapter.OnFuncClickListener listener) {
		mScanAdapter.setOnFuncClickListener(listener);
	}

	public void setOnGetItemCountListener(OnGetItemCountListener listener) {
		mOnGetItemCountListener = listener;
	}

	@Override
	protected void absLoadData(int first) {
		List<ScanResult> scan = mWifiManager.getScanResults();
		List<ScanResult> results = scan == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(scan);
		Collections.sort(results, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				return b.level - a.level;
			}
		});
		List<ScanResult> list = new ArrayList<ScanResult>();
		List<String> names = new ArrayList<String>();
		for (ScanResult result : results) {
			if (list.size() >= mMaxLevel) {
				break;
			}
			if (result.SSID != null && result.SSID.length() > 0 && !names.contains(result.SSID)) {
				names.add(result.SSID);
				list.add(result);
			}
		}
		onFetchData(1, list, 0, list.size(), null);
		if (mOnGetItemCountListener != null) {
			mOnGetItemCountListener.onGetItem(list.size());
		}
	}
}
