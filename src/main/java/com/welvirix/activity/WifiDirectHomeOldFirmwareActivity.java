package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.RecordStatus2;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.widget.VideoView;
import java.util.Timer;

public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {

    boolean isWorking = true;

    private static final String TAG = "WDHomeOldFirmActivity";


    /**
     * Message codes for MyHandler must stay distinct from each other and from the 0X109 to 0X114
     * codes below.
     */
    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0x100;

    private static final int MSG_DELAY_REFRESH_STREAM = 0X101;

    /**
     * All delays and intervals here are in milliseconds, so 3 * 1000 means 3000 ms.
     */
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;

    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;

    private static final int DELAY_AFTER_LOAD_STREAM = 1000;

    private static final int MSG_GET_RECORD_STATUS = 0x102;

    private static final int MSG_FADEOUT_MAINUI = 0x103;

    /**
     * The main UI fades out after 7000 ms.
     */
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;

    private static final int MSG_UPDATE_TIMELAPSE = 0x105;

    /**
     * Step between time-lapse display updates: 1000 ms.
     */
    private static final int TIMELAPSE_INTERNAL = 1 * 1000;

    private static final int MSG_DELAY_DISMISS_DIALOG = 0x104;

    /**
     * Record status is polled every 5000 ms.
     */
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5 * 1000;

    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    private static final int MSG_SET_CAMESTATUS_UI = 0x108;

    private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
    /**
     * Label and command tables pair by index, so both must keep the same length and order. For
     * example, item_720P at index 4 of CAMV4KRES sends 0, not 4.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
            R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};
    private static final int[][] CAM4KVRATNEW = {{R.string.item_24, R.string.item_25},
            {R.string.item_24, R.string.item_25, R.string.item_30},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_60},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50, R.string.item_100, R.string.item_120},
            {R.string.item_25, R.string.item_30, R.string.item_48, R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
            {R.string.item_25, R.string.item_30, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
    };
    /**
     * Cell [r][c] is the command for label CAM4KVRATNEW[r][c]. For example, row 0 maps item_24 and
     * item_25 to 0 and 1.
     */
    private static final int[][] CAM4KVRATCMDNEW = {{0, 1}, {0, 1, 2}, {0, 1, 2, 5}, {0, 1, 2, 4, 5, 6, 7}, {1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 6, 7, 8, 9}};
    /**
     * Pairs by index with CAM4KVRAT: item_24 sends 2 and item_240 sends 1.
     */
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s, R.string.item_3s,
            R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_2min,
            R.string.item_5min, R.string.item_10min, R.string.item_30min, R.string.item_60min
    };
    /**
     * The command order differs from the label order: item_1s sends 3 and item_5s sends 0.
     * Reordering the labels without this array sends the wrong interval.
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};

    private static final int[] CONTENT = {R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_burst_take_photo};

    private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30, R.string.item_720P50,
            R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30};
    /**
     * Pairs by index with CAMVRES_9972: item_1080P25 sends 0.
     */
    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};
    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60, R.string.item_1080P30};
    /**
     * Pairs by index with CAMVRES_9965, so item_1080P30 sends 1 and item_720P60 sends 2.
     */
    private static final int[] CAMVRESCMD_9965 = {0, 2, 1};
    private static final int[][] CAMVRESFL_9960 = {{R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},
            {R.string.item_60, R.string.item_50, R.string.item_48, R.string.item_30, R.string.item_25},
            {R.string.item_120, R.string.item_100, R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},};

    /**
     * Row r and column c give the command for CAMVRESFL_9960[r][c]. Rows hold 4, 5 and 6 entries,
     * matching the label rows.
     */
    private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    private static final int[] CAMVRES_9960 = {R.string.item_1080P, R.string.item_960P, R.string.item_720P};
    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};
    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s, R.string.item_3s,
            R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_5min,
            R.string.item_10min, R.string.item_60min};
    /**
     * Commands start at 1, so item_2s sends 1.
     */
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};


    private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s, R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min};
    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_TIMELAPSE = {0, 1, 2};
    /**
     * Pairs by index with TIMELAPSEINTERAL_9960. item_05s sends 3 and item_3s sends 0.
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
    private static final int[] CAMPRES = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

    private static final int[] CAMPRESCMD = {0, 1, 2};

    private static final int[] CAMPRES_9960 = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_9960 = {0, 1, 2};
    private static final int[][] CAMBURST_9960 = {{R.string.item_5P1S, R.string.item_5P2S, R.string.item_10P1S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S, R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S, R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S, R.string.item_20P1S, R.string.item_20P2S, R.string.item_30P1S}};

    private static final int[] CAMPRES_BURST = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_BURST = {0, 1, 2};

    private static final int[][] CAMBURST_9960_2 = {{R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P, R.string.item_b_30P}};
    /**
     * Pairs by index with CAMBURST_9960_2. item_b_5P sends 1 and item_b_10P sends 0.
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0},
            {1, 0},
            {1, 0, 2, 3}};
    /**
     * Entry [r][b] lists the interval labels offered for burst count CAMBURST_9960_2[r][b]. The
     * second level must keep the same number of entries as that row.
     */
    private static final int[][][] CAMBURST_9960_3 =
            {
                    {{R.string.item_1s, R.string.item_2s}, {R.string.item_1s}},
                    {{R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s, R.string.item_5s}},
                    {{R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s}, {R.string.item_1s}}
            };
    /**
     * Same shape as CAMBURST_9960_3. For example, [0][1] offers only item_1s and sends 0.
     */
    private static final int[][][] CAMBURSTCMD_9960_3 = {
            {{0, 1}, {0}},
            {{0, 1, 2}, {0, 1, 2}},
            {{0, 1, 2}, {0, 1, 2}, {0, 1}, {0}}
    };
    private static final int[][] CAMBURSTCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};
    private static final int[][] CAMBVRESCMD_9960 = {{3, 2, 0, 1}, {8, 7, 6, 5, 4}, {14, 13, 12, 11, 10, 9}};


    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    /**
     * Mode ids are not contiguous: GHOSTX is 12 while the others run from 0 to 3.
     */
    private static final int CAM_MODE_GHOSTX = 12;

    private static final int RELOADRTSP = 7;
    private static final int STARTSTREAM = 11;
    private static final int RELOADRTSP_OTHER = 10;
    private static final int STOP_BURST_PHOTO = 4;
    private static final int STOP_PHOTO = 6;
    private static final int STOP_TIMELAPSE_PHOTO = 5;
    private static final int ZOOM = 8;
    private static final int ZOOM_DISAPPEAR = 9;
    private static final int SETTING_VIDO = 0X109;

    /**
     * 0X110 is hex, so it comes six after 0X109 rather than one. The values between them are
     * unused.
     */
    private static final int SETTING_CAPTURE = 0X110;
    private static final int SETTING_TIMELAPSE = 0X111;
    public static final int CAM_SETTING_RESULT = 0X112;
    public static final int MSG_TO_GET_CAM_INFO = 0X113;
    public static final int MSG_TO_UPDATE_PREVIEW = 0X114;

    private ImageView tips_zoom;
    private ImageView iv_zoom, iv_zoom_now;
    private ImageView zoom_all, zoom_percent;
    int width_zoom_all;
    int width_zoom_all_land;
    int width_zoom_percent;
    int Height_zoom_all;
    int Height_zoom_all_land;
    int height_zoom_percent;
    int modeNum;
    ViewGroup.LayoutParams para_zoom_percent;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
    private ViewGroup rl_title_container, rl_control, mode_container, rl_wifi_video_container,
            tabicsindicator_land;
    private TabIcsIndicator icsindicator, icsindicator_land;
    private FragmentWifiCamVideoAndCapture mCurrentFragment;
    private ViewGroup fl_fun_container, rl_videoview_container, videoview_container, rl_cam_setting, fl_low_light_container, fl_bur_container_setting;

    private ImageView iv_back, iv_recording;

    private ImageView iv_switch_mode, iv_standby_shot, iv_setting;


    private ImageView iv_start;

    private TempImageView iv_cam_file;

    private TextView tv_newshoot_speed, tv_rec_time, tv_cam_space;
    boolean isCardfull;

    private TextView tv_time_lapse_video, tv_time_lapse_photo;
    private TextView tv_cam_setting;
    private TextView tv_message_str;
    private TextView TipString;
    private ImageView iv_battery_status;

    private WifiManager mWifiManager;
    String ssid;
    private WifiInfo mWifiInfo;
    private boolean bShowCamLoginFailWarnning;
    private ProgressDialog mDialog;
    LoadingDialog dialog_load;
    private BossController mBoss;
    private MyHandler mHandler;
    private Timer timer;
    private VideoView mVideoView;
    private int mBufferPercentage;

    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private OptionsPickerView mOptionsPickerView;
    private DeviceInfo mCurCam;
    private RecordStatus2 mCurStatus;
    private String SDString = "";
    boolean isSwitchmodeFirst;
    boolean isVideoMode;
    private int mTimelapse = 0;

    private int reloadTimes;
    private int indicatorHeight = 0;
    /**
     * -1 matches no case in the record listener's switch, so until mType is set a tap there only
     * sets isWorking.
     */
    private int mType = -1;

    private FFmpegNativeHelper mFFmpegHelper;

    private int sendCMDTimes;
    private Bitmap Screenshot;
    private Bitmap recodeBm;
    private ViewGroup fl_blur_container_land,
            fl_blur_container;
    private TextView tv_cam_space_land,
            tv_rec_time_land,
            tv_time_lapse_video_land,
            tv_time_lapse_photo_land,
            tv_message_land;
    private ImageView iv_battery_status_land,
            iv_recording_land,
            zoom_all_land,
            zoom_percent_land,
            iv_start_land;
    private ViewGroup ll_stream;
    private ViewGroup rl_cam_video_fun_land;
    private ViewGroup rl_zoom_container, rl_zoom_container_land;
    private ViewGroup ll_cam_status_container, ll_cam_status_container_land;
    private boolean isTimelapse = false;

    private boolean isItemSelect = false;

    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isSetting = false;
    private boolean isStopStream = false;


    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    private boolean isBurstBack = true;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;
    boolean isBurst = false;

    private boolean bFirstLoading;
    private boolean bFirstInit = false;
    private boolean bSyncTimeCalled = false;
    private boolean bFreshCamSettingFirst = false;
    private boolean isLandscapeMode = false;


    private enum ACTIVITY_STATE {
        RESUME, PAUSE;
    }

    ;
    /**
     * Starts as RESUME before any lifecycle callback runs.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    private int camMode;
    private int camCmd;
    private int camCmd2;
    private int camCmd3;

    BottomConfirmDialog1 bcd;

    boolean hasMeasure = false;

    private int startStreamCount = 0;

    boolean isPopupDevInfo = true;

    private boolean isRecording = false;

    private boolean bBackFromPause = false;

    int i_tag;

    CameraActionManager manager;

    /**
     * Receives messages on behalf of the listener passed in, which here is this activity.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }


    String rtsp_addr = "";

    /**
     * Cancelling a dialog that uses this listener drops every pending camera command, not only the
     * one the dialog was shown for.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * Does nothing when clicked. Assigning it keeps a view's taps from reaching any earlier
     * handler.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    protected ViewGroup mContentView;
    /**
     * The listener checks the card, marks the time-lapse state, starts the capture, plays the
     * sound and updates the status UI. The times counter belongs to this listener and restarts at
     * 0 on every tap.
     */
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        int times;

        @Override
        public void onClick(View v) {
            // Returns before isTimelapse or times change and before any capture command is sent.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            isTimelapse = true;
            times = 0;

            mBoss.startCapture();
            shootRecSound(1);

            conShootStatusStart(true);
        }


    };
    private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns before any flag changes or any command is sent, so a full card leaves the
            // state untouched.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            // This is set before the switch, so it is true even when mType matches neither case.
            isWorking = true;
            // mType 3 starts a time-lapse capture, mType 0 starts video recording
            switch (mType) {
                case 3:
                    isTimelapse = true;

                    shootRecSound(1);
                    mBoss.startCapture();
                    break;
                case 0:
                    onPreClick(v);
                    isTimelapse = false;
                    // The frame grab runs both before and after startRecordVideo. The later grab
                    // replaces the earlier one while playback continues, and the earlier one is
                    // kept if playback has stopped.
                    if (mVideoView.isPlaying()) {
                        recodeBm = mVideoView.getScreenShot();
                    }
                    mBoss.startRecordVideo();
                    if (mVideoView.isPlaying()) {
                        recodeBm = mVideoView.getScreenShot();
                    }
                    shootRecSound(1);
                    startREC();
            }


        }
    };


}
