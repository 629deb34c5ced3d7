/*
 * Binds one scan result per row: the SSID as the title and a signal text built from the scan's
 * level, with a tap on the row sent to the listener together with that result.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * Wi-Fi networks found by a scan: name and signal strength (0 to 4 bars). A tap goes to the
 * listener.
 */
public class ScanWifiListAdapter extends BaseFunctionAdapter<ScanResult> {

	public interface OnFuncClickListener {
		void onClickItem(View v, ScanResult result);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public ScanWifiListAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final ScanResult result,
			FastScrollSectionIndexer indexer, int position) {
		// Title, signal text and listener are all set again below, so a recycled row shows only
		// this result. The signal uses WifiManager.calculateSignalLevel with 5 levels, so the
		// number put into the string is 0 to 4, higher for a stronger level.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(result.SSID);
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(mContext.getString(
				R.string.adapters_wifi_signal, WifiManager.calculateSignalLevel(result.level, 5)));
		// The listener is replaced on every bind so a tap reports the result this row now shows;
		// with no listener set, the tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(v, result);
				}
			}
		});
		return convertView;
	}
}
