package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.List;

/**
 * Home screen for older firmware. It shows the camera's live stream, switches capture mode through
 * tabs, and reacts to controller callbacks.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {

	private enum ACTIVITY_STATE
	{
		RESUME,PAUSE
	};

	private BossController mBoss;

	private MyHandler mHandler;
	private int camMode;
	private ImageView iv_start;
	private ImageView iv_start_land;
	private ImageView iv_standby_shot;
	private ViewGroup rl_videoview_container;
	private ViewGroup videoview_container;
	/**
	 * Starts at -1 so the first tab selection always passes the mType check.
	 */
	private int mType = -1;
	private boolean isTimelapse = false;

	LoadingDialog dialog_load;
	private TabIcsIndicator icsindicator;
	private TabIcsIndicator icsindicator_land;

	private int camCmd;
	private boolean isItemSelect = false;
	// 是否刷新摄像头参数
	private boolean bFreshCamSettingFirst = false;
	// 用于返回无线图像时取消参数设置的dialog
	private ProgressDialog mDialog;
	/**
	 * Starts as RESUME so buffering can start playback before the first pause.
	 */
	private ACTIVITY_STATE avtivity_state=ACTIVITY_STATE.RESUME;
	private boolean mIsUpdateRecordStatus = true;
	int vh = 0;

	private ViewGroup fl_blur_container;
	private ViewGroup ll_cam_status_container;
	private VideoView mVideoView;

	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
			Log.e("WDHomeOldFirmActivity", "kc test: come to onPrepared");
			if (mDialog != null) {
				mDialog.dismiss();
			}
			// When a settings refresh is wanted, message 276 follows 1 s after the preview is
			// ready.
			if(bFreshCamSettingFirst){
				mHandler.sendEmptyMessageDelayed(276, 1000);
			}
			vh = mp.getVideoHeight();
			// The camera date is set each time the preview is prepared.
			mBoss.setGenDate();
			ll_cam_status_container.setVisibility(View.VISIBLE);
			// Reserves a 16:9 band as wide as the current display and gives the rest to the status
			// bar. For example, with width 1080 the band is 1080*9/16 = 607 (integer division), so
			// a container measured at 1000 gives statusbar_h 393 and a status bar height of 358.
			int statusbar_h = rl_videoview_container.getMeasuredHeight()
					- getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
			ll_cam_status_container.getLayoutParams().height = statusbar_h-35;
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// This only applies in portrait. With the numbers above, the video container
				// becomes 1000 - 393 + 32 = 639.
				videoview_container.getLayoutParams().height = rl_videoview_container.getMeasuredHeight()
						- statusbar_h+32;
			}
			iv_standby_shot.setVisibility(View.VISIBLE);
		}
	};
	private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Playback starts once buffering reaches 3 percent. While the activity is paused it
			// returns early, so the stream is never started in the background.
			if (percent >= 3) {
				if(avtivity_state==ACTIVITY_STATE.PAUSE)
					return;
				if (!mVideoView.isPlaying()) {
					mVideoView.start();
					setMessageStr(8, R.string.no_comment);
					// On these modules the loading dialog is not closed when playback starts.
					if (!(ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().contains(
							"Ghost S")
							|| ApiCompatible.getModule().equals("X1")
							|| ApiCompatible.getModule().equals(
									"Compass")
							|| ApiCompatible.getModule().equals(
									"CompassB"))) {
						if(dialog_load!=null)
							dialog_load.close();
					}
				}
			}
		}
	};
	private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {
		@Override
		public void onTabselected(int tab) {
			// Reselecting the current tab does nothing: no mode switch and no message 264.
			if (mType == tab) {
				return;
			}
			// Only camMode 0 moves both indicators to the tab. Other modes just call switchMode,
			// and a camMode or tab with no case skips the switch.
			if (camMode == 0) {
				switch (tab) {
				case 0:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 1:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 2:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 3:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				}
			} else if (camMode == 2) {
				switch (tab) {
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				}
			} else if (camMode == 1) {
				switch (tab) {
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				}
			}else if(camMode==3){
				switch(tab){
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				case 4:
					switchMode(tab);
					break;
				}
			}else if(camMode==12){
				switch(tab){
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				case 4:
					switchMode(tab);
					break;
				}
			}
			// These run for every tab that differs from mType, even when no case above matched.
			setBtnLS(tab);
			mType = tab;
			fl_blur_container.setVisibility(View.GONE);
			iv_standby_shot.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(264);
		}
	};

	/**
	 * 控制摄像头的操作--回调接口
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
			if (success) {
				UpdateRecordStatus(status, false);
			}
		}

		@Override
		public void onSetPreviewMode(boolean success, int mode) {
			if (icsindicator != null || icsindicator_land != null) {
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
		}

		@Override
		public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifiParams) {
			// A null status or capture mode 0 leaves the indicator unchanged. So does capture mode
			// 2 with a timelapse mode other than 0 or 1.
			if (status == null || status.getCapture_mode() == 0)
				return;
			if (status.getCapture_mode() == 1) {
				setIndicator(1);
			} else if (status.getCapture_mode() ==2) {
				if (status.getTimelapse_mode() == 0) {
					setIndicator(2);
				} else if (status.getTimelapse_mode() == 1) {
					setIndicator(3);
				}
			} else if (status.getCapture_mode() == 3) {
				setIndicator(3);
			}
		}

		@Override
		public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifiParams) {
		}

		@Override
		public void onSetCameraSetting1(boolean success) {
			// Assumes mDialog was created before this callback arrives.
			mDialog.dismiss(); // 此处无需判断成功与否，均取消dialog
			if (icsindicator != null || icsindicator_land != null) {
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
			// The pending camCmd is applied only when the setting succeeded and an item was
			// selected.
			if (success && isItemSelect) {
				setCamSetting(camCmd);
			}
		}

		@Override
		public void onListFile(int result, List<CamFile> list) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int result) {
		}

		@Override
		public void onResetTsBuffer(int result) {
		}

		@Override
		public void onDelMediaFile(int result) {
		}

		@Override
		public void onGetLatestMedia(boolean success, int mediaType, LatestMedia lastmedia) {

		}

		@Override
		public void onStopRecordVideo(boolean success) {
			if (success) {
				stopUpdateTimelapseTimer();
				// "Toshiba A10" restarts through message 257 after 3 s. Other modules restart the
				// stream at once, and only if it is not already playing.
				if(ApiCompatible.getModule().equals("Toshiba A10")){
					mHandler.sendEmptyMessageDelayed(257, 3000);
				}else{
					if(!mVideoView.isPlaying()){
						startRTSPStream();
					}
				}
			}
		}

		@Override
		public void onStartRecordVideo(int rc) {
			// A recording that starts during timelapse (rc 1 or 2) switches online and leaves
			// isTimelapse true. Any other result clears it and posts message 260 after 2 s, even
			// on failure.
			if ((rc == 1 || rc == 2) && isTimelapse) {
				SwitchToOnLine();
			} else {
				isTimelapse = false;
				mHandler.sendEmptyMessageDelayed(260, 2000);
				if (rc == 1 || rc == 2) {
					// rc 2 always pauses the stream. rc 1 pauses it only on modules outside this
					// list.
					if(rc==2){
						pauseRTSPStream();
					}else if (!(ApiCompatible.getModule().equals("Toshiba A10")
						|| ApiCompatible.getModule().contains("Ghost S")
						|| ApiCompatible.getModule().equals("X1")
						|| ApiCompatible.getModule().equals("Compass")
						|| ApiCompatible.getModule().equals("CompassB"))) {
						pauseRTSPStream();
					}
					// On "EGO" the activity finishes instead of showing the recording view.
					if (ApiCompatible.getModule().equals("EGO")) {
						finish();
					} else {
						switchToRecordingVideo();
					}
				} else {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.camera_deal_command_fail);
				}
			}
		}

		@Override
		public void onSetPhotoRes(boolean success, int type) {
		}

		@Override
		public void onSetPhotoContrast(int type, int level) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int type, int level) {
		}

		@Override
		public void onGetLatestFileChangeTime(int rc, String filetime) {
		}

		@Override
		public void onEnableDLNA(boolean success, int dlnaType) {
		}

		@Override
		public void onGetStreamSetting(int result, StreamConfig setting) {
		}

		@Override
		public void onSetVideFramerate(int type, int fps) {
		}

		@Override
		public void onSetStreamBitRate(boolean success, int level) {
		}

		@Override
		public void onStopFwDownload(int result) {

		}

		@Override
		public void onSetStreamRes(int type, int level) {
		}

		@Override
		public void onSet_Cam_Settings(int type) {
		}

		@Override
		public void onDeleteFile(boolean success) {
		}

		@Override
		public void onGetBurstSetting(boolean success, BurstSetting setting) {
		}

		@Override
		public void onSetPhotoSelftimer(int operation, int selftime) {
		}

		@Override
		public void onSetPhotoAEMeter(int param, int value) {
		}

		@Override
		public void onSetPhotoConShooting(int operation, int type) {

		}

		@Override
		public void onSetConShootMode(boolean success, int mode) {
		}

		@Override
		public void onStartFwDownload(int result) {

		}

		@Override
		public void onDealtResponse(boolean caninit) {
			// While record-status updates are off, responses schedule no refresh.
			if(!mIsUpdateRecordStatus)
				return ;
			delayUpdateRecordStatus();
		}

		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo camInfo) {
		}

		@Override
		public void onSetApSSID(boolean success) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {
		}

		@Override
		public void onResponseError(int camCmd) {
		}

		@Override
		public void onGetCameraCapacity(boolean success) {
		}

		@Override
		public void onGetTimeLapseSetting(boolean success, TimelapseSetting setting) {
		}

		@Override
		public void onGetVideoSetting(boolean success, VideoSetting setting) {
		}

		@Override
		public void onGetPhotoSetting(boolean success, PhotoSetting setting) {
		}

		@Override
		public void onGetCameraSetting(boolean success, CameraSetting setting) {
		}

		@Override
		public void onRebootCamera(int result) {
		}

		@Override
		public void onSetGenBeep(int beep, int currentBeep) {
		}

		@Override
		public void onSetGenDate(int date) {

		}

		@Override
		public void onSetGenLEDIndicator(int led, int currentLed) {
		}

		@Override
		public void onSetGenCameraOff(int camoff, int current_camoff) {
		}

		@Override
		public void onSetGenMicSen(int micsen, int mocSen) {
		}

		@Override
		public void onSetGenRotaingLens(int rotating, int current_rotating) {
		}

		@Override
		public void onSetVideoRes(boolean success, int videoRes) {
		}

		@Override
		public void onSetVideoFOV(int type, int fov) {

		}

		@Override
		public void onResetStream(boolean success) {
		}

		@Override
		public void onSetVideoAntiFlicker(int type, int AntiflickerRes) {
		}

		@Override
		public void onSetStreamMode(boolean success, int encodeMode) {

		}

		@Override
		public void onSetStreamGop(boolean success, int gop) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {

		}

		@Override
		public void onStartCapture(boolean success) {
			if (success) {
				// The capture buttons are re-enabled only on success.
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}
		}

		// 系统通知音量不为0时播放快门声
		public void shootSound() {
			Context mContext=getApplicationContext();
			AudioManager meng = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

			// The shutter sound plays only when notification volume is non-zero and the system
			// sound file exists.
			if (volume != 0) {
				android.media.MediaPlayer shootMP = null;
				if (new File("/system/media/audio/ui/camera_click.ogg")
						.exists()) {
					shootMP = android.media.MediaPlayer.create(mContext, Uri
							.parse("/system/media/audio/ui/camera_click.ogg"));
					shootMP.setVolume(1.0F, 1.0F);
				}
				// MediaPlayer.create returns null when it cannot prepare the sound, so start is
				// guarded.
				if (shootMP != null) {
					shootMP.start();
				}
			}
		}

		@Override
		public void onStartConShoot(boolean success) {
		}

		@Override
		public void onStopConShoot(boolean success) {
		}

		@Override
		public void onDelMultiMediaFiles(int result) {

		}

		@Override
		public void onSetDZoom(boolean success, int level) {
		}
	};
}
