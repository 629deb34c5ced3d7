/*
 * Lists the user's channels. absLoadData fetches them from the cloud controller and passes the
 * whole result to onFetchData. The edit mode flag lives on the adapter.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.ChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Channel;

import java.util.ArrayList;

public class ChannelManageBar extends ListBar<Channel> {
	protected ChannelAdapter mAdapter;

	Context mContext;
	private CloudController mCloud;

	public ChannelManageBar(Context context) {
		super(context, 0);
		mAdapter = new ChannelAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
	}

	@Override
	protected void absLoadData(int from) {
		mCloud.getMyChannels(new CloudController.OnGetMyChannelListener() {

			@Override
			public void onGetMyChannel(int errorCode, ArrayList<Channel> myChannels) {
				// Delivers the whole list at offset 0 with its full size, whatever from is.
				onFetchData(errorCode, myChannels, 0,
						myChannels.size(), null);
			}
		});
	}

	public void setFuncListner(ChannelAdapter.OnFuncClickListener onFuncClickListener) {
		mAdapter.setOnFuncClickListener(onFuncClickListener);
	}

	/**
	 * Writes the flag directly into the adapter and then notifies it, so the rows redraw in the
	 * new mode. isEditing reads the same field.
	 */
	public void setIsEditing(boolean isEditing) {
		mAdapter.mIsEditing = isEditing;
		mAdapter.notifyDataSetChanged();
	}

	public boolean isEditing() {

		return mAdapter.mIsEditing;
	}

}
