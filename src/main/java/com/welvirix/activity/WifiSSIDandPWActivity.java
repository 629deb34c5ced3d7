/*
 * Lets the user confirm or edit the SSID and password of the phone's current Wi-Fi network and
 * passes them on to SetBTliveActivity. onCreate fills both fields from the network's current SSID
 * and a SavedWiFiData store keyed by the logged-in user's id. The continue button's listener saves
 * a changed password and then starts the next screen. myHandler turns queued messages into UI
 * actions: it enables the back button after a delay, or finishes the activity. onDestroy drops the
 * RemoteCam Bluetooth link and switches the Bluetooth adapter off; the static Bluetooth helpers
 * all work on the default adapter.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.adapter.BTListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.LoadingDialog;
import com.foreamlib.boss.model.SavedWifi;

/**
 * onChannelEvent is an empty implementation; sendMsgId is the only callback here that feeds
 * myHandler.
 */
public class WifiSSIDandPWActivity extends BaseActivity implements IChannelListener, RemoteCam.SendMsg {
    private static final String TAG = "WifiSSIDandPWActivity";

    private BluetoothAdapter mBluetoothAdapter;

    private static final int CONNECTSUSSESS = 2;
    private static final int FAILCONNECT = 1;
    private static final int TRYANGAIN = 3;
    private static final int CONNECTBT = 5;
    private static final int DISSEARCH = 6;
    private static final int DISCONNECT = 7;
    private static BTListAdapter mListAdapter;
    AlertDialog dialog;
    LoadingDialog dialog_connect;
    LoadingDialog dialog_load;
    private AlertDialog mAlertDialog;

    String mBTDeviceAddr;
    private int mConnectivityType;

    /**
     * Compared with the quote-stripped SSID in onCreate to decide whether to show the
     * no-connection hint.
     */
    private String noWifi = "<unknown ssid>";

    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    boolean isSelect = false;
    boolean isfirstScan = false;
    boolean isActive = true;
    private boolean isConnect = false;
    RemoteCam mRemoteCam;
    TextView tv_back;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs there and may touch views: what 1000 enables tv_back and what 10 finishes
     * the activity.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    tv_back.setEnabled(true);
                    break;
                case 10:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    boolean isback = false;

    /**
     * Asks for Bluetooth to be enabled only when it is currently off; the result of
     * turnOnBluetooth is discarded.
     */
    private void openBlueTooth() {
        boolean isBTOpen = isBluetoothEnabled();
        if (!isBTOpen) {
            turnOnBluetooth();
        }
    }

