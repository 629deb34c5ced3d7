/*
 * Shows the signed-in user's cloud camera list and polls it again on a timer. absLoadData requests
 * the list from the cloud controller. Its callback reports each camera's state to an optional
 * iGetCamState listener, broadcasts the online and total counts, replaces the cached list and
 * hands it to onFetchData. The callback then schedules the next tick through updateCamList. A tick
 * calls refreshAllData only while mLoopUpdate is true, and interval changes take effect at the
 * next scheduling.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.AbsCamAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.AbsCamData;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.List;

public class CamListBar extends ListBar<AbsCamData> implements
		HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "CamListBar";
	private static final int MSG_UPDATE_LIST = 1;
	/**
	 * Poll delays in milliseconds: 15 s for the long mode and 5 s for the quick mode.
	 */
	public static final int LONG_INTENAL = 15000;
	public static final int SHORT_INTENAL = 5000;
	public static final int AFTER_CHANGE_STATUS_INTERNAL = 15000;
	private static final int PAGE_SIZE = 30;

	/**
	 * The delay in use, read each time updateCamList is scheduled. It starts equal to
	 * SHORT_INTENAL.
	 */
	private int mIntenal = 5000;
	public boolean mLoopUpdate = true;

	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener obj) {
			super(obj);
		}
	}

	private final MyHandler mHandler;

	CloudController mCloud;

	protected AbsCamAdapter mAdapter;

	public CamListBar(Activity activity) {
		super(activity, 0);
		// This bar is passed as the listener, so the delayed messages come back to handleMessage.
		mHandler = new MyHandler(this);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mAdapter = new AbsCamAdapter(activity);
		setListAdapter(mAdapter);
		// The adapter delegates its loading-more row to initLoadingMoreUi.
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView,
					ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	public void startLoopUpdateList() {
		Log.e(TAG, "startLoopUpdateList");
		// The flag is set before scheduling so that handleMessage does not drop the first tick.
		mLoopUpdate = true;
		updateCamList(mIntenal);
	}

	public void stopLoopUpdateList() {
		Log.e(TAG, "stopLoopUpdateList");
		// The pending message stays queued, but handleMessage ignores it. No refresh then runs,
		// nothing reschedules, and the loop ends.
		mLoopUpdate = false;
	}

	public void setQuickUpdateList() {
		mIntenal = SHORT_INTENAL;
	}

	public void setLongUpdateList() {
		mIntenal = LONG_INTENAL;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_UPDATE_LIST && mLoopUpdate) {
			refreshAllData();
		}
	}

	public void setFuncListner(AbsCamAdapter.OnFuncClickListener onFuncClickListener) {
		mAdapter.setOnFuncClickListener(onFuncClickListener);
	}

	private List<AbsCamData> mCloudCams;

	/**
	 * Returns a new list each time. Before the first fetch it returns an empty list.
	 */
	private List<AbsCamData> getAbsCamList() {
		List<AbsCamData> results = new ArrayList<AbsCamData>();
		if (mCloudCams != null) {
			results.addAll(mCloudCams);
		}
		return results;
	}

	public void cleanListCache() {
		mCloud.removeCache(521);
	}

	public void setOnFindNewFirmwareListener(
			AbsCamAdapter.OnFindNewFirmwareListener onFindNewFirmwareListener) {
		mAdapter.setOnFindNewFirmwareListener(onFindNewFirmwareListener);
	}

	@Override
	protected void absLoadData(int from) {
		// Sign-in is judged by the username being anything other than "anonymous". An anonymous
		// user gets an empty list without a cloud call and without a reschedule.
		final boolean isLogin = !mCloud.getLoginInfo().getUsername()
				.equals("anonymous");

		if (isLogin) {
			mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener() {

				@Override
				public void onCamGetCameralist(int errorCode,
						ArrayList<CloudCamListItem> camList) {
					List<AbsCamData> absCams = new ArrayList<AbsCamData>();
					// An errorCode of 1 counts as success. On any other code absCams stays empty,
					// so the list is emptied but polling is still rescheduled.
					if (errorCode == 1) {
						int onLineCount = 0;
						for (int i = 0; i < camList.size(); i++) {
							CloudCamListItem cam = camList.get(i);
							getCamState(cam);

							// Any nonzero status counts as online. For example, statuses 2, 0 and
							// 1 broadcast 2 online out of 3 total.
							if (cam.getStatus() != 0) {
								onLineCount++;
								checkUpgradeVersion(cam);
							}

							AbsCamData data = new AbsCamData(1, cam);
							absCams.add(data);
						}

						Intent intent = new Intent("ACTION_NEW_ONLINE_CAM");
						intent.putExtra("EXTRA_NEW_ONLINE_CAM_VALUE",
								onLineCount);
						WelvirixApp.getInstance().sendBroadcast(intent);

						int totalCount = camList.size();
						Intent allCamCountIntent = new Intent("ACTION_ALL_CAM_COUNT");
						allCamCountIntent.putExtra("EXTRA_ALL_CAM_COUNT_VALUE",
								totalCount);
						WelvirixApp.getInstance().sendBroadcast(allCamCountIntent);
					}

					// clearData runs before onFetchData, so the list is replaced from offset 0
					// instead of appended.
					mCloudCams = absCams;
					List<AbsCamData> total = getAbsCamList();

					clearData();

					onFetchData(errorCode, total, 0, total.size(), null);
					updateCamList(mIntenal);
				}
			});
		} else {
			clearData();
			List<AbsCamData> total = getAbsCamList();
			onFetchData(1, total, 0, total.size(), null);
		}
	}

	public void updateCamList(int intenal) {
		// Removing any queued message first keeps at most one refresh pending, so a start call and
		// a fetch callback cannot stack timers.
		mHandler.removeMessages(MSG_UPDATE_LIST);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LIST, intenal);
	}

	private View initLoadingMoreUi(View view) {
		// A recycled view is returned as is. The loading text is set only when the view is first
		// inflated.
		if (view != null) {
			return view;
		}

		view = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);

		TextView tv_loading_more = ((TextView) view
				.findViewById(R.id.tv_loading_more));

		tv_loading_more.setText(mContext.getString(R.string.loading));

		return view;
	}

	private iGetCamState mGetCamState;

	public interface iGetCamState {
		void camState(int state, CloudCamListItem cam);
	}

	public void setGetCamStateListener(iGetCamState listener) {
		mGetCamState = listener;
	}

	// Maps the camera's status and file sync value to a state code for the listener
	private void getCamState(CloudCamListItem cam) {
		if (mGetCamState == null) {
			return;
		}

		// Status 2 maps to 1, status 0 to -1 and status 1 to 0. Statuses 3 and 6 map by file_sync:
		// -2, -1 and 2 give 0, while 0 and 1 give 2. Any other status or sync value reports
		// nothing.
		if (cam.getStatus() == 2) {
			if (mGetCamState != null) {
				mGetCamState.camState(1, cam);
			}
		} else if (cam.getStatus() == 0) {
			if (mGetCamState != null) {
				mGetCamState.camState(-1, cam);
			}
		} else if (cam.getStatus() == 1) {
			if (mGetCamState != null) {
				mGetCamState.camState(0, cam);
			}
		} else if (cam.getStatus() == 6 || cam.getStatus() == 3) {
			switch (cam.getFile_sync()) {
			case -2:
				if (mGetCamState != null) {
					mGetCamState.camState(0, cam);
				}
				break;
			case -1:
				if (mGetCamState != null) {
					mGetCamState.camState(0, cam);
				}
				break;
			case 0:
				if (cam.getStatus() == 3) {
					if (mGetCamState != null) {
						mGetCamState.camState(2, cam);
					}
				} else {
					if (mGetCamState != null) {
						mGetCamState.camState(2, cam);

					}
				}
				break;
			case 1:
				if (mGetCamState != null) {
					mGetCamState.camState(2, cam);
				}
				mContext.getString(R.string.cam_description_hint);
				break;
			case 2:
				if (mGetCamState != null) {
					mGetCamState.camState(0, cam);
				}
				break;
			}
		}
	}

	private void checkUpgradeVersion(CloudCamListItem cam) {
	}
}
