package com.welvirix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.welvirix.uihelper.HandlerInWeakRef;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener 
, HandlerInWeakRef.HandleMessageListener,IChannelListener,VideoView.Zoomlistener
{
	
	/**
	 * Each table maps a picker position to the value sent. For example, position 0 sends 0x2.
	 */
	private static final int[] CAMV4KRESCMD={0x2,0x3,0x4,0x5,0x0,0x1};
	private static final int[] CAM4KVRATCMD={0x2,0x3,0x4,0x5,0x6,0x7,0x0,0x1};
	private static final int[] TIMELAPSEINTERALCMD_4K={0x03,0x01,0x02,0x00,0x04,0x05,0x06,0x07,0x08,0x09,0x0a,0x0b};
		
	private static final int[] CAMVRESCMD_9972={0x2,0x3,0x4,0x5,0x0,0x1};
	private static final int[] CAMVRESCMD_9965={0x0,0x2,0x1};
	/**
	 * Rows parallel CAMBVRESCMD_9960 and must keep the same shape, since both take the same
	 * [options1][option2].
	 */
	private static final int[][] CAMVRESFLCMD_9960={{0x2,0x4,0x0,0x1},{0x2,0x4,0x3,0x0,0x1},{0x6,0x5,0x2,0x4,0x0,0x1}};
	private static final int[] CAMVRESCMD_9960={0x0,0x1,0x2};
	private static final int[] TIMELAPSEINTERALCMD={0x1,0x2,0x3,0x4,0x5,0x6,0x7,0x8,0x9};
	private static final int[] CAMPRESCMD_TIMELAPSE={0x0,0x1,0x2};
	private static final int[] TIMELAPSEINTERALCMD_9960={0x03,0x01,0x02,0x00,0x04,0x05,0x06,0x07};
	private static final int[] CAMPRESCMD={0x0,0x1,0x2};
	private static final int[] CAMPRESCMD_BURST={0x0,0x1,0x2};
	private static final int[][] CAMBURSTCMD_9960_2={{0x1,0x0},{0x1,0x0},{0x1,0x0,0x2,0x3}};
	/**
	 * Indexed [options1][option2][options3]. Each row needs as many entries as the matching row of
	 * CAMBURSTCMD_9960_2.
	 */
	private static final int[][][] CAMBURSTCMD_9960_3={{{0x0,0x1},{0x0}},{{0x0,0x1,0x2},{0x0,0x1,0x2}},{{0x0,0x1,0x2},{0x0,0x1,0x2},{0x0,0x1},{0x0}}};
	private static final int[][] CAMBVRESCMD_9960={{0x3,0x2,0x0,0x1},{0x8,0x7,0x6,0x5,0x4},{0xE,0xD,0xC,0xB,0xA,0x9}};

	private boolean isTimelapse = false;
	private boolean isItemSelect=false;
	private DeviceInfo2 mNewDeviceInfo=new DeviceInfo2();
	String ssid;
	boolean isVideo=false;
	boolean isLapse=true;
	private int camCmd,camCmd2,camCmd3,mType,camMode,sendCMDTimes;
	
	private  MyHandler mHandler;
	
	RemoteCam mRemoteCam;
	private ImageView iv_recording,iv_recording_land;
	private TextView tv_rec_time,tv_rec_time_land;
	
	private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener=new OptionsPickerView.OnOptionsSelectListener() {

		@Override
		public void onOptionsSelect(int options1, int option2, int options3) {
				switch (mType) {
				case 0:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						// Key and value both go in double quotes, so options1=0 sends the value
						// "2".
						mRemoteCam.setSetting("\"video_resolution\"", "\""+CAMVRESCMD_9972[options1]+"\"");
						camCmd=CAMVRESCMD_9972[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"video_resolution\"", "\""+CAMVRESCMD_9965[options1]+"\"");
						camCmd=CAMVRESCMD_9965[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// nothing is sent for Ghost S here
					}

					// This camMode check runs after the model check, whatever the model, so camCmd
					// set here replaces the value from the model branch above.
					if(camMode == 1){
							// The row length depends on options1 (4, 5 or 6 entries). For example,
							// options1=1, option2=0 sends "8" and stores camCmd=1, camCmd2=2.
							mRemoteCam.setSetting("\"video_res\"", "\""+CAMBVRESCMD_9960[options1][option2]+"\"");
							camCmd=CAMVRESCMD_9960[options1];
							camCmd2=CAMVRESFLCMD_9960[options1][option2];
					}else if (camMode == 3) {
						// Only the resolution is sent here. camCmd2 is stored but not sent.
						camCmd=CAMV4KRESCMD[options1];
						camCmd2=CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}else if (camMode == 12) {
						camCmd=CAMV4KRESCMD[options1];
						camCmd2=CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}else if (camMode == 13) {
						camCmd=CAMV4KRESCMD[options1];
						camCmd2=CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}else if (camMode == 14) {
						camCmd=CAMV4KRESCMD[options1];
						camCmd2=CAM4KVRATCMD[option2];
						setCamSetting(camCmd);
					}
					isItemSelect=true;
					break;
				case 1:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"photo_size\"", "\""+CAMPRESCMD[options1]+"\"");
						camCmd=CAMPRESCMD[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"photo_size\"", "\""+CAMPRESCMD[options1]+"\"");
						camCmd=CAMPRESCMD[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						mRemoteCam.setSetting("\"photo_size\"", "\""+CAMPRESCMD[options1]+"\"");
						camCmd=CAMPRESCMD[options1];
					}else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						mRemoteCam.setSetting("\"photo_size\"", "\""+CAMPRESCMD[options1]+"\"");
						camCmd=CAMPRESCMD[options1];
					}
					isItemSelect=true;
					break;
				case 2:
					
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// the camera takes one setting at a time, so they are sent 300 ms apart
						sendCMDTimes=0;
						// Ghost S takes its timelapse settings as separate sends 300 ms apart. The
						// run at count 0 sends resolution, count 1 sends interval, count 2 sends
						// nothing, and count 3 stops reposting, so four runs span about 900 ms.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// Drops any queued copy of this runnable so only one repost is
								// pending at a time.
								mHandler.removeCallbacks(this);
								if (sendCMDTimes==0) {
									mRemoteCam.setSetting("\"timelapse_resolution\"", "\""+CAMPRESCMD_TIMELAPSE[options1]+"\"");
								}else if (sendCMDTimes==1) {
									mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD_9960[option2]+"\"");
								}
								if (sendCMDTimes<=2) {
									mHandler.postDelayed(this, 300);
								}
								sendCMDTimes++;
							}
						});
						// camCmd and camCmd2 are recorded at once, before the delayed sends have
						// gone out.
						camCmd=CAMPRESCMD_TIMELAPSE[options1];
						camCmd2=TIMELAPSEINTERALCMD_9960[option2];
					}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K+")) {
						camCmd=TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}else if (mNewDeviceInfo.getModelName().equals("GHOST XL Pro")) {
						camCmd=TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
						camCmd=TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
						camCmd=TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}else if (mNewDeviceInfo.getModelName().equals("GHOST XL")) {
						camCmd=TIMELAPSEINTERALCMD_4K[options1];
						setCamSetting(camCmd);
					}

					isItemSelect=true;
					break;
				case 3:
				// Burst pickers 3 and 4 share one path.
				case 4:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						sendCMDTimes=0;
						// Same 300 ms chain for burst: resolution, then capture rate, then
						// duration. The fourth run (count 3) sends nothing and ends the chain.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.removeCallbacks(this);
								if (sendCMDTimes==0) {
									mRemoteCam.setSetting("\"burst_resolution\"", "\""+CAMPRESCMD_BURST[options1]+"\"");
								}else if (sendCMDTimes==1) {
									mRemoteCam.setSetting("\"burst_capture_rate\"", "\""+CAMBURSTCMD_9960_2[options1][option2]+"\"");
								}else if (sendCMDTimes==2) {
									// The three indices must fit CAMBURSTCMD_9960_3. For example,
									// options1=2, option2=1, options3=0 sends "0".
									mRemoteCam.setSetting("\"burst_duration\"", "\""+CAMBURSTCMD_9960_3[options1][option2][options3]+"\"");
								}
								if (sendCMDTimes<=2) {
									mHandler.postDelayed(this, 300);
								}
								sendCMDTimes++;
							}
						});
						camCmd=CAMPRESCMD_BURST[options1];
						camCmd2=CAMBURSTCMD_9960_2[options1][option2];
						camCmd3=CAMBURSTCMD_9960_3[options1][option2][options3];
						
					}
					isItemSelect=true;
					break;
				default:
					break;
				}
		}
	};
	
	
	

	private View.OnClickListener ivBtnRecordStopClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				if (isTimelapse) {
					// Here the model is taken from ssid, while the picker checks the model name.
					if (isNewGhostModel(ssid)) {
						mRemoteCam.stop4KPhoto();
						iv_recording.setEnabled(false);
						iv_recording_land.setEnabled(false);
						shootRecSound(2);
						isLapse=true;
					}else {
						mRemoteCam.stopPhoto();
						conShootStatusStart(false);
						shootRecSound(2);
					}

				}else {
						// Pending 261 messages are cleared before stopRecord.
						if (isNewGhostModel(ssid)) {
							iv_recording.setEnabled(false);
							iv_recording_land.setEnabled(false);
							mHandler.removeMessages(261);
							tv_rec_time_land.setText("");
							tv_rec_time.setVisibility(View.INVISIBLE);
							tv_rec_time_land.setVisibility(View.INVISIBLE);
							mHandler.removeMessages(261);
							mRemoteCam.stopRecord();
							isVideo=true;
						}else {
							onPreClick(v);
							stopUpdateTimelapseTimer();
							stopUpdateRecordStatus();
							mRemoteCam.stopRecord();
						}
				}
					
		
		}
	};
	
}
