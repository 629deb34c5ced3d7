/*
 * Lists the user's cloud cameras, keeping those whose status is not 0, and refreshes the list on a
 * timer. Each finished camera-list fetch schedules MSG_UPDATE_LIST after the current interval.
 * handleMessage calls refreshAllData for that message only while mLoopUpdate is true. Anonymous
 * users get an empty list with no fetch and no timer.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.CouldCamAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;

import java.util.ArrayList;

public class SettingOptionsBar extends ListBar<CloudCamListItem> implements HandlerInWeakRef.HandleMessageListener {
	private static final int MSG_UPDATE_LIST = 1;
	private static final int PAGE_SIZE = 30;

	/**
	 * Refresh intervals in milliseconds, as passed to sendEmptyMessageDelayed.
	 */
	public static final int LONG_INTENAL = 30000;
	public static final int SHORT_INTENAL = 5000;
	public static final int AFTER_CHANGE_STATUS_INTERNAL = 15000;

	private int mIntenal = LONG_INTENAL;

	public boolean mLoopUpdate = true;
	private final MyHandler mHandler = new MyHandler(this);

	CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	protected CouldCamAdapter mAdapter;

	public SettingOptionsBar(Activity context) {
		super(context, 0);
		mAdapter = new CouldCamAdapter(context);
		setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	public void startLoopUpdateList() {
		mLoopUpdate = true;
		updateCamList(mIntenal);
	}

	public void stopLoopUpdateList() {
		// Only clears the flag. A message already queued still arrives but causes no refresh.
		mLoopUpdate = false;
	}

	public void setQuickUpdateList() {
		// Takes effect the next time an update is scheduled; a message already queued keeps its
		// old delay.
		mIntenal = SHORT_INTENAL;
	}

	public void setLongUpdateList() {
		mIntenal = LONG_INTENAL;

	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_LIST:
			if (mLoopUpdate) {
				refreshAllData();
			}
			break;
		}
	}

	public void setFuncListner(CouldCamAdapter.OnFuncClickListener listener) {
		mAdapter.setOnFuncClickListener(listener);
	}

	public void cleanListCache() {
		mCloud.removeCache(521);
	}

	public void setOnFindNewFirmwareListener(CouldCamAdapter.OnFindNewFirmwareListener listener) {
		mAdapter.setOnFindNewFirmwareListener(listener);
	}

	@Override
	protected void absLoadData(final int position) {

		if (!mCloud.getLoginInfo().getUsername().equals("anonymous")) {
			mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int statusCode, ArrayList<CloudCamListItem> lstCams) {

					ArrayList<CloudCamListItem> camlist = new ArrayList<CloudCamListItem>();
					// Status 1 is treated as success. On any other status the list handed on is
					// empty.
					if (statusCode == 1) {
						for (int i = 0; i < lstCams.size(); i++) {
							CloudCamListItem cam = lstCams.get(i);
							if (cam.getStatus() != 0) {
								camlist.add(cam);
							}
						}
					}
					// The total passed is the filtered count, so cameras with status 0 are not
					// counted.
					onFetchData(statusCode, camlist, 0, camlist.size(), null);
					// Scheduled after every fetch, whatever its status, so polling continues after
					// a failed load.
					updateCamList(mIntenal);
				}
			});
		} else {
			onFetchData(1, new ArrayList<CloudCamListItem>(), 0, 0, null);
		}
	}

	public void updateCamList(int delay) {
		// Dropping pending messages first keeps at most one update queued. Repeated calls restart
		// the delay instead of stacking refreshes.
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, delay);
	}

	private View initLoadingMoreUi(View convertView) {
		// A recycled view already has its text set, so it is returned unchanged.
		if (convertView != null) {
			return convertView;
		}

		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
		TextView tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
		tv_loading_more.setText(mContext.getString(R.string.loading));
		return convertView;
	}

	/**
	 * Being static, it holds no implicit reference to the bar. The bar is passed in as its message
	 * listener.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandlerInWeakRef.HandleMessageListener ctx) {
			super(ctx);
		}

	}
}
