package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
		implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener,
		VideoView.Zoomlistener {
	/**
	 * Indexed directly by the camera's video resolution code for the GHOST 4K family, so the order
	 * must match the codes, 0 to 5.
	 */
	private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
			R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
	/**
	 * Indexed directly by the camera's frame rate code, 0 to 7, so the order must match the codes.
	 */
	private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
			R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};

	private TabIcsIndicator icsindicator, icsindicator_land;
	private TextView tv_cam_setting;
	private ImageView iv_start, iv_start_land, iv_recording_land;
	private ImageView iv_recording;
	private ImageView iv_standby_shot;
	private ViewGroup fl_blur_container;

	private TextView tv_message_str;
	private TempImageView iv_cam_file;

	private ViewGroup fl_low_light_container;
	private int mBatValue = 0;
	private String SDString = "";
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceStatus mDeviceStatus = new DeviceStatus();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	RemoteCam mRemoteCam;
	String ssid;
	private boolean isSetting = false;
	private VideoView mVideoView;
	private ProgressDialog mDialog;
	private boolean bFreshCamSettingFirst = false;
	private MyHandler mHandler;
	boolean isSwitchmodeFirst;
	boolean isVideoMode;
	// 1, photo; 2, theraplase; 0, video;
	private int mType;
	private boolean mIsUpdateRecordStatus = true;
	boolean isWorking = true;
	boolean isDoAnim = true;
	boolean isbackgrand = false;

	public void freshCamSetting(AllCurrentSettings currentSettings) {

		if(mNewDeviceInfo == null ||  mNewDeviceInfo.getModelName() == null){
			return;
		}
		setBtnLS(this.mType);
		// setBtnLS below gets the type before 4 is folded into 3, so type 4 rebinds no listener
		// there; the fold only affects which settings text is shown.
		if(mType == 4){
			mType = 3;
		}
		// Only text is changed here. A code no case matches leaves the previous settings text on
		// screen.
		switch (mType) {
			case 0:
					if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								tv_cam_setting.setText("1080p\n25fps"); break;
							case 1:
								tv_cam_setting.setText("1080p\n30fps"); break;
							case 2:
								tv_cam_setting.setText("720p\n25fps"); break;
							case 3:
								tv_cam_setting.setText("720p\n30fps"); break;
							case 4:
								tv_cam_setting.setText("720p\n50fps"); break;
							case 5:
								tv_cam_setting.setText("720p\n60fps"); break;
						}
					}else if(mNewDeviceInfo.getModelName().equals("X1")){
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								tv_cam_setting.setText("720p\n30fps");break;
							case 1:
								tv_cam_setting.setText("1080p\n30fps");break;
							case 2:
								tv_cam_setting.setText("720p\n60fps");break;
						}
					}else if(mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// Ghost S text depends on both codes: resolution picks the line (0 is
						// 1080p, 1 is 960p, 2 is 720p), then the frame rate code picks the fps.
						// The fps codes are not in rate order, e.g. 6 is 120fps and 5 is 100fps.
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("1080p\n30fps");break;
									case 1:
										tv_cam_setting.setText("1080p\n25fps");break;
									case 2:
										tv_cam_setting.setText("1080p\n60fps");break;
									case 4:
										tv_cam_setting.setText("1080p\n50fps");break;
								}
								break;
							case 1:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("960p\n30fps");break;
									case 1:
										tv_cam_setting.setText("960p\n25fps");break;
									case 2:
										tv_cam_setting.setText("960p\n60fps");break;
									case 3:
										tv_cam_setting.setText("960p\n48fps");break;
									case 4:
										tv_cam_setting.setText("960p\n50fps");break;
								}
								break;
							case 2:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("720p\n30fps");
										break;
									case 1:
										tv_cam_setting.setText("720p\n25fps");
										break;
									case 2:
										tv_cam_setting.setText("720p\n60fps");
										break;
									case 6:
										tv_cam_setting.setText("720p\n120fps");
										break;
									case 4:
										tv_cam_setting.setText("720p\n50fps");
										break;
									case 5:
										tv_cam_setting.setText("720p\n100fps");
										break;
								}
								break;
						}
					}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K+")){
						// For the GHOST 4K family the raw codes are direct indexes. For example,
						// resolution 3 and frame rate 2 give item_1080P, a newline, then item_30.
						// A resolution above 5 or a frame rate above 7 throws
						// ArrayIndexOutOfBoundsException.
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST XL Pro")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST XL")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}
				break;
			case 1:
				switch (currentSettings.getPhoto_size()) {
					case 0:
						tv_cam_setting.setText("12MP");
						break;
					case 1:
						tv_cam_setting.setText("8MP");
						break;
					case 2:
						tv_cam_setting.setText("5MP");
						break;
				}
				break;
			case 2:
				int timeLapseRes = 0;
				if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")||
						mNewDeviceInfo.getModelName().equals("X1")){
					int[][] mTimeLapsematrix ={
							{ 0, R.string.item_1s },
							{ 1, R.string.item_2s },
							{ 2, R.string.item_3s },
							{ 3, R.string.item_5s },
							{ 4, R.string.item_10s },
							{ 5, R.string.item_30s },
							{ 6, R.string.item_1min },
							{ 7, R.string.item_5min },
							{ 8, R.string.item_10min },
							{ 9, R.string.item_60min } };
					// A linear scan over all rows. If more than one row matched, the last match
					// would win.
					for (int i = 0; i < 10; i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}else if(this.mNewDeviceInfo.getModelName().contains("Ghost S")) {
					// The codes are not in display order here: code 0 is 3s and code 3 is 0.5s.
					// For example, interval 3 shows item_05s.
					int[][] mTimeLapsematrix ={
							{ 1, R.string.item_1s },
							{ 2, R.string.item_2s },
							{ 0, R.string.item_3s },
							{ 3, R.string.item_05s },
							{ 4, R.string.item_5s },
							{ 5, R.string.item_10s },
							{ 6, R.string.item_30s },
							{ 7, R.string.item_1min } };
					for (int i = 0; i <(mTimeLapsematrix.length); i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}else if(isNewGhostModel(this.mNewDeviceInfo.getModelName())){
					// Code 3 is 2min, and codes 8 to 11 are 60min, 5min, 10min and 30min.
					int[][] mTimeLapsematrix ={
							{ 1, R.string.item_1s },
							{ 2, R.string.item_2s },
							{ 0, R.string.item_3s },
							{ 3, R.string.item_2min },
							{ 4, R.string.item_5s },
							{ 5, R.string.item_10s },
							{ 6, R.string.item_30s },
							{ 7, R.string.item_1min },
							{ 8, R.string.item_60min },
							{ 9, R.string.item_5min },
							{ 10, R.string.item_10min },
							{ 11, R.string.item_30min } };
					for (int i = 0; i <(mTimeLapsematrix.length); i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}
				tv_cam_setting.setText(timeLapseRes);
				break;
			case 3:
				int result = 0;
				if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
					int[][] mTimeLapsematrix ={
							{ 0, R.string.item_1s },
							{ 1, R.string.item_2s },
							{ 2, R.string.item_3s },
							{ 3, R.string.item_5s },
							{ 4, R.string.item_10s },
							{ 5, R.string.item_30s },
							{ 6, R.string.item_1min },
							{ 7, R.string.item_5min },
							{ 8, R.string.item_10min },
							{ 9, R.string.item_60min } };
					int timeLapseStr = 0;
					for (int i = 0; i < 10; i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseStr =  mTimeLapsematrix[i][1];
						}
					}
					tv_cam_setting.setText(getResources().getString(timeLapseStr));
				}else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
					switch (currentSettings.getBurst_resolution()){
						case 0:
							// At burst resolution 0 the rate and duration codes are added. For
							// example, rate 1 with duration 1 gives 2, which shows 5P2S. Sums
							// above 2 leave the text as it was.
							result = currentSettings.getBurst_capture_rate() + currentSettings.getBurst_duration();
							switch (result){
								case 0:
									tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
								case 1:
									tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
								case 2:
									tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
							}
							break;
						case 1:
							switch (currentSettings.getBurst_capture_rate()){
								case 0:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));break;
									}
									break;
								case 1:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));break;
									}
									break;
							}
							break;
						case 2:
							// At burst resolution 2 the rate code picks the frames per burst (10,
							// 5, 20, 30) and the duration code picks the seconds. Rate 3 only has
							// duration 0.
							switch (currentSettings.getBurst_capture_rate()){
								case 0:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));break;
									}
									break;
								case 1:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));break;
									}
									break;
								case 2:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));break;
									}
									break;
								case 3:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));break;
									}
									break;
							}
							break;
					}
				}
				break;
		}
		// Runs after every settings refresh, so the stream or button state is settled each time.
		disappeared();
	}



	public void disappeared(){
		// If the stream is idle and the screen is in the foreground, starting the stream takes
		// over. The flag records that this start came from a settings refresh.
		if((!mVideoView.isPlaying())&&(!isbackgrand)){
			bFreshCamSettingFirst = true;
			jugdeStreamStart();
		}else{
			setMessageStr(View.GONE, R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity","kc test: come to disappeared" );
			setEble(true);
			// True when rec_timelapse is 0 or less, or exactly 1. A value of 1 shows the recording
			// icon. Values of 0 or less show the start buttons. Values above 1 show neither.
			if(!(mDeviceStatus.getRec_timelapse() > 0) || (mDeviceStatus.getRec_timelapse() == 1)){
				if(mDeviceStatus.getRec_timelapse() == 1){
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
					iv_recording_land.setEnabled(true);
				}else{
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
			}
			isbackgrand = false;
		}
	}

	@Override
	public void onChannelEvent(int transID, int eventCode, Object param,
							   String... paramsString) {
		// event 49 is not forwarded; for transaction 0 it re-enables the start buttons
		if (eventCode != 49){
			// The event code becomes message.what and the string params go in the bundle under
			// "ARRAY", so the handler must read that key.
			Message message = new Message();
			message.what = eventCode;
			message.obj = param;
			Bundle bundle = new Bundle();
			bundle.putStringArray("ARRAY", paramsString);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}else{
			if(transID == 0) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				Message message = new Message();
				message.what = 0x0005;
				handler.sendMessage(message);
			}

		}


	}

	private void setRecordUI(int visibility) {
		iv_cam_file.setVisibility(visibility);
		tv_cam_setting.setVisibility(visibility);
		icsindicator.setVisibility(visibility);
		icsindicator_land.setVisibility(visibility);
		// while recording at video_res 4 or 5, show the low light overlay and pause the stream
		if(visibility == View.GONE) {
			if(mDeviceStatus.getVideo_res() == 4 || mDeviceStatus.getVideo_res() == 5){
				fl_low_light_container.setVisibility(View.VISIBLE);
				pauseRTSPStream();
			}else{
				fl_low_light_container.setVisibility(View.GONE);
			}
		}else{
			// Any visibility other than GONE hides the low light overlay.
			fl_low_light_container.setVisibility(View.GONE);
		}
	}

	private void startREC() {
		// For every module except these, the preview stream is paused before recording starts.
		if (!ApiCompatible.getModule().equals("Toshiba A10") && !ApiCompatible.getModule().contains("Ghost S") && !ApiCompatible.getModule().equals("X1") && !ApiCompatible.getModule().equals("Compass") && !ApiCompatible.getModule().equals("CompassB") && !isNewGhostModel(ApiCompatible.getModule()))
			pauseRTSPStream();
		// On EGO the activity is closed instead of switching to the recording view.
		if(ApiCompatible.getModule().equals("EGO")){
			finish();
		}else{
			mDeviceStatus.setRec_status(1);
			switchToRecordingVideo();
		}
		mIsUpdateRecordStatus = true;
		setRecordUI(View.GONE);
	}

	private void stopREC() {
		mDialog.dismiss();
		delayUpdateRecordStatus(1500);
		mDeviceStatus.setRec_status(0);
		stopUpdateTimelapseTimer();
		mIsUpdateRecordStatus = false;
		setRecordUI(View.VISIBLE);
		switchPreviewMode();
		// Toshiba A10 restarts the preview later, through message 257 after 3 s. Other modules
		// restart it at once, but only if it is not already playing, so a running stream is not
		// started twice.
		if(ApiCompatible.getModule().equals("Toshiba A10")){
			mHandler.sendEmptyMessageDelayed(257, 3000L);
		}else if(!mVideoView.isPlaying())
			startRTSPStream();
	}

	private void setIndicator(int newIndex) {
		// mType is stored even when the settings are null, so the next refresh uses the new mode.
		mType = newIndex;
		if(mAllCurrentSettings == null)
			return;
		Log.e("WifiDirectHomeAllNewActivity","kc test: setIndicator freshCamSetting" );
		freshCamSetting(mAllCurrentSettings);
		if (icsindicator != null || icsindicator_land != null) {
			icsindicator.setCurrentItem(newIndex);
			icsindicator_land.setCurrentItem(newIndex);
		}
		// The first call only sets the flag, so the initial mode is shown without animation. Later
		// calls animate only when isDoAnim has been cleared.
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		} else {
			if (!isDoAnim)
				switchmodeAnim(newIndex);
			else
				isDoAnim = true;
		}

		// Video mode follows the SSID, not the selected tab.
		if (isNewGhostModel(ssid)) {
			isVideoMode = true;
		}else{
			isVideoMode = false;
		}
	}
	private void SwitchToOnLine(){
		// Auto restart is enabled before reconnecting, so a drop during the reconnect reopens the
		// screen.
		setAutoRestartIfDisconnect(true);
		ActivityUtil.connectAppositeWifi(this, NetworkUtil2.getCurrentWifiSSID(this));
		new WelvirixLoadingDialog(getActivity(), R.string.loading).show();

	}
	private void setBtnLS(int Buttontag){
		// Types 0 and 3 share the record listener. Any other value leaves the current listeners
		// and isWorking unchanged.
		switch (Buttontag){
			case 0:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnRecordStartClickListener);
				iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
				break;
			case 1:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnCapturePhotoClickListner);
				iv_start_land.setOnClickListener(IvBtnCapturePhotoClickListner);
				break;
			case 2:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnConShootClickListener);
				iv_start_land.setOnClickListener(IvBtnConShootClickListener);
				break;
			case 3:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnRecordStartClickListener);
				iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
				break;
		}
	}


	/* reload status and settings after the camera setting screen changed them */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK && requestCode == 274) {
			// Request 274 is the camera setting screen. A status change or a format both trigger a
			// reload of status and settings.
			isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
			if(isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
				mRemoteCam.getDeviceStatus();
				mRemoteCam.getAllSettings();
			}
		}
	}
	private void freshDeviceStatus(DeviceStatus deviceStatus){
		// fresh SD Card indicator
		SDString = deviceStatus.getAvailable();
		freshTvSD();
		// fresh battery indicator
		System.out.println( "deviceStatus.getAdapter()" + deviceStatus.getAdapter());
		// While the adapter is reported as 1, mBatValue is not updated and keeps its last value.
		if (deviceStatus.getAdapter() == 1) {
			freshIvBattery(true);
		} else {
			mBatValue = deviceStatus.getBattery();
			freshIvBattery(false);
		}

	}

	private void setMessageStr(int styleID, int resID){
		// styleID is a View visibility constant. The blur layer and the standby shot share it.
		fl_blur_container.setVisibility(styleID);
		iv_standby_shot.setVisibility(styleID);
		tv_message_str.setText(resID);
	}
	public void shootRecSound(int RecStStatus) {
		android.media.MediaPlayer mediaPlayerClick = null;
		Context context = getApplicationContext();
		// Sound plays only when the notification stream volume is not zero.
		if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			String filePath = "/system/media/audio/ui/VideoRecord.ogg";
			// Status 1 plays the record sound. Any other status plays the stop sound.
			if (RecStStatus == 1) {
				String strFilePath = "/system/media/audio/ui/VideoRecord.ogg";
				filePath = strFilePath;
			} else {
				String strFilePath = "/system/media/audio/ui/VideoStop.ogg";
				filePath = strFilePath;
			}
			// If the file is missing, nothing plays. MediaPlayer.create can return null, which the
			// check below handles.
			if (new File(filePath).exists()) {
				mediaPlayerClick = android.media.MediaPlayer.create(context,
						Uri.parse(filePath));
				mediaPlayerClick.setVolume(1, 1);
			}
			if (mediaPlayerClick != null) {
				mediaPlayerClick.start();
			}
		}
	}
}
