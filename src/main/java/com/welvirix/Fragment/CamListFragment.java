/*
 * Shows the cloud camera list inside this tab and sends each tap to one of two places: a cloud
 * camera opens its sync screen, and any other list entry or the add-camera button opens the
 * Wi-Fi-direct join screen. The list bar polls for updates only between onResume and onPause, so a
 * hidden tab does not keep loading.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.welvirix.activity.SyncCamFileActivity;
import com.welvirix.adapter.AbsCamAdapter;
import com.welvirix.bar.CamListBar;
import com.welvirix.model.AbsCamData;
import com.welvirix.util.ActivityUtil;
import com.foreamlib.cloud.model.CloudCamListItem;

/**
 * The camera tab of the main screen: the user's cloud cameras, kept up to date while the tab is
 * shown, and the entry that joins a camera over its Wi-Fi. A cloud camera opens its sync screen.
 */
public class CamListFragment extends Fragment {

	private CamListBar mCamListBar;

	/**
	 * The shot, sync and not-synced icons all lead to the same sync screen for that camera.
	 */
	private final AbsCamAdapter.OnFuncClickListener mOnFuncClick = new AbsCamAdapter.OnFuncClickListener() {

		@Override
		public void onClickShot(View v, CloudCamListItem cloudCamInfo) {
			openCloudCam(cloudCamInfo);
		}

		@Override
		public void onClickSyncIcon(View v, CloudCamListItem cloudCamInfo) {
			openCloudCam(cloudCamInfo);
		}

		@Override
		public void onClickNotSynIcon(View v, CloudCamListItem cloudCamInfo) {
			openCloudCam(cloudCamInfo);
		}

		@Override
		public void onClickItem(View v, AbsCamData cam) {
			// Type 1 marks an entry backed by a cloud camera; every other type is the entry for
			// joining a camera over Wi-Fi.
			if (cam.getType() == 1) {
				openCloudCam(cam.getCloudCam());
			} else {
				ActivityUtil.startWifiDirectActivity(getActivity());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.views_fragment_cam_list, container, false);
		// The bar is built here, and onResume and onPause use it later; the fragment lifecycle
		// creates the view before either of them runs.
		mCamListBar = new CamListBar(getActivity());
		mCamListBar.setFuncListner(mOnFuncClick);
		((ViewGroup) view.findViewById(R.id.views_fl_cam_list)).addView(mCamListBar.getContentView());
		view.findViewById(R.id.views_tv_add_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startWifiDirectActivity(getActivity());
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads everything first, so the list is current at once instead of waiting for the
		// first polling round.
		mCamListBar.refreshAllData();
		mCamListBar.startLoopUpdateList();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the polling started in onResume, so updates do not arrive while the tab is hidden.
		mCamListBar.stopLoopUpdateList();
	}

	private void openCloudCam(CloudCamListItem cam) {
		Intent intent = new Intent(getActivity(), SyncCamFileActivity.class);
		// The sync screen gets the whole camera item under the key "cloudcamobject".
		intent.putExtra("cloudcamobject", cam);
		startActivity(intent);
	}
}
