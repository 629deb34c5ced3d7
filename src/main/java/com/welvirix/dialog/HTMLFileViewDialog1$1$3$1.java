package com.welvirix.dialog;

import android.content.DialogInterface;

import com.drift.driftlife.R;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.util.AlertDialogHelper;

class HTMLFileViewDialog1$1$3$1 implements NetworkController.OnModifyNetworkListener {
	final HTMLFileViewDialog1$1$3 outer;
	final int pos;

	HTMLFileViewDialog1$1$3$1(HTMLFileViewDialog1$1$3 o, int i) {
		outer = o;
        pos = i;
	}

	@Override
	public void onModifyNetwork(ErrCode errCode, NetworkStatus status) {
		// The loading dialog is closed only while the activity is still alive. On success the
		// cached preview is shared to platform pos. On failure a hint appears whose button opens
		// the how-to-connect guide.
		if (!outer.dialog.mContext.isFinishing() && outer.dialog.dlg != null)
			outer.dialog.dlg.dismiss();
		if (errCode == ErrCode.SUCCESS){
			outer.dialog._share(outer.dialog.getCachePath(outer.file), pos);
		}else{
			AlertDialogHelper.showWelvirixConnectCamFailedDialog(outer.dialog.mContext,
					R.drawable.p_icon_warning, outer.dialog.mContext.getResources().
							getString(R.string.connect_camera_fail_dialog_hint), 0,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
                            AlertDialogHelper.showWelvirixHowToConnectCamDialog(outer.dialog.mContext, 0);
						}
					});
		}
	}
}
