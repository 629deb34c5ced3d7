package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.drift.driftlife.R;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.CloudRegInfo;
import com.foreamlib.util.ApiCompatible;
import com.foreamlib.util.StringUtil;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements
		View.OnClickListener, HandlerInWeakRef.HandleMessageListener,IChannelListener,VideoView.Zoomlistener {
	/**
	 * RESUME or PAUSE. The player callbacks read this before restarting the video.
	 */
	private enum ACTIVITY_STATE{RESUME,PAUSE};
	private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	private ImageView iv_standby_shot;
	private ImageView iv_start,iv_start_land;
	private Bitmap Screenshot;
	private MyHandler mHandler;
	private BossController mBoss;
	LoadingDialog	dialog_load;
	private boolean	bShowCamLoginFailWarnning;
	private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2(); 
	private int	mType;
	private VideoView mVideoView;
	private int camMode;
	
	private ViewGroup fl_blur_container;
	private ViewGroup rl_zoom_container;
	private ViewGroup ll_cam_status_container;
	private ViewGroup rl_videoview_container;
	private ViewGroup videoview_container;
	private boolean  bFreshCamSettingFirst = false;
	private TabIcsIndicator icsindicator;
	private TabIcsIndicator icsindicator_land;
	private ProgressDialog	mDialog;
	private int mBufferPercentage;
	protected ViewGroup mContentView;
	RemoteCam mRemoteCam;
	private View.OnClickListener IvBtnCapturePhotoClickListner =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onPreClick(v);
			// The checks run in this order, and the first one that matches stops the capture: card
			// full flag, full-card warning, then empty card.
			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (checkCardFull()) {
				showMemCardFullWarning();
				return;
			}
			if (checkCardEmpty()) {
				Toast.makeText(
						getActivity(),
						getString(R.string.sdcard_is_null),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// For new Ghost models the remote camera takes the photo and a preview frame is kept
			// if the stream is playing. startCapture below still runs for every model.
			if(isNewGhostModel(mNewDeviceInfo.getModelName())){
				mRemoteCam.takePhoto();
				rl_zoom_container.setVisibility(View.GONE);
				getFlash(mVideoView);
				if(isNewGhostModel(mNewDeviceInfo.getModelName())){
					iv_start.setEnabled(false);
					iv_start_land.setEnabled(false);
					if(mVideoView.isPlaying()){
					Screenshot=mVideoView.getScreenShot();
					}
				}
			}else{
				// Both branches disable the start buttons before capture.
				iv_start.setEnabled(false);
				iv_start_land.setEnabled(false);
			}
			mBoss.startCapture();	
			
		}
		
	};
	private boolean mIsUpdateRecordStatus = true;
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean succ, int total_space, Date time) {
		}
	};

	boolean isJumptoActivity = false;

	MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			// Playback is paused while buffering. BUFFERING_END resumes it, but only while the
			// activity is resumed.
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mp.pause();
				// the stream compression hint is shown only once
				if (PreferenceUtil.getBoolean(
						"FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT",
						false) == false) {
					Toast.makeText(getActivity(),
							R.string.wifi_direct_cam_stream_compress_hint,
							Toast.LENGTH_SHORT).show();
					PreferenceUtil.putBoolean(
							"FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT",
							true);
				}
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.e("WifiDirectHomeAllNewActivity","MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
				if(avtivity_state == ACTIVITY_STATE.RESUME){
				mVideoView.start();
				}
				break;
			}
			return true;
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.e("WifiDirectHomeAllNewActivity", "kc test: Vitamio come to onError");
			// X1 or Ghost S firmware at version 3000 or above, and any Compass or CompassB, always
			// retry through message 257 after 1 s, whatever the error code.
			if ((mNewDeviceInfo != null)&&(mNewDeviceInfo.getModelName()!=null)
					&&((((mNewDeviceInfo.getVersionInt()>=3000)&&
							(mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().contains("Ghost S")))
					)||(mNewDeviceInfo.getModelName().equals("Compass"))||(mNewDeviceInfo.getModelName().equals("CompassB")))) {
				mHandler.sendEmptyMessageDelayed(
						257,
						1000L);
			} else {
				// On other models, error -111 is ignored and nothing is retried.
				if (framework_err != -111) {
					if (framework_err != 1) {
						// Any error other than -111 and 1 retries through message 257 after 3 s.
						mHandler.sendEmptyMessageDelayed(
								257,
								3000L);
					} else {
						// Thread.sleep is static, so this pauses the thread delivering the
						// callback for 1 s before the RTSP reload. It does not pause the new
						// thread.
						try {
							Thread newthread = new Thread();
							newthread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						reLoadRTSP();
					}	
				}
			}

			return true;
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// The stream is refreshed on completion only for these module names.
			if (ApiCompatible.getModule().equals("Drift HD GHOST")||ApiCompatible.getModule().equals("Toshiba A10")||
					ApiCompatible.getModule().contains("Ghost S") || ApiCompatible.getModule().equals("X1")||
					ApiCompatible.getModule().equals("Compass")||ApiCompatible.getModule().equals("CompassB")||
					isNewGhostModel(ApiCompatible.getModule())) 
				refreshRTSPStream();
		}

	};
	int vh = 0;
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPrepared");
			initReloadTimer();

			if (mDialog != null) {
				mDialog.dismiss();
			}
			// vh starts at 0, so the first prepare always passes. After that, only a stream taller
			// than the last one handled gets past this point. The reload timer and the dismissed
			// dialog above still run on every prepare.
			if(vh>=arg0.getVideoHeight()){// avoid handling the same stream more than once
				return;
			}
			if(bFreshCamSettingFirst){
				mHandler.sendEmptyMessageDelayed(276, 1000);
			}
			vh = arg0.getVideoHeight();
			mBoss.setGenDate();
			ll_cam_status_container.setVisibility(View.VISIBLE);
			
			// space left above a 16:9 video of full screen width
			int topHeight = rl_videoview_container.getMeasuredHeight() - getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
			ll_cam_status_container.getLayoutParams().height = topHeight - 35;
			Log.e("WifiDirectHomeAllNewActivity",
					"kc test: ll_cam_status_container.getLayoutParams( ).height is "
							+ ll_cam_status_container.getLayoutParams().height
                    +"rl_videoview_container.getMeasuredHeight( )"+rl_videoview_container.getMeasuredHeight( )
					+"getWindowManager( ).getDefaultDisplay( )\n" +
                    "                    .getWidth( )"+getWindowManager( ).getDefaultDisplay( )
                    .getWidth( ));
			

			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// In portrait, the same numbers give 1500 - 893 + 32 = 639 for the video
				// container. In landscape its height is left as it was.
				videoview_container.getLayoutParams( ).height = rl_videoview_container.getMeasuredHeight( )- topHeight+32;
				
			}
			Log.e("WifiDirectHomeAllNewActivity",
					"kc test: videoview_container.getLayoutParams( ).height is "
							+ videoview_container.getLayoutParams().height);
			iv_standby_shot.setVisibility(View.VISIBLE);

		}
	};

	private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

		@Override
		public void onGetCameraRegisterInfo(boolean success, CloudRegInfo info) {
			if (success) {
				bShowCamLoginFailWarnning = false;
				if (info.getLast_errno() != 0 && bShowCamLoginFailWarnning) {
						bShowCamLoginFailWarnning = false;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								WifiDirectHomeAllNewActivity.this);
						builder.setTitle(R.string.info);

						switch (info.getLast_errno()) {
						case 1:
							builder.setMessage(R.string.wifi_no_ssid_found);
							break;
						case 2:
							builder.setMessage(R.string.wifi_wrong_password);
							break;
						case 3:
							builder.setMessage(R.string.wifi_connect_router_fail);
							break;
						case 4:
							builder.setMessage(R.string.login_unregister);
							break;
						case 5:
							builder.setMessage(R.string.login_unknow_fail);
							break;
						}

						builder.setNeutralButton(R.string.known, null);
						builder.setNegativeButton(R.string.dont_remind,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										mBoss.clearLastRegisterErrnoFlag(null);
									}
								});
						builder.show();
				} else {
					// camera not yet bound to a router
					if (StringUtil.isNon(info.getSsid())
						&&(!mNewDeviceInfo.getModelName().equals("X1"))&&(!mNewDeviceInfo.getModelName().equals("Compass"))
						&&(!mNewDeviceInfo.getModelName().equals("CompassB")))
						
					 {
						onClickGotoAutoLogin();
					}
				}
			}
		}

		private void onClickGotoAutoLogin() {
			boolean autoLogin = PreferenceUtil.getBoolean("autologin", false);
			boolean remindRegNextTime = PreferenceUtil.getBoolean(
					"RemindRegNextTime", true);
			// The prompt appears only if auto-login is on and RemindRegNextTime is still true.
			// RemindRegNextTime defaults to true when unset.
			if (autoLogin) {
				if (remindRegNextTime) {
					String hint =getString(R.string.new_camera_hint);
					final BottomConfirmDialog dialog = new BottomConfirmDialog(
							getActivity(), hint,mContentView);
					dialog.show();
					dialog.setCamName(NetworkUtil2
							.getCurrentWifiSSID(getActivity()));
					dialog.setCheckBoxVisiable(true);
					dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The checkbox state is written straight into RemindRegNextTime, so
							// its checked state decides whether the prompt can appear next time.
							PreferenceUtil.putBoolean("RemindRegNextTime",
									isChecked);
						}
					});
					dialog.setOnConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							gotoRegCam();
						}
					});
				}
			}

		}
	};
	private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {

			// mBufferPercentage counts updates and stops at 10. It does not track percent.
			if (mBufferPercentage < 10)mBufferPercentage++;
			// Playback starts once the player reports at least 3 percent buffered, unless the
			// activity is paused or the video is already playing.
			if (percent >= 3) {
				if(avtivity_state == ACTIVITY_STATE.PAUSE){
					return;
				}
				if(mVideoView.isPlaying()==false)
				{mVideoView.start();
				setMessageStr(View.GONE, R.string.no_comment);
				// For these modules the loading dialog is left open here.
				if (ApiCompatible.getModule().equals("Drift HD GHOST")||
						ApiCompatible.getModule().contains("Ghost S")|| ApiCompatible.getModule().equals("X1")||
						ApiCompatible.getModule().equals("Compass")||ApiCompatible.getModule().equals("CompassB")) 
				{}
				else{
					if (dialog_load != null) {
						dialog_load.close();
					}
				}
				}
			}
		}
	};
	private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {

		@Override
		public void onTabselected(int tabNo) {
			// Reselecting the current tab does nothing, not even the handler message at the end.
			if (mType == tabNo) {
				return;
			}

			// camMode decides which tab numbers call switchMode: 0 to 3 for modes 0 and 1, 0 to 2
			// for mode 2, 0 to 4 for modes 3 and 12, and 0 to 1 for modes 13 and 14. Other tabs
			// skip switchMode but still update mType and send 264 below. Only mode 0 also moves
			// both indicators.
			switch (camMode) {
			case 0:
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					icsindicator.setCurrentItem(tabNo);
					icsindicator_land.setCurrentItem(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					icsindicator.setCurrentItem(tabNo);
					icsindicator_land.setCurrentItem(tabNo);
					break;
				case 2:
					switchMode(tabNo);
					icsindicator.setCurrentItem(tabNo);
					icsindicator_land.setCurrentItem(tabNo);
					break;
				case 3:
					switchMode(tabNo);
					icsindicator.setCurrentItem(tabNo);
					icsindicator_land.setCurrentItem(tabNo);
					break;
				}
				break;
			case 2:
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				case 2:
					switchMode(tabNo);
					break;
				}
				break;
			case 1:
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				case 2:
					switchMode(tabNo);
					break;
				case 3:
					switchMode(tabNo);
					break;
				}
				break;
			case 3:
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				case 2:
					switchMode(tabNo);
					break;
				case 3:
					switchMode(tabNo);
					break;
				case 4:
					switchMode(tabNo);
					break;
				}
				break;
			case 12:
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				case 2:
					switchMode(tabNo);
					break;
				case 3:
					switchMode(tabNo);
					break;
				case 4:
					switchMode(tabNo);
					break;
				}
				break;
				
			case 13:
				
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				}
				break;
			case 14:
				
				switch (tabNo) {
				case 0:
					switchMode(tabNo);
					break;
				case 1:
					switchMode(tabNo);
					break;
				}
				break;
			}

			setBtnLS(tabNo);
			mType = tabNo;
			fl_blur_container.setVisibility(View.GONE);
			iv_standby_shot.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(264);
		}
	};

}
