/*
 * Backs a grid with the caller's own list, which is stored without a copy and read directly, so
 * changes the caller makes to it show after a redraw. Each cell shows the item's text and a
 * thumbnail from the item's drawable address, or the default thumbnail when the item has none.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.VideoGridViewItem;

import java.util.List;

/**
 * The clips of a quick edit in a grid: each cell shows the clip's snapshot (its drawable
 * address) and length. updateItemView redraws a cell once its snapshot has arrived.
 */
public class VideoAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<VideoGridViewItem> mList;

	public VideoAdapter(Context context, List<VideoGridViewItem> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * The position is not used; the whole grid is redrawn.
	 */
	public void updateItemView(int position) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_clip, parent, false);
		}
		VideoGridViewItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_text)).setText(item.getText());
		convertView.findViewById(R.id.tv_trans).setVisibility(View.GONE);
		ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
		// The else branch resets a recycled cell to the default image, so the cell doesn't keep
		// another clip's thumbnail.
		if (item.getDrawable() != null) {
			WelvirixApp.getInstance().getImageLoader().bind(this, iv_thumb, item.getDrawable(),
					R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
		} else {
			iv_thumb.setImageResource(R.drawable.p_default_thumb);
		}
		return convertView;
	}
}
