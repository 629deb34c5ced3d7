package com.welvirix.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.boss.ctrl.BossController;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

	private VideoView mVideoView;
	private BossController mBoss;
	private int mType;
	private Bitmap recodeBm;
	private boolean isTimelapse = false;
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	RemoteCam mRemoteCam;
	boolean isWorking = true;

	// Starts recording or timelapse shooting, depending on the current mode.
	private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Checked before any mode-specific logic, so a full card blocks every mode, and
			// isWorking stays unchanged.
			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}
			// Set before the mode checks, so it stays true even if a later card check returns
			// early or the mode is neither 0 nor 3.
			isWorking = true;
			switch (mType) 
			{
			case 0:
				onPreClick(v);
				if (checkCardFull()) {
					showMemCardFullWarning();
					return;
				}
				if (checkCardEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
					return;
				}

				isTimelapse = false;

			
				// The preview frame is captured only while playing; otherwise recodeBm keeps its
				// earlier value.
				if (mVideoView.isPlaying()) {
					recodeBm = mVideoView.getScreenShot();
				}

				mRemoteCam.startRecord();
			
				
				break;
				
			// Unlike mode 0, this mode does not call onPreClick before the card checks.
			case 3:
				if (checkCardFull()) {
					showMemCardFullWarning();
					return;
				}

				if (checkCardEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
					return;
				}

				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {

					// These models need confirmation first; isTimelapse is set only if the user
					// answers yes.
					AlertDialogHelper.showConfirmDialog(
							getActivity(),
							getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
							getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									isTimelapse = true;
									mBoss.startRecordVideo(4);
								}
							}, getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
								}
							});
				} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
					isTimelapse = true;
					shootRecSound(1);
					mRemoteCam.takePhoto();
				} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
					takeBurstPhoto(true);
				}
				break;
				
			default:
				break;
				
			}
		}
	};

}
