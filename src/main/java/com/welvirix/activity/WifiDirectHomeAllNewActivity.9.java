package com.welvirix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.widget.VideoView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

    private ViewGroup rl_title_container;

	private MyHandler mHandler;

	private WifiManager mWifiManager;

	private WifiInfo mWifiInfo;

	private static enum ACTIVITY_STATE {RESUME, PAUSE}

	private ImageView iv_setting,iv_back;

	private ImageView iv_start, iv_start_land;

	private ImageView iv_recording, iv_recording_land;

	private TextView tv_cam_space, tv_cam_space_land;

	private TextView tv_rec_time, tv_rec_time_land;

	private ImageView iv_battery_status, iv_battery_status_land;

	private VideoView mVideoView;

	private BossController mBoss;

	RemoteCam mRemoteCam;

	String ssid;

	int i_tag;

	boolean isCardfull;

	boolean isPopupDevInfo = true;

	protected ViewGroup mContentView;

	private int mResVideo = 0;
	
	private int mBatValue = 0;

	private String SDString = "";
	
	private int mTimelapse = 0;
	
	private boolean isTimelapse = false;

	private DeviceStatus mDeviceStatus = new DeviceStatus();

	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

	private boolean isStopStream = false;

	private boolean bFirstInit = false;

	private boolean isLandscapeMode = false;

	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	
	private boolean bBackFromPause = false;

	//SD card inserted
	private boolean bSDCard = false;	

	private boolean mIsUpdateRecordStatus = true;
	
	boolean isJumptoActivity=false;

	boolean isbackgrand = false;
    
    private void initVideoView() {
		mVideoView.setListener(this);
		mVideoView.setVideoChroma(0);
		mVideoView.setOnBufferingUpdateListener(mBufflistener);
		mVideoView.setOnPreparedListener(onPreparedListener);
		mVideoView.setOnCompletionListener(onCompletionListener);
		mVideoView.setOnErrorListener(onErrorListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setBufferSize(204800);
	}

	private void updateVideoRecTimelapse(int sceconds) {
		tv_rec_time.setText(getDuration(sceconds * 1000L));
		tv_rec_time_land.setText(getDuration(sceconds * 1000L));
		mTimelapse = sceconds;
		tv_rec_time.setVisibility(View.VISIBLE);
		tv_rec_time_land.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRestart();
		// The state must be RESUME before reLoadRTSP runs, since reLoadRTSP returns early while
		// the state is PAUSE.
		avtivity_state = ACTIVITY_STATE.RESUME;
		// state 0: the player is idle
		if (mVideoView.getState() == 0&&bBackFromPause) {
			setMessageStr(View.VISIBLE, R.string.loading);
			bBackFromPause = false;
			reLoadRTSP();
		}
	}
	
	public void handlerStartStream(){
		Message msg = new Message();
		msg.what = 10000;
		// A zero delay still queues message 10000 for the handler's next loop instead of running
		// inline.
		handler.sendMessageDelayed(msg, 0);
	}
	
	public String getTime() {
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strDate = formatter.format(curDate);
		return strDate;
	}

	public String getDuration(long duration) {
		String duration_str = null;
		DecimalFormat formatter = null;

		formatter = new DecimalFormat("00");

		duration /= 1000;
		// This formats seconds as HH:mm:ss; 3725000 ms gives "01:02:05". Hours are not wrapped, so
		// 100 hours shows as "100:00:00".
		duration_str = formatter.format(duration / 3600) + ":";
		duration_str += formatter.format(duration / 60 % 60) + ":";
		duration_str += formatter.format(duration % 60);

		return duration_str;
	}

	/**
	 * The branch picks its layout from mDeviceStatus, the status held before this update, and
	 * mDeviceStatus is replaced only at the end, so the transition test must run before that
	 * assignment.
	 */
	private void UpdateRecordStatus(DeviceStatus deviceStatus, boolean bForceUpdate) {
		
		freshDeviceStatus(deviceStatus);
		
		if (mDeviceStatus.getRec_status() != deviceStatus.getRec_status() || bForceUpdate) {
			if (mDeviceStatus.getRec_status() == 1) {
				
				// Below this API version the preview is paused while recording.
				if (ApiCompatible.getApiVersion() < 20130601) {
					pauseRTSPStream();
				} else {
					//此处为特殊处理，所有机型都需确认
					if(ApiCompatible.getModule().equals("Toshiba A10")){
						mHandler.sendEmptyMessageDelayed(257, 3000);
					}
				}
				switchToRecordingMode();

            } else {
            	if(!mVideoView.isPlaying()){
            		startRTSPStream();
            	}
            	// While in the background, the stream may restart but the preview layout is left
            	// unchanged.
            	if (!isbackgrand) {
            		switchPreviewMode();
				}
			}
			if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 0) {
			
				// The timer display starts at 2 plus rec_timelapse seconds rather than 0 when a
				// video recording is already running.
				updateVideoRecTimelapse(2 + deviceStatus.getRec_timelapse());
				switchToRecordingMode();
			} else if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 2) {
				isTimelapse = true;
				conShootStatusStart(true);
			} else {
				stopUpdateTimelapseTimer();
			}

		}
		if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 0) {
			switchToRecordingMode();
			setRecordUI(8);
			updateVideoRecTimelapse(2 + deviceStatus.getRec_timelapse());
			startUpdateTimelapseTimer();
		} else if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 2) {
			isTimelapse = true;
			conShootStatusStart(true);
		}
		mDeviceStatus = deviceStatus;
	}
	
	private void startUpdateTimelapseTimer(){
		// Any pending tick is removed first so repeated calls keep a single 1 s timer message
		// queued.
		mHandler.removeMessages(261);
		mHandler.sendEmptyMessageDelayed(261, 1000);
	}

	private void freshIvBattery(boolean bPlugin) {
		if(mNewDeviceInfo.getModelName() == null){
			return;
		}
		// Every branch overwrites the starting value except the new Ghost case above 75%, where 5
		// selects battery_100. For example, mBatValue 59 on Compass gives index 1. With the
		// adapter plugged in, index 4 selects the adapter image in both arrays.
		int index = 5;
		int indexArray[] = null;
		int indexNewArray[] = null;
		indexNewArray = new int[] { R.drawable.battery_0, R.drawable.battery_25, R.drawable.battery_50, R.drawable.battery_75, R.drawable.p_wifi_cam_adapter,R.drawable.battery_100 ,R.drawable.p_wifi_cam_plugin};
		indexArray = new int[] { R.drawable.p_wifi_cam_battery0, R.drawable.p_wifi_cam_battery1, R.drawable.p_wifi_cam_battery2, R.drawable.p_wifi_cam_battery3,R.drawable.p_wifi_cam_adapter };
		
		Log.d("WifiDirectHomeAllNewActivity", "mBatValue:" + mBatValue);
		
		 if (!bPlugin) {
			 if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")) {
					if (mBatValue < 20) {
						index = 0;
					}
					else if (mBatValue < 60) {
						index = 1;
					} else if (mBatValue < 90) {
						index = 2;
					} else if (mBatValue > 89) {
						index = 3;
					}
				} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
					// The raw battery value is used directly as the array index.
					index = mBatValue;
				} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
					// When plugin is 3, the plugin image at index 6 is shown whatever the battery
					// level.
					if (mDeviceStatus.getPlugin() == 3) {
						index = 6;
					} else {
						if (mBatValue < 6) { //0%~5%
							index = 0;
						} else if (mBatValue < 26) { //5%~25%
							index = 1;
						} else if (mBatValue < 51) { //25%~50%
							index = 2;
						} else if (mBatValue < 76) { //50%~75%
							index = 3;
						}
						// above 75% the index stays at the full battery image
					}
				} else {
					index = 0;
				}
		}else{
				index = 4;
				
		}
		
		if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
			iv_battery_status.setImageResource(indexNewArray[index]);
			iv_battery_status_land.setImageResource(indexNewArray[index]);
		} else {
			iv_battery_status.setImageResource(indexArray[index]);
			iv_battery_status_land.setImageResource(indexArray[index]);
		}
		
	}
	
	private void freshTvSD() {
		
		if (TextUtils.isEmpty(SDString) || SDString.equals("0")) {
			tv_cam_space.setText(R.string.no_comment);
			tv_cam_space_land.setText(R.string.no_comment);
			bSDCard = false;
		}else{
			// SDString is multiplied by 1024 to give bytes. For example, "409600" gives 419430400
			// bytes, shown via getSizeStr. A non-numeric value throws NumberFormatException.
			Long sdlSize = Long.parseLong(SDString) * 1024;
			tv_cam_space.setText(String.format(Locale.getDefault(), getString(R.string.wifi_cam_card_space), StringUtil2.getSizeStr(sdlSize)));
			tv_cam_space_land.setText(String.format(Locale.getDefault(), getString(R.string.wifi_cam_card_space), StringUtil2.getSizeStr(sdlSize)));
			bSDCard = true;
		}
	}
	
	public boolean isCardFull(){
		//400mb
		long SIZE = 400;
		//byte to M
		long UTL = 1024 * 1024;
		if (SDString.equals(""))
		{
			isCardfull = false;
			return isCardfull;
		}
	    // The free space is converted to MB; "409600" gives exactly 400 MB, which does not count
	    // as full. Unlike freshTvSD, "0" counts as full here, and only the empty string counts as
	    // not full.
	    Long sd = Long.valueOf(Long.parseLong(SDString)*1024);
		float sdLeft = sd.longValue() / (float) UTL;
		if (sdLeft < SIZE)
		{
			isCardfull = true;
		} else
		{
			isCardfull = false;
		}
		return isCardfull;
	}

	private void switchPreviewMode() {
		 
		iv_start.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.GONE);
		iv_start_land.setVisibility(View.VISIBLE);
		iv_recording_land.setVisibility(View.GONE);
		// The title bar is shown again only in portrait; landscape leaves it as it is.
		if(!isLandscapeMode){
			rl_title_container.setVisibility(View.VISIBLE);
		}
	}

	private void switchToRecordingMode() {
		switchToRecordingVideo();
	}

    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);
		iv_start_land.setVisibility(View.GONE);
		iv_recording_land.setVisibility(View.VISIBLE);
		iv_recording_land.setEnabled(true);
		if(!isLandscapeMode){
		 // INVISIBLE hides the title while keeping its layout space.
		 rl_title_container.setVisibility(View.INVISIBLE);
		}
		// Each switch into recording resets the timer display to 00:00:00 and restarts the 1 s
		// tick.
		updateVideoRecTimelapse(0);
		startUpdateTimelapseTimer();
    }


	private void freshIvVideoRes() {
		switch (mResVideo) {
			default:
		}
	}
	
	private void onPreClick(View view) {
		// After a tap, the camera status refresh is postponed by 5 s and any pending message 259
		// is cancelled.
		delayUpdateRecordStatus();
		mHandler.removeMessages(259);
	}
	
	BottomConfirmDialog1 bcd; 
	@Override
	protected void onPause() {
		super.onPause();
		avtivity_state = ACTIVITY_STATE.PAUSE;
		if (bcd != null) {
			bcd.dismiss();
		}
		// This flag makes the next onResume reload the stream if the player is idle, and
		// stopRTSPStream sets isStopStream so the next start sets the source again.
		bBackFromPause = true;
		stopReloadTimer();
		 stopRTSPStream();
	}

	private void stopUpdateRecordStatus() {
		mIsUpdateRecordStatus = false;
		mHandler.removeMessages(258);
	}

	private void stopUpdateTimelapseTimer() {
		mHandler.removeMessages(261);
		tv_rec_time.setVisibility(View.INVISIBLE);
		tv_rec_time_land.setVisibility(View.INVISIBLE);
		setRecordUI(0);
	}
	
	private void delayUpdateRecordStatus() {
		delayUpdateRecordStatus(5000);
	}
	
	private void delayUpdateRecordStatus(int delay) {
		mIsUpdateRecordStatus = true;
		// Any pending refresh (message 258) is dropped first, so only one refresh is ever queued,
		// and each call pushes it back by the full delay.
		mHandler.removeMessages(258);
		mHandler.sendEmptyMessageDelayed(258, delay);
	}

	private void stopLoopCameraUpdateStatus() {
		mHandler.removeMessages(256);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 stopReloadTimer();
		 stopRTSPStream();
		stopLoopCameraUpdateStatus();
		stopUpdateRecordStatus();
		mRemoteCam.close();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_cam_file_anim:
			isJumptoActivity = true ;
			Intent intent4 = new Intent(getActivity(),WifiDirectFilesNewActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			break;
		case R.id.iv_back:
			WelvirixSwitchtoCloudDialog zds_dialog = new WelvirixSwitchtoCloudDialog(getActivity(), 2);

			if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null) {
				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("X1")
						|| mNewDeviceInfo.getModelName().equals("CompassB")
						|| mNewDeviceInfo.getModelName().contains("Ghost S")
						|| isNewGhostModel(mNewDeviceInfo.getModelName())) {
					zds_dialog.setSwitchBtnVis(View.GONE);
				} else {
					zds_dialog.setSwitchBtnVis(View.GONE);
				}
			}

			zds_dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.tv_comfirm_btn) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
						finish();
					} else if (which == R.id.tv_switch_button) {
						mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {
							@Override
							public void onSwitchWifiMode(boolean isSuccess) {

								setAutoRestartIfDisconnect(true);
								final String oldSsid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this);
								ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, oldSsid);
							}
						});
					}
				}
			});

			zds_dialog.show();

			break;
		case R.id.iv_setting:
			// This forces the stream source to be set again on return from settings. The result
			// arrives with request code 274.
			isStopStream = true;
			isJumptoActivity = true ;
			Intent intent3 = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
			intent3.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
			intent3.putExtra("EXTRA_DIRECTCAM_INFO_FLAG", bSDCard);
			startActivityForResult(intent3, 274);
			overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			break;

		default:
			break;
		}
	}

	public void disconnectWifi() {
		// mWifiInfo is refreshed first because getNetworkId reads it. It is cleared afterwards, so
		// later getNetworkId calls return 0.
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		int netWorkId = getNetworkId();
		mWifiManager.disableNetwork(netWorkId);
		mWifiManager.disconnect();
		mWifiInfo = null;
	}

	public int getNetworkId() {
		// When there is no connection info, this returns 0.
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	@Override
	public void onBackPressed() {
		// In portrait, back goes through the back button's confirm dialog. In landscape, it stops
		// the session and opens MainActivity directly.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv_back.performClick();
		} else {
			mRemoteCam.stopSession();
			startActivity(new Intent(getActivity(), MainActivity.class));
			finish();
		}
	}

	/**
	 * 链接成功，初始化UI 及判断升级
	 */
	private void initDirectCamInfo(DeviceInfo2 info) {
		
		//判断升级
		if (bFirstInit) {
			if (info != null) {
				if (UpdateCheckerNew.isNeedUpgrade(getActivity(),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)) 
						&& !WelvirixApp.getInstance().isUpgrade()&& i_tag==-1){
					String message = UpdateCheckerNew.getUpgradeInfo(getActivity() ,mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus));
					showFirewareUpgradeDialog(message,mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
				}
			}
			bFirstInit = false;
		}
		
		String currentSSID = NetworkUtil2.getCurrentWifiSSID(this);
		
		ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
		
		PreferenceUtil.putString("LAST_CAMERA_SELECTED", info.getModelName());
		
		if(currentSSID != null){
			// Android reports the SSID wrapped in double quotes, so they are stripped.
			currentSSID = currentSSID.replace("\"", "");
		}

		if (isPopupDevInfo) {
				UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
		}
		
		ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
		enableViews(true);
		
		mRemoteCam.getDeviceStatus();
		mRemoteCam.getCameraInfo("3");
	
	}

	private void enableViews(boolean enable) {
		mContentView.setEnabled(enable);
	}

	private void refreshRTSPStream() {
		// The pause goes through stopRTSPStream, which sets isStopStream, so the start that
		// follows sets the source again rather than just resuming.
		pauseRTSPStream();
		startRTSPStream();
	}

	private void stopRTSPStream() {
		isStopStream = true;
		mVideoView.stopPlayback();
	}
	private void pauseRTSPStream() {
		mVideoView.pause();
		stopRTSPStream();
	}
	
	private void startRTSPStream() {
		if(avtivity_state == ACTIVITY_STATE.PAUSE){
			return;
		}
		if (!mVideoView.isPlaying()) {
			// The source is set again only after a stop; otherwise the existing source is resumed.
			// The timeout option is added only when the SSID matches a new Ghost model.
			if (isStopStream) {
				Map<String, String> options = new HashMap<String, String>();
				options.put("analyzeduration", "200000");
				if (isNewGhostModel(ssid)) {
					options.put("timeout","2000000");
				}
				mVideoView.setBufferSize(204800);
				try {
					// Thread.sleep is static, so this pauses the calling thread for 2 s before the
					// source is set again.
					Thread thread = new Thread();
					thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);
				isStopStream = false;
			}
			mVideoView.resume();
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to startRTSPStream");
		}
	}
	
	public void reLoadRTSP(){
		if(avtivity_state == ACTIVITY_STATE.PAUSE){
			return;
		}
		Map<String, String> options = new HashMap<String, String>();
		options.put("analyzeduration", "200000");
		if (isNewGhostModel(ssid)) {
			options.put("timeout","2000000");
		}
		mVideoView.setBufferSize(204800);
		mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);
		mVideoView.resume();
		Log.e("WifiDirectHomeAllNewActivity", "kc test: come to reLoadRTSP");
	}

}
