package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.view.component.LoadingDialog;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.RecordStatus2;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

/**
 * Two handlers are in use. Messages sent to mHandler arrive in handleMessage below, and messages
 * sent to handler arrive in its own switch. A "what" posted to the wrong one is ignored.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
		View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {
	private BossController mBoss;
	private MyHandler mHandler;
	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
	private RecordStatus2 mCurStatus;
	private VideoView mVideoView;
	private ImageView iv_start, iv_start_land;
	private ImageView iv_recording;
	private ImageView iv_switch_mode;
	private ImageView iv_recording_land;
	private ImageView zoom_all;
	private ImageView zoom_all_land;
	private ImageView zoom_percent;
	private ImageView zoom_percent_land;
	private int mTimelapse = 0;
	boolean isSwitchmodeFirst;
	boolean isShow = false;
	private boolean bSyncTimeCalled = false;
	private boolean bFreshCamSettingFirst = false;

	private boolean isBurstBack = true;
	private ProgressDialog mDialog;
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int position) {
			switch (position) {
			case 0: {
				final WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
						getActivity(),2);
				if (mNewDeviceInfo != null) {
					// Compass, X1 and CompassB get no switch-mode button. Every other model shows
					// it.
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						dialog.setSwitchBtnVis(View.GONE);
					} else {
						dialog.setSwitchBtnVis(View.VISIBLE);
					}
				}
				dialog.setData(R.drawable.p_icon_warning,
						getResources().getString(R.string.no_comment), -1, -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (which == R.id.tv_comfirm_btn) {
									// Auto-restart is enabled before connectAppositeWifi changes
									// the phone's network away from the camera.
									setAutoRestartIfDisconnect(true);
									ActivityUtil
											.connectAppositeWifi(
													WifiDirectHomeOldFirmwareActivity.this,
													NetworkUtil2
															.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this));
									new WelvirixLoadingDialog(getActivity(),
											R.string.loading).show();
								} else if (which == R.id.tv_switch_button) {
									// Mode 1 is passed to the camera, and the phone then
									// reconnects the same way as the confirm button.
									mBoss.switchWifiMode(
											1,
											new BossListener.OnSwitchWifiModeListener() {
												@Override
												public void onSwitchWifiMode(
														boolean arg0) {
													setAutoRestartIfDisconnect(true);
													ActivityUtil
															.connectAppositeWifi(
																	WifiDirectHomeOldFirmwareActivity.this,
																	NetworkUtil2
																			.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this));
												}
											});
								}
							}
						});
				dialog.show();
			}
				break;
			case 2:
				// The live stream is stopped before the settings screen opens, and the current
				// device info goes with the intent.
				stopRTSPStream();

				Intent intent = new Intent(getActivity(),
						WifiDirectCamSettingNewActivity.class);
				intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
						mNewDeviceInfo);
				startActivity(intent);
				overridePendingTransition(R.anim.trans_in_right,R.anim.trans_out_left);
				break;
			}
		}
	};

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 261:
			// Each tick adds one second and posts the next tick, so the counter runs until 261 is
			// removed from mHandler.
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(261, 1000);
			break;

		case 260:
			mDialog.dismiss();
			break;
		case 258:
			mBoss.getRecordStatus2();
			break;
		case 257:
			refreshRTSPStream();
			break;
		case 275:
			if (!bSyncTimeCalled) {
				bSyncTimeCalled = true;
			}
			// This drops any further 275 messages still queued, so one pending sync is handled
			// only once.
			mHandler.removeMessages(275);
			break;
		case 264:
			Log.e("WDHomeOldFirmActivity", "kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
			freshCamSetting(mAllCurrentSettings);
			break;
		case 256:
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
			break;
		case 276:
			isSwitchmodeFirst = true;
			isDoAnim = false;
			// mCurStatus has no default value, so it must be set before 276 is posted.
			setIndicator(mCurStatus.getMode());
			setMessageStr(8, R.string.no_comment);
			setEble(true);
			if (mCurStatus.getRec_status() == 1) {
				iv_recording.setVisibility(View.VISIBLE);
				iv_recording_land.setVisibility(View.VISIBLE);
				iv_recording_land.setEnabled(true);
			}else{
				iv_start.setVisibility(View.VISIBLE);
				iv_start_land.setVisibility(View.VISIBLE);
			}
			isbackgrand = false;
			bFreshCamSettingFirst=false;
			 // This clears queued duplicates of 276 so the mode-switch UI reset does not run
			 // again.
			 mHandler.removeMessages(276);
			break;
		}
	}
	public void switchmodeAnim(int mode) {
		// Only modes 0 to 3 have an icon. Any other value leaves the indicator unchanged.
		switch (mode) {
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
		}
	}

	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean isNeedUpdate, int percentage,
				Date date) {
		}
	};

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				startRTSPStream();
				break;
			case 100000:
				// poll until the live stream plays, then close the loading dialog
				if(!(mVideoView.isPlaying())){
					Message msg2=new Message ();
					msg2.what=100000;
					handler.sendMessageDelayed(msg2,2000);
				}else{
					dialog_load.close();
				}
			     break;
			case 4:
				// Burst completion only resets the UI when isBurstBack is set. Only the container
				// for the current orientation is hidden.
				if (isBurstBack) {
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						fl_blur_container_land.setVisibility(View.GONE);
					} else {
						videoview_container.setVisibility(View.GONE);
					}
					setRecordUI(0);
					iv_start.setEnabled(true);
					iv_start_land.setEnabled(true);
				}
				break;
			case 5:
				// Only new Ghost models take the screenshot path. "Ghost S" names fall through
				// with no action.
				if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
					conShootStatusStart(false);
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						fl_blur_container_land.setVisibility(View.GONE);
					} else {
						videoview_container.setVisibility(View.GONE);
					}
					iv_start.setEnabled(true);
					iv_start_land.setEnabled(true);
					showAnim(Screenshot);
				}else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
					
				}
				break;
			case 8:
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					para_zoom_percent=zoom_percent.getLayoutParams();
					// Integer division happens before the multiply, so a width of 203 at
					// zoom_times 3 gives (203/5)*3 = 40*3 = 120, not 121.
					para_zoom_percent.width=(width_zoom_percent/5)*zoom_times;
					para_zoom_percent.height=Height_zoom_all;
					zoom_percent.setLayoutParams(para_zoom_percent);
					mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent
							.getLayoutParams();
					mlp_zoom_percent.leftMargin = getLeft();
					zoom_percent.setLayoutParams(mlp_zoom_percent);
				} else {
					para_zoom_percent=zoom_percent_land.getLayoutParams();
					para_zoom_percent.width=width_zoom_all_land;
					para_zoom_percent.height=(height_zoom_percent/5)*zoom_times;
					Log.e("WDHomeOldFirmActivity", "para_zoom_percent.height:"
							+ para_zoom_percent.height);
					zoom_percent_land.setLayoutParams(para_zoom_percent);
					mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent_land
							.getLayoutParams();
					mlp_zoom_percent.topMargin = getTop()
							+ getaddress_land(zoom_times);
					zoom_percent_land.setLayoutParams(mlp_zoom_percent);
				}
				// Sending "what" 9 two seconds later hides all four zoom bars again.
				Message msg_2=new Message();
				msg_2.what=9;
				handler.sendMessageDelayed(msg_2, 2000);
				isDelay=true;
				break;
			case 9:
					zoom_all.setVisibility(View.INVISIBLE);
					zoom_percent.setVisibility(View.INVISIBLE);
					zoom_all_land.setVisibility(View.INVISIBLE);
					zoom_percent_land.setVisibility(View.INVISIBLE);
				 break;
			}
			// This is called after every case, including values this switch does not handle.
			super.handleMessage(msg);
		}

	};
	boolean isDelay=false;
    boolean isWorking=true;
	private Bitmap Screenshot;
	private ViewGroup videoview_container;
	private ViewGroup fl_blur_container_land;
	boolean isDoAnim = true;
	boolean isbackgrand = false;
	boolean isbackgrandCome = true;
	LoadingDialog dialog_load;
	int zoom_times = 0;
	ViewGroup.LayoutParams para_zoom_percent;
	ViewGroup.MarginLayoutParams mlp_zoom_percent;
	int width_zoom_percent,height_zoom_percent;
	int width_zoom_all_land,Height_zoom_all;

	boolean isOncreate = false;

	public void jugdeStreamStart() {
		handler.sendEmptyMessageDelayed(7, 5 * 1000);
	}

	public void reloadstream() {
		handler.sendEmptyMessageDelayed(10, 3 * 1000);
	}

	// reads four bytes as a little-endian int
	public static int bytes2Int(byte[] b) {

		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 3; i >= 0; i--) {
			res <<= 8;
			// The 0xff mask stops a negative byte from sign-extending and overwriting the higher
			// bytes already placed in res.
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}

}
