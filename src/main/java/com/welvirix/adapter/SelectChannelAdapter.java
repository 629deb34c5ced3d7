package com.welvirix.adapter;

import android.content.Context;
import android.view.View;

import com.foreamlib.cloud.model.Channel;

/**
 * The user's channels to pick one from: a tap marks that channel and tells the listener.
 */
public class SelectChannelAdapter extends ChannelAdapter {

	public interface OnFuncClickListener extends ChannelAdapter.OnFuncClickListener {
	}

	private int mSelectedId = -1;

	public SelectChannelAdapter(Context context) {
		super(context);
	}

	@Override
	protected boolean isChecked(Channel channel) {
		return channel.getId() == mSelectedId;
	}

	@Override
	protected void onClickChannel(View v, Channel channel) {
		mSelectedId = channel.getId();
		notifyDataSetChanged();
		super.onClickChannel(v, channel);
	}
}
