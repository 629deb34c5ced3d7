package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drift.driftlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags of a FlowTagLayout, each shown as the text of its item.
 */
public class TagAdapter<T> extends BaseAdapter {

	private final Context mContext;
	private final List<T> mDataList = new ArrayList<T>();

	public TagAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_tag, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(String.valueOf(mDataList.get(position)));
		return convertView;
	}

	/** Shows list instead of the tags shown so far. */
	public void clearAndAddAll(List<T> list) {
		mDataList.clear();
		mDataList.addAll(list);
		notifyDataSetChanged();
	}

	/** Adds list after the tags shown so far. */
	public void onlyAddAll(List<T> list) {
		mDataList.addAll(list);
		notifyDataSetChanged();
	}
}
