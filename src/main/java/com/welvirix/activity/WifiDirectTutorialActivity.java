package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiDirectTutorial;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Guide that joins the phone to a camera's Wi-Fi and then opens the camera: the camera home
 * (WifiDirectHomeAllNewActivity for the cameras whose network name has a "-" and talk the
 * RemoteCam session, WifiDirectHomeOldFirmwareActivity for the others), or with "isupgrade" its
 * firmware upgrade; the title's right button opens the camera help (CamSettingActivity). The
 * networks offered are those of the model asked for ("auto_model", or the
 * name prefix picked in SelectCameraModelActivity, the guide's next step), else every camera
 * network.
 */
public class WifiDirectTutorialActivity extends BaseActivity {

	private String mSsidPrefix;
	private boolean mIsUpgrade;
	private boolean mEntered;
	private TextView tv_header;
	private ArrayAdapter<String> mAdapter;
	private final List<ScanResult> mCams = new ArrayList<ScanResult>();
	private WifiManager mWifiManager;
	private final NetworkController mNetCtrl = new NetworkController();

	private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showScanResults();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsUpgrade = getIntent().getBooleanExtra("isupgrade", false);
		mSsidPrefix = getIntent().getStringExtra("auto_model");
		if (mSsidPrefix == null) {
			mSsidPrefix = WelvirixApp.getInstance().getManualSSID();
			WelvirixApp.getInstance().setManualSSID(null);
		}
		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		setContentView(R.layout.screens2_activity_wifidirect_tutorial);

		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.screens2_tutorial_title, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightText(R.string.screens2_help);
		titleBar.setTitleBarRunner(new TitleBar.TitleFunctionRunner() {
			@Override
			public void clickFunc(View v, int id) {
				if (id == 0) {
					finish();
				} else if (id == 2) {
					// camera help: videos, tutorials, the camera networks around
					startActivity(new Intent(getActivity(), CamSettingActivity.class));
				}
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.screens2_fl_tutorial, new FragmentWifiDirectTutorial(this)).commit();

		tv_header = (TextView) findViewById(R.id.screens2_tv_header);
		tv_header.setText(mIsUpgrade ? getString(R.string.screens2_tutorial_upgrade, getIntent().getStringExtra("auto"))
				: getString(R.string.screens2_tutorial_searching));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv = (ListView) findViewById(R.id.screens2_lv_list);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				connect(mCams.get(position));
			}
		});
		// the next step of the guide: the model, whose network name the list then looks for
		View bt_model = findViewById(R.id.screens2_bt_model);
		bt_model.setVisibility(mSsidPrefix == null ? View.VISIBLE : View.GONE);
		bt_model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SelectCameraModelActivity.class));
				finish();
			}
		});
		findViewById(R.id.screens2_bt_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (enterIfOnCamera()) {
			return;
		}
		// the user may join the camera in the phone's settings instead
		mNetCtrl.registerMessageDetection(getApplicationContext(), new NetworkController.OnNetworkStateChangeListener() {
			@Override
			public void onNetworkChange(NetworkStatus status) {
				enterIfOnCamera();
			}
		});
		registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		showScanResults();
		mWifiManager.startScan();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mNetCtrl.unRegisterMessageDetection(getApplicationContext());
		try {
			unregisterReceiver(mScanReceiver);
		} catch (IllegalArgumentException e) {
			// not registered: onResume went straight on to the camera
		}
	}

	private boolean isWantedCam(String ssid) {
		if (ssid == null) {
			return false;
		}
		ssid = ssid.replace("\"", "");
		return mSsidPrefix == null ? StringUtil2.isWelvirixCamSSid(ssid)
				: ssid.toLowerCase(Locale.US).startsWith(mSsidPrefix.toLowerCase(Locale.US));
	}

	private void showScanResults() {
		mCams.clear();
		mAdapter.clear();
		List<ScanResult> results = mWifiManager.getScanResults();
		if (results != null) {
			for (ScanResult r : results) {
				if (isWantedCam(r.SSID)) {
					mCams.add(r);
					mAdapter.add(r.SSID);
				}
			}
		}
		if (!mIsUpgrade) {
			tv_header.setText(mCams.isEmpty() ? R.string.screens2_tutorial_searching : R.string.screens2_tutorial_found);
		}
	}

	private void connect(final ScanResult cam) {
		final ConnectCamUtil util = new ConnectCamUtil(this, mNetCtrl, cam);
		util.setStatusLs(new ConnectCamUtil.OnStatusRes() {
			@Override
			public void onSuccess() {
				util.closeLoadingDialog();
				enterIfOnCamera();
			}

			@Override
			public void onFailed() {
				util.closeLoadingDialog();
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.screens2_connect_fail);
			}
		});
	}

	/** Opens the camera when the phone is on a wanted camera's Wi-Fi now. */
	private boolean enterIfOnCamera() {
		String ssid = NetworkUtil2.getCurrentWifiSSID(this);
		if (mEntered || !isWantedCam(ssid)) {
			return false;
		}
		mEntered = true;
		ssid = ssid.replace("\"", "");
		WelvirixApp app = WelvirixApp.getInstance();
		// the camera session is made for the camera joined now
		app.setRemoteCam(new RemoteCam(app, ssid));
		// the receiver of the connection before would keep its events from the screen opened now
		RemoteCamReceiver.setmInstance(null);
		Class<?> next;
		if (mIsUpgrade) {
			next = CamFirmwareUpgradeActivity.class;
		} else if (ssid.contains("-")) {
			next = WifiDirectHomeAllNewActivity.class;
		} else {
			next = WifiDirectHomeOldFirmwareActivity.class;
		}
		startActivity(new Intent(this, next));
		overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		finish();
		return true;
	}
}
