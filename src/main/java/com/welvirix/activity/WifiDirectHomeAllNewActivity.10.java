package com.welvirix.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.driftlife.R;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.model.DeviceInfo;
import io.vov.vitamio.widget.VideoView;

/**
 * Camera home screen: shows the current mode setting as a label and sends mode switches to the
 * camera through mRemoteCam.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,HandlerInWeakRef.HandleMessageListener,IChannelListener,VideoView.Zoomlistener {
	private ViewGroup fl_bur_container_setting;
	protected ViewGroup mContentView;
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	private TextView tv_cam_setting;
	RemoteCam mRemoteCam;
	BottomConfirmDialog1 bcd;
	private boolean isItemSelect = false;
	private int mType;
	String ssid;
	/**
	 * Resolution labels, indexed by cmd in video mode.
	 */
	private final static int[] CAMV4KRES = { R.string.item_4K,
			R.string.item_4KUHD, R.string.item_2_7K, R.string.item_1080P,
			R.string.item_720P, R.string.item_WVGA };
	/**
	 * Frame rate labels, indexed by camCmd2 in video mode.
	 */
	private final static int[] CAM4KVRAT = { R.string.item_24,
			R.string.item_25, R.string.item_30, R.string.item_50,
			R.string.item_60, R.string.item_100, R.string.item_120,
			R.string.item_240 };
	boolean isVideoMode;
	/**
	 * Secondary setting indexes read by setCamSetting; their meaning depends on the mode: in mode
	 * 0 camCmd2 is the frame rate, in mode 2 camCmd is the time-lapse resolution, in mode 3 the
	 * three hold burst resolution, capture rate and duration.
	 */
	private int camCmd;
	private int camCmd2;
	private int camCmd3;
	boolean isJumptoActivity = false;
	boolean isShow = false;

	/**
	 * 设置相机设置文本内容（0 录像、1 照相、2 延时摄影、3 连拍，4 按 3 处理）
	 * 
	 * @param cmd
	 *            分辨率或设置类型的取值
	 */
	private void setCamSetting(int cmd) {
		// Mode 4 is folded into 3 and written back to mType, so later calls and readers of mType
		// also see 3.
		if (mType == 4) {
			mType = 3;
		}
		int type = mType;

		switch (type) {
		case 0: {
			// The value is stored before the label is chosen; a cmd with no matching case still
			// updates the settings but leaves the text unchanged.
			mAllCurrentSettings.setVideo_resolution(cmd);
			if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
				switch (cmd) {
				case 0:
					tv_cam_setting.setText("1080p\n25fps");
					break;
				case 1:
					tv_cam_setting.setText("1080p\n30fps");
					break;
				case 2:
					tv_cam_setting.setText("720p\n25fps");
					break;
				case 3:
					tv_cam_setting.setText("720p\n30fps");
					break;
				case 4:
					tv_cam_setting.setText("720p\n50fps");
					break;
				case 5:
					tv_cam_setting.setText("720p\n60fps");
					break;
				default:
					break;
				}
			}else if (mNewDeviceInfo.getModelName().equals("X1")) {
				switch (cmd) {
				case 0:
					tv_cam_setting.setText("720p\n30fps");
					break;
				case 1:
					tv_cam_setting.setText("1080p\n30fps");
					break;
				case 2:
					tv_cam_setting.setText("720p\n60fps");
					break;
				default:
					break;
				}
			} else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
				// The frame rate comes from camCmd2, not cmd, so camCmd2 has to hold the current
				// rate before this call.
				mAllCurrentSettings.setVideo_frame_rate(camCmd2);
				switch (cmd) {
				case 0:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("1080p\n30fps");
						break;

					case 1:
						tv_cam_setting.setText("1080p\n25fps");
						break;
					case 2:
						tv_cam_setting.setText("1080p\n60fps");
						break;
					case 4:
						tv_cam_setting.setText("1080p\n50fps");
						break;
					default:
						break;
					}
					break;

				case 1:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("960p\n30fps");
						break;
					case 1:
						tv_cam_setting.setText("960p\n25fps");
						break;
					case 2:
						tv_cam_setting.setText("960p\n60fps");
						break;
					case 3:
						tv_cam_setting.setText("960p\n48fps");
						break;
					case 4:
						tv_cam_setting.setText("960p\n50fps");
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (camCmd2) {
					case 0:
						tv_cam_setting.setText("720p\n30fps");
						break;
					case 1:
						tv_cam_setting.setText("720p\n25fps");
						break;
					case 2:
						tv_cam_setting.setText("720p\n60fps");
						break;
					case 4:
						tv_cam_setting.setText("720p\n50fps");
						break;
					case 5:
						tv_cam_setting.setText("720p\n100fps");
						break;
					case 6:
						tv_cam_setting.setText("720p\n120fps");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			} else if (mNewDeviceInfo.getModelName().equals("GHOST 4K+")) {
				// cmd indexes CAMV4KRES and camCmd2 indexes CAM4KVRAT, so cmd must be 0 to 5 and
				// camCmd2 0 to 7; cmd 3 with camCmd2 2 gives the 1080P label over the 30 label.
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("GHOST XL Pro")) {
					tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
							+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("X3")) {
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("X5")) {
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}else if (mNewDeviceInfo.getModelName().equals("GHOST XL")) {
				tv_cam_setting.setText(getResources().getString(CAMV4KRES[cmd])
						+ "\n" + getResources().getString(CAM4KVRAT[camCmd2]));
			}
		}
			break;
		case 1:
			mAllCurrentSettings.setPhoto_size(cmd);

			switch (cmd) {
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
			mAllCurrentSettings.setTimelapse_interval(cmd);
			// Starts empty so a model matched by none of the branches skips the lookup and keeps
			// the old text.
			int[][] tr = {};
			if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
				tr = new int[][] { { 0, R.string.item_1s },
						{ 1, R.string.item_2s }, { 2, R.string.item_3s },
						{ 3, R.string.item_5s }, { 4, R.string.item_10s }, {
								5, R.string.item_30s }, { 6, R.string.item_1min },
						{ 7, R.string.item_5min }, { 8, R.string.item_10min },
						{ 9, R.string.item_60min } };
			}else if (mNewDeviceInfo.getModelName().equals("X1")) {
				tr = new int[][] { { 0, R.string.item_1s },
						{ 1, R.string.item_2s }, { 2, R.string.item_3s },
						{ 3, R.string.item_5s }, { 4, R.string.item_10s }, {
								5, R.string.item_30s }, { 6, R.string.item_1min },
						{ 7, R.string.item_5min }, { 8, R.string.item_10min },
						{ 9, R.string.item_60min } };
			}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
				mAllCurrentSettings.setTimelapse_resolution(camCmd);
				// In these tables the first column is the code the device uses, not the row
				// position: code 0 shows the 3s label and code 3 the row placed fourth.
				tr = new int[][] { { 1, R.string.item_1s },
						{ 2, R.string.item_2s }, { 0, R.string.item_3s },
						{ 3, R.string.item_05s }, { 4, R.string.item_5s }, {
								5, R.string.item_10s }, { 6, R.string.item_30s },
						{ 7, R.string.item_1min } };
			}else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
				tr = new int[][] { { 1, R.string.item_1s },
						{ 2, R.string.item_2s }, { 0, R.string.item_3s },
						{ 3, R.string.item_2min }, { 4, R.string.item_5s }, {
								5, R.string.item_10s }, { 6, R.string.item_30s },
						{ 7, R.string.item_1min }, { 8, R.string.item_60min },
						{ 9, R.string.item_5min },
						{ 10, R.string.item_10min }, { 11, R.string.item_30min } };
			}
			
			// The loop has no break, so if a code appeared twice the last row would win; a code
			// with no row leaves the previous text on screen.
			for (int i = 0; i < tr.length; i++) {
				if (tr[i][0] == cmd) {
					tv_cam_setting.setText(getResources()
							.getString(tr[i][1]));
				}
			}
			break;
		case 3:
			if(mNewDeviceInfo.getModelName().equals("Compass") 
					||mNewDeviceInfo.getModelName().equals("CompassB") ){
				// these models show the interval label in this mode
				mAllCurrentSettings.setTimelapse_interval(cmd);
				int[][] intervals = { { 0, R.string.item_1s },
						{ 1, R.string.item_2s }, { 2, R.string.item_3s },
						{ 3, R.string.item_5s }, { 4, R.string.item_10s },
						{ 5, R.string.item_30s }, { 6, R.string.item_1min },
						{ 7, R.string.item_5min }, { 8, R.string.item_10min },
						{ 9, R.string.item_60min } };
				int intervalText = 0;
				for (int i = 0; i < intervals.length; i++) {
					if (intervals[i][0] == cmd) {
						intervalText = intervals[i][1];
					}
				}
				tv_cam_setting.setText(getResources().getString(intervalText));
			}else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
				// The burst values are stored before a label is chosen, so the settings change
				// even when no label matches.
				mAllCurrentSettings.setBurst_resolution(camCmd);
				mAllCurrentSettings.setBurst_capture_rate(camCmd2);
				mAllCurrentSettings.setBurst_duration(camCmd3);
				switch (camCmd) {
				case 0:
					// For resolution 0 the capture rate and duration indexes are added, so rate 1
					// with duration 0 and rate 0 with duration 1 both sum to 1 and show the same
					// label; rate 1 with duration 1 sums to 2.
					switch (camCmd2+camCmd3) {
					case 0:
						tv_cam_setting.setText(getResources().getString(
								R.string.item_10P1S));
						
						break;
					case 1:
						tv_cam_setting.setText(getResources().getString(
								R.string.item_5P1S));
						break;
					case 2:
						tv_cam_setting.setText(getResources().getString(
								R.string.item_5P2S));
						break;
					default:
						break;
					}
					break;
				case 1:
					switch (camCmd2) {
					case 0:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P1S));
							
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P2S));
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P5S));
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P1S));
							
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P2S));
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P5S));
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (camCmd2) {
					case 0:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P1S));
							
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P2S));
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_10P5S));
							break;
						default:
							break;
						}
						break;
					case 1:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P1S));
							
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P2S));
							break;
						case 2:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_5P5S));
							break;
						default:
							break;
						}
						break;
					case 2:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_20P1S));
							
							break;
						case 1:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_20P2S));
							break;
						default:
							break;
						}
						break;
					case 3:
						switch (camCmd3) {
						case 0:
							tv_cam_setting.setText(getResources().getString(
									R.string.item_30P1S));
							
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}else {
				isNewGhostModel(mNewDeviceInfo.getModelName());
			}
			break;

		default:
			break;
		}
	}
	
	private void switchMode(int type) {
		// isVideoMode is decided from ssid, while the commands below are chosen from the device
		// model name.
		if(isNewGhostModel(ssid)){
			isVideoMode=true;
		}else{
			isVideoMode=false;
		}
		
		// The animation starts before the command is sent to the camera.
		switchmodeAnim(type);
		switch (type) {
		case 0:
			if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
				mRemoteCam.switch4KMode(0);
			}else{
				mRemoteCam.switchMode(0);
			}
			break;

		case 1:
			if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
				mRemoteCam.switch4KMode(1);
			}else{
				mRemoteCam.switchMode(1);
			}
			break;

		case 2:
			if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
				mRemoteCam.switch4KMode(2);
			}else{
				mRemoteCam.switchMode(2);
			}
			// Only modes 2 and 3 clear the item selection.
			isItemSelect = false;
			break;

		// Mode 3 sends code 3 for the first model group, code 4 through switchMode for the model
		// family matched next, and code 4 through switch4KMode for all others.
		case 3:
			if (mNewDeviceInfo.getModelName().equals("Compass")
					|| mNewDeviceInfo.getModelName().equals("X1")
					|| mNewDeviceInfo.getModelName().equals("CompassB")) {
				mRemoteCam.switchMode(3);
			} else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
				mRemoteCam.switchMode(4);
			}else{
				mRemoteCam.switch4KMode(4);
			}
			isItemSelect = false;
			break;

		case 4:
			fl_bur_container_setting.setVisibility(View.VISIBLE);
			// swallow touches so the views underneath stay inactive
			fl_bur_container_setting.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			break;

		default:

			break;
		}
	}

	/**
	 * 进入注册相机页面
	 */
	private void gotoRegCam() {
		// The login check comes first, so a user who is not logged in gets that message even when
		// device info is missing.
		if (!PreferenceUtil.getBoolean("autologin", false)) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),
					R.string.no_login_account);
			return;
		} 
		if (mNewDeviceInfo == null) {
			AlertDialogHelper.showWelvirixFailDialog(getActivity(),
					R.string.read_cam_info_fail);
			return;
		}
		String cammodel = mNewDeviceInfo.getModelName();
		mNewDeviceInfo.getVersionInt();
		// Only the model names listed here open the registration screen; every other model gets
		// the not-supported message.
		if (cammodel.contains("Ghost S")
				|| cammodel.equals("Drift HD GHOST")
				|| cammodel.equals("Stealth 2")
				|| cammodel.equals("HD Spider")
				|| cammodel.equals("Toshiba A10") 
				|| cammodel.equals("X1") 
				|| cammodel.equals("Compass")
				|| cammodel.equals("CompassB")) {
			
			startActivity(new Intent(getActivity(), RegisterCamActivity.class));
			return;
		}
		
		AlertDialogHelper.showWelvirixFailDialog(getActivity(),
				R.string.not_support_this_function);
	}

	

	/**
	 * Shows the firmware upgrade prompt for currentDevice with bottomText1 on the confirm side; at
	 * most one prompt is shown at a time.
	 */
	public void showFirewareUpgradeDialog(String bottomText1,
			DeviceInfo currentDevice) {
		// A dialog cannot be attached to a destroyed activity, so the prompt is dropped.
		if (isDestroyed()) {
			return;
		}
		
		
		// Keeps a second prompt from stacking on one already shown; isShow is cleared only by the
		// two buttons.
		if (isShow) {
			return;
		}
		String content = String.format(getString(R.string.has_new_fireware),
				currentDevice.getName());
		bcd = new BottomConfirmDialog1(getActivity(), content, mContentView,
				bottomText1);
		bcd.backStageViewDisableAnimation(true);
		bcd.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					
					// Marks that the activity was left through this dialog before the upgrade
					// screen starts.
					isJumptoActivity= true;
					Intent intent = new Intent(getActivity(),
							CamFirmwareUpgradeActivity.class);
					intent.putExtra("EXTRA_ISFROM_INDIRECT",
							true);
					startActivity(intent);
				bcd.dismiss();
				isShow =false;
			}
		});

		bcd.setOnConcellListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bcd.dismiss();
				isShow =false;
			}
		});
		bcd.show();
		// Outside touches cannot dismiss the dialog, which keeps isShow from staying true after
		// the dialog is gone.
		bcd.setCanceledOnTouchOutside(false);
		isShow = true;
	}

}