    /**
     * Each static helper returns false when getDefaultAdapter yields null, so a false result can
     * mean either that there is no adapter or that the adapter's own call returned false.
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.disable();
        } else {
            return false;
        }
    }

    public static boolean turnOnBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.enable();
        } else {
            return false;
        }
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_setwifi);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        TextView tvTypeHint = (TextView) findViewById(R.id.tv_type_hint);
        TextView tvTypeTitle = (TextView) findViewById(R.id.tv_type_title);
        TextView tv_standard_config = (TextView) findViewById(R.id.tv_standard_config);
        TextView tv_user_mobile_data = (TextView) findViewById(R.id.tv_user_mobile_data);
        SharedPreferences sp = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        ViewGroup ll_dot_container = (ViewGroup) findViewById(R.id.ll_dot_container);
        tv_back = (TextView) this.findViewById(R.id.tv_back);
        // The back button starts disabled and is enabled by the delayed 1000 message 2000 ms
        // later, or earlier if sendMsgId receives 4184 first.
        tv_back.setEnabled(false);
        Message msg = new Message();
        msg.what = 1000;
        myHandler.sendMessageDelayed(msg, 2000);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Saved networks are kept per user, so the lookup below only sees entries saved under the
        // current login's user id.
        final SavedWiFiData mSavedWiFiData = new SavedWiFiData(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId());

        final EditText dt_ssid_name = (EditText) findViewById(R.id.dt_ssid_name);
        final EditText dt_pwd_input = (EditText) findViewById(R.id.dt_pwd_input);

        // Surrounding double quotes are removed so the name can match saved entries and noWifi.
        // For example, "\"Home\"" becomes "Home".
        String ssid_name = NetworkUtil2.getCurrentWifiSSID(getActivity()).replace("\"", "");
        // Returns null when this SSID was never saved, and the password then stays null until the
        // check below.
        SavedWifi ssid = mSavedWiFiData.getSavedWifi(ssid_name);
        String ssid_pwd = null;
        FontManager.changeFonts(tvTypeTitle, FontManager.TYPE_LARGE);
        if (ssid != null) {
            ssid_pwd = ssid.password;
        }
        // No saved entry, a null password, or stored text that is exactly "null" all leave the
        // password field empty.
        if (ssid_pwd == null || ssid_pwd.equals("null")) {
            ssid_pwd = "";
        }
        // "<unknown ssid>" means no Wi-Fi is connected. The localized hint replaces it only when
        // WelvirixApp.isInChinesEnvir() holds; otherwise the raw text is shown.
        if (ssid_name.equals(noWifi) && WelvirixApp.isInChinesEnvir()) {
            dt_ssid_name.setText(R.string.router_no_connect);
        } else {
            dt_ssid_name.setText(ssid_name);
        }
        dt_pwd_input.setText(ssid_pwd);
        // A copy of the prefilled password, made so that the anonymous listener can read it as an
        // effectively final local when checking whether the user changed it.
        final String finalPwd = ssid_pwd;
        tv_standard_config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when the active network is Wi-Fi and StringUtil2.isWelvirixCamSSid
                // does not match the phone's current SSID, which may differ from the edited field.
                // Otherwise a toast is shown.
                if (isWifiConnected() && !StringUtil2.isWelvirixCamSSid(NetworkUtil2.getCurrentWifiSSID(getActivity()))) {
                    // 保存新的密码
                    if (!finalPwd.equals(dt_pwd_input.getText().toString())) {
                        // An entry is written only when the password text differs from the
                        // prefilled one. Both values are read from the fields, so editing only the
                        // SSID while leaving the password unchanged saves nothing.
                        SavedWifi savedWifi = new SavedWifi();
                        savedWifi.ssid = dt_ssid_name.getText().toString();
                        savedWifi.password = dt_pwd_input.getText().toString();
                        // addFav adds the entry to the store's list and saveListToPref then writes
                        // that list to preferences; without the second call the change would not
                        // be stored.
                        mSavedWiFiData.addFav(savedWifi);
                        mSavedWiFiData.saveListToPref();
                    }
                    // The extras carry the current field contents, not the saved entry, so an
                    // unsaved edit is still passed on.
                    Intent iwifi = new Intent(getActivity(), SetBTliveActivity.class);
                    iwifi.putExtra("wifi_name", dt_ssid_name.getText().toString());
                    iwifi.putExtra("password", dt_pwd_input.getText().toString());
                    startActivity(iwifi);
                    overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
                } else {
                    Toast.makeText(getActivity(), R.string.wifi_connect_null, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    private void stopScan() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * Returns true only when there is an active network and its type is TYPE_WIFI; having no
     * network or only mobile data gives false.
     */
    private boolean isWifiConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }

        }
        return false;
    }

    @Override
    public void onChannelEvent(int eventId, int replyTo, Object arg, String... values) {
    }

    /**
     * 发送消息id
     */
    @Override
    public void sendMsgId(final int message, int msgId) {
        // Turns RemoteCam message codes into handler messages: 4184 posts 1000, which enables
        // tv_back, and 132 posts what 1, which has no branch in handleMessage and reaches only
        // super.handleMessage. Other codes post nothing.
        switch (message) {
            case 132:
                Message msg = new Message();
                msg.what = 1;
                myHandler.sendMessage(msg);
                break;

            case 4184:
                Message msg1 = new Message();
                msg1.what = 1000;
                myHandler.sendMessage(msg1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // Passing null removes every pending message and callback, including the delayed 1000 that
        // enables tv_back if it has not fired yet.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Mobile is checked first, then Wi-Fi. A state of CONNECTED or CONNECTING on either counts as
     * having a network, so a link that is still connecting also returns true.
     */
    public boolean checkNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
        NetworkInfo.State wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        // The camera's Bluetooth link is closed before the adapter is turned off, and the
        // activity's own teardown runs last.
        mRemoteCam.disConnectBt();
        turnOffBluetooth();
        super.onDestroy();

    }
}
