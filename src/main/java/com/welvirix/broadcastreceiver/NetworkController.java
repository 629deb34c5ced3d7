package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.welvirix.util.AsynCallBack;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.StringUtil2;

import java.util.LinkedList;
import java.util.List;

/**
 * Watches the phone's network and moves it between Wi-Fi networks. Listeners are called on the
 * main thread. Connect tasks run one after another; each ends with SUCCESS once the phone is on
 * the network asked for, or FAIL when the network cannot be set up or is not joined in time.
 */
public class NetworkController {

	/** Join a network with internet (leaving a camera). */
	public static final int TYPE_INTERNET = 1;
	/** Join a camera's network. */
	public static final int TYPE_CAMERA = 2;

	private static final long CONNECT_TIMEOUT = 20000;
	private static final long CHECK_INTERVAL = 500;

	public interface OnModifyNetworkListener {
		void onModifyNetwork(ErrCode code, NetworkStatus status);
	}

	public interface OnNetworkStateChangeListener {
		void onNetworkChange(NetworkStatus status);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LinkedList<ConnectTask> mTasks = new LinkedList<ConnectTask>();
	private BroadcastReceiver mReceiver;
	private Context mReceiverContext;

	/**
	 * Starts telling the listener (may be null) about every change of the phone's network, until
	 * unRegisterMessageDetection with the same context.
	 */
	public void registerMessageDetection(Context context, final OnNetworkStateChangeListener listener) {
		unRegisterMessageDetection(context);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				// the state at registration is not a change
				if (isInitialStickyBroadcast()) {
					return;
				}
				if (listener != null) {
					listener.onNetworkChange(getStatus(ctx, NetworkStatus.MSG_NETWORK_CHANGE));
				}
			}
		};
		mReceiverContext = context;
		context.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Stops the reports started by registerMessageDetection. */
	public void unRegisterMessageDetection(Context context) {
		if (mReceiver != null) {
			mReceiverContext.unregisterReceiver(mReceiver);
			mReceiver = null;
			mReceiverContext = null;
		}
	}

	/** The current network as a status of the given message type. */
	public static NetworkStatus getStatus(Context context, int msgType) {
		NetworkStatus status = new NetworkStatus();
		status.MsgType = msgType;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			status.NetStatus = 1;
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				status.NetType = 2;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				status.NetType = 1;
			}
		}
		return status;
	}

	/** Joins ssid with the password (empty for an open network), adding it when the phone does not know it. */
	public void addConnectWiFiTask(int type, String ssid, String pwd, OnModifyNetworkListener listener) {
		addTask(new ConnectTask(type, ssid, pwd, null, listener, null));
	}

	/** Joins ssid, which the phone must already know. */
	public void addConnectConfiguredWiFiTask(int type, String ssid, OnModifyNetworkListener listener) {
		addTask(new ConnectTask(type, ssid, null, null, listener, null));
	}

	/** Joins ssid, which the phone must already know, turning the network leaveSsid off first. */
	public void addConnectConfiguredWiFiTask(int type, String ssid, String leaveSsid, OnModifyNetworkListener listener) {
		addTask(new ConnectTask(type, ssid, null, leaveSsid, listener, null));
	}

	/** As above; the callback gets onSucess or onFailed with the network status. */
	public void addConnectConfiguredWiFiTask(int type, String ssid, String leaveSsid, AsynCallBack callBack) {
		addTask(new ConnectTask(type, ssid, null, leaveSsid, null, callBack));
	}

	private void addTask(ConnectTask task) {
		mTasks.add(task);
		if (mTasks.size() == 1) {
			task.start();
		}
	}

	private void finishTask(ConnectTask task, ErrCode code) {
		NetworkStatus status = getStatus(WelvirixApp.getInstance(), NetworkStatus.MSG_CONNECT_RESULT);
		mTasks.remove(task);
		if (task.listener != null) {
			task.listener.onModifyNetwork(code, status);
		}
		if (task.callBack != null) {
			if (code == ErrCode.SUCCESS) {
				task.callBack.onSucess(status);
			} else {
				task.callBack.onFailed(status);
			}
		}
		if (!mTasks.isEmpty()) {
			mTasks.getFirst().start();
		}
	}

	private static String unquote(String ssid) {
		return ssid == null ? null : ssid.replace("\"", "");
	}

	/** The phone's saved network of that SSID, or -1. */
	private static int findNetworkId(WifiManager wifiManager, String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null || ssid == null) {
			return -1;
		}
		for (WifiConfiguration config : configs) {
			if (ssid.equals(unquote(config.SSID))) {
				return config.networkId;
			}
		}
		return -1;
	}

	private class ConnectTask implements Runnable {
		final int type;
		final String ssid;
		final String pwd;
		final String leaveSsid;
		final OnModifyNetworkListener listener;
		final AsynCallBack callBack;
		long deadline;
		/** Only leaving a camera: any network that is not a camera counts as joined. */
		boolean anyNonCamera;

		ConnectTask(int type, String ssid, String pwd, String leaveSsid, OnModifyNetworkListener listener,
				AsynCallBack callBack) {
			this.type = type;
			this.ssid = unquote(ssid);
			this.pwd = pwd;
			this.leaveSsid = unquote(leaveSsid);
			this.listener = listener;
			this.callBack = callBack;
		}

		void start() {
			Context context = WelvirixApp.getInstance();
			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			int leaveId = findNetworkId(wifiManager, leaveSsid);
			if (leaveId != -1) {
				wifiManager.disableNetwork(leaveId);
			}
			int netId = findNetworkId(wifiManager, ssid);
			if (netId == -1 && ssid != null && pwd != null) {
				WifiConfiguration config = new WifiConfiguration();
				config.SSID = "\"" + ssid + "\"";
				if (pwd.length() == 0) {
					config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				} else {
					config.preSharedKey = "\"" + pwd + "\"";
				}
				netId = wifiManager.addNetwork(config);
			}
			if (netId != -1) {
				wifiManager.enableNetwork(netId, true);
				wifiManager.reconnect();
			} else if (type == TYPE_INTERNET && leaveId != -1) {
				// the network to join is unknown, but the camera was left: the phone goes back to
				// a network of its own
				anyNonCamera = true;
			} else {
				finishTask(this, ErrCode.FAIL);
				return;
			}
			deadline = System.currentTimeMillis() + CONNECT_TIMEOUT;
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}

		/** Checks whether the phone is on the network asked for yet. */
		@Override
		public void run() {
			Context context = WelvirixApp.getInstance();
			NetworkStatus status = getStatus(context, NetworkStatus.MSG_CONNECT_RESULT);
			String current = unquote(NetworkUtil2.getCurrentWifiSSID(context));
			boolean joined;
			if (anyNonCamera) {
				joined = status.NetStatus == 1 && !StringUtil2.isWelvirixCamSSid(current);
			} else {
				joined = status.NetStatus == 1 && ssid.equals(current);
			}
			if (joined) {
				finishTask(this, ErrCode.SUCCESS);
			} else if (System.currentTimeMillis() >= deadline) {
				finishTask(this, ErrCode.FAIL);
			} else {
				mHandler.postDelayed(this, CHECK_INTERVAL);
			}
		}
	}
}
