/*
 * Handles a platform pick from the invite dialog for one MomentsActivity and one file path. It
 * opens a loading dialog stored on the activity, which the activity's onResume dismisses. If the
 * phone has no Wi-Fi SSID or is on a camera SSID, the network controller first rejoins the Wi-Fi
 * remembered at login and shares only after that succeeds; otherwise it shares at once.
 */
package com.welvirix.activity;

import com.drift.driftlife.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.util.AsynCallBack;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.ToastUtil;

class ShareDialogClickListener implements InviteFriendDialog.DiaLogClickFun {
	final private  MomentsActivity  activity;
	final private  String  path;
	ShareDialogClickListener(MomentsActivity act,String _path){
		activity = act;
		path = _path;
	}
	@Override
	public void onClick(final int location) {
		activity.dlg = new WelvirixLoadingDialog(activity.getActivity(), R.string.loading);
		activity.dlg.setCancelable(true);
		activity.dlg.show();
		String lastWifi = PreferenceUtil.getString("lastWifiInLogin");  //获取上次登录进来的WiFi
		//判断手机是否连接有网络
		if (NetworkUtil2.getCurrentWifiSSID(activity) == null || StringUtil2.isWelvirixCamSSid(NetworkUtil2.getCurrentWifiSSID(activity))) {
			//连接用户上次的WiFi
			activity.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, lastWifi, activity.cam_ssid, new AsynCallBack() {

				@Override
				public void onSucess(Object data) {
					activity._share(path,location);
				}

				@Override
				public void onOther(Object data) {
				}

				@Override
				public void onFailed(Object data) {
					// When the phone cannot reach an internet Wi-Fi, the share is dropped and the
					// activity is closed with a reason toast instead of waiting.
					activity.isConnectInternet = false;
					ToastUtil.showTextToast2(activity.getActivity(), activity.getActivity().getResources().getString(R.string.above_sreasons));
					activity.finish();
				}
			});
		} else {
			activity._share(path,location);
		}
	}
}
