/*
 * Shows system notification messages in a paged list, fetching them through the net-disk
 * controller. Each result goes to the ListBar base class with the offset of the requested page. A
 * loading row from item_loading_more is supplied as the adapter's load-more view.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.SystemNotificationMessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.StytemNotificationMsg;

import java.util.List;

public class SystemNotificationMsgListBar extends ListBar<StytemNotificationMsg> {

	private static final int PAGE_SIZE = 30;
	NetDiskController mNetdisk;

	protected SystemNotificationMessageAdapter mAdapter;
	private int msgState = 0;

	public SystemNotificationMsgListBar(Context context) {
		super(context, 2);

		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		mAdapter = new SystemNotificationMessageAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}

		});
	}

	public void setPostFuncListner(SystemNotificationMessageAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void cleanListCache() {
		mNetdisk.removeCache(4);
	}

	@Override
	protected void absLoadData(final int position) {

		// Maps a list position to a 1-based page of 30. Position 45 gives page 2, and position 60
		// gives page 3.
		final int page = position / PAGE_SIZE + 1;
		mNetdisk.fetchNotificationListByUser(2, new NetDiskController.OnFetchSysNotificationListListener() {

			@Override
			public void onFetchSysNotificationList(int statusCode, List<StytemNotificationMsg> list, int totalCount) {
				// The offset is the first position of that page, so position 45 reports 30 and
				// position 60 reports 60. totalCount comes straight from the callback.
				onFetchData(statusCode, list, (page - 1) * PAGE_SIZE, totalCount, null);
			}

		});
	}

	private View initLoadingMoreUi(View convertView) {
		if (convertView != null) {
			return convertView;
		}

		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));
		return convertView;
	}

	/**
	 * Only stored here; loading does not read it.
	 */
	public void setMsgState(int msgState) {
		this.msgState = msgState;
	}

	public int getMsgState() {
		return msgState;
	}
}
