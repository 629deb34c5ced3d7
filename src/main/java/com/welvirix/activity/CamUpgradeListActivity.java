/*
 * Builds its list on every resume from the cameras saved in preferences, so a download or upgrade
 * done elsewhere shows when the user comes back. Each row and each tap go through the same
 * three-way check: the firmware is ready to install, it needs downloading, or it is already up to
 * date. stateOf and onClickCam check these in the same order.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.TaskUtilOriginal;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.model.ModuleInfo;

import java.util.List;

/**
 * The cameras this phone has been joined to, each with its firmware and the newest one the cloud
 * offers for its model: tapping a camera downloads the new firmware, or once it is on the phone
 * starts the upgrade through the camera connection guide. "type" "1" lists only cameras with a
 * newer firmware; "0" or none lists all.
 */
public class CamUpgradeListActivity extends WelvirixOnlineBaseActivity {

	private ArrayAdapter<DeviceInfo> mAdapter;
	private boolean mOnlyUpgradable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any value other than "1", or no extra at all, shows every saved camera.
		mOnlyUpgradable = "1".equals(getIntent().getStringExtra("type"));
		setContentView(R.layout.screens2_activity_title_list);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.fireware_upgrade, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		// The shared runner closes the screen when the left icon is tapped.
		titleBar.setTitleBarRunner(runner);

		mAdapter = new ArrayAdapter<DeviceInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView fills text1 with the item's toString(); both text lines are then
				// overwritten with the name and version, and the firmware state.
				View v = super.getView(position, convertView, parent);
				DeviceInfo dev = getItem(position);
				((TextView) v.findViewById(android.R.id.text1)).setText(dev.getName() + "  " + dev.getVersion());
				((TextView) v.findViewById(android.R.id.text2)).setText(stateOf(dev));
				return v;
			}
		};
		ListView lv = new ListView(this);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClickCam(mAdapter.getItem(position));
			}
		});
		((ViewGroup) findViewById(R.id.screens2_fl_list)).addView(lv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first, so rebuilding on each resume does not add the same cameras again.
		mAdapter.clear();
		List<DeviceInfo> cams = UpdateCheckerNew.getConnectedCamFromPref();
		for (DeviceInfo dev : cams) {
			if (!mOnlyUpgradable || UpdateCheckerNew.isNeedDownloadFireWare(dev)) {
				mAdapter.add(dev);
			}
		}
		TextView tv_header = (TextView) findViewById(R.id.screens2_tv_header);
		tv_header.setText(R.string.screens2_no_camera);
		// The no-camera header appears only when the filtered list is empty.
		tv_header.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private String stateOf(DeviceInfo dev) {
		ModuleInfo latest = UpdateCheckerNew.getLatestFirmwareInfo(dev.getModelName());
		// Ready to install comes first, so a firmware that is already on the phone is not offered
		// for download again; latest is used only by the first two branches.
		if (UpdateCheckerNew.isNeedUpgrade(this, dev)) {
			return getString(R.string.screens2_fw_ready, latest.getVersion());
		} else if (UpdateCheckerNew.isNeedDownloadFireWare(dev)) {
			return getString(R.string.screens2_fw_download, latest.getVersion());
		}
		return getString(R.string.screens2_fw_latest);
	}

	private void onClickCam(DeviceInfo dev) {
		// A downloaded firmware starts the connection guide in upgrade mode, with the camera's
		// name, model and the device itself as extras.
		if (UpdateCheckerNew.isNeedUpgrade(this, dev)) {
			Intent intent = new Intent(getActivity(), WifiDirectTutorialActivity.class);
			intent.putExtra("auto", dev.getName());
			intent.putExtra("auto_model", dev.getModelName());
			intent.putExtra("isupgrade", true);
			intent.putExtra("cloudcamobject", dev);
			startActivity(intent);
		} else if (UpdateCheckerNew.isNeedDownloadFireWare(dev)) {
			ModuleInfo latest = UpdateCheckerNew.getLatestFirmwareInfo(dev.getModelName());
			// The newest firmware for the camera's model is downloaded from its URL under the file
			// name the checker gives, and a hint is shown right away without waiting for the
			// download to finish.
			TaskUtilOriginal.getInstance().downloadFWFile(this, latest.getUrl(),
					UpdateCheckerNew.getDownloadFileName(latest), false);
			AlertDialogHelper.showWelvirixHintDialog(this, R.string.screens2_fw_downloading);
		} else {
			AlertDialogHelper.showWelvirixHintDialog(this, R.string.screens2_fw_latest);
		}
	}
}
