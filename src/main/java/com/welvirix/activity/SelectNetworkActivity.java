/*
 * Walks the user through giving a camera network access, either through the phone's own hotspot or
 * through a Wi-Fi network typed into a form. It then shows a QR code carrying those credentials
 * and waits for the camera to report in. Nested fragments form the screens, and each moves to the
 * next through the static switchFragment, which keeps a back stack, sets the live mode and starts
 * the waiting machinery for that mode: an ARP-polling MyThread for the hotspot, or cloud detection
 * plus a UDP receiver for Wi-Fi. Almost all state lives in static fields that onCreate and
 * initView fill, so the fragments and handlers rely on onCreate having run first. Camera discovery
 * arrives through handlers and listeners that open the next activity and finish this one.
 */
package com.welvirix.activity;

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
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Screens are nested static fragments that reach the activity only through the static fields
 * below. onCreate and initView reassign those fields, so a second instance takes them over from
 * the first. The one exception is the DetectCamOnline listener noted in switchFragment.
 */
public class SelectNetworkActivity extends BaseActivity {
    public static String TAG = "SelectNetworkActivity";
    public static int TYPE_MOBILE_DATA = 1;
    public static int TYPE_WIFI_DATA = 2;
    /**
     * Set in onCreate and read by every nested fragment, handler and listener that navigates or
     * needs a Context. All of them assume it is non-null, so none of them may run before onCreate.
     */
    static SelectNetworkActivity activity;
    /**
     * Last fragment committed by switchFragment. A back step compares its class with the popped
     * entry, and onResume uses it to decide which polling or receiving to restart.
     */
    private static Fragment curFragment;
    /**
     * Both form fields are assigned only in SetWiFiFragment.onCreateView and stay null until the
     * Wi-Fi form has been shown once. The UDP listener checks both for null and
     * startSendSmartConfig checks the password field. createQRImage in Wi-Fi mode and onResume on
     * the form screen read them directly.
     */
    private static EditText dt_pwd_input;
    private static EditText dt_ssid_name;
    private static ImageView ivScanBg;
    /**
     * Saved networks loaded when the expand icon is clicked. lists holds their SSIDs in the same
     * order, so a popup position picks the matching entry here.
     */
    private static List<SavedWifi> listSsidInfo;
    public static int mBitrate;
    private static String mCamType;
    static CloudController mCloudController;
    public static String mCreateTime;
    private static DetectCamOnline mDetectCamOnline;
    private static WelvirixCamCtrl mWelvirixCamCtrl;
    private static FragmentManager mFragmentManager;
    private static ListPopupWindow mListPop;
    /**
     * Either TYPE_MOBILE_DATA or TYPE_WIFI_DATA once a mode has been chosen, and 0 until then. It
     * selects the SSID, password and IP that createQRImage encodes, and whether switchFragment
     * starts MyThread or cloud detection.
     */
    private static int mLiveType;
    private static LinearLayout mMObileLL;
    private static NotifyOpenNetworkFragment mNotifyFragment;
    public static String mPassword;
    private static Bitmap mQrCodeBitmap;
    public static int mRate;
    public static String mResolution;
    private static SavedWiFiData mSavedWiFiData;
    private static SetWiFiFragment mSetWifiFragment;
    private static SmartConfigInstructionFragment mSmartConfigInstructFragment;
    public static String mSsid;
    /**
     * Back stack of the shown fragments, recreated in each onCreate. Forward switches push, back
     * steps pop, and a back step on an empty stack finishes the activity.
     */
    private static Stack<Fragment> mStack;
    public static String mStreamHost;
    public static String mStreamId;
    private static TitleBar mTitleBar;
    private static UDPMsgReceiver mUdpMsgReceiver;
    public static String mUrl;
    private static WaitCamConnect mWaitCamConnect;
    private static LinearLayout mWifiLL;
    private static NetControler netControler;
    private static ViewGroup rl_title_container;
    private static Fragment scanFragment;
    private static FragmentTransaction transaction;
    private String data;
    private SelectNetWorkFragment mSelectNetFragment;
    private SmartConfigWaitCamConnect mSmartConfigWaitCamConnect;
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    private TextView tvLiveNetwork;
    private TextView tvLiveWifi;
    private ViewGroup ll_content_container;
    private String sp_dt_ssid_name = "sp_dt_ssid_name";
    private String sp_dt_pwd_input = "sp_dt_pwd_input";
    private boolean isSoftInputShow = false;
    /**
     * Starts as the device model. The mobile flows replace its spaces with underscores before
     * using it as the hotspot name, and createQRImage encodes it as the SSID in mobile mode.
     */
    private static String hotPointName = Build.MODEL;
    private static String hotPointPwd = "";
    private static boolean isMObileDataOpen = false;
    private static boolean isHotPointOpen = false;
    /**
     * Loop flag for MyThread. Each switchFragment sets it true, and only a mobile-mode entry into
     * a waiting screen clears it, right before starting a new poll.
     */
    public static boolean exitFlag = false;
    /**
     * Advanced on every screen switch; a MyThread poll runs only while it still matches the value
     * it started with.
     */
    private static volatile int pollGeneration = 0;
    public static boolean isFirstBack = false;
    public static boolean isFromSyncFile = false;
    /**
     * Chooses the instruction screen's text for Compass and default camera types, and where its
     * confirm button leads: the scan screen when true, a new SmartConfigWaitCamConnect when false.
     * Each assignment in this class sets it true.
     */
    private static boolean isTryQRmode = true;
    public static boolean isFirstSelectInstructFra = false;
    /**
     * SSID strings for the saved-network popup adapter; cleared and refilled on each expand click.
     */
    private static List<String> lists = new ArrayList<>();
    private static boolean bWiFiConnected = true;
    /**
     * 0 while waiting and 1 once a heartbeat has triggered navigation. createQRImage resets it for
     * the broadcast camera types, and the heartbeat listener checks it so that repeated heartbeats
     * start SetWiFiliveActivity only once.
     */
    private static int camStatus = 0;
    /**
     * Short phone identifier persisted as PHONE_ID. It is encoded into the broadcast camera QR
     * payload, and a heartbeat is acted on only when it carries the same value back.
     */
    public static String phoneId = "";
    /**
     * Handles status messages from UDPMsgReceiver, which switchFragment attaches in Wi-Fi mode
     * outside the sync-file flow. It saves the form's network as a favourite and, for a status in
     * the live range, moves on to CreateLiveActivity.
     */
    static UDPMsgReceiver.OnReceiveUDPMsgListener mOnReceiveUDPMsgListener = new UDPMsgReceiver.OnReceiveUDPMsgListener() {
        @Override
        public void onReceiveUDPMsg(UdpMsg udpMsg) {
            int status = -1;
            try {
                String rs = udpMsg.getStatus(activity);
                String[] rsArr = rs.split("\\|"); //正则表达式要转义
                // The status is the text before the first '|'. Example: "12|..." gives 12. A null
                // status, a non-numeric prefix or any other exception is swallowed and leaves -1,
                // which matches no range below.
                status = Integer.valueOf(rsArr[0]);
            } catch (Exception e) {
            }

            // The SSID and password in the form are saved on every message, whatever the status.
            // They are saved only when SetWiFiFragment has been inflated, since the form fields
            // come from it.
            if (dt_ssid_name != null && dt_pwd_input != null) {
                SavedWifi savedWifi = new SavedWifi();
                savedWifi.ssid = dt_ssid_name.getText().toString();
                savedWifi.password = dt_pwd_input.getText().toString();
                mSavedWiFiData.addFav(savedWifi);
                mSavedWiFiData.saveListToPref();
            }
            // Example: 10 and 29 navigate, 30 does not. In the sync-file flow nothing happens
            // here, so the screen keeps waiting.
            if (status >= 10 && status < 30) {
                if (!isFromSyncFile) {
                    // 1 records that the Wi-Fi path was used; the hotspot flows store -1 under the
                    // same key.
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
     * Message codes for myHandler: show the QR bitmap, open CreateLiveActivity after a hotspot
     * peer is found, and run the one-second network check on the notice screen.
     */
    public static int msg_set_bitmap = 272;
    public static int msg_find_cam = 273;
    public static int msg_check_network = 274;
    /**
     * Lets background work reach the UI: createQRImage and MyThread send empty messages, and this
     * handler does the view or navigation work for each code.
     */
    static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msg_set_bitmap) {
                // ivScanBg is null until ScanCodeFragment has inflated; in that case the bitmap
                // stays stored in mQrCodeBitmap and is not shown.
                if (ivScanBg != null) {
                    ivScanBg.setImageBitmap(mQrCodeBitmap);
                }
            } else if (msg.what == msg_find_cam) {
                // Sent by MyThread once a reachable peer appears in the ARP table. Unlike the
                // Wi-Fi paths, no cloud camera item is passed along.
                Intent intent = new Intent(activity, CreateLiveActivity.class);
                intent.putExtra("EXTRA_LIVE_TYPE", mLiveType);
                activity.startActivity(intent);
                activity.finish();
            } else if (msg.what == msg_check_network) {
                // The check is rescheduled before it runs, so a success path must remove it again,
                // as it does below. onPause and every switchFragment also remove it. Example:
                // mobile data on but hotspot off keeps polling each second until both are on.
                myHandler.sendEmptyMessageDelayed(msg_check_network, 1000);
                if (netControler.getMobileDataStatus("getMobileDataEnabled")) {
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
     * Shows a slow-network toast for message 5, which testNek posts 8 seconds ahead and cancels if
     * the test upload finishes sooner.
     */
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 5) {
                Toast.makeText(activity, R.string.test_network_no, Toast.LENGTH_SHORT).show();

            }
        }
    };

    CloudController mCloud = null;

    /**
     * Chunk-size thresholds for createFile: 1 KiB, 1 MiB and 10 MiB.
     */
    public static long KBSIZE = 1024;
    public static long MBSIZE1 = 1024 * 1024;
    public static long MBSIZE10 = 1024 * 1024 * 10;

    /**
     * Receives heartbeats from WelvirixCamCtrl, which createQRImage starts for the broadcast
     * camera types. A heartbeat counts only when its phoneId equals the saved PHONE_ID, the value
     * placed in that QR payload, so cameras set up by other phones are ignored.
     */
    static WelvirixCamCtrl.OnReceiveUDPMsgListener mOnReceiveBoardcastMsgListener = new WelvirixCamCtrl.OnReceiveUDPMsgListener() {
        @Override
        public void camIsOnline(String serialNumber, String connectType, String ipaddress, String phoneId) {
            Log.d(TAG, "收到心跳包，序列号是" +serialNumber + " " + connectType + " " + ipaddress + " " + phoneId);
            // PHONE_ID is read again for each heartbeat; a null saved value matches nothing.
            String savedPhoneId = PreferenceUtil.getString("PHONE_ID");
            if (savedPhoneId != null && savedPhoneId.equals(phoneId)) {
                // Set for any matching heartbeat, including an "RTMP" one that causes no
                // navigation.
                PreferenceUtil.putInt("LIVE_HAS_CREATED", 1);
                // Type "N" and every other type except "RTMP" lead to the same screen with the
                // camera's IP and type; "RTMP" only records the flag above.
                if (connectType.equals("N")) {
                    // The camStatus guard makes the first matching heartbeat win. Later ones find
                    // 1 and do nothing until createQRImage resets it.
                    if (camStatus != 1) {
                        camStatus = 1;
                        Intent intent = new Intent(activity, SetWiFiliveActivity.class);
                        intent.putExtra("camIP", ipaddress);
                        intent.putExtra("camType", mCamType);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else if (!connectType.equals("RTMP")) {
                    if (camStatus != 1) {
                        camStatus = 1;
                        PreferenceUtil.putInt("LIVE_HAS_CREATED", 1);
                        Intent intent = new Intent(activity, SetWiFiliveActivity.class);
                        intent.putExtra("camIP", ipaddress);
                        intent.putExtra("camType", mCamType);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        }

        @Override
        public void camIsOffline(String serialNumber) {
        }

        @Override
        public void numberOfCamsOnline(ArrayMap<String, CamInfo> arrayMap) {

        }
    };

    /**
     * Reads the launch extras into static fields, restores or creates the phone ID, builds the
     * fragments and title bar, then picks the first screen. initView and initTitleBar must come
     * before any switchFragment or selectmobileNetwork call, since those use the fragments and
     * mTitleBar.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(128, 128);
        setContentView(R.layout.activity_select_network);
        activity = (SelectNetworkActivity) getActivity();
        mStack = new Stack<>();
        // The sync-file flow changes labels, hides the mobile-data option, skips the UDP status
        // receiver and sends a found camera to SyncCamFileActivity instead of CreateLiveActivity.
        isFromSyncFile = getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false);
        isFirstSelectInstructFra = getIntent().getBooleanExtra("FIRST_SELECT_INSTRUCT_FRA", false);
        // These stream and network extras land in public static fields. mSsid and mPassword are
        // what createQRImage encodes for broadcast cameras unless the Wi-Fi form overwrites them.
        mSsid = getIntent().getStringExtra("wifi_name");
        mPassword = getIntent().getStringExtra("password");
        mResolution = getIntent().getStringExtra("resolution");
        mBitrate = getIntent().getIntExtra("bitrate", 0);
        mUrl = getIntent().getStringExtra("url");
        mCreateTime = getIntent().getStringExtra("createtime");
        mRate = getIntent().getIntExtra("rtmp_cbr", 0);
        mStreamHost = getIntent().getStringExtra("stream_host");
        mStreamId = getIntent().getStringExtra("stream_id");
        // PHONE_ID is created once and then reused, so the ID in a new QR code matches heartbeats
        // from cameras set up earlier.
        phoneId = PreferenceUtil.getString("PHONE_ID");
        if (phoneId == null) {
            phoneId = Settings.Secure.getString(getContentResolver(), "android_id");
            // Keeps the first 5 characters of the Android ID. The ID must have at least 5
            // characters, or substring throws.
            String shortId = phoneId.substring(0, 5);
            phoneId = shortId;
            PreferenceUtil.putString("PHONE_ID", shortId);
        }
        netControler = new NetControler(getActivity());
        // Cleared so the next switchFragment fetches this instance's fragment manager instead of
        // one kept from an earlier instance.
        mFragmentManager = null;
        // The detector is dropped too, so a new one navigates this activity.
        mDetectCamOnline = null;
        initView();
        initTitleBar();
        // Example: a saved "wifi" opens SetWiFiFragment directly, while an empty value outside the
        // sync-file flow shows the network choice.
        String savedString = PreferenceUtil.getString("SELECTNETWORK");
        data = savedString;
        // The first screen comes from the saved "SELECTNETWORK" choice: "wifi" opens the Wi-Fi
        // form and "mobile" starts the hotspot flow. The FIRST_SELECT_INSTRUCT_FRA extra overrides
        // both. With no saved choice the first choice screen is shown.
        if (isFromSyncFile || !TextUtils.isEmpty(savedString)) {
            // In the sync-file flow this branch runs even with no saved choice, and then the final
            // else shows the choice screen.
            if (isFirstSelectInstructFra) {
                switchFragment(mSmartConfigInstructFragment);
            } else if ("wifi".equals(data)) {
                switchFragment(mSetWifiFragment);
            } else if ("mobile".equals(data)) {
                selectmobileNetwork();
            } else {
                switchFragment(mSelectNetFragment);
            }
            disAbleSwipeBack();
            // testNek uses mCloudController.
            mCloudController = WelvirixApp.getInstance().getCloudController();
            // Both branches clear the hotspot password, so the QR code in mobile mode carries an
            // empty password.
            if (Build.VERSION.SDK_INT > 21) {
                hotPointPwd = "";
            } else {
                hotPointPwd = "";
            }
        } else {
            switchFragment(mSelectNetFragment);
            mCloudController = WelvirixApp.getInstance().getCloudController();
        }
    }

    /**
     * First screen: choose the phone hotspot or Wi-Fi. It writes its two option labels into the
     * activity's fields and wires each one to its flow.
     */
    public static class SelectNetWorkFragment extends Fragment {
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_select_network, null);
            FontManager.changeFonts(rootView);
            SelectNetworkActivity.activity.tvLiveNetwork = (TextView) rootView.findViewById(R.id.tv_live_network);
            SelectNetworkActivity.activity.tvLiveWifi = (TextView) rootView.findViewById(R.id.tv_live_wifi);
            if (SelectNetworkActivity.isFromSyncFile) {
                SelectNetworkActivity.activity.tvLiveNetwork.setText(R.string.syncfile_user_network);
                SelectNetworkActivity.activity.tvLiveWifi.setText(R.string.syncfile_user_wifi);
            } else {
                SelectNetworkActivity.activity.tvLiveNetwork.setText(R.string.live_user_network);
                SelectNetworkActivity.activity.tvLiveWifi.setText(R.string.live_user_wifi);
            }
            // Same hotspot flow as selectmobileNetwork. mLiveType is already mobile here, because
            // switchFragment set it when this screen was entered.
            SelectNetworkActivity.activity.tvLiveNetwork.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.mTitleBar.showProgressBar();
                    // Example: a model "A B 2" becomes "A_B_2".
                    SelectNetworkActivity.hotPointName = SelectNetworkActivity.hotPointName.replaceAll(" ", "_");
                    PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
                    // For models containing "nexus" in any letter case, the hotspot is not opened
                    // here. Instead a dialog asks the user to set the hotspot name to hotPointName
                    // themselves.
                    if (SelectNetworkActivity.hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
                        String message = String.format(SelectNetWorkFragment.this.getResources().getString(R.string.btn_please_set_hotspot_ssid), new Object[]{SelectNetworkActivity.hotPointName});
                        AlertDialogHelper.showConfirmDialog2(SelectNetWorkFragment.this.getActivity(), R.string.btn_please_set_hotspot_title, message, R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // which 0 continues to the instruction screen and dismisses the
                                // dialog. 1 opens system settings and leaves the dialog up, since
                                // auto-dismiss is off. Other values do nothing.
                                if (which != 0) {
                                    if (which == 1) {
                                        Intent intent = new Intent("android.settings.SETTINGS");
                                        SelectNetWorkFragment.this.startActivity(intent);
                                    }
                                    return;
                                }
                                if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                                    SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                }
                                SelectNetworkActivity.isTryQRmode = true;
                                SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                                dialogInterface.dismiss();
                            }
                        }).setAutuoDismiss(false).show();
                    } else {
                        // The progress bar shown above is hidden in this callback.
                        SelectNetworkActivity.netControler.openHotPoint(SelectNetworkActivity.hotPointName, SelectNetworkActivity.hotPointPwd, new NetControler.onHotPointOpenListener() {
                            // mobileDataOpen is the mobile data state and hotPointOpen the hotspot state. Both must be on
                            // to continue. Otherwise the notice screen shows which one is off.
                            public void onOpenListener(boolean mobileDataOpen, boolean hotPointOpen) {
                                SelectNetworkActivity.mTitleBar.hideProgressBar();
                                SelectNetworkActivity.isMObileDataOpen = mobileDataOpen;
                                SelectNetworkActivity.isHotPointOpen = hotPointOpen;
                                if (SelectNetworkActivity.isMObileDataOpen && SelectNetworkActivity.isHotPointOpen) {
                                    if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                                        SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                    }
                                    SelectNetworkActivity.isTryQRmode = true;
                                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                                    return;
                                }
                                // The notice screen is committed first. Its icons are set after a
                                // 100 ms delay, because getView() is read there without a null
                                // check and exists only once the fragment's view has been created.
                                SelectNetworkActivity.switchFragment(SelectNetworkActivity.mNotifyFragment);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Drawable okDrawable = SelectNetWorkFragment.this.getResources().getDrawable(R.drawable.p_network_ok);
                                        Drawable errorDrawable = SelectNetWorkFragment.this.getResources().getDrawable(R.drawable.p_network_error);
                                        // setCompoundDrawables uses the bounds already on each
                                        // drawable, so both are first given their minimum size.
                                        okDrawable.setBounds(0, 0, okDrawable.getMinimumWidth(), okDrawable.getMinimumHeight());
                                        errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
                                        TextView tvMobileDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open);
                                        // Example: mobile data on and hotspot off puts the ok icon
                                        // beside the mobile-data text and the error icon beside
                                        // the hotspot text.
                                        tvMobileDataOpen.setCompoundDrawables(null, null, SelectNetworkActivity.isMObileDataOpen ? okDrawable : errorDrawable, null);
                                        TextView tvWifiDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open);
                                        tvWifiDataOpen.setCompoundDrawables(null, null, !SelectNetworkActivity.isHotPointOpen ? errorDrawable : okDrawable, null);
                                    }
                                }, 100);
                            }
                        });
                    }
                }
            });
            // Opens the Wi-Fi form; switchFragment sets mLiveType to Wi-Fi on entry.
            SelectNetworkActivity.activity.tvLiveWifi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSetWifiFragment);
                }
            });
            return rootView;
        }

        /**
         * Reads the Fragment's private child manager field. androidx gives a fragment that is
         * attached again a new one itself and fails on a cleared (null) one, so it is not cleared.
         * This depends on the library having a field with that exact name; if it does not, the
         * reflection error is rethrown as RuntimeException. The other fragments here do the same.
         */
        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Creates one instance of each reused screen; SmartConfigWaitCamConnect is not among them,
     * since its callers make a new one each time. EXTRA_CAMERA_TYPE must be present, because the
     * fragments call equals on mCamType without a null check.
     */
    private void initView() {
        mCamType = getIntent().getStringExtra("EXTRA_CAMERA_TYPE");
        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);
        mSelectNetFragment = new SelectNetWorkFragment();
        mNotifyFragment = new NotifyOpenNetworkFragment();
        scanFragment = new ScanCodeFragment();
        mSetWifiFragment = new SetWiFiFragment();
        mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
    }

    /**
     * Forward switch to the given fragment within the current activity.
     */
    private static void switchFragment(Fragment fragment) {
        switchFragment(fragment, false, activity);
    }

    /**
     * Back step; the target fragment comes from the stack.
     */
    private static void switchFragment(boolean back) {
        switchFragment(null, back, activity);
    }

    /**
     * Navigation core shared by every screen. With back false it pushes the target and shows it. With
     * back true it is a back step: it pops, and if the popped entry has the same class as the screen
     * now shown, it pops once more and pushes that entry back so it stays on top. Example: stack
     * [SetWiFi, Instruction] showing Instruction; back pops Instruction, sees the same class, then
     * pops SetWiFi and re-pushes it, showing SetWiFi with the stack [SetWiFi]. A further back
     * empties the stack and finishes the activity.
     */
    private static void switchFragment(Fragment fragment, boolean back, final SelectNetworkActivity selectNetworkActivity) {
        // Every switch, forward or back, first stops the previous screen's work: exitFlag and
        // pollGeneration end a running MyThread, and the pending network check is removed.
        rl_title_container.setVisibility(View.VISIBLE);
        exitFlag = true;
        pollGeneration++;
        myHandler.removeMessages(msg_check_network);
        // Fetched lazily from the activity passed in; onCreate nulls it so that each instance uses
        // its own manager.
        if (mFragmentManager == null) {
            mFragmentManager = selectNetworkActivity.getSupportFragmentManager();
        }
        if (!back) {
            mStack.push(fragment);
            isFirstBack = true;
        } else if (mStack.empty()) {
            selectNetworkActivity.finish();
            return;
        } else {
            fragment = mStack.pop();
            // Compares classes, not instances, so two different SmartConfigWaitCamConnect objects
            // count as the same screen.
            if (fragment.getClass() == curFragment.getClass()) {
                if (mStack.empty()) {
                    selectNetworkActivity.finish();
                    return;
                } else {
                    fragment = mStack.pop();
                    mStack.push(fragment);
                }
            }
        }
        if (!back) {
            transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_right, R.anim.trans_out_left, R.anim.trans_in_left, R.anim.trans_out_right);
        } else {
            transaction = mFragmentManager.beginTransaction().setCustomAnimations(R.anim.trans_in_left, R.anim.trans_out_right, R.anim.trans_in_right, R.anim.trans_out_right);
        }
        // mLiveType changes when entering SetWiFiFragment (Wi-Fi) or SelectNetWorkFragment
        // (mobile), and when the Wi-Fi form's mobile-data choice opens the hotspot. The waiting and
        // scanning screens keep whichever mode was chosen before them.
        boolean isSetWifi = fragment instanceof SetWiFiFragment;
        // Only these two screens set the mode, and returning to either of them by a back step sets
        // it again.
        if (isSetWifi) {
            mLiveType = TYPE_WIFI_DATA;
        } else if (fragment instanceof SelectNetWorkFragment) {
            mLiveType = TYPE_MOBILE_DATA;
        } else if ((fragment instanceof ScanCodeFragment) || (fragment instanceof WaitCamConnect) || (fragment instanceof SmartConfigInstructionFragment) || (fragment instanceof SmartConfigWaitCamConnect)) {
            // Mobile mode waits by polling the ARP table for a reachable peer. Wi-Fi mode, below,
            // uses cloud detection and UDP status messages.
            if (mLiveType == TYPE_MOBILE_DATA) {
                exitFlag = false;
                // Each entry into a waiting screen in mobile mode starts a new polling thread. The
                // earlier one stops once it sees that a later switch advanced pollGeneration.
                new MyThread().start();
            } else {
                if (mDetectCamOnline == null) {
                    // Created once per activity and kept in a static field. The listener captures
                    // the activity passed on the first call, so later calls reuse that activity for
                    // navigation.
                    mDetectCamOnline = new DetectCamOnline(selectNetworkActivity, new DetectCamOnline.OnFindNewCamListener() {
                        public void OnFindNewCam(CloudCamListItem cloudCamListItem) {
                            if (cloudCamListItem != null) {
                                if (SelectNetworkActivity.isFromSyncFile) {
                                    Intent intent = new Intent(selectNetworkActivity, SyncCamFileActivity.class);
                                    intent.putExtra("cloudcamobject", cloudCamListItem);
                                    selectNetworkActivity.startActivity(intent);
                                } else {
                                    PreferenceUtil.putInt("LIVE_WIFI_SELECTED", 1);
                                    Intent intent = new Intent(selectNetworkActivity, CreateLiveActivity.class);
                                    intent.putExtra("EXTRA_NEED_PUBLISH_STREAM", true);
                                    intent.putExtra("cloudcamobject", cloudCamListItem);
                                    selectNetworkActivity.startActivity(intent);
                                }
                                selectNetworkActivity.finish();
                                SelectNetworkActivity.mDetectCamOnline.stopWork();
                            }
                        }
                    });
                }
                // Started on every entry to a waiting screen in Wi-Fi mode; onPause stops it and
                // onResume restarts it.
                mDetectCamOnline.startWork();
                if (!isFromSyncFile) {
                    // The receiver is stopped and the singleton fetched again, so that receiving
                    // restarts with mOnReceiveUDPMsgListener attached. In the sync-file flow only
                    // cloud detection runs.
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
        // Leaving the form for any other screen hides the keyboard; dt_pwd_input supplies the
        // window token.
        if (!isSetWifi && dt_pwd_input != null) {
            ((InputMethodManager) activity.getSystemService("input_method")).hideSoftInputFromWindow(dt_pwd_input.getWindowToken(), 0);
        }
        // The transaction was created above with forward or backward slide animations, depending
        // on back.
        transaction.replace(R.id.ll_container, fragment);
        // Recorded before the commit, so the next switch compares against this screen even if the
        // transaction has not run yet.
        curFragment = fragment;
        if (transaction != null) {
            // commitAllowingStateLoss lets switches that come from callbacks proceed after the
            // activity has saved its state; such a change is not restored with that saved state.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Maps each screen class to its title. The scan screen hides the whole title container
     * instead, and the notice screen makes it visible again.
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

    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.select_network, false);
        // The left icon is the back arrow that runner handles as index 0.
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(this.runner);
    }

    /**
     * Index 0 is the left icon. It runs the same back step as the hardware key, then replaces the
     * exit animation.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        public void clickFunc(View view, int index) {
            if (index == 0) {
                SelectNetworkActivity.this.onBackPressed();
                SelectNetworkActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            }
        }
    };

    /**
     * Entry point when the saved choice is "mobile". No SelectNetWorkFragment is shown, so
     * mLiveType is set here directly before the same hotspot flow as the choice screen runs.
     */
    public void selectmobileNetwork() {
        mLiveType = TYPE_MOBILE_DATA;
        mTitleBar.showProgressBar();
        hotPointName = hotPointName.replaceAll(" ", "_");
        PreferenceUtil.putInt("LIVE_WIFI_SELECTED", -1);
        // Same "nexus" exception and dialog buttons as on the choice screen.
        if (hotPointName.toLowerCase(Locale.getDefault()).contains("nexus")) {
            AlertDialogHelper.showConfirmDialog2(getActivity(), R.string.btn_please_set_hotspot_title, String.format(getResources().getString(R.string.btn_please_set_hotspot_ssid), new Object[]{hotPointName}), R.string.btn_please_set_hotspot_done, R.string.btn_please_set_hotspot_go_to_set, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (which != 0) {
                        if (which == 1) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            SelectNetworkActivity.this.startActivity(intent);
                        }
                        return;
                    }
                    if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                        SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                    }
                    SelectNetworkActivity.isTryQRmode = true;
                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                    dialogInterface.dismiss();
                }
            }).setAutuoDismiss(false).show();
        } else {
            netControler.openHotPoint(hotPointName, hotPointPwd, new NetControler.onHotPointOpenListener() {
                public void onOpenListener(boolean mobileDataOpen, boolean hotPointOpen) {
                    SelectNetworkActivity.mTitleBar.hideProgressBar();
                    SelectNetworkActivity.isMObileDataOpen = mobileDataOpen;
                    SelectNetworkActivity.isHotPointOpen = hotPointOpen;
                    // Both on leads straight to the instruction screen in QR mode; otherwise the
                    // notice screen shows which of the two is off.
                    if (SelectNetworkActivity.isMObileDataOpen && SelectNetworkActivity.isHotPointOpen) {
                        if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                            SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                        }
                        SelectNetworkActivity.isTryQRmode = true;
                        SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                        return;
                    }
                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mNotifyFragment);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Drawable okDrawable = SelectNetworkActivity.this.getResources().getDrawable(R.drawable.p_network_ok);
                            Drawable errorDrawable = SelectNetworkActivity.this.getResources().getDrawable(R.drawable.p_network_error);
                            okDrawable.setBounds(0, 0, okDrawable.getMinimumWidth(), okDrawable.getMinimumHeight());
                            errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
                            TextView tvMobileDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open);
                            tvMobileDataOpen.setCompoundDrawables(null, null, SelectNetworkActivity.isMObileDataOpen ? okDrawable : errorDrawable, null);
                            TextView tvWifiDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open);
                            tvWifiDataOpen.setCompoundDrawables(null, null, !SelectNetworkActivity.isHotPointOpen ? errorDrawable : okDrawable, null);
                        }
                    }, 100);
                }
            });
        }
    }


    /**
     * Stops cloud detection, UDP receiving and the network check while in the background.
     * onResume restarts the UDP receiver, on the notice screen the network check, and on a
     * waiting screen in Wi-Fi mode the detection.
     */
    protected void onPause() {
        super.onPause();
        myHandler.removeMessages(msg_check_network);
        if (mDetectCamOnline != null) {
            mDetectCamOnline.stopWork();
        }
        if (mUdpMsgReceiver != null) {
            mUdpMsgReceiver.stopReceive();
        }
    }

    /**
     * Shows the generated QR code with camera-specific instructions, and clears or tints an
     * overlay from a sensor reading while resumed. Its onStart regenerates the code and its onStop
     * stops the broadcast receiver.
     */
    public static class ScanCodeFragment extends Fragment implements SensorEventListener {
        private int curTrans = 60;
        private ImageView iv_bottom;
        private ImageView iv_top;
        /**
         * Field initialisers use the static activity, so this fragment can be constructed only
         * after onCreate has set it, as initView does.
         */
        private SensorManager mSensorManager = ((SensorManager) SelectNetworkActivity.activity.getSystemService("sensor"));
        private Sensor mLight = mSensorManager.getDefaultSensor(5);
        private TextView tv_next_step;
        private View v_bg_trans;

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onResume() {
            super.onResume();
            // Listening only between onResume and onPause keeps the sensor off while the screen is
            // not in front.
            this.mSensorManager.registerListener(this, this.mLight, 3);
        }

        public void onPause() {
            super.onPause();
            this.mSensorManager.unregisterListener(this);
        }

        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_scan_code, null);
            FontManager.changeFonts(rootView);
            RelativeLayout rlScan = (RelativeLayout) rootView.findViewById(R.id.rl_scan);
            final LinearLayout llScanBottom = (LinearLayout) rootView.findViewById(R.id.ll_scan_bottom);
            ImageView ivScanCode = (ImageView) rootView.findViewById(R.id.iv_scan_code);
            this.tv_next_step = (TextView) rootView.findViewById(R.id.tv_next_step);
            this.v_bg_trans = rootView.findViewById(R.id.v_bg_trans);
            final TextView tvIKnow = (TextView) rootView.findViewById(R.id.tv_i_know);
            TextView tvScanStep1 = (TextView) rootView.findViewById(R.id.tv_scan_step1);
            // Published so that myHandler can put the generated bitmap into it.
            SelectNetworkActivity.ivScanBg = (ImageView) rootView.findViewById(R.id.iv_scan_bg);
            TextView tvNextStepStr = (TextView) rootView.findViewById(R.id.tv_next_step_str);
            TextView tvNotHearDidi = (TextView) rootView.findViewById(R.id.tv_not_hear_didi);
            final LinearLayout flStepInstruct = (LinearLayout) rootView.findViewById(R.id.fl_step_instruct);
            final TextView tvHelp = (TextView) rootView.findViewById(R.id.tv_help);
            this.iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
            this.iv_bottom = (ImageView) rootView.findViewById(R.id.iv_bottom);
            // mCamType comes from EXTRA_CAMERA_TYPE and must not be null here.
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                ivScanCode.setImageResource(R.drawable.p_qr_campass);
                tvScanStep1.setText(R.string.scan_campass_step1);
                tvNextStepStr.setText(R.string.live_next_step_text_compass);
                tvNotHearDidi.setText(R.string.scan_code_above_point_your_compass);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST 4K+") || SelectNetworkActivity.mCamType.equals("GHOST X") || SelectNetworkActivity.mCamType.equals("GHOST XL") || SelectNetworkActivity.mCamType.equals("X1") || SelectNetworkActivity.mCamType.equals("X3") || SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                tvNotHearDidi.setText(R.string.scan_code_above_point_your_ghost4KPlus);
                this.iv_top.setVisibility(View.INVISIBLE);
                this.iv_bottom.setVisibility(View.INVISIBLE);
                tvHelp.setVisibility(View.GONE);
                this.tv_next_step.setVisibility(View.GONE);
            } else {
                ivScanCode.setImageResource(R.drawable.p_qr_x1);
                tvScanStep1.setText(R.string.scan_x1_step1);
                tvNextStepStr.setText(R.string.live_next_step_text_x1);
                tvNotHearDidi.setText(R.string.scan_code_above_point_your_X1);
            }
            // Per-camera-type flag: once the user confirms the steps, later visits go straight to
            // the code with the title bar hidden. Example: type X1 uses the key kown_X1.
            final String knownKey = "kown_" + SelectNetworkActivity.mCamType;
            if (PreferenceUtil.getString(knownKey, "0").equals("1")) {
                SelectNetworkActivity.rl_title_container.setVisibility(View.GONE);
                flStepInstruct.setVisibility(View.GONE);
                llScanBottom.setVisibility(View.VISIBLE);
                tvIKnow.setVisibility(View.GONE);
                this.tv_next_step.setVisibility(View.VISIBLE);
            }
            tvIKnow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.rl_title_container.setVisibility(View.GONE);
                    flStepInstruct.setVisibility(View.GONE);
                    llScanBottom.setVisibility(View.VISIBLE);
                    tvIKnow.setVisibility(View.GONE);
                    ScanCodeFragment.this.tv_next_step.setVisibility(View.VISIBLE);
                    PreferenceUtil.putString(knownKey, "1");
                }
            });
            // Help texts exist for six types, and any other type gets no dialog. Both dialog
            // buttons use the same string, and the click handler does nothing.
            tvHelp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (SelectNetworkActivity.mCamType.equals("Compass")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_compass, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (SelectNetworkActivity.mCamType.equals("X1")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_x1, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (SelectNetworkActivity.mCamType.equals("GHOST X")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (SelectNetworkActivity.mCamType.equals("GHOST 4K+")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    } else if (SelectNetworkActivity.mCamType.equals("GHOST XL")) {
                        AlertDialogHelper.showConfirmDialog2(ScanCodeFragment.this.getActivity(), R.string.having_trouble_connecting, R.string.if_the_front_indicator_ghost_x, R.string.no_comment, R.string.no_comment, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                            }
                        }).show();
                    }
                }
            });
            this.tv_next_step.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // In the first-instruction flow the next step opens BtLiveSearchActivity with
                    // the stream extras instead of a waiting screen.
                    if (SelectNetworkActivity.isFirstSelectInstructFra) {
                        Intent intent = new Intent(ScanCodeFragment.this.getActivity(), BtLiveSearchActivity.class);
                        intent.putExtra("model", "drift");
                        intent.putExtra("createtime", SelectNetworkActivity.mCreateTime);
                        intent.putExtra("camType", SelectNetworkActivity.mCamType);
                        intent.putExtra("url", SelectNetworkActivity.mUrl);
                        ScanCodeFragment.this.startActivity(intent);
                        return;
                    }
                    if (SelectNetworkActivity.mWaitCamConnect == null) {
                        SelectNetworkActivity.mWaitCamConnect = new WaitCamConnect();
                    }
                    // A new instance on each press gives each visit a fresh countdown.
                    SelectNetworkActivity.switchFragment(new SmartConfigWaitCamConnect());
                }
            });
            return rootView;
        }

        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Log.e(SelectNetworkActivity.TAG, "bottom:" + this.iv_bottom.getTop() + "top:" + this.iv_top.getBottom());
        }

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public void onStart() {
            super.onStart();
            // Quotes around the SSID are stripped, and an empty result marks Wi-Fi as not
            // connected.
            String ssid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
            if (ssid.isEmpty()) {
                SelectNetworkActivity.bWiFiConnected = false;
            } else {
                SelectNetworkActivity.bWiFiConnected = true;
            }
            // Regenerating on each start picks up any change to the form, the mode or the IP made
            // while the screen was away.
            SelectNetworkActivity.createQRImage();
        }

        public void onStop() {
            super.onStop();
            // only created for camera types that use the broadcast receiver
            if (SelectNetworkActivity.mWelvirixCamCtrl != null) {
                SelectNetworkActivity.mWelvirixCamCtrl.stopReceive();
            }
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            // A reading above 800 clears the overlay, and 800 or below tints it with translucent
            // black. Example: 900 gives #00000000 and 300 gives #60000000.
            if (sensorEvent.values[0] > 800.0f) {
                this.v_bg_trans.setBackgroundColor(Color.parseColor("#00000000"));
            } else {
                this.v_bg_trans.setBackgroundColor(Color.parseColor("#60000000"));
            }
        }
    }

    /**
     * Builds the QR payload for the current camera type and mode, renders it into mQrCodeBitmap
     * and asks myHandler to show it. For the broadcast types it also starts the heartbeat receiver
     * and resets camStatus, so calling it again rearms the navigation.
     */
    public static void createQRImage() {
        String payloadFormat;
        if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X1") || mCamType.equals("X3") || mCamType.equals("GHOST XL Pro")) {
            mWelvirixCamCtrl = WelvirixCamCtrl.getInstance();
            camStatus = 0;
            mWelvirixCamCtrl.setOnReceiveUDPMsgListener(mOnReceiveBoardcastMsgListener);
            mWelvirixCamCtrl.startReceive();
            // Broadcast payload: 16, then mSsid, mPassword and phoneId, separated by '|'. Example:
            // SSID Home, password pw and ID abcde give 16|Home|pw|abcde.
            payloadFormat = "16|%s|%s|%s";
        } else {
            // Other cameras: 1, user ID, SSID, password, cloud host, 80 and a final text field.
            // Example: user 42, SSID Home, password pw, host H and IP A give 1|42|Home|pw|H|80|A.
            payloadFormat = "1|%d|%s|%s|%s|%d|%s";
        }
        String host = CloudDefine.getHost();
        String localIpAddress = NetworkUtil.getLocalIpAddress();
        String ssid = "";
        String password = ssid;
        // Mobile mode encodes the hotspot name and password, and Wi-Fi mode the form's values with
        // the Wi-Fi IP. With no mode set, the SSID and password stay empty and the IP is blank.
        if (mLiveType == TYPE_MOBILE_DATA) {
            ssid = hotPointName;
            password = hotPointPwd;
            localIpAddress = NetworkUtil.getLocalIpAddress();
        } else if (mLiveType == TYPE_WIFI_DATA) {
            // Reads the form fields directly, so Wi-Fi mode requires that SetWiFiFragment has been
            // inflated.
            ssid = dt_ssid_name.getText().toString();
            password = dt_pwd_input.getText().toString();
            localIpAddress = netControler.getWifiIP(activity);
        } else {
            localIpAddress = "";
        }
        // Fetched for every type, though only the non-broadcast payloads use it.
        int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
        String payload;
        // The broadcast branch ignores the mode-dependent ssid and password computed above and
        // uses the static mSsid and mPassword.
        if (mCamType.equals("GHOST 4K+") || mCamType.equals("GHOST X") || mCamType.equals("GHOST XL") || mCamType.equals("X1") || mCamType.equals("X3") || mCamType.equals("GHOST XL Pro")) {
            payload = String.format(payloadFormat, new Object[]{mSsid, mPassword, phoneId});
        } else if (isFirstSelectInstructFra) {
            // With the first-instruction flag set, the stream host takes the place of the local
            // IP.
            payload = String.format(payloadFormat, new Object[]{Integer.valueOf(userId), ssid, password, host, 80, mStreamHost, mStreamId});
        } else {
            payload = String.format(payloadFormat, new Object[]{Integer.valueOf(userId), ssid, password, host, 80, localIpAddress});
        }
        // Only the width sets the encode size: the code is requested at width by width+300 and
        // then cropped.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        try {
            Hashtable hints = new Hashtable();
            // UTF-8 keeps the bytes of non-ASCII SSIDs and passwords intact in the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // updateBit trims the encoder's blank border and adds a 5-pixel margin, so the result
            // fits the code closely.
            BitMatrix paddedMatrix = updateBit(new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, width, width + 300, hints), 5);
            int[] enclosingRectangle = paddedMatrix.getEnclosingRectangle();
            // The padded matrix's set bits start at the 5-pixel margin, so its enclosing width
            // plus 10 equals the padded width. Example: a 600-pixel code gives a 610-pixel bitmap.
            int bitmapWidth = enclosingRectangle[2] + 10;
            int bitmapHeight = enclosingRectangle[3] + 10;
            int[] pixels = new int[(bitmapWidth * bitmapHeight)];
            // Row-major fill: pixel (x, y) goes to index y * bitmapWidth + x, with one ARGB value
            // for set bits and -1 for clear ones.
            for (int y = 0; y < bitmapHeight; y++) {
                for (int x = 0; x < bitmapWidth; x++) {
                    if (paddedMatrix.get(x, y)) {
                        pixels[(y * bitmapWidth) + x] = -16777216;
                    } else {
                        pixels[(y * bitmapWidth) + x] = -1;
                    }
                }
            }
            // Built on the calling thread; only setting the ImageView goes through myHandler.
            mQrCodeBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            mQrCodeBitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
            // A WriterException leaves the previous bitmap in place and sends no message.
            myHandler.sendEmptyMessage(msg_set_bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the enclosing rectangle of the set bits to the origin, in a matrix one column and one
     * row larger than that rectangle. Example: a 600x600 code at (40,40) gives 601x601, with
     * source bit (40,40) at (0,0).
     */
    public static BitMatrix deleteWhite(BitMatrix bitMatrix) {
        int[] enclosingRectangle = bitMatrix.getEnclosingRectangle();
        int width = enclosingRectangle[2] + 1;
        int height = enclosingRectangle[3] + 1;
        BitMatrix cropped = new BitMatrix(width, height);
        cropped.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitMatrix.get(enclosingRectangle[0] + x, enclosingRectangle[1] + y)) {
                    cropped.set(x, y);
                }
            }
        }
        return cropped;
    }

    /**
     * Crops the matrix to its set bits and adds a blank margin of margin pixels on every side. Example:
     * margin = 5 and a 600x600 code at (40,40) give a 610x610 matrix in which source bit (40,40) lands
     * at (5,5). The input must have at least one set bit for the enclosing rectangle to exist.
     */
    private static BitMatrix updateBit(BitMatrix bitMatrix, int margin) {
        int doubleMargin = margin * 2;
        int[] enclosingRectangle = bitMatrix.getEnclosingRectangle();
        int width = enclosingRectangle[2] + doubleMargin;
        int height = enclosingRectangle[3] + doubleMargin;
        BitMatrix padded = new BitMatrix(width, height);
        padded.clear();
        // Only the inner area is visited; the margin stays clear from the clear() call above.
        for (int x = margin; x < width - margin; x++) {
            for (int y = margin; y < height - margin; y++) {
                if (bitMatrix.get((x - margin) + enclosingRectangle[0], (y - margin) + enclosingRectangle[1])) {
                    padded.set(x, y);
                }
            }
        }
        return padded;
    }

    /**
     * Waiting screen with an animated camera and a dot-cycling title, refreshed each second by
     * runDot, which is posted on the root view.
     */
    public static class WaitCamConnect extends Fragment {
        private int dotCnt = 0;
        Runnable runDot;
        private TextView tv_wait_cam_connect;

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_wait_cam_coonect, null);
            FontManager.changeFonts(rootView);
            ImageView ivCam = (ImageView) rootView.findViewById(R.id.iv_cam);
            TextView tvLampGoOut = (TextView) rootView.findViewById(R.id.tv_lamp_goout);
            // The link that leads to the Wi-Fi form is hidden in mobile mode.
            if (SelectNetworkActivity.mLiveType == SelectNetworkActivity.TYPE_MOBILE_DATA) {
                tvLampGoOut.setVisibility(View.GONE);
            }
            tvLampGoOut.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSetWifiFragment, false, SelectNetworkActivity.activity);
                }
            });
            // Compass gets its own animation and every other type the default one. The cast below
            // requires the background to be an AnimationDrawable.
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_campass);
            } else {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_x1);
            }
            ((AnimationDrawable) ivCam.getBackground()).start();
            this.tv_wait_cam_connect = (TextView) rootView.findViewById(R.id.tv_wait_cam_connect);
            // Reused if still set; onPause clears it so that a later onCreateView builds a new
            // one.
            if (this.runDot == null) {
                this.runDot = new Runnable() {
                    public void run() {
                        WaitCamConnect.this.titleDotLoading();
                        // Reposts itself, so ticks continue every second for as long as the
                        // runnable stays queued on the view.
                        rootView.postDelayed(this, 1000);
                    }
                };
            }
            rootView.postDelayed(this.runDot, 1000);
            return rootView;
        }

        /**
         * Advances the dot count modulo 4 and appends that many dots. Example: 3 wraps to 0 and
         * shows none, and the next tick gives 1 and shows one dot.
         */
        private void titleDotLoading() {
            String dots;
            int nextDotCnt = this.dotCnt + 1;
            this.dotCnt = nextDotCnt;
            this.dotCnt = nextDotCnt % 4;
            int curDotCnt = this.dotCnt;
            if (curDotCnt == 0) {
                dots = "";
            } else if (curDotCnt == 1) {
                dots = ".";
            } else if (curDotCnt != 2) {
                dots = curDotCnt == 3 ? "..." : "";
            } else {
                dots = "..";
            }
            if (this.tv_wait_cam_connect != null) {
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect) + dots);
            }
        }

        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        public void onPause() {
            super.onPause();
            this.runDot = null;
        }
    }

    /**
     * Countdown waiting screen reached from the scan step or the instruction screen. It starts a
     * network speed test, counts down each second and, at zero, offers a return to MainActivity.
     */
    public static class SmartConfigWaitCamConnect extends Fragment {
        /**
         * Nominal countdown lengths: 50 seconds for Compass, which keeps timeCnt's default, and 20
         * seconds for every other type, which onCreateView sets.
         */
        private final int TIME = 50;
        private final int TIME2 = 20;
        private int dotCnt = 0;
        private boolean mRun = false;
        private Thread mThread;
        Runnable runDot;
        private int sc_localIp;
        private String sc_password;
        private String sc_ssid = null;
        private TextView tv_time_cnt;
        private int timeCnt = 50;
        private TextView tv_wait_cam_connect;

        /**
         * Builds the smart-config payload once per fragment, with sc_ssid serving as the marker
         * that it is built. If the password field was never created, it returns before setting
         * mRun.
         */
        private void startSendSmartConfig() {
            if (this.sc_ssid == null) {
                this.sc_localIp = ((WifiManager) getActivity().getSystemService("wifi")).getConnectionInfo().getIpAddress();
                String host = CloudDefine.getHost();
                if (SelectNetworkActivity.dt_pwd_input == null) {
                    return;
                }
                this.sc_ssid = SelectNetworkActivity.dt_ssid_name.getText().toString();
                String password = SelectNetworkActivity.dt_pwd_input.getText().toString();
                SelectNetworkActivity.netControler.getWifiIP(getActivity());
                // Payload 1|user ID|host|80|password. Example: user 42, host H and password pw
                // give 1|42|H|80|pw.
                this.sc_password = String.format("1|%d|%s|%d|%s", new Object[]{Integer.valueOf(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId()), host, 80, password});
            }
            this.mRun = true;
        }

        private void stopSendSmartConfig() {
            this.mRun = false;
        }

        public void onResume() {
            super.onResume();
            startSendSmartConfig();
        }

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_smartconfig_wait_cam_coonect, null);
            FontManager.changeFonts(rootView);
            ImageView ivCam = (ImageView) rootView.findViewById(R.id.iv_cam);
            TextView tvLampGoOut = (TextView) rootView.findViewById(R.id.tv_lamp_goout);
            TextView tvTryToUpgrade = (TextView) rootView.findViewById(R.id.tv_try_to_upgrade);
            TextView tvBack = (TextView) rootView.findViewById(R.id.tv_back);
            ((TextView) rootView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Close ends the whole activity and skips the back stack.
                    SmartConfigWaitCamConnect.this.getActivity().finish();
                }
            });
            tvBack.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(true);
                }
            });
            // Upgrade hint text by camera type; the type branches further down may overwrite it.
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                if (SelectNetworkActivity.isFromSyncFile) {
                    tvTryToUpgrade.setText(R.string.once_your_compass_is_sync);
                } else {
                    tvTryToUpgrade.setText(R.string.once_your_compass_is_connected);
                }
            } else if (SelectNetworkActivity.mCamType.equals("X1")) {
                tvTryToUpgrade.setText(R.string.once_your_x1_is_connected);
            } else {
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
            }
            if (SelectNetworkActivity.mLiveType == SelectNetworkActivity.TYPE_MOBILE_DATA) {
                tvLampGoOut.setVisibility(View.GONE);
            }
            tvLampGoOut.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSetWifiFragment, false, SelectNetworkActivity.activity);
                }
            });
            this.tv_wait_cam_connect = (TextView) rootView.findViewById(R.id.tv_wait_cam_connect);
            FontManager.changeFonts(this.tv_wait_cam_connect, FontManager.TYPE_LARGE);
            this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect) + "...");
            this.tv_time_cnt = (TextView) rootView.findViewById(R.id.tv_time_cnt);
            ViewGroup llDotContainer = (ViewGroup) rootView.findViewById(R.id.ll_dot_container);
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_campass1);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST X")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            } else if (SelectNetworkActivity.mCamType.equals("X3")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            } else if (SelectNetworkActivity.mCamType.equals("GHOST 4K+")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            } else if (SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            } else if (SelectNetworkActivity.mCamType.equals("GHOST XL")) {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_ghostx1);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            } else {
                ivCam.setBackgroundResource(R.drawable.imageview_animation_x11);
                tvTryToUpgrade.setText(R.string.once_your_ghostx_is_connected);
                this.tv_wait_cam_connect.setText(SelectNetworkActivity.activity.getResources().getString(R.string.live_wait_cam_connect_server) + "...");
                this.timeCnt = 20;
            }
            // Starts a new upload test each time the view is created.
            SelectNetworkActivity.testNek();
            if (this.runDot == null) {
                this.runDot = new Runnable() {
                    public void run() {
                        SmartConfigWaitCamConnect.this.titleDotLoading();
                        // titleDotLoading has just decremented timeCnt. When it reaches 0, the
                        // failure dialog appears and the runnable stops reposting. Example:
                        // timeCnt 20 shows the dialog on the 20th tick, about 20 seconds in.
                        if (SmartConfigWaitCamConnect.this.timeCnt == 0) {
                            AlertDialogHelper.showAlertDialog(SmartConfigWaitCamConnect.this.getActivity(), R.string.connect_fail_you_can_click, R.string.connect_fail_you_can_click, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    Intent intent = new Intent(SmartConfigWaitCamConnect.this.getActivity(), MainActivity.class);
                                    SmartConfigWaitCamConnect.this.startActivity(intent);
                                    SelectNetworkActivity.activity.finish();
                                }
                            });
                        } else {
                            rootView.postDelayed(this, 1000);
                        }
                    }
                };
            }
            rootView.postDelayed(this.runDot, 1000);
            return rootView;
        }

        /**
         * Decrements before the isAdded check, so the count still drops while the fragment is
         * detached. The label shows the seconds left with a unit suffix and goes blank at 0.
         */
        private void titleDotLoading() {
            this.timeCnt--;
            if (isAdded()) {
                if (this.tv_time_cnt != null) {
                    if (this.timeCnt == 0) {
                        this.tv_time_cnt.setText("");
                        return;
                    }
                    this.tv_time_cnt.setText(this.timeCnt + getResources().getString(R.string.second_for_simple));
                }
            }
        }

        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
        }

        /**
         * Clears mRun and drops runDot, so a later view builds a new runnable.
         */
        public void onPause() {
            super.onPause();
            stopSendSmartConfig();
            this.runDot = null;
        }

        public void onDestroyView() {
            super.onDestroyView();
        }
    }

    /**
     * Network speed probe: makes sure a 1 MiB file exists, asks the cloud for an upload URL,
     * queues a slow-network toast for 8 seconds later, uploads on a background thread, and cancels
     * the toast if the upload took under 8 seconds.
     */
    public static void testNek() {
        String path = FileUtil.getMusicPath() + "/Testnetwork.txt";
        final File file = new File(path);
        // The file is deleted after each upload, so it is normally recreated here.
        if (!file.exists()) {
            createFile(file, 1048576);
        }
        mCloudController.getStreamUploadTestUrl(new CloudController.OnTesturlStringListener() {
            public void onTesturlString(int resultCode, final String uploadTestUrl) {
                // Any result code other than 1 only shows a no-network toast, and no upload runs.
                if (resultCode != 1) {
                    Toast.makeText(activity, R.string.no_network, Toast.LENGTH_SHORT).show();
                    return;
                }
                handler.sendEmptyMessageDelayed(5, 8000);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            Long start = System.currentTimeMillis();
                            UploadUtil.uploadFile(file, uploadTestUrl);
                            Long end = System.currentTimeMillis();
                            // Whole seconds, truncated. Example: 7900 ms gives 7 and cancels the
                            // toast; 8500 ms gives 8, and the toast has already been shown at 8
                            // seconds.
                            Long total = (end - start) / 1000;
                            if (total < 8) handler.removeMessages(5);
                            // Deleted whether or not the upload succeeded.
                            if (file.isFile() && file.exists()) file.delete();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Writes size zero bytes in equal chunks plus a remainder. Chunk size: size itself up to 1 KiB,
     * otherwise 1 KiB, but 1 MiB above 1 MiB and 10 MiB above 10 MiB. Example: 1048576 is not
     * above 1 MiB, so 1024 chunks of 1024 bytes and a 0-byte remainder; 2.5 MiB gives two 1 MiB
     * chunks and a 0.5 MiB remainder.
     */
    public static boolean createFile(File file, long size) {
        FileOutputStream fileOutputStream = null;
        try {
            if (!file.exists()) file.createNewFile();

            // Example: 512 bytes are written as one 512-byte chunk, and 20 MiB as two 10 MiB
            // chunks.
            long chunkSize = size <= KBSIZE ? size : KBSIZE;
            if (size > MBSIZE1) {
                chunkSize = MBSIZE1;
            }
            if (size > MBSIZE10) {
                chunkSize = MBSIZE10;
            }
            // size must be positive. With 0 the chunk size is 0, and this division throws
            // ArithmeticException, which the IOException handler does not catch.
            long chunkCount = size / chunkSize;
            long remainder = size % chunkSize;
            fileOutputStream = new FileOutputStream(file);
            FileChannel channel = fileOutputStream.getChannel();
            for (int i = 0; i < chunkCount; i++) {
                // Each newly allocated buffer is zero-filled, so the file content is all zeros.
                channel.write(ByteBuffer.allocate((int) chunkSize));
            }
            channel.write(ByteBuffer.allocate((int) remainder));
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Tells the user how to switch the camera into the needed mode. Text and picture depend on
     * mCamType and isTryQRmode, and confirming moves on to the scan screen or a waiting screen.
     */
    public static class SmartConfigInstructionFragment extends Fragment {
        TextView tvScanStep1;
        TextView tvScanStep2;
        TextView tvScanStep3;

        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_smartconfig_instruction, null);
            FontManager.changeFonts(rootView);
            RelativeLayout rlScan = (RelativeLayout) rootView.findViewById(R.id.rl_scan);
            TextView tvIKnow = (TextView) rootView.findViewById(R.id.tv_i_know);
            TextView tvSwitchCam = (TextView) rootView.findViewById(R.id.tv_switch_cam);
            // In the first-instruction flow there is no button for choosing another camera.
            if (SelectNetworkActivity.isFirstSelectInstructFra) {
                tvSwitchCam.setVisibility(View.GONE);
            }
            this.tvScanStep1 = (TextView) rootView.findViewById(R.id.tv_scan_step1);
            this.tvScanStep2 = (TextView) rootView.findViewById(R.id.tv_scan_step2);
            this.tvScanStep3 = (TextView) rootView.findViewById(R.id.tv_scan_step3);
            TextView tvStepTitle = (TextView) rootView.findViewById(R.id.tv_step_title);
            ViewGroup llDotContainer = (ViewGroup) rootView.findViewById(R.id.ll_dot_container);
            LinearLayout flStepInstruct = (LinearLayout) rootView.findViewById(R.id.fl_step_instruct);
            ImageView ivCamInstruction = (ImageView) rootView.findViewById(R.id.iv_cam_instruction);
            FontManager.changeFonts(tvStepTitle, FontManager.TYPE_LARGE);
            ((TextView) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(true);
                }
            });
            String stepText = "";
            String titleText = stepText;
            // Compass and unrecognised types vary their text with isTryQRmode and the sync-file
            // flag; the named GHOST types show fixed QR-mode steps.
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                if (SelectNetworkActivity.isTryQRmode) {
                    stepText = getResources().getString(R.string.how_to_switch_to_qr_mode_compass);
                    titleText = getResources().getString(R.string.switch_to_qr_mode_compass);
                } else {
                    titleText = SelectNetworkActivity.isFromSyncFile ? getResources().getString(R.string.switch_to_sync_mode_compass) : getResources().getString(R.string.switch_to_live_mode_compass);
                    stepText = getResources().getString(R.string.how_to_switch_to_live_mode_compass);
                }
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_compass_blue_lights));
                this.tvScanStep2.setVisibility(View.GONE);
                this.tvScanStep3.setVisibility(View.GONE);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST X")) {
                stepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_x);
                titleText = getResources().getString(R.string.switch_your_ghost_x_to_live_stream_mode);
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_x_red_lights));
                this.tvScanStep2.setVisibility(View.GONE);
                this.tvScanStep3.setVisibility(View.GONE);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST 4K+")) {
                stepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_4kplus);
                titleText = getResources().getString(R.string.switch_your_ghost_4kplus_to_live_stream_mode);
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_4k_plus_red_lights));
                this.tvScanStep2.setVisibility(View.GONE);
                this.tvScanStep3.setVisibility(View.GONE);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST XL")) {
                stepText = getResources().getString(R.string.XL_QRCode_Hint1);
                titleText = getResources().getString(R.string.switch_your_ghost_xl_to_live_stream_mode);
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_xl_red_lights));
                this.tvScanStep2.setVisibility(View.VISIBLE);
                this.tvScanStep3.setVisibility(View.VISIBLE);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                stepText = getResources().getString(R.string.how_toswitch_to_qr_mode_ghost_4kplus);
                titleText = getResources().getString(R.string.switch_your_ghost_4kplus_to_live_stream_mode);
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_4k_plus_red_lights));
                this.tvScanStep2.setVisibility(View.GONE);
                this.tvScanStep3.setVisibility(View.GONE);
            } else if (SelectNetworkActivity.mCamType.equals("GHOST XL")) {
                stepText = getResources().getString(R.string.XL_QRCode_Hint1);
                titleText = getResources().getString(R.string.switch_your_ghost_xl_to_live_stream_mode);
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_ghost_xl_red_lights));
                this.tvScanStep2.setVisibility(View.VISIBLE);
                this.tvScanStep3.setVisibility(View.VISIBLE);
            } else {
                this.tvScanStep2.setVisibility(View.GONE);
                this.tvScanStep3.setVisibility(View.GONE);
                if (SelectNetworkActivity.isTryQRmode) {
                    stepText = getResources().getString(R.string.how_toswitch_to_qr_mode_x1);
                    titleText = getResources().getString(R.string.switch_your_camera_to_live_stream_mode);
                } else {
                    titleText = SelectNetworkActivity.isFromSyncFile ? getResources().getString(R.string.switch_to_sync_mode_x1) : getResources().getString(R.string.switch_to_live_mode_x1);
                    stepText = getResources().getString(R.string.how_toswitch_to_live_mode_x1);
                }
                ivCamInstruction.setImageDrawable(getResources().getDrawable(R.drawable.p_x1_red_lights));
            }
            // Newlines become <br /> before Html.fromHtml, because HTML rendering treats a plain
            // newline as a space.
            titleText = titleText.replace("\n", "<br />");
            tvStepTitle.setText(Html.fromHtml(titleText));
            stepText = stepText.replace("\n", "<br />");
            this.tvScanStep1.setText(Html.fromHtml(stepText));
            tvIKnow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // False leads to a new waiting screen; true reuses the ScanCodeFragment that
                    // initView created.
                    if (!SelectNetworkActivity.isTryQRmode) {
                        SelectNetworkActivity.switchFragment(new SmartConfigWaitCamConnect());
                    } else {
                        SelectNetworkActivity.switchFragment(SelectNetworkActivity.scanFragment);
                    }
                }
            });
            tvSwitchCam.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Clears the stored camera choice, reopens the camera picker with the
                    // sync-file flag, and finishes this activity.
                    PreferenceUtil.putString("LIVE_CAMERA_NEW", "");
                    Intent intent = new Intent(SmartConfigInstructionFragment.this.getActivity(), SelectCameraActivity.class);
                    intent.putExtra("EXTRA_IS_FROM_SYNCFILE", SelectNetworkActivity.isFromSyncFile);
                    SmartConfigInstructionFragment.this.startActivity(intent);
                    SmartConfigInstructionFragment.this.getActivity().finish();
                }
            });
            return rootView;
        }

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
        }

        public void onDestroyView() {
            super.onDestroyView();
        }
    }

    /**
     * Wi-Fi form. It publishes its SSID and password fields to the activity and prefills them from
     * the current network and saved favourites. It leads on to the instruction screen or, through
     * the mobile-data option, to the hotspot flow.
     */
    public static class SetWiFiFragment extends Fragment {
        private String mSelectedWifi = "";
        /**
         * Compared with the current SSID. When they match in the Chinese environment, the field
         * shows a localised hint instead.
         */
        private String noWifi = "<unknown ssid>";

        /**
         * SSID confirmed by the last standard-config press; empty before that.
         */
        public String getSelectedWifi() {
            return this.mSelectedWifi;
        }

        private void freshRegCamButtonStatus() {
            SelectNetworkActivity.dt_ssid_name.getText().toString();
            SelectNetworkActivity.dt_pwd_input.getText().toString();
        }

        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            SelectNetworkActivity.netControler.wifiSwitch(getActivity(), true);
        }

        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
            // Created with the user's ID on each inflation and kept in a static field, so the UDP
            // listener saves favourites into this same object.
            SelectNetworkActivity.mSavedWiFiData = new SavedWiFiData(userId);
            View rootView = layoutInflater.inflate(R.layout.fragment_setwifi, null);
            FontManager.changeFonts(rootView);
            final ImageView ivExpandList = (ImageView) rootView.findViewById(R.id.iv_expand_list);
            TextView tvTypeHint = (TextView) rootView.findViewById(R.id.tv_type_hint);
            TextView tvTypeHint2 = (TextView) rootView.findViewById(R.id.tv_type_hint2);
            // These three types hide the second hint line.
            if (SelectNetworkActivity.mCamType.equals("GHOST 4K+") || SelectNetworkActivity.mCamType.equals("X3") || SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                tvTypeHint2.setVisibility(View.GONE);
            }
            TextView tvTypeTitle = (TextView) rootView.findViewById(R.id.tv_type_title);
            TextView tvStandardConfig = (TextView) rootView.findViewById(R.id.tv_standard_config);
            TextView tvUseMobileData = (TextView) rootView.findViewById(R.id.tv_user_mobile_data);
            getActivity().getSharedPreferences("user_info", 0);
            final ViewGroup llDotContainer = (ViewGroup) rootView.findViewById(R.id.ll_dot_container);
            ((TextView) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(true);
                }
            });
            SelectNetworkActivity.dt_ssid_name = (EditText) rootView.findViewById(R.id.dt_ssid_name);
            SelectNetworkActivity.dt_pwd_input = (EditText) rootView.findViewById(R.id.dt_pwd_input);
            // Popup of saved SSIDs anchored to the SSID field; only the expand icon shows it.
            SelectNetworkActivity.mListPop = new ListPopupWindow(getContext());
            SelectNetworkActivity.mListPop.setWidth(-2);
            SelectNetworkActivity.mListPop.setHeight(-2);
            SelectNetworkActivity.mListPop.setAnchorView(SelectNetworkActivity.dt_ssid_name);
            SelectNetworkActivity.mListPop.setModal(true);
            SelectNetworkActivity.mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes listSsidInfo, which the expand click loaded in the same
                    // order as the adapter's lists.
                    SelectNetworkActivity.dt_ssid_name.setText(SelectNetworkActivity.listSsidInfo.get(position).ssid);
                    SelectNetworkActivity.dt_pwd_input.setText(SelectNetworkActivity.listSsidInfo.get(position).password);
                    SelectNetworkActivity.mListPop.dismiss();
                }
            });
            String currentSsid = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
            // May be null when nothing is saved for the current network, which leaves the password
            // empty.
            SavedWifi savedWifi = SelectNetworkActivity.mSavedWiFiData.getSavedWifi(currentSsid);
            FontManager.changeFonts(tvTypeTitle, FontManager.TYPE_LARGE);
            if (SelectNetworkActivity.mCamType.equals("Compass")) {
                if (SelectNetworkActivity.isFromSyncFile) {
                    tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
                } else {
                    tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
                }
            } else if (SelectNetworkActivity.isFromSyncFile) {
                tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_syncfile));
            } else {
                tvTypeHint.setText(getResources().getString(R.string.compass_set_wifi_to_livestream));
            }
            if (SelectNetworkActivity.isFromSyncFile) {
                tvUseMobileData.setVisibility(View.GONE);
            }
            // A saved password that is missing or is exactly the text "null" is shown as empty.
            String password = savedWifi != null ? savedWifi.password : null;
            if (password == null || password.equals("null")) {
                password = "";
            }
            // The unknown-SSID text is replaced only in the Chinese environment; elsewhere it is
            // shown as it is.
            if (currentSsid.equals(this.noWifi) && WelvirixApp.isInChinesEnvir()) {
                SelectNetworkActivity.dt_ssid_name.setText(R.string.router_no_connect);
            } else {
                SelectNetworkActivity.dt_ssid_name.setText(currentSsid);
            }
            SelectNetworkActivity.dt_pwd_input.setText(password);
            tvStandardConfig.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // An empty SSID makes the button do nothing.
                    if (!SelectNetworkActivity.dt_ssid_name.getText().toString().equals("")) {
                        SetWiFiFragment.this.mSelectedWifi = SelectNetworkActivity.dt_ssid_name.getText().toString();
                        SavedWifi savedWifi = new SavedWifi();
                        savedWifi.ssid = SelectNetworkActivity.dt_ssid_name.getText().toString();
                        savedWifi.password = SelectNetworkActivity.dt_pwd_input.getText().toString();
                        SelectNetworkActivity.mSavedWiFiData.addFav(savedWifi);
                        SelectNetworkActivity.mSavedWiFiData.saveListToPref();
                        // Last_SSID and Last_SSID_PWD are what onResume restores when Wi-Fi is not
                        // connected.
                        PreferenceUtil.putString("Last_SSID", savedWifi.ssid);
                        PreferenceUtil.putString("Last_SSID_PWD", savedWifi.password);
                        // For the broadcast types the typed values become mSsid and mPassword for
                        // the QR payload, and a new instruction screen is made. Other types reuse
                        // the existing instruction screen.
                        if (SelectNetworkActivity.mCamType.equals("GHOST 4K+") || SelectNetworkActivity.mCamType.equals("GHOST X") || SelectNetworkActivity.mCamType.equals("GHOST XL") || SelectNetworkActivity.mCamType.equals("X1") || SelectNetworkActivity.mCamType.equals("X3") || SelectNetworkActivity.mCamType.equals("GHOST XL Pro")) {
                            SelectNetworkActivity.mSsid = SelectNetworkActivity.dt_ssid_name.getText().toString();
                            SelectNetworkActivity.mPassword = SelectNetworkActivity.dt_pwd_input.getText().toString();
                            SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                        } else if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                            SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                        }
                        SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                    }
                }
            });
            ivExpandList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reloaded on every click, so favourites added since the form opened appear.
                    SelectNetworkActivity.listSsidInfo = SelectNetworkActivity.mSavedWiFiData.getListFromPref();
                    SelectNetworkActivity.lists.clear();
                    for (int i = 0; i < SelectNetworkActivity.listSsidInfo.size(); i++) {
                        SelectNetworkActivity.lists.add(SelectNetworkActivity.listSsidInfo.get(i).ssid);
                    }
                    // With no saved networks the popup is not shown.
                    if (SelectNetworkActivity.lists.size() > 0) {
                        SelectNetworkActivity.mListPop.setAdapter(new ArrayAdapter<>(SetWiFiFragment.this.getContext(), android.R.layout.simple_list_item_1, SelectNetworkActivity.lists));
                        SelectNetworkActivity.mListPop.show();
                    }
                }
            });
            tvUseMobileData.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same hotspot flow as the mobile choice, but from the Wi-Fi form. mLiveType
                    // is set to mobile here.
                    SelectNetworkActivity.mLiveType = SelectNetworkActivity.TYPE_MOBILE_DATA;
                    // Unlike the other two hotspot entry points, this one has no "nexus" check.
                    SelectNetworkActivity.netControler.openHotPoint(SelectNetworkActivity.hotPointName, SelectNetworkActivity.hotPointPwd, new NetControler.onHotPointOpenListener() {
                        public void onOpenListener(boolean mobileDataOpen, boolean hotPointOpen) {
                            SelectNetworkActivity.mTitleBar.hideProgressBar();
                            SelectNetworkActivity.isMObileDataOpen = mobileDataOpen;
                            SelectNetworkActivity.isHotPointOpen = hotPointOpen;
                            if (SelectNetworkActivity.isMObileDataOpen && SelectNetworkActivity.isHotPointOpen) {
                                if (SelectNetworkActivity.mSmartConfigInstructFragment == null) {
                                    SelectNetworkActivity.mSmartConfigInstructFragment = new SmartConfigInstructionFragment();
                                }
                                SelectNetworkActivity.isTryQRmode = true;
                                SelectNetworkActivity.switchFragment(SelectNetworkActivity.mSmartConfigInstructFragment);
                                return;
                            }
                            // Same notice-screen handling as the other hotspot flows: commit
                            // first, then set the status icons 100 ms later.
                            SelectNetworkActivity.switchFragment(SelectNetworkActivity.mNotifyFragment);
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Drawable okDrawable = SetWiFiFragment.this.getResources().getDrawable(R.drawable.p_network_ok);
                                    Drawable errorDrawable = SetWiFiFragment.this.getResources().getDrawable(R.drawable.p_network_error);
                                    okDrawable.setBounds(0, 0, okDrawable.getMinimumWidth(), okDrawable.getMinimumHeight());
                                    errorDrawable.setBounds(0, 0, errorDrawable.getMinimumWidth(), errorDrawable.getMinimumHeight());
                                    TextView tvMobileDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_mobile_data_open);
                                    tvMobileDataOpen.setCompoundDrawables(null, null, SelectNetworkActivity.isMObileDataOpen ? okDrawable : errorDrawable, null);
                                    TextView tvWifiDataOpen = (TextView) SelectNetworkActivity.mNotifyFragment.getView().findViewById(R.id.tv_wifi_data_open);
                                    tvWifiDataOpen.setCompoundDrawables(null, null, !SelectNetworkActivity.isHotPointOpen ? errorDrawable : okDrawable, null);
                                }
                            }, 100);
                        }
                    });
                }
            });
            return rootView;
        }

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Tells the user that mobile data or the hotspot is off. Callers set the status icons after it
     * is shown, and onResume polls every second while it is the current screen.
     */
    public static class NotifyOpenNetworkFragment extends Fragment {
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.fragment_status_network, null);
            ((TextView) rootView.findViewById(R.id.tv_back)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SelectNetworkActivity.switchFragment(true);
                }
            });
            ImageView ivMobileDataOpen = (ImageView) rootView.findViewById(R.id.iv_mobile_data_open);
            ImageView ivWifiDataOpen = (ImageView) rootView.findViewById(R.id.iv_wifi_data_open);
            // Instruction images are chosen by language environment.
            if (WelvirixApp.isInChinesEnvir()) {
                ivMobileDataOpen.setImageResource(R.drawable.p_open_mobile_data);
                ivWifiDataOpen.setImageResource(R.drawable.p_open_hotpoint);
            } else {
                ivMobileDataOpen.setImageResource(R.drawable.p_open_mobile_data_en);
                ivWifiDataOpen.setImageResource(R.drawable.p_open_hotpoint_en);
            }
            FontManager.changeFonts(rootView);
            // Published to the activity's static fields.
            SelectNetworkActivity.mMObileLL = (LinearLayout) rootView.findViewById(R.id.ll_mobile_data);
            SelectNetworkActivity.mWifiLL = (LinearLayout) rootView.findViewById(R.id.ll_wifi_data);
            ((TextView) rootView.findViewById(R.id.tv_open_manu)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    new Intent();
                    // Opens general system settings when either feature is off; with both on, the
                    // button does nothing.
                    if (!SelectNetworkActivity.isMObileDataOpen) {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        NotifyOpenNetworkFragment.this.startActivity(intent);
                    } else if (!SelectNetworkActivity.isHotPointOpen) {
                        Intent intent = new Intent("android.settings.SETTINGS");
                        NotifyOpenNetworkFragment.this.startActivity(intent);
                    }
                }
            });
            return rootView;
        }

        public void onDetach() {
            super.onDetach();
            try {
                Field declaredField = Fragment.class.getDeclaredField("mChildFragmentManager");
                declaredField.setAccessible(true);
                declaredField.get(this);
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Restarts the per-screen work after the activity comes back, matching what onPause stopped.
     */
    protected void onResume() {
        super.onResume();
        // Null only when no switch has happened yet, and then nothing is restarted.
        if (curFragment == null) {
            return;
        }
        if (curFragment instanceof NotifyOpenNetworkFragment) {
            if (myHandler != null) {
                // Starts the one-second check. The handler reschedules it until both features are
                // on, and a switch or onPause removes it.
                myHandler.sendEmptyMessage(msg_check_network);
            }
        } else if (curFragment instanceof SetWiFiFragment) {
            NetworkInfo.State state = ((ConnectivityManager) getSystemService("connectivity")).getNetworkInfo(1).getState();
            // Connected or connecting refreshes the SSID from the current network and keeps the
            // typed password. Otherwise the last confirmed network and password are restored.
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                dt_ssid_name.setText(NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", ""));
            } else {
                dt_ssid_name.setText(PreferenceUtil.getString("Last_SSID"));
                dt_pwd_input.setText(PreferenceUtil.getString("Last_SSID_PWD"));
            }
        }
        // Restarts the cloud detection that onPause stopped on the screens that wait for the
        // camera in Wi-Fi mode.
        if (mDetectCamOnline != null && mLiveType != TYPE_MOBILE_DATA && ((curFragment instanceof ScanCodeFragment) || (curFragment instanceof WaitCamConnect) || (curFragment instanceof SmartConfigInstructionFragment) || (curFragment instanceof SmartConfigWaitCamConnect))) {
            mDetectCamOnline.startWork();
        }
        // UDP receiving resumes only on these two screens, and only if a receiver was created
        // earlier.
        if (curFragment != null && ((curFragment instanceof ScanCodeFragment) || (curFragment instanceof SmartConfigWaitCamConnect))) {
            if (mUdpMsgReceiver != null) {
                mUdpMsgReceiver.startReceive();
            }
        }
    }

    /**
     * Hardware back goes through the fragment stack, and a back step on an empty stack finishes
     * the activity.
     */
    public void onBackPressed() {
        switchFragment(true);
    }

    /**
     * Scans /proc/net/arp line by line and returns true at the first entry whose first column
     * passes isIP and answers isReachable within 1000 ms. End of file or any exception gives
     * false.
     */
    private static boolean getConnectedHotIP() {
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    // Columns are split on runs of spaces, and lines with fewer than 4 fields are
                    // skipped.
                    String[] fields = line.split(" +");
                    if (fields != null && fields.length >= 4) {
                        String ip = fields[0];
                        Log.e(TAG, ip);
                        // Each candidate can block for up to a second, so a long table makes one
                        // poll take several seconds.
                        if (isIP(ip) && InetAddress.getByName(fields[0]).isReachable(1000)) {
                            return true;
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isIP(String ip) {
        if (netControler.CheckWifi()) {
            return false;
        }
        // find() accepts a match anywhere in the string, so extra characters around a valid quad
        // still pass within the length limit.
        return ip.length() >= 7 && ip.length() <= 15 && !"".equals(ip) && Pattern.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}").matcher(ip).find();
    }

    /**
     * Hotspot-mode poll: every 5 s it looks for a reachable peer in the ARP table and, on finding
     * one, asks myHandler to open CreateLiveActivity. exitFlag is checked before each sleep.
     * Example: a screen switch at 2 s lets the poll wake at 5 s and stop without another ARP
     * check.
     */
    static class MyThread extends Thread {
        /**
         * Captured at construction, which switchFragment does right after advancing
         * pollGeneration, so it holds the current generation.
         */
        private final int generation = SelectNetworkActivity.pollGeneration;

        MyThread() {
        }

        public void run() {
            super.run();
            while (!SelectNetworkActivity.exitFlag && generation == SelectNetworkActivity.pollGeneration) {
                try {
                    // An interrupt ends the sleep early, and the loop carries on.
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A switch during the sleep stops the poll before the slow ARP scan.
                if (generation != SelectNetworkActivity.pollGeneration) {
                    return;
                }
                if (SelectNetworkActivity.getConnectedHotIP()) {
                    // Navigation is handed to myHandler instead of being done on this thread.
                    SelectNetworkActivity.myHandler.sendEmptyMessage(SelectNetworkActivity.msg_find_cam);
                    return;
                }
            }
        }
    }
}
