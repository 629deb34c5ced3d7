package com.welvirix.activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
		HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {

	private ViewGroup fl_bur_container_setting;
	private ViewGroup fl_blur_container_land;
	private ViewGroup rl_zoom_container;
	private ViewGroup videoview_container;
	
	private ImageView iv_start;
	private ImageView iv_start_land;
	private ImageView iv_recording;
	private ImageView iv_recording_land;
	private ImageView iv_switch_mode;
	
	private TextView tv_rec_time;
	private TextView tv_rec_time_land;
	
	private TextView tv_cam_space;
	private TextView tv_cam_space_land;
	
	private VideoView mVideoView;
	
	private int mBatValue = 0;
	private String SDString = "";

	private BossController mBoss;
	private MyHandler mHandler;
	RemoteCam mRemoteCam;
	private int mTimelapse = 0;
	
	// UI State
	private boolean isItemSelect = false;
	boolean isSwitchmodeFirst;

	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceStatus mDeviceStatus = new DeviceStatus();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	private boolean isSetting = false;
	private boolean isStopStream = false;
	private boolean isBurstBack = true;
	private ProgressDialog mDialog;
	String ssid;
	private int camCmd;
	boolean isLapse = true;
	private boolean bSyncTimeCalled = false;
	private boolean bFreshCamSettingFirst = false;
	private Bitmap Screenshot;
	private Bitmap recodeBm;
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	private boolean bSDCard=false;
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean newFlag, int type, Date versionDate) {

		}
	};

	/**
	 * This state gates the record UI refresh in case 4137.
	 */
	private enum ACTIVITY_STATE {
		RESUME,
		PAUSE,
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 132:
			if (mRemoteCam != null) {
				mRemoteCam.reset();
			}
			break;
		case 264:
			Log.e("WifiDirectHomeAllNewActivity", "kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
			freshCamSetting(mAllCurrentSettings);
			break;
		case 4106:
			mAllCurrentSettings = (AllCurrentSettings) msg.obj;
			if (mAllCurrentSettings != null) {
				Log.e("WifiDirectHomeAllNewActivity", "kc test: case CMD_CHANNEL_EVENT_GET_ALL_SETTINGS:freshCamSetting");
				freshCamSetting(mAllCurrentSettings);
				isSetting = false;
			}
			break;
		case 4108:
			if (isItemSelect) {
				setCamSetting(camCmd);
			}
			break;
		case 4113:
			mNewDeviceInfo = (DeviceInfo2) msg.obj;
			if (mNewDeviceInfo != null) {
				initDirectCamInfo(mNewDeviceInfo);
				if (isNewGhostModel(ssid)) {
					// The version string must be numeric, or Integer.valueOf throws before
					// anything is stored.
					PreferenceUtil.putInt("ISCLICKCANCEL",
							Integer.valueOf(mNewDeviceInfo.getVersion()));
				}
			}
			break;
		case 4116:
		case 4147:
			mRemoteCam.takePhotoTimelapse();
			conShootStatusStart(true);
			break;
		case 4185:
			reLoadRTSP();
			break;
		case 256:
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
			break;
		case 257:
			refreshRTSPStream();
			break;
		case 260:
			mDialog.dismiss();
			break;
		case 261:
			// Each tick posts the next 261 one second later, so it repeats until
			// removeMessages(261) runs, as in cases 4171 and 4172.
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(261, 1000);
			break;
		case 275:
			mRemoteCam.getDevInfo();
			// The clock is pushed to the camera once per activity instance, but device info is
			// requested on every 275.
			if(!bSyncTimeCalled){
				mRemoteCam.settingCamtime(getTime(), "date");
				bSyncTimeCalled=true;
			}
			// This drops any further 275 still queued, so a burst of requests is handled once.
			mHandler.removeMessages(275);
			break;
		case 276:
			isSwitchmodeFirst = true;
			isDoAnim = false;
			setIndicator(mDeviceStatus.getCapture_mode());
			setMessageStr(8,R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to if(bFreshCamSettingFirst)");
			setEble(true);
			// A value of 1 shows the recording button, zero or less shows the start button, and
			// values above 1 show neither.
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse()==1) {
				if(mDeviceStatus.getRec_timelapse()==1){
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
					iv_recording_land.setEnabled(true);
				}else{
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
			}
			isbackgrand = false;
			bFreshCamSettingFirst = false;
			// This discards queued duplicates, so the first-refresh UI setup runs once.
			mHandler.removeMessages(276);
			break;
		case 4128:
			isWorking = false;
			// The frame is grabbed only while the stream plays. Otherwise recodeBm keeps the
			// previous frame, which case 4172 animates.
			if(mVideoView.isPlaying()){
				recodeBm = mVideoView.getScreenShot();}
			shootRecSound(1);
			startREC();
			break;
		case 4129:
			shootRecSound(2);
			stopREC();
			break;
		case 4152:
			isStopStream = true;
			stopRTSPStream();
			break;
		case 4153:
			updateVideoRecTimelapse(0);
			startUpdateTimelapseTimer();
			break;
		case 4131:
			setIndicator(1);
			break;
		case 4132:
			if (msg.getData().getStringArray("ARRAY").toString() != null
					&& !"insert".equals(msg.getData().getStringArray("ARRAY")[0])) {
				Toast.makeText(getActivity(),
						getString(R.string.sd_card_removed),
						Toast.LENGTH_SHORT).show();
				// SDString is cleared first so freshTvSD redraws the space label as empty.
				SDString = "";
				freshTvSD();
				mDeviceStatus.setAvailable("");
			}
			break;
		case 4133:
			setIndicator(2);
			break;
		case 4134:
			freshIvBattery(true);
			break;
		case 4135:
			// Only the first array element is read. A non-numeric value makes parseInt throw.
			mBatValue = Integer.parseInt(msg.getData()
					.getStringArray("ARRAY")[0]);
			freshIvBattery(false);
			break;
		case 4136:
			setIndicator(3);
			break;
		case 4137:
			mDeviceStatus = (DeviceStatus) msg.obj;
			if (mDeviceStatus != null) {

				// The status is stored even while paused, but the record UI is only touched in the
				// RESUME state.
				if (avtivity_state == ACTIVITY_STATE.RESUME)
					UpdateRecordStatus(mDeviceStatus, false);

				// Mode 4 keeps the current indicator. Its settings panel is shown only for models
				// that isNewGhostModel accepts.
				if (mDeviceStatus.getCapture_mode() != 4) {
					setIndicator(mDeviceStatus.getCapture_mode());
				}else{
					if (isNewGhostModel(ssid)) {
						fl_bur_container_setting.setVisibility(View.VISIBLE);
					}
				}

				// Mode 0 with a positive count counts on from the camera's value plus one, and
				// starts the 261 tick only while isbackgrandCome is set.
				if (mDeviceStatus.getRec_timelapse() > 0
						&& mDeviceStatus.getCapture_mode() == 0) {
					isWorking = true;
					conShootStatusStart(true);
					if (isbackgrandCome) {
						updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
						mHandler.sendEmptyMessageDelayed(261, 1000);
						if(mVideoView.isPlaying()){
							recodeBm = mVideoView.getScreenShot();}
					}
				} else if (mDeviceStatus.getRec_timelapse() > 0
						&& mDeviceStatus.getCapture_mode() == 2) {
					isbackgrand = true;
					takeTimelapsePhoto(false);
				}
			}
			break;
		case 4138:
			setIndicator(3);
			break;
		case 4139:
			mRemoteCam.getAllSettings();
			break;
		case 4148:
			mRemoteCam.stopPhoto();
			conShootStatusStart(false);
			break;
		case 4149:
			pauseRTSPStream();
			setMessageStr(0,R.string.setting);
			break;
		case 4150:
			setMessageStr(8,R.string.no_comment);
			break;
		case 4160: {
			isWorking = true;
			rl_zoom_container.setVisibility(View.VISIBLE);
			switchPreviewMode();
			String url = (String) msg.obj;
			// substring(8, 16) needs at least 16 characters, hence the guard. For a 30-character
			// url, characters 8 to 15 are stored as DCIMADDRESS.
			if (url.length() > 15) {
				PreferenceUtil.putString("DCIMADDRESS", url.substring(8, 16));
			}
			isBurstBack = false;
			// This cancels any 4 still pending on handler before the preview switches.
			handler.removeMessages(4);
			// 2 is Configuration.ORIENTATION_LANDSCAPE, so only the container for the current
			// orientation is hidden.
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			setRecordUI(0);
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			reLoadRTSP();
			break;
		}
		case 4161: {
			isWorking = true;
			rl_zoom_container.setVisibility(View.VISIBLE);
			reLoadRTSP();
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			
			String url = (String) msg.obj;
			// This needs at least 17 characters, because the file name is taken from index 17
			// onward, after the directory and the character at index 16.
			if(url.length()>16){
				String dir = url.substring(8, 16);
				PreferenceUtil.putString("DCIMADDRESS", dir);
				String bigurl = "http://192.168.42.1/DCIM/"+ dir + "/" + url.substring(17, url.length());
				Log.d("WifiDirectHomeAllNewActivity", "bigurl:"+ bigurl);
				// The download runs only when AUTODOWNLOAD is exactly 1. An unset value reads as
				// -1 and skips it.
				if(PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1 && PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1){
					TaskUtil.downloadTakephotoHTMLFile(getActivity(), bigurl);
				}
			}
			break;
		}
		case 4162: {
			isWorking = true;
			if(isLapse){
				isLapse = false;
			}
			switchPreviewMode();
			rl_zoom_container.setVisibility(View.VISIBLE);
			conShootStatusStart(false);
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			iv_recording.setEnabled(true);
			iv_recording_land.setEnabled(true);
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			String url = (String) msg.obj;
			if (url.length() > 15) {
				PreferenceUtil.putString("DCIMADDRESS", url.substring(8, 16));
			}
			reLoadRTSP();
			break;
		}
		case 4164:
			if(mVideoView.isPlaying()){
			Screenshot = mVideoView.getScreenShot();}
			takeTimelapsePhoto(false);
			isLapse = true;
			break;
		case 4165:
			setIndicator(1);
			break;
		case 4166:
			fl_bur_container_setting.setVisibility(View.GONE);
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
				iv_start.setVisibility(View.VISIBLE);
				iv_start_land.setVisibility(View.VISIBLE);
			}
			setIndicator(0);
			break;
		case 4167:
			setIndicator(2);
			break;
		case 4168:
			setIndicator(3);
			break;
		case 4169:
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_insert),
					Toast.LENGTH_SHORT).show();
			mRemoteCam.getDeviceStatus();
			bSDCard = true;
			break;
		case 4170:
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_remove),
					Toast.LENGTH_SHORT).show();
			tv_cam_space.setText(R.string.no_comment);
			tv_cam_space_land.setText(R.string.no_comment);
			bSDCard = false;
			break;
		case 4171:
			iv_start.setVisibility(View.VISIBLE);
			iv_start.setEnabled(true);
			iv_start_land.setVisibility(View.VISIBLE);
			iv_start_land.setEnabled(true);
			tv_rec_time.setVisibility(View.INVISIBLE);
			tv_rec_time_land.setVisibility(View.INVISIBLE);
			mHandler.removeMessages(261);
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			setRecordUI(0);
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_full),
					Toast.LENGTH_SHORT).show();
			break;
		case 4172:
			isWorking = true;
			if(!mVideoView.isPlaying()){
				reLoadRTSP();
			}
			iv_recording.setEnabled(true);
			iv_recording_land.setEnabled(true);
			tv_rec_time.setVisibility(View.INVISIBLE);
			tv_rec_time_land.setVisibility(View.INVISIBLE);
			mHandler.removeMessages(261);
			conShootStatusStart(false);
			switchPreviewMode();
			if (recodeBm != null) {
				showAnim(recodeBm);
			}
			PreferenceUtil.putString("DCIMADDRESS",
					((String) (msg.obj)).substring(8, 16));
			setMessageStr(8,R.string.no_comment);
			Log.d("WifiDirectHomeAllNewActivity", "video_complete");
			break;
		case 4173:
			takeBurstPhoto(false);
			break;
		case 4174:
			getFlash(mVideoView);
			mVideoView.pause();
			break;
		case 4175:
			fl_bur_container_setting.setVisibility(View.VISIBLE);
			break;
		case 4176:
			freshIvBattery(false);
			break;
		case 4177:
			freshIvBattery(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Types 0 to 3 select the video, photo, timelapse and burst images. Any other value leaves
	 * iv_switch_mode untouched.
	 */
	public void switchmodeAnim(int type) {
		switch (type) {
		case 0:
			iv_switch_mode.setVisibility(View.VISIBLE);
			iv_switch_mode.setImageResource(R.drawable.video);
			showSwitchmode(iv_switch_mode);
			break;
		case 1:
			iv_switch_mode.setVisibility(View.VISIBLE);
			iv_switch_mode.setImageResource(R.drawable.photo);
			showSwitchmode(iv_switch_mode);
			break;
		case 2:
			iv_switch_mode.setVisibility(View.VISIBLE);
			iv_switch_mode.setImageResource(R.drawable.timelapse);
			showSwitchmode(iv_switch_mode);
			break;
		case 3:
			iv_switch_mode.setVisibility(View.VISIBLE);
			iv_switch_mode.setImageResource(R.drawable.burst);
			showSwitchmode(iv_switch_mode);
			break;
		default:
			break;
		}
	}
	
	public void jugdeStreamStart() {
		// This posts message 7 to handler after a 5000 ms delay.
		handler.sendEmptyMessageDelayed(7, 5000);
	}
	
	public void reloadstream() {
		// This posts message 10 to handler after a 3000 ms delay.
		handler.sendEmptyMessageDelayed(10, 3000);
	}
	
	boolean isWorking = true;
	boolean isDoAnim = true;
	boolean isbackgrand = false;
	boolean isbackgrandCome = true;

	// Reads four bytes as a little-endian int.
	public static int bytes2Int(byte[] b) {  
        // Example: bytes {0x01, 0x02, 0x00, 0x00} give 0x0201 = 513. The array needs at least four
        // bytes or indexing throws, bytes past index 3 are ignored, and the top bit of b[3]
        // becomes the sign bit.
        int intValue = 0;  
        for (int i = 3; i >= 0; i--) {  
            intValue <<= 8;  
            // The mask stops sign extension. Without it, byte 0x80 would OR in 0xFFFFFF80 and
            // overwrite the bytes already shifted in.
            intValue |= (b[i] & 0xFF);  
        }  
        return intValue;  
    }
	
	int zoom_times = 0;
	
	boolean isOncreate = false;
}
