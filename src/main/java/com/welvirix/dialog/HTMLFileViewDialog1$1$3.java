package com.welvirix.dialog;

import com.drift.driftlife.R;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foxda.GoProController.HTMLFile;

class HTMLFileViewDialog1$1$3 implements InviteFriendDialog.DiaLogClickFun{
    final HTMLFileViewDialog1 dialog;
    final HTMLFile file ;

    HTMLFileViewDialog1$1$3(HTMLFileViewDialog1 dialog, HTMLFile file){
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(int pos) {
        dialog.dlg = new WelvirixLoadingDialog(dialog.mContext, R.string.loading);
        dialog.dlg.setCancelable(true);
        dialog.dlg.show();

        String lastNetworkType = PreferenceUtil.getString("lastWifiInLogin");

        // With no Wi-Fi or a camera SSID, the phone first rejoins the network saved as
        // "lastWifiInLogin" and shares in the callback. Otherwise it shares at once, and the
        // loading dialog stays until closed elsewhere.
        if (NetworkUtil2.getCurrentWifiSSID(dialog.mContext) == null || StringUtil2.isWelvirixCamSSid(NetworkUtil2.getCurrentWifiSSID(dialog.mContext))) {
            dialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, lastNetworkType, "", new HTMLFileViewDialog1$1$3$1(this, pos));
        } else {
            dialog._share(dialog.getCachePath(file), pos);
        }
    }
}
