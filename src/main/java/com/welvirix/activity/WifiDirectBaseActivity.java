/*
 * Base class for screens that talk to a camera over its Wi-Fi network. It records the SSID joined
 * at creation and listens for network changes while resumed. On a change it either restarts the
 * app or shows a one-button warning whose dismissal restarts it. Subclasses tune this with the
 * setters. They use mOnNoResponseListener and checkWifiDisturb to explain a camera that stopped
 * answering; checkWifiDisturb counts strong networks near the same channel in a fresh scan.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.drift.driftlife.R;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.NetworkUtil2;
import com.foreamlib.boss.ctrl.BossListener;

import java.util.List;

public class WifiDirectBaseActivity extends BaseActivity { 

	private static final String TAG = "WifiDirectBaseActivity";
	protected NetworkController mNetStatusReceiver;
	private String mCurCamSSID;
	private WelvirixConfirmDialog mErrorDialog;
	/**
	 * When false, the change listener returns at once and ignores every event.
	 */
	private boolean NetStatus = true;
	private boolean autoRestartIfDisconnect = false;
	private boolean isShowDisconnectDialog = true;
	/**
	 * When set, any network event while joined to a different SSID restarts the app at once,
	 * before all other checks.
	 */
	private String WifiSSID = null;
	public void setWifiSSID(String name){
		WifiSSID = name;
	}
	/**
	 * 类型:开关
	 * 默认:false
	 * 描述:当wifi断开或当前网络不是wifi时,默认弹框提示,true设置后,不会弹框提示,会直接自动重启app
	 * */
	protected void setAutoRestartIfDisconnect(boolean value){
		autoRestartIfDisconnect = value;
	}
	
	protected void setNetStatus(boolean status){
		NetStatus = status;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// One dialog serves both the disconnect and no-response messages; each show replaces its
		// data and its dismiss listener.
		mErrorDialog = new WelvirixConfirmDialog(getActivity(), WelvirixConfirmDialog.STYLE_ONE_BUTTON);
		mErrorDialog.setCanceledOnTouchOutside(false);
		
		mNetStatusReceiver = new NetworkController();
		
		// Captured once at creation; later change events that still find this SSID are ignored.
		mCurCamSSID = NetworkUtil2.getCurrentWifiSSID(WifiDirectBaseActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Registered in onResume and removed in onPause, so changes while paused go unseen and
		// registrations never pile up.
		mNetStatusReceiver.registerMessageDetection(getApplicationContext(), onNetStatusChange);
	}
	
	public void setisShowDisconnectDialog(boolean value) {
		isShowDisconnectDialog = value;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		mNetStatusReceiver.unRegisterMessageDetection(getApplicationContext());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {
		@Override
		public void onNetworkChange(NetworkStatus nStatus) {
			if(!NetStatus){
				return;
			}
			if(WifiSSID != null && !WifiSSID.equals(NetworkUtil2.getCurrentWifiSSID(getActivity()))){
				ActivityUtil.restartApp(getActivity());
				return;
			}
			
			// Only MSG_NETWORK_CHANGE events are handled. When NetStatus is 1 and NetType is 2,
			// staying on mCurCamSSID counts as no change and any other SSID prompts. Every other
			// combination either restarts directly or prompts, depending on
			// autoRestartIfDisconnect.
			if (nStatus.MsgType == NetworkStatus.MSG_NETWORK_CHANGE) {
				if (nStatus.NetStatus == 1 && nStatus.NetType == 2) {
					if(NetworkUtil2.getCurrentWifiSSID(getActivity()).equals(mCurCamSSID)) {
						return;
					}
					
					popupWifiDisconnectDialog();
				} else {
					if(autoRestartIfDisconnect) {
						ActivityUtil.restartApp(getActivity());
					}
					else {
						popupWifiDisconnectDialog();
					}
				}
			}
		}
	};
	
	private void popupWifiDisconnectDialog() {
		// With the dialog disabled nothing happens; when shown, dismissing it always restarts the
		// app.
		if (!isShowDisconnectDialog) {
			return;
		}
		mErrorDialog.setData(R.drawable.p_icon_warning, getString(R.string.direct_cam_disconnect_hint), null);
		mErrorDialog.show();
		mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				ActivityUtil.restartApp(getActivity());
			}
		});
	}
	
	protected BossListener.OnNoResponseListener mOnNoResponseListener = new BossListener.OnNoResponseListener() {
		@Override
		public void onNoResponse() {
			ActivityUtil.checkNoResponseReason(getActivity());
		}
	};
	

	protected void showNoResponseReason(final int reason) {
		if (!isShowDisconnectDialog) {
			return;
		}
		mErrorDialog.setData(R.drawable.p_icon_warning, getString(reason), R.string.retry, null);
		mErrorDialog.show();
		mErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				ActivityUtil.restartApp(getActivity());
			}

		});
	}
	
	/**
	 * Falls back to the given reason when there is no WifiManager or the scan cannot start;
	 * otherwise the scan result decides which reason is shown.
	 */
	protected void checkWifiDisturb(final int reason) {
		final WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
		if (null == wifiMgr) {
			showNoResponseReason(reason);
			return;
		}
		
        IntentFilter i = new IntentFilter();
        i.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// The receiver is registered before startScan so a result cannot arrive before it listens;
		// it unregisters itself on the first result.
		registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(final Context context, final Intent intent) {
				WifiDirectBaseActivity.this.unregisterReceiver(this);
				String wifiSSID = NetworkUtil2.getCurrentWifiSSID(getActivity());
				if (wifiSSID == null) {
					showNoResponseReason(reason);
					return;
				}
				
				List<ScanResult> srList = wifiMgr.getScanResults();
				// Stays 0 if the current SSID is missing from the scan results.
				int freq = 0;
				for (int i = 0; i < srList.size(); i ++) {
					ScanResult ret = srList.get(i);
					if (ret.SSID.equals(wifiSSID)) {
						freq = ret.frequency;
						break;
					}
				}
				
				// Counts networks within 20 MHz of the current one whose level is at least 2 on a
				// 0 to 4 scale, the current network included. E.g. current at 2437 MHz with strong
				// networks at 2432 and 2442 gives a count of 3, so the disturbance message is
				// shown.
				int count = 0;
				for (int i = 0; i < srList.size(); i ++) {
					ScanResult ret = srList.get(i);
					Log.d(TAG, ret.SSID + " " + ret.frequency);
					if (Math.abs(ret.frequency - freq) <= 20
							&& WifiManager.calculateSignalLevel(ret.level, 5) >= 2) {
						// Disturb
					    count++;
					}
				}
				
			    if (count >= 3) {
			    	showNoResponseReason(R.string.error_wifi_disturb);
			    } else {
			    	showNoResponseReason(reason);
			    }
			}
			
		}, i);
		
        if (!wifiMgr.startScan()) {
	    	showNoResponseReason(reason);
        }
	}
	
	@Override
	protected void onChangeUserInfo(int cause) {
		super.onChangeUserInfo(cause);
	}
}
