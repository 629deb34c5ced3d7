/*
 * Shows the user's channels in a list, loading them through the cloud controller and passing each
 * result to the ListBar base class. An editing flag on the adapter switches the rows between
 * modes.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.SelectChannelAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Channel;

import java.util.ArrayList;

public class SelectChannelBar extends ListBar<Channel> {

	protected SelectChannelAdapter mAdapter;
	private CloudController mCloud;

	public SelectChannelBar(Context context) {
		super(context, 0);
		mAdapter = new SelectChannelAdapter(context);
		setListAdapter(mAdapter);
		mContext = context;
		mCloud = WelvirixApp.getInstance().getCloudController();
	}

	@Override
	protected void absLoadData(final int position) {

		mCloud.getMyChannels(onFetchListener);

	}

	public void setFuncListner(SelectChannelAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void setIsEditing(boolean bEditing) {
		mAdapter.mIsEditing = bEditing;
		// Rows are redrawn so they pick up the new editing flag at once.
		mAdapter.notifyDataSetChanged();
	}

	public boolean isEditing() {
		return mAdapter.mIsEditing;
	}

	CloudController.OnGetMyChannelListener onFetchListener = new CloudController.OnGetMyChannelListener() {
		
		@Override
		public void onGetMyChannel(int statusCode, ArrayList<Channel> data) {
			onFetchData(statusCode, data, 0, 10, null);
			
		}
	};
}
