/*
 * Walks the user through getting a camera onto a network for live streaming or file sync, inside
 * one activity that swaps page fragments with switchFragment and keeps them on a stack for the
 * back button. The pages are static nested classes, so they and the activity share state through
 * static fields: the camera type, the live type, the Wi-Fi form fields, flags and handlers. In
 * hotspot mode the phone opens its own hotspot and a thread polls the ARP table for a neighbour.
 * In Wi-Fi mode the user fills a form, and DetectCamOnline and a UDP receiver then wait for the
 * camera. On the scan page the network details are packed into a pipe-separated string and drawn
 * as a QR code for the camera to read, and a found camera leads on to the next activity.
 */
package com.welvirix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DetectCamOnline;
import com.welvirix.util.DetectCamOnline.OnFindNewCamListener;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.UDPMsgReceiver;
import com.welvirix.util.UdpMsg;
import com.welvirix.util.UploadUtil;
import com.welvirix.view.component.SoftKeyboardStateHelper;
import com.foreamlib.api.CamInfo;
import com.foreamlib.api.WelvirixCamCtrl;
import com.foreamlib.boss.model.SavedWifi;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.cloud.model.CloudDefine;
import com.foreamlib.network.NetControler;
import com.foreamlib.network.NetControler.onHotPointOpenListener;
import com.foreamlib.util.NetworkUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.regex.Pattern;

public class SelectNetworkForRtmpActivity extends BaseActivity {
	/**
	 * Log tag, also used by the static heartbeat callback and the ARP scan.
	 */
	public static String TAG = "SelectNetworkForRtmpActivity";

	private String data;

	/**
	 * The two values of mLiveType: switchFragment sets them from the page being entered, and
	 * createQRImage and the waiting pages branch on them.
	 */
	public static int TYPE_MOBILE_DATA = 1; // 手机热点
	public static int TYPE_WIFI_DATA = 2; // wifi连接

	/**
	 * 热点的ssid和密码
	 */
	private static String hotPointName = android.os.Build.MODEL;
	/**
	 * Both hotspot values go to NetControler.openHotPoint and, in hotspot mode, into the QR
	 * payload; the name starts as the device model and has its spaces turned into underscores
	 * before first use.
	 */
	private static String hotPointPwd = "";

	/**
	 * The current instance, set in onCreate; the static pages, handlers and callbacks reach the
	 * activity only through it, so they act on whichever instance was created last.
	 */
	static SelectNetworkForRtmpActivity activity;

	static CloudController mCloudController;

	/**
	 * The page last passed to switchFragment; onResume and backward navigation compare against its
	 * class.
	 */
	private static Fragment curFragment;

	/**
	 * The Wi-Fi form's fields, static so that createQRImage, the UDP callback, onResume and
	 * SmartConfigWaitCamConnect can read them; they stay null until SetWiFiFragment has built its
	 * view.
	 */
	private static EditText dt_ssid_name;
	private static EditText dt_pwd_input;

	/**
	 * Copied from the launching intent in onCreate. createQRImage uses them when
	 * isFirstSelectInstructFra is set, and the form's accept button overwrites mSsid and mPassword
	 * before some camera types go to the scan page.
	 */
	public static String mSsid;
	public static String mPassword;
	public static String mResolution;
	public static int mBitrate;
	public static String mUrl;
	public static String mCreateTime;
	public static int mRate;
	public static String mStreamHost;
	public static String mStreamId;

	/**
	 * Page instances are built in initView and reused across switches, while
	 * SmartConfigWaitCamConnect pages are created anew each time they are shown.
	 */
	private SelectNetWorkFragment mSelectNetFragment;
	private static NotifyOpenNetworkFragment mNotifyFragment;
	private static Fragment scanFragment;
	private static SetWiFiFragment mSetWifiFragment;
	private static SmartConfigInstructionFragment mSmartConfigInstructFragment;
	private static WaitCamConnect mWaitCamConnect;

	/**
	 * 是否已经开启移动数据
	 */
	private static boolean isMObileDataOpen = false;

	/**
	 * 是否已经开启hotpoint
	 */
	private static boolean isHotPointOpen = false;

	/**
	 * Holds the transaction between choosing its animations and committing it in switchFragment.
	 */
	private static FragmentTransaction transaction;

	/**
	 * Read by MyThread at the top of each loop pass; once true, the thread leaves at its next
	 * check.
	 */
	public static boolean exitFlag = false;

	/**
	 * volatile so a running MyThread sees a newer thread take its place and ends without posting.
	 */
	private static volatile MyThread mPollThread;

	public static boolean isFirstBack = false;

	private static FragmentManager mFragmentManager;

	/**
	 * Created in onCreate for this activity; used for switching Wi-Fi on, opening the hotspot,
	 * reading the Wi-Fi IP and the mobile data and hotspot checks.
	 */
	private static NetControler netControler;

	/**
	 * Shared UDP receiver for Wi-Fi live mode: switchFragment replaces it on entering a waiting
	 * page, onPause stops it and onResume restarts it on the scan and smart-config wait pages.
	 */
	private static UDPMsgReceiver mUdpMsgReceiver;

	/**
	 * Set from EXTRA_IS_FROM_SYNCFILE; it changes texts, hides the hotspot option on the form,
	 * sends a found camera to SyncCamFileActivity instead of CreateLiveActivity and keeps UDP
	 * status from launching anything.
	 */
	public static boolean isFromSyncFile = false;

	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

	/**
	 * When true, the instruction page describes QR mode and its confirm button goes to the scan
	 * page; when false it goes straight to a new SmartConfigWaitCamConnect. Every hotspot success
	 * path sets it true.
	 */
	private static boolean isTryQRmode = true; // 尝试QR模式

	private static DetectCamOnline mDetectCamOnline;

	/**
	 * Intent flag: opens on the instruction page, hides its switch-camera button, makes
	 * createQRImage use the intent values and makes the scan page's next step open
	 * BtLiveSearchActivity.
	 */
	public static boolean isFirstSelectInstructFra = false;

	/**
	 * Intent flag that opens straight on a SmartConfigWaitCamConnect page.
	 */
	public static boolean isFirstSelectQuery = false;

	/**
	 * Form page for the network ssid and password: it prefills from the current Wi-Fi and the
	 * saved list, stores an accepted entry as a favourite and as the last used pair, then hands
	 * off by camera type.
	 */
	public static class SetWiFiFragment extends Fragment {

		/**
		 * The text Android reports in place of an ssid it cannot give; when it is seen, a
		 * placeholder string is shown instead, but only when WelvirixApp.isInChinesEnvir() is
		 * true.
		 */
		private String noWifi = "<unknown ssid>";
		/**
		 * Set by the accept button to the ssid that was accepted.
		 */
		private String mSelectedWifi = ""; // 记录已经选择的wifi ssid

		public String getSelectedWifi() {
			return mSelectedWifi;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Wi-Fi is switched on as soon as the page is created, before onCreateView reads the
			// current network.
			netControler.wifiSwitch(getActivity(), true);
		}

		@Override
		public void onDetach() {
			super.onDetach();
			// Reads the framework's private child fragment manager on detach (not cleared: androidx
			// fails on a null one). The field is looked up by name: if the Fragment class in use has
			// no field called mChildFragmentManager, detach throws a RuntimeException. The other
			// fragments below do the same.
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Saved networks are kept under the logged-in user's id; the instance lands in a
			// static that the UDP callback also writes to.
			mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo()
					.getUserId());

			View view = inflater.inflate(R.layout.fragment_setwifi, null);
			FontManager.changeFonts(view);
			ImageView iv_expand_list = (ImageView) view.findViewById(R.id.iv_expand_list);
			TextView tv_type_hint = (TextView) view.findViewById(R.id.tv_type_hint);
			TextView tv_type_title = (TextView) view.findViewById(R.id.tv_type_title);

			TextView tv_standard_config = (TextView) view.findViewById(R.id.tv_standard_config);

			TextView tv_user_mobile_data = (TextView) view.findViewById(R.id.tv_user_mobile_data);

			getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);

			ViewGroup ll_dot_container = (ViewGroup) view.findViewById(R.id.ll_dot_container);

			TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
			tvBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});

			dt_ssid_name = (EditText) view.findViewById(R.id.dt_ssid_name);
			dt_pwd_input = (EditText) view.findViewById(R.id.dt_pwd_input);
			// Drop-down of saved networks anchored under the ssid field; modal, so it takes focus
			// while shown.
			mListPop = new ListPopupWindow(getContext());
			mListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
			mListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
			mListPop.setAnchorView(dt_ssid_name);
			mListPop.setModal(true);
			mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes listSsidInfo directly, which holds because lists is
					// rebuilt from listSsidInfo in the same order before every show.
					dt_ssid_name.setText(listSsidInfo.get(position).ssid);
					dt_pwd_input.setText(listSsidInfo.get(position).password);
					mListPop.dismiss();
				}
			});

			// Any double quotes around the reported ssid are removed, and the bare name is looked
			// up in the saved list to prefill its password.
			String ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
			SavedWifi savedWifi = mSavedWiFiData.getSavedWifi(ssid);

			FontManager.changeFonts(tv_type_title, FontManager.TYPE_LARGE);

			if (mCamType.equals("Compass")) {// compass

				if (isFromSyncFile) {
					tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
				} else {
					tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
				}

			} else {// x1,ghost x
				if (isFromSyncFile) {
					tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
				} else {
					tv_type_hint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
				}
			}

			// File sync offers no hotspot route, so that button is hidden.
			if (isFromSyncFile) {
				tv_user_mobile_data.setVisibility(View.GONE);
			}

			String pwd = null;
			if (savedWifi != null) {
				pwd = savedWifi.password;
			}

			// A stored password that is null or is exactly the text "null" is shown as empty.
			if (pwd == null || pwd.equals("null")) {
				pwd = "";
			}
			// With no network reported, the placeholder replaces the raw text only in the Chinese
			// environment; elsewhere the reported text is shown as is.
			if (ssid.equals(noWifi) && WelvirixApp.isInChinesEnvir()) {
				dt_ssid_name.setText(R.string.router_no_connect);
			} else {
				dt_ssid_name.setText(ssid);
			}

			dt_pwd_input.setText(pwd);
			// Accepting the form: an empty ssid does nothing. Otherwise the pair is added to the
			// favourites and persisted, also stored as Last_SSID and Last_SSID_PWD for onResume to
			// restore when Wi-Fi is off, and the camera type then picks the next step.
			tv_standard_config.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dt_ssid_name.getText().toString().equals("")) {
						return;
					}
					mSelectedWifi = dt_ssid_name.getText().toString();
					SavedWifi savedWifi = new SavedWifi();
					savedWifi.ssid = dt_ssid_name.getText().toString();
					savedWifi.password = dt_pwd_input.getText().toString();
					mSavedWiFiData.addFav(savedWifi);
					mSavedWiFiData.saveListToPref();


					PreferenceUtil.putString("Last_SSID",savedWifi.ssid);
					PreferenceUtil.putString("Last_SSID_PWD",savedWifi.password);


					// Three types hand the network to SetWiFiliveActivity with wifi_name, password
					// and camType; three others store the pair in mSsid and mPassword, which
					// createQRImage reads, and go to the scan page; any other type goes to the
					// smart-config instructions.
					if (mCamType.equals("GHOST X")) {
						Intent intent = new Intent(getActivity(), SetWiFiliveActivity.class);
						intent.putExtra("wifi_name", dt_ssid_name.getText().toString());
						intent.putExtra("password", dt_pwd_input.getText().toString());
						intent.putExtra("camType", mCamType);
						startActivity(intent);
					} else if (mCamType.equals("GHOST 4K+")) {
						mSsid = dt_ssid_name.getText().toString();
						mPassword = dt_pwd_input.getText().toString();
						switchFragment(scanFragment);
					} else if (mCamType.equals("GHOST XL Pro")) {
						mSsid = dt_ssid_name.getText().toString();
						mPassword = dt_pwd_input.getText().toString();
						switchFragment(scanFragment);
					} else if (mCamType.equals("X3")) {
						mSsid = dt_ssid_name.getText().toString();
						mPassword = dt_pwd_input.getText().toString();
						switchFragment(scanFragment);
					} else if (mCamType.equals("GHOST XL")) {
						Intent intent = new Intent(getActivity(), SetWiFiliveActivity.class);
						intent.putExtra("wifi_name", dt_ssid_name.getText().toString());
						intent.putExtra("password", dt_pwd_input.getText().toString());
						intent.putExtra("camType", mCamType);
						startActivity(intent);
					} else if (mCamType.equals("X1")) {
						Intent intent = new Intent(getActivity(), SetWiFiliveActivity.class);
						intent.putExtra("wifi_name", dt_ssid_name.getText().toString());
						intent.putExtra("password", dt_pwd_input.getText().toString());
						intent.putExtra("camType", mCamType);
						startActivity(intent);
					} else {
						// The cached instruction page is rebuilt only if it was never made.
						if (mSmartConfigInstructFragment == null) {
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						}
						switchFragment(mSmartConfigInstructFragment);
					}

				}
			});
			// Reloads the saved list from preferences on every tap, so entries saved since the
			// view was built appear, and rebuilds lists to mirror it position for position.
			iv_expand_list.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listSsidInfo = mSavedWiFiData.getListFromPref();
					lists.clear();
					for (int i = 0; i < listSsidInfo.size(); i++) {
						SavedWifi savedWifi = listSsidInfo.get(i);
						lists.add(savedWifi.ssid);
					}

					mListPop.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lists));
					mListPop.show();
				}
			});

			// 走手机热点
			tv_user_mobile_data.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both callback flags are stored in the statics before branching, because the
					// delayed runnable and NotifyOpenNetworkFragment read them later. The hotspot
					// puts the live in mobile mode.
					mLiveType = TYPE_MOBILE_DATA;
					netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
						@Override
						public void onOpenListener(boolean isMobileDataOpen, boolean isHotPointOpen) {
							mTitleBar.hideProgressBar();
							SelectNetworkForRtmpActivity.isMObileDataOpen = isMobileDataOpen;
							SelectNetworkForRtmpActivity.isHotPointOpen = isHotPointOpen;

							// isMObileDataOpen here is the static just assigned, while
							// isHotPointOpen is the callback parameter, which shadows the static
							// of the same name; both hold the callback's values.
							if (isMObileDataOpen && isHotPointOpen) {
								if (mSmartConfigInstructFragment == null) {
									mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
								}
								isTryQRmode = true;
								switchFragment(mSmartConfigInstructFragment);
							} else {
								switchFragment(mNotifyFragment);

								// commitAllowingStateLoss only schedules the replace, so the
								// notify page's view may not exist yet; the 100 ms delay lets it
								// be created before getView() is used. Each row then gets the ok
								// or error icon, given explicit bounds because
								// setCompoundDrawables draws with the bounds it is given.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Drawable drawableOk = getResources().getDrawable(R.drawable.p_network_ok);
										Drawable drawableError = getResources().getDrawable(R.drawable.p_network_error);
										drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(), drawableOk.getMinimumHeight());
										drawableError.setBounds(0, 0, drawableError.getMinimumWidth(),
												drawableError.getMinimumHeight());

										TextView tvMobileDataOpen = (TextView) mNotifyFragment.getView().findViewById(
												R.id.tv_mobile_data_open);
										tvMobileDataOpen.setCompoundDrawables(null, null, SelectNetworkForRtmpActivity.isMObileDataOpen ? drawableOk
												: drawableError, null);

										TextView tvWifiDataOpen = (TextView) mNotifyFragment.getView().findViewById(
												R.id.tv_wifi_data_open);
										tvWifiDataOpen.setCompoundDrawables(null, null, SelectNetworkForRtmpActivity.isHotPointOpen ? drawableOk
												: drawableError, null);
									}
								}, 100L);
							}
						}
					});
				}
			});
			return view;
		}
	}

	/**
	 * 智能配置连接
	 */
	public static class SmartConfigWaitCamConnect extends Fragment {
		/**
		 * Waiting page after smart config, with a countdown and an upload speed test started each
		 * time its view is built.
		 */
		private TextView tv_wait_cam_connect;
		private TextView tv_time_cnt;
		Runnable runDot;
		private Thread mThread;
		/**
		 * Filled once by startSendSmartConfig; while it is non-null, later resumes skip the
		 * rebuild.
		 */
		private String sc_ssid = null;
		/**
		 * Built as 1|userId|host|80|password; for user id 42 and password abc it reads 1|42|, then
		 * the cloud host, then |80|abc.
		 */
		private String sc_password;
		private int sc_localIp;
		/**
		 * Countdown lengths in seconds, one tick per second of runDot.
		 */
		private final int TIME = 50;
		private final int TIME2 = 20;
		/**
		 * Seconds left; starts at TIME and onCreateView lowers it to TIME2 for the two types whose
		 * text speaks of connecting to the server.
		 */
		private int timeCnt = TIME;
		private int dotCnt = 0;
		@Override
		public void onResume() {
			super.onResume();
			// After the first successful call, a resume only raises mRun again; onPause lowers it.
			startSendSmartConfig();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Raised by startSendSmartConfig and lowered by stopSendSmartConfig.
		 */
		boolean mRun = false;

		private void startSendSmartConfig() {

			// Only the first call gathers values. Without a Wi-Fi form (dt_pwd_input null) it
			// returns before mRun is raised and sc_ssid stays null, so the next resume tries
			// again.
			if (sc_ssid == null) {

				WifiManager wm = (WifiManager) getActivity().getSystemService(WIFI_SERVICE);
				WifiInfo info = wm.getConnectionInfo();
				// WifiInfo.getIpAddress gives the IPv4 address packed into an int, 0 when none is
				// assigned.
				sc_localIp = info.getIpAddress();

				String url = CloudDefine.getHost();

				if (dt_pwd_input == null) {
					return;
				}

				sc_ssid = dt_ssid_name.getText().toString();
				String pwd = dt_pwd_input.getText().toString();
				netControler.getWifiIP(getActivity());


					int localing = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
					sc_password = String.format("1|%d|%s|%d|%s", localing, url, 80, pwd);

			}

			mRun = true;
		}

		private void stopSendSmartConfig() {
			mRun = false;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_smartconfig_wait_cam_coonect, null);
			FontManager.changeFonts(view);
			ImageView iv_cam = (ImageView) view.findViewById(R.id.iv_cam);
			TextView tv_lamp_goout = (TextView) view.findViewById(R.id.tv_lamp_goout);
			TextView tv_try_to_upgrade = (TextView) view.findViewById(R.id.tv_try_to_upgrade);
			TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
			// Close leaves the whole flow by finishing the activity, not by going back a page.
			tv_close.setOnClickListener((v) -> {
				getActivity().finish();
			});

			TextView tvSmartCfgBack = (TextView) view.findViewById(R.id.tv_back);
			tvSmartCfgBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});

			// Hint text by type; the image chain below sets it again for two of the types.
			if (mCamType.equals("Compass")) {
				if (isFromSyncFile) {
					tv_try_to_upgrade.setText(R.string.once_your_compass_is_sync);
				} else {
					tv_try_to_upgrade.setText(R.string.once_your_compass_is_connected);
				}
			} else if (mCamType.equals("X1")) {
				tv_try_to_upgrade.setText(R.string.once_your_x1_is_connected);
			} else {// GHOST X
				tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
			}

			// Hotspot mode has no Wi-Fi form to return to, so that link is hidden.
			if (mLiveType == TYPE_MOBILE_DATA) {
				tv_lamp_goout.setVisibility(View.GONE);
			}
			tv_lamp_goout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment, false, activity);
				}
			});

			tv_wait_cam_connect = (TextView) view.findViewById(R.id.tv_wait_cam_connect);
			tv_time_cnt = (TextView) view.findViewById(R.id.tv_time_cnt);
			FontManager.changeFonts(tv_wait_cam_connect, FontManager.TYPE_LARGE);
			tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect) + "...");
			ViewGroup ll_dot_container = (ViewGroup) view.findViewById(R.id.ll_dot_container);

			if (mCamType.equals("Compass")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass1);
			} else if (mCamType.equals("GHOST X")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
			} else if (mCamType.equals("GHOST 4K+")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
				tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
				tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect_server)
						+ "...");
				timeCnt = TIME2;
			} else if (mCamType.equals("GHOST XL Pro")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
				tv_try_to_upgrade.setText(R.string.once_your_ghostx_is_connected);
				tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect_server)
						+ "...");
				timeCnt = TIME2;
			} else if (mCamType.equals("GHOST XL")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
			} else if (mCamType.equals("X3")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_x11);
			} else {// X1
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_x11);
			}


			// Starts the upload speed test each time this view is built; a failed request or a
			// slow upload shows a toast.
			testNek();


			// runDot ticks once a second: titleDotLoading lowers the count, and when it reaches 0
			// a dialog offers a way back to MainActivity and the runnable stops reposting itself.
			// Starting from 50, the dialog appears on the 50th tick.
			if (runDot == null) {

				runDot = new Runnable() {
					@Override
					public void run() {
						titleDotLoading();
						if (timeCnt == 0) {
							AlertDialogHelper.showAlertDialog(getActivity(), R.string.connect_fail_you_can_click,
									R.string.connect_fail_you_can_click,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent it = new Intent(getActivity(), MainActivity.class);
											startActivity(it);
											activity.finish();
										}
									});
							return;
						}
						view.postDelayed(this, 1000);
					}
				};

			}
			view.postDelayed(runDot, 1000);

			return view;
		}

		/**
		 * The count drops before the isAdded check, so it keeps falling while the page is
		 * detached; the label shows the seconds left, 20 becoming 19 plus the seconds suffix, and
		 * empties at 0.
		 */
		private void titleDotLoading() {
			timeCnt--;
			if (!isAdded()) {
				return;
			}
			if (tv_time_cnt != null) {
				if (timeCnt == 0) {
					tv_time_cnt.setText("");
				} else {
					tv_time_cnt.setText(timeCnt + getResources().getString(R.string.second_for_simple));
				}
			}

		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onPause() {
			super.onPause();
			stopSendSmartConfig();
			// Clearing the field makes the next onCreateView build a fresh runnable.
			runDot = null;
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}

	/**
	 * 切换到wifi发送ssid页面,根据模式切换显示文字
	 *
	 */
	public static class SmartConfigInstructionFragment extends Fragment {
		TextView tvScanStep1;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_smartconfig_instruction, null);
			FontManager.changeFonts(view);
			RelativeLayout rl_scan = (RelativeLayout) view.findViewById(R.id.rl_scan);
			TextView tvKnow = (TextView) view.findViewById(R.id.tv_i_know);
			TextView tv_switch_cam = (TextView) view.findViewById(R.id.tv_switch_cam);
			// Opened directly from the intent, the page offers no way back to camera selection.
			if (isFirstSelectInstructFra) {
				tv_switch_cam.setVisibility(View.GONE);
			}
			tvScanStep1 = (TextView) view.findViewById(R.id.tv_scan_step1);
			TextView tvStepTitle = (TextView) view.findViewById(R.id.tv_step_title);
			ViewGroup ll_dot_container = (ViewGroup) view.findViewById(R.id.ll_dot_container);
			LinearLayout flStepInstruct = (LinearLayout) view.findViewById(R.id.fl_step_instruct);

			ImageView ivInstruction = (ImageView) view.findViewById(R.id.iv_cam_instruction);

			FontManager.changeFonts(tvStepTitle, FontManager.TYPE_LARGE);

			TextView tvBack = (TextView) view.findViewById(R.id.tv_back);
			tvBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});

			String scanStepText = "";
			String stepTitleText = "";

			// Texts and lamp image by type; only the first branch and the final default branch
			// depend on isTryQRmode and isFromSyncFile, the others use fixed texts.
			if (mCamType.equals("Compass")) {

				if (isTryQRmode) {
					scanStepText = getResources().getString(R.string.how_to_switch_to_qr_mode_compass);
					stepTitleText = getResources().getString(R.string.switch_to_qr_mode_compass);
				} else {
					scanStepText = getResources().getString(R.string.how_to_switch_to_live_mode_compass);
					if (isFromSyncFile) {
						stepTitleText = getResources().getString(R.string.switch_to_sync_mode_compass);
					} else {
						stepTitleText = getResources().getString(R.string.switch_to_live_mode_compass);
					}
				}
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_compass_blue_lights));
			} else if (mCamType.equals("GHOST X")) {
				scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_x);
				stepTitleText = getResources().getString(R.string.switch_your_ghost_x_to_live_stream_mode);
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_x_red_lights));
			} else if (mCamType.equals("X3")) {

				scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_x1);
				stepTitleText = getResources().getString(R.string.switch_your_camera_to_live_stream_mode);
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_x_red_lights));
			} else if (mCamType.equals("GHOST 4K+")) {
				scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_4kplus);
				stepTitleText = getResources().getString(R.string.switch_your_camera_to_live_stream_mode);
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_4k_plus_red_lights));
			} else if (mCamType.equals("GHOST XL Pro")) {
				scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_4kplus);
				stepTitleText = getResources().getString(R.string.switch_your_camera_to_live_stream_mode);
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_4k_plus_red_lights));
			} else if (mCamType.equals("GHOST XL")) {
				scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_x);
				stepTitleText = getResources().getString(R.string.switch_your_ghost_x_to_live_stream_mode);
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_x_red_lights));
			} else {// X1

				if (isTryQRmode) {
					scanStepText = getResources().getString(R.string.how_toswitch_to_qr_mode_x1);
					stepTitleText = getResources().getString(R.string.switch_your_camera_to_live_stream_mode);
				} else {
					scanStepText = getResources().getString(R.string.how_toswitch_to_live_mode_x1);
					if (isFromSyncFile) {
						stepTitleText = getResources().getString(R.string.switch_to_sync_mode_x1);
					} else {
						stepTitleText = getResources().getString(R.string.switch_to_live_mode_x1);
					}

				}
				ivInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_x1_red_lights));
			}

			// Html.fromHtml treats newlines as plain whitespace, so they become br tags to keep
			// the line breaks.
			stepTitleText = stepTitleText.replace("\n", "<br />");
			tvStepTitle.setText(Html.fromHtml(stepTitleText));
			scanStepText = scanStepText.replace("\n", "<br />");
			tvScanStep1.setText(Html.fromHtml(scanStepText));

			// Confirm leads to the scan page in QR mode, otherwise to a new
			// SmartConfigWaitCamConnect.
			tvKnow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isTryQRmode) {
						switchFragment(new SmartConfigWaitCamConnect());
					} else {
						switchFragment(scanFragment);
					}

				}
			});

			// Clears LIVE_CAMERA_NEW before reopening camera selection, carries the sync flag over
			// and finishes this activity.
			tv_switch_cam.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferenceUtil.putString("LIVE_CAMERA_NEW", "");
					Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
					intent.putExtra("EXTRA_IS_FROM_SYNCFILE", isFromSyncFile);
					startActivity(intent);
					getActivity().finish();
				}
			});

			return view;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onHiddenChanged(boolean isHide) {
			super.onHiddenChanged(isHide);
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
	}

	/**
	 * First page offering hotspot or Wi-Fi; unlike the other pages it is an inner class, so it can
	 * set the activity's tvLiveNetwork and tvLiveWifi fields.
	 */
	private class SelectNetWorkFragment extends Fragment {

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_select_network, null);
			FontManager.changeFonts(view);
			tvLiveNetwork = (TextView) view.findViewById(R.id.tv_live_network);
			tvLiveWifi = (TextView) view.findViewById(R.id.tv_live_wifi);

			if (isFromSyncFile) {
				tvLiveNetwork.setText(R.string.syncfile_user_network);
				tvLiveWifi.setText(R.string.syncfile_user_wifi);
			} else {
				tvLiveNetwork.setText(R.string.live_user_network);
				tvLiveWifi.setText(R.string.live_user_wifi);
			}

			tvLiveNetwork.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same hotspot route as selectmobileNetwork, except that mLiveType is left
					// alone: switchFragment already set it to mobile when this page was entered.
					mTitleBar.showProgressBar();
					// Spaces become underscores, so a model named My Phone 2 asks for the hotspot
					// My_Phone_2; the result is stored back in the static, so later calls see it
					// already converted.
					hotPointName = hotPointName.replaceAll(" ", "_");
					PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
					// For model names containing the checked substring the hotspot is not opened
					// from code; a dialog shows the expected ssid instead and lets the user
					// continue or open system settings.
					if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
						String msgFomatter = getResources().getString(R.string.btn_please_set_hotspot_ssid);
						String msg = String.format(msgFomatter, hotPointName);
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, msg,
								R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Button 0 continues to the instructions in QR mode and
										// dismisses the dialog; button 1 opens the system settings
										// screen.
										switch (which) {
											case 0:

												if (mSmartConfigInstructFragment == null) {
													mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
												}
												isTryQRmode = true;
												switchFragment(mSmartConfigInstructFragment);
												dialog.dismiss();

												break;
											case 1:
												Intent intent = new Intent(Settings.ACTION_SETTINGS);
												startActivity(intent);
												break;

										}
									}
								}).setAutuoDismiss(false).show();

					} else {
						netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
							@Override
							public void onOpenListener(boolean isMobileDataOpen, boolean isHotPointOpen) {
								mTitleBar.hideProgressBar();
								SelectNetworkForRtmpActivity.isMObileDataOpen = isMobileDataOpen;
								SelectNetworkForRtmpActivity.isHotPointOpen = isHotPointOpen;

								// As in the other copies, isHotPointOpen here is the callback
								// parameter shadowing the static, holding the same value.
								if (isMObileDataOpen && isHotPointOpen) {
									if (mSmartConfigInstructFragment == null) {
										mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
									}
									isTryQRmode = true;
									switchFragment(mSmartConfigInstructFragment);
								} else {
									switchFragment(mNotifyFragment);

									// The short delay gives the scheduled replace time to create
									// the notify page's view before its two status rows are
									// marked.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											Drawable drawableOk = getResources().getDrawable(R.drawable.p_network_ok);
											Drawable drawableError = getResources().getDrawable(
													R.drawable.p_network_error);
											drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(),
													drawableOk.getMinimumHeight());
											drawableError.setBounds(0, 0, drawableError.getMinimumWidth(),
													drawableError.getMinimumHeight());

											TextView tvMobileDataOpen = (TextView) mNotifyFragment.getView()
													.findViewById(R.id.tv_mobile_data_open);
											tvMobileDataOpen.setCompoundDrawables(null, null,
													SelectNetworkForRtmpActivity.isMObileDataOpen ? drawableOk
															: drawableError, null);

											TextView tvWifiDataOpen = (TextView) mNotifyFragment.getView()
													.findViewById(R.id.tv_wifi_data_open);
											tvWifiDataOpen.setCompoundDrawables(null, null,
													SelectNetworkForRtmpActivity.isHotPointOpen ? drawableOk
															: drawableError, null);
										}
									}, 100L);
								}
							}
						});
					}

				}
			});

			// Wi-Fi route; entering this page makes switchFragment set mLiveType to
			// TYPE_WIFI_DATA.
			tvLiveWifi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment);
				}
			});
			return view;
		}
	}

	/**
	 * 手机热点未打开提示
	 */
	public static class NotifyOpenNetworkFragment extends Fragment {
		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_status_network, null);

			TextView tvBack = (TextView) view.findViewById(R.id.tv_back);

			ImageView iv_mobile_data_open = (ImageView) view.findViewById(R.id.iv_mobile_data_open);
			ImageView iv_wifi_data_open = (ImageView) view.findViewById(R.id.iv_wifi_data_open);
			// The instruction images come in a Chinese and a non-Chinese variant.
			if (WelvirixApp.isInChinesEnvir()) {
				iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data);
				iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint);
			} else {
				iv_mobile_data_open.setImageResource(R.drawable.p_open_mobile_data_en);
				iv_wifi_data_open.setImageResource(R.drawable.p_open_hotpoint_en);
			}

			FontManager.changeFonts(view);

			mMObileLL = (LinearLayout) view.findViewById(R.id.ll_mobile_data);
			mWifiLL = (LinearLayout) view.findViewById(R.id.ll_wifi_data);

			TextView tvOpenManu = (TextView) view.findViewById(R.id.tv_open_manu);

			// 打开系统设置
			tvOpenManu.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Either flag being off opens the general settings screen, and with both on
					// the tap does nothing; when the user returns, onResume restarts the network
					// check that moves on once both are on.
					if (!isMObileDataOpen) {
						intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);

					} else if (!isHotPointOpen) {
						intent = new Intent(Settings.ACTION_SETTINGS);
						startActivity(intent);
					}
				}
			});

			tvBack.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(true);
				}
			});

			return view;
		}

	}

	/**
	 * 扫描二维码
	 *
	 */
	public static class ScanCodeFragment extends Fragment implements SensorEventListener {
		private TextView tv_next_step;
		private View v_bg_trans;
		private int curTrans = 60;

		private ImageView iv_top;
		private ImageView iv_bottom;

		/**
		 * Light sensor readings drive the dimming overlay; the listener is registered only between
		 * onResume and onPause.
		 */
		private SensorManager mSensorManager;
		private Sensor mLight;

		@Override
		public void onResume() {
			super.onResume();
			mSensorManager.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onPause() {
			super.onPause();
			mSensorManager.unregisterListener(this);
		}

		/**
		 * Reads the sensor service through the static activity, so the fragment may only be built
		 * after onCreate has set it; initView builds it after that assignment.
		 */
		public ScanCodeFragment() {
			mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			mLight = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_scan_code, null);
			FontManager.changeFonts(view);
			RelativeLayout rl_scan = (RelativeLayout) view.findViewById(R.id.rl_scan);
			LinearLayout ll_scan_bottom = (LinearLayout) view.findViewById(R.id.ll_scan_bottom);
			
			ImageView iv_scan_code = (ImageView) view.findViewById(R.id.iv_scan_code);
			tv_next_step = (TextView) view.findViewById(R.id.tv_next_step);

			v_bg_trans = view.findViewById(R.id.v_bg_trans);


			TextView tvKnow = (TextView) view.findViewById(R.id.tv_i_know);
			final TextView tvScanStep1 = (TextView) view.findViewById(R.id.tv_scan_step1);

			ivScanBg = (ImageView) view.findViewById(R.id.iv_scan_bg);
			TextView tv_next_step_str = (TextView) view.findViewById(R.id.tv_next_step_str);
			TextView tvNotHearDidi = (TextView) view.findViewById(R.id.tv_not_hear_didi);
			final LinearLayout flStepInstruct = (LinearLayout) view.findViewById(R.id.fl_step_instruct);
			TextView tv_help = (TextView) view.findViewById(R.id.tv_help);

			iv_top = (ImageView) view.findViewById(R.id.iv_top);
			iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);

			// Scan image, step texts and hint by type; several types hide the top and bottom
			// images, and two of them also hide the help and next-step buttons.
			if (mCamType.equals("Compass")) {
				iv_scan_code.setImageResource(R.drawable.p_qr_campass);
				tvScanStep1.setText(R.string.scan_campass_step1);
				tv_next_step_str.setText(R.string.live_next_step_text_compass);
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_compass);
			} else if (mCamType.equals("GHOST X")) {
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghostx);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
			} else if (mCamType.equals("X3")) {
				iv_scan_code.setImageResource(R.drawable.p_qr_x1);
				tvScanStep1.setText(R.string.scan_x1_step1);
				tv_next_step_str.setText(R.string.live_next_step_text_x1);
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_X1);
			}

			else if (mCamType.equals("GHOST 4K+")) {
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghost4KPlus);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
				tv_help.setVisibility(View.GONE);
				tv_next_step.setVisibility(View.GONE);
			} else if (mCamType.equals("GHOST XL Pro")) {
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghost4KPlus);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
				tv_help.setVisibility(View.GONE);
				tv_next_step.setVisibility(View.GONE);
			} else if (mCamType.equals("GHOST XL")) {
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghostx);
				iv_top.setVisibility(View.INVISIBLE);
				iv_bottom.setVisibility(View.INVISIBLE);
			} else {// X1 默认是显示x1的图片和步骤
				iv_scan_code.setImageResource(R.drawable.p_qr_x1);
				tvScanStep1.setText(R.string.scan_x1_step1);
				tv_next_step_str.setText(R.string.live_next_step_text_x1);
				tvNotHearDidi.setText(R.string.scan_code_above_point_your_X1);
			}

			// The key kown_ plus the camera type remembers, per type, that the instructions were
			// acknowledged; a stored 1 opens the page straight in its scan layout.
			final String sp_name = "kown_"+mCamType;
			if(PreferenceUtil.getString(sp_name,"0").equals("1")){
				rl_title_container.setVisibility(View.GONE);
				flStepInstruct.setVisibility(View.GONE);
				ll_scan_bottom.setVisibility(View.VISIBLE);
				tvKnow.setVisibility(View.GONE);
				tv_next_step.setVisibility(View.VISIBLE);
			}
			
			// Acknowledging hides the title, the instructions and the button itself, shows the
			// scan area and the next step, and stores 1 under the key.
			tvKnow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rl_title_container.setVisibility(View.GONE);
					flStepInstruct.setVisibility(View.GONE);
					ll_scan_bottom.setVisibility(View.VISIBLE);
					tvKnow.setVisibility(View.GONE);
					tv_next_step.setVisibility(View.VISIBLE);
					PreferenceUtil.putString(sp_name,"1");	
				}
			});

			// Each help dialog has a listener that does nothing; a type not listed gets no dialog.
			tv_help.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mCamType.equals("Compass")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_compass, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();
					} else if (mCamType.equals("X1")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_x1, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					} else if (mCamType.equals("GHOST X")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					} else if (mCamType.equals("X3")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_x1, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					}

					else if (mCamType.equals("GHOST 4K+")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					} else if (mCamType.equals("GHOST XL Pro")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					}

					else if (mCamType.equals("GHOST XL")) {
						AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.having_trouble_connecting,
								R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();

					}

				}
			});

			// With the intent flag the flow moves on to BtLiveSearchActivity with model,
			// createtime, camType and url; otherwise a fresh SmartConfigWaitCamConnect page is
			// shown.
			tv_next_step.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isFirstSelectInstructFra) {
						Intent intent = new Intent(getActivity(), BtLiveSearchActivity.class);
						intent.putExtra("model", "drift");
						intent.putExtra("createtime", mCreateTime);
						intent.putExtra("camType", mCamType);
						intent.putExtra("url", mUrl);
						startActivity(intent);
					} else {
						if (mWaitCamConnect == null) {
							mWaitCamConnect = new WaitCamConnect();
						}
						switchFragment(new SmartConfigWaitCamConnect());
					}
				}
			});
			return view;
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The view has not been laid out yet at this point, so both logged positions are still
			// 0.
			Log.e(TAG, "bottom:" + iv_bottom.getTop() + "top:" + iv_top.getBottom());
			// bWiFiConnected records whether any ssid is reported; onStart refreshes it as well.
			String ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
			if (ssid.isEmpty()) {
				bWiFiConnected = false;
			} else {
				bWiFiConnected = true;
			}

			// Builds the code on a worker thread; the bitmap reaches the ImageView through
			// myHandler's msg_set_bitmap.
			new Thread() {
				@Override
				public void run() {
					super.run();
					createQRImage();
				}
			}.start();

		}

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onStart() {
			super.onStart();
			String ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
			if (ssid.isEmpty()) {
				bWiFiConnected = false;
			} else {
				bWiFiConnected = true;
			}

			// Rebuilds the code on the calling thread each time the page starts, so it reflects
			// the current form values and network.
			createQRImage();
		}

		@Override
		public void onStop() {
			super.onStop();
			// Stops the camera broadcast receiver that createQRImage starts for the 16-prefixed
			// payload types.
			if (mWelvirixCamCtrl != null) {
				mWelvirixCamCtrl.stopReceive();
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// Above 800 lux the overlay is fully transparent; at or below it, #60000000 dims the
			// screen with black at alpha 0x60 out of 0xFF.
			if (event.values[0] > 800) {
				v_bg_trans.setBackgroundColor(Color.parseColor("#00000000"));
			} else {
				v_bg_trans.setBackgroundColor(Color.parseColor("#60000000"));
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	/**
	 * Waiting page with an animated camera image and a title whose trailing dots cycle once a
	 * second, with no time limit.
	 */
	public static class WaitCamConnect extends Fragment {
		private TextView tv_wait_cam_connect;
		Runnable runDot;
		private int dotCnt = 0;

		@Override
		public void onDetach() {
			super.onDetach();
			try {
				Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
				childFragmentManager.setAccessible(true);
				childFragmentManager.get(this);

			} catch (NoSuchFieldException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_wait_cam_coonect, null);
			FontManager.changeFonts(view);
			ImageView iv_cam = (ImageView) view.findViewById(R.id.iv_cam);
			TextView tv_lamp_goout = (TextView) view.findViewById(R.id.tv_lamp_goout);

			if (mLiveType == TYPE_MOBILE_DATA) {
				tv_lamp_goout.setVisibility(View.GONE);
			}
			tv_lamp_goout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					switchFragment(mSetWifiFragment, false, activity);
				}
			});

			if (mCamType.equals("Compass")) {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_campass);
			} else {
				iv_cam.setBackgroundResource(R.drawable.imageview_animation_x1);
			}
			// The background set above must be an AnimationDrawable for this cast, and it is
			// started straight away.
			AnimationDrawable animationDrawable = (AnimationDrawable) iv_cam.getBackground();
			animationDrawable.start();

			tv_wait_cam_connect = (TextView) view.findViewById(R.id.tv_wait_cam_connect);

			if (runDot == null) {
				runDot = new Runnable() {
					@Override
					public void run() {
						titleDotLoading();
						view.postDelayed(this, 1000);
					}
				};
			}
			view.postDelayed(runDot, 1000);

			return view;
		}

		private void titleDotLoading() {
			// Incrementing and then taking modulo 4 cycles 1, 2, 3, 0, so the title reads one,
			// two, three and then no dots, repeating.
			dotCnt = ++dotCnt % 4;
			String dotChar = "";
			switch (dotCnt) {
				case 0:
					dotChar = "";
					break;
				case 1:
					dotChar = ".";
					break;
				case 2:
					dotChar = "..";
					break;
				case 3:
					dotChar = "...";
					break;

				default:
					break;
			}

			if (tv_wait_cam_connect != null) {
				tv_wait_cam_connect.setText(activity.getResources().getString(R.string.live_wait_cam_connect)
						+ dotChar);
			}
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onPause() {
			super.onPause();
			// Dropping the runnable lets the next onCreateView create a new one.
			runDot = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if(curFragment == null) return;

		// The notify page restarts the once-a-second check for mobile data and hotspot. The form
		// page refreshes the ssid when Wi-Fi is connected or connecting, and otherwise restores
		// the last pair its accept button stored.
		if (curFragment instanceof NotifyOpenNetworkFragment) {
			if (myHandler != null)
				myHandler.sendEmptyMessage(msg_check_network);
		} else if (curFragment instanceof SetWiFiFragment) {
			ConnectivityManager mgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				String ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
				dt_ssid_name.setText(ssid);
			}else{
				dt_ssid_name.setText(PreferenceUtil.getString("Last_SSID"));
				dt_pwd_input.setText(PreferenceUtil.getString("Last_SSID_PWD"));
			}
		}

		if (curFragment != null) {
			// Restarts the UDP receiving and, outside hotspot mode on a waiting page, the
			// DetectCamOnline work that onPause stopped.
			if (mDetectCamOnline != null && mLiveType != TYPE_MOBILE_DATA
					&& (curFragment instanceof ScanCodeFragment || curFragment instanceof WaitCamConnect
					|| curFragment instanceof SmartConfigInstructionFragment
					|| curFragment instanceof SmartConfigWaitCamConnect)) {
				mDetectCamOnline.startWork();
			}
			if (curFragment instanceof ScanCodeFragment || curFragment instanceof SmartConfigWaitCamConnect) {
				if (mUdpMsgReceiver != null) {
					mUdpMsgReceiver.startReceive();
				}
			}

		}
	}

	/**
	 * Back walks the page stack and finishes the activity when nothing is left to go back to.
	 */
	@Override
	public void onBackPressed() {
		switchFragment(true);
	}

	/**
	 * Starts the hotspot route: it marks mobile mode and shows the title bar's progress, then
	 * either opens the hotspot and branches on the result, or, for the checked model names, asks
	 * the user to set the hotspot up by hand.
	 */
	public void selectmobileNetwork() {
		mLiveType = TYPE_MOBILE_DATA;
		mTitleBar.showProgressBar();
		hotPointName = hotPointName.replaceAll(" ", "_");
		PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
		if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
			String msgFomatter = getResources().getString(R.string.btn_please_set_hotspot_ssid);
			String msg = String.format(msgFomatter, hotPointName);

			AlertDialogHelper
					.showConfirmDialog2(getActivity(),
							R.string.btn_please_set_hotspot_title,
							msg,
							R.string.btn_please_set_hotspot_done,
							R.string.btn_please_set_hotspot_go_to_set,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Button 0 moves on to the instructions in QR mode and
									// dismisses the dialog; button 1 opens the system settings
									// screen.
									switch (which) {
										case 0:

											if (mSmartConfigInstructFragment == null) {
												mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
											}
											isTryQRmode = true;
											switchFragment(mSmartConfigInstructFragment);
											dialog.dismiss();

											break;
										case 1:
											Intent intent = new Intent(Settings.ACTION_SETTINGS);
											startActivity(intent);
											break;

									}
								}
							}).setAutuoDismiss(false).show();

		} else {
			netControler.openHotPoint(hotPointName, hotPointPwd, new onHotPointOpenListener() {
				@Override
				public void onOpenListener(boolean isMobileDataOpen, boolean isHotPointOpen) {
					mTitleBar.hideProgressBar();
					SelectNetworkForRtmpActivity.isMObileDataOpen = isMobileDataOpen;
					SelectNetworkForRtmpActivity.isHotPointOpen = isHotPointOpen;

					// isHotPointOpen is the callback parameter shadowing the static, and
					// isMObileDataOpen the static just assigned, so both carry the callback's
					// values.
					if (isMObileDataOpen && isHotPointOpen) {
						if (mSmartConfigInstructFragment == null) {
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						}
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
					} else {
						switchFragment(mNotifyFragment);

						// Delayed so the notify page's view exists before its status rows get
						// their icons.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Drawable drawableOk = getResources().getDrawable(R.drawable.p_network_ok);
								Drawable drawableError = getResources().getDrawable(R.drawable.p_network_error);
								drawableOk.setBounds(0, 0, drawableOk.getMinimumWidth(), drawableOk.getMinimumHeight());
								drawableError.setBounds(0, 0, drawableError.getMinimumWidth(),
										drawableError.getMinimumHeight());

								TextView tvMobileDataOpen = (TextView) mNotifyFragment.getView().findViewById(
										R.id.tv_mobile_data_open);
								tvMobileDataOpen.setCompoundDrawables(null, null,
										SelectNetworkForRtmpActivity.isMObileDataOpen ? drawableOk : drawableError,
										null);

								TextView tvWifiDataOpen = (TextView) mNotifyFragment.getView().findViewById(
										R.id.tv_wifi_data_open);
								tvWifiDataOpen.setCompoundDrawables(null, null,
										SelectNetworkForRtmpActivity.isHotPointOpen ? drawableOk : drawableError,
										null);
							}
						}, 100L);
					}
				}
			});
		}

	}

	/**
	 * Title container from the activity layout; switchFragment shows it on every switch and the
	 * scan page may hide it again.
	 */
	private static ViewGroup rl_title_container;

	/**
	 * The scan page's ImageView, which myHandler fills with the QR bitmap.
	 */
	private static ImageView ivScanBg;

	/**
	 * Forward switch to the given page on the current activity.
	 */
	private static void switchFragment(Fragment fragment) {
		switchFragment(fragment, false, activity);
	}

	/**
	 * Goes back one page, taking the target from mStack.
	 */
	private static void switchFragment(boolean isBackward) {
		switchFragment(null, isBackward, activity);
	}

	/**
	 * Shows a page: pushes it when moving forward or picks the previous one when moving back, sets
	 * mLiveType from the page type, starts the camera search for that mode on waiting pages, hides
	 * the keyboard when leaving the form and commits a replace into ll_container.
	 */
	private static void switchFragment(Fragment fragment, boolean isBackward, SelectNetworkForRtmpActivity activity) {
		rl_title_container.setVisibility(View.VISIBLE);

		// Every page change sets exitFlag, which stops a running MyThread, and drops a pending
		// network check. exitFlag is cleared again only when a waiting page is entered in hotspot
		// mode.
		exitFlag = true;
		myHandler.removeMessages(msg_check_network);
		if (mFragmentManager == null)
			mFragmentManager = (activity).getSupportFragmentManager(); // 初始化
		// 防止回退时重复入栈

		if (isBackward == false) {
			// Forward moves push, so the top of the stack is the page now shown.
			mStack.push(fragment); // 不是回退的场合，加入stack
			isFirstBack = true;
		} else {
			// 得到当前的页面
			if (mStack.empty()) {
				activity.finish();
				return;
			}
			// The top is normally the page on screen, so a class match means it is skipped: the
			// next entry is the previous page, pushed back so it becomes the top again. With [A,
			// B] and B shown, B and then A are popped and A is pushed back, leaving [A] with A
			// shown; with only [B] the activity finishes.
			fragment = mStack.pop();
			if (fragment.getClass() == curFragment.getClass()) {
				if (mStack.empty()) {
					activity.finish();
					return;
				}
				fragment = mStack.pop(); // 回退的场合，上一页
				mStack.push(fragment);
			}
		}

		// Forward moves slide the new page in from the right, backward ones from the left.
		if (isBackward == false) {
			transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_right,
					R.anim.trans_out_left, R.anim.trans_in_left, R.anim.trans_out_right);
		} else {
			transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_left,
					R.anim.trans_out_right, R.anim.trans_in_right, R.anim.trans_out_right);
		}

		// 通过fragment判断模式
		if (fragment instanceof SetWiFiFragment) { // wifi连接
			// The form page means Wi-Fi mode and the selection page hotspot mode; other pages keep
			// the mode already set.
			mLiveType = TYPE_WIFI_DATA;
		} else if (fragment instanceof SelectNetWorkFragment) { // 普通模式
			mLiveType = TYPE_MOBILE_DATA;
		} else if (fragment instanceof ScanCodeFragment || fragment instanceof WaitCamConnect || fragment instanceof SmartConfigInstructionFragment
				|| fragment instanceof SmartConfigWaitCamConnect) { // 若进入等待cam的页面
			if (mLiveType == TYPE_MOBILE_DATA) {
				// 1 手机热点
				exitFlag = false;
				// Starts a polling thread that ends when exitFlag is set, a newer thread replaces
				// it or a neighbour answers.
				mPollThread = new MyThread();
				mPollThread.start();
			} else { // wifi热点
				// The detector is created once per activity, kept in the static and reused. Its
				// listener opens the sync or live screen for the first camera found, finishes this
				// activity and stops the detector.
				if (mDetectCamOnline == null) {
					mDetectCamOnline = new DetectCamOnline(activity, new OnFindNewCamListener() {

						@Override
						public void OnFindNewCam(CloudCamListItem cloudCamListItem) {
							if (cloudCamListItem != null) {
								if (isFromSyncFile) {
									Intent intent = new Intent(activity, SyncCamFileActivity.class);
									intent.putExtra("cloudcamobject", cloudCamListItem);
									activity.startActivity(intent);
								} else {
									PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
									Intent intent = new Intent(activity, CreateLiveActivity.class);
									intent.putExtra("EXTRA_NEED_PUBLISH_STREAM", true);
									intent.putExtra("cloudcamobject", cloudCamListItem);
									activity.startActivity(intent);
								}
								activity.finish();
								mDetectCamOnline.stopWork();
							}
						}
					});
				}
				mDetectCamOnline.startWork();

				// Wi-Fi live streaming also listens for UDP status: any old receiver is stopped,
				// and the shared instance is fetched, started and pointed at
				// mOnReceiveUDPMsgListener.
				if (!isFromSyncFile) {
					// UDP监听
					if (mUdpMsgReceiver != null) {
						mUdpMsgReceiver.stopReceive();
						mUdpMsgReceiver = null;
					}

					if (mUdpMsgReceiver == null) {
						mUdpMsgReceiver = UDPMsgReceiver.getInstance();
						mUdpMsgReceiver.startReceive();
						mUdpMsgReceiver.setOnReceiveUDPMsgListener(mOnReceiveUDPMsgListener);
					}
				}
			}

		}

		// Leaving the form closes the soft keyboard its password field may have opened.
		if (!(fragment instanceof SetWiFiFragment)) {
			if (dt_pwd_input != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) activity
						.getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
			}
		}

		// curFragment is updated when the replace is queued, before the commit.
		transaction.replace(R.id.ll_container, fragment);
		curFragment = fragment;

		if (null != transaction)
			transaction.commitAllowingStateLoss();
	}


	/**
	 * Distinct message codes for myHandler.
	 */
	public static int msg_set_bitmap = 0x110;
	public static int msg_find_cam = 0x111;
	public static int msg_check_network = 0x112;


	/**
	 * Drives the flow from the handler's thread: msg_set_bitmap shows the QR code built on a
	 * worker thread, msg_find_cam opens CreateLiveActivity with the current live type and
	 * finishes, and msg_check_network polls the network state.
	 */
	static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == msg_set_bitmap) {
				if (ivScanBg != null) {
					ivScanBg.setImageBitmap(mQrCodeBitmap);
				}
			} else if (msg.what == msg_find_cam) {
				Intent intent = new Intent(activity, CreateLiveActivity.class);
				intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
				activity.startActivity(intent);
				activity.finish();
			} else if (msg.what == msg_check_network) {
				// Reschedules itself first, so the check repeats every second until mobile data
				// and the hotspot both report on; it then switches to the instructions in QR mode
				// and cancels the next check.
				myHandler.sendEmptyMessageDelayed(msg_check_network, 1000L);
				boolean isOpen = netControler.getMobileDataStatus("getMobileDataEnabled");
				if (isOpen) {
					isHotPointOpen = netControler.getWifiApEnabled();
					if (isHotPointOpen) {
						if (mSmartConfigInstructFragment == null) {
							mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
						}
						isTryQRmode = true;
						switchFragment(mSmartConfigInstructFragment);
						myHandler.removeMessages(msg_check_network);
					}
				}
			}
		}

	};

	/**
	 * Saved-network drop-down, built in SetWiFiFragment.onCreateView.
	 */
	private static ListPopupWindow mListPop;

	/**
	 * TYPE_MOBILE_DATA or TYPE_WIFI_DATA, and 0 before anything sets it. It picks the QR payload's
	 * network and the waiting pages' search method, and is passed on as EXTRA_LIVE_TYPE.
	 */
	private static int mLiveType;

	/**
	 * Camera type from EXTRA_CAMERA_TYPE; every page calls equals on it, so the extra must be
	 * present.
	 */
	private static String mCamType;

	private static LinearLayout mWifiLL;

	private static LinearLayout mMObileLL;

	/**
	 * Saved networks last loaded for the drop-down; lists holds their ssids at the same positions.
	 */
	private static List<SavedWifi> listSsidInfo;

	private static List<String> lists = new ArrayList<String>();

	private TextView tvLiveNetwork;

	private TextView tvLiveWifi;

	/**
	 * Whether the scan page last saw a non-empty ssid.
	 */
	private static boolean bWiFiConnected = true;

	/**
	 * Latest QR image, written by createQRImage and shown by msg_set_bitmap.
	 */
	private static Bitmap mQrCodeBitmap;

	private static SavedWiFiData mSavedWiFiData;

	/**
	 * 0 until a matching heartbeat arrives, then 1, so SetWiFiliveActivity is launched once;
	 * createQRImage resets it to 0 for the 16-prefixed types.
	 */
	private static int camStatus = 0;

	/**
	 * Camera broadcast receiver used by the scan page for the 16-prefixed types.
	 */
	private static WelvirixCamCtrl mWelvirixCamCtrl;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the page stack and raises exitFlag so MyThread ends at its next loop check.
		if (mStack != null) {
			mStack.clear();
		}
		exitFlag = true;
	};

	/**
	 * Crops a matrix to its set bits plus one clear row and column. getEnclosingRectangle gives
	 * left, top, width and height; for {20, 20, 200, 200} the result is 201 by 201 and copies
	 * source columns and rows 20 to 220, the last of which lies outside the code and stays clear.
	 * The input needs at least one set bit, since otherwise it has no rectangle.
	 */
	public static BitMatrix deleteWhite(BitMatrix matrix) {
		int[] rec = matrix.getEnclosingRectangle();
		int resWidth = rec[2] + 1;
		int resHeight = rec[3] + 1;

		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
		resMatrix.clear();
		for (int i = 0; i < resWidth; i++) {
			for (int j = 0; j < resHeight; j++) {
				if (matrix.get(i + rec[0], j + rec[1]))
					resMatrix.set(i, j);
			}
		}
		return resMatrix;
	}

	/**
	 * Crops to the code and adds margin clear cells on every side. With margin 5 and rectangle
	 * {40, 40, 300, 300}, the result is 310 by 310 and each cell (i, j) with i and j from 5 to 304
	 * copies source cell (i + 35, j + 35).
	 */
	private static BitMatrix updateBit(BitMatrix matrix, int margin) {
		int tempM = margin * 2;
		int[] rec = matrix.getEnclosingRectangle(); // 获取二维码图案的属性
		int resWidth = rec[2] + tempM;
		int resHeight = rec[3] + tempM;
		BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义边框生成新的BitMatrix
		resMatrix.clear();
		for (int i = margin; i < resWidth - margin; i++) { // 循环，将二维码图案绘制到新的bitMatrix中
			for (int j = margin; j < resHeight - margin; j++) {
				if (matrix.get(i - margin + rec[0], j - margin + rec[1])) {
					resMatrix.set(i, j);
				}
			}
		}
		return resMatrix;
	}

	/**
	 * Builds the QR text from the camera type and mode, renders it with ZXing, trims the white
	 * border to 5 cells and posts the bitmap to myHandler. For the 16-prefixed types it also
	 * resets camStatus and starts listening for camera broadcasts. The scan page calls it both on
	 * a worker thread and on the thread running onStart.
	 */
	public static void createQRImage() {
		String type = "";
		// The format depends on the type; its fields are joined with pipes, and any type not named
		// falls through to the last format.
		if (mCamType.equals("GHOST X") || mCamType.equals("X3")) {
			type = "3|%s|%s|%s|%d|%s|0|%d";
		} else if (mCamType.equals("GHOST 4K+")) {
			type = "16|%s|%s|%s";
			mWelvirixCamCtrl = WelvirixCamCtrl.getInstance();
			camStatus = 0;
			mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
			mWelvirixCamCtrl.startReceive();
		} else if (mCamType.equals("GHOST XL Pro")) {
			type = "16|%s|%s|%s";
			mWelvirixCamCtrl = WelvirixCamCtrl.getInstance();
			camStatus = 0;
			mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
			mWelvirixCamCtrl.startReceive();
		} else if (mCamType.equals("GHOST XL")) {
			type = "3|%s|%s|%s|%d|%s|0|%d";
		}

		else if (mCamType.equals("X1")) {
			type = "1|%d|%s|%s|%s|%d|%s|%s";
		} else {
			type = "1|%d|%s|%s|%s|%d|%s";
		}

		String url = CloudDefine.getHost();
		NetworkUtil.getLocalIpAddress();
		String ssid = "";
		String password = "";
		String localPhoneIp = "";
		// The network in the payload follows the mode: the hotspot name and password with the
		// phone's local IP, or the form's values with the Wi-Fi IP. With mLiveType still 0, all
		// three stay empty.
		if (mLiveType == TYPE_MOBILE_DATA) {
			ssid = hotPointName;
			password = hotPointPwd;
			localPhoneIp = NetworkUtil.getLocalIpAddress();
		} else if (mLiveType == TYPE_WIFI_DATA) {
			ssid = dt_ssid_name.getText().toString();
			password = dt_pwd_input.getText().toString();
			localPhoneIp = netControler.getWifiIP(activity);
		}

		String linkString = "";
		int localing = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		// Opened from the intent, the payload uses the intent's ssid, password and stream
		// settings; in both branches the 16-prefixed formats carry ssid, password and the device's
		// ANDROID_ID.
		if (isFirstSelectInstructFra) {
			if (mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X3")) {
				linkString = String.format(type, mSsid, mPassword, mResolution, mBitrate, mUrl,
						mRate);
			} else if (mCamType.equals("GHOST 4K+")) {
				linkString = String.format(type, mSsid, mPassword, phoneId);
			} else if (mCamType.equals("GHOST XL Pro")) {
				linkString = String.format(type, mSsid, mPassword, phoneId);
			} else {
				linkString = String.format(type, localing, mSsid, mPassword, url, 80, mStreamHost, mStreamId);
			}
		} else {
			if (mCamType.equals("GHOST 4K+")) {
				linkString = String.format(type, mSsid, mPassword, phoneId);
			} else if (mCamType.equals("GHOST XL Pro")) {
				linkString = String.format(type, mSsid, mPassword, phoneId);
			} else {
				linkString = String.format(type, localing, ssid, password, url, 80, localPhoneIp);
			}
		}

		// The requested box is the screen width across and 300 pixels taller; on a 1080 pixel wide
		// screen that is 1080 by 1380. ZXing fits the code inside it with white space around it,
		// which updateBit then trims.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();// 得到屏幕的宽度
		activity.getWindowManager().getDefaultDisplay().getHeight();
		int QR_WIDTH = width + 300;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 hint so that ssids and passwords outside ASCII are encoded.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

			BitMatrix bitMatrix = new QRCodeWriter().encode(linkString, BarcodeFormat.QR_CODE, width, QR_WIDTH, hints);
			bitMatrix = updateBit(bitMatrix, 5);

			// After updateBit the rectangle starts at (5, 5), so adding 10 gives back the full
			// matrix size and the pixel array covers every cell.
			int[] rec = bitMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 10;
			int resHeight = rec[3] + 10;
			int[] pixels = new int[resWidth * resHeight]; // 按照图案的大小创建像素数组
			for (int y = 0; y < resHeight; y++) {
				for (int x = 0; x < resWidth; x++) {
					// Set cells become opaque black and clear cells opaque white, stored row by
					// row at index y * resWidth + x.
					if (bitMatrix.get(x, y)) {
						pixels[y * resWidth + x] = 0xff000000;
					} else {
						pixels[y * resWidth + x] = 0xffffffff;
					}
				}
			}

			mQrCodeBitmap = Bitmap.createBitmap(resWidth, resHeight, Bitmap.Config.ARGB_8888);
			mQrCodeBitmap.setPixels(pixels, 0, resWidth, 0, 0, resWidth, resHeight);
			// Posted through myHandler so the ImageView is updated on the handler's thread even
			// when this runs on a worker thread.
			myHandler.sendEmptyMessage(msg_set_bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the user follows the camera steps.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_select_network);
		// Must be set before initView, because ScanCodeFragment's constructor reads it.
		activity = (SelectNetworkForRtmpActivity) getActivity();
		// A fresh stack for each instance; onDestroy clears it.
		mStack = new Stack<>();

		isFromSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
		isFirstSelectQuery = getIntent().getBooleanExtra("FIRST_SELECT_QUERY",false);

		isFirstSelectInstructFra = getIntent().getBooleanExtra("FIRST_SELECT_INSTRUCT_FRA", false);

		mSsid = getIntent().getStringExtra("wifi_name");
		mPassword = getIntent().getStringExtra("password");
		mResolution = getIntent().getStringExtra("resolution");
		mBitrate = getIntent().getIntExtra("bitrate", 0);
		mUrl = getIntent().getStringExtra("url");
		mCreateTime = getIntent().getStringExtra("createtime");

		mRate = getIntent().getIntExtra("rtmp_cbr", 0);
		mStreamHost = getIntent().getStringExtra("stream_host");
		mStreamId = getIntent().getStringExtra("stream_id");

		// ANDROID_ID, which goes into the 16-prefixed QR payloads.
		phoneId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		netControler = new NetControler(getActivity());

		// Dropped so that switchFragment fetches this activity's manager and builds a detector for
		// this activity, not ones held over from an earlier instance.
		mFragmentManager = null;
		mDetectCamOnline = null;

		// initView builds the pages and finds the title container, and initTitleBar attaches to
		// that container, so both run before any switchFragment.
		initView();

		initTitleBar();

		data = PreferenceUtil.getString("SELECTNETWORK");

		// Without the sync flag, an intent flag or a saved SELECTNETWORK choice, nothing is shown
		// and the rest of onCreate is skipped, including swipe-back and mCloudController.
		if ((isFromSyncFile || isFirstSelectInstructFra || isFirstSelectQuery || (!TextUtils.isEmpty(data)))) {
			// Start page order: the instruction flag, then the query flag, then a saved choice of
			// wifi or mobile, and otherwise the selection page; the sync flag on its own therefore
			// leads to the selection page unless the saved choice names a route.
			if (isFirstSelectInstructFra) {
				switchFragment(mSmartConfigInstructFragment);
			}
			else if( isFirstSelectQuery){
				switchFragment(new SmartConfigWaitCamConnect());
			}
			else if ("wifi".equals(data)) {
				switchFragment(mSetWifiFragment);
			} else if ("mobile".equals(data)) {
				selectmobileNetwork();
			} else {
				switchFragment(mSelectNetFragment);
			}
		} else {
			return;
		}

		disAbleSwipeBack();

		mCloudController = WelvirixApp.getInstance().getCloudController();
		if (Build.VERSION.SDK_INT > 21) {
			hotPointPwd = "";
		} else {
			hotPointPwd = "";
		}
	}

	private void initView() {
		Intent intent = getIntent();
		String cameraType = intent.getStringExtra("EXTRA_CAMERA_TYPE");
		mCamType = cameraType;
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);
		// One instance of each reusable page for this activity; each new activity overwrites the
		// statics.
		mSelectNetFragment = new SelectNetWorkFragment();
		mNotifyFragment = new NotifyOpenNetworkFragment();
		scanFragment = new ScanCodeFragment();
		mSetWifiFragment = new SetWiFiFragment();
		mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
	}

	/**
	 * Pages shown, oldest at the bottom; forward switches keep its top equal to the page on
	 * screen.
	 */
	private static Stack<Fragment> mStack;

	/**
	 * The first pipe field of the status is parsed as an integer; any failure leaves -1, which
	 * launches nothing. Once the Wi-Fi form exists, its current values are saved as a favourite
	 * on every message, whatever the status. Only a status from 10 to 29 launches CreateLiveActivity, and only
	 * outside file sync.
	 */
	static UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {
		@Override
		public void onReceiveUDPMsg(UdpMsg msg) {
			int status = -1;
			try {
				// A status beginning 15| parses to 15, which is in range, so outside file sync the
				// flow moves on to CreateLiveActivity.
				status = Integer.valueOf(msg.getStatus(activity).split("\\|")[0]);
			} catch (Exception e) {
			}
			if (dt_ssid_name != null && dt_pwd_input != null && mSavedWiFiData != null) {
				SavedWifi mSavedWifi = new SavedWifi();
				mSavedWifi.ssid = dt_ssid_name.getText().toString();
				mSavedWifi.password = dt_pwd_input.getText().toString();
				mSavedWiFiData.addFav(mSavedWifi);
				mSavedWiFiData.saveListToPref();
			}

			if (status >= 10 && status < 30) { // 表示已经连接上了
				if (!isFromSyncFile) {
					// LIVE_WIFI_SELECTED is 1 after the Wi-Fi route succeeds; the hotspot routes
					// store -1.
					PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
					Intent intent = new Intent(activity, CreateLiveActivity.class);
					intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
					activity.startActivity(intent);
					activity.finish();

				}
			}
		}
	};

	/**
	 * Handler for the speed test: message 5, posted 8 seconds ahead by testNek, shows the
	 * no-network toast unless a quick upload removes it first.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			if (message.what == 5) {
				Toast.makeText(activity, R.string.test_network_no, Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * Maps each page class to its title text; only the notify and scan pages also change the title
	 * container's visibility.
	 */
	private void setTitle(Fragment fragment) {
		if (fragment instanceof SelectNetWorkFragment) {
			mTitleBar.setTitle(R.string.select_network);
		} else if (fragment instanceof NotifyOpenNetworkFragment) {
			mTitleBar.setTitle(R.string.network_setting);
			rl_title_container.setVisibility(View.VISIBLE);
		} else if (fragment instanceof ScanCodeFragment) {
			mTitleBar.setTitle(R.string.scan_code);
			rl_title_container.setVisibility(View.GONE);
		} else if (fragment instanceof SetWiFiFragment) {
			mTitleBar.setTitle(R.string.network_setting);
		} else if (fragment instanceof WaitCamConnect) {
			mTitleBar.setTitle(R.string.live_wait_title);
		} else if (fragment instanceof SmartConfigInstructionFragment) {
			mTitleBar.setTitle(R.string.set_broadcast_mode);
		} else if (fragment instanceof SmartConfigWaitCamConnect) {
			mTitleBar.setTitle(R.string.live_wait_title);
		}
	}

	private static TitleBar mTitleBar;

	private ViewGroup ll_content_container;

	/**
	 * Builds the title bar inside rl_title_container with a back arrow and routes its buttons to
	 * runner.
	 */
	public void initTitleBar() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitle(R.string.select_network, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int buttonId) {
			// Button 0 is the left arrow: it goes back one page and plays a slide-out-right exit
			// animation.
			if (buttonId == 0) {
				onBackPressed();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	/**
	 * Hotspot-mode poll: every 5 seconds it scans the ARP table, and when a neighbour answers it
	 * posts msg_find_cam once and ends.
	 */
	static class MyThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (true) {
				// Ends once a page change has raised exitFlag or a newer thread has taken its
				// place in mPollThread.
				if (exitFlag == true || mPollThread != this) {
					break;
				}

				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Ownership is checked again after the sleep, so a replaced thread neither scans
				// nor posts.
				if (mPollThread == this && getConnectedHotIP()) {
					myHandler.sendEmptyMessage(msg_find_cam);
					break;
				}
			}

		}
	}

	/**
	 * Reads the kernel ARP table at /proc/net/arp, one neighbour per row with the IP in the first
	 * column, and returns true for the first address that isIP accepts and that answers within
	 * 1000 ms. The header row's first word is IP, which fails isIP, so it is skipped; any
	 * exception returns false.
	 */
	private static boolean getConnectedHotIP() {
		try (BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"))) {
			String line = null;
			String ip = null;
			while ((line = br.readLine()) != null) {
				String[] data = line.split(" +");
				if ((data != null) && (data.length >= 4)) {
					ip = data[0];
					Log.e(TAG, ip);
					if (!isIP(ip))
						continue;
					// Each unanswered address can block for up to a second, so a table with
					// several entries can take several seconds per scan.
					if (InetAddress.getByName(data[0]).isReachable(1000)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static boolean isIP(String ipString) {
		if (netControler.CheckWifi()) {
			return false;
		}
		if (ipString.length() < 7 || ipString.length() > 15 || "".equals(ipString))
			return false;
		// find accepts a match anywhere in the text, and the length limit above bounds what can
		// surround it.
		Pattern pattern = Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
		return pattern.matcher(ipString).find();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume restarts these on the waiting pages, and the network check on its page.
		myHandler.removeMessages(msg_check_network);
		if (mDetectCamOnline != null) {
			mDetectCamOnline.stopWork();
		}
		if (mUdpMsgReceiver != null) {
			mUdpMsgReceiver.stopReceive();
		}
	}

	/**
	 * Block sizes for createFile: 1 KiB, 1 MiB and 10 MiB.
	 */
	public static long KBSIZE = 1 * 1024;
	public static long MBSIZE1 = 1024 * 1024;
	public static long MBSIZE10 = 1024 * 1024 * 10;
	/**
	 * The device's ANDROID_ID, set in onCreate.
	 */
	public static String phoneId = "";

	/** 创建指定大小的文件 */
	public static boolean createFile(File destFile, long fileSize) {
		/**先创建文件*/
		FileOutputStream fos = null;
		// Writes fileSize zero bytes in equal blocks plus a remainder, returning true on success
		// and false after an IOException. fileSize must be positive: 0 gives a block size of 0,
		// and the modulo then throws ArithmeticException.
		try {
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			/**定义每块的大小*/
			long blockSize = KBSIZE;
			// Block size is the whole size up to 1 KiB, 1 KiB up to 1 MiB inclusive, 1 MiB above
			// that and 10 MiB above 10 MiB. testNek's 1048576 bytes is exactly 1 MiB, so it is
			// written as 1024 blocks of 1024 bytes and an empty remainder; 25 MiB becomes 2 blocks
			// of 10 MiB and a 5 MiB remainder.
			if (fileSize <= KBSIZE)
				blockSize = fileSize;
			if (fileSize > MBSIZE1)
				blockSize = MBSIZE1;
			if (fileSize > MBSIZE10)
				blockSize = MBSIZE10;

			/**分块*/
			long remainSize = fileSize % blockSize;
			long blockCount = fileSize / blockSize;

			/**创建指定大小的文件*/
			fos = new FileOutputStream(destFile);
			FileChannel fileChannel = fos.getChannel();
			for (int i = 0; i < blockCount; i++) {
				// ByteBuffer.allocate returns zero-filled buffers, so the file holds only zero
				// bytes.
				fileChannel.write(ByteBuffer.allocate((int) blockSize));
			}
			fileChannel.write(ByteBuffer.allocate((int) remainSize));
			// Closed here on success; the finally block covers the failure path, and closing a
			// stream that is already closed has no effect.
			fos.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Upload speed check: ensures a 1 MiB test file in the music folder, asks the cloud for an
	 * upload URL and, with result code 1, uploads the file on a new thread. A warning toast is
	 * queued 8 seconds ahead and cancelled if the upload takes under 8 whole seconds; any other
	 * result code shows the no-network toast at once. The file is deleted after the upload.
	 */
	public static void testNek() {
		final String filePath = FileUtil.getMusicPath() + "/Testnetwork.txt";
		final File testFile = new File(filePath);
		if (!testFile.exists()) {
			createFile(testFile, 1048576);
		}
		mCloudController.getStreamUploadTestUrl(new CloudController.OnTesturlStringListener() {
			@Override
			public void onTesturlString(int resultcode,String data) {
				if (resultcode == 1) {
					handler.sendEmptyMessageDelayed(5, 8000);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (testFile != null) {
								Long begintime = System.currentTimeMillis();
								UploadUtil.uploadFile(testFile, data);
								Long endtime = System.currentTimeMillis();
								// Whole seconds by integer division: 7999 ms gives 7 and cancels
								// the warning, while 8000 ms gives 8 and keeps it.
								Long botherTime = (endtime - begintime) / 1000;
								if (botherTime < 8L) {
									handler.removeMessages(5);
								}
								if (testFile.isFile() && testFile.exists()) {
									testFile.delete();
								}
							}
						}
					}).start();
				} else {
					// 网络无法连接
					Toast.makeText(activity,R.string.no_network, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Heartbeat listener for the 16-prefixed types: a heartbeat whose udp field equals the stored
	 * PHONE_ID preference opens SetWiFiliveActivity with the reported info as camIP, once per
	 * camStatus reset. Any type other than RTMP launches it, and RTMP heartbeats are ignored.
	 */
	static WelvirixCamCtrl.OnReceiveUDPMsgListener mOnReceiveBoardcastMsgListener = new WelvirixCamCtrl.OnReceiveUDPMsgListener() {


		@Override
		public void numberOfCamsOnline(ArrayMap<String, CamInfo> map) {

		}

		@Override
		public void camIsOffline(String devName) {

		}

		@Override
		public void camIsOnline(String name, String type, String info, String udp) {
			Log.d(TAG, "收到心跳包，序列号是" + name + " " + type + " " + info + " " + udp);
			String tempId = PreferenceUtil.getString("PHONE_ID");
			// Only heartbeats carrying the id stored under PHONE_ID count; all others are ignored.
			if (tempId != null && tempId.equals(udp)) {
				if (type.equals("N")) {
					if (camStatus != 1) {
						camStatus = 1;
						Intent intent = new Intent(activity, SetWiFiliveActivity.class);
						intent.putExtra("camIP", info);
						intent.putExtra("camType", mCamType);
						activity.startActivity(intent);
					}
				} else if (!type.equals("RTMP")) {
					if (camStatus != 1) {
						camStatus = 1;
						Intent intent = new Intent(activity, SetWiFiliveActivity.class);
						intent.putExtra("camIP", info);
						intent.putExtra("camType", mCamType);
						activity.startActivity(intent);
					}
				}
			}
		}
	};
}
