/*
 * Grid adapter that shows theme records as a thumbnail and a name, with select and play taps
 * forwarded to a listener. The ArrayList given at construction is both this class's data and the
 * list handed to ArrayAdapter, so refreshData, setData and changeData change what the grid shows.
 * None of them calls notifyDataSetChanged, so the grid redraws only when the caller does.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.netdisk.model.ThemeInfo;

import java.util.ArrayList;

public class ThemeGridViewAdpter extends ArrayAdapter<ThemeInfo> {

	private Context context;
	private int layoutResourceId;

	/**
	 * Replaced by the constructor argument, so the adapter reads and changes the caller's list.
	 */
	private ArrayList<ThemeInfo> data = new ArrayList<ThemeInfo>();
	private ImageLoader imageloader;

	private OnFuncClickListener mOnFuncClickListener;

	public ThemeGridViewAdpter(Context context, int layoutResourceId, ArrayList<ThemeInfo> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		imageloader = WelvirixApp.getInstance().getImageLoader();
	}

	/**
	 * Appends to the existing list; it does not replace it.
	 */
	public void refreshData(ArrayList<ThemeInfo> data) {
		this.data.addAll(data);
	}

	public void setOnFuncClickListener(OnFuncClickListener Listener) {
		this.mOnFuncClickListener = Listener;
	}

	/**
	 * Copies the input first so that passing the adapter's own list does not leave it empty after
	 * clear().
	 */
	public void setData(ArrayList<ThemeInfo> data) {
		ArrayList<ThemeInfo> items = new ArrayList<ThemeInfo>(data);
		this.data.clear();
		this.data.addAll(items);
	}

	/**
	 * Drops the first theme; on an empty list ArrayList.remove(0) throws
	 * IndexOutOfBoundsException.
	 */
	public void changeData() {
		data.remove(0);

	}

	/**
	 * The context must be an Activity, because the inflater is taken from it by a cast.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();

			holder.topView = (ImageView) row.findViewById(R.id.iv_top);

			holder.thumb = (ImageView) row.findViewById(R.id.iv_thumb);

			holder.themeName = (TextView) row.findViewById(R.id.tv_theme_name);

			holder.playImage = (ImageView) row.findViewById(R.id.iv_play);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		final ThemeInfo item = data.get(position);

		// Click listeners are reset on each call so they refer to the theme at this position, not
		// the one a recycled row showed before.
		holder.topView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onSelect(v, item);
				}
			}
		});

		holder.playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickToPlay(v, item);
				}
			}
		});

		holder.themeName.setText(item.getName());

		// The default thumbnail background stays behind the image that bind loads; name plus id
		// plus "..png" is the cache key.
		holder.thumb.setBackgroundResource(R.drawable.p_default_thumb);
		imageloader.bind(this, holder.thumb, item.getThumb(), R.drawable.shape_rect_trans0, -1, -1,
				item.getName() + item.getId() + "..png", false, true);

		return row;
	}

	static class ViewHolder {
		ImageView thumb;
		ImageView topView;
		ImageView playImage;
		TextView themeName;
	}

	public interface OnFuncClickListener {
		public void onSelect(View v, ThemeInfo item);

		public void onClickToPlay(View v, ThemeInfo item);
	}

}
