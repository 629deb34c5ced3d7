/*
 * Builds the row of each channel for the paged base list: its name, a check mark and a delete
 * text. The delete text shows when either this class's public mIsEditing or the base's editing
 * flag is on. Tapping it reports the channel as a delete, and tapping elsewhere on the row goes
 * through onClickChannel, which subclasses can override along with isChecked to mark picked rows.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.cloud.model.Channel;

/**
 * The user's channels by name. While mIsEditing or setIsEditing(true) holds, each row shows a
 * delete button.
 */
public class ChannelAdapter extends BaseFunctionAdapter<Channel> {

	public interface OnFuncClickListener {
		void onClickItem(View v, Channel channel);

		void onClickDelete(View v, Channel channel);
	}

	/**
	 * This is kept apart from the base class's editing flag, and either one turns the delete
	 * buttons on.
	 */
	public boolean mIsEditing = false;
	protected final Context mContext;
	protected OnFuncClickListener mOnFuncClickListener;

	public ChannelAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	/** Whether the row shows as picked; plain channel lists pick none. */
	protected boolean isChecked(Channel channel) {
		return false;
	}

	protected void onClickChannel(View v, Channel channel) {
		if (mOnFuncClickListener != null) {
			mOnFuncClickListener.onClickItem(v, channel);
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Channel channel,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			// Recycled rows keep their layout, and every field below is set again on each call, so
			// nothing from an earlier channel stays.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_title);
		ImageView iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_action);
		tv_delete.setText(R.string.delete);
		tv_name.setText(channel.getName());
		iv_checked.setVisibility(isChecked(channel) ? View.VISIBLE : View.GONE);
		tv_delete.setVisibility(mIsEditing || isIsEditing() ? View.VISIBLE : View.GONE);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickDelete(v, channel);
				}
			}
		});
		// Row taps go through the overridable onClickChannel, not straight to the listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickChannel(v, channel);
			}
		});
		return convertView;
	}
}
