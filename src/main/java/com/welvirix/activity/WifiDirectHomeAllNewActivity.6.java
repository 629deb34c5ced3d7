package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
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
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.List;

/**
 * Home screen for a camera reached over direct Wi-Fi. It shows the live preview, reacts to camera
 * command results through mMWReceiverAdapter, and runs delayed UI steps through the handler using
 * integer message codes.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private enum ACTIVITY_STATE{
    	RESUME,
    	PAUSE,
    }
	/**
	 * Starts as RESUME. Message 10000 reloads the stream only while this is not PAUSE.
	 */
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    /**
     * Command sent again through setCamSetting when onSetCameraSetting1 reports success and
     * isItemSelect is set.
     */
    private int camCmd;

    private VideoView mVideoView;
    private ProgressDialog mDialog;

    private BossController mBoss;
    private TabIcsIndicator icsindicator,icsindicator_land;
    /**
     * While true, a successful record start calls SwitchToOnLine instead of showing the recording
     * view, and message 7 will not reload the stream.
     */
    private boolean isTimelapse = false;
    private MyHandler mHandler;
    private boolean isItemSelect = false;
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    /**
     * Gates message 4, which resets the UI after a burst, and blocks the stream reload in message
     * 7 while true.
     */
    private boolean isBurstBack = true;

    /**
     * When false, onDealtResponse returns without scheduling a record status update.
     */
    private boolean mIsUpdateRecordStatus = true;

    private ImageView iv_start,iv_start_land,zoom_percent,zoom_all;
    private ViewGroup videoview_container;
    private Bitmap Screenshot;
    private ImageView zoom_all_land, zoom_percent_land;
    private ViewGroup fl_blur_container_land;

	LoadingDialog dialog_load;
    /**
     * Camera command results arrive here. Callbacks with empty bodies are received and ignored.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {
    	@Override
    	public void onGetCameraSetting(boolean isSuc, CameraSetting ret) {
    	}
        @Override		
        public void onSet_Cam_Settings(int para) {
        }
		@Override
        public void onResponseError(int errorCode) {
        }
		@Override
		public void onGetLatestFileChangeTime(int ret,String time){
		}
		@Override
		public void onGetCameraCapacity(boolean isSuc) {
		}
        @Override
        public void onGetCameraInfo(boolean isSuc, DeviceInfo ret) {
        }
        @Override
        public void onGetCameraStatus(boolean isSuc, CameraStatus ret,WifiInfoType wifitype) {
        }
        @Override
        public void onGetCameraStatusCloud(boolean isSuc, CameraStatus ret,WifiInfoType wifitype) {
        	// show the capture mode the camera reports
        	if (ret != null && ret.getCapture_mode() != 0) {
                if (ret.getCapture_mode() == 1) {
                    setIndicator(1);
                } else if (ret.getCapture_mode() == 2) {
                    // Mode 2 depends on the timelapse mode: 0 selects tab 2 and 1 selects tab 3,
                    // the same tab as mode 3. Any other value leaves the indicator as it was.
                    if (ret.getTimelapse_mode() == 0) {
                        setIndicator(2);
                    } else if (ret.getTimelapse_mode() == 1) {
                        setIndicator(3);
                    }
                } else if (ret.getCapture_mode() == 3) {
                    setIndicator(3);
                }
            }
        }
        @Override
		public void onStartCapture(boolean isSuc) {
			// Only success re-enables both start buttons and plays the shutter sound. A failure
			// leaves the buttons as they are.
			if (isSuc) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}

		}
        // Plays only when the notification stream volume is non-zero and the system click file
        // exists. Otherwise nothing is heard.
        public  void shootSound()

        {

               Context context=getApplicationContext();

               AudioManager meng = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);  

               int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

               if (volume != 0)

               {

                   android.media.MediaPlayer _shootMP = null;  

                  File music =new File("/system/media/audio/ui/camera_click.ogg");

                   if(music.exists())

                   {

                         _shootMP =android.media.MediaPlayer.create(context, Uri.parse("/system/media/audio/ui/camera_click.ogg"));

                         _shootMP.setVolume(1.0f, 1.0f);

                   }

                   // The player stays null when the file is missing, and MediaPlayer.create
                   // returns null if it cannot prepare.
                   if(null != _shootMP)

                   {

                      _shootMP.start();

                   }

               }

    }
        @Override
    	public void onRebootCamera(int isSuc) {
    	}
        @Override
        public void onDealtResponse(boolean isOk) {
            if (!mIsUpdateRecordStatus) {
                return;
            }

            delayUpdateRecordStatus();
        }

        @Override
        public void onStartRecordVideo(int isSuc) {
            // Codes 1 and 2 both count as success. A successful start in timelapse goes online and
            // skips the recording view.
            if ((isSuc == 1 || isSuc == 2) && (isTimelapse)) {
                SwitchToOnLine();
            } else {
                // Every non-timelapse outcome clears the flag and queues message 260 on mHandler
                // after 2000 ms, whether it succeeded or failed.
                isTimelapse = false;
                mHandler.sendEmptyMessageDelayed(260, 2000);
                if (isSuc == 1 || isSuc == 2) {
                    // Code 2 always pauses the preview. Code 1 keeps it running for the listed
                    // models and pauses it for all others.
                    if (isSuc == 2) {
                        pauseRTSPStream();
                    } else {
                        if (ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().contains("Ghost S") || ApiCompatible.getModule().equals("X1") || ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB")) {
                        } else {
                            pauseRTSPStream();
                        }
                    }
                    // The EGO model closes this screen instead of switching to the recording view.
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
        public void onStopRecordVideo(boolean isSuc) {
            if (isSuc) {
            	stopUpdateTimelapseTimer();
                // Toshiba A10 restarts the preview through message 257 after 3000 ms. Other models
                // restart it at once, but only if it is not already playing.
                if (ApiCompatible.getModule().equals("Toshiba A10")) {
                    mHandler.sendEmptyMessageDelayed(257, 3000);
                } else {
                    if (!mVideoView.isPlaying()) {
                        startRTSPStream();
                    }
                }
            }
        }

        @Override
        public void onSetPreviewMode(boolean isSuc, int curMode) {
            if (icsindicator != null|| icsindicator_land != null) {
            	icsindicator.setScollstate(false);
            }
            icsindicator_land.setScollstate(false);
        }

        @Override
        public void onEnableDLNA(boolean isSuc, int option) {
        }

        @Override
        public void onSetDZoom(boolean isSuc, int setting) {
        }

        @Override
        public void onGetRecordStatus(boolean isSuc, RecordStatus2 ret) {
        }

        @Override
        public void onGetLatestMedia(boolean isSuc, int retCode, LatestMedia ret) {
        }

        @Override
        public void onGetPhotoSetting(boolean isSuc, PhotoSetting ret) {
        }

        @Override
        public void onGetVideoSetting(boolean isSuc, VideoSetting ret) {
        }

        @Override
        public void onGetBurstSetting(boolean isSuc, BurstSetting ret) {
        }

        @Override
        public void onGetTimeLapseSetting(boolean isSuc, TimelapseSetting ret) {
        }

        @Override
        public void onGetStreamSetting(int uRet, StreamConfig ret) {
        }

        @Override
        public void onSetCameraSetting1(boolean isSuc) {
            // The progress dialog is dismissed first, whatever the result.
            mDialog.dismiss();
            if (icsindicator != null || icsindicator_land != null) {
                icsindicator.setScollstate(false);
            }
            icsindicator_land.setScollstate(false);
            // The pending command is re-sent only if both the call succeeded and a user selection
            // set isItemSelect.
            if (isSuc && isItemSelect) {
                setCamSetting(camCmd);
            }
        }

        @Override
        public void onSetGenBeep(int para, int retCode) {
        }

        @Override
        public void onSetGenCameraOff(int para, int retCode) {
        }

        @Override
        public void onSetGenDate(int retCode) {
        }

        @Override
        public void onSetGenLEDIndicator(int para, int retCode) {
        }

        @Override
        public void onSetGenMicSen(int para, int retCode) {
        }

        @Override
        public void onSetGenRotaingLens(int para, int retCode) {
        }

        @Override
        public void onSetPhotoAEMeter(int para, int retCode) {
        }

        @Override
        public void onSetPhotoConShooting(int para, int retCode) {
        }

        @Override
        public void onSetPhotoContrast(int para, int retCode) {
        }

        @Override
        public void onSetPhotoRes(boolean isSuc, int retCode) {
        }

        @Override
        public void onSetPhotoSelftimer(int para, int retCode) {
        }

        @Override
        public void onSetPhotoWhiteBalance(int para, int retCode) {
        }

        @Override
        public void onSetVideFramerate(int para, int retCode) {
        }

        @Override
        public void onSetVideoAntiFlicker(int para, int retCode) {
        }

        @Override
        public void onSetVideoFOV(int para, int retCode) {
        }

        @Override
        public void onSetVideoRes(boolean isSuc, int retCode) {
        }

        @Override
        public void onStopConShoot(boolean isSuc) {
        }

        @Override
        public void onSetApSSID(boolean isSuc) {
        }

        @Override
        public void onSetCameraRegisterInfo(boolean isSuc) {
        }

        @Override
        public void onSetConShootMode(boolean isSuc, int conShootMode) {
        }

        @Override
        public void onSetStreamBitRate(boolean isSuc, int retCode) {
        }

        @Override
        public void onSetStreamEncodeConfig(boolean isSuc) {
        }

        @Override
        public void onSetStreamGop(boolean isSuc, int retCode) {
        }

        @Override
        public void onSetStreamMode(boolean isSuc, int retCode) {
        }

        @Override
        public void onSetStreamRes(int para, int retCode) {
        }

        @Override
        public void onDelMediaFile(int retCode) {
        }

        @Override
        public void onDeleteFile(boolean isSuc) {
        }

        @Override
        public void onStartConShoot(boolean isSuc) {
        }

        @Override
        public void onStopFwDownload(int retCode) {
        }

        @Override
        public void onStartFwDownload(int retCode) {
        }

        @Override
        public void onResetStream(boolean isSuc) {
        }

		@Override
		public void onResetTsBuffer(int rvalue) {
		}

		@Override
		public void onDelMultiMediaFiles(int rvalue) {
		}

        @Override
        public void onListFile(int retCode, List<CamFile> files) {
        }

        @Override
        public void onRestoreCameraDefaultSetting(int retCode) {
        }
    };

    /**
     * Title bar actions: index 0 opens the switch-to-cloud dialog and index 2 opens camera
     * settings. Other indices do nothing.
     */
    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int index) {

            switch (index) {
                case 0:
					WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
							getActivity(), 2);
					if (mNewDeviceInfo != null) {
						// Compass, X1 and CompassB get no switch button. If mNewDeviceInfo were
						// null, the button would keep its default visibility.
						if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("X1")||
								mNewDeviceInfo.getModelName().equals("CompassB")) {
							dialog.setSwitchBtnVis(View.GONE);
						} else {
							dialog.setSwitchBtnVis(View.VISIBLE);
						}
					}
					dialog.setData(R.drawable.p_icon_warning, getResources()
							.getString(R.string.no_comment), -1, -1,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (which == R.id.tv_comfirm_btn) {
										// Auto restart is enabled before reconnecting, both on
										// confirm and after switchWifiMode.
										setAutoRestartIfDisconnect(true);
										ActivityUtil.connectAppositeWifi(
												WifiDirectHomeAllNewActivity.this,
												NetworkUtil2
														.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
										com.welvirix.dialog.WelvirixLoadingDialog fdialog = new com.welvirix.dialog.WelvirixLoadingDialog(
												getActivity(), R.string.loading);
										fdialog.show();
									} else if (which == R.id.tv_switch_button) {
										mBoss.switchWifiMode(1,
												new BossListener.OnSwitchWifiModeListener() {
													@Override
													public void onSwitchWifiMode(
															boolean isSuc) {
														// Runs whatever isSuc reports.
														setAutoRestartIfDisconnect(true);
														ActivityUtil.connectAppositeWifi(
																WifiDirectHomeAllNewActivity.this,
																NetworkUtil2
																		.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this));
													}
												});
									}
								}
							});
					dialog.show();
					break;

				case 2:
					// The preview is stopped before leaving for settings. The device info travels
					// under the EXTRA_DIRECTCAM_INFO_OBJECT key.
					stopRTSPStream();
					Intent intent = new Intent(getActivity(),
							WifiDirectCamSettingNewActivity.class);
					intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT",
							mNewDeviceInfo);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_in_right,
							R.anim.trans_out_left);
					break;
            }
        }

    };

    boolean isShow = false;
    /**
     * Bound to the looper of the thread that constructs the activity. The codes below are only
     * meaningful within this class.
     */
    public Handler handler=new Handler(){
	  	  
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                	// burst finished: hide the preview and reset the record UI
                	if (isBurstBack) {
                		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is portrait,
                		// so only the container for the current layout is hidden.
                		if (getActivity().getResources().getConfiguration().orientation==2) {
                    		fl_blur_container_land.setVisibility(View.GONE);
                    	}else {
                    		videoview_container.setVisibility(View.GONE);
                    	}
                		setRecordUI(0);
                		iv_start.setEnabled(true);
                        iv_start_land.setEnabled(true);
                	}
                	break;
				case 5:
					if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						conShootStatusStart(false);
						if (getActivity().getResources().getConfiguration().orientation==2) {
                    		fl_blur_container_land.setVisibility(View.GONE);
                    	}else {
                    		videoview_container.setVisibility(View.GONE);
                    	}
                    	iv_start.setEnabled(true);
                        iv_start_land.setEnabled(true);
                        showAnim(Screenshot);
					} else {
						mNewDeviceInfo.getModelName().contains("Ghost S");
					}
					break;
				case 7:
					// Reloads only when the preview has stopped and neither a timelapse nor a
					// burst flag is set.
					if (!mVideoView.isPlaying() && !isTimelapse && !isBurstBack) {
						mVideoView.stopPlayback();
						Log.e("CmdChannel", "play is false");
						reLoadRTSP();
					}
					break;
                case 8:
                	// lay out the zoom level indicator for the current orientation
                	if (WifiDirectHomeAllNewActivity.this.getActivity()
							.getResources().getConfiguration().orientation == 1) {
						 para_zoom_percent = zoom_percent
								.getLayoutParams();
						// Integer division runs first. For example, 503/5 gives 100, so zoom_times
						// 3 gives 300 and the remainder is dropped. With zoom_times 0 the bar has
						// zero size.
						para_zoom_percent.width = width_zoom_percent/5* zoom_times;
						para_zoom_percent.height = Height_zoom_all;
						 zoom_percent.setLayoutParams(para_zoom_percent);
						
						 mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
						mlp_zoom_percent.leftMargin =getLeft();

						zoom_percent.setLayoutParams(mlp_zoom_percent);
					} else {
						 para_zoom_percent = zoom_percent_land
								.getLayoutParams();
						para_zoom_percent.width = width_zoom_all_land ;
						// Landscape grows the bar vertically with the same fifths arithmetic, and
						// its top margin moves with zoom_times.
						para_zoom_percent.height = height_zoom_percent/5* zoom_times;
						
						Log.e("WifiDirectHomeAllNewActivity", "para_zoom_percent.height:"+para_zoom_percent.height);
						zoom_percent_land.setLayoutParams(para_zoom_percent);

						 mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent_land
								.getLayoutParams();
						mlp_zoom_percent.topMargin = getTop()+getaddress_land(zoom_times);

						zoom_percent_land.setLayoutParams(mlp_zoom_percent);
					}
					// The zoom bars in both orientations are hidden 2000 ms after each update by
					// message 9.
					handler.sendEmptyMessageDelayed(9, 2000); 
					isDelay = true;
					break;

				case 9:
					zoom_all.setVisibility(View.INVISIBLE);
					zoom_percent.setVisibility(View.INVISIBLE);
					zoom_all_land.setVisibility(View.INVISIBLE);
					zoom_percent_land.setVisibility(View.INVISIBLE);
					break;

				case 10:
					// A finishing activity does not try to reload the stream.
					if (isFinishing()) {
						break;
					}
					if (!mVideoView.isPlaying()) {
						Log.e("CmdChannel", "play is false_other");
						reLoadRTSP();
					}					
					break;
				case 11:
					startRTSPStream();
					break;
		        case 10000:
		        	if (avtivity_state != ACTIVITY_STATE.PAUSE && !mVideoView.isPlaying()) {
		        		// The stream is stopped before reloading so the reload starts from a
		        		// stopped player.
		        		stopRTSPStream();
		        		reLoadRTSP();
		        	}
		            break;
				case 100000:
					// keep polling until the stream plays, then close the loading dialog
		            if(!mVideoView.isPlaying()){
						// Uses a fresh Message each round and repeats every 2000 ms with no retry
						// limit. dialog_load must be set by the time playback starts.
						Message msg_sg = new Message();
		            	msg_sg.what=100000;
						handler.sendMessageDelayed(msg_sg, 2000);
		            }else{
		            	dialog_load.close();
		            }
					break;
				default:
					break;
				}
			
			
			super.handleMessage(msg);
        }
    };
	boolean isDelay = false;
	int Height_zoom_all;
	int width_zoom_percent;
	int height_zoom_percent;
	int width_zoom_all_land;
	ViewGroup.MarginLayoutParams mlp_zoom_percent;
	ViewGroup.LayoutParams para_zoom_percent;
	/**
	 * Starts at 0, which gives zero-sized zoom bars until it is set.
	 */
	int zoom_times = 0;

}
