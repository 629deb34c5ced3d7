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

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.LoadingDialog;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.widget.VideoView;
import java.util.Timer;

/**
 * Wi-Fi camera home screen. It receives click, weak-reference handler, camera channel and video
 * zoom callbacks itself. Picker tables below pair a label array with a command array of the same
 * shape, where index i of the label maps to index i of the command value.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private static final String TAG = "WifiDirectHomeAllNewActivity";
    public static final int CAM_SETTING_RESULT = 0x112;
    public static final int MSG_TO_GET_CAM_INFO = 275;
    public static final int MSG_TO_UPDATE_PREVIEW = 276;
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3000;
    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2000;
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7000;
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5000;

    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 256;
    private static final int MSG_DELAY_REFRESH_STREAM = 257;
    private static final int MSG_GET_RECORD_STATUS = 258;
    private static final int MSG_FADEOUT_MAINUI = 259;
    private static final int MSG_DELAY_DISMISS_DIALOG = 260;
    private static final int MSG_UPDATE_TIMELAPSE = 261;
    /**
     * Written in hex, but they are 262 and 263 and fill the gap between 261 and 264. Note that
     * 0x110 below is 272, not 110, so check the decimal value before adding a new code here.
     */
    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    private static final int MSG_SET_CAMESTATUS_UI = 264;
    /**
     * These small codes (4 to 11) stay clear of the 256+ range above. All message codes must
     * remain distinct, or two requests become indistinguishable in one handler.
     */
    private static final int STOP_BURST_PHOTO = 4;
    private static final int STOP_TIMELAPSE_PHOTO = 5;
    private static final int STOP_PHOTO = 6;
    private static final int RELOADRTSP = 7;
    private static final int ZOOM = 8;
    private static final int ZOOM_DISAPPEAR = 9;
    private static final int RELOADRTSP_OTHER = 10;
    private static final int STARTSTREAM = 11;
    private static final int SETTING_VIDO = 0x109;
    private static final int SETTING_CAPTURE = 0x110;
    private static final int SETTING_TIMELAPSE = 0x111;
    private static final int DELAY_AFTER_LOAD_STREAM = 1000;

    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    /**
     * Mode numbers jump from 3 to 12, so they cannot index a dense array.
     */
    private static final int CAM_MODE_GHOSTX = 12;
    private static final int CAM_MODE_X3 = 13;
    private static final int CAM_MODE_X5 = 14;

    private static final int[] CAMV4KRES = {
            R.string.item_4K,
            R.string.item_4KUHD,
            R.string.item_2_7K,
            R.string.item_1080P,
            R.string.item_720P,
            R.string.item_WVGA
    };
    /**
     * Maps the CAMV4KRES picker position to the camera value. For example, item_1080P at index 3
     * sends 5, and item_4K at index 0 sends 2.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
    private static final int[] CAM4KVRAT = {
            R.string.item_24,
            R.string.item_25,
            R.string.item_30,
            R.string.item_50,
            R.string.item_60,
            R.string.item_100,
            R.string.item_120,
            R.string.item_240,
    };

    /**
     * Row r lists the frame rates for one choice, and it pairs with row r of CAM4KVRATCMDNEW. A
     * picked label at [r][i] sends CAM4KVRATCMDNEW[r][i].
     */
    private static final int[][] CAM4KVRATNEW = {
            {R.string.item_24, R.string.item_25},
            {R.string.item_24, R.string.item_25, R.string.item_30},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_60},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50, R.string.item_100, R.string.item_120},
            {R.string.item_25, R.string.item_30, R.string.item_48, R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
            {R.string.item_25, R.string.item_30, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240}
    };

    private static final int[][] CAM4KVRATCMDNEW = {
            {0, 1},
            {0, 1, 2},
            {0, 1, 2, 5},
            {0, 1, 2, 4, 5, 6, 7},
            {1, 2, 3, 4, 5, 6, 7, 8, 9},
            {1, 2, 6, 7, 8, 9}
    };

    /**
     * Parallel to CAM4KVRAT, so item_24 sends 2, item_120 sends 0 and item_240 sends 1.
     */
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};
    private static final int[] TIMELAPSEINTERAL_4K = {
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
            R.string.item_2min,
            R.string.item_5min,
            R.string.item_10min,
            R.string.item_30min,
            R.string.item_60min
    };
    private static final int TIMELAPSE_INTERNAL = 1000;
    /**
     * Parallel to TIMELAPSEINTERAL_4K, so 1s sends 3, 2s sends 1, 3s sends 2 and 5s sends 0. From
     * 10s on, the value equals the index.
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};
    private static final int[] CONTENT = {
            R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video,
    };
    private static final int[] CAMVRES_9972 = {
            R.string.item_720P25,
            R.string.item_720P30,
            R.string.item_720P50,
            R.string.item_720P60,
            R.string.item_1080P25,
            R.string.item_1080P30
    };
    private static final int[] CAMVRESCMD_9972 = {
            2,//720p25
            3,//720p30
            4,//720p50
            5,//720p60
            0,//1080p25
            1,//1080p30
    };

    private static final int[] CAMVRES_9965 = {
            R.string.item_720P30,
            R.string.item_720P60,
            R.string.item_1080P30,
    };
    /**
     * Not in label order: 720P30 sends 0, 720P60 sends 2 and 1080P30 sends 1.
     */
    private static final int[] CAMVRESCMD_9965 = {
            0, 2, 1
    };
    /**
     * Three rows, as many as CAMVRES_9960 has entries, and each row pairs with the same row of
     * CAMVRESFLCMD_9960.
     */
    private static final int[][] CAMVRESFL_9960 = {
            {
                    R.string.item_60,
                    R.string.item_50,
                    R.string.item_30,
                    R.string.item_25,
            },
            {
                    R.string.item_60,
                    R.string.item_50,
                    R.string.item_48,
                    R.string.item_30,
                    R.string.item_25,
            },
            {
                    R.string.item_120,
                    R.string.item_100,
                    R.string.item_60,
                    R.string.item_50,
                    R.string.item_30,
                    R.string.item_25,
            },
    };

    /**
     * Row 0 maps 60 to 2, 50 to 4, 30 to 0 and 25 to 1. Row lengths (4, 5, 6) must keep matching
     * CAMVRESFL_9960.
     */
    private static final int[][] CAMVRESFLCMD_9960 = {
            {2, 4,
                    0, 1},
            {2, 4, 3,
                    0, 1},
            {6, 5, 2, 4,
                    0, 1},
    };
    private static final int[] CAMVRES_9960 = {
            R.string.item_1080P,
            R.string.item_960P,
            R.string.item_720P,
    };

    private static final int[] CAMVRESCMD_9960 = {
            0, 1, 2,
    };

    private static final int[] TIMELAPSEINTERAL = {
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
            R.string.item_5min,
            R.string.item_10min,
            R.string.item_60min
    };
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] TIMELAPSEINTERAL_9960 = {
            R.string.item_05s,
            R.string.item_1s,
            R.string.item_2s,
            R.string.item_3s,
            R.string.item_5s,
            R.string.item_10s,
            R.string.item_30s,
            R.string.item_1min,
    };

    private static final int[] CAMPRES_TIMELAPSE = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };

    private static final int[] CAMPRESCMD_TIMELAPSE = {
            0, 1, 2
    };

    /**
     * Parallel to TIMELAPSEINTERAL_9960, so 0.5s sends 3, 1s sends 1, 2s sends 2 and 3s sends 0.
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
    private static final int[] CAMPRES = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };

    private static final int[] CAMPRESCMD = {
            0, 1, 2
    };


    private static final int[] CAMPRES_9960 = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };

    private static final int[] CAMPRESCMD_9960 = {
            0, 1, 2
    };

    private static final int[][] CAMBURST_9960 = {
            {
                    R.string.item_5P1S,
                    R.string.item_5P2S,
                    R.string.item_10P1S,
            },
            {
                    R.string.item_5P1S,
                    R.string.item_5P2S,
                    R.string.item_5P5S,
                    R.string.item_10P1S,
                    R.string.item_10P2S,
                    R.string.item_10P5S,
            },
            {
                    R.string.item_5P1S,
                    R.string.item_5P2S,
                    R.string.item_5P5S,
                    R.string.item_10P1S,
                    R.string.item_10P2S,
                    R.string.item_10P5S,
                    R.string.item_20P1S,
                    R.string.item_20P2S,

                    R.string.item_30P1S,
            },
    };

    private static final int[] CAMPRES_BURST = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    private static final int[] CAMPRESCMD_BURST = {
            0, 1, 2
    };

    /**
     * Row lengths 2, 2 and 4 match both CAMBURSTCMD_9960_2 and the second level of
     * CAMBURST_9960_3.
     */
    private static final int[][] CAMBURST_9960_2 = {
            {R.string.item_b_5P,
                    R.string.item_b_10P},
            {
                    R.string.item_b_5P,
                    R.string.item_b_10P,
            },
            {
                    R.string.item_b_5P,
                    R.string.item_b_10P,
                    R.string.item_b_20P,
                    R.string.item_b_30P,
            },
    };

    /**
     * 5P sends 1 and 10P sends 0, while 20P and 30P send 2 and 3.
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {
            {1, 0},
            {1, 0},
            {1, 0, 2, 3},
    };


    /**
     * Third picker level. Entry [r][j] lists the intervals allowed for burst count j of
     * CAMBURST_9960_2 row r. For example, row 0 with 10P offers only 1s.
     */
    private static final int[][][] CAMBURST_9960_3 = {
            {
                    {
                            R.string.item_1s,
                            R.string.item_2s},
                    {
                            R.string.item_1s,
                    }
            },
            {
                    {
                            R.string.item_1s,
                            R.string.item_2s,
                            R.string.item_5s},
                    {
                            R.string.item_1s,
                            R.string.item_2s,
                            R.string.item_5s,
                    }
            },
            {
                    {
                            R.string.item_1s,
                            R.string.item_2s,
                            R.string.item_5s},
                    {
                            R.string.item_1s,
                            R.string.item_2s,
                            R.string.item_5s,
                    },
                    {
                            R.string.item_1s,
                            R.string.item_2s
                    },
                    {
                            R.string.item_1s,
                    }
            },
    };

    /**
     * Same nesting as CAMBURST_9960_3, and the value sent is the interval's index within its own
     * list.
     */
    private static final int[][][] CAMBURSTCMD_9960_3 = {
            {{0, 1}, {0}},
            {
                    {0, 1, 2},
                    {0, 1, 2},
            },
            {
                    {0, 1, 2},
                    {0, 1, 2},
                    {0, 1},
                    {0},
            },
    };
    private static final int[][] CAMBURSTCMD_9960 = {
            {2, 4,
                    0, 1},
            {2, 4, 3,
                    0, 1},
            {6, 5, 2, 4,
                    0, 1},
    };

    /**
     * Row lengths 4, 5 and 6 match CAMVRESFL_9960. Across all rows each value from 0 to 14 occurs
     * exactly once. For example, [2][0] (120 in the third row) sends 14.
     */
    private static final int[][] CAMBVRESCMD_9960={
            {
                    3,2,0,1
            },
            {
                    8,7,6,5,4
            },
            {
                    14,13,12,11,10,9
            }
    };
    /**
     * Cancelling a progress dialog abandons every queued command on the controller, not just the
     * one the dialog was shown for.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };
    private Bitmap Screenshot;
    private int mType;
    private int camCmd;
    private int camCmd2;
    private int camCmd3;
    private int camMode;
    protected ViewGroup mContentView;
    private FragmentWifiCamVideoAndCapture mCurrentFragment;
    private ViewGroup rl_wifi_video_container;
    private ViewGroup tabicsindicator_land;
    private ViewGroup mode_container;
    private TabIcsIndicator icsindicator_land;
    private ViewGroup rl_videoview_container;
    private ViewGroup rl_control;
    private ViewGroup rl_cam_setting;
    private Bitmap recodeBm;
    private ViewGroup fl_blur_container;
    private ViewGroup fl_blur_container_land;
    private ViewGroup fl_bur_container_setting;
    private ViewGroup fl_fun_container;
    private ViewGroup ll_cam_status_container_land;
    private TextView tv_time_lapse_video_land;
    private TextView tv_time_lapse_photo_land;
    private ImageView iv_battery_status_land;
    private TextView tv_cam_space_land;
    private TextView tv_rec_time_land;
    private ImageView iv_recording_land;
    private ViewGroup rl_cam_video_fun_land;
    private ImageView iv_zoom_now;
    private ViewGroup rl_title_container;
    private ViewGroup videoview_container;
    private ImageView iv_zoom;
    private TextView tv_message_str;
    private ViewGroup fl_low_light_container;
    private ViewGroup rl_zoom_container;
    private ViewGroup rl_zoom_container_land;

    private ViewGroup ll_stream;
    private TextView TipString;
    private TextView tv_newshoot_speed;
    private TextView tv_time_lapse_photo;
    private TextView tv_time_lapse_video;
    private TextView tv_message_land;
    private ImageView iv_battery_status;
    private ImageView iv_recording;
    private TextView tv_cam_space;
    private TextView tv_rec_time;
    private ImageView iv_standby_shot;
    private TempImageView iv_cam_file;
    int i_tag;
    private TextView tv_cam_setting;
    private ImageView iv_setting;
    private ImageView iv_switch_mode;
    private ViewGroup ll_cam_status_container;
    private ImageView iv_back;
    private ImageView iv_start;
    private ImageView iv_start_land;
    private ImageView tips_zoom;
    private TabIcsIndicator icsindicator;
    private ImageView zoom_percent;
    private ImageView zoom_percent_land;
    private ImageView zoom_all;
    private ImageView zoom_all_land;
    int width_zoom_percent;
    int width_zoom_all;

    int height_zoom_percent;
    int Height_zoom_all;

    int width_zoom_all_land;
    int Height_zoom_all_land;
    private VideoView mVideoView;
    private Timer timer;
    private BossController mBoss;
    private OptionsPickerView mOptionsPickerView;
    BottomConfirmDialog1 bcd;
    LoadingDialog dialog_load;
    private FFmpegNativeHelper mFFmpegHelper;
    RemoteCam mRemoteCam;
    private MyHandler mHandler;
    private int mBufferPercentage;
    private int reloadTimes;
    private int sendCMDTimes;
    private ProgressDialog mDialog;
    private boolean bFirstLoading;
    private boolean bShowCamLoginFailWarnning;
    CameraActionManager manager;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    String ssid;
    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private String SDString = "";
    private int mTimelapse = 0;
    int modeNum;
    private int indicatorHeight = 0;
    boolean isSwitchmodeFirst;
    private boolean isTimelapse = false;
    private boolean isItemSelect = false;
    /**
     * These start as empty objects so reads before the first camera reply see defaults instead of
     * null.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isSetting = false;
    private boolean isStopStream = false;
    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    private boolean isBurstBack = true;
    boolean isVideoMode;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;
    boolean isBurst = false;
    private boolean bFirstInit = false;
    private boolean bSyncTimeCalled = false;
    private boolean bFreshCamSettingFirst = false;
    private boolean isLandscapeMode = false;
    private enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    boolean hasMeasure = false;
    /**
     * Starts as RESUME, so code checking it treats the screen as active until a pause is recorded.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    private int startStreamCount = 0;
    private boolean isRecording = false;
    private boolean bBackFromPause = false;
    private boolean bSDCard = false;
    boolean isPopupDevInfo=true;
    ViewGroup.LayoutParams para_zoom_percent;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
    Thread thread;
    boolean isCardfull;
    String rtsp_addr="";
    /**
     * A static nested class holds no hidden reference to the activity, so pending messages cannot
     * keep a finished activity alive. The listener is reached through the weak reference instead.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener handleMessageWeakRef) {
            super(handleMessageWeakRef);
        }
    }

    /**
     * Does nothing. Assigning it makes a view swallow clicks without a null listener.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        // Counts shots for the current Ghost S time-lapse run. It lives as long as this listener
        // and is reset when a run starts.
        int times;

        @Override
        public void onClick(View v) {
            // Card checks run before any command is sent, and each one returns early. A full card
            // reported by isCardFull only shows a toast, while checkCardFull shows the fuller
            // warning.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            if (checkCardFull()) {
                showMemCardFullWarning();
                return;
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                return;
            }

            // The model name must be non-null here, since equals is called on it. Compass,
            // CompassB and X1 need an exact match.
            if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {
                // Nothing is sent until the user confirms. "No" leaves the camera and the flags
                // unchanged.
                AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Set before the command so later status handling already sees
                                // time-lapse mode.
                                isTimelapse = true;
                                mBoss.startRecordVideo(3);
                            }
                        }, getString(R.string.no), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
            } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                isTimelapse = true;
                times = 0;
                mRemoteCam.takePhotoTimelapse();
                shootRecSound(1);
                conShootStatusStart(true);
            } else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
                takeTimelapsePhoto(true);
                isLapse = true;
            }
        }
    };
}
