/*
 * Fills the rows of a paged list with Bluetooth devices: the base adapter decides which positions
 * are device rows and calls getItemView, which puts the device's name over its address in a shared
 * line layout.
 */
package com.welvirix.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * Bluetooth devices found by a scan: name and address.
 */
public class BTListAdapter extends BaseFunctionAdapter<BluetoothDevice> {

	private final Context mContext;

	public BTListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, BluetoothDevice device,
			FastScrollSectionIndexer indexer, int position) {
		// A recycled row already holds the line layout, so only its two texts are set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(device.getName());
		((TextView) convertView.findViewById(R.id.tv_sub)).setText(device.getAddress());
		return convertView;
	}
}
