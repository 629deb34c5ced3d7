package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.util.ApiCompatible;
import com.foreamlib.util.StringUtil;
import io.vov.vitamio.widget.VideoView;

public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener{

    private enum ACTIVITY_STATE {RESUME, PAUSE}
	protected ViewGroup mContentView;
	private BossController mBoss;
	private DeviceInfo mCurCam;
	private boolean isTimelapse = false;//是否定时拍摄，定时拍摄摄像机停止工作时是否拍摄
	private boolean isBack = true;
	private boolean bFirstInit = false;
    private boolean bFirstLoading;//首次加载提示语"加载中"
    private boolean bShowCamLoginFailWarnning;//是否显示摄像机连接不上的提示信息警告框
	private int camMode;// 机器模式
	private boolean isLandscapeMode = false;//横竖屏切换
    private ACTIVITY_STATE  avtivity_state = ACTIVITY_STATE.RESUME;
	private ViewGroup videoview_container;
	private VideoView mVideoView;
	private ViewGroup fl_blur_container_land;
	private ViewGroup tabicsindicator_land;
	private ImageView zoom_all,zoom_all_land,zoom_percent,zoom_percent_land;
	private ImageView iv_switch_mode;
	private ImageView iv_start,iv_start_land;
	private ImageView iv_recording,iv_recording_land;
	private ViewGroup ll_cam_status_container,ll_cam_status_container_land;
	private ViewGroup rl_cam_video_fun_land;
	private TempImageView iv_cam_file;
	private TextView tv_cam_setting,tv_rec_time,tv_rec_time_land;
	private ViewGroup rl_cam_setting;
    private ProgressDialog mDialog;
	private TabIcsIndicator icsindicator,icsindicator_land;
	private ViewGroup rl_control;
	private ViewGroup fl_fun_container;
	private ViewGroup fl_blur_container;
	private ViewGroup fl_low_light_container;
	private ViewGroup fl_bur_container_setting;
	private ViewGroup rl_title_container;
	private ImageView iv_back;
	private ImageView iv_setting;
	private ViewGroup ll_stream;
	private ImageView iv_standby_shot;//待机状态需要显示的图片
	private TextView tv_message_str,tv_message_land;
	private ImageView iv_battery_status,iv_battery_status_land;//电池状态
	private TextView tv_cam_space,tv_cam_space_land;//存储空间
	private Bitmap Screenshot;
	private TextView TipString;
    private ViewGroup rl_videoview_container;
	//time-lapse
	private TextView tv_time_lapse_video,tv_time_lapse_photo;
	private TextView tv_time_lapse_video_land,tv_time_lapse_photo_land;
	private ViewGroup rl_zoom_container,rl_zoom_container_land;
	int width_zoom_percent;
	int height_zoom_percent;
	int width_zoom_all;
	int Height_zoom_all;
	int width_zoom_all_land;
	int Height_zoom_all_land;
	String ssid;
	boolean isSwitchmodeFirst;
	private MyHandler mHandler;
	
	int i_tag;
	
	 /**
     * 处置操作过程中ProgressDialog出现时的cancel监听器
     */
    private android.content.DialogInterface.OnCancelListener dialogCancelListener = new android.content.DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };
	
    @Override    
    protected void onCreate(Bundle arg0) {
        // The no-title window feature has to be requested before super.onCreate and
        // setContentView, because Android rejects it once content has been added. This only runs
        // when the activity is created already in landscape.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        }
        super.onCreate(arg0);
        bFirstInit = true;
        bFirstLoading = true;
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home_new, null);
        setContentView(mContentView);
		// Stays -1 when the launching intent carries no "Tag_" extra.
		i_tag = getIntent().getIntExtra("Tag_", -1);
        mHandler = new MyHandler(this);
        // Read once here and used by the model checks below. The callback further down reads its
        // own local copy.
        ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this);
        //初始化控件
        icsindicator = (TabIcsIndicator)this.findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator)this.findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);

        // The controller must exist before getCameraInfo is called. The dialog cancel listener
        // also dereferences it.
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        //获取机器版本等信息
		mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

			@Override
			public void onGetCameraInfo(boolean bsuccess, DeviceInfo device) {
		        // The device is stored and streaming is started even when bsuccess is false. Only
		        // the block below depends on success.
		        mCurCam = device;
                startRTSPStream();
                String ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this);
                ApiCompatible.setMoudleInfo(device.getModelName(),device.getVersion());
                if(ssid != null)
                {
                    ssid.replace("\"","");
                }
                if(bsuccess)
                {
                    if(!StringUtil.isNon(device.getBattery()))
                    {
                        if(device.getVersionInt() >= 2000)
                        {
                            int bat = Integer.valueOf(device.getBattery());
                        }
                        else
                        {
                            // Scales the reading so that 5 gives 100 (for example, 3*100/5 = 60).
                            // Integer arithmetic truncates, so there are no fractions.
                            int bat = Integer.valueOf(device.getBattery())*100/5;
                        }
                    }
                    enableViews(true);
                    //关闭DLNA功能
                    if(!PreferenceUtil.getBoolean(PreferenceUtil.HasDisableDlna(device.getSerialNumber()), false))
                    {
                        mBoss.enableDLNA(0);
                        PreferenceUtil.putBoolean(PreferenceUtil.HasDisableDlna(device.getSerialNumber()), true);
                    }
                }
			}
			
		});
		initWidget();
        new BTTask().execute();
        initDialog();
        bShowCamLoginFailWarnning = true;
        // Because contains already matched, the ssid is at least two characters long. So
        // substring(0, 2) cannot throw, and the test amounts to "starts with X1".
        if(ssid.contains("X1") && ssid.substring(0, 2).equals("X1")){
        	camMode = 2;
        	tv_time_lapse_video.setVisibility(View.GONE);
            // Portrait and landscape indicators must get the same tab list in the same order. The
            // landscape branch copies the portrait position index across with setCurrentItem.
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});
        }
        else if(ssid.contains("Ghost")){
        	camMode = 1;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo });
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_burst_take_photo });
        }
        else if(ssid.contains("Stealth")){
        	camMode =3;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        }
        else if(ssid.contains("GHOST 4K")){
        	camMode =3;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        }
        else if(ssid.contains("GHOST X")){
        	camMode =12;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
        }
        else if(ssid.contains("X3")){
        	camMode =12;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo});
            
        }
        else if(ssid.contains("X5")){
        	camMode =12;
            icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo});
            
        }
        else {
            camMode = 0;
        	icsindicator.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video});
            icsindicator_land.setTabText(new int[] { R.string.mode_shoot_internal_video,
                    R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo,
                    R.string.mode_shoot_internal_time_lapse_video});
        }
        // Controls start disabled while the "loading" message shows. This keeps taps from sending
        // commands before the camera answers.
        setMessageStr(0, R.string.loading);
	    setEble(false);
	    iv_standby_shot.setVisibility(View.VISIBLE);
	    avtivity_state = ACTIVITY_STATE.RESUME;
        Log.e("state", ""+mVideoView.getState());
	    // MyHandler delivers message 275 back to this activity's handleMessage after one second.
	    mHandler.sendEmptyMessageDelayed(275, 1000);
	    isSwitchmodeFirst = false;
		getZoompercentWidth(zoom_percent);
		zoom_times=0;
        //切换至横屏
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            isLandscapeMode = true;
            mVideoView.setLayoutFullScreen(true);
            // The portrait tab position is taken before the landscape views are switched on, then
            // restored at setCurrentItem(k) so the selected mode survives rotation.
            int k = icsindicator.getmCurPosition();
            WindowManager.LayoutParams lp =getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.width = getRealWidth(getActivity());
            layoutParams.height = getRealHeight(getActivity());
            // 1 is View.SYSTEM_UI_FLAG_LOW_PROFILE, which dims the system bars while the video
            // fills the screen.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(1);
            mVideoView.setLayoutParams(layoutParams);
            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            int b = icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);
            // Mirrors the portrait record state onto the landscape buttons. While recording, the
            // mode tabs are hidden so the mode cannot change mid-recording.
            if(iv_start.getVisibility() == View.VISIBLE){
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
             }
            else  if(iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE); 
                iv_recording_land.setEnabled(true);
                icsindicator_land.setVisibility(View.GONE);
            }
            // Only the time-lapse and burst overlay texts are carried into the landscape overlay.
            // They are matched by comparing the displayed text with the resource strings.
            if( videoview_container.getVisibility() == View.VISIBLE){
                fl_blur_container_land.setVisibility(View.VISIBLE);
                if(getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())){
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                }
                else if(getResources().getString(R.string.bursting).equals(TipString.getText().toString())){
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
            // Hidden only after its visibility has been checked above. Reordering these lines
            // would lose the overlay.
            videoview_container.setVisibility(View.GONE);
            getZoompercentWidth(zoom_percent_land);
            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(k);
            setV(View.GONE); 
            }
    }
    
   
    /**
     * 初始化Dialog
     */
    private void initDialog() {
    	 //消息提示框初始化
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }
    
    /**
     * An empty listener still makes the view clickable, so the overlay consumes taps instead of
     * passing them to the controls underneath.
     */
    private View.OnClickListener nullLS = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            
        }
        
    };


    /**
     * 初始化页面UI
     */
    private void initWidget() {
    	icsindicator.setVisibility(View.VISIBLE);
    	rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(this);
        ll_stream = (ViewGroup) mContentView.findViewById(R.id.ll_stream);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);
        ll_cam_status_container.setVisibility(View.GONE);
        ll_cam_status_container_land = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container_land);
        rl_zoom_container = (ViewGroup) findViewById(R.id.zoom_container);
        rl_zoom_container_land = (ViewGroup) findViewById(R.id.zoom_container_land);
        rl_zoom_container_land.setVisibility(View.INVISIBLE);
        fl_blur_container_land = (ViewGroup) findViewById(R.id.fl_blur_container_land);
        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
        TipString = (TextView) findViewById(R.id.mode_message_str);
        videoview_container = (ViewGroup) findViewById(R.id.mode_blur_container);
        tv_time_lapse_video = (TextView)findViewById(R.id.tv_time_lapse_video);
        tv_time_lapse_photo = (TextView)findViewById(R.id.tv_time_lapse_photo);
        tv_time_lapse_video_land = (TextView)findViewById(R.id.tv_time_lapse_video_land);
        tv_time_lapse_photo_land = (TextView)findViewById(R.id.tv_time_lapse_photo_land);
        iv_standby_shot = (ImageView)findViewById(R.id.iv_standby_shot);
        rl_videoview_container = (ViewGroup)findViewById(R.id.rl_videoview_container);
        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        iv_battery_status_land = (ImageView) findViewById(R.id.iv_battery_status_land);
        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        tv_cam_space_land = (TextView) findViewById(R.id.tv_cam_space_land);
        tv_message_land = (TextView) findViewById(R.id.tv_message_land);
        fl_fun_container = (ViewGroup)mContentView.findViewById(R.id.fl_fun_container);
        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);
        tv_message_str = (TextView) findViewById(R.id.tv_message_str);
        fl_bur_container_setting = (ViewGroup)mContentView.findViewById(R.id.fl_blur_container_setting);
        rl_control = (ViewGroup)mContentView.findViewById(R.id.rl_control);
        tabicsindicator_land = (ViewGroup)mContentView.findViewById(R.id.tabicsindicator_land);
        
        zoom_all = (ImageView)findViewById(R.id.zoom_all);
        zoom_all_land = (ImageView)findViewById(R.id.zoom_all_land);
        zoom_percent = (ImageView)findViewById(R.id.zoom_percent);
        zoom_percent_land = (ImageView)findViewById(R.id.zoom_percent_land);
        // Sizes are 0 until the first layout pass. Each listener removes itself after the first
        // callback, so the sizes are captured once. Until then the zoom offset getters work with
        // zeros.
        ViewTreeObserver vto =  zoom_all.getViewTreeObserver();
        ViewTreeObserver vto_land =  zoom_all_land.getViewTreeObserver();
        vto_land.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                zoom_all_land.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width_zoom_all_land = zoom_all_land.getWidth();
                Height_zoom_all_land = zoom_all_land.getHeight();
            }
        });
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                zoom_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                width_zoom_all = zoom_all.getWidth();
                Height_zoom_all = zoom_all.getHeight();
            }
        });
        
        rl_cam_video_fun_land = (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun_land);
        zoom_all.setVisibility(View.INVISIBLE);
        // Makes the blur overlays swallow touches while they are shown.
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        NetworkUtil2.getCurrentWifiSSID(this);
        rl_cam_setting.setVisibility(View.GONE);
        iv_switch_mode = (ImageView) mContentView.findViewById(R.id.switch_mode_iv);
        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);
        iv_recording_land = (ImageView) mContentView.findViewById(R.id.iv_recording_land);
        iv_start_land = (ImageView) mContentView.findViewById(R.id.iv_start_land);
        iv_cam_file = (TempImageView) mContentView.findViewById(R.id.iv_cam_file_anim);
        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);
        tv_rec_time = (TextView)findViewById(R.id.tv_rec_time);
        tv_rec_time_land = (TextView) mContentView.findViewById(R.id.tv_rec_time_land);
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);
    }
    /**
     * With b false the portrait indicator loses its tab listener, so tab changes there are
     * ignored. The landscape indicator keeps TABLS in both branches.
     */
    public void setEble(boolean b)
    {
        iv_start.setEnabled(b);
        iv_start_land.setEnabled(b);
        iv_recording.setEnabled(b);
        iv_recording_land.setEnabled(b);
        icsindicator_land.setScollstate(b);
        if(b){
            icsindicator.setOnTabselectedListener(TABLS);
            icsindicator_land.setOnTabselectedListener(TABLS);
            icsindicator.setScollstate(false);
        }
        else{
           icsindicator.setOnTabselectedListener(null);
           icsindicator_land.setOnTabselectedListener(TABLS);
           icsindicator.setScollstate(true);
        }
        iv_cam_file.setEnabled(b);
        tv_cam_setting.setEnabled(b);
        iv_setting.setEnabled(b);
    }

    public int getLeft() {
        // Centers the percent marker horizontally inside the full zoom image. For example, 200 and
        // 80 give 60. Odd differences round toward zero.
        return (width_zoom_all - width_zoom_percent)/2;
    }

    public int getTop() {
        // Uses the landscape full-image height with the marker height. For example, 120 and 40
        // give 40.
        return (Height_zoom_all_land - height_zoom_percent)/2;
    }

	
	/**
	 * 定时拍照
	 */
	private void takeTimelapsePhoto(boolean isTimeLaps) {
		// The frame is grabbed before the shot starts, and only while the stream is playing.
		// Otherwise Screenshot keeps its previous value.
		if (mVideoView.isPlaying()) {// 拍照前截取当前画面
			Screenshot = mVideoView.getScreenShot();
		}
		isBack = true;
		isTimelapse = true;
		// The shutter sound plays only when the app is not in the background.
		if(!isbackgrand)
		{
			shootRecSound(1);
		}
		isWorking = false;
	    conShootStatusStart(true);
	    // The overlay is chosen by the current orientation, so only one of the portrait or
	    // landscape message views is shown.
	    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
	       fl_blur_container_land.setVisibility(View.VISIBLE);
	       tv_message_land.setText(R.string.timelapsing);
        }
        else{
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
	    rl_zoom_container.setVisibility(View.GONE);
	}



	/**
	 * Being a static nested class, it holds no implicit reference to the activity. Messages reach
	 * the activity only through the listener passed to HandlerInWeakRef.
	 */
	static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }

    }

	/**
	 * Runs initVideoView off the UI thread. The result is always true and nothing is done on
	 * completion.
	 */
	public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Void... arg0) {
        	// 初始化播放工具
        	initVideoView();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }

	/**
	 * Cleared when a time-lapse shot starts.
	 */
	boolean isWorking = true;//是否拍照完成
	boolean isbackgrand = false;
	int zoom_times=0;
	

}
