/*
 * Handles a tap in the share dialog for one HTMLFile, first showing a loading dialog on the
 * viewer. If the phone is on a Wi-Fi that is not a camera network, it shares the file's cached
 * copy at once through HTMLFileViewDialog._share. Otherwise it asks the network controller to
 * reconnect to the Wi-Fi saved as lastWifiInLogin and shares only if that succeeds.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foxda.GoProController.HTMLFile;

/**
 * 分享按钮的点击事件监听器
 *
 */
class ShareClickListener implements InviteFriendDialog.DiaLogClickFun {

	final HTMLFileViewDialog dialog;
	final HTMLFile data;

	ShareClickListener(HTMLFileViewDialog dialog, HTMLFile data) {
		this.dialog = dialog;
		this.data = data;
	}

	/**
	 * pos is the tapped position and is passed unchanged as _share's platform index.
	 */
	@Override
	public void onClick(final int pos) {
		dialog.dlg = new WelvirixLoadingDialog(dialog.mContext,
				R.string.loading);
		dialog.dlg.setCancelable(true);
		dialog.dlg.show();
		String lastWifi = PreferenceUtil
				.getString("lastWifiInLogin");
		// When no SSID is reported, the reconnect path is taken as well.
		if (NetworkUtil2.getCurrentWifiSSID(dialog.mContext) != null
				&& !StringUtil2.isWelvirixCamSSid(NetworkUtil2
				.getCurrentWifiSSID(dialog.mContext))) {
			dialog._share(dialog.getCachePath(data), pos);
		} else {
			// Requires setNetworkController to have been called on the dialog; the listener runs
			// once the switch finishes.
			dialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(
					NetworkController.TYPE_INTERNET, lastWifi, "",
					new NetworkController.OnModifyNetworkListener() {

						@Override
						public void onModifyNetwork(ErrCode code,
													NetworkStatus status) {
							// The loading dialog is dismissed here only while the activity is
							// alive; on the direct-share path it is left for the viewer's
							// lifecycle to close.
							if (!dialog.mContext.isFinishing()) {
								if (dialog.dlg != null){
									dialog.dlg.dismiss();
								}
							}
							if (code == ErrCode.SUCCESS) {
								dialog._share(dialog.getCachePath(data), pos);
							} else {
								// On failure the hint's button sends a back press to the activity.
								AlertDialogHelper
										.showWelvirixConnectCamFailedDialog(
												dialog.mContext,
												R.drawable.p_icon_warning,
												dialog.mContext
														.getResources()
														.getString(
																R.string.connect_camera_fail_dialog_hint),
												0, new View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														onBackPressed();
													}
												});
							}
						}

						public void onBackPressed() {
							if (dialog.mContext instanceof Activity) {
								((Activity) dialog.mContext).onBackPressed();
							}
						}
					});
		}
	}
}
