/*
 * The logged-in user's saved Wi-Fi networks show as rows, with a fixed add row after them. Edit
 * mode is held in the adapter. A tap on the add row is forwarded to the listener given to
 * setOnClickAddWifi.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SavedWifiAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.SavedWiFiData;
import com.foreamlib.boss.model.SavedWifi;

import java.util.List;

/**
 * The Wi-Fi networks the logged-in user saved (read from the preferences on each load), with an
 * "add" row below them. In edit mode the rows offer delete.
 */
public class SavedWifiListBar extends ListBar<SavedWifi> {

	private final SavedWifiAdapter mWifiAdapter;
	private View.OnClickListener mOnClickAddWifi;

	public SavedWifiListBar(Context context) {
		super(context, 0);
		mWifiAdapter = new SavedWifiAdapter(context);
		setListAdapter(mWifiAdapter);
		// The add row's view is built when onGetView is called. Its click handler reads the
		// listener at tap time, so setOnClickAddWifi may be called after construction.
		addBottomView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				// Passing parent with false gives the row the container's layout params without
				// attaching it.
				View view = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, parent, false);
				((TextView) view.findViewById(R.id.tv_title)).setText(R.string.adapters_add_wifi);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnClickAddWifi != null) {
							mOnClickAddWifi.onClick(v);
						}
					}
				});
				return view;
			}
		});
	}

	public void setFuncListner(SavedWifiAdapter.OnFuncClickListener listener) {
		mWifiAdapter.setOnFuncClickListener(listener);
	}

	public void setOnClickAddWifi(View.OnClickListener listener) {
		mOnClickAddWifi = listener;
	}

	public boolean isEditing() {
		return mWifiAdapter.isIsEditing();
	}

	public void setIsEditing(boolean isEditing) {
		mWifiAdapter.setIsEditing(isEditing);
	}

	@Override
	protected void absLoadData(int first) {
		// The list is read again from preferences for the current user on each load; first is
		// ignored.
		List<SavedWifi> list = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUserId()).getListFromPref();
		// Code 1 is passed whatever the preferences held; the whole list goes in at offset 0 with
		// its size as the total.
		onFetchData(1, list, 0, list.size(), null);
	}
}
