/*
 * Shows the sync progress of one cloud camera and lets the user start or stop its auto-sync. The
 * camera passed in the intent is refreshed by polling the cloud camera list: each successful match
 * updates the views and schedules the next poll through mHandler three seconds later. updateView
 * turns the camera's counts, thumbnail and status into the button text and the isSyncing and
 * isCompleted flags, which the click listener then reads. onDestroy sets mDestroyed and clears
 * pending polls so that late callbacks stop the loop.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ImageSlidePanel;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;

import java.util.ArrayList;

public class SyncCamFileActivity extends BaseActivity {

	public static String TAG = "SYNCCAMFILEACTIVITY";

	/**
	 * Message code for the poll. Removing it before each delayed send keeps at most one poll
	 * pending.
	 */
	public static int msg_get_cam_info = 291;

	private ImageSlidePanel image_slide_panel;
	private ViewGroup rl_title_container;
	private TextView tv_sync_count, tv_begin_sync, tv_look_had_upload;

	private TitleBar mTitleBar;

	private CloudCamListItem mCloudCam;

	private CloudController mCloud;

	private ProgressBar pb_sync_status;

	/**
	 * Starts empty, so the first non-null thumbnail URL always triggers a load.
	 */
	private String latestThumbUrl = "";

	private boolean isSyncing = false;

	private boolean isCompleted = false;

	/**
	 * Set in onDestroy and checked in the list callback, so a response arriving after destruction
	 * neither touches the views nor reschedules.
	 */
	private boolean mDestroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_file);
		initView();
		initTitleBar();
		initData();
	}

	private static int default_checked = 1;

	private void initData() {
		mCloud = WelvirixApp.getInstance().getCloudController();

		// May be null, in which case getCamInfo does nothing and no polling ever starts.
		mCloudCam = (CloudCamListItem) getIntent().getSerializableExtra("cloudcamobject");

		getCamInfo();
		if (mCloudCam != null && mCloudCam.getCamera_id() != null) {
			// Records the sync status in preferences under a key suffixed with the camera id.
			PreferenceUtil.putInt(PreferenceUtil.cam_latest_status + mCloudCam.getCamera_id(),
					PreferenceUtil.cam_latest_status_sync);
		}
	}

	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}



	public void getCamInfo() {
		Log.e(TAG, "getCamInfo");
		if (mCloudCam != null) {
			mCloud.camGetCameralist(mCloudCam.getCamera_id(), new CloudController.OnCamGetCameralistListener() {

				@Override
				public void onCamGetCameralist(int result, ArrayList<CloudCamListItem> cloudcamlist) {
					// Only a result of 1 with a camera whose id matches continues the loop; a
					// failure or no match leaves nothing scheduled, so polling stops.
					if (result == 1 && !mDestroyed) {
						for (int i = 0; i < cloudcamlist.size(); i++) {
							CloudCamListItem item = cloudcamlist.get(i);
							if (item.getCamera_id().equals(mCloudCam.getCamera_id())) {
								mCloudCam = item;
								updateView();
								mHandler.removeMessages(msg_get_cam_info);
								mHandler.sendEmptyMessageDelayed(msg_get_cam_info, 3000);
								break;
							}
						}
					}
				}

			});
		}

	}

	public void updateView() {
		// Counts are turned into strings for the format, e.g. finished 3 and total 10 give "3" and
		// "10".
		String has_synced = String.format(getResources().getString(R.string.has_sync_count),
				mCloudCam.getFinished() + "", mCloudCam.getTotal() + "");
		tv_sync_count.setText(has_synced);

		String latestUrl = mCloudCam.getThumbnailUrl();
		// The image panel reloads only when the URL differs from the last one loaded.
		if (latestUrl != null && !latestUrl.equals(latestThumbUrl)) {
			latestThumbUrl = latestUrl;
			image_slide_panel.loadImage(latestUrl, getActivity());
		}

		// status 6: camera is syncing
		if (mCloudCam.getStatus() == 6) {
			isSyncing = true;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(R.string.cam_stop_syncing));
			mTitleBar.hideProgressBar();
			pb_sync_status.setVisibility(View.VISIBLE);
		} else {
			isSyncing = false;
			isCompleted = false;
			tv_begin_sync.setText(getResources().getString(R.string.cam_will_sync));
			pb_sync_status.setVisibility(View.INVISIBLE);
		}

		// This runs after the status branch, so a complete sync overrides the button text even
		// while the status is 6; a total and finished count of 0 each also counts as complete.
		if (mCloudCam.getTotal() == mCloudCam.getFinished()) {
			tv_begin_sync.setText(R.string.cam_sync_finished);
			isCompleted = true;
			mTitleBar.hideProgressBar();
		}
	}

	@Override
	protected void onDestroy() {
		// The flag is set before pending polls are removed, so a request already in flight cannot
		// schedule a new one.
		mDestroyed = true;
		if (mHandler != null) {
			mHandler.removeMessages(msg_get_cam_info);
		}
		super.onDestroy();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msg_get_cam_info) {
				getCamInfo();
			}
		}

	};

	private void initView() {
		image_slide_panel = (ImageSlidePanel) findViewById(R.id.image_slide_panel);
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		tv_sync_count = (TextView) findViewById(R.id.tv_sync_count);
		tv_begin_sync = (TextView) findViewById(R.id.tv_begin_sync);
		tv_look_had_upload = (TextView) findViewById(R.id.tv_look_had_upload);
		pb_sync_status = (ProgressBar) findViewById(R.id.pb_sync_status);
		tv_sync_count.setOnClickListener(mOnclickListener);
		tv_begin_sync.setOnClickListener(mOnclickListener);
		tv_look_had_upload.setOnClickListener(mOnclickListener);

		image_slide_panel.startInAnim();

	}

	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sync_count:

				break;
			case R.id.tv_begin_sync:
				// Once the sync is complete, the button opens MainActivity instead of toggling
				// sync.
				if (isCompleted) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
				} else {
					mTitleBar.showProgressBar();
					// Captured at click time, so the callback acts on what the click requested
					// even if a poll changes isSyncing meanwhile.
					final boolean stopping = isSyncing;
					// -1 stops syncing and 1 starts it. When starting, the title-bar spinner is
					// hidden by updateView once the status reads 6 or the sync is complete.
					mCloud.camSetAutoSyncStatus(mCloudCam.getCamera_id(), stopping ? -1 : 1,
							new CloudController.OnCommonResListener() {

								@Override
								public void onCommonRes(int result) {
									// The spinner is hidden here on failure or after a stop
									// request; a successful start leaves it to updateView.
									if (result != 1 || stopping) {
										mTitleBar.hideProgressBar();
									}
									if (result != 1) {
										AlertDialogHelper.showCloudError(getActivity(), result);
									}
								}
							});
				}
				break;
			case R.id.tv_look_had_upload:
				// 刷新文件列表
				WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	};

	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.synced_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int n) {
			// Index 0 closes the screen with the slide-out animation; index 1 and any other index
			// do nothing.
			switch (n) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			case 1:
				break;
			default:
				break;
			}

		}
	};

}
