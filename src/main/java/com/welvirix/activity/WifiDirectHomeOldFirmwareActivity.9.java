package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.CameraActionManager;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.ThumbnailUtils;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.Timer;

/**
 * Home screen for Wi-Fi direct cameras running older firmware.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {

	private TabIcsIndicator icsindicator;
	
	private TabIcsIndicator icsindicator_land;
	
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener handleMessageListener) {
			super(handleMessageListener);
		}
	}

	
	private Bitmap Screenshot;
	private Timer timer;

	private TempImageView iv_cam_file;// 自定义缩略图，带动画效果
	
	private ImageView iv_standby_shot;// 拍照时候背景变黑

	private ViewGroup fl_blur_container;// 显示模糊了的背景图片

	private TextView TipString;
	

	private ViewGroup rl_control;

	private ImageView iv_start;// 未开始开始录像按钮

	private ImageView iv_recording;// 正在录像时显示的录像按钮

	private ViewGroup rl_title_container;

	
	private ViewGroup rl_zoom_container;
	
	/**
	 * The index into this array is the mode number used everywhere here: 0 video, 1 photo, 2
	 * time-lapse photo, 3 burst. The pager gets one page per entry.
	 */
	private final static int[] CONTENT = new int[] {
			R.string.mode_shoot_internal_video,
			R.string.mode_shoot_internal_photo,
			R.string.mode_shoot_internal_time_lapse_photo,
			R.string.mode_shoot_internal_burst_take_photo, };
	

	private int mBatValue = 0;

	private String SDString = "";

	private int mType = -1;

	String ssid;

	/**
	 * For request 274 with RESULT_OK, data must not be null, because it is read without a check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 274:
				isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS",
						false);
				if (!isSetting) {

					boolean isFormat = data.getBooleanExtra(
							"CAM_SETTING_RESULT_FORMAT", false);
				}

				break;
			}
		}
	}
	

	private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
	private DeviceStatus mDeviceStatus = new DeviceStatus();
	private boolean isSetting = false;



	private void freshIvPhotoRes() {
	}

	/**
	 * When getAdapter() is 1, the battery is not read and mBatValue keeps its last value.
	 */
	private void freshDeviceStatus(DeviceStatus deviceStatus) {
		SDString = deviceStatus.getAvailable();
		freshTvSD();
		System.out.println("deviceStatus.getAdapter()"+deviceStatus.getAdapter());
		if (deviceStatus.getAdapter() == 1) {
			freshIvBattery(true);
		} else {
			mBatValue = deviceStatus.getBattery();
			freshIvBattery(false);
		}

	}

	private void setMessageStr(int showRes, int messageRes) {
		fl_blur_container.setVisibility(showRes);
		iv_standby_shot.setVisibility(showRes);
	}

	/**
	 * Plays the start sound for type 1 and the stop sound for any other type. It plays only when
	 * notification volume is non-zero and the system sound file exists. If the player cannot be
	 * created, nothing is played.
	 */
	public void shootRecSound(int type) {
		Context context = WifiDirectHomeOldFirmwareActivity.this.getApplicationContext();
		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		if (volume != 0) {
			File file = null;
			String path = null;
			if (type == 1) {
				path = "/system/media/audio/ui/VideoRecord.ogg";
			} else {
				path = "/system/media/audio/ui/VideoStop.ogg";
			}
			file = new File(path);
			android.media.MediaPlayer mp = null;
			if (file.exists()) {
				mp = android.media.MediaPlayer.create(context, Uri.parse(file.toString()));
				if (mp != null) {
					mp.setVolume(1.0f, 1.0f);
				}
			}

			if (mp != null) {
				mp.start();
			}
		}

	}

	/**
	 * The screenshot is taken only on the first call and reused afterwards.
	 */
	public void getFlash(final View view) {
		if (null == Screenshot) {
			Screenshot = mVideoView.getScreenShot();
		}
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 0.6f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setRepeatMode(Animation.RESTART);
		view.startAnimation(alphaAnimation);

	}

	/**
	 * The frame is cut to 150x150 first, then drawCircleView01 scales it to 200x200.
	 */
	public void showAnim(Bitmap mBitmap) {
		// 创建出 Animation 对象
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.tempview_show);
		// 设置图片
		final Bitmap newBitmap = ThumbnailUtils.extractThumbnail(mBitmap, 150,
				150);
		final Bitmap bitmapWithMask01 = drawCircleView01(newBitmap);
		iv_cam_file.setImageBitmap(bitmapWithMask01);

		// 启动一个动画，对这个视图实例。
		iv_cam_file.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				iv_cam_file.setImageBitmap(bitmapWithMask01);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});

	}

	public void showSwitchmode(final View view) {// 设置视图消失
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.switch_mode);

		// 启动一个动画，对这个视图实例。
		view.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {
			}

		});

	}

	/**
	 * Returns a 200x200 image where a circle of radius 100 at the centre shows the scaled picture.
	 * ARGB_8888 keeps the area outside the circle transparent.
	 */
	public Bitmap drawCircleView01(Bitmap bitmap) {
		Bitmap scaleBitmapImg = Bitmap.createScaledBitmap(bitmap, 200, 200,
				true);

		int width = 200;
		// 创建一个bitmap
		Bitmap output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		// 创建一个以该bitmap为背景的canvas
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 画一个圆形
		paint.setShader(new BitmapShader(scaleBitmapImg, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		canvas.drawCircle(100, 100, 100, paint);
		return output;
	}


	/**
	 * Returns early when the type is unchanged, so settings refresh and the switch animation
	 * happen only on a real mode change. mType starts at -1, so the first call always goes
	 * through.
	 */
	private void setIndicator(int tmp_type) {
		if (mType == tmp_type) {
			return;
		} else {
			mType = tmp_type;
		}

		Log.e("WDHomeOldFirmActivity", "kc test: setIndicator freshCamSetting");
		freshCamSetting(mAllCurrentSettings);
		if (icsindicator!=null||icsindicator_land!=null) {
			icsindicator.setCurrentItem(tmp_type);
			icsindicator_land.setCurrentItem(tmp_type);

		}
		// The first mode set only marks isSwitchmodeFirst, so nothing animates at startup. Later
		// changes animate only when isDoAnim is false, which changeMode arranges.
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		}else {
			if(!isDoAnim){
				switchmodeAnim(tmp_type);
			}else{
				isDoAnim=true;
			}
		}
		// isVideoMode is set only here, from isNewGhostModel(ssid). The pinch zoom and zoom
		// controls return early while it is false.
		if (isNewGhostModel(ssid)) {// 新的ghost固件
			isVideoMode=true;
		} else {// 旧的ghost 固件
			isVideoMode=false;
		}
		

	}

	 private void SwitchToOnLine(){
		 setAutoRestartIfDisconnect(true);
		 ActivityUtil.connectAppositeWifi(this, NetworkUtil2.getCurrentWifiSSID(this));
		 new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
	 }
	

	/**
	 * 根据拍摄模式设置开始按钮的监听器
	 * 
	 * @param i
	 *            i=0: 视频，i=1：拍照，i=2：定时拍照，i=3：连拍
	 */
	private void setBtnLS(int i) {// 设置按钮的监听器
		// Burst mode (3) uses the same start listener as video mode.
		switch (i) {// 通过组件的状态来判断为拍照，视频，还是图片模式，然后设置监听
		case 0: // 初始为视频模式
			isWorking = true;
			iv_start.setOnClickListener(IvBtnRecordStartClickListener);
			iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
			break;
		case 1: // 拍照模式
			isWorking = true;
			iv_start.setOnClickListener(IvBtnCapturePhotoClickListner);
			iv_start_land.setOnClickListener(IvBtnCapturePhotoClickListner);
			break;
		case 2: // 订时拍照模式
			isWorking = true;
			iv_start.setOnClickListener(IvBtnConShootClickListener);
			iv_start_land.setOnClickListener(IvBtnConShootClickListener);
			break;
		case 3: // 连拍
			isWorking = true;
			iv_start.setOnClickListener(IvBtnRecordStartClickListener);
			iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
		break;
		}

	}

	/**
	 * RTSP is paused only for modules outside the listed ones. On EGO the activity finishes
	 * instead of entering recording, but the record UI is hidden in both cases.
	 */
	private void startREC() {
		if (!(ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible
				.getModule().contains("Ghost S")
				|| ApiCompatible.getModule().equals("X1")
				|| ApiCompatible.getModule().equals("Compass")
				|| ApiCompatible.getModule().equals("CompassB")
				|| isNewGhostModel(ApiCompatible
				.getModule())) ) {
			pauseRTSPStream();// 暂停RTSP,

		}
		if(ApiCompatible.getModule().equals("EGO")){
			finish();			
		}else{
			mDeviceStatus.setRec_status(1);	
			switchToRecordingVideo();
		}
		mIsUpdateRecordStatus = true;

		setRecordUI(View.GONE);
	
		

	}

	/**
	 * mDialog must already be created, because it is dismissed without a null check.
	 */
	private void stopREC() {
		mDialog.dismiss();
		delayUpdateRecordStatus();
		mDeviceStatus.setRec_status(0);
		stopUpdateTimelapseTimer();
		mIsUpdateRecordStatus = false;
		setRecordUI(View.VISIBLE);
		switchPreviewMode();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isbackgrandCome starts true and is cleared on every stop.
		isbackgrandCome = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	boolean isSwitchmodeFirst = false;// 首次设置模式后为true

	private enum ACTIVITY_STATE {
		RESUME, PAUSE;
	}

	boolean isDelay = false;
	boolean isWorking = true;
	boolean isDoAnim=true;

	boolean isVideoMode=false;
	

	boolean isbackgrandCome = true;

	/**
	 * Zoom level, kept between 0 and 5 by gesturesChangeListener.
	 */
	int zoom_times = 0;

	@Override
	public void gesturesChangeListener(float change) {
		if(!isVideoMode){
			return;
		}
		// A positive change zooms out and a negative one zooms in, one step per call. The zoom-in
		// message 8 carries the new level in obj. At either limit a toast is shown and message 9
		// is posted 2 s later.
		if (change > 0) {

			if (zoom_times > 0) {
				zoom_times--;
				getZoomCommend(zoom_times);
				Message msg = new Message();
				msg.what=8;
				handler.sendMessage(msg);
			} else {
				
				Message msg = new Message();
				msg.what=9;
				handler.sendMessageDelayed(msg,2000);
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.no_smaller), 0).show();
			}

		} else {
			if (zoom_times < 5) {
				
				zoom_times++;
				
				getZoomCommend(zoom_times);
				Message msg = new Message();
				msg.what=8;
				msg.obj=zoom_times;
				handler.sendMessage(msg);
			} else {
				
				Message msg = new Message();
				msg.what=9;
				handler.sendMessageDelayed(msg,2000);
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.no_bigger), 0).show();

			}
		}

	}
	

	@Override
	public void checkListener(boolean isvisiable) {
		
		if (!isvisiable) {
			return;
		}
		if (!isVideoMode) {
			return;
		}
		// Drops the message 9 still pending from a zoom limit before the zoom controls are shown
		// again.
		if(isDelay){
			handler.removeMessages(9);
			isDelay =false;
		}
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			zoom_all.setVisibility(View.VISIBLE);// 不管是哪一个模式的情况下（设置了高亮）开始都应该控制放大缩小键图片的显示。
			this.zoom_percent.setVisibility(View.VISIBLE);// 不管是哪一个模式的情况下（设置了高亮）开始都应该控制放大缩小键图片的显示。
		} else {
			rl_zoom_container_land.setVisibility(View.VISIBLE);
			zoom_all_land.setVisibility(View.VISIBLE);// 不管是哪一个模式的情况下（设置了高亮）开始都应该控制放大缩小键图片的显示。
			zoom_percent_land.setVisibility(View.VISIBLE);// 不管是哪一个模式的情况下（设置了高亮）开始都应该控制放大缩小键图片的显示。
		}
	}

	@Override
	public void modeZoomListener(float distance) {
		if (!isWorking) {
			return;
		}
		// A swipe must pass 200 in either direction to change mode. Negative moves to the previous
		// mode and positive to the next, always within 0..3. For example, mode 1 with distance
		// -250 goes to mode 0.
		if (distance < -200) {
			if (mType > 0 && mType <= 3) {
				int mTempType = mType - 1;
				changeMode(mTempType);
			}
		} else if (distance > 200) {
			if (mType >= 0 && mType < 3) {
				int mTempType = mType + 1;
				changeMode(mTempType);
			}
		}
	}

	/**
	 * isDoAnim must be cleared before setIndicator runs, or the mode-switch animation is skipped.
	 */
	public void changeMode(int tempType) {
		switchMode(tempType);
		isDoAnim=false;

		setIndicator(tempType);
	}




	int Height_zoom_all;

	private ImageView zoom_all;

	private ImageView zoom_percent;

	ViewGroup.LayoutParams para_zoom_percent;

	int height_zoom_percent;

	int width_zoom_percent;

	private ViewGroup tabicsindicator_land;

	private ImageView iv_start_land;

	private ViewGroup rl_cam_video_fun_land;

	private ImageView iv_recording_land;

	private ViewGroup videoview_container;

	private ViewGroup fl_blur_container_land;
	private TextView tv_message_land;

	private ImageView zoom_all_land;

	private ImageView zoom_percent_land;

	private ViewGroup rl_zoom_container_land;

	private ViewGroup ll_cam_status_container_land;

	private TextView tv_rec_time_land;

	int width_zoom_all_land;
	
	
	
	/**
	 * Maps a step 0..4 to a share of height_zoom_percent in fifths, dividing before multiplying. A
	 * height of 103 gives 103, 80, 60, 40, 20. Any other step gives 0.
	 */
	public int getaddress_land(int i){
		switch (i) {
		case 0:
			return height_zoom_percent;
		case 1:
			return height_zoom_percent/5*4;
			
		case 2:
			return height_zoom_percent/5*3;
			
		case 3:
			return height_zoom_percent/5*2;
			
		case 4:
			return height_zoom_percent/5;
			
		default:
			return 0;
		}
	}
	
	public void getZoomCommend(int number){
		
	}
	/**
	 * Measuring with UNSPECIFIED records the bar's natural size in height_zoom_percent and
	 * width_zoom_percent. The bar is then collapsed to 0 on one axis (width in portrait, height in
	 * landscape), given the zoom track's size on the other axis, and hidden.
	 */
	public void getZoompercentWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		height_zoom_percent = view.getMeasuredHeight();
		width_zoom_percent = view.getMeasuredWidth();

		para_zoom_percent = view.getLayoutParams();
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			para_zoom_percent.width = 0;
			para_zoom_percent.height = Height_zoom_all;
		}else{
			para_zoom_percent.height = 0;
			para_zoom_percent.width = width_zoom_all_land;
			Log.d("WDHomeOldFirmActivity", "横屏了："+width_zoom_all_land);
		}
		view.setLayoutParams(para_zoom_percent);
		view.setVisibility(View.INVISIBLE);
	}

	public void setV(int x) {
		rl_title_container.setVisibility(x);
		rl_control.setVisibility(x);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Entering landscape turns on fullscreen, sizes the video to the real screen size, and
		// makes the landscape controls match the portrait state: the start button if it was
		// showing, otherwise the recording button with the mode indicator hidden.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscapeMode = true;
			mVideoView.setLayoutFullScreen(true);
			// The portrait tab position is read before anything is switched and is applied to the
			// landscape indicator at the end, so the selected mode carries over.
			int getCurPosition = icsindicator.getmCurPosition();
			int screenWidth = getRealWidth(getActivity());
			int screenHeight = getRealHeight(getActivity());
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
			params1.width = screenWidth;
			params1.height = screenHeight;

			getActivity().getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE);
			mVideoView.setLayoutParams(params1);
			rl_zoom_container.setVisibility(View.GONE);
			
			rl_cam_video_fun_land.setVisibility(View.VISIBLE);
			
			icsindicator_land.setVisibility(View.VISIBLE);//初始化设置
			int getCurPosition1 = icsindicator_land.getmCurPosition();
			
			tabicsindicator_land.setVisibility(View.VISIBLE);
			
			icsindicator_land.setOnTabselectedListener(TABLS);// 选中监听
			if (iv_start.getVisibility()==View.VISIBLE) {
				iv_start_land.setVisibility(View.VISIBLE);
				iv_recording_land.setVisibility(View.INVISIBLE);
				icsindicator_land.setVisibility(View.VISIBLE);
			}else if (iv_recording.getVisibility()==View.VISIBLE) {
				iv_start_land.setVisibility(View.GONE);
				iv_recording_land.setVisibility(View.VISIBLE);
				iv_recording_land.setEnabled(true);
				icsindicator_land.setVisibility(View.GONE);
			}
			
			// Only the timelapsing and bursting texts are carried over, by comparing the shown
			// text with those strings. Any other message leaves the landscape text as it was.
			if (videoview_container.getVisibility()==View.VISIBLE) {
				fl_blur_container_land.setVisibility(View.VISIBLE);
				if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
					tv_message_land.setText(getResources().getString(R.string.timelapsing));
				}else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
					tv_message_land.setText(getResources().getString(R.string.bursting));
				}
			}
			videoview_container.setVisibility(View.GONE);
			
			getZoompercentWidth(zoom_percent_land);
			zoom_percent_land.setVisibility(View.VISIBLE);// 不管是哪一个模式的情况下（设置了高亮）开始都应该控制放大缩小键图片的显示。
			tv_rec_time_land.setVisibility(View.VISIBLE);
			ll_cam_status_container_land.setVisibility(View.VISIBLE);
			icsindicator_land.setCurrentItem(getCurPosition);
			setV(View.GONE);
		} else {
			isLandscapeMode = false;
			mVideoView.setLayoutFullScreen(false);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			int getHeight_video = videoview_container.getLayoutParams().height;// 视频view的高
			ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
			// Portrait video is 16:9 across the full display width. For example, a width of 1080
			// gives a height of 1080 * 9 / 16 = 607 after integer division.
			params1.height = getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
			params1.width = getWindowManager().getDefaultDisplay().getWidth();
			Log.e("WDHomeOldFirmActivity", "kc test: params1.width" +params1.width
		 			+"params1.height" +params1.height);
			mVideoView.setLayoutParams(params1);//videoview的高设置为h.否则为wrap content
			if (iv_start_land.getVisibility()==View.VISIBLE) {
				iv_start.setVisibility(View.VISIBLE);
				iv_recording.setVisibility(View.GONE);
				icsindicator.setVisibility(View.VISIBLE);
			}else if (iv_recording_land.getVisibility()==View.VISIBLE) {
				iv_start.setVisibility(View.GONE);
				iv_recording.setVisibility(View.VISIBLE);
				icsindicator.setVisibility(View.GONE);
			}
			setV(View.VISIBLE);
			if (fl_blur_container_land.getVisibility()==View.VISIBLE) {
				videoview_container.setVisibility(View.VISIBLE);
				if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
					TipString.setText(getResources().getString(R.string.timelapsing));
				}else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
					TipString.setText(getResources().getString(R.string.bursting));
				}
			}else{
				videoview_container.setVisibility(View.GONE);
			}
			fl_blur_container_land.setVisibility(View.GONE);
			rl_zoom_container.setVisibility(View.VISIBLE);
		 	Log.e("WDHomeOldFirmActivity", "icsindicator_land.getmCurPosition():" +icsindicator_land.getmCurPosition());
			// The portrait indicator takes the landscape position 100 ms later, after this method
			// and the super call have returned, not straight away.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
				}
			}, 100);
			
			tabicsindicator_land.setVisibility(View.INVISIBLE);
			icsindicator_land.setVisibility(View.GONE);
			getZoompercentWidth(zoom_percent);
			rl_cam_video_fun_land.setVisibility(View.GONE);
			rl_zoom_container_land.setVisibility(View.GONE);
			tv_rec_time_land.setVisibility(View.GONE);
			ll_cam_status_container_land.setVisibility(View.GONE);
		}
		 // The superclass is called only after all view changes for the new orientation are done.
		 super.onConfigurationChanged(newConfig);
	}
	/**
	 * On API 17 and above, the real metrics include the system bars. On API 14 to 16, getRawWidth
	 * is called by reflection, falling back to getMetrics. Below API 14 the result stays 0.
	 */
	public static int getRealWidth(Context context){  
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();  
		int screenWidth = 0;  
		if (Build.VERSION.SDK_INT >= 17){  
			DisplayMetrics metrics = new DisplayMetrics();  
			display.getRealMetrics(metrics);  
			screenWidth = metrics.widthPixels;  
		} else if (Build.VERSION.SDK_INT >= 14) {  
			try {  
				screenWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);  
			} catch (Exception e) {
				DisplayMetrics metrics = new DisplayMetrics();  
				display.getMetrics(metrics);  
				screenWidth = metrics.widthPixels;  
			}  
		}  
		return screenWidth;  
	}  
	/**
	 * Same version rules as getRealWidth, for height.
	 */
	public static int getRealHeight(Context context) {  
	    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	    Display display = windowManager.getDefaultDisplay();  
	    int screenHeight = 0;  
	    if (Build.VERSION.SDK_INT >= 17) {  
	    	DisplayMetrics metrics = new DisplayMetrics();  
	        display.getRealMetrics(metrics);  
	        screenHeight = metrics.heightPixels;  
	    } else if (Build.VERSION.SDK_INT >= 14) {  
	    	try {  
	    		screenHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);  
	    	} catch (Exception e) {
	    		DisplayMetrics metrics = new DisplayMetrics();
	    		display.getMetrics(metrics);
	    		screenHeight = metrics.heightPixels;
	    	}
	    }
	    return screenHeight;
	}  

	/**
	 * Clearing the field makes repeated calls do nothing.
	 */
	private void stopReloadTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}


	
	
	private boolean mIsUpdateRecordStatus = true;
	
	private ProgressDialog mDialog;

	CameraActionManager manager;

	private boolean isLandscapeMode=false;

	private VideoView mVideoView;

	private boolean isNewGhostModel(String ssid) {
		return false;
	}

	private void initTest() {
	}

	/**
	 * Runs initVideoView in the background. The result is not used.
	 */
	public class BTTask extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			initVideoView();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

	}

	class CamFunAdapter extends FragmentPagerAdapter {

		public CamFunAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentWifiCamVideoAndCapture.newInstance(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the title lookup inside CONTENT for any position.
			return getString(CONTENT[position % CONTENT.length]);
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

	}


}
