/*
 * Runs the live-view shooting screen for a Wi‑Fi connected camera. It plays the camera's video
 * stream in a Vitamio VideoView, switches between video and photo modes, starts and stops
 * recording or continuous shooting, captures photos, changes resolution and sets digital zoom
 * through a draggable knob. Clicks send BossController commands, and results come back on the
 * ReceiverAdapter callbacks, which update shared state such as mCurStatus, mIsVideoMode and
 * mPhotoShootMode and reshape the controls. A handler feeds delayed messages into handleMessage to
 * poll record status, tick the recording clock, dismiss dialogs and refresh the stream. onResume
 * seeds the screen from the global record status and starts the stream; onPause stops it, cancels
 * pending commands and clears queued messages.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.HandlerInWeakRef.HandleMessageListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.welvirix.view.component.QuickAction.OnActionItemClickListener;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.model.BossDefine;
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
import com.foxda.models.Image;

import io.vov.vitamio.MediaPlayer.OnBufferingUpdateListener;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiDirectShootActivity extends WifiDirectBaseActivity implements HandleMessageListener{
	static final private String TAG = "NewShootActivity";
	
	/**
	 * Delays in milliseconds for the handler messages below: stream refresh, dialog dismissal,
	 * fading the main UI and the record-status poll interval.
	 */
	private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3000;
	private static final int DELAY_RESET_STREAM_TIMEOUT = 1000;
	private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2000;
	private static final int FADEOUT_MAIN_UI_TIMEOUT = 7000;
	private static final int RECORD_STATUS_UPDATE_INTERNAL = 5000;
	/**
	 * Side length in pixels of the square thumbnail built by setIvCaptureView.
	 */
	private static final int CAPTURE_VIEW_IMAEG_WIDTH = 68;

	/**
	 * Retry delay in ms when polling for a new latest photo, and the 1000 ms tick of the recording
	 * clock.
	 */
	private static final int UPDATE_LATEST_FILE_INTERNAL = 2000;
	private static final int TIMELAPSE_INTERNAL = 1000;

	/**
	 * Message codes that handleMessage dispatches on; each is posted delayed through mHandler.
	 */
	private static final int MSG_FADEOUT_MAINUI = 0;
	private static final int MSG_GET_RECORD_STATUS = 1;
	private static final int MSG_UPDATE_TIMELAPSE = 2;
	private static final int MSG_UPDATE_LATEST_PHOTO = 3;
	private static final int MSG_DELAY_DISMISS_DIALOG = 4;
	private static final int MSG_DELAY_RESET_STREAM = 5;
	private static final int MSG_DELAY_REFRESH_STREAM = 7;

	private static final int ZOOM_BTN_MARGIN = 10;

	private ProgressDialog mDialog;
	private DeviceInfo mCurCam;
	/**
	 * Last record status applied by UpdateRecordStatus; each new status is diffed against it, so
	 * it must be non-null before the first comparison, which onResume ensures.
	 */
	private RecordStatus2 mCurStatus;
	private VideoView mVideoView;
	private ImageView iv_btn_record_blink;
	private ImageView iv_btn_record_stop;

	private RelativeLayout ly_capture_bg;
	private ImageView iv_capture_view;
	private TextView tv_newshoot_speed;
	private ProgressBar pb_loading;
	private ProgressBar pb_capture_view;
	
	/**
	 * Built with this activity as its listener, so posted messages reach handleMessage below.
	 */
	private final MyHandler mHandler = new MyHandler(this);
	private ImageView[] ivs_timelapse = new ImageView[6];

	/**
	 * Seconds shown on the recording clock; the timer message adds one to it on each tick.
	 */
	private int mTimelapse = 0;	
	private boolean mIsVideoMode = false;

	private RelativeLayout ly_right_bar;
	private ImageView iv_back;
	private TextView iv_screentouch;
	private ImageView iv_refresh;
	private ImageView iv_battery;
	private ImageView iv_btn_con_shoot_stop;

	private ImageView iv_con_shoot_setting;
	private ImageView iv_btn_record_start;
	private ImageView iv_zoom_bg;
	private ImageView iv_zoom_btn;
	private ImageView newshoot_capture_photo;
	private ImageView iv_focus;
	private ImageView iv_setting;
	private TextView tv_sd;
	
	private LinearLayout ly_left_bar;
	private ImageView iv_switcher_bg;
	private RelativeLayout rl_switcher_bg;
	private ImageView iv_res_video;
	private ImageView iv_res_photo;
	private ImageView iv_switcher;
	private LinearLayout ly_bottom_bar;
	private LinearLayout ly_video_recording;
	private TextView tv_rec_time;

	/**
	 * Path of the newest photo the camera reported; compared against new reports to detect a fresh
	 * capture and used to open the gallery.
	 */
	private String mLastestPhoto = "";
	
	/**
	 * True while waiting for the latest-media path to change after a capture; blocks opening the
	 * gallery meanwhile.
	 */
	private boolean mIsWatingCaptureView = false;
	
	private boolean mShowMainUI = true;
	/**
	 * Photo sub-mode (1, 2 or 3) to return to when leaving video mode; switchPreviewMode only
	 * stores values 1 to 3 here.
	 */
	private int mPhotoShootMode = 1;
	private int mResVideo = 0;
	private int mResPhoto = 0;
	private int mBatValue = 0;
	private String SDString = "";
	/**
	 * Digital zoom step; freshZoomIv and the knob drag treat it as 0 to 9, with 9 placing the knob
	 * at the top of its track.
	 */
	private int mZoomStep = 0;
	private Bitmap mBmpCapPreview = null;

	private boolean isFirstLoading;
	/**
	 * Gates onDealtResponse from re-arming the status poll; cleared while a stop-record request is
	 * pending.
	 */
	private boolean mIsUpdateRecordStatus = true;
	private BossController mBossController;
	private MediaPlayer shootMP;
	
	/**
	 * Receives the results of BossController commands; it is handed to the controller in onCreate,
	 * and only the callbacks with bodies change this screen.
	 */
	private ReceiverAdapter remoteReciever = new ReceiverAdapter() {

		@Override
		public void onDelMultiMediaFiles(int cmdId) {

		}

		@Override
		public void onResetTsBuffer(int cmdId) {

		}

		@Override
		public void onSetCameraRegisterInfo(boolean isSuccess) {

		}

		@Override
		public void onSetCameraSetting1(boolean isSuccess) {

		}

		@Override
		public void onSetGenMicSen(int function, int value) {

		}

		@Override
		public void onSetGenRotaingLens(int function, int value) {

		}

		@Override
		public void onSet_Cam_Settings(int cmdId) {

		}

		@Override
		public void onStartFwDownload(int cmdId) {

		}

		@Override
		public void onStopFwDownload(int cmdId) {

		}

		@Override
		public void onDelMediaFile(int cmd_id) {

		}

		@Override
		public void onEnableDLNA(boolean bReturn, int i) {

		}

		@Override
		public void onDeleteFile(boolean bReturn) {

		}

		@Override
		public void onListFile(int i, List<CamFile> fileList) {

		}

		@Override
		public void onGetLatestMedia(boolean bReturn, int i,
				LatestMedia latestmedia) {

			// Only results for media type 1 are handled, the type updateLatestFile asks for
			// through MSG_UPDATE_LATEST_PHOTO.
			if (bReturn && 1 == i) {
				// While waiting after a capture, an unchanged path means the camera has not yet
				// recorded the new photo, so another request goes out in 2000 ms; a changed path
				// ends the wait and shows the preview.
				if (mIsWatingCaptureView) {
					// success:check
					if (mLastestPhoto.equals(latestmedia.getPath())) {
						// no update try again
						updateLatestFile();
					} else {
						// update
						mLastestPhoto = latestmedia.getPath();

						mIsWatingCaptureView = false;
						pb_capture_view.setVisibility(View.GONE);
						setIvCaptureView();
					}

				} else {
					if(latestmedia!=null)
						mLastestPhoto = latestmedia.getPath();
				}
			}
		}

		private void updateLatestFile() {
			// The request itself goes out from handleMessage, which calls getLatestMedia(1) when
			// this message fires.
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_LATEST_PHOTO,
					UPDATE_LATEST_FILE_INTERNAL);
		}

		private void startCaputreView() {

			mIsWatingCaptureView = true;
			updateLatestFile();
		}

		@Override
		public void onResponseError(int nCmdID) {
		}

		@Override
		public void onSetPreviewMode(boolean bReturn, int i) {
			// Closes the dialog switchMode opened and re-enables the continuous-shoot button
			// disabled by its click handler, whether or not the camera accepted the mode.
			mDialog.dismiss();
			iv_con_shoot_setting.setEnabled(true);

			if (bReturn) {
				switchPreviewMode(i);
				// Moving to a new mode redraws the controls, so the zoom knob is placed again from
				// mZoomStep.
				freshZoomIv();
			}
		}

		@Override
		public void onSetVideoRes(boolean bReturn, int i) {
			// The resolution button was disabled when the request went out; it is re-enabled on
			// any answer, but the icon only changes on success.
			iv_res_video.setEnabled(true);
			if (bReturn) {
				mResVideo = i;
				freshIvVideoRes();
			}
		}

		@Override
		public void onSetPhotoRes(boolean bReturn, int i) {
			iv_res_photo.setEnabled(true);
			if (bReturn) {
				mResPhoto = i;
				freshIvPhotoRes();
			}
		}

		@Override
		public void onStartRecordVideo(int i) {
			
			// Any progress dialog still shown is closed 2000 ms later rather than at once.
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG,
					DELAY_DISSMISS_DIALOG_TIMEOUT);

			tv_newshoot_speed.setText("");
			
			// Result codes 1 and 2 count as a started recording; any other code shows the failure
			// dialog. Code 2 always stops the live stream, while code 1 schedules a stream refresh
			// in 3000 ms on a listed set of module names and stops the stream on the rest.
			if(i == 1 || i== 2) {
				
				if (i == 2) {
					stopRTSPStream();
				} else {
					if (ApiCompatible.getModule().equals("Toshiba A10") ||
							ApiCompatible.getModule().contains("Ghost S")||
							ApiCompatible.getModule().equals("X1")||
							ApiCompatible.getModule().equals("Compass")||
							ApiCompatible.getModule().equals("CompassB")){

						mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
								DELAY_REFRESH_STREAM_TIMEOUT);
						
					} else {
						stopRTSPStream();
					}
				}
	
				// For one module name the screen closes instead of showing the recording controls.
				if (ApiCompatible.getModule().equals("EGO")){
					finish();
				} else {
					
					
					// The local status is marked recording at once so later diffs in
					// UpdateRecordStatus see the change already applied.
					mCurStatus.setRec_status(1);
					switchToRecordingVideo();
				}
			} else {
				AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.camera_deal_command_fail);
			}
		}

		@Override
		public void onStopRecordVideo(boolean bReturn) {
			mDialog.dismiss();
			// Status polling was stopped when the stop was requested; it resumes 1500 ms later
			// whether or not the stop succeeded.
			delayUpdateRecordStatus(1500);

			if (bReturn) {
				mCurStatus.setRec_status(0);
				stopUpdateTimelapseTimer();
				// After a successful stop the screen returns to video preview (mode 0) and shows
				// the start controls again.
				switchPreviewMode(0);
				setMostViewVisable(true);

				// For one module name the stream is refreshed after 3000 ms; otherwise it is
				// restarted right away if it is not already playing.
				if (ApiCompatible.getModule().equals("Toshiba A10")) {
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
				}
				else {
					if (!mVideoView.isPlaying()) {
						startRTSPStream();
					}
				}
				
			}
		}

		@Override
		public void onStartCapture(boolean bReturn) {
			if (bReturn) {
				// Re-enables the record button that the capture click disabled, then plays the
				// shutter sound.
				iv_btn_record_start.setEnabled(true);
				setIvFocusOnCaputre(false);

				shootSound();
				
			}
		}

		// Plays the system camera click sound once, only when the notification stream volume is
		// not zero and the sound file exists; each player is released when its playback completes.
		public void shootSound() {
			Context context =getApplicationContext();
			android.media.AudioManager meng = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			int volume =meng.getStreamVolume(android.media.AudioManager.STREAM_NOTIFICATION);

			if(volume!=0) {
				MediaPlayer player = null;
				if(new File("/system/media/audio/ui/camera_click.ogg").exists()) {
					player = MediaPlayer.create(context, Uri.parse("/system/media/audio/ui/camera_click.ogg"));
					player.setVolume(1, 1);
				}
			System.out.println("pushStream");
				if(player!=null) {
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();
				}
			}
		}

		@Override
		public void onStartConShoot(boolean bReturn) {
			mDialog.dismiss();
			if (bReturn) {
				// A started burst is marked as recording so status diffs treat the camera as busy.
				mCurStatus.setRec_status(1);
				switchToConShooting();
			}
		}

		@Override
		public void onStopConShoot(boolean bReturn) {
			mDialog.dismiss();
			if (bReturn) {
				mCurStatus.setRec_status(0);
				// Stopping a burst returns to photo sub-mode 2, the mode the continuous-shoot
				// toggle selects.
				switchPreviewMode(2);
				setMostViewVisable(true);
			}
		}

		@Override
		public void onSetDZoom(boolean bReturn, int ZoomStep) {

			if (bReturn) {
				// Only the stored step changes; the knob is left where the user dropped it.
				mZoomStep = ZoomStep;
			}
		}

		@Override
		public void onDealtResponse(boolean bReturn) {
			Log.d(TAG, "onDealtResponse:" + bReturn);
			// Each dealt response pushes the next status poll back to the full interval, unless
			// polling was stopped for a pending record stop.
			if(!mIsUpdateRecordStatus)
				return ;
			delayUpdateRecordStatus();
		}

		@Override
		public void onGetRecordStatus(boolean bReturn, RecordStatus2 status) {
			if (bReturn)
				UpdateRecordStatus(status, false);
		}

		@Override
		public void onSetPhotoSelftimer(int cmdId, int selfTimeValue) {

		}

		@Override
		public void onSetGenLEDIndicator(int cmdid, int value) {

		}

		@Override
		public void onSetVideFramerate(int framerate, int cmdId) {

		}

		@Override
		public void onSetConShootMode(boolean isSucess, int conShootMode) {

		}

		@Override
		public void onSetPhotoAEMeter(int cmdid, int photoAEMeter) {

		}

		@Override
		public void onSetPhotoWhiteBalance(int cmdid, int whiteBalance) {

		}

		@Override
		public void onSetPhotoContrast(int cmdid, int contrast) {

		}

		@Override
		public void onSetGenDate(int cmdid) {

		}

		@Override
		public void onSetVideoFOV(int cmdid, int videFOV) {

		}

		@Override
		public void onSetVideoAntiFlicker(int cmdid, int AnFlicker) {

		}

		@Override
		public void onSetPhotoConShooting(int cmdid, int PhotoConShooting) {

		}

		@Override
		public void onSetGenBeep(int cmdid, int gensetting) {

		}

		@Override
		public void onSetGenCameraOff(int cmdid, int gensetting) {

		}

		@Override
		public void onGetBurstSetting(boolean bReturn, BurstSetting burstSetting) {

		}

		@Override
		public void onGetTimeLapseSetting(boolean bReturn,
				TimelapseSetting timelapseSetting) {

		}

		@Override
		public void onSetStreamBitRate(boolean bReturn, int streamcmd) {

		}

		@Override
		public void onSetStreamMode(boolean bReturn, int StreamMode) {

		}

		@Override
		public void onSetStreamGop(boolean bReturn, int i) {

		}

		@Override
		public void onGetVideoSetting(boolean bReturn,
				VideoSetting VideoSettingcamSetting) {

		}

		@Override
		public void onGetPhotoSetting(boolean bReturn,
				PhotoSetting PhotoSettingcamSetting) {

		}

		@Override
		public void onGetCameraSetting(boolean bReturn,
				CameraSetting CameraSettingcamSetting) {

		}

		@Override
		public void onGetCameraStatus(boolean isSuccess,
				CameraStatus cameraStatusBean, WifiInfoType requstID) {
		}
		
		@Override
		public void onGetCameraStatusCloud(boolean isSuccess,
				CameraStatus cameraStatusBean, WifiInfoType requstID) {
		}
		
		

		@Override
		public void onGetCameraCapacity(boolean bReturn) {
		}

		@Override
		public void onGetCameraInfo(boolean bReturn, DeviceInfo camInfo) {
		}

		@Override
		public void onResetStream(boolean bReturn) {
			iv_btn_record_start.setClickable(true);
		}

		@Override
		public void onRestoreCameraDefaultSetting(int bReturn) {
			
		}

		@Override
		public void onSetApSSID(boolean bReturn) {
			
		}

		@Override
		public void onSetStreamEncodeConfig(boolean bReturn) {
			
		}

		@Override
		public void onSetStreamRes(int i, int j) {
			
		}

		@Override
		public void onGetStreamSetting(int cmd_id, StreamConfig status) {
			
		}

		@Override
		public void onRebootCamera(int nCmdID) {
			
		}

		@Override
		public void onGetLatestFileChangeTime(int cmd_id, String time) {
			
		}
	};

	/**
	 * Dispatches the delayed messages. The timer case re-posts itself every 1000 ms, so the clock
	 * keeps counting until stopUpdateTimelapseTimer removes the message; the other cases run once
	 * per post.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FADEOUT_MAINUI:
			mShowMainUI = false;
			setMostViewVisable(false);
			break;
		case MSG_UPDATE_TIMELAPSE:
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE,
					TIMELAPSE_INTERNAL);
			break;
		case MSG_UPDATE_LATEST_PHOTO:
			// The record button is re-enabled before each latest-media request, so a capture that
			// never answers still frees it after the retry delay.
			iv_btn_record_start.setEnabled(true);
			mBossController.getLatestMedia(1);
			break;
		case MSG_GET_RECORD_STATUS:
			mBossController.getRecordStatus();
			Log.d(TAG, "getRecordStatus");
			break;
		case MSG_DELAY_DISMISS_DIALOG:
			mDialog.dismiss();
			break;
		case MSG_DELAY_RESET_STREAM:
			mBossController.resetStream();
			break;
		case MSG_DELAY_REFRESH_STREAM:
			refreshRTSPStream();
			break;
		}
	}

	/**
	 * Every user interaction pushes the next status poll 5000 ms out and cancels the pending
	 * fade-out of the main UI.
	 */
	private void onPreClick(View view) {
		delayUpdateRecordStatus();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
	}

	/**
	 * Clears the flag as well as the queued poll, so onDealtResponse does not schedule a new one
	 * until delayUpdateRecordStatus is called again.
	 */
	private void stopUpdateRecordStatus() {
		mIsUpdateRecordStatus = false;
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
	}

	private void delayUpdateRecordStatus() {
		delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
	}

	/**
	 * Removing any queued poll before posting keeps at most one poll pending; the flag is set
	 * again so onDealtResponse resumes re-arming.
	 */
	private void delayUpdateRecordStatus(int interval) {

		mIsUpdateRecordStatus = true;

		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
		mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, interval);
	}

	/**
	 * Applies a camera status to the UI field by field, touching only what differs from mCurStatus
	 * unless isFirstUpdate forces every part. Memory text is compared only when both values are
	 * non-null. A change of mode or recording state picks the recording or preview layout and
	 * starts or stops the stream by API version and module. The new status then becomes
	 * mCurStatus.
	 */
	private void UpdateRecordStatus(RecordStatus2 status, boolean isFirstUpdate) {

		if (mCurStatus.getPhoto_size() != status.getPhoto_size()
				|| isFirstUpdate) {
			mResPhoto = status.getPhoto_size();
			freshIvPhotoRes();
		}
		if (mCurStatus.getVideo_res() != status.getVideo_res() || isFirstUpdate) {
			mResVideo = status.getVideo_res();
			freshIvVideoRes();
		}
		if (mCurStatus.getBattery() != status.getBattery() || isFirstUpdate) {
			mBatValue = status.getBattery();
			freshIvBattery();
		}
		if ((mCurStatus.getMemory() != null && status.getMemory() != null && 
				!mCurStatus.getMemory().equals(status.getMemory())) 
				|| isFirstUpdate) {
			SDString = status.getMemory();
			freshTvSD();
		}
		if (mCurStatus.getDzoom_step() != status.getDzoom_step()
				|| isFirstUpdate) {
			mZoomStep = status.getDzoom_step();
			freshZoomIv();
		}

		if (mCurStatus.getMode() != status.getMode() || 
			mCurStatus.getRec_status() != status.getRec_status() || 
				isFirstUpdate) {
			// Recording state 1 means the camera is busy; older API versions below the fixed
			// threshold cannot stream while recording, so the stream is stopped.
			if (status.getRec_status() == 1) {
				if (ApiCompatible.getApiVersion() < 20130601){
					stopRTSPStream();
				} else if (ApiCompatible.getModule().equals("Toshiba A10")){
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
				}
				switchToRecordingMode(status.getMode());
				
			} else {
				if (!mVideoView.isPlaying()) {
					startRTSPStream();
				}
				switchPreviewMode(status.getMode());
			}

			if (status.getRec_status() == 1
					&& status.getMode() == 0) {
				// The shown clock is the camera's recording time plus two seconds; for example a
				// reported 10 shows 00:00:12.
				updateVideoRecTimelapse(status.getRecording_timelapse() + 2);
			} else {
				stopUpdateTimelapseTimer();
			}
		}

		// Runs on every status while video is recording, not only on changes, so each poll
		// corrects the local clock and restarts its one-second tick.
		if (status.getRec_status() == 1 && status.getMode() == 0) {

			pb_loading.setVisibility(View.INVISIBLE);

			updateVideoRecTimelapse(status.getRecording_timelapse() + 2);
			startUpdateTimelapseTimer();
		}

		mCurStatus = status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The camera info passed by the caller; its firmware version and model name later choose
		// the stream source and error handling.
		mCurCam = (DeviceInfo) getIntent().getSerializableExtra(
				"EXTRA_DIRECTCAM_INFO_OBJECT");

		setContentView(R.layout.activity_directshoot);
		initWidget();
		initDialog();


		// The settings button is disabled for a listed set of model and module names.
		if (BossController.getGlobalDeviceInfo().getModelName().equals("Drift HD GHOST")||
			BossController.getGlobalDeviceInfo().getModelName().equals("Toshiba A10")||
			ApiCompatible.getModule().contains("Ghost S") ||
			ApiCompatible.getModule().equals("X1")||
			ApiCompatible.getModule().equals("Compass")||
			ApiCompatible.getModule().equals("CompassB")
			)
			iv_setting.setEnabled(false);
		Vitamio.isInitialized(getApplicationContext());
		initVideoView();


		isFirstLoading = true;
		
		// The controller must exist before onResume, which asks it for record status and relies on
		// its callbacks.
		mBossController = new BossController(remoteReciever);
		mBossController.setOnNoResponseListener(mOnNoResponseListener);
	}
	
	/**
	 * Stops and restarts playback; startRTSPStream only reopens the source when the view reports
	 * it is not playing.
	 */
	private void refreshRTSPStream(){
		stopRTSPStream();
		startRTSPStream();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The shared global status is the baseline; the forced update draws every control from it
		// before the camera's fresh answer arrives.
		mCurStatus = BossController.getGlobalRecordStatus();
		UpdateRecordStatus(mCurStatus, true);
		mBossController.getRecordStatus();

		delayUpdateRecordStatus();
		mHandler.sendEmptyMessageDelayed(MSG_FADEOUT_MAINUI,
				FADEOUT_MAIN_UI_TIMEOUT);

		// Below the API version threshold the stream is not started while video is recording,
		// matching the stop in UpdateRecordStatus.
		if (ApiCompatible.getApiVersion() < 20130601) {
			if (mCurStatus.getRec_status() != 1
					|| mCurStatus.getMode() != 0) {
				startRTSPStream();
			}
		} else {
			startRTSPStream();
		}

	}

	@Override
	public void onPause() {

		// The stream, outstanding commands and the fade, poll and refresh messages are all dropped
		// so nothing acts on the camera or this view while paused.
		stopRTSPStream();

		mBossController.cancelAllCommand();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
		mHandler.removeMessages(MSG_DELAY_REFRESH_STREAM);

		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Rescales the video to the new screen shape; the view may be null if the configuration
		// changes before it is set up.
		if (mVideoView != null)
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets up playback with low quality and a 100 KB buffer and wires the listeners that drive the
	 * loading spinner, speed label, restarts and error handling.
	 */
	private void initVideoView() {
		mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
		mVideoView.setVideoQuality(io.vov.vitamio.MediaPlayer.VIDEOQUALITY_LOW);
		mVideoView.setBufferSize(1024 * 100);

		mVideoView.setOnBufferingUpdateListener(mBufflistener);

		mVideoView.setOnPreparedListener(onPreparedListener);


		mVideoView.setOnCompletionListener(onCompletionListener);
		mVideoView.setOnErrorListener(onErrorListener);

		mVideoView.setOnInfoListener(mOnInfoListener);
	}

	private void stopRTSPStream() {
		mVideoView.stopPlayback();
	}

	/**
	 * Opens the camera stream only when nothing is playing. Firmware version 3000 or above uses a
	 * raw TCP source with a short analyze time and a 1 KB buffer; older firmware uses an RTSP
	 * path. Playback itself begins in the buffering listener.
	 */
	private void startRTSPStream() {
		if (!mVideoView.isPlaying()) {
			pb_loading.setVisibility(View.VISIBLE);
			if (mCurCam.getVersionInt() >= 3000) {
				/**
				 * analyzeduration:the parser check how much data to decide
				 * whether data is or not sufficient to calc the input's type
				 */
				Map<String, String> options = new HashMap<String, String>();
				options.put("analyzeduration", "200000"); // set the analyzer
															// duration to
															// 200ms
				mVideoView.setBufferSize(1024);
				mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"),
						options);
			} else {
				mVideoView.setVideoPath("rtsp://192.168.42.1/AmbaStreamTest");
			}
		}
	}

	/**
	 * One shared progress dialog serves mode switches, stops and refreshes; cancelling it cancels
	 * every pending camera command.
	 */
	private void initDialog() {
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(true);
		mDialog.setOnCancelListener(dialogCancelListener);
	}

	/**
	 * Places the zoom knob on its track from mZoomStep, with step 9 at the top. With areaTop 20
	 * and areaBottom 200, step 5 gives progress 4 and top 20 + 180 * 4 / 9 = 100. View positions
	 * read as 0 before layout, so onWindowFocusChanged calls this again once layout is done.
	 */
	private void freshZoomIv() {
		int progress = (9 - mZoomStep);
		int areaTop = iv_zoom_bg.getTop() + ZOOM_BTN_MARGIN;
		int areaBottom = iv_zoom_bg.getBottom() - iv_zoom_btn.getHeight()
				- ZOOM_BTN_MARGIN;
		int top = areaTop + (areaBottom - areaTop) * progress / 9;

		RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mLayoutParams1.setMargins(0, top, 0, 0);
		iv_zoom_btn.setLayoutParams(mLayoutParams1);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Positions from getTop and getLeft are only valid after layout, which is why the knob and
		// the mode switcher are placed here.
		if (hasFocus) {
			freshZoomIv();
			setIvSwitcher(mIsVideoMode);
		}
	}

	// the bars are always shown, whatever isVisable says
	private void setMostViewVisable(boolean isVisable) {
		mShowMainUI = true;
		ly_left_bar.setVisibility(View.VISIBLE);
		ly_right_bar.setVisibility(View.VISIBLE);
		ly_bottom_bar.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up every control of the layout and attaches its listener; it must run after
	 * setContentView and before initVideoView and any status update.
	 */
	private void initWidget() {
		tv_sd = (TextView) findViewById(R.id.newshoot_sd_icon);
		iv_screentouch = (TextView) findViewById(R.id.newshoot_iv_screentouch);
		iv_setting = (ImageView) findViewById(R.id.newshoot_iv_bottom_setting);

		tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);

		iv_back = (ImageView) findViewById(R.id.newshoot_iv_top_back);

		iv_res_video = (ImageView) findViewById(R.id.newshoot_iv_res_video);
		iv_res_photo = (ImageView) findViewById(R.id.newshoot_iv_res_photo);
		iv_con_shoot_setting = (ImageView) findViewById(R.id.newshoot_iv_con_shoot_setting);
		iv_refresh = (ImageView) findViewById(R.id.newshoot_iv_refresh);
		iv_battery = (ImageView) findViewById(R.id.newshoot_battery);

		iv_zoom_btn = (ImageView) findViewById(R.id.newshoot_zoom_btn);
		iv_zoom_bg = (ImageView) findViewById(R.id.newshoot_zoom_bg);


		iv_btn_record_start = (ImageView) findViewById(R.id.newshoot_iv_record_start);
		iv_btn_record_stop = (ImageView) findViewById(R.id.iv_btn_record_stop);
		iv_btn_record_blink = (ImageView) findViewById(R.id.iv_btn_record_blink);
		iv_btn_con_shoot_stop = (ImageView) findViewById(R.id.newshoot_stop_con_shoot);

		iv_focus = (ImageView) findViewById(R.id.newshoot_capture_focus);
		pb_loading = (ProgressBar) findViewById(R.id.newshoot_pb_loading);
		iv_capture_view = (ImageView) findViewById(R.id.newshoot_iv_capture_view);
		pb_capture_view = (ProgressBar) findViewById(R.id.newshoot_capture_progress);
		ly_capture_bg = (RelativeLayout) findViewById(R.id.newshoot_ly_capture);
		iv_switcher_bg = (ImageView) findViewById(R.id.newshoot_iv_mode_switcher_bg);
		rl_switcher_bg = (RelativeLayout) findViewById(R.id.newshoot_rl_switcher_bg);
		iv_switcher = (ImageView) findViewById(R.id.newshoot_iv_mode_switcher);

		newshoot_capture_photo = (ImageView) findViewById(R.id.newshoot_capture_photo);
		tv_newshoot_speed = (TextView) findViewById(R.id.tv_newshoot_speed);
		ly_left_bar = (LinearLayout) findViewById(R.id.newshoot_left_bar);
		ly_right_bar = (RelativeLayout) findViewById(R.id.newshoot_right_bar);
		ly_bottom_bar = (LinearLayout) findViewById(R.id.newshoot_bottom_bar);
		ly_video_recording = (LinearLayout) findViewById(R.id.newshoot_layout_recording);

		iv_btn_record_stop.setOnClickListener(ivBtnRecordStopClickListener);
		iv_res_video.setOnClickListener(onClickRes);
		iv_res_photo.setOnClickListener(IvResPhotoClickListener);
		iv_con_shoot_setting.setOnClickListener(IvConShootSettingClickListener);
		iv_refresh.setOnClickListener(IvRefreshClickListener);
		iv_setting.setOnClickListener(IvSettingClickListener);
		iv_back.setOnClickListener(IvBackClickListener);

		newshoot_capture_photo.setOnClickListener(IvBtnCapturePhotoClickListner);
		iv_btn_record_start.setOnClickListener(IvBtnRecordStartClickListener);
		iv_btn_con_shoot_stop.setOnClickListener(IvBtnShootStopClickListener);
		iv_capture_view.setOnClickListener(IvCaptureViewClickListener);

		iv_switcher.setOnTouchListener(IvSwitcherTouchListener);
		rl_switcher_bg.setOnClickListener(rlWwitcherBGClickListener);
		iv_zoom_btn.setOnTouchListener(IvZoomBtnOnTouchListner);
		iv_screentouch.setOnClickListener(lyScreenBgClickListener);
	}

	private void freshIvRecordStartIcon() {
	}

	/**
	 * A tap on the screen area toggles the bars; bringing them back is only allowed when the
	 * camera is not recording (status 0).
	 */
	private OnClickListener lyScreenBgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onPreClick(v);
			switch (v.getId()) {
			case R.id.newshoot_iv_screentouch:
				if (mShowMainUI) {
				
					setMostViewVisable(false);
				} else {
					if (mCurStatus.getRec_status() == 0) {
						setMostViewVisable(true);
					}
				}
 
				break;
			}
		}
	};


	/**
	 * Puts the mode switcher at the left edge of its track for photo mode and at the right edge
	 * for video mode.
	 */
	private void setIvSwitcher(boolean isVideoMode) {
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (!isVideoMode)
			mLayoutParams.setMargins(iv_switcher_bg.getLeft(), 0, 0, 0);
		else
			mLayoutParams.setMargins(iv_switcher_bg.getRight()
					- iv_switcher.getWidth(), 0, 0, 0);

		mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		iv_switcher.setLayoutParams(mLayoutParams);
	}

	private OnClickListener rlWwitcherBGClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A click on the track flips the switcher at once, then asks the camera for the
			// opposite mode; mIsVideoMode itself only changes when onSetPreviewMode reports
			// success.
			setIvSwitcher(!mIsVideoMode);
			switchMode();
		}
	};

	/**
	 * Drags the mode switcher sideways within its track. Down records the track bounds, move
	 * shifts the view clamped to those bounds, and release snaps it to the side opposite the
	 * current mode and requests that mode, so any release toggles the mode.
	 */
	private OnTouchListener IvSwitcherTouchListener = new OnTouchListener() {
		private int areaLeft;
		private int areaRight;
		private int mPreviousx;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			int x = (int) event.getX();
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				onPreClick(v);
				mPreviousx = x;

				areaLeft = iv_switcher_bg.getLeft();
				areaRight = iv_switcher_bg.getRight() - iv_switcher.getWidth();
				break;
			case MotionEvent.ACTION_MOVE:

				int iDelty = x - mPreviousx;

				int iLeft = iv_switcher.getLeft();

				if (iDelty + iLeft > areaRight)
					iDelty = areaRight - iLeft;

				if (iDelty + iLeft < areaLeft)
					iDelty = areaLeft - iLeft;

				if (iDelty == 0)
					break;
				Log.d(TAG, "iLeft" + iLeft);
				iv_switcher.layout(iLeft + iDelty, iv_switcher.getTop(),
						iLeft + iDelty + iv_switcher.getWidth(),
						iv_switcher.getBottom());

				break;
			case MotionEvent.ACTION_UP:
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				if (mIsVideoMode)
					mLayoutParams.setMargins(areaLeft, 0, 0, 0);
				else
					mLayoutParams.setMargins(areaRight, 0, 0, 0);

				mLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

				iv_switcher.setLayoutParams(mLayoutParams);

				switchMode();
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			return true;
		}
	};

	private OnClickListener IvCaptureViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onPreClick(v);
			switch (v.getId()) {

			case R.id.newshoot_iv_capture_view:
				// The gallery is not opened while a fresh capture is still being awaited, since
				// mLastestPhoto may still name the older photo.
				if (!mIsWatingCaptureView)
					startViewLastestPhotoGallery();
				break;
			}
		}
	};

	private void setIvCaptureView() {
		// Without a preview bitmap the capture thumbnail stays as it was.
		if (mBmpCapPreview != null) {
			iv_capture_view.setImageBitmap(Bitmap.createScaledBitmap(
					mBmpCapPreview, CAPTURE_VIEW_IMAEG_WIDTH,
					CAPTURE_VIEW_IMAEG_WIDTH, false));
			ly_capture_bg.setVisibility(View.VISIBLE);
		}
	}

	// toggles the mode: from video to the last photo mode, otherwise to video
	private void switchMode() {
		mDialog.setMessage(getResources().getString(R.string.switching_mode));
		mDialog.show();
		mDialog.setCancelable(true);
		// Leaving video returns to the stored photo sub-mode; a value outside 1 to 3 would send no
		// command and leave the dialog open until cancelled.
		if (mIsVideoMode)
			switch (mPhotoShootMode) {
			case 1:
				mBossController.setPreviewMode(1);
				break;
			case 2:
				mBossController.setPreviewMode(2);
				break;
			case 3:
				mBossController.setPreviewMode(3);
				break;
			}
		else
			mBossController.setPreviewMode(0);

	}

	private OnClickListener IvBackClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			finish();
		}
	};

	private OnClickListener IvSettingClickListener = new OnClickListener() {
		public void onClick(View v) {
		}
	};

	/**
	 * Shows the memory text exactly as the camera reported it.
	 */
	private void freshTvSD() {
		tv_sd.setText(SDString);
	}

	private void freshIvConShootSetting() {
	}

	private void freshIvPhotoRes() {
	}

	/**
	 * fresh ResVideo Icon
	 */
	private void freshIvVideoRes() {
		// Maps the resolution codes 0, 1 and 3 to icons; any other code leaves the current icon in
		// place.
		switch (mResVideo) {
		case 0:
			iv_res_video.setImageResource(io.vov.vitamio.R.drawable.p_playback_res720);
			break;
		case 1:
			iv_res_video.setImageResource(io.vov.vitamio.R.drawable.p_playback_res320);
			break;
		case 3:
			iv_res_video.setImageResource(io.vov.vitamio.R.drawable.p_playback_res480);
			break;
		}
	}

	private void freshIvBattery() {
	}

	/**
	 * fresh left bar icons
	 */
	private void freshLeftBarIcons() {
		// Video mode hides the photo controls. Photo mode shows the photo resolution button and
		// shows the continuous-shoot button only at or above an API version threshold and not for
		// one module name. A listed set of module names hides both resolution buttons in either
		// mode.
		if (mIsVideoMode) {
			if (ApiCompatible.getModule().equals("Toshiba A10"))
				iv_res_video.setVisibility(View.GONE);
			iv_res_photo.setVisibility(View.GONE);
			iv_con_shoot_setting.setVisibility(View.INVISIBLE);
			freshIvVideoRes();
		} else {
			iv_res_video.setVisibility(View.GONE);
			iv_res_photo.setVisibility(View.VISIBLE);
			if (ApiCompatible.getApiVersion() >= 20121101 && !ApiCompatible.getModule().equals("Toshiba A10")) {
				iv_con_shoot_setting.setVisibility(View.VISIBLE);
			} else {
				iv_con_shoot_setting.setVisibility(View.INVISIBLE);
			}

			freshIvPhotoRes();
			freshIvConShootSetting();
		}

		if (ApiCompatible.getModule().equals("Drift HD GHOST")||
			ApiCompatible.getModule().contains("Ghost S") ||
			ApiCompatible.getModule().equals("X1")||
			ApiCompatible.getModule().equals("Compass")||
			ApiCompatible.getModule().equals("CompassB"))
		{
			iv_res_video.setVisibility(View.GONE);
			iv_res_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * fresh video recording layout
	 */
	private void switchToRecordingVideo() {
		// Swaps the start and capture buttons for the stop button and recording label and restarts
		// the local clock at 0.
		setMostViewVisable(true);

		ly_video_recording.setVisibility(View.VISIBLE);

		iv_btn_con_shoot_stop.setVisibility(View.GONE);
		iv_btn_record_start.setVisibility(View.GONE);
		iv_btn_record_stop.setVisibility(View.VISIBLE);
		newshoot_capture_photo.setVisibility(View.GONE);
		iv_screentouch.setText(R.string.recording);

		updateVideoRecTimelapse(0);
		startUpdateTimelapseTimer();
	}

	/**
	 * Formats a time in milliseconds as HH:MM:SS, each part at least two digits. Example: 3725000
	 * gives 3725 seconds, then 01:02:05.
	 */
	public String getDuration(long microTime) {

		DecimalFormat df = new DecimalFormat("00");

		long time = microTime / 1000;

		StringBuffer sb = new StringBuffer();
		sb.append(df.format(time / 3600));
		sb.append(":");
		sb.append(df.format(time / 60 % 60));
		sb.append(":");
		sb.append(df.format(time % 60));

		return sb.toString();
	}

	/**
	 * Updates the clock text and stored seconds; the red dot is shown on even seconds and hidden
	 * on odd ones, so it blinks once per tick.
	 */
	private void updateVideoRecTimelapse(int timingValue) {

		tv_rec_time.setText(getDuration(timingValue * 1000L));

		mTimelapse = timingValue;
		if (timingValue % 2 == 0) {
			iv_btn_record_blink.setVisibility(View.VISIBLE);
		} else {
			iv_btn_record_blink.setVisibility(View.INVISIBLE);
		}
	}

	private void switchToConShooting() {
		setMostViewVisable(false);
		ly_video_recording.setVisibility(View.GONE);

		iv_btn_con_shoot_stop.setVisibility(View.VISIBLE);
		iv_btn_record_start.setVisibility(View.GONE);
		iv_focus.setVisibility(View.GONE);
		iv_screentouch.setText(R.string.continue_shooting);

	}

	/**
	 * fresh capture/continue_shoot/video_rec layout
	 */
	private void switchToRecordingMode(int mode) {
		// Mode 0 shows the video recording controls and mode 2 the burst controls; other modes
		// leave the layout unchanged.
		if (mode == 0) {
			// record mode
			switchToRecordingVideo();
		} else if (mode == 2) {
			// burst shoot mode
			switchToConShooting();
		}
	}

	/**
	 * Mode 0 selects video; modes 1 to 3 select photo and record the sub-mode. The controls are
	 * reset to the idle start state for any value, including unknown ones.
	 */
	private void switchPreviewMode(int mode) {
		if (mode == 0) {
			mIsVideoMode = true;

		} else if (mode == 1) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;

		} else if (mode == 2) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;

		} else if (mode == 3) {
			mIsVideoMode = false;
			mPhotoShootMode = mode;
		}

		newshoot_capture_photo.setVisibility(View.VISIBLE);

		ly_video_recording.setVisibility(View.GONE);

		iv_btn_con_shoot_stop.setVisibility(View.GONE);
		iv_btn_record_start.setVisibility(View.VISIBLE);
		iv_btn_record_stop.setVisibility(View.GONE);

		ly_capture_bg.setVisibility(View.GONE);

		iv_screentouch.setText(null);
		freshIvRecordStartIcon();
		freshLeftBarIcons();
		freshIvFocus();
	}

	/**
	 * Packs the latest photo into a one-item image list, its data path prefixed with the camera
	 * file root, and passes it with position 0 and remote (not local) flags.
	 */
	private void startViewLastestPhotoGallery() {
		ArrayList<Image> images = new ArrayList<Image>();
		Image tImage = new Image();
		tImage.setData(BossDefine.FILE_PATH + mLastestPhoto);
		tImage.setDisplayName(mLastestPhoto);
		tImage.setTitle(mLastestPhoto);

		images.add(tImage);
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("images", images);
		intent.putExtra("local", false);
		intent.putExtra("position", 0);
		intent.putExtra("parent", 1);
		startActivity(intent);
	}

	private void setIvFocusOnCaputre(boolean isCapture) {

	}

	private void freshIvFocus() {
		// The focus frame is hidden in video mode and in photo sub-mode 2 and shown for the other
		// photo modes.
		if (mIsVideoMode)
			iv_focus.setVisibility(View.GONE);
		else if (mPhotoShootMode == 2)
			iv_focus.setVisibility(View.GONE);
		else
			iv_focus.setVisibility(View.VISIBLE);
	}

	private OnClickListener IvBtnCapturePhotoClickListner = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);

			// A nearly full card stops the capture before any command is sent.
			if (checkCardFull()) {
				showMemCardFullWarning();
				return;
			}

			// The record button stays disabled until the capture result or the next latest-media
			// request re-enables it, which prevents overlapping commands.
			iv_btn_record_start.setEnabled(false);
			mBossController.startCapture();
			setIvFocusOnCaputre(true);

			ly_capture_bg.setVisibility(View.INVISIBLE);
		}
	};

	private OnClickListener IvBtnRecordStartClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);

			if (checkCardFull()) {
				showMemCardFullWarning();
				return;
			}

			mBossController.startRecordVideo();
		}
	};


	private OnClickListener ivBtnRecordStopClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(R.string.sending_request));
			mDialog.show();
			// The dialog cannot be cancelled, and the clock and polling stop so a status arriving
			// mid-stop cannot redraw the recording controls; onStopRecordVideo dismisses it and
			// resumes polling.
			mDialog.setCancelable(false);
			stopUpdateTimelapseTimer();
			stopUpdateRecordStatus();
			mBossController.stopRecordVideo();
		}
	};

	/**
	 * Treats the card as full only when the memory text ends in M and its number is below 60.
	 * Example: "45.5M" gives 45.5 and true; a value ending in G never matches and gives false.
	 */
	private boolean checkCardFull() {
		String curSD = mCurStatus.getMemory();
		if (curSD != null && curSD.matches(".*M")) {
			Float remainMem = Float.valueOf(curSD.replaceAll("M", "").trim());
			return remainMem < 60;
		} else
			return false;
	}



	private OnClickListener IvBtnShootStopClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(R.string.stoping_continue_shoot));
			mDialog.show();
			// The dialog cannot be cancelled; onStopConShoot dismisses it.
			mDialog.setCancelable(false);
			mBossController.stopConShoot();
		}
	};

	private OnClickListener IvConShootSettingClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			iv_con_shoot_setting.setEnabled(false);

			// Cycles the photo sub-mode: 1 goes to 2, 3 goes to 1, and 2 goes to 1, or to 3 for a
			// listed set of module names. The button stays disabled until onSetPreviewMode
			// answers.
			int conShootMode = 1;
			switch (mPhotoShootMode) {
			case 1:
				conShootMode = 2;
				break;
			case 2:
				conShootMode = 1;
				if(ApiCompatible.getModule().equals("Drift HD GHOST")||
					ApiCompatible.getModule().equals("XTC400") ||
					ApiCompatible.getModule().contains("Ghost S")||
					ApiCompatible.getModule().equals("X1")||
					ApiCompatible.getModule().equals("Compass")||
					ApiCompatible.getModule().equals("CompassB")
					) {
					conShootMode = 3;
				}
				break;
			case 3:
				conShootMode = 1;
				break;
			}
			mBossController.setPreviewMode(conShootMode);

		}
	};

	private OnClickListener IvResPhotoClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			iv_res_photo.setEnabled(false);

			// Steps the photo size through 0, 1, 2 and back to 0; for two listed module names size
			// 2 is skipped, so 1 wraps straight to 0.
			int photo_size = (mResPhoto + 1) % 3;

			if(ApiCompatible.getModule().equals("Drift HD GHOST") ||
				ApiCompatible.getModule().equals("XTC400")){
				if(photo_size == 2)
					photo_size = 0;
			}

			mBossController.setPhotoRes(photo_size);
			
		}
	};

	private OnClickListener IvResVideoClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			iv_res_video.setEnabled(false);

			int videoRes = 0;
			switch (mResVideo) {
			case 0:
				videoRes = 1;
				break;
			case 1:
				if (ApiCompatible.getModule().equals("XTC400"))
					videoRes = 3;
				break;
			case 3:
				break;
			default:
				videoRes = 1;
				break;
			}

			mBossController.setVideoRes(videoRes);
		}
	};

	private OnClickListener IvRefreshClickListener = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			mDialog.setMessage(getResources().getString(R.string.refresh));
			mDialog.show();
			mDialog.setCancelable(true);
			// Restarts the stream while a cancelable dialog is shown; onPrepared dismisses it once
			// the new stream is ready.
			stopRTSPStream();
			startRTSPStream();
		}
	};

	/**
	 * Opens a menu of video resolutions with action ids 1 and 0, plus 3 for one module name; the
	 * chosen id goes to onFileterMenuClick.
	 */
	private OnClickListener onClickRes = new OnClickListener() {
		public void onClick(View v) {
			onPreClick(v);
			QuickAction mQuickAction = new QuickAction(WifiDirectShootActivity.this,
					1);
			mQuickAction.addActionItem(new ActionItem(1, "1080P"));
			mQuickAction.addActionItem(new ActionItem(0, "720P"));

			if (ApiCompatible.getModule().equals("XTC400"))
				mQuickAction.addActionItem(new ActionItem(3, "480P"));

			mQuickAction.show(v);
			mQuickAction.setOnActionItemClickListener(onFileterMenuClick);
		}
	};

	private OnActionItemClickListener onFileterMenuClick = new OnActionItemClickListener() {
		public void onItemClick(QuickAction source, int pos, int actionId) {

			Log.d(TAG, "actionId:" + actionId);
			// Picking the current resolution sends nothing; otherwise the button is disabled until
			// onSetVideoRes answers.
			if (mResVideo != actionId) {

				onPreClick(null);

				iv_res_video.setEnabled(false);
				mBossController.setVideoRes(actionId);
			}
		}
	};

	/**
	 * On a playback error the speed and spinner are reset. For the listed models and firmware the
	 * stream is refreshed after 3000 ms; otherwise codes -111 and 1 show the no-response reason
	 * and any other code schedules the same refresh. Returning true reports the error as handled.
	 */
	private OnErrorListener onErrorListener = new OnErrorListener() {
		public boolean onError(io.vov.vitamio.MediaPlayer arg0, int arg1, int arg2) {
			tv_newshoot_speed.setText("0KB/s");
			pb_loading.setVisibility(View.GONE);

			Log.d(TAG, "MediaPlayer error arg1,arg2:" + arg1 + "," + arg2);
			
			if (mCurCam.getVersionInt() >= 3000
					&& (mCurCam.getModelName()
							.equals("X1") ||
							mCurCam.getModelName().contains("Ghost S"))
					|| mCurCam.getModelName().equals("Compass")||
						mCurCam.getModelName().equals("CompassB")
					) {

				mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
						DELAY_REFRESH_STREAM_TIMEOUT);
				
				return true;
			}
			
			switch (arg1) {
				case -111:
					showNoResponseReason(R.string.error_cam_noresponse);
					break;
				case 1:
					showNoResponseReason(R.string.error_cam_noresponse);
					break;
				default:
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM,
							DELAY_REFRESH_STREAM_TIMEOUT);
					break;
			}
			return true;
		}
	};

	private OnCompletionListener onCompletionListener = new OnCompletionListener() {
		public void onCompletion(io.vov.vitamio.MediaPlayer arg0) {
			tv_newshoot_speed.setText("0KB/s");

			pb_loading.setVisibility(View.GONE);

			// For a listed set of module names the end of the stream triggers an immediate restart
			// so the live view continues.
			if (ApiCompatible.getModule().equals("Drift HD GHOST")||
				ApiCompatible.getModule().equals("Toshiba A10") ||
				ApiCompatible.getModule().contains("Ghost S")||
				ApiCompatible.getModule().equals("X1")||
				ApiCompatible.getModule().equals("Compass")||
				ApiCompatible.getModule().equals("CompassB")
				)
				refreshRTSPStream();
		}
	};

	private OnPreparedListener onPreparedListener = new OnPreparedListener() {

		@Override
		public void onPrepared(io.vov.vitamio.MediaPlayer arg0) {
			Log.d(TAG, "onPrepared();");
			// Once the stream is ready the focus frame, spinner and any refresh or mode dialog are
			// brought in line.
			freshIvFocus();
			pb_loading.setVisibility(View.INVISIBLE);
			
			if (mDialog != null)
				mDialog.dismiss();
		}
	};

	OnInfoListener mOnInfoListener = new OnInfoListener() {


		public boolean onInfo(io.vov.vitamio.MediaPlayer arg0, int arg1, int arg2) {

			// Playback pauses while the player buffers and resumes when buffering ends; rate
			// updates show the speed in KB/s.
			if (arg1 == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
				arg0.pause();
			} else if (arg1 == io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
				mVideoView.start();;
			} else if (arg1 == io.vov.vitamio.MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED) {
				tv_newshoot_speed.setText(arg2 + "KB/s");
			}
			return true;
		}
	};

	private OnBufferingUpdateListener mBufflistener = new OnBufferingUpdateListener() {
		public void onBufferingUpdate(io.vov.vitamio.MediaPlayer mp, int percent) {
			// Playback starts as soon as 3 percent is buffered, which keeps live-view delay low.
			if (percent >= 3 && !mVideoView.isPlaying()) {
				mVideoView.start();;
				if (ApiCompatible.getModule().equals("Drift HD GHOST")||
						ApiCompatible.getModule().contains("Ghost S") ||
						ApiCompatible.getModule().equals("X1")||
						ApiCompatible.getModule().equals("Compass")||
						ApiCompatible.getModule().equals("CompassB")
						)
					{

				}
			}
		}
	};

	private OnCancelListener dialogCancelListener = new OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the shared dialog drops every outstanding camera command, so late results
			// for them are not expected.
			mBossController.cancelAllCommand();

		}
	};

	/**
	 * Drags the zoom knob vertically within its track. Down captures the track bounds with the
	 * same margins as freshZoomIv, move shifts the knob clamped to those bounds, and release fixes
	 * the knob at its new top and sends the matching zoom step.
	 */
	private OnTouchListener IvZoomBtnOnTouchListner = new OnTouchListener() {
		private int mPreviousy;
		private int areaTop;
		private int areaBottom;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();
			int y = (int) event.getY();
			switch (action) {

			case MotionEvent.ACTION_DOWN:
				onPreClick(v);
				mPreviousy = y;

				areaTop = iv_zoom_bg.getTop() + ZOOM_BTN_MARGIN;
				areaBottom = iv_zoom_bg.getBottom() - iv_zoom_btn.getHeight()
						- ZOOM_BTN_MARGIN;
				break;
			case MotionEvent.ACTION_MOVE:

				int iDelty = y - mPreviousy;
				Log.d(TAG, "iDelty:" + iDelty);
				int iLeft = iv_zoom_btn.getLeft();
				int iTop = iv_zoom_btn.getTop();

				if (iDelty + iTop > areaBottom)
					iDelty = areaBottom - iTop;

				if (iDelty + iTop < areaTop)
					iDelty = areaTop - iTop;

				if (iDelty == 0)
					break;
				Log.d(TAG, "Top" + iTop);
				iv_zoom_btn.layout(iLeft, iTop + iDelty,
						iLeft + iv_zoom_btn.getWidth(),
						iTop + iDelty + iv_zoom_btn.getHeight());
				break;
			case MotionEvent.ACTION_UP:
				int top = iv_zoom_btn.getTop();
				RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mLayoutParams.setMargins(0, top, 0, 0);

				iv_zoom_btn.setLayoutParams(mLayoutParams);
				// Maps the knob's resting top back to a zoom step, the inverse of freshZoomIv.
				// Example: areaTop 20, areaBottom 200 and top 110 give (90 * 9) / 180 = 4, so
				// zoom step 5 is sent.
				int iProgress = (top - areaTop) * 9 / (areaBottom - areaTop);
				int iZoomValue = 9 - iProgress;
				// The step is capped at 9; the clamp during the drag keeps the knob from going
				// above areaTop.
				iZoomValue = iZoomValue > 9 ? 9 : iZoomValue;
				mBossController.setDZoom(iZoomValue);
				Log.d(TAG, "zoomValue:" + iZoomValue);
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}

			return true;
		}
	};



	/**
	 * Removing a queued tick first keeps a single timer chain, so repeated starts do not speed up
	 * the clock.
	 */
	private void startUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
	}

	private void stopUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
	}

	/**
	 * Ties the weak-reference handler base to this activity's handleMessage through the listener
	 * interface.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandleMessageListener handleMessageListener) {
			super(handleMessageListener);
		}
	}
	
	/**
	 * Shows the card-full text as both title and message; its button only dismisses the dialog.
	 */
	private void showMemCardFullWarning(){
		
		AlertDialogHelper.showAlertDialog(
				getActivity(),
				R.string.card_full, 
				R.string.card_full,
	             new DialogInterface.OnClickListener() {
	         		
	    				@Override
	    				public void onClick(DialogInterface dialog, int which) {
	    					dialog.dismiss();
	    				}
	           });
		
		
		
	}
	
	/**
	 * Confirmation dialog whose OK button starts video recording; Cancel closes it without sending
	 * a command.
	 */
	private void showWifiCloseWarningPreRecord(){
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						mBossController.startRecordVideo();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				null);
		dialog = builder.create();
		dialog.show();
	
	}
	
}
