package com.welvirix.util;

import android.app.Activity;
import android.net.wifi.ScanResult;

import com.drift.driftlife.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;

/**
 * Joins the phone to a camera's Wi-Fi found by a scan, with a loading dialog while it connects.
 * The status listener hears whether it worked; the dialog stays until closeLoadingDialog.
 */
public class ConnectCamUtil {

	public interface OnStatusRes {
		void onSuccess();

		void onFailed();
	}

	private WelvirixLoadingDialog mLoadingDialog;
	private OnStatusRes mStatusLs;

	public ConnectCamUtil(Activity activity, NetworkController netCtrl, ScanResult scanResult) {
		mLoadingDialog = new WelvirixLoadingDialog(activity, R.string.connect_to_camera);
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
		netCtrl.addConnectWiFiTask(NetworkController.TYPE_CAMERA, scanResult.SSID, "",
				new NetworkController.OnModifyNetworkListener() {
					@Override
					public void onModifyNetwork(ErrCode code, NetworkStatus status) {
						if (mStatusLs == null) {
							return;
						}
						if (code == ErrCode.SUCCESS) {
							mStatusLs.onSuccess();
						} else {
							mStatusLs.onFailed();
						}
					}
				});
	}

	public void setStatusLs(OnStatusRes statusLs) {
		mStatusLs = statusLs;
	}

	public void closeLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
}
