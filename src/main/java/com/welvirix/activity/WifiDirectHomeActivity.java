/*
 * Serves as the home screen for a phone connected straight to a camera's own Wi‑Fi, offering three
 * entry tiles for preview, files and settings. onCreate builds the views, leaves the tiles
 * disabled, creates a BossController and sends setGenDate. The camera's reply reaches
 * mMWReceiverAdapter.onSetGenDate, which calls initDirectCamInfo to fetch the DeviceInfo that most
 * later steps read through mDeviceInfo. When that fetch succeeds, the tiles are enabled, the
 * firmware-upgrade prompt and registration checks run, and DLNA is switched on once per camera
 * serial. The back key and title-bar slot 2 open the same dialog, which offers system Wi‑Fi
 * settings or a camera Wi‑Fi mode switch.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.CamInfoBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.WifiDirectBar;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.QuickAction;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.CloudRegInfo;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import com.foreamlib.util.ApiCompatible;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.DownloadManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener for the three tiles and as the HandleMessageListener that
 * mHandler forwards messages to, so every camera reply and UI event is handled on this instance.
 */
public class WifiDirectHomeActivity extends WifiDirectBaseActivity implements
		View.OnClickListener, HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "WifiDirectHome2Activity";
	protected ViewGroup mBarView;
	protected ViewGroup mContentView;
	private CamInfoBar.OnClickFunc onClickCamInfoFunc = new CamInfoBar.OnClickFunc() {

		@Override
		public void onClickAll(View v) {

		}

		@Override
		public void onClickVideo(View v) {
		}

		@Override
		public void onClickPhoto(View v) {
		}

		@Override
		public void onClickBroadcast(View v) {
		}

		@Override
		public void onClickShot(View v) {
			// Opens the shoot screen without the EXTRA_DIRECTCAM_INFO_OBJECT extra that the
			// preview tile in onClick attaches.
			Intent intent = new Intent(getActivity(),
					WifiDirectShootActivity.class);
			startActivity(intent);
		}

		@Override
		public void onClickExpand() {
		}
	};
	/**
	 * Set true in onCreate and cleared the first time a registration error dialog is built, so
	 * that dialog appears at most once per activity instance however often registration info is
	 * fetched.
	 */
	private boolean bShowCamLoginFailWarnning;
	private TitleBar mTitleBar;

	// title container in contentview
	ViewGroup rl_title_container;
	// content container in contentview
	private ViewGroup ll_content_container;

	// bottom bar container in BarView
	private ViewGroup wifi_direct_home_container;
	// bottom bar
	WifiDirectBar mWifiDirectBar;

	// contentView of activity
	private ViewGroup rl_preview, rl_files, rl_settings;

	// contentView of activity
	private ImageView iv_preview, iv_files, iv_settings;

	private TextView tv_preview;

	private ImageView iv_preview_bg;

	private ImageView iv_setting_bg;

	private DeviceInfo mDeviceInfo;

	private List<HTMLFile> deletingList;

	private DownloadManager downloadManager;

	/**
	 * Counts taps on title-bar slot 1; the debug dialog opens on the fifth tap and the count
	 * restarts from zero.
	 */
	private int click_cnt = 0;

	boolean hasMeasure = false; // measure只触发一次的标志

	/**
	 * Loaded from the "PopupDirectCamInfo" preference in onCreate and rewritten by the debug
	 * dialog; when true, a successful camera-info reply pops up the device details.
	 */
	boolean isPopupDevInfo = false;

	private boolean mIsClickBackOnce;

	private boolean test = true;

	/**
	 * Message codes for handleMessage; stopLoopCameraUpdateStatus removes any queued
	 * MSG_GET_CAMERA_UPDATE_STATUS so no status poll fires while paused.
	 */
	private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0;
	private static final int MSG_UPGRADE_SUCCESS = 1;
	private static final int MSG_UPGRADE_FAIL = 2;
	private WelvirixLoadingDialog mDialog;
	/**
	 * Wraps this activity as a listener through HandlerInWeakRef, and delivered messages end up in
	 * handleMessage below.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Created in onCreate with mMWReceiverAdapter; every camera command here, including the ones
	 * in dialog callbacks, goes through this controller.
	 */
	private BossController mBoss;
	/**
	 * Overwritten by mOnGetUpdateStatusListener only on a successful reply, so -1 and null mean no
	 * status has been received yet.
	 */
	private int mRecStatus = -1;
	private Date mLastUpdate = null;

	/**
	 * Rebuilt on each initDirectCamInfo call with the user id from the cloud controller's login
	 * info.
	 */
	private SavedWiFiData mSaveWifiData;

	WelvirixLoadingDialog deletingdlg;

	/**
	 * Both values are recomputed on every window focus change; see onWindowFocusChanged for how
	 * they are derived.
	 */
	int contentHeight;

	int statusBarHeight;

	/**
	 * Dispatches title-bar taps by slot index: slot 1 counts toward the hidden debug dialog, slot
	 * 2 opens the leave dialog that the back key also shows; other indexes do nothing.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int index) {
			switch (index) {
			case 1:
			{
				++click_cnt;
				if (click_cnt >= 5) {
					popupDebugDialog();
					click_cnt = 0;
				}
			}
				break;

			case 2:
			{
				WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
						getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);

				// If mDeviceInfo is still null (camera info not yet received), the switch button's
				// visibility is left at whatever the dialog sets by default.
				if (mDeviceInfo != null) {

					String val = mDeviceInfo.getModelName();

					// For the three model names listed the camera-mode switch button is hidden,
					// leaving only the Wi‑Fi settings choice.
					if (val.equals("Compass") || val.equals("CompassB")
							|| val.equals("X1")) {

						dialog.setSwitchBtnVis(View.GONE);
					} else {
						dialog.setSwitchBtnVis(View.VISIBLE);
					}
				}

				dialog.setData(R.drawable.p_icon_warning, getResources()
						.getString(R.string.no_comment), -1, -1,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The confirm button sends the user to system Wi‑Fi settings; the
								// switch button asks the camera to change to Wi‑Fi mode 1 and then
								// reconnects. Both paths call setAutoRestartIfDisconnect(true)
								// first, and the switch callback reconnects whether or not success
								// is true.
								if (which == R.id.tv_comfirm_btn) {

									setAutoRestartIfDisconnect(true);
									startActivity(new Intent(
											Settings.ACTION_WIFI_SETTINGS));
								} else if (which == R.id.tv_switch_button) {
									mBoss.switchWifiMode(
											1,
											new BossListener.OnSwitchWifiModeListener() {
												@Override
												public void onSwitchWifiMode(
														boolean success) {
													setAutoRestartIfDisconnect(true);
													ActivityUtil
															.connectAppositeWifi(
																	WifiDirectHomeActivity.this,
																	NetworkUtil2
																			.getCurrentWifiSSID(WifiDirectHomeActivity.this));
												}
											});
								}
							}
						});
				dialog.show();
			}
				break;
			}
		}
	};

	/**
	 * Maps QuickAction ids to the FILTER_MENU_* constants declared further down; an id not among
	 * them is ignored.
	 */
	private QuickAction.OnActionItemClickListener onFileterMenuClick = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			switch (actionId) {
			case FILTER_MENU_REG_CAM: {
				gotoRegCam();
			}
				break;
			case FILTER_MENU_EXIT: {
				// Reconnects the phone using the current SSID before starting WelcomeActivity,
				// then finishes so this screen is not left on the back stack.
				ActivityUtil.connectAppositeWifi(WifiDirectHomeActivity.this,
						NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeActivity.this));
				Intent intent = new Intent(WifiDirectHomeActivity.this,
						WelcomeActivity.class);
				startActivity(intent);
				finish();
			}
				break;

			case FILTER_MENU_CAM_SETTING: {
				Activity activity = getActivity();
				Intent intent = new Intent(activity,
						WifiDirectCamSettingActivity.class);
				// Passes the last DeviceInfo received, which may be null if camera info has not
				// arrived yet.
				intent.putExtra(
						"EXTRA_DIRECTCAM_INFO_OBJECT",
						mDeviceInfo);
				startActivity(intent);
			}
				break;
			}
		}
	};

	@Override
	public void handleMessage(Message msg) {
		// Runs on the handler's thread. The status code issues a camera query whose reply lands in
		// mOnGetUpdateStatusListener; both upgrade codes just close mDialog.
		switch (msg.what) {
		case MSG_GET_CAMERA_UPDATE_STATUS: {
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
		}
			break;
		case MSG_UPGRADE_SUCCESS: {
			mDialog.dismiss();
		}
			break;
		case MSG_UPGRADE_FAIL: {
			mDialog.dismiss();
		}
			break;
		}
	}

	/**
	 * Adds nothing to HandlerInWeakRef; it exists so the handler can be a static nested class
	 * bound to its listener by the constructor.
	 */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandlerInWeakRef.HandleMessageListener l) {
			super(l);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Example: a 1920 px display with a status bar top of 72 and a title container measured at
		// 168 gives contentHeight 1920 − 72 − 168 = 1680.
		super.onWindowFocusChanged(hasFocus);
		// fit the content area to the screen height below the status bar and title
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		statusBarHeight = frame.top;
		int heightTotal = getWindowManager().getDefaultDisplay().getHeight();
		contentHeight = heightTotal - statusBarHeight
				- rl_title_container.getMeasuredHeight();
		// A non-positive result, e.g. before the title has been measured, is skipped, and once
		// hasMeasure is set later focus changes no longer resize the container.
		if (contentHeight > 0) {
			if (!hasMeasure) {
				hasMeasure = true; // 此标志只执行一次
				ll_content_container.getLayoutParams().height = contentHeight;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: mContentView and rl_title_container must exist before initTitleBar,
		// and mBoss must exist before setGenDate starts the camera-info chain.
		super.onCreate(savedInstanceState);
		// Turns off the app-wide nearby-camera search flag and records that the first-login choice
		// has been passed.
		WelvirixApp.getInstance().setEnableFindNearbyCam(false);
		isPopupDevInfo = PreferenceUtil.getBoolean(
				"PopupDirectCamInfo", false);
		PreferenceUtil.putBoolean("FirstLoginInSelectSocialOrWifiDirect", false);
		bShowCamLoginFailWarnning = true;
		mContentView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.activity_wifidirect_home2, null);

		// 内容变化区域容器
		ll_content_container = (ViewGroup) mContentView
				.findViewById(R.id.ll_content_container);

		tv_preview = (TextView) mContentView.findViewById(R.id.tv_preview);
		tv_preview.setText(R.string.camera);
		rl_preview = (ViewGroup) mContentView.findViewById(R.id.rl_preview);
		rl_files = (ViewGroup) mContentView.findViewById(R.id.rl_files);
		rl_settings = (ViewGroup) mContentView.findViewById(R.id.rl_settings);
		iv_preview = (ImageView) mContentView.findViewById(R.id.iv_preview);
		iv_files = (ImageView) mContentView.findViewById(R.id.iv_files);
		iv_settings = (ImageView) mContentView.findViewById(R.id.iv_settings);
		iv_preview_bg = (ImageView) mContentView
				.findViewById(R.id.iv_preview_bg);
		iv_setting_bg = (ImageView) mContentView
				.findViewById(R.id.iv_setting_bg);
		rl_title_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_title_container);
		// title bar in contentview
		initTitleBar(rl_title_container);
		// bottom bar in barview
		mBarView = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.bar_wifidirecthome, null);
		wifi_direct_home_container = (ViewGroup) mBarView
				.findViewById(R.id.wifi_direct_home_container);

		// The inflated content view becomes the header row of WifiDirectBar's list, and onGetView
		// hands back the same mContentView for every position, so mBarView is what is set as the
		// window content.
		mWifiDirectBar = new WifiDirectBar(getActivity());
		mWifiDirectBar.initData();
		wifi_direct_home_container.addView(mWifiDirectBar.getContentView());
		mWifiDirectBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int postion, View convertView,
					ViewGroup parent) {

				return mContentView;

			}
		});
		setContentView(mBarView);

		rl_preview.setOnClickListener(this);
		rl_settings.setOnClickListener(this);
		rl_files.setOnClickListener(this);
		// Tiles stay disabled until initDirectCamInfo gets a successful camera-info reply and
		// calls enableViews(true).
		enableViews(false);

		deletingdlg = new WelvirixLoadingDialog(this, R.string.deleting);
		deletingList = new ArrayList<HTMLFile>();

		downloadManager = WelvirixApp.getInstance().getDownloadManager();

		mBoss = new BossController(mMWReceiverAdapter);
		mBoss.setOnNoResponseListener(mOnNoResponseListener);
		// Picks background images by substring of the current SSID; a null SSID or one matching
		// neither substring keeps the layout's own images.
		String ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeActivity.this);
		if (ssid != null && ssid.contains("X1")) {
			iv_preview_bg.setImageResource(R.drawable.p_preview_x1);
			iv_setting_bg.setImageResource(R.drawable.p_setting_x1);
		} else if (ssid != null && ssid.contains("Compass")) {
			iv_preview_bg.setImageResource(R.drawable.p_preview_compass);
			iv_setting_bg.setImageResource(R.drawable.p_setting_compass);
		}

		// Starts the camera-info chain: the reply arrives in mMWReceiverAdapter.onSetGenDate,
		// which calls initDirectCamInfo, so camera info is requested only after the date command
		// has been answered.
		mBoss.setGenDate();

		// 启动下载后台服务
		Intent it2 = new Intent("com.yyxu.download.services.IDownloadService");
		it2.putExtra("task_type", 0);
		it2.putExtra("cmd_type", 2);
		// Setting the package makes the service intent explicit to this app; task_type and
		// cmd_type are read by the download service.
		it2.setPackage(getPackageName());
		startService(it2);

		// remove last tasks , leave run tasks.
		removeLastTasks();

		// if is upgrading, then enter in upgrade ui.
		if (WelvirixApp.getInstance().isUpgrade()) {
			// The upgrade screen is started on top while onCreate carries on, so this activity
			// still sends setGenDate and stays beneath it.
			Intent intent = new Intent(getActivity(),
					CamFirmwareUpgradeActivity.class);
			startActivity(intent);
		}
	}

	private void removeLastTasks() {
		// Deletes, by id, every task getTaskDatas(false) returns, walking from the last entry to
		// the first; an empty list deletes nothing.
		DownloadManager dm = WelvirixApp.getInstance().getDownloadManager();
		List<TaskData> dataList = dm.getTaskDatas(false);

		for (int i = dataList.size() - 1; i >= 0; i--) {
			TaskData data = dataList.get(i);
			dm.deleteTask(data.get_id());
		}
	}

	private void initDirectCamInfo() {
		// Cancels any queued camera commands before asking for camera info, and the title progress
		// bar stays up until the reply arrives.
		mBoss.cancelAllCommand();
		mTitleBar.showProgressBar();
		mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
			@Override
			public void onGetCameraInfo(boolean success, DeviceInfo ci) {
				mTitleBar.hideProgressBar();
				mDeviceInfo = ci;

				// The upgrade prompt needs non-null info, a positive result from UpdateCheckerNew
				// and no upgrade already in progress in the app.
				if (mDeviceInfo != null
						&& UpdateCheckerNew.isNeedUpgrade(
								WifiDirectHomeActivity.this, mDeviceInfo)) {
					if (!WelvirixApp.getInstance().isUpgrade()) {
						String needUpgradeApk = UpdateCheckerNew
								.getUpgradeInfo(getActivity(), mDeviceInfo);
						showFirewareUpgradeDialog(needUpgradeApk);
					}
				}

				String curSsid = NetworkUtil2
						.getCurrentWifiSSID(WifiDirectHomeActivity.this);
				if (ci != null) {
					ApiCompatible.setMoudleInfo(ci.getModelName(),
							ci.getVersion());
				}
				if (curSsid != null) {
					curSsid = curSsid.replace("\"", "");
				}
				// The success path reads mDeviceInfo and ci without null checks, so it relies on
				// the controller returning a DeviceInfo whenever success is true.
				if (success) {
					if (isPopupDevInfo) {
						popupCamInfo();
					}
					UpdateCheckerNew.addConnectedCamModule(mDeviceInfo);
					ApiCompatible.setMoudleInfo(mDeviceInfo.getModelName(),
							mDeviceInfo.getVersion());
					if (!StringUtil.isNon(ci.getBattery())) {

						if (ci.getVersionInt() >= 2000) {
							int power = Integer.valueOf(ci.getBattery());
						} else {
							int power = Integer.valueOf(ci.getBattery()) * 100
									/ 5;
						}
					}

					// On a failed reply this is skipped, so the tiles stay disabled from onCreate.
					enableViews(true);

					// Its reply goes to onGetDirectCamRegInfoLS, which may show a registration
					// error or a suggestion to register the camera.
					mBoss.getCameraRegisterInfo(onGetDirectCamRegInfoLS); // 查询是否注册

					// 开启camera_dlna
					if (!PreferenceUtil
							.getBoolean(
									PreferenceUtil.HasDisableDlna(ci
											.getSerialNumber()), false)) {
						mBoss.enableDLNA(0);
						PreferenceUtil
								.putBoolean(
										PreferenceUtil.HasDisableDlna(ci
												.getSerialNumber()), true);
					}
				}
			}
		});

		// These steps run right after the camera-info request is sent, not in its callback, so
		// they do not wait for the camera's reply.
		LoginUtil.loadLoginSession();
		int userId = WelvirixApp.getInstance().getCloudController()
				.getLoginInfo().getUserId();
		mSaveWifiData = new SavedWiFiData(userId);
		mSaveWifiData.syncDataFromCam(null);
	}

	private void enableViews(boolean e) {
		// Toggles the content root, the three tiles and their icons together, so a caller cannot
		// leave a tile clickable while its icon looks disabled.
		mContentView.setEnabled(e);
		rl_preview.setEnabled(e);
		rl_settings.setEnabled(e);
		rl_files.setEnabled(e);
		iv_preview.setEnabled(e);
		iv_files.setEnabled(e);
		iv_settings.setEnabled(e);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(ViewGroup container) {
		mTitleBar = new TitleBar(this);
		// The left icon is a transparent color so that slot shows nothing, and taps are routed to
		// runner by slot index.
		mTitleBar.attachTitleBar(container);
		mTitleBar.setTitle(R.string.wifi_direct_cam, false);
		mTitleBar.setRightIconRes(R.drawable.p_icon_power);
		mTitleBar.setLeftIconRes(R.color.trans0);

		mTitleBar.setTitleBarRunner(runner);
	}

	private void popupDebugDialog() {
		// Offers a single checkbox preset from isPopupDevInfo; the positive button only closes the
		// dialog, since each change is saved as soon as the box is toggled.
		final CharSequence items[] = new CharSequence[] { "自动弹出摄像机信息" };
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("生产选项");
		boolean is_popup_direct_cam_info = isPopupDevInfo;
		builder.setMultiChoiceItems(items,
				new boolean[] { is_popup_direct_cam_info },
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						if (which == 0) {
							// Every toggle is persisted right away; turning it on also shows the
							// camera info at once and closes the dialog, while turning it off
							// leaves the dialog open.
							isPopupDevInfo = isChecked;
							PreferenceUtil.putBoolean(
									"PopupDirectCamInfo",
									isChecked);

							if (isPopupDevInfo) {
								popupCamInfo();
								dialog.dismiss();
							}
						}
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	private void popupCamInfo() {
		// Does nothing before camera info has arrived. Otherwise it lists serial number, MAC
		// address, version and battery on CRLF-separated lines and passes the same text as both
		// title and message.
		if (mDeviceInfo != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("序列号");
			sb.append(":");
			sb.append(mDeviceInfo.getSerialNumber());
			sb.append("\r\n");

			sb.append("Mac地址");
			sb.append(":");
			sb.append(mDeviceInfo.getMACAddress());
			sb.append("\r\n");

			sb.append("版本号");
			sb.append(":");
			sb.append(mDeviceInfo.getVersion());
			sb.append("\r\n");

			sb.append("电量");
			sb.append(":");
			sb.append(mDeviceInfo.getBattery());
			sb.append("%\r\n");

			final String info = sb.toString();
			AlertDialogHelper.showAlertDialog(getActivity(), info, info, null);
		}
	}

	private void loopCameraUpdateStatus(boolean is_after_delay) {
	}

	private void stopLoopCameraUpdateStatus() {
		// Clearing the flag first stops a reply already in flight from rescheduling a poll in
		// mOnGetUpdateStatusListener, and removeMessages drops any poll already queued.
		isLoopCameraUpdateStatus = false;
		mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
	}

	private boolean isLoopCameraUpdateStatus = false;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which stops the status loop whenever the activity leaves the
		// foreground.
		loopCameraUpdateStatus(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLoopCameraUpdateStatus();
	}

	private static final int FILTER_MENU_REG_CAM = 0;
	private static final int FILTER_MENU_EXIT = 1;
	private static final int FILTER_MENU_CAM_SETTING = 2;

	private void gotoRegCam() {
		// Three checks run in order: the "autologin" preference must be true, camera info must
		// have been read, and the model must be in the supported list. Each failure shows its own
		// error dialog.
		if (!PreferenceUtil
				.getBoolean("autologin", false)) {
			AlertDialogHelper
					.showWelvirixFailDialog(getActivity(),
							R.string.no_login_account);
		} else {
			if (mDeviceInfo == null) {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),
						R.string.read_cam_info_fail);
				return;
			}

			String moduleName = mDeviceInfo.getModelName();
			int camVersionInt = mDeviceInfo.getVersionInt();

			// The first name is matched with contains, so any model name holding that text passes;
			// the rest must match exactly.
			if (moduleName.contains("Ghost S")
					|| moduleName.equals("Drift HD GHOST")
					|| moduleName.equals("Stealth 2")
					|| moduleName.equals("HD Spider")
					|| moduleName.equals("Toshiba A10")
					|| moduleName.equals("X1") || moduleName.equals("Compass")
					|| moduleName.equals("CompassB")) {
				Intent intent = new Intent(getActivity(),
						RegisterCamActivity.class);
				startActivity(intent);
			}
			else {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(),
						R.string.not_support_this_function);
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Returning true consumes the back key so the activity is not closed; the user leaves
		// through the same dialog that title-bar slot 2 shows.
		case KeyEvent.KEYCODE_BACK:
			WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
					getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);

			if (mDeviceInfo != null) {
				String val = mDeviceInfo.getModelName();
				if (val.equals("Compass") || val.equals("CompassB") || val.equals("X1")) {
					dialog.setSwitchBtnVis(View.GONE);
				} else {
					dialog.setSwitchBtnVis(View.VISIBLE);
				}
			}
			dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.tv_comfirm_btn) {
						setAutoRestartIfDisconnect(true);
						startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					} else if (which == R.id.tv_switch_button) {
						mBoss.switchWifiMode(1,
								new BossListener.OnSwitchWifiModeListener() {
									@Override
									public void onSwitchWifiMode(boolean success) {
										setAutoRestartIfDisconnect(true);
										ActivityUtil.connectAppositeWifi(WifiDirectHomeActivity.this,
												NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeActivity.this));
									}
								});
					}
				}
			});
			dialog.show();
			return true;
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	public void onClick(View view) {
		// Files and settings first ask the camera for its record status and stop the status loop;
		// preview opens at once with whatever mDeviceInfo holds.
		switch (view.getId()) {
		// 文件列表
		case R.id.rl_files: {
			stopLoopCameraUpdateStatus();
			enableViews(false);
			mTitleBar.showProgressBar();
			mBoss.getRecordStatus2(new BossListener.OnGetRecordStatusListener() {
				@Override
				public void onGetRecordStatus(boolean success, RecordStatus2 rs) {
					enableViews(true);
					mTitleBar.hideProgressBar();
					if (success) {
						if (rs.getRec_status() == 0) {
							Intent intent = new Intent(getActivity(),
									WifiDirectFilesActivity.class);
							startActivity(intent);
						} else {
							AlertDialogHelper.showAlertDialog(getActivity(),
									R.string.stop_record_to_browse,
									R.string.stop_record_to_browse,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}
				}
			});
			break;
		}
		case R.id.rl_preview: {
			Intent intent = new Intent(getActivity(),
					WifiDirectShootActivity.class);
			intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
					mDeviceInfo);
			startActivity(intent);
		}
			break;
		case R.id.rl_settings: {
			stopLoopCameraUpdateStatus();
			enableViews(false);
			mTitleBar.showProgressBar();
			mBoss.getRecordStatus2(new BossListener.OnGetRecordStatusListener() {
				@Override
				public void onGetRecordStatus(boolean success, RecordStatus2 rs) {
					enableViews(true);
					mTitleBar.hideProgressBar();
					if (success) {
						if (rs.getRec_status() == 0) {
							Intent intent = new Intent(getActivity(),
									WifiDirectCamSettingActivity.class);
							intent.putExtra(
									"EXTRA_DIRECTCAM_INFO_OBJECT",
									mDeviceInfo);
							startActivity(intent);
						} else {
							AlertDialogHelper.showAlertDialog(getActivity(),
									R.string.stop_record_to_browse,
									R.string.stop_record_to_browse,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
						}
					}
				}
			});
		}
			break;
		}
	}

	/**
	 * Keeps the latest status only from successful replies, but reschedules the next poll on
	 * failure too as long as the loop flag is still set.
	 */
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean success, int rec_status,
				Date last_update) {
			if (success) {
				mRecStatus = rec_status;
				mLastUpdate = last_update;
			}
			if (isLoopCameraUpdateStatus) {
				loopCameraUpdateStatus(true);
			}
		}
	};

	/**
	 * Receives the controller's broadcast replies; onSetGenDate is the only method with a body
	 * here, and every other reply is dropped.
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onGetLatestMedia(boolean arg0, int arg1, LatestMedia arg2) {
		}

		@Override
		public void onSet_Cam_Settings(int arg0) {
		}

		@Override
		public void onResponseError(int errorCode) {
		}

		@Override
		public void onRebootCamera(int arg0) {
		}

		@Override
		public void onDealtResponse(boolean arg0) {
		}

		@Override
		public void onStartRecordVideo(int arg0) {
		}

		@Override
		public void onStopRecordVideo(boolean arg0) {
		}

		@Override
		public void onDeleteFile(boolean arg0) {
		}

		@Override
		public void onGetCameraInfo(boolean arg0, DeviceInfo arg1) {
		}

		@Override
		public void onGetPhotoSetting(boolean arg0, PhotoSetting arg1) {
		}

		@Override
		public void onGetVideoSetting(boolean arg0, VideoSetting arg1) {
		}

		@Override
		public void onGetTimeLapseSetting(boolean arg0, TimelapseSetting arg1) {
		}

		@Override
		public void onGetCameraSetting(boolean arg0, CameraSetting arg1) {
		}

		@Override
		public void onGetRecordStatus(boolean arg0, RecordStatus2 arg1) {
		}

		@Override
		public void onGetBurstSetting(boolean arg0, BurstSetting arg1) {
		}

		@Override
		public void onGetCameraCapacity(boolean arg0) {
		}

		@Override
		public void onListFile(int arg0, List<CamFile> arg1) {
		}

		@Override
		public void onGetCameraStatus(boolean arg0, CameraStatus arg1,
				WifiInfoType arg2) {
		}

		@Override
		public void onGetCameraStatusCloud(boolean arg0, CameraStatus arg1,
				WifiInfoType arg2) {
		}

		@Override
		public void onSetStreamRes(int arg0, int arg1) {
		}

		@Override
		public void onDelMediaFile(int arg0) {
		}

		@Override
		public void onGetLatestFileChangeTime(int arg0, String arg1) {
		}

		@Override
		public void onDelMultiMediaFiles(int arg0) {
		}

		@Override
		public void onSetPreviewMode(boolean arg0, int arg1) {
		}

		@Override
		public void onSetStreamMode(boolean arg0, int arg1) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int arg0, int arg1) {
		}

		@Override
		public void onSetPhotoContrast(int arg0, int arg1) {
		}

		@Override
		public void onSetPhotoAEMeter(int arg0, int arg1) {
		}

		@Override
		public void onSetPhotoConShooting(int arg0, int arg1) {
		}

		@Override
		public void onSetStreamBitRate(boolean arg0, int arg1) {
		}

		@Override
		public void onEnableDLNA(boolean arg0, int arg1) {

		}

		@Override
		public void onGetStreamSetting(int arg0, StreamConfig arg1) {
		}

		@Override
		public void onSetPhotoRes(boolean arg0, int arg1) {
		}

		@Override
		public void onSetVideoRes(boolean arg0, int arg1) {
		}

		@Override
		public void onSetApSSID(boolean arg0) {
		}

		@Override
		public void onSetGenMicSen(int arg0, int arg1) {
		}

		@Override
		public void onSetGenBeep(int arg0, int arg1) {
		}

		@Override
		public void onSetGenCameraOff(int arg0, int arg1) {
		}

		@Override
		public void onSetGenLEDIndicator(int arg0, int arg1) {
		}

		@Override
		public void onSetVideFramerate(int arg0, int arg1) {
		}

		@Override
		public void onSetVideoAntiFlicker(int arg0, int arg1) {
		}

		@Override
		public void onSetDZoom(boolean arg0, int arg1) {
		}

		@Override
		public void onSetGenRotaingLens(int arg0, int arg1) {
		}

		@Override
		public void onSetVideoFOV(int arg0, int arg1) {
		}

		@Override
		public void onSetGenDate(int arg0) {
			// The result code is not checked, so camera info is requested whether or not the date
			// was accepted.
			initDirectCamInfo();
		}

		@Override
		public void onSetPhotoSelftimer(int arg0, int arg1) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean arg0) {
		}

		@Override
		public void onSetCameraSetting1(boolean arg0) {
		}

		@Override
		public void onSetStreamGop(boolean arg0, int arg1) {
		}

		@Override
		public void onSetStreamEncodeConfig(boolean arg0) {
		}

		@Override
		public void onSetConShootMode(boolean arg0, int arg1) {
		}

		@Override
		public void onStartConShoot(boolean arg0) {

		}

		@Override
		public void onStopConShoot(boolean arg0) {

		}

		@Override
		public void onStartCapture(boolean arg0) {

		}

		@Override
		public void onResetTsBuffer(int arg0) {
		};

		@Override
		public void onResetStream(boolean arg0) {
		}

		@Override
		public void onStartFwDownload(int arg0) {
		}

		@Override
		public void onStopFwDownload(int arg0) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int arg0) {
		}
	};

	/**
	 * Called after a successful camera-info reply. A non-zero last_errno produces a one-time error
	 * dialog; otherwise, when the camera has no registered SSID, it may suggest registering.
	 */
	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {
		@Override
		public void onGetCameraRegisterInfo(boolean success,
				CloudRegInfo reg_info) {
			if (success) {
				if (reg_info.getLast_errno() != 0
						&& bShowCamLoginFailWarnning) {
					bShowCamLoginFailWarnning = false;
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WifiDirectHomeActivity.this);
					builder.setTitle(R.string.info);
					// Codes 1 to 5 each pick a message; any other non-zero code shows a dialog
					// with the title and buttons but no message.
					switch (reg_info.getLast_errno()) {
					case 1:
						builder.setMessage(R.string.wifi_no_ssid_found);
						break;
					case 2:
						builder.setMessage(R.string.wifi_wrong_password);
						break;
					case 3:
						builder.setMessage(R.string.wifi_connect_router_fail);
						break;
					case 4:
						builder.setMessage(R.string.login_unregister);
						break;
					case 5:
						builder.setMessage(R.string.login_unknow_fail);
						break;
					}
					;

					builder.setNeutralButton(R.string.known, null);
					builder.setNegativeButton(R.string.dont_remind,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Asks the camera to clear its stored registration error so
									// the warning does not come back on later connections.
									mBoss.clearLastRegisterErrnoFlag(null);
								}
							});
					builder.show();
				} else {
					// An empty registered SSID is taken to mean the camera is unregistered; the
					// listed model names skip the suggestion entirely.
					if (StringUtil.isNon(reg_info.getSsid())) {
						if (mDeviceInfo.getModelName().equals("X1")
								|| mDeviceInfo.getModelName()
										.equals("CompassB")
								|| mDeviceInfo.getModelName().equals("Compass")
								|| mDeviceInfo.getModelName()
										.equals("CompassB")) {
						} else {
							// suggest registering an unregistered camera when logged in
							boolean isAutoLogin = PreferenceUtil
									.getBoolean("autologin",
											false);
							boolean isRemindNextTime = PreferenceUtil
									.getBoolean(
											"RemindRegNextTime",
											true);

							// The hint appears only for a logged-in user who has not turned off
							// RemindRegNextTime; the checkbox writes that preference straight
							// away, and confirming goes through gotoRegCam's checks.
							if (isAutoLogin && isRemindNextTime) {
								String text = getResources().getString(
										R.string.new_camera_hint);
								final BottomConfirmDialog dialog = new BottomConfirmDialog(
										getActivity(), text, mContentView);

								dialog.show();
								dialog.setCamName(NetworkUtil2
										.getCurrentWifiSSID(getActivity()));
								dialog.setCheckBoxVisiable(true);
								dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(
											CompoundButton buttonView,
											boolean isChecked) {
										PreferenceUtil
												.putBoolean(
														"RemindRegNextTime",
														isChecked);
									}
								});
								dialog.setOnConfirmListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
										gotoRegCam();
									}
								});
							}
						}
					}
				}
			}
		}
	};

	@Override
	protected Activity getActivity() {
		// Lets shared code and anonymous listeners get this activity as an Activity without
		// qualifying this.
		return this;
	}

	public void showFirewareUpgradeDialog(String needUpgradeApk) {
		// The cancel flag is keyed by the camera's firmware version, so a camera reporting a new
		// version produces a new key and the prompt shows again.
		if (PreferenceUtil.getString(
				"ISCLICKCANCEL" + mDeviceInfo.getVersion(), "0").equals("1")) {
			return;
		}

		String hint = String.format(getString(R.string.has_new_fireware),
				mDeviceInfo.getName());
		final BottomConfirmDialog confirmDialog = new BottomConfirmDialog(
				getActivity(), hint, mContentView, needUpgradeApk);
		confirmDialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CamFirmwareUpgradeActivity.class);
				intent.putExtra(
						"EXTRA_ISFROM_INDIRECT", true);
				// Stores the device info in the app singleton before starting the upgrade screen,
				// with EXTRA_ISFROM_INDIRECT set true.
				WelvirixApp.getInstance().setmDevInfo(mDeviceInfo);
				startActivity(intent);
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setOnConcellListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing "1" under the version key makes the early return above skip this prompt
				// for the same version from now on.
				PreferenceUtil.putString(
						"ISCLICKCANCEL" + mDeviceInfo.getVersion(), "1");
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
}
