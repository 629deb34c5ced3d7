package com.welvirix.activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import io.vov.vitamio.widget.VideoView;

/**
 * New home page for the Wi-Fi camera,
 * with tabs to switch the shooting mode.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener,
        IChannelListener, VideoView.Zoomlistener {

    RemoteCam mRemoteCam;
    /**
     * Camera model, chosen from the Wi-Fi SSID
     */
    private int camMode;

    /**
     * Start shooting button
     */
    private ImageView iv_start;
    private ImageView iv_start_land;

    private TextView tv_time_lapse_video;
    private TextView tv_time_lapse_photo;

    private TextView tv_time_lapse_video_land;
    private TextView tv_time_lapse_photo_land;
    private boolean isTimelapse = false;
    /**
     * Stop shooting button
     */
    private ImageView iv_recording;

    private ImageView iv_recording_land;
    /**
     * Preview video view
     */
    private VideoView mVideoView;

    /**
     * Last preview frame, taken before shooting
     */
    private Bitmap Screenshot;

    /*
     * Recording time
     */
    private TextView tv_rec_time;

    /**
     * Recording time
     */
    private TextView tv_rec_time_land;

    private ImageView iv_standby_shot;

    private ViewGroup rl_videoview_container;

    private ImageView iv_battery_status;
    private ImageView iv_battery_status_land;

    private TextView tv_cam_space;
    private TextView tv_cam_space_land;
    private TextView tv_message_land;
    /**
     * Last status reported by the camera
     */
    private DeviceStatus mDeviceStatus = new DeviceStatus();

    private ImageView iv_switch_mode;

    private ViewGroup ll_cam_status_container;

    private ViewGroup ll_cam_status_container_land;
    /**
     * Change camera parameter
     */
    private ViewGroup rl_cam_setting;

    /**
     * Message shown over the preview
     */
    private TextView TipString;

    private ViewGroup rl_zoom_container;

    private ViewGroup rl_zoom_container_land;

    private ViewGroup fl_blur_container_land;
    private ViewGroup videoview_container;

    /**
     * Current Wi-Fi SSID
     */
    String ssid;

    int i_tag;

    private boolean isBack = true;

    private boolean isBurstBack = true;

    boolean isBurst = false;

    private ProgressDialog mDialog;

    private TextView tv_cam_setting;

    private TempImageView iv_cam_file;

    private TextView tv_message_str;

    private ViewGroup fl_blur_container;
    private ViewGroup fl_low_light_container;
    private ViewGroup fl_fun_container;

    private ViewGroup fl_bur_container_setting;

    private TabIcsIndicator icsindicator;

    private TabIcsIndicator icsindicator_land;


    private ViewGroup rl_control;

    private ViewGroup rl_title_container;

    private ViewGroup ll_stream;

    private ImageView iv_back;

    private ImageView iv_setting;

    private static enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    /**
     * current activity state
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    /**
     * Message handler held by weak reference
     */
    private MyHandler mHandler;

    private ImageView zoom_percent, zoom_percent_land;
    private ImageView zoom_all, zoom_all_land;

    private boolean bFirstInit = false;

    private boolean bFirstLoading = false;

    private BossController mBoss;

    private boolean bShowCamLoginFailWarnning;

    private boolean isLandscapeMode = false;

    private ViewGroup rl_cam_video_fun_land;
    private ViewGroup tabicsindicator_land;

    boolean isSwitchmodeFirst;

    boolean isWorking = true;

    protected ViewGroup mContentView;

    boolean isbackgrand = false;

    int zoom_times = 0;

    /**
     * Cancels all pending camera commands when the progress dialog is cancelled
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * Swallows clicks on the overlays
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before the content view is set, so fullscreen is
        // requested ahead of setContentView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        bFirstInit = true;
        bFirstLoading = true;

        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home_new, null);
        setContentView(mContentView);

        // Without a "Tag_" extra, i_tag is -1.
        i_tag = getIntent().getIntExtra("Tag_", -1);

        // The stored receiver instance is cleared before getInstance, and this activity is then
        // registered as its channel listener.
        RemoteCamReceiver.setmInstance(null);
        RemoteCamReceiver.getInstance().setChannelListenerr(this);

        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);

        ssid = NetworkUtil2.getCurrentWifiSSID(this);

        // The indicators must be found before initWidget, which calls icsindicator.setVisibility.
        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);
        // mBoss must exist before initDialog, because cancelling the dialog calls
        // mBoss.cancelAllCommand.
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        // initWidget must run before the model checks below, which hide the time-lapse labels it
        // looks up.
        initWidget();
        new BTTask().execute();
        initDialog();

        bShowCamLoginFailWarnning = true;

        // Short-circuit keeps the substring safe: contains("X1") guarantees at least two
        // characters before substring(0, 2) runs, so together they mean the SSID starts with X1.
        // The branches are tried in order and the first match wins, so an SSID containing both X3
        // and GHOST X takes the X3 branch. contains is case-sensitive, so "Ghost" does not match a
        // GHOST 4K or GHOST X SSID.
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {

            camMode = 2;
            tv_time_lapse_video.setVisibility(View.GONE);
            tv_time_lapse_video_land.setVisibility(View.GONE);
            // Portrait and landscape indicators always get the same tab list, so a tab position
            // means the same mode in both orientations.
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo});

        } else if (ssid.contains("Ghost")) {

            camMode = 1;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_burst_take_photo});


        } else if (ssid.contains("X3")) {
            camMode = 13;
            tv_time_lapse_video.setVisibility(View.GONE);
            tv_time_lapse_video_land.setVisibility(View.GONE);
            tv_time_lapse_photo.setVisibility(View.GONE);
            tv_time_lapse_photo_land.setVisibility(View.GONE);
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo});

        } else if (ssid.contains("X5")) {
            camMode = 14;
            tv_time_lapse_video.setVisibility(View.GONE);
            tv_time_lapse_video_land.setVisibility(View.GONE);
            tv_time_lapse_photo.setVisibility(View.GONE);
            tv_time_lapse_photo_land.setVisibility(View.GONE);
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo});

        } else if (ssid.contains("GHOST 4K")) {

            camMode = 3;

            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});

        } else if (ssid.contains("GHOST X")) {

            camMode = 12;

            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo, R.string.mode_Timelapse,
                    R.string.mode_shoot_internal_burst_take_photo});

        } else {
            /**
             * default mode
             */
            camMode = 0;
            icsindicator.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video});
            icsindicator_land.setTabText(new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
                    R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video});
        }

        // Shooting controls stay disabled while the camera is still loading.
        setMessageStr(0, R.string.loading);
        setEble(false);

        iv_standby_shot.setVisibility(View.VISIBLE);

        avtivity_state = ACTIVITY_STATE.RESUME;

        /**
         * start the session with the camera
         */
        mRemoteCam.startSession();

        Log.e("state", mVideoView.getState() + "");

        // Message 275 goes through mHandler one second after the session is started.
        mHandler.sendEmptyMessageDelayed(275, 1000);

        isSwitchmodeFirst = false;

        getZoompercentWidth(zoom_percent);

        zoom_times = 0;
        // landscape layout
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscapeMode = true;

            mVideoView.setLayoutFullScreen(true);

            // The portrait tab position is read before the landscape setup and applied at the end,
            // so the landscape tabs open on the same mode.
            int getmCurPosition = icsindicator.getmCurPosition();

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            android.view.ViewGroup.LayoutParams para = mVideoView.getLayoutParams();

            // The preview is sized to the real screen size so it covers the whole landscape
            // display.
            int width = getRealWidth(getActivity());

            int height = getRealHeight(getActivity());

            para.width = width;
            para.height = height;

            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

            mVideoView.setLayoutParams(para);

            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);

            icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);

            // Copies the portrait shutter state to the landscape buttons. While shooting, the
            // landscape tabs are hidden so the mode cannot be switched mid-shot.
            if (iv_start.getVisibility() == View.VISIBLE) {

                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {

                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                iv_recording_land.setEnabled(true);
                icsindicator_land.setVisibility(View.GONE);
            }

            // A busy overlay is carried over to landscape. Only the time-lapse and burst texts are
            // copied; any other text leaves tv_message_land unchanged. The portrait overlay is
            // then hidden.
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);

                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
            videoview_container.setVisibility(View.GONE);

            getZoompercentWidth(zoom_percent_land);
            zoom_percent_land.setVisibility(View.VISIBLE);

            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);

            icsindicator_land.setCurrentItem(getmCurPosition);
            setV(View.GONE);
        }
    }

    /**
     * Initialize progress dialog
     */
    private void initDialog() {
        mDialog = new ProgressDialog(this);
        // Cancelling the dialog also cancels every pending command sent through mBoss.
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    /**
     * find the views and set their listeners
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

        tv_time_lapse_video = (TextView) findViewById(R.id.tv_time_lapse_video);
        tv_time_lapse_photo = (TextView) findViewById(R.id.tv_time_lapse_photo);

        tv_time_lapse_video_land = (TextView) findViewById(R.id.tv_time_lapse_video_land);
        tv_time_lapse_photo_land = (TextView) findViewById(R.id.tv_time_lapse_photo_land);

        iv_standby_shot = (ImageView) findViewById(R.id.iv_standby_shot);
        rl_videoview_container = (ViewGroup) findViewById(R.id.rl_videoview_container);

        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        iv_battery_status_land = (ImageView) findViewById(R.id.iv_battery_status_land);

        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        tv_cam_space_land = (TextView) findViewById(R.id.tv_cam_space_land);
        tv_message_land = (TextView) findViewById(R.id.tv_message_land);

        fl_fun_container = (ViewGroup) mContentView.findViewById(R.id.fl_fun_container);
        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);

        tv_message_str = (TextView) findViewById(R.id.tv_message_str);
        fl_bur_container_setting = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container_setting);
        rl_control = (ViewGroup) mContentView.findViewById(R.id.rl_control);

        tabicsindicator_land = (ViewGroup) mContentView.findViewById(R.id.tabicsindicator_land);
        zoom_all = (ImageView) findViewById(R.id.zoom_all);
        zoom_all_land = (ImageView) findViewById(R.id.zoom_all_land);
        zoom_percent = (ImageView) findViewById(R.id.zoom_percent);
        zoom_percent_land = (ImageView) findViewById(R.id.zoom_percent_land);

        ViewTreeObserver vTO_zoom_all_land = zoom_all_land.getViewTreeObserver();
        vTO_zoom_all_land.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

                // The listener removes itself on the first layout pass, so the size is captured
                // once. Until then the fields stay 0.
                zoom_all_land.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                width_zoom_all_land = zoom_all_land.getWidth();
                Height_zoom_all_land = zoom_all_land.getHeight();
            }
        });
        ViewTreeObserver vTO_zoom_all = zoom_all.getViewTreeObserver();
        vTO_zoom_all.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {


                zoom_all.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                width_zoom_all = zoom_all.getWidth();
                Height_zoom_all = zoom_all.getHeight();
            }
        });
        rl_cam_video_fun_land = (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun_land);

        // INVISIBLE rather than GONE keeps zoom_all in layout, so it is still measured and the
        // listener gets a real width.
        zoom_all.setVisibility(View.INVISIBLE);
        // Setting any click listener makes the overlay clickable, so taps stop there instead of
        // reaching the controls beneath.
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        // The settings row is hidden for new Ghost models, but its click listener is still
        // attached below.
        if (isNewGhostModel(NetworkUtil2.getCurrentWifiSSID(this))) {
            rl_cam_setting.setVisibility(View.GONE);
        }

        rl_cam_setting.setOnClickListener(camMode9960SettingLS);

        iv_switch_mode = (ImageView) mContentView.findViewById(R.id.switch_mode_iv);

        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);

        iv_recording_land = (ImageView) mContentView.findViewById(R.id.iv_recording_land);
        iv_start_land = (ImageView) mContentView.findViewById(R.id.iv_start_land);

        iv_cam_file = (TempImageView) mContentView.findViewById(R.id.iv_cam_file_anim);

        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);

        tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
        tv_rec_time_land = (TextView) mContentView.findViewById(R.id.tv_rec_time_land);

        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);

        iv_cam_file.setOnClickListener(this);
    }

    /**
     * Switches every shooting control in both orientations together, along with the file and
     * settings entries.
     */
    public void setEble(boolean isEnabled) {
        iv_start.setEnabled(isEnabled);
        iv_start_land.setEnabled(isEnabled);
        iv_recording.setEnabled(isEnabled);
        iv_recording_land.setEnabled(isEnabled);
        icsindicator.setScollstate(isEnabled);
        icsindicator_land.setScollstate(isEnabled);
        if (isEnabled)

        {
            icsindicator.setOnTabselectedListener(TABLS);
            icsindicator_land.setOnTabselectedListener(TABLS);
        } else {
            icsindicator.setOnTabselectedListener(null);
            icsindicator_land.setOnTabselectedListener(TABLS);
        }

        iv_cam_file.setEnabled(isEnabled);
        tv_cam_setting.setEnabled(isEnabled);
        iv_setting.setEnabled(isEnabled);
    }

    public int getLeft() {

        // centers the zoom indicator horizontally
        int leftmargin = width_zoom_all - width_zoom_percent;
        leftmargin = leftmargin / 2;
        return leftmargin;

    }

    public int getTop() {
        // centers the zoom indicator vertically
        int topmargin = Height_zoom_all_land - height_zoom_percent;
        topmargin = topmargin / 2;
        return topmargin;

    }

    int width_zoom_all;
    int Height_zoom_all;

    int width_zoom_all_land;
    int Height_zoom_all_land;

    int width_zoom_percent;
    int height_zoom_percent;

    private void takeTimelapsePhoto(boolean sendCmd) {

        // A frame is captured only while the preview is playing; otherwise Screenshot keeps its
        // previous value.
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }

        isBack = true;
        isTimelapse = true;

        // send the shutter command only when asked
        if (sendCmd) {
            mRemoteCam.takePhoto();
        }

        // The shutter sound is skipped while isbackgrand is set.
        if (!isbackgrand) {

            shootRecSound(1);
        }

        isWorking = false;

        conShootStatusStart(true);

        // show the busy overlay for the current orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.timelapsing);
        } else {

            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.timelapsing);
        }
        rl_zoom_container.setVisibility(View.GONE);
    }

    /**
     * Switches the shutter buttons between shooting and idle state
     *
     * @param isTimeLapse true while shooting
     */
    private void conShootStatusStart(boolean isTimeLapse) {
        // The shooting state also re-enables the landscape stop button, which setEble may have
        // disabled.
        if (isTimeLapse) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            iv_recording_land.setEnabled(true);
            setRecordUI(View.GONE);
        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
        }
    }

    private void takeBurstPhoto(boolean sendCmd) {

        handler.removeMessages(10);

        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }

        handler.removeMessages(4);
        isBurstBack = true;
        isTimelapse = true;

        shootRecSound(1);
        // send the shutter command only when asked
        if (sendCmd) {
            mRemoteCam.takePhoto();
        }

        isWorking = false;

        // show the busy overlay for the current orientation
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fl_blur_container_land.setVisibility(View.VISIBLE);
            tv_message_land.setText(R.string.bursting);
        } else {
            videoview_container.setVisibility(View.VISIBLE);
            TipString.setText(R.string.bursting);
        }
        // Start buttons stay disabled after a burst begins and isBurst marks the burst as running;
        // neither is reset here.
        setRecordUI(View.GONE);
        rl_zoom_container.setVisibility(View.GONE);
        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;
    }

    private boolean checkCardFull()

    {
        String strSpace = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(strSpace))
            return false;
        // The available value is multiplied by 1024 before formatting, so it is read as a count of
        // 1024-byte units. An empty value counts as not full, and a non-numeric one makes
        // parseLong throw.
        String sizeString = StringUtil2.getSizeStr(Long.parseLong(strSpace) * 1024);
        // Only a size that formats with an M is tested; any other unit returns false. The last two
        // characters are dropped as the unit, so if 40960 formats as "40.00MB", 40.00 is below 50
        // and the card is full.
        int i_M = sizeString.indexOf("M");
        if (i_M > 0) {
            strSpace = sizeString.substring(0, sizeString.length() - 2);
            System.out.println("available:" + strSpace);
            if (Float.parseFloat(strSpace) < 50) {
                return true;
            } else
                return false;
        }
        return false;
    }

    private boolean checkCardEmpty()

    {
        String strSpace = mDeviceStatus.getAvailable();
        // A missing or empty value counts as an empty card, unlike checkCardFull, which reports a
        // missing value as not full.
        if (TextUtils.isEmpty(strSpace) || Integer.parseInt(strSpace) == 0)
            return true;
        else
            return false;
    }

    private void showMemCardFullWarning() {
        // The same string is used as title and message; the button only dismisses the dialog.
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full, R.string.card_full,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * A static nested class holds no implicit reference to the activity; the listener is handed to
     * HandlerInWeakRef instead.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandleMessageListener listener) {
            super(listener);
        }
    }

}
