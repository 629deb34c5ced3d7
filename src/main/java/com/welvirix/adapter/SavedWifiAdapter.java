/*
 * Binds one saved network per row: its SSID as the title and a delete action shown only while the
 * base adapter reports editing. Taps on the row and on the delete action go to one
 * OnFuncClickListener, which gets the network the row was bound to.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.boss.model.SavedWifi;

/**
 * The user's saved Wi-Fi networks by name. While editing each row shows a delete button.
 */
public class SavedWifiAdapter extends BaseFunctionAdapter<SavedWifi> {

	public interface OnFuncClickListener {
		void onClickItem(View view, SavedWifi item);

		void onDeleteItem(View view, SavedWifi item);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public SavedWifiAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final SavedWifi wifi,
			FastScrollSectionIndexer indexer, int position) {
		// A recycled row is reused as it is; its title, the delete action's text and visibility,
		// and both listeners are all set again below, so nothing from the row's earlier network is
		// left.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(wifi.ssid);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_action);
		tv_delete.setText(R.string.delete);
		tv_delete.setVisibility(isIsEditing() ? View.VISIBLE : View.GONE);
		// A new listener on each bind captures this call's wifi, so a recycled row reports the
		// network it shows now, not the one it showed before.
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onDeleteItem(v, wifi);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(v, wifi);
				}
			}
		});
		return convertView;
	}
}
