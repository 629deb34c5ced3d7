/*
 * Runs the live-preview home screen for a camera joined over its own Wi-Fi network, sending
 * shutter, mode, zoom and setting commands and mirroring the camera's state in the UI. onCreate
 * picks camMode and the tab labels from the SSID, starts the camera session and hands player setup
 * to BTTask, after which STARTSTREAM messages start the stream. Camera channel events reach
 * onChannelEvent and are reposted by code to mHandler, whose handleMessage updates mDeviceStatus,
 * mAllCurrentSettings, mNewDeviceInfo and the shutter buttons, while the plain handler field runs
 * stream reloads, zoom bar layout and end-of-shot resets. The settings picker turns the camera's
 * current value into a row through a label table and its parallel command table, and maps the
 * picked row back to the value it sends. Most branches test mNewDeviceInfo's model name, so they
 * expect device info (event 4113) to have arrived, or the picker's SSID fallback to have filled
 * the name.
 */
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
import com.foreamlib.boss.ctrl.StandInCamera;
import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.widget.VideoView;
import java.util.Timer;
import java.util.ArrayList;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.CompoundButton;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.CloudRegInfo;
import com.foreamlib.util.ApiCompatible;
import com.foreamlib.util.StringUtil;
import io.vov.vitamio.MediaPlayer;
import java.util.Date;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.util.ActivityUtil;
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
import java.io.File;
import java.util.List;
import com.welvirix.util.TaskUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.util.StringUtil2;
import com.welvirix.upgrade.UpdateCheckerNew;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import android.view.MotionEvent;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import io.vov.vitamio.ThumbnailUtils;
import java.util.TimerTask;

/**
 * Wi-Fi camera home screen. It receives click, weak-reference handler, camera channel and video
 * zoom callbacks itself. Picker tables below pair a label array with a command array of the same
 * shape, where index i of the label maps to index i of the command value.
 *
 * Home screen for a camera reached over direct Wi-Fi. It shows the live preview, reacts to camera
 * command results through mMWReceiverAdapter, and runs delayed UI steps through the handler using
 * integer message codes.
 *
 * New home page for the Wi-Fi camera,
 * with tabs to switch the shooting mode.
 *
 * Camera home screen: shows the current mode setting as a label and sends mode switches to the
 * camera through mRemoteCam.
 */
public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    private static final String TAG = "WifiDirectHomeAllNewActivity";
    /**
     * Request code for the settings screen opened from iv_setting; onActivityResult acts only when
     * a result carries this code together with RESULT_OK.
     */
    public static final int CAM_SETTING_RESULT = 0x112;
    /**
     * Posted once from onCreate with a 1 s delay; handleMessage then asks for device info and,
     * only the first time, pushes the phone's clock to the camera.
     */
    public static final int MSG_TO_GET_CAM_INFO = 275;
    /**
     * Sent by onPrepared one second after a stream prepares while bFreshCamSettingFirst is set, so
     * the controls disabled in onCreate are re-enabled once video is on screen.
     */
    public static final int MSG_TO_UPDATE_PREVIEW = 276;
    /**
     * Delay before refreshRTSPStream after most player errors, and for one listed module after
     * recording state changes.
     */
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3000;
    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2000;
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7000;
    /**
     * Default delay of the record-status poll scheduled by delayUpdateRecordStatus; stopREC uses a
     * shorter 1500 ms instead.
     */
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5000;

    /**
     * Codes from 256 up are handled in the activity's handleMessage through mHandler, the same
     * switch that receives camera event codes from onChannelEvent, so a new code here must not
     * equal any event code handled there.
     */
    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 256;
    private static final int MSG_DELAY_REFRESH_STREAM = 257;
    private static final int MSG_GET_RECORD_STATUS = 258;
    private static final int MSG_FADEOUT_MAINUI = 259;
    private static final int MSG_DELAY_DISMISS_DIALOG = 260;
    private static final int MSG_UPDATE_TIMELAPSE = 261;
    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    private static final int MSG_SET_CAMESTATUS_UI = 264;
    /**
     * The codes from 4 to 11 are only sent to the plain handler field and are handled in its
     * switch, so they only need to stay unique among themselves.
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

    /**
     * camMode holds one of these values, chosen in onCreate from the SSID; TABLS and the picker
     * listener compare camMode with the bare numbers, so a change here must be repeated there.
     */
    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    private static final int CAM_MODE_GHOSTX = 12;
    private static final int CAM_MODE_X3 = 13;
    private static final int CAM_MODE_X5 = 14;

	/**
	 * Label tables and their ...CMD tables are parallel: CMD[i] is the device value for label i.
	 * Both must keep the same length and order. Here item_720P (index 4) is command 0 and item_4K
	 * (index 0) is command 2.
	 * Resolution labels, indexed by cmd in video mode.
	 * Indexed directly by the camera's video resolution code for the GHOST 4K family, so the order
	 * must match the codes, 0 to 5.
	 */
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
	 * Each table maps a picker position to the value sent. For example, position 0 sends 0x2.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
	/**
	 * Frame rate labels, indexed by camCmd2 in video mode.
	 * Indexed directly by the camera's frame rate code, 0 to 7, so the order must match the codes.
	 */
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
     * Maps a position in the CAM4KVRAT column of the picker to the value stored in camCmd2:
     * position 0 (24) gives 2 and position 6 (120) gives 0. The picker preselects by scanning this
     * table for the camera's frame-rate code, so code 5 selects position 3 (50).
     */
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};
    /**
     * Twelve interval labels shown as the only column of the time-lapse picker for models matched
     * by isNewGhostModel; TIMELAPSEINTERALCMD_4K must keep the same length and order.
     */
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
    /**
     * Period in ms of MSG_UPDATE_TIMELAPSE; each tick adds one to mTimelapse, so the on-screen
     * recording timer advances one second per tick.
     */
    private static final int TIMELAPSE_INTERNAL = 1000;
    /**
     * Parallel to TIMELAPSEINTERAL_4K, so 1s sends 3, 2s sends 1, 3s sends 2 and 5s sends 0. From
     * 10s on, the value equals the index.
	 * Commands 0 and 3 are swapped against display order: command 0 is row 3 (5s), command 3 is
	 * row 0 (1s).
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};
    /**
     * Tab titles for CamFunAdapter; getCount returns this length, so the adapter has four pages,
     * and getPageTitle wraps larger positions with a modulo.
     */
    private static final int[] CONTENT = new int[]{R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video};
    /**
     * Six combined resolution and frame-rate labels for the video picker of the exact-name models
     * tested first in camMode9960SettingLS; CAMVRESCMD_9972 gives each its value.
     */
    private static final int[] CAMVRES_9972 = {
            R.string.item_720P25,
            R.string.item_720P30,
            R.string.item_720P50,
            R.string.item_720P60,
            R.string.item_1080P25,
            R.string.item_1080P30
    };
    /**
     * The picker preselects by finding the camera's current value here: value 0 sits at index 4,
     * so row 4 (item_1080P25) is shown, matching the "1080p 25fps" text that setCamSetting writes
     * for value 0.
     */
    private static final int[] CAMVRESCMD_9972 = {
            2,//720p25
            3,//720p30
            4,//720p50
            5,//720p60
            0,//1080p25
            1,//1080p30
    };

    /**
     * Three labels for the video picker of the single exact-name model that uses CAMVRESCMD_9965.
     */
    private static final int[] CAMVRES_9965 = {
            R.string.item_720P30,
            R.string.item_720P60,
            R.string.item_1080P30,
    };
    /**
     * Position 1 (720P60) sends 2 and position 2 (1080P30) sends 1; the picker undoes this swap by
     * hand when it preselects a row from the camera's current value.
     */
    private static final int[] CAMVRESCMD_9965 = {
            0, 2, 1
    };
    /**
     * One frame-rate label row per CAMVRES_9960 resolution, shown as the linked second column of
     * the camMode 1 video picker: choosing first-column row i shows row i here.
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
	 * One frame-rate command row per CAMVRES_9960 resolution: 1080P has 4 entries, 960P has 5,
	 * 720P has 6. It is indexed by the resolution row, so its length must match CAMVRES_9960.
	 * Rows parallel CAMBVRESCMD_9960 and must keep the same shape, since both take the same
	 * [options1][option2].
     */
    private static final int[][] CAMVRESFLCMD_9960 = {
            {2, 4,
                    0, 1},
            {2, 4, 3,
                    0, 1},
            {6, 5, 2, 4,
                    0, 1},
    };
    /**
     * First column of the camMode 1 video picker; CAMVRESCMD_9960 maps each row to itself.
     */
    private static final int[] CAMVRES_9960 = {
            R.string.item_1080P,
            R.string.item_960P,
            R.string.item_720P,
    };

    /**
     * Identity map, so the stored resolution code is also the first-column row; camCmd takes this
     * value when a video setting is picked in camMode 1.
     */
    private static final int[] CAMVRESCMD_9960 = {
            0, 1, 2,
    };

    /**
     * Nine interval labels for the time-lapse and burst-tab pickers of the exact-name models;
     * TIMELAPSEINTERALCMD maps each to its value.
     */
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
    /**
     * Position p sends p + 1, so 2s sends 1 and 60min sends 9; setCamSetting's table for these
     * models labels 1 as item_2s, so the label matches the choice. A camera value of 0 is absent
     * here, so the picker then preselects row 0.
     */
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Eight interval labels for the second column of the two-column time-lapse picker; one list is
     * shared by every resolution row.
     */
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

    /**
     * First column of that two-column time-lapse picker; CAMPRESCMD_TIMELAPSE maps each row to
     * itself.
     */
    private static final int[] CAMPRES_TIMELAPSE = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };

    /**
     * Identity map, so the picker preselects the resolution row straight from the camera's
     * timelapse_resolution code.
     */
    private static final int[] CAMPRESCMD_TIMELAPSE = {
            0, 1, 2
    };

    /**
     * Parallel to TIMELAPSEINTERAL_9960, so 0.5s sends 3, 1s sends 1, 2s sends 2 and 3s sends 0.
	 * Same 0/3 swap as the 4K table: command 0 is row 3 (3s), command 3 is row 0 (0.5s).
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
    /**
     * Photo size labels for the exact-name models; CAMPRESCMD is used for every model when
     * photo_size is sent.
     */
    private static final int[] CAMPRES = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };

    /**
     * Identity map: row 0 sends 0, which setCamSetting and freshCamSetting both show as 12MP.
     */
    private static final int[] CAMPRESCMD = {
            0, 1, 2
    };


    /**
     * The same three labels as CAMPRES, listed for models matched by isNewGhostModel in the photo
     * picker.
     */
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

    /**
     * First column of the three-level burst picker; the loop that reads it is bounded by
     * CAMPRES.length, which also has three entries, so both tables must keep the same length.
     */
    private static final int[] CAMPRES_BURST = {
            R.string.item_12MP,
            R.string.item_8MP,
            R.string.item_5MP,
    };
    /**
     * Identity map for burst_resolution, so camCmd holds the picked row itself.
     */
    private static final int[] CAMPRESCMD_BURST = {
            0, 1, 2
    };

    /**
     * Row lengths 2, 2 and 4 match both CAMBURSTCMD_9960_2 and the second level of
     * CAMBURST_9960_3.
	 * Burst rates depend on burst resolution: the first two resolutions offer 5 and 10 pictures,
	 * the third also offers 20 and 30.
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
	 * Command 1 is the first row (5P) and command 0 the second (10P), for each resolution.
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {
            {1, 0},
            {1, 0},
            {1, 0, 2, 3},
    };


    /**
     * Third column of the burst picker, indexed [resolution][rate row][duration]. For resolution 2
     * the 20P row offers 1s and 2s and the 30P row only 1s, so each inner length limits which
     * durations can be picked.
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
	 * Indexed [options1][option2][options3]. Each row needs as many entries as the matching row of
	 * CAMBURSTCMD_9960_2.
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
     * Single video_res value sent in camMode 1, indexed [resolution row][frame-rate row] like
     * CAMVRESFL_9960, so the row lengths 4, 5 and 6 must match it. Row 0, column 0 (1080P at 60)
     * sends 3; row 2, column 0 (720P at 120) sends 14.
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
     * Cancels all pending camera commands when the progress dialog is cancelled
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };
    /**
     * Last preview frame, taken before shooting
     */
    private Bitmap Screenshot;
	// 1, photo; 2, theraplase; 0, video;
    private int mType;
    /**
     * Command sent again through setCamSetting when onSetCameraSetting1 reports success and
     * isItemSelect is set.
	 * Secondary setting indexes read by setCamSetting; their meaning depends on the mode: in mode
	 * 0 camCmd2 is the frame rate, in mode 2 camCmd is the time-lapse resolution, in mode 3 the
	 * three hold burst resolution, capture rate and duration.
     */
    private int camCmd;
    /**
     * Only the picker listener writes camCmd2 and nothing resets it, so when setCamSetting runs
     * later for event 4108 or onSetCameraSetting1 it uses the value from the last pick.
     */
    private int camCmd2;
    /**
     * Burst duration value from the last burst pick; only setCamSetting's burst branch reads it,
     * together with camCmd and camCmd2.
     */
    private int camCmd3;
    /**
     * Camera model, chosen from the Wi-Fi SSID
     */
    private int camMode;
    protected ViewGroup mContentView;
    private FragmentWifiCamVideoAndCapture mCurrentFragment;
    private ViewGroup rl_wifi_video_container;
    private ViewGroup tabicsindicator_land;
    private ViewGroup mode_container;
    private TabIcsIndicator icsindicator_land;
    private ViewGroup rl_videoview_container;
    /**
     * Hidden together with the title bar by setV(View.GONE) in landscape and shown again by
     * setV(View.VISIBLE) in portrait.
     */
    private ViewGroup rl_control;//包含三个Tab,拍摄按钮、右下角顾缩略图四块
    /**
     * Change camera parameter
     */
    private ViewGroup rl_cam_setting;
    /**
     * Preview frame captured when recording starts (start click in video mode, event 4128, or a
     * status showing a recording already running); event 4172 turns it into the thumbnail.
     */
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
    /**
     * Recording time
     */
    private TextView tv_rec_time_land;
    private ImageView iv_recording_land;
    private ViewGroup rl_cam_video_fun_land;
    private ImageView iv_zoom_now;
    private ViewGroup rl_title_container;
    private ViewGroup videoview_container;
    private ImageView iv_zoom;
    private TextView tv_message_str;
    private ViewGroup fl_low_light_container;
    private ViewGroup rl_zoom_container;//包含所有放大条
    private ViewGroup rl_zoom_container_land;

    private ViewGroup ll_stream;
    /**
     * Message shown over the preview
     */
    private TextView TipString;
    private TextView tv_newshoot_speed;
    private TextView tv_time_lapse_photo;
    private TextView tv_time_lapse_video;
    private TextView tv_message_land;
    private ImageView iv_battery_status;
    /**
     * Stop shooting button
     */
    private ImageView iv_recording;
    private TextView tv_cam_space;
    /*
     * Recording time
     */
    private TextView tv_rec_time;
    private ImageView iv_standby_shot;
    private TempImageView iv_cam_file;
    /**
     * Read from the "Tag_" extra and -1 when absent; initDirectCamInfo offers a firmware upgrade
     * only when it is -1.
     */
    int i_tag;
    private TextView tv_cam_setting;
    private ImageView iv_setting;
    private ImageView iv_switch_mode;
    private ViewGroup ll_cam_status_container;
    private ImageView iv_back;
    /**
     * Start shooting button
     */
    private ImageView iv_start;
    private ImageView iv_start_land;
    private ImageView tips_zoom;
    private TabIcsIndicator icsindicator;
    private ImageView zoom_percent;
    private ImageView zoom_percent_land;
    private ImageView zoom_all;
    private ImageView zoom_all_land;
    /**
     * Natural size of the zoom level bar from getZoompercentWidth; the ZOOM message scales the bar
     * in fifths of these values.
     */
    int width_zoom_percent;
    int width_zoom_all;

    int height_zoom_percent;
    /**
     * Filled by a one-shot layout listener on zoom_all, so it stays 0 until that view has been
     * laid out once; used as the bar height in portrait.
     */
    int Height_zoom_all;

    int width_zoom_all_land;
    /**
     * Landscape counterparts, captured the same way from zoom_all_land; getTop centers the
     * landscape bar within Height_zoom_all_land.
     */
    int Height_zoom_all_land;
    /**
     * Preview video view
     */
    private VideoView mVideoView;
    /**
     * One-shot watchdog armed by each onPrepared; initReloadTimer replaces it and stopReloadTimer
     * cancels it.
     */
    private Timer timer;
    /**
     * Built in onCreate around mMWReceiverAdapter, so replies to its commands come back through
     * that adapter; cancelling the progress dialog cancels all commands queued on it.
     */
    private BossController mBoss;
    private OptionsPickerView mOptionsPickerView;
    /**
     * Firmware upgrade prompt; onPause dismisses it so it does not stay over a screen the user has
     * left.
     */
    BottomConfirmDialog1 bcd;
    LoadingDialog dialog_load;
    private FFmpegNativeHelper mFFmpegHelper;
    /**
     * Shared instance obtained from WelvirixApp; onCreate starts its session and onDestroy closes
     * it.
     */
    RemoteCam mRemoteCam;
    /**
     * Message handler held by weak reference
     */
    private MyHandler mHandler;
    /**
     * Counts onBufferingUpdate calls up to 10 rather than holding a percentage. initReloadTimer
     * zeroes it, and if fewer than 10 calls arrive in the next second the stream is stopped and
     * started again.
     */
    private int mBufferPercentage;
    private int reloadTimes;
    /**
     * Step counter of the staggered setSetting runnables in the picker listener: reset to 0 before
     * posting, it picks which setting each run sends.
     */
    private int sendCMDTimes;
    /**
     * Created by initDialog; dismissed by onPrepared, stopREC, onSetCameraSetting1 and
     * MSG_DELAY_DISMISS_DIALOG, and cancelling it cancels every command queued on mBoss.
     */
    private ProgressDialog mDialog;

    private boolean bFirstLoading = false;
    /**
     * Set in onCreate and cleared once the registration error dialog is built, so that dialog
     * appears at most once per activity instance.
     */
    private boolean bShowCamLoginFailWarnning;
    CameraActionManager manager;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    /**
     * Current Wi-Fi SSID
     */
    String ssid;
    private int mResVideo = 0;
    private int mResPhoto = 0;
    /**
     * Battery level from event 4135 or from the last status; freshIvBattery turns it into an image
     * index.
     */
    private int mBatValue = 0;
    /**
     * Free card space as a decimal string in units of 1024 bytes, since every reader multiplies it
     * by 1024 to get bytes. An empty string means no card data: isCardFull returns false and
     * freshTvSD shows no space text.
     */
    private String SDString = "";
    /**
     * Seconds currently shown by the recording timer; updateVideoRecTimelapse sets it and each
     * MSG_UPDATE_TIMELAPSE adds one.
     */
    private int mTimelapse = 0;
    int modeNum;
    private int indicatorHeight = 0;
    /**
     * Starts false, so the first setIndicator after onCreate only sets it and plays no mode
     * animation; MSG_TO_UPDATE_PREVIEW sets it before calling setIndicator so that call can
     * animate.
     */
    boolean isSwitchmodeFirst;
    /**
     * True while a photo sequence runs instead of video; the stop button sends a photo stop when
     * set and a record stop otherwise, and onStartRecordVideo reconnects Wi-Fi instead of showing
     * the recording UI when set.
     */
    private boolean isTimelapse = false;
	// UI State
    private boolean isItemSelect = false;
    /**
     * Replaced by the payload of event 4106; setCamSetting writes picked values into it, so
     * freshCamSetting keeps showing them until the next full settings read.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    /**
     * Last status reported by the camera
     */
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    /**
     * Replaced by the payload of event 4113; most branches read getModelName() from it, and the
     * settings picker fills the name from the SSID while it is still null.
     */
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isSetting = false;
    /**
     * When true, startRTSPStream sets the stream source again after 2 s instead of only resuming;
     * stopRTSPStream, the watchdog, event 4152 and the settings button set it.
     */
    private boolean isStopStream = false;
    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    /**
     * True from takeBurstPhoto until event 4160. STOP_BURST_PHOTO resets the UI only while true,
     * and RELOADRTSP reloads only while false, so no reload starts during a burst.
     */
    private boolean isBurstBack = true;
    /**
     * Derived from the SSID with isNewGhostModel in switchMode and setIndicator; zoom gestures and
     * the zoom bar are ignored unless it is true.
     */
    boolean isVideoMode;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;
    boolean isBurst = false;
    /**
     * Makes the firmware check in initDirectCamInfo run only for the first device info received by
     * this activity instance.
     */
    private boolean bFirstInit = false;
    /**
     * Ensures MSG_TO_GET_CAM_INFO sends the clock to the camera only once per activity instance.
     */
    private boolean bSyncTimeCalled = false;
    /**
     * Set by disappeared when the stream is not yet playing; the next onPrepared then sends
     * MSG_TO_UPDATE_PREVIEW, whose handler clears it.
     */
    private boolean bFreshCamSettingFirst = false;
    /**
     * switchPreviewMode and switchToRecordingVideo change the title container only while this is
     * false, since landscape keeps it hidden through setV.
     */
    private boolean isLandscapeMode = false;

	/**
	 * RESUME or PAUSE. The player callbacks read this before restarting the video.
	 * This state gates the record UI refresh in case 4137.
	 */
    private static enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    boolean hasMeasure = false;
    /**
     * Starts as RESUME, so code checking it treats the screen as active until a pause is recorded.
	 * Starts as RESUME. Message 10000 reloads the stream only while this is not PAUSE.
     * current activity state
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
    private int startStreamCount = 0;
    private boolean isRecording = false;
    /**
     * Set by onPause; onResume sets the stream source again once if the player reports state 0,
     * then clears it.
     */
    private boolean bBackFromPause = false;
	//SD card inserted
    private boolean bSDCard = false;
    boolean isPopupDevInfo=true;
    ViewGroup.LayoutParams para_zoom_percent;
    ViewGroup.MarginLayoutParams mlp_zoom_percent;
    /**
     * getThread interrupts the previous thread before replacing it.
     */
    Thread thread;
    /**
     * Last result of isCardFull; only that method writes it.
     */
    boolean isCardfull;
    String rtsp_addr="";
    /**
     * A static nested class holds no hidden reference to the activity, so pending messages cannot
     * keep a finished activity alive. The listener is reached through the weak reference instead.
     * A static nested class holds no implicit reference to the activity; the listener is handed to
     * HandlerInWeakRef instead.
     */
    static class MyHandler extends HandlerInWeakRef {

        /**
         * onCreate passes the activity, so every message sent through mHandler reaches the
         * activity's own handleMessage.
         */
        public MyHandler(HandlerInWeakRef.HandleMessageListener handleMessageWeakRef) {
            super(handleMessageWeakRef);
        }
    }

    /**
     * Does nothing. Assigning it makes a view swallow clicks without a null listener.
     * Swallows clicks on the overlays
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        int times;

        @Override
        public void onClick(View v) {
            // isCardFull tests SDString against 400 MB, then checkCardFull and checkCardEmpty test
            // mDeviceStatus's available space; the first failing test shows its message and no
            // command is sent.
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

            // The exact-name models need confirmation first, and the shot then starts through
            // mBoss with startRecordVideo(3) rather than through mRemoteCam; isTimelapse is set
            // only if the user agrees.
            if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {
                AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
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
	/**
	 * Gates swipe mode changes in modeZoomListener; cleared when a shot starts and set again by
	 * completion events and by setBtnLS.
	 */
	boolean isWorking = true;

	// Starts recording or timelapse shooting, depending on the current mode.
	private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {
		// setBtnLS installs this listener for tabs 0 and 3, so only video (case 0) and burst (case
		// 3) act; other mType values fall through without a command.
		public void onClick(View v) {

			if (isCardFull()) {
				Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
				return;
			}
			isWorking = true;
			switch (mType) 
			{
			case 0:
				// Reschedules the record-status poll and cancels any pending fade-out before the
				// card checks run.
				onPreClick(v);
				if (checkCardFull()) {
					showMemCardFullWarning();
					return;
				}
				if (checkCardEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
					return;
				}

				isTimelapse = false;

			
				// The frame is taken only while the player is playing; otherwise recodeBm keeps
				// the frame from an earlier recording.
				if (mVideoView.isPlaying()) {
					recodeBm = mVideoView.getScreenShot();
				}

				mRemoteCam.startRecord();
			
				
				break;
				
			case 3:
				if (checkCardFull()) {
					showMemCardFullWarning();
					return;
				}

				if (checkCardEmpty()) {
					Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
					return;
				}

				// Burst on the exact-name models is confirmed like the time-lapse button and then
				// sent through mBoss as startRecordVideo(4).
				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().equals("X1")) {

					AlertDialogHelper.showConfirmDialog(
							getActivity(),
							getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
							getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
							getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
									isTimelapse = true;
									mBoss.startRecordVideo(4);
								}
							}, getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int which) {
								}
							});
				} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
					isTimelapse = true;
					shootRecSound(1);
					mRemoteCam.takePhoto();
				} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
					takeBurstPhoto(true);
				}
				break;
				
			default:
				break;
				
			}
		}
	};


	private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {

		// Builds a new OptionsPickerView on every click, filled from the label tables for the
		// current tab and model, preselected at the row matching the camera's current value; the
		// choice goes to mMode9960OnOptionsSelectListener.
		@Override
		public void onClick(View v) {
			mOptionsPickerView = new OptionsPickerView(getActivity());
			int temp;
			ArrayList<String> options1Items = new ArrayList<String>();
			ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

			ArrayList<ArrayList<ArrayList<String>>> options3ItemsS = new ArrayList<ArrayList<ArrayList<String>>>();

			// When device info has not arrived yet, the model name is guessed from the SSID. Each
			// longer name is tested before any name it contains, because contains would otherwise
			// match the shorter name first; an SSID matching none leaves the name null.
			if (mNewDeviceInfo.getModelName() == null) {
				if (ssid.contains("Compass") || ssid.contains("CompassB")) {
					mNewDeviceInfo.setModelName("Compass");
				} else if (ssid.contains("X1")) {
					mNewDeviceInfo.setModelName("X1");
				} else if (ssid.contains("Ghost S")) {
					mNewDeviceInfo.setModelName("Ghost S");
				} else if (ssid.contains("GHOST 4K+")) {
					mNewDeviceInfo.setModelName("GHOST 4K+");
				} else if (ssid.contains("GHOST XL Pro")) {
					mNewDeviceInfo.setModelName("GHOST XL Pro");
				} else if (ssid.contains("GHOST 4K")) {
					mNewDeviceInfo.setModelName("GHOST 4K");
				} else if (ssid.contains("GHOST XL")) {
					mNewDeviceInfo.setModelName("GHOST XL");
				} else if (ssid.contains("GHOST X")) {
					mNewDeviceInfo.setModelName("GHOST X");
				}else if (ssid.contains("X3")) {
					mNewDeviceInfo.setModelName("X3");
				}else if (ssid.contains("X5")) {
					mNewDeviceInfo.setModelName("X5");
				}
			}

			// mType is the tab: 0 video, 1 photo, 2 time-lapse, 3 and 4 burst.
			switch (mType) {
				case 0:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < CAMVRES_9972.length; i++) {
							options1Items.add(getResources().getString(CAMVRES_9972[i]));
						}
						// Reverse lookup: the loop replaces the camera's value with its index in
						// the command table. Value 5 sits at index 3, so row 3 (item_720P60) is
						// preselected; a value missing from the table is used unchanged as the
						// row.
						temp = mAllCurrentSettings.getVideo_resolution();
						int p = 0;
						for (int value : CAMVRESCMD_9972) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < CAMVRES_9965.length; i++) {
							options1Items.add(getResources().getString(CAMVRES_9965[i]));
						}

						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						// Undoes the swap in CAMVRESCMD_9965 by hand: value 1 selects row 2 and
						// value 2 selects row 1, while 0 selects row 0.
						temp = 2;
						if (mAllCurrentSettings.getVideo_resolution() == 1) {
							temp = 2;
						} else if (mAllCurrentSettings.getVideo_resolution() == 2) {
							temp = 1;
						} else {
							temp = mAllCurrentSettings.getVideo_resolution();
						}
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// One frame-rate list per resolution row; setPicker with the flag true
						// links the second column to the first, so it shows the list for the
						// chosen resolution.
						for (int i = 0; i < CAMVRESFL_9960.length; i++) {
							ArrayList<String> options2Itemst = new ArrayList<String>();
							for (int j = 0; j < CAMVRESFL_9960[i].length; j++) {
								options2Itemst.add(getResources().getString(CAMVRESFL_9960[i][j]));
							}

							options2Items.add(options2Itemst);

						}

						int temp1 = 0;
						int temp2 = 0;
						if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
							for (int i = 0; i < CAMVRES_9972.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9972[i]));
							}
						} else if (mNewDeviceInfo.getModelName().equals("X1")) {
							for (int i = 0; i < CAMVRES_9965.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9965[i]));
							}
						} else if (camMode == 1) {
							// Only the camMode 1 path fills the first column and preselects.
							// Example: resolution 2 maps to row 2, and frame rate 6 is found at
							// position 0 of CAMVRESFLCMD_9960[2], so 720P at 120 is preselected.
							temp1 = mAllCurrentSettings.getVideo_resolution();
							for (int i = 0; i < CAMVRES_9960.length; i++) {
								options1Items.add(getResources().getString(CAMVRES_9960[i]));
							}

							int p = 0;
							for (int value : CAMVRESCMD_9960) {
								if (temp1 == value) {
									temp1 = p;
									break;
								}

								p++;
							}

							temp2 = mAllCurrentSettings.getVideo_frame_rate();
							int q = 0;

							for (int frameRateIndex : CAMVRESFLCMD_9960[temp1]) {
								if (temp2 == frameRateIndex) {
									temp2 = q;
									break;
								}
								q++;
							}
						}

						mOptionsPickerView.setPicker(options1Items, options2Items, true);

						mOptionsPickerView.setSelectOptions(temp1, temp2);
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						for (int i = 0; i < CAMV4KRES.length; i++) {
							options1Items.add(getResources().getString(CAMV4KRES[i]));
						}

						int selectcounter = 0;

						// resolution row starts at the entry whose command is 0
						int temp1 = 0;
						// The first column is preselected at the row whose command is 0, which is
						// index 4 (item_720P); the camera's current resolution is not consulted
						// here.
						for (int counter : CAMV4KRESCMD) {
							if (counter == 0) {
								temp1 = selectcounter;
								break;
							}
							selectcounter++;
						}

						// Single shared frame-rate column, with the linking flag false below,
						// since every CAMV4KRES row gets the same CAM4KVRAT list.
						ArrayList<String> options2Itemst = new ArrayList<String>();
						for (int i = 0; i < CAM4KVRAT.length; i++) {
							options2Itemst.add(getResources().getString(CAM4KVRAT[i]));
						}
						options2Items.add(options2Itemst);

						// Frame-rate code 5 is found at position 3 of CAM4KVRATCMD, so item_50 is
						// preselected; an unknown code is used unchanged as the position.
						int frameRateIndex = mAllCurrentSettings.getVideo_frame_rate();
						int counter = 0;
						for (int i : CAM4KVRATCMD) {
							if (i == frameRateIndex) {
								frameRateIndex = counter;
								break;
							}
							counter++;
						}

						mOptionsPickerView.setPicker(options1Items, options2Items, false);

						mOptionsPickerView.setSelectOptions(temp1, frameRateIndex);
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					}
					break;
				case 2:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						// Interval value 3 is found at index 2, so row 2 (item_5s) is preselected.
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();

					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						for (int i = 0; i < CAMPRES_TIMELAPSE.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_TIMELAPSE[i]));
						}

						ArrayList<String> options2Itemst = new ArrayList<String>();
						for (int i = 0; i < TIMELAPSEINTERAL_9960.length; i++) {
							options2Itemst.add(getResources().getString(TIMELAPSEINTERAL_9960[i]));
						}
						options2Items.add(options2Itemst);

						// Resolution is preselected directly by its code because
						// CAMPRESCMD_TIMELAPSE is an identity map; the interval is looked up in
						// TIMELAPSEINTERALCMD_9960, where code 0 sits at position 3 (item_3s).
						int timelapseInterval = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int timelapseCmd : TIMELAPSEINTERALCMD_9960) {
							if (timelapseInterval == timelapseCmd) {
								timelapseInterval = p;
								break;
							}

							p++;
						}

						mOptionsPickerView.setPicker(options1Items, options2Items, false);
						mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), timelapseInterval);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						for (int i = 0; i < TIMELAPSEINTERAL_4K.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL_4K[i]));
						}
						// Interval code 0 sits at position 3 of TIMELAPSEINTERALCMD_4K, so item_5s
						// is preselected; codes 4 and above select the row with the same number.
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD_4K) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else {
						// unknown model: the picker is still shown, with no entries
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setSelectOptions(0);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					}
					break;
				// Every command table for photo size is an identity map, so the camera's
				// photo_size value is used directly as the preselected row. A model matching no
				// branch gets an empty picker.
				case 1:
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES[i]));
						}
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES[i]));
						}
					} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
						for (int i = 0; i < CAMPRES_9960.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_9960[i]));
						}
					}

					mOptionsPickerView.setPicker(options1Items);
					mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getPhoto_size());
					mOptionsPickerView.setCyclic(false);
					mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
					mOptionsPickerView.show();

					break;
				case 3:
				case 4:
					// Compass and X1 get the time-lapse interval picker here as well
					if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().equals("X1")) {
						for (int i = 0; i < TIMELAPSEINTERAL.length; i++) {
							options1Items.add(getResources().getString(TIMELAPSEINTERAL[i]));
						}
						temp = mAllCurrentSettings.getTimelapse_interval();
						int p = 0;
						for (int value : TIMELAPSEINTERALCMD) {
							if (temp == value) {
								temp = p;
								break;
							}

							p++;
						}
						mOptionsPickerView.setPicker(options1Items);
						mOptionsPickerView.setCyclic(false);
						mOptionsPickerView.setSelectOptions(temp);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// The bound comes from CAMPRES while the labels come from CAMPRES_BURST;
						// both hold three entries.
						for (int i = 0; i < CAMPRES.length; i++) {
							options1Items.add(getResources().getString(CAMPRES_BURST[i]));
						}

						for (int i = 0; i < CAMBURST_9960_2.length; i++) {
							ArrayList<String> options2Itemst = new ArrayList<String>();
							for (int j = 0; j < CAMBURST_9960_2[i].length; j++) {
								options2Itemst.add(getResources().getString(CAMBURST_9960_2[i][j]));
							}

							options2Items.add(options2Itemst);
						}

						// Builds the third column as [resolution][rate row][duration] labels; with
						// the three-level setPicker call and the flag true, both lower columns
						// follow the row chosen above them.
						for (int i = 0; i < CAMBURST_9960_3.length; i++) {
							ArrayList<ArrayList<String>> options2Itemst = new ArrayList<ArrayList<String>>();
							for (int j = 0; j < CAMBURST_9960_3[i].length; j++) {
								ArrayList<String> options3Itemst = new ArrayList<String>();
								for (int k = 0; k < CAMBURST_9960_3[i][j].length; k++) {
									options3Itemst.add(getResources().getString(CAMBURST_9960_3[i][j][k]));
								}
								options2Itemst.add(options3Itemst);
							}
							options3ItemsS.add(options2Itemst);
						}

						// Capture rate is looked up only within the row for the current burst
						// resolution: for resolution 2, rate code 2 is at position 2 (item_b_20P).
						// Duration is preselected directly because every CAMBURSTCMD_9960_3 value
						// equals its index.
						int burstCaptureRate = mAllCurrentSettings.getBurst_capture_rate();
						int p = 0;
						for (int burstCaptureCmd : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
							if (burstCaptureRate == burstCaptureCmd) {
								burstCaptureRate = p;
								break;
							}

							p++;
						}


						mOptionsPickerView.setPicker(options1Items, options2Items, options3ItemsS, true);
						mOptionsPickerView
								.setSelectOptions(mAllCurrentSettings.getBurst_resolution(), burstCaptureRate, mAllCurrentSettings.getBurst_duration());
						mOptionsPickerView.setCyclic(false, false, false);
						mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
						mOptionsPickerView.show();
					} else {
						// For any other model no picker is shown on the burst tab.
						isNewGhostModel(mNewDeviceInfo.getModelName());
					}
					break;
				default:
					break;
			}
		}
	};
	
	private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener=new OptionsPickerView.OnOptionsSelectListener() {

		@Override
		public void onOptionsSelect(int options1, int option2, int options3) {
				switch (mType) {
				case 0:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						// Key and value are both wrapped in literal double quotes; picking row 2
						// sends CAMVRESCMD_9972[2], that is "4", under "video_resolution".
						mRemoteCam.setSetting("\"video_resolution\"", "\""+CAMVRESCMD_9972[options1]+"\"");
						camCmd=CAMVRESCMD_9972[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"video_resolution\"", "\""+CAMVRESCMD_9965[options1]+"\"");
						camCmd=CAMVRESCMD_9965[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// nothing is sent for Ghost S here
					}

					// These camMode tests run after the model-name chain, not instead of it.
					// Example for camMode 1: rows 1 and 2 send CAMBVRESCMD_9960[1][2] = 6, with
					// camCmd 1 and camCmd2 3, which setCamSetting later shows as 960p at 48fps.
					if(camMode == 1){
							mRemoteCam.setSetting("\"video_res\"", "\""+CAMBVRESCMD_9960[options1][option2]+"\"");
							camCmd=CAMVRESCMD_9960[options1];
							camCmd2=CAMVRESFLCMD_9960[options1][option2];
					}else if (camMode == 3) {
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
					// Set for every model, including ones for which no branch above sent anything.
					isItemSelect=true;
					break;
				case 1:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						// Every model branch sends the same key with the identity value, so row 1
						// sends "1" under "photo_size".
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
						// Trace of the runnable: at 0 ms it sends timelapse_resolution (count 0),
						// at 300 ms timelapse_interval (count 1), at 600 ms nothing but it posts
						// again (count 2), and at 900 ms count 3 ends the chain.
						// removeCallbacks(this) first drops any copy still queued.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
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
						// camCmd and camCmd2 are set at once, before the delayed sends go out, so
						// an early acknowledgment already relabels with the new values.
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
				case 4:
					if (mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().equals("X1")) {
						mRemoteCam.setSetting("\"timelapse_interval\"", "\""+TIMELAPSEINTERALCMD[options1]+"\"");
						camCmd=TIMELAPSEINTERALCMD[options1];
					}else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
						// Same staggering with three sends: burst_resolution at 0 ms,
						// burst_capture_rate at 300 ms and burst_duration at 600 ms; the run at
						// 900 ms has count 3 and does not post again.
						sendCMDTimes=0;
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mHandler.removeCallbacks(this);
								if (sendCMDTimes==0) {
									mRemoteCam.setSetting("\"burst_resolution\"", "\""+CAMPRESCMD_BURST[options1]+"\"");
								}else if (sendCMDTimes==1) {
									mRemoteCam.setSetting("\"burst_capture_rate\"", "\""+CAMBURSTCMD_9960_2[options1][option2]+"\"");
								}else if (sendCMDTimes==2) {
									mRemoteCam.setSetting("\"burst_duration\"", "\""+CAMBURSTCMD_9960_3[options1][option2][options3]+"\"");
								}
								if (sendCMDTimes<=2) {
									mHandler.postDelayed(this, 300);
								}
								sendCMDTimes++;
							}
						});
						// Example: rows 2, 2 and 1 give camCmd 2, camCmd2 2 (20P) and camCmd3 1
						// (2s), which setCamSetting shows as item_20P2S.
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
		// Chooses the stop command from isTimelapse, and judges the model from the SSID rather
		// than from the device info.
		@Override
		public void onClick(View v) {
				if (isTimelapse) {
					// The stop buttons stay disabled until the camera reports the end of the
					// sequence, when event 4162 enables them; the other branch sends stopPhoto and
					// restores the start state immediately.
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
						// Hides the timer and disables the stop buttons until event 4172 reports
						// the video complete; the other branch stops the local timer and the
						// record-status poll before sending stopRecord.
						if (isNewGhostModel(ssid)) {
							iv_recording.setEnabled(false);
							iv_recording_land.setEnabled(false);
							mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
							tv_rec_time_land.setText("");
							tv_rec_time.setVisibility(View.INVISIBLE);
							tv_rec_time_land.setVisibility(View.INVISIBLE);
							mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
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
	private View.OnClickListener IvBtnCapturePhotoClickListner =new View.OnClickListener() {

		// Installed by setBtnLS for tab 1; runs the same three card checks as the other shutter
		// buttons before any command.
		@Override
		public void onClick(View v) {
			onPreClick(v);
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
			// Models matched by isNewGhostModel get takePhoto, a flash on the preview and a frame
			// for the thumbnail; every branch disables the start buttons, and mBoss.startCapture
			// is still called afterwards. onStartCapture(true) or event 4161 enables them again.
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
				iv_start.setEnabled(false);
				iv_start_land.setEnabled(false);
			}
			mBoss.startCapture();	
			
		}
		
	};
	/**
	 * onDealtResponse reschedules the record-status poll only while this is true;
	 * stopUpdateRecordStatus and stopREC clear it.
	 */
	private boolean mIsUpdateRecordStatus = true;
	/**
	 * Passed to getCameraUpdateStatus for MSG_GET_CAMERA_UPDATE_STATUS; its body is empty, so the
	 * reply changes nothing here.
	 */
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean newFlag, int type, Date versionDate) {

		}
	};

	boolean isJumptoActivity = false;

	MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// Playback is paused while the player buffers and restarted on BUFFERING_END.
				mp.pause();
				// the stream compression hint is shown only once
				if (PreferenceUtil.getBoolean(
						"FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT",
						false) == false) {
					// A stored preference flag limits the compression hint to a single showing,
					// across launches.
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
				// Restarts only while the activity is resumed, so a buffering end arriving after
				// onPause does not start playback.
				if(avtivity_state == ACTIVITY_STATE.RESUME){
				mVideoView.start();
				}
				break;
			}
			// Returns true for every info code, including the two not handled.
			return true;
		}
	};

	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
			Log.e("WifiDirectHomeAllNewActivity", "kc test: Vitamio come to onError");
			// For the listed models, two of them only from firmware version number 3000 on, every
			// error schedules a stream refresh 1 s later.
			if ((mNewDeviceInfo != null)&&(mNewDeviceInfo.getModelName()!=null)
					&&((((mNewDeviceInfo.getVersionInt()>=3000)&&
							(mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().contains("Ghost S")))
					)||(mNewDeviceInfo.getModelName().equals("Compass"))||(mNewDeviceInfo.getModelName().equals("CompassB")))) {
				mHandler.sendEmptyMessageDelayed(
						MSG_DELAY_REFRESH_STREAM,
						1000L);
			} else {
				// Otherwise error -111 is ignored, error 1 sets the stream source again after 1 s
				// through handler, and any other error refreshes after 3 s.
				if (framework_err != -111) {
					if (framework_err != 1) {
						mHandler.sendEmptyMessageDelayed(
								MSG_DELAY_REFRESH_STREAM,
								DELAY_REFRESH_STREAM_TIMEOUT);
					} else {
						// The RTSP reload follows 1 s later, without blocking the callback's thread.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								reLoadRTSP();
							}
						}, 1000);
					}	
				}
			}

			// Returns true so the player treats the error as handled.
			return true;
		}
	};

	private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer arg0) {
			// ApiCompatible's module is set from the camera's model name in initDirectCamInfo, so
			// this refresh on completion happens only after device info arrived, and only for the
			// listed names.
			if (ApiCompatible.getModule().equals("Drift HD GHOST")||ApiCompatible.getModule().equals("Toshiba A10")||
					ApiCompatible.getModule().contains("Ghost S") || ApiCompatible.getModule().equals("X1")||
					ApiCompatible.getModule().equals("Compass")||ApiCompatible.getModule().equals("CompassB")||
					isNewGhostModel(ApiCompatible.getModule())) 
				refreshRTSPStream();
		}

	};
	/**
	 * Largest video height seen so far; onPrepared returns early when a new prepare is not taller,
	 * so the layout code runs once per larger stream size.
	 */
	int vh = 0;
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer arg0) {
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPrepared");
			// The watchdog is armed and the dialog dismissed before the early return, so every
			// prepare, even a repeated one, gets its one-second buffering check.
			initReloadTimer();

			if (mDialog != null) {
				mDialog.dismiss();
			}
			if(vh>=arg0.getVideoHeight()){// avoid handling the same stream more than once
				return;
			}
			// Tested before vh changes, so the pending preview update is sent only for a stream
			// that passed the height check.
			if(bFreshCamSettingFirst){
				mHandler.sendEmptyMessageDelayed(MSG_TO_UPDATE_PREVIEW, 1000);
			}
			vh = arg0.getVideoHeight();
			mBoss.setGenDate();
			ll_cam_status_container.setVisibility(View.VISIBLE);
			
			// space left above a 16:9 video of full screen width
			int topHeight = rl_videoview_container.getMeasuredHeight() - getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
			// Example: a 1500 px container on a 1080 px wide screen leaves 1500 - 607 = 893 px
			// above a 16:9 video, and the status bar gets 893 - 35 = 858 px.
			ll_cam_status_container.getLayoutParams().height = topHeight - 35;
			Log.e("WifiDirectHomeAllNewActivity",
					"kc test: ll_cam_status_container.getLayoutParams( ).height is "
							+ ll_cam_status_container.getLayoutParams().height
                    +"rl_videoview_container.getMeasuredHeight( )"+rl_videoview_container.getMeasuredHeight( )
					+"getWindowManager( ).getDefaultDisplay( )\n" +
                    "                    .getWidth( )"+getWindowManager( ).getDefaultDisplay( )
                    .getWidth( ));
			

			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// In portrait the video container then gets 1500 - 893 + 32 = 639 px in the same
				// example.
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

			// Counts calls rather than percent, stopping at 10; the watchdog reads this count one
			// second after prepare.
			if (mBufferPercentage < 10)mBufferPercentage++;
			// Once the reported percent reaches 3 the player is started if it is stopped, unless
			// the activity is paused, and the loading overlay is hidden.
			if (percent >= 3) {
				if(avtivity_state == ACTIVITY_STATE.PAUSE){
					return;
				}
				if(mVideoView.isPlaying()==false)
				{mVideoView.start();
				setMessageStr(View.GONE, R.string.no_comment);
				// For the listed modules the loading dialog is left open; for all others it is
				// closed.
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
			// Tapping the tab already shown does nothing.
			if (mType == tabNo) {
				return;
			}

			// Each camMode lists the tabs that send a mode switch: 0 and 1 have tabs 0 to 3, 2 has
			// 0 to 2, 3 and 12 have 0 to 4, and 13 and 14 only 0 and 1. A tab outside the list
			// sends no command but still reaches the listener and mType updates below; only
			// camMode 0 also moves both indicators here.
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

			// After the switch the shutter listener for the new tab is installed, mType changes,
			// overlays hide and MSG_SET_CAMESTATUS_UI relabels the setting from the stored
			// settings.
			setBtnLS(tabNo);
			mType = tabNo;
			fl_blur_container.setVisibility(View.GONE);
			iv_standby_shot.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);
		}
	};
    /**
     * Receives the replies to mBoss commands; callbacks with empty bodies ignore those replies.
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
        // Maps the reported capture mode to a tab: 1 to tab 1, 2 to tab 2 or tab 3 depending on
        // timelapse_mode, and 3 to tab 3. A null status or capture mode 0 leaves the tab
        // unchanged.
        @Override
        public void onGetCameraStatusCloud(boolean isSuc, CameraStatus ret,WifiInfoType wifitype) {
        	// show the capture mode the camera reports
        	if (ret != null && ret.getCapture_mode() != 0) {
                if (ret.getCapture_mode() == 1) {
                    setIndicator(1);
                } else if (ret.getCapture_mode() == 2) {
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
        // Re-enables the start buttons that the photo button disabled and plays the click.
        @Override
		public void onStartCapture(boolean isSuc) {
			if (isSuc) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}

		}
        // Plays the system camera click only when the notification volume is not zero and the
        // sound file exists; releaseWhenDone frees the player when playback ends.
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

                   if(null != _shootMP)

                   {

                      releaseWhenDone(_shootMP);
                      _shootMP.start();

                   }

               }

    }
        @Override
    	public void onRebootCamera(int isSuc) {
    	}
        // Each handled response pushes the next record-status poll back by the default 5 s while
        // polling is on.
        @Override
        public void onDealtResponse(boolean isOk) {
            if (!mIsUpdateRecordStatus) {
                return;
            }

            delayUpdateRecordStatus();
        }

        // Result 1 or 2 with isTimelapse set hands off to SwitchToOnLine. Otherwise the dialog
        // closes 2 s later; result 2 always pauses the stream, result 1 pauses it except for the
        // listed modules, then one module finishes the activity while the rest enter the recording
        // UI. Any other result shows a failure dialog.
        @Override
        public void onStartRecordVideo(int isSuc) {
            if ((isSuc == 1 || isSuc == 2) && (isTimelapse)) {
                SwitchToOnLine();
            } else {
                isTimelapse = false;
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG, DELAY_DISSMISS_DIALOG_TIMEOUT);
                if (isSuc == 1 || isSuc == 2) {
                    if (isSuc == 2) {
                        pauseRTSPStream();
                    } else {
                        if (ApiCompatible.getModule().equals("Toshiba A10") || ApiCompatible.getModule().contains("Ghost S") || ApiCompatible.getModule().equals("X1") || ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB")) {
                        } else {
                            pauseRTSPStream();
                        }
                    }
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

        // On success the local timer stops, and the stream restarts at once if it is not playing,
        // or after 3 s for one listed module.
        @Override
        public void onStopRecordVideo(boolean isSuc) {
            if (isSuc) {
            	stopUpdateTimelapseTimer();
                if (ApiCompatible.getModule().equals("Toshiba A10")) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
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

        // Runs for every setting acknowledgment; the label changes only when the answer is a
        // success and the setting came from the picker.
        @Override
        public void onSetCameraSetting1(boolean isSuc) {
            mDialog.dismiss();
            if (icsindicator != null || icsindicator_land != null) {
                icsindicator.setScollstate(false);
            }
            icsindicator_land.setScollstate(false);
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

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int index) {

            switch (index) {
                case 0:
					WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
							getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);
					if (mNewDeviceInfo != null) {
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

    /**
     * Guards showFirewareUpgradeDialog against a second dialog; set when the dialog is shown and
     * cleared by either of its buttons.
     */
    boolean isShow = false;
    /**
     * Created while the activity is constructed, so its messages run on the main thread; it
     * carries the stream, zoom and end-of-shot codes from 4 to 11 and the two large polling codes.
     */
    public Handler handler=new Handler(){
	  	  
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resets only while a burst is still marked as running; orientation 2 is
                // Configuration.ORIENTATION_LANDSCAPE, which has its own overlay to hide.
                case STOP_BURST_PHOTO:
                	// burst finished: hide the preview and reset the record UI
                	if (isBurstBack) {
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
				case STOP_TIMELAPSE_PHOTO:
					// Sent by onChannelEvent for event 49 with transaction 0; for models matched
					// by isNewGhostModel it ends the sequence UI and shows the saved frame as the
					// thumbnail.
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
				case RELOADRTSP:
					// Sent 5 s after disappeared found the stream stopped; it reloads only if the
					// stream still is not playing and no time-lapse or burst is running.
					if (!mVideoView.isPlaying() && !isTimelapse && !isBurstBack) {
						mVideoView.stopPlayback();
						Log.e("CmdChannel", "play is false");
						reLoadRTSP();
					}
					break;
                case ZOOM:
                	// lay out the zoom level indicator for the current orientation
                	if (WifiDirectHomeAllNewActivity.this.getActivity()
							.getResources().getConfiguration().orientation == 1) {
						 // Portrait grows the bar's width in fifths: with a natural width of 300
						 // px and zoom_times 3 the bar is 300 / 5 * 3 = 180 px wide, and getLeft
						 // centers it.
						 para_zoom_percent = zoom_percent
								.getLayoutParams();
						para_zoom_percent.width = width_zoom_percent/5* zoom_times;
						para_zoom_percent.height = Height_zoom_all;
						 zoom_percent.setLayoutParams(para_zoom_percent);
						
						 mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent.getLayoutParams();
						mlp_zoom_percent.leftMargin =getLeft();

						zoom_percent.setLayoutParams(mlp_zoom_percent);
					} else {
						 // Landscape grows the height instead, and getaddress_land moves the top
						 // down by the unfilled part: with a 250 px bar and zoom_times 2 the bar
						 // is 100 px tall and offset 150 px, so its bottom edge stays in place.
						 para_zoom_percent = zoom_percent_land
								.getLayoutParams();
						para_zoom_percent.width = width_zoom_all_land ;
						para_zoom_percent.height = height_zoom_percent/5* zoom_times;
						
						Log.e("WifiDirectHomeAllNewActivity", "para_zoom_percent.height:"+para_zoom_percent.height);
						zoom_percent_land.setLayoutParams(para_zoom_percent);

						 mlp_zoom_percent = (ViewGroup.MarginLayoutParams) zoom_percent_land
								.getLayoutParams();
						mlp_zoom_percent.topMargin = getTop()+getaddress_land(zoom_times);

						zoom_percent_land.setLayoutParams(mlp_zoom_percent);
					}
					// The bar hides 2 s later; isDelay tells checkListener that this hide is
					// pending, so a new gesture can cancel it.
					handler.sendEmptyMessageDelayed(ZOOM_DISAPPEAR, 2000); 
					isDelay = true;
					break;

				case ZOOM_DISAPPEAR:
					zoom_all.setVisibility(View.INVISIBLE);
					zoom_percent.setVisibility(View.INVISIBLE);
					zoom_all_land.setVisibility(View.INVISIBLE);
					zoom_percent_land.setVisibility(View.INVISIBLE);
					break;

				case RELOADRTSP_OTHER:
					// Sent 3 s after reloadstream; skipped once the activity is finishing.
					if (isFinishing()) {
						break;
					}
					if (!mVideoView.isPlaying()) {
						Log.e("CmdChannel", "play is false_other");
						reLoadRTSP();
					}					
					break;
				// Posted by BTTask after setup and by the watchdog after it stops a slow stream.
				case STARTSTREAM:
					startRTSPStream();
					break;
		        // Sent by handlerStartStream with no delay; unless paused, a stream that is not
		        // playing is stopped and its source set again.
		        case 10000:
		        	if (avtivity_state != ACTIVITY_STATE.PAUSE && !mVideoView.isPlaying()) {
		        		stopRTSPStream();
		        		reLoadRTSP();
		        	}
		            break;
				// Repeats every 2 s until the stream plays, then closes the loading dialog.
				case 100000:
					// keep polling until the stream plays, then close the loading dialog
		            if(!mVideoView.isPlaying()){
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
	int zoom_times = 0;

	/**
	 * Receives mHandler's own timer codes and every camera event forwarded by onChannelEvent,
	 * keyed by event code, with the payload in obj and the string parameters under "ARRAY".
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 132:
			if (mRemoteCam != null) {
				mRemoteCam.reset();
			}
			break;
		case MSG_SET_CAMESTATUS_UI:
			Log.e("WifiDirectHomeAllNewActivity", "kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
			freshCamSetting(mAllCurrentSettings);
			break;
		// A null payload leaves mAllCurrentSettings null, which setIndicator checks before
		// relabelling.
		case 4106:
			mAllCurrentSettings = (AllCurrentSettings) msg.obj;
			if (mAllCurrentSettings != null) {
				Log.e("WifiDirectHomeAllNewActivity", "kc test: case CMD_CHANNEL_EVENT_GET_ALL_SETTINGS:freshCamSetting");
				freshCamSetting(mAllCurrentSettings);
				isSetting = false;
			}
			break;
		// The camera acknowledged a setting; only a setting chosen in the picker updates the
		// label.
		case 4108:
			if (isItemSelect) {
				setCamSetting(camCmd);
			}
			break;
		// Stores the device info, runs the first-connection setup and, for models matched by
		// isNewGhostModel from the SSID, saves the firmware version number as an int preference.
		case 4113:
			mNewDeviceInfo = (DeviceInfo2) msg.obj;
			if (mNewDeviceInfo != null) {
				initDirectCamInfo(mNewDeviceInfo);
				if (isNewGhostModel(ssid)) {
					PreferenceUtil.putInt("ISCLICKCANCEL",
							Integer.valueOf(mNewDeviceInfo.getVersion()));
				}
			}
			break;
		// Both codes start the photo time-lapse through mRemoteCam and switch the shutter to its
		// stop state.
		case 4116:
		case 4147:
			mRemoteCam.takePhotoTimelapse();
			conShootStatusStart(true);
			break;
		case 4185:
			reLoadRTSP();
			break;
		case MSG_GET_CAMERA_UPDATE_STATUS:
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
			break;
		// Pauses and restarts, so the source is set again 2 s later by startRTSPStream.
		case MSG_DELAY_REFRESH_STREAM:
			refreshRTSPStream();
			break;
		case MSG_DELAY_DISMISS_DIALOG:
			mDialog.dismiss();
			break;
		case MSG_UPDATE_TIMELAPSE:
			// Self-rescheduling one-second tick: the counter goes 0, 1, 2 and so on until
			// stopUpdateTimelapseTimer or startUpdateTimelapseTimer removes the pending message.
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
			break;
		case MSG_TO_GET_CAM_INFO:
			mRemoteCam.getDevInfo();
			if(!bSyncTimeCalled){
				mRemoteCam.settingCamtime(getTime(), "date");
				bSyncTimeCalled=true;
			}
			// Drops any duplicate of this message queued while it waited.
			mHandler.removeMessages(MSG_TO_GET_CAM_INFO);
			break;
		case MSG_TO_UPDATE_PREVIEW:
			// isSwitchmodeFirst true and isDoAnim false make the setIndicator call below play the
			// mode animation; value 8 is View.GONE, which hides the loading overlay.
			isSwitchmodeFirst = true;
			isDoAnim = false;
			setIndicator(mDeviceStatus.getCapture_mode());
			setMessageStr(8,R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to if(bFreshCamSettingFirst)");
			setEble(true);
			// Shows the stop button when rec_timelapse is 1 and the start button when it is 0 or
			// less; larger values leave both as they are.
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse()==1) {
				if(mDeviceStatus.getRec_timelapse()==1){
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
					iv_recording_land.setEnabled(true);
				}else{
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
			}
			isbackgrand = false;
			bFreshCamSettingFirst = false;
			mHandler.removeMessages(MSG_TO_UPDATE_PREVIEW);
			break;
		case 4128:
			// Recording started by the camera: swipes are blocked, a frame is kept for the
			// thumbnail, and the record UI starts its timer.
			isWorking = false;
			if(mVideoView.isPlaying()){
				recodeBm = mVideoView.getScreenShot();}
			shootRecSound(1);
			startREC();
			break;
		case 4129:
			shootRecSound(2);
			stopREC();
			break;
		// Stops the stream and marks it so the next start sets the source again.
		case 4152:
			isStopStream = true;
			stopRTSPStream();
			break;
		// Restarts the recording counter from 0 and arms its one-second tick.
		case 4153:
			updateVideoRecTimelapse(0);
			startUpdateTimelapseTimer();
			break;
		case 4131:
			setIndicator(1);
			break;
		case 4132:
			// The first string parameter decides: anything other than "insert" clears the free
			// space shown and stored.
			if (msg.getData().getStringArray("ARRAY").toString() != null
					&& !"insert".equals(msg.getData().getStringArray("ARRAY")[0])) {
				Toast.makeText(getActivity(),
						getString(R.string.sd_card_removed),
						Toast.LENGTH_SHORT).show();
				SDString = "";
				freshTvSD();
				mDeviceStatus.setAvailable("");
			}
			break;
		case 4133:
			setIndicator(2);
			break;
		case 4134:
			freshIvBattery(true);
			break;
		case 4135:
			// The battery level arrives as the first string parameter and is parsed as an int.
			mBatValue = Integer.parseInt(msg.getData()
					.getStringArray("ARRAY")[0]);
			freshIvBattery(false);
			break;
		case 4136:
			setIndicator(3);
			break;
		case 4137:
			// The record UI is refreshed only while resumed, but mDeviceStatus is replaced either
			// way, so a status received while paused is not compared again after resume.
			DeviceStatus newDeviceStatus = (DeviceStatus) msg.obj;
			if (newDeviceStatus != null) {

				if (avtivity_state == ACTIVITY_STATE.RESUME)
					UpdateRecordStatus(newDeviceStatus, false);
				mDeviceStatus = newDeviceStatus;

				// Capture mode 4 has no tab; for those models it shows the settings overlay
				// instead.
				if (mDeviceStatus.getCapture_mode() != 4) {
					setIndicator(mDeviceStatus.getCapture_mode());
				}else{
					if (isNewGhostModel(ssid)) {
						fl_bur_container_setting.setVisibility(View.VISIBLE);
					}
				}

				// rec_timelapse above 0 in mode 0 means a recording is already running: the
				// counter resumes at the reported value plus one, but only while isbackgrandCome
				// is still true, which onStop clears for good.
				if (mDeviceStatus.getRec_timelapse() > 0
						&& mDeviceStatus.getCapture_mode() == 0) {
					isWorking = true;
					conShootStatusStart(true);
					if (isbackgrandCome) {
						updateVideoRecTimelapse(mDeviceStatus.getRec_timelapse() + 1);
						mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
						if(mVideoView.isPlaying()){
							recodeBm = mVideoView.getScreenShot();}
					}
				} else if (mDeviceStatus.getRec_timelapse() > 0
						&& mDeviceStatus.getCapture_mode() == 2) {
					// In mode 2 a running time-lapse is joined without sending a command;
					// isbackgrand suppresses the shutter sound.
					isbackgrand = true;
					takeTimelapsePhoto(false);
				}
			}
			break;
		case 4138:
			setIndicator(3);
			break;
		case 4139:
			mRemoteCam.getAllSettings();
			break;
		case 4148:
			mRemoteCam.stopPhoto();
			conShootStatusStart(false);
			break;
		case 4149:
			// Pauses the stream and shows the overlay with the setting message; code 4150 hides it
			// again.
			pauseRTSPStream();
			setMessageStr(0,R.string.setting);
			break;
		case 4150:
			setMessageStr(8,R.string.no_comment);
			break;
		case 4160: {
			isWorking = true;
			rl_zoom_container.setVisibility(View.VISIBLE);
			switchPreviewMode();
			String url = (String) msg.obj;
			// The eight characters at indexes 8 to 15 are saved as the media folder; the length
			// test guarantees that range exists.
			if (url.length() > 15) {
				PreferenceUtil.putString("DCIMADDRESS", url.substring(8, 16));
			}
			// Clearing isBurstBack and removing pending STOP_BURST_PHOTO keeps a late reset from
			// running after this one.
			isBurstBack = false;
			handler.removeMessages(STOP_BURST_PHOTO);
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			setRecordUI(0);
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			reLoadRTSP();
			break;
		}
		case 4161: {
			isWorking = true;
			rl_zoom_container.setVisibility(View.VISIBLE);
			reLoadRTSP();
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			
			String url = (String) msg.obj;
			// The full-size address is built from the camera host, the folder and the text from
			// index 17 on, which the length test guarantees exists; it is downloaded only when the
			// AUTODOWNLOAD preference is 1.
			if(url.length()>16){
				String dir = url.substring(8, 16);
				PreferenceUtil.putString("DCIMADDRESS", dir);
				String bigurl = "http://" + StandInCamera.host() + "/DCIM/"+ dir + "/" + url.substring(17, url.length());
				Log.d("WifiDirectHomeAllNewActivity", "bigurl:"+ bigurl);
				if(PreferenceUtil.getInt("AUTODOWNLOAD", -1) != -1 && PreferenceUtil.getInt("AUTODOWNLOAD", -1) == 1){
					TaskUtil.downloadTakephotoHTMLFile(getActivity(), bigurl);
				}
			}
			break;
		}
		case 4162: {
			isWorking = true;
			// The sequence finished: the UI returns to the idle shutter state and all shutter
			// buttons are enabled again.
			if(isLapse){
				isLapse = false;
			}
			switchPreviewMode();
			rl_zoom_container.setVisibility(View.VISIBLE);
			conShootStatusStart(false);
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			iv_recording.setEnabled(true);
			iv_recording_land.setEnabled(true);
			iv_start.setEnabled(true);
			iv_start_land.setEnabled(true);
			if (Screenshot != null) {
				showAnim(Screenshot);
			}
			String url = (String) msg.obj;
			if (url.length() > 15) {
				PreferenceUtil.putString("DCIMADDRESS", url.substring(8, 16));
			}
			reLoadRTSP();
			break;
		}
		// The camera started a time-lapse shot itself, so the UI enters the time-lapse state
		// without sending a command.
		case 4164:
			if(mVideoView.isPlaying()){
			Screenshot = mVideoView.getScreenShot();}
			takeTimelapsePhoto(false);
			isLapse = true;
			break;
		case 4165:
			setIndicator(1);
			break;
		case 4166:
			fl_bur_container_setting.setVisibility(View.GONE);
			// The start buttons are shown only when no recording counter is running, as in
			// MSG_TO_UPDATE_PREVIEW.
			if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
				iv_start.setVisibility(View.VISIBLE);
				iv_start_land.setVisibility(View.VISIBLE);
			}
			setIndicator(0);
			break;
		case 4167:
			setIndicator(2);
			break;
		case 4168:
			setIndicator(3);
			break;
		case 4169:
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_insert),
					Toast.LENGTH_SHORT).show();
			// Asks for the status again so the free space of the new card is shown.
			mRemoteCam.getDeviceStatus();
			bSDCard = true;
			break;
		case 4170:
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_remove),
					Toast.LENGTH_SHORT).show();
			// Clears the space text in both orientations and marks the card as absent for the
			// settings screen.
			tv_cam_space.setText(R.string.no_comment);
			tv_cam_space_land.setText(R.string.no_comment);
			bSDCard = false;
			break;
		// The card filled while shooting: the timer stops, overlays hide and the idle UI returns.
		case 4171:
			iv_start.setVisibility(View.VISIBLE);
			iv_start.setEnabled(true);
			iv_start_land.setVisibility(View.VISIBLE);
			iv_start_land.setEnabled(true);
			tv_rec_time.setVisibility(View.INVISIBLE);
			tv_rec_time_land.setVisibility(View.INVISIBLE);
			mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
			if (getResources().getConfiguration().orientation == 2) {
				fl_blur_container_land.setVisibility(View.GONE);
			} else {
				videoview_container.setVisibility(View.GONE);
			}
			setRecordUI(0);
			Toast.makeText(getActivity(),
					getString(R.string.sdcard_is_full),
					Toast.LENGTH_SHORT).show();
			break;
		case 4172:
			// Video complete: stop buttons enabled again, timer hidden, and the frame captured at
			// the start becomes the thumbnail.
			isWorking = true;
			if(!mVideoView.isPlaying()){
				reLoadRTSP();
			}
			iv_recording.setEnabled(true);
			iv_recording_land.setEnabled(true);
			tv_rec_time.setVisibility(View.INVISIBLE);
			tv_rec_time_land.setVisibility(View.INVISIBLE);
			mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
			conShootStatusStart(false);
			switchPreviewMode();
			if (recodeBm != null) {
				showAnim(recodeBm);
			}
			PreferenceUtil.putString("DCIMADDRESS",
					((String) (msg.obj)).substring(8, 16));
			setMessageStr(8,R.string.no_comment);
			Log.d("WifiDirectHomeAllNewActivity", "video_complete");
			break;
		case 4173:
			// The camera started a burst itself, so the burst UI is shown without sending a
			// command.
			takeBurstPhoto(false);
			break;
		case 4174:
			// Flashes the preview, grabbing a frame if none is stored, and pauses playback.
			getFlash(mVideoView);
			mVideoView.pause();
			break;
		case 4175:
			fl_bur_container_setting.setVisibility(View.VISIBLE);
			break;
		case 4176:
			freshIvBattery(false);
			break;
		case 4177:
			freshIvBattery(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the icon for tabs 0 to 3 and lets showSwitchmode hide it when its animation ends;
	 * other values show nothing.
	 */
	public void switchmodeAnim(int type) {
		switch (type) {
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
		default:
			break;
		}
	}
	
	/**
	 * Gives the stream 5 s to start before RELOADRTSP checks it.
	 */
	public void jugdeStreamStart() {
		handler.sendEmptyMessageDelayed(RELOADRTSP, 5000);
	}
	
	/**
	 * Gives the stream 3 s before RELOADRTSP_OTHER checks it.
	 */
	public void reloadstream() {
		handler.sendEmptyMessageDelayed(RELOADRTSP_OTHER, 3000);
	}
	boolean isDoAnim = true;
	boolean isbackgrand = false;
	boolean isbackgrandCome = true;

	// Reads four bytes as a little-endian int.
	public static int bytes2Int(byte[] b) {  
        int intValue = 0;  
        // Reads b[3] first and shifts it up, so b[0] ends as the lowest byte: {1, 2, 0, 0} gives
        // 0x0201 = 513. The array needs at least four elements.
        for (int i = 3; i >= 0; i--) {  
            intValue <<= 8;  
            intValue |= (b[i] & 0xFF);  
        }  
        return intValue;  
    }
	
	boolean isOncreate = false;

    /**
     * Window flags for landscape are set before super.onCreate and setContentView, since
     * requestWindowFeature must come before any content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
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

        i_tag = getIntent().getIntExtra("Tag_", -1);

        // Clearing the receiver's instance first makes getInstance build a new one, which then
        // sends channel events to this activity's onChannelEvent.
        RemoteCamReceiver.setmInstance(null);
        RemoteCamReceiver.getInstance().setChannelListenerr(this);

        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);

        ssid = NetworkUtil2.getCurrentWifiSSID(this);

        // The indicators are found before initWidget because initWidget already calls
        // icsindicator.
        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator) findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);
        initWidget();
        // BTTask attaches the player listeners off the main thread and then sets the stream source
        // and posts STARTSTREAM.
        new BTTask().execute();
        initDialog();

        bShowCamLoginFailWarnning = true;

        // Order matters: the first test requires the SSID to start with its name, not just contain
        // it, and the mixed-case test is case sensitive, so upper-case names reach their own
        // branches. An SSID matching none gets camMode 0 with four tabs.
        if (ssid.contains("X1") && ssid.substring(0, 2).equals("X1")) {

            camMode = 2;
            tv_time_lapse_video.setVisibility(View.GONE);
            tv_time_lapse_video_land.setVisibility(View.GONE);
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

        // Controls stay disabled under the loading overlay until disappeared or
        // MSG_TO_UPDATE_PREVIEW re-enables them.
        setMessageStr(0, R.string.loading);
        setEble(false);

        iv_standby_shot.setVisibility(View.VISIBLE);

        avtivity_state = ACTIVITY_STATE.RESUME;

        /**
         * start the session with the camera
         */
        mRemoteCam.startSession();

        Log.e("state", mVideoView.getState() + "");

        // Device info is requested 1 s after the session starts; that handler also syncs the
        // camera clock once.
        mHandler.sendEmptyMessageDelayed(MSG_TO_GET_CAM_INFO, 1000);

        isSwitchmodeFirst = false;

        getZoompercentWidth(zoom_percent);

        zoom_times = 0;
        // landscape layout
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Same landscape layout as onConfigurationChanged: full-screen video at the real
            // display size, landscape controls shown, and the portrait shutter state copied
            // across.
            isLandscapeMode = true;

            mVideoView.setLayoutFullScreen(true);

            int getmCurPosition = icsindicator.getmCurPosition();

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            android.view.ViewGroup.LayoutParams para = mVideoView.getLayoutParams();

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

            // A busy overlay shown in portrait moves to its landscape twin, carrying the
            // time-lapse or burst text with it.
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
        mDialog.setCancelable(true);
        // Cancelling the dialog also cancels queued commands through dialogCancelListener.
        mDialog.setOnCancelListener(dialogCancelListener);
    }

    /**
     * find the views and set their listeners
     */
    private void initWidget() {
        // Finds the views and sets listeners; it reads only layout views, so it can run before
        // camMode is known.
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

        // Sizes are read after the first layout pass; each listener removes itself so it runs
        // once.
        ViewTreeObserver vTO_zoom_all_land = zoom_all_land.getViewTreeObserver();
        vTO_zoom_all_land.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {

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

        zoom_all.setVisibility(View.INVISIBLE);
        fl_blur_container.setOnClickListener(nullLS);
        fl_bur_container_setting.setOnClickListener(nullLS);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        // The settings box is hidden for models matched by isNewGhostModel, judged from the SSID.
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

        // Start buttons begin with the record listener; setBtnLS installs the listener for the
        // current tab later.
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);

        iv_cam_file.setOnClickListener(this);
    }

    /**
     * Enables or disables every shutter, tab, file and setting control together; disabling also
     * removes the portrait tab listener so taps there are ignored.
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

    /**
     * Centers the bar within zoom_all: 600 px minus 300 px leaves 300, so the left margin is 150.
     */
    public int getLeft() {

        // centers the zoom indicator horizontally
        int leftmargin = width_zoom_all - width_zoom_percent;
        leftmargin = leftmargin / 2;
        return leftmargin;

    }

    /**
     * Vertical counterpart of getLeft for the landscape bar.
     */
    public int getTop() {
        // centers the zoom indicator vertically
        int topmargin = Height_zoom_all_land - height_zoom_percent;
        topmargin = topmargin / 2;
        return topmargin;

    }

    /**
     * sendCmd is false when the camera started the time-lapse itself (events 4137 and 4164), so
     * only the UI changes.
     */
    private void takeTimelapsePhoto(boolean sendCmd) {

        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }

        isBack = true;
        isTimelapse = true;

        // send the shutter command only when asked
        if (sendCmd) {
            mRemoteCam.takePhoto();
        }

        // No sound when joining a time-lapse that was already running.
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
        if (isTimeLapse) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            iv_recording_land.setEnabled(true);
            // setRecordUI(View.GONE) also pauses the stream when the status reports video_res 4 or
            // 5.
            setRecordUI(View.GONE);
        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
        }
    }

    /**
     * Pending reloads and burst resets are removed first so they cannot fire during the burst; the
     * start buttons stay disabled until event 4160 or STOP_BURST_PHOTO.
     */
    private void takeBurstPhoto(boolean sendCmd) {

        handler.removeMessages(RELOADRTSP_OTHER);

        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }

        handler.removeMessages(STOP_BURST_PHOTO);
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
        setRecordUI(View.GONE);
        rl_zoom_container.setVisibility(View.GONE);
        iv_start.setEnabled(false);
        iv_start_land.setEnabled(false);
        isBurst = true;
    }

    /**
     * Available space is multiplied by 1024 to bytes and formatted; only when the text contains M
     * past its first character are the last two characters dropped and the number compared with
     * 50. Other formats and an empty value count as not full.
     */
    private boolean checkCardFull()

    {
        String strSpace = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(strSpace))
            return false;
        String sizeString = StringUtil2.getSizeStr(Long.parseLong(strSpace) * 1024);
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

    /**
     * An empty value or exactly 0 counts as no card.
     */
    private boolean checkCardEmpty()

    {
        String strSpace = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(strSpace) || Integer.parseInt(strSpace) == 0)
            return true;
        else
            return false;
    }

    private void showMemCardFullWarning() {
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full, R.string.card_full,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
    
    /**
     * Called from BTTask's background thread before the source is set; every player callback of
     * this screen is attached here.
     */
    private void initVideoView() {
		mVideoView.setListener(this);
		mVideoView.setVideoChroma(0);
		mVideoView.setOnBufferingUpdateListener(mBufflistener);
		mVideoView.setOnPreparedListener(onPreparedListener);
		mVideoView.setOnCompletionListener(onCompletionListener);
		mVideoView.setOnErrorListener(onErrorListener);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setBufferSize(204800);
	}

	/**
	 * Example: 65 seconds shows "00:01:05" in both orientations.
	 */
	private void updateVideoRecTimelapse(int sceconds) {
		tv_rec_time.setText(getDuration(sceconds * 1000L));
		tv_rec_time_land.setText(getDuration(sceconds * 1000L));
		mTimelapse = sceconds;
		tv_rec_time.setVisibility(View.VISIBLE);
		tv_rec_time_land.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRestart();
		avtivity_state = ACTIVITY_STATE.RESUME;
		// state 0: the player is idle
		if (mVideoView.getState() == 0&&bBackFromPause) {
			// State 0 is the player's idle state; after a pause the source is set again once.
			setMessageStr(View.VISIBLE, R.string.loading);
			bBackFromPause = false;
			reLoadRTSP();
		}
	}
	
	/**
	 * Posts code 10000 to handler with no delay.
	 */
	public void handlerStartStream(){
		Message msg = new Message();
		msg.what = 10000;
		handler.sendMessageDelayed(msg, 0);
	}
	
	/**
	 * Format of the clock pushed to the camera once by MSG_TO_GET_CAM_INFO.
	 */
	public String getTime() {
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strDate = formatter.format(curDate);
		return strDate;
	}

	/**
	 * Example: 3725000 ms is 3725 s, giving "01:02:05"; hours are not capped at two digits.
	 */
	public String getDuration(long duration) {
		String duration_str = null;
		DecimalFormat formatter = null;

		formatter = new DecimalFormat("00");

		duration /= 1000;
		duration_str = formatter.format(duration / 3600) + ":";
		duration_str += formatter.format(duration / 60 % 60) + ":";
		duration_str += formatter.format(duration % 60);

		return duration_str;
	}

	/**
	 * The branch picks its layout from the new status. mDeviceStatus, the status held before this
	 * update, is replaced only at the end, so the transition test must run before that assignment.
	 */
	private void UpdateRecordStatus(DeviceStatus deviceStatus, boolean bForceUpdate) {
		
		// Card and battery indicators are refreshed on every status, before the transition test.
		freshDeviceStatus(deviceStatus);
		
		// Runs only when rec_status differs from the stored status, or when forced.
		if (mDeviceStatus.getRec_status() != deviceStatus.getRec_status() || bForceUpdate) {
			if (deviceStatus.getRec_status() == 1) {
				
				// API versions below this threshold pause the stream while recording; newer ones
				// keep it, except one listed module that refreshes it after 3 s.
				if (ApiCompatible.getApiVersion() < 20130601) {
					pauseRTSPStream();
				} else {
					//此处为特殊处理，所有机型都需确认
					if(ApiCompatible.getModule().equals("Toshiba A10")){
						mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
					}
				}
				switchToRecordingMode();

            } else {
            	if(!mVideoView.isPlaying()){
            		startRTSPStream();
            	}
            	if (!isbackgrand) {
            		switchPreviewMode();
				}
			}
			if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 0) {
			
				// The counter is shown two seconds ahead of the reported value: rec_timelapse 10
				// shows "00:00:12".
				updateVideoRecTimelapse(2 + deviceStatus.getRec_timelapse());
				switchToRecordingMode();
			} else if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 2) {
				isTimelapse = true;
				conShootStatusStart(true);
			} else {
				stopUpdateTimelapseTimer();
			}

		}
		// Runs on every status, not only on changes, so each new status re-arms the timer from the
		// reported value.
		if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 0) {
			switchToRecordingMode();
			setRecordUI(8);
			updateVideoRecTimelapse(2 + deviceStatus.getRec_timelapse());
			startUpdateTimelapseTimer();
		} else if (deviceStatus.getRec_status() == 1 && deviceStatus.getCapture_mode() == 2) {
			isTimelapse = true;
			conShootStatusStart(true);
		}
		mDeviceStatus = deviceStatus;
	}
	
	/**
	 * Removing the pending tick first keeps a single tick chain alive.
	 */
	private void startUpdateTimelapseTimer(){
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
	}

	/**
	 * Without a model name nothing changes. Index 5 is the default and bPlugin forces 4, the
	 * adapter image in both tables.
	 */
	private void freshIvBattery(boolean bPlugin) {
		if(mNewDeviceInfo.getModelName() == null){
			return;
		}
		int index = 5;
		int indexArray[] = null;
		int indexNewArray[] = null;
		indexNewArray = new int[] { R.drawable.battery_0, R.drawable.battery_25, R.drawable.battery_50, R.drawable.battery_75, R.drawable.p_wifi_cam_adapter,R.drawable.battery_100 ,R.drawable.p_wifi_cam_plugin};
		indexArray = new int[] { R.drawable.p_wifi_cam_battery0, R.drawable.p_wifi_cam_battery1, R.drawable.p_wifi_cam_battery2, R.drawable.p_wifi_cam_battery3,R.drawable.p_wifi_cam_adapter };
		
		Log.d("WifiDirectHomeAllNewActivity", "mBatValue:" + mBatValue);
		
		 if (!bPlugin) {
			 // Example for these models: 45 gives index 1 and 95 gives index 3.
			 if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")||mNewDeviceInfo.getModelName().equals("CompassB")) {
					if (mBatValue < 20) {
						index = 0;
					}
					else if (mBatValue < 60) {
						index = 1;
					} else if (mBatValue < 90) {
						index = 2;
					} else if (mBatValue > 89) {
						index = 3;
					}
				} else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
					index = mBatValue;
				} else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
					if (mDeviceStatus.getPlugin() == 3) {
						index = 6;
					} else {
						if (mBatValue < 6) { //0%~5%
							index = 0;
						} else if (mBatValue < 26) { //5%~25%
							index = 1;
						} else if (mBatValue < 51) { //25%~50%
							index = 2;
						} else if (mBatValue < 76) { //50%~75%
							index = 3;
						}
						// above 75% the index stays at the full battery image
					}
				} else {
					index = 0;
				}
		}else{
				index = 4;
				
		}
		
		if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
			iv_battery_status.setImageResource(indexNewArray[index]);
			iv_battery_status_land.setImageResource(indexNewArray[index]);
		} else {
			iv_battery_status.setImageResource(indexArray[index]);
			iv_battery_status_land.setImageResource(indexArray[index]);
		}
		
	}
	
	/**
	 * Same conversion as checkCardFull: the value in units of 1024 bytes is multiplied to bytes
	 * before formatting.
	 */
	private void freshTvSD() {
		
		if (TextUtils.isEmpty(SDString) || SDString.equals("0")) {
			tv_cam_space.setText(R.string.no_comment);
			tv_cam_space_land.setText(R.string.no_comment);
			bSDCard = false;
		}else{
			Long sdlSize = Long.parseLong(SDString) * 1024;
			tv_cam_space.setText(String.format(Locale.getDefault(), getString(R.string.wifi_cam_card_space), StringUtil2.getSizeStr(sdlSize)));
			tv_cam_space_land.setText(String.format(Locale.getDefault(), getString(R.string.wifi_cam_card_space), StringUtil2.getSizeStr(sdlSize)));
			bSDCard = true;
		}
	}
	
	/**
	 * Example: "409600" is 400 MB and not below 400, so false; "204800" is 200 MB and true.
	 */
	public boolean isCardFull(){
		//400mb
		long SIZE = 400;
		//byte to M
		long UTL = 1024 * 1024;
		if (SDString.equals(""))
		{
			isCardfull = false;
			return isCardfull;
		}
	    Long sd = Long.valueOf(Long.parseLong(SDString)*1024);
		float sdLeft = sd.longValue() / (float) UTL;
		if (sdLeft < SIZE)
		{
			isCardfull = true;
		} else
		{
			isCardfull = false;
		}
		return isCardfull;
	}

	/**
	 * Idle shutter state; the title bar reappears only in portrait.
	 */
	private void switchPreviewMode() {
		 
		iv_start.setVisibility(View.VISIBLE);
		iv_recording.setVisibility(View.GONE);
		iv_start_land.setVisibility(View.VISIBLE);
		iv_recording_land.setVisibility(View.GONE);
		if(!isLandscapeMode){
			rl_title_container.setVisibility(View.VISIBLE);
		}
	}

	private void switchToRecordingMode() {
		switchToRecordingVideo();
	}

    /**
     * Besides showing the stop buttons, it restarts the timer from 0.
     */
    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);
		iv_start_land.setVisibility(View.GONE);
		iv_recording_land.setVisibility(View.VISIBLE);
		iv_recording_land.setEnabled(true);
		if(!isLandscapeMode){
		 rl_title_container.setVisibility(View.INVISIBLE);
		}
		updateVideoRecTimelapse(0);
		startUpdateTimelapseTimer();
    }


	private void freshIvVideoRes() {
		switch (mResVideo) {
			default:
		}
	}
	
	/**
	 * Every shutter click pushes the record-status poll back 5 s.
	 */
	private void onPreClick(View view) {
		delayUpdateRecordStatus();
		mHandler.removeMessages(MSG_FADEOUT_MAINUI);
	} 
	@Override
	protected void onPause() {
		super.onPause();
		// State becomes PAUSE before the stream stops, so callbacks that check it do not restart
		// playback.
		avtivity_state = ACTIVITY_STATE.PAUSE;
		if (bcd != null) {
			bcd.dismiss();
		}
		bBackFromPause = true;
		stopReloadTimer();
		 stopRTSPStream();
	}

	private void stopUpdateRecordStatus() {
		mIsUpdateRecordStatus = false;
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
	}

	/**
	 * Also restores the tabs and shortcuts hidden during recording, through setRecordUI(0).
	 */
	private void stopUpdateTimelapseTimer() {
		mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
		tv_rec_time.setVisibility(View.INVISIBLE);
		tv_rec_time_land.setVisibility(View.INVISIBLE);
		setRecordUI(0);
	}
	
	private void delayUpdateRecordStatus() {
		delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
	}
	
	/**
	 * Removes the pending poll first, so only one is ever queued.
	 */
	private void delayUpdateRecordStatus(int delay) {
		mIsUpdateRecordStatus = true;
		mHandler.removeMessages(MSG_GET_RECORD_STATUS);
		mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, delay);
	}

	private void stopLoopCameraUpdateStatus() {
		mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stops the watchdog, stream and polls, closes the session and stops receiving channel
		 // events.
		 stopReloadTimer();
		 stopRTSPStream();
		stopLoopCameraUpdateStatus();
		stopUpdateRecordStatus();
		mRemoteCam.close();
		RemoteCamReceiver.getInstance().removeChannelListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_cam_file_anim:
			isJumptoActivity = true ;
			Intent intent4 = new Intent(getActivity(),WifiDirectFilesNewActivity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			break;
		// Confirm returns to MainActivity and finishes; the switch button asks mBoss to change
		// Wi-Fi mode and then reconnects to the current SSID with auto restart on.
		case R.id.iv_back:
			WelvirixSwitchtoCloudDialog zds_dialog = new WelvirixSwitchtoCloudDialog(getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);

			if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null) {
				if (mNewDeviceInfo.getModelName().equals("Compass")
						|| mNewDeviceInfo.getModelName().equals("X1")
						|| mNewDeviceInfo.getModelName().equals("CompassB")
						|| mNewDeviceInfo.getModelName().contains("Ghost S")
						|| isNewGhostModel(mNewDeviceInfo.getModelName())) {
					zds_dialog.setSwitchBtnVis(View.GONE);
				} else {
					zds_dialog.setSwitchBtnVis(View.GONE);
				}
			}

			zds_dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == R.id.tv_comfirm_btn) {
						Intent intent = new Intent(getActivity(), MainActivity.class);
						startActivity(intent);
						finish();
					} else if (which == R.id.tv_switch_button) {
						mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {
							@Override
							public void onSwitchWifiMode(boolean isSuccess) {

								setAutoRestartIfDisconnect(true);
								final String oldSsid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeAllNewActivity.this);
								ActivityUtil.connectAppositeWifi(WifiDirectHomeAllNewActivity.this, oldSsid);
							}
						});
					}
				}
			});

			zds_dialog.show();

			break;
		// The settings screen gets the device info and card flag; onActivityResult re-reads status
		// when it reports changes.
		case R.id.iv_setting:
			isStopStream = true;
			isJumptoActivity = true ;
			Intent intent3 = new Intent(getActivity(), WifiDirectCamSettingNewActivity.class);
			intent3.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mNewDeviceInfo);
			intent3.putExtra("EXTRA_DIRECTCAM_INFO_FLAG", bSDCard);
			startActivityForResult(intent3, CAM_SETTING_RESULT);
			overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			break;

		default:
			break;
		}
	}

	/**
	 * Uses getNetworkId, which returns 0 when there is no connection info.
	 */
	public void disconnectWifi() {
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		int netWorkId = getNetworkId();
		mWifiManager.disableNetwork(netWorkId);
		mWifiManager.disconnect();
		mWifiInfo = null;
	}

	public int getNetworkId() {
		return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
	}

	/**
	 * Portrait goes through the back button's dialog; landscape stops the session and leaves
	 * directly.
	 */
	@Override
	public void onBackPressed() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			iv_back.performClick();
		} else {
			mRemoteCam.stopSession();
			startActivity(new Intent(getActivity(), MainActivity.class));
			finish();
		}
	}

	/**
	 * 链接成功，初始化UI 及判断升级
	 */
	private void initDirectCamInfo(DeviceInfo2 info) {
		
		//判断升级
		if (bFirstInit) {
			// The upgrade prompt is offered only on the first device info, only when no upgrade is
			// under way, and only when the activity was opened without a "Tag_" extra.
			if (info != null) {
				if (UpdateCheckerNew.isNeedUpgrade(getActivity(),mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus)) 
						&& !WelvirixApp.getInstance().isUpgrade()&& i_tag==-1){
					String message = UpdateCheckerNew.getUpgradeInfo(getActivity() ,mNewDeviceInfo.toDevInfo(mNewDeviceInfo,mDeviceStatus));
					showFirewareUpgradeDialog(message,mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
				}
			}
			bFirstInit = false;
		}
		
		String currentSSID = NetworkUtil2.getCurrentWifiSSID(this);
		
		// After this, ApiCompatible.getModule() returns this model name, which the player
		// callbacks and startREC compare against.
		ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
		
		PreferenceUtil.putString("LAST_CAMERA_SELECTED", info.getModelName());
		
		if(currentSSID != null){
			currentSSID = currentSSID.replace("\"", "");
		}

		if (isPopupDevInfo) {
				UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
		}
		
		ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
		enableViews(true);
		
		// Requests the status and camera info, whose events refresh the UI.
		mRemoteCam.getDeviceStatus();
		mRemoteCam.getCameraInfo("3");
	
	}

	private void enableViews(boolean enable) {
		mContentView.setEnabled(enable);
	}

	/**
	 * Pausing first sets isStopStream, so the start that follows sets the source again after 2 s.
	 */
	private void refreshRTSPStream() {
		pauseRTSPStream();
		startRTSPStream();
	}

	/**
	 * Marks the stream as stopped, so the next startRTSPStream sets the source again instead of
	 * only resuming.
	 */
	private void stopRTSPStream() {
		isStopStream = true;
		mVideoView.stopPlayback();
	}
	/**
	 * Pauses before stopping and leaves isStopStream set.
	 */
	private void pauseRTSPStream() {
		mVideoView.pause();
		stopRTSPStream();
	}
	
	/**
	 * Does nothing while paused or already playing.
	 */
	private void startRTSPStream() {
		if(avtivity_state == ACTIVITY_STATE.PAUSE){
			return;
		}
		if (!mVideoView.isPlaying()) {
			if (isStopStream) {
				Map<String, String> options = new HashMap<String, String>();
				options.put("analyzeduration", "200000");
				if (isNewGhostModel(ssid)) {
					options.put("timeout","2000000");
				}
				mVideoView.setBufferSize(204800);
				// The source is set again 2 s later, without blocking the calling thread.
				final Map<String, String> delayedOptions = options;
				// isStopStream is cleared before the delayed post, so a second call during the
				// wait only resumes instead of scheduling another source change.
				isStopStream = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The pause check is repeated because the activity may pause during the 2
						// s wait.
						if (avtivity_state == ACTIVITY_STATE.PAUSE) {
							return;
						}
						mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), delayedOptions);
						mVideoView.resume();
					}
				}, 2000);
				return;
			}
			mVideoView.resume();
			Log.e("WifiDirectHomeAllNewActivity", "kc test: come to startRTSPStream");
		}
	}
	
	/**
	 * Unlike startRTSPStream, sets the source at once, even while playing.
	 */
	public void reLoadRTSP(){
		if(avtivity_state == ACTIVITY_STATE.PAUSE){
			return;
		}
		Map<String, String> options = new HashMap<String, String>();
		options.put("analyzeduration", "200000");
		if (isNewGhostModel(ssid)) {
			options.put("timeout","2000000");
		}
		mVideoView.setBufferSize(204800);
		mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), options);
		mVideoView.resume();
		Log.e("WifiDirectHomeAllNewActivity", "kc test: come to reLoadRTSP");
	}

	/**
	 * 设置相机设置文本内容（0 录像、1 照相、2 延时摄影、3 连拍，4 按 3 处理）
	 * 
	 * @param cmd
	 *            分辨率或设置类型的取值
	 */
	private void setCamSetting(int cmd) {
		// Tab 4 is folded into 3 and stays 3 in mType.
		if (mType == 4) {
			mType = 3;
		}
		int type = mType;

		switch (type) {
		case 0: {
			// The value is stored even when no branch below knows the model, so only the label may
			// stay unchanged.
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
				// The label is CAMV4KRES at the resolution value and CAM4KVRAT at the frame-rate
				// value, both read as array indexes.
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
			// Each table pairs a stored interval value with its label; the loop keeps the last
			// match and leaves the text alone when nothing matches.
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
				mAllCurrentSettings.setBurst_resolution(camCmd);
				mAllCurrentSettings.setBurst_capture_rate(camCmd2);
				mAllCurrentSettings.setBurst_duration(camCmd3);
				switch (camCmd) {
				case 0:
					// For resolution 0 the sum rate + duration is unique: 10P1S is 0 + 0, 5P1S is
					// 1 + 0, 5P2S is 1 + 1.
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
	
	/**
	 * Sends the mode command for the tab, choosing the command set from the model name; tabs 2 and
	 * 3 clear isItemSelect so a later acknowledgment does not relabel with an older picker value.
	 */
	private void switchMode(int type) {
		if(isNewGhostModel(ssid)){
			isVideoMode=true;
		}else{
			isVideoMode=false;
		}
		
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
			isItemSelect = false;
			break;

		case 3:
			if (mNewDeviceInfo.getModelName().equals("Compass")
					|| mNewDeviceInfo.getModelName().equals("X1")
					|| mNewDeviceInfo.getModelName().equals("CompassB")) {
				mRemoteCam.switchMode(3);
			} else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
				// Burst is mode 3 on the exact-name models, mode 4 on the contains branch, and
				// switch4KMode(4) on the rest.
				mRemoteCam.switchMode(4);
			}else{
				mRemoteCam.switch4KMode(4);
			}
			isItemSelect = false;
			break;

		case 4:
			// Tab 4 sends no command; it shows the settings overlay and makes it consume every
			// touch.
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
		// Needs an auto-login account and device info; only the listed model names open the
		// registration screen, all others show a not-supported message.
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

	

	public void showFirewareUpgradeDialog(String bottomText1,
			DeviceInfo currentDevice) {
		// Returns when destroyed or when a prompt is already showing.
		if (isDestroyed()) {
			return;
		}
		
		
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
		bcd.setCanceledOnTouchOutside(false);
		isShow = true;
	}

	/**
	 * Relabels the setting text for the current tab from currentSettings and does nothing until
	 * the model name is known. setBtnLS runs before tab 4 is folded into 3 and has no case 4, so
	 * for that tab the listener stays as it was.
	 */
	public void freshCamSetting(AllCurrentSettings currentSettings) {

		if(mNewDeviceInfo == null ||  mNewDeviceInfo.getModelName() == null){
			return;
		}
		setBtnLS(this.mType);
		if(mType == 4){
			mType = 3;
		}
		switch (mType) {
			case 0:
					if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								tv_cam_setting.setText("1080p\n25fps"); break;
							case 1:
								tv_cam_setting.setText("1080p\n30fps"); break;
							case 2:
								tv_cam_setting.setText("720p\n25fps"); break;
							case 3:
								tv_cam_setting.setText("720p\n30fps"); break;
							case 4:
								tv_cam_setting.setText("720p\n50fps"); break;
							case 5:
								tv_cam_setting.setText("720p\n60fps"); break;
						}
					}else if(mNewDeviceInfo.getModelName().equals("X1")){
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								tv_cam_setting.setText("720p\n30fps");break;
							case 1:
								tv_cam_setting.setText("1080p\n30fps");break;
							case 2:
								tv_cam_setting.setText("720p\n60fps");break;
						}
					}else if(mNewDeviceInfo.getModelName().contains("Ghost S")) {
						switch (currentSettings.getVideo_resolution()) {
							case 0:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("1080p\n30fps");break;
									case 1:
										tv_cam_setting.setText("1080p\n25fps");break;
									case 2:
										tv_cam_setting.setText("1080p\n60fps");break;
									case 4:
										tv_cam_setting.setText("1080p\n50fps");break;
								}
								break;
							case 1:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("960p\n30fps");break;
									case 1:
										tv_cam_setting.setText("960p\n25fps");break;
									case 2:
										tv_cam_setting.setText("960p\n60fps");break;
									case 3:
										tv_cam_setting.setText("960p\n48fps");break;
									case 4:
										tv_cam_setting.setText("960p\n50fps");break;
								}
								break;
							case 2:
								switch (currentSettings.getVideo_frame_rate()) {
									case 0:
										tv_cam_setting.setText("720p\n30fps");
										break;
									case 1:
										tv_cam_setting.setText("720p\n25fps");
										break;
									case 2:
										tv_cam_setting.setText("720p\n60fps");
										break;
									case 6:
										tv_cam_setting.setText("720p\n120fps");
										break;
									case 4:
										tv_cam_setting.setText("720p\n50fps");
										break;
									case 5:
										tv_cam_setting.setText("720p\n100fps");
										break;
								}
								break;
						}
					}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K+")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST XL Pro")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST 4K")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}else if(mNewDeviceInfo.getModelName().equals("GHOST XL")){
						tv_cam_setting.setText(getResources().getString(CAMV4KRES[currentSettings.getVideo_resolution()]) +
								"\n" + getResources().getString(CAM4KVRAT[currentSettings.getVideo_frame_rate()]));
					}
				break;
			case 1:
				switch (currentSettings.getPhoto_size()) {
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
				int timeLapseRes = 0;
				if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")||
						mNewDeviceInfo.getModelName().equals("X1")){
					int[][] mTimeLapsematrix ={
							{ 0, R.string.item_1s },
							{ 1, R.string.item_2s },
							{ 2, R.string.item_3s },
							{ 3, R.string.item_5s },
							{ 4, R.string.item_10s },
							{ 5, R.string.item_30s },
							{ 6, R.string.item_1min },
							{ 7, R.string.item_5min },
							{ 8, R.string.item_10min },
							{ 9, R.string.item_60min } };
					// The bound 10 is the table length.
					for (int i = 0; i < 10; i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}else if(this.mNewDeviceInfo.getModelName().contains("Ghost S")) {
					int[][] mTimeLapsematrix ={
							{ 1, R.string.item_1s },
							{ 2, R.string.item_2s },
							{ 0, R.string.item_3s },
							{ 3, R.string.item_05s },
							{ 4, R.string.item_5s },
							{ 5, R.string.item_10s },
							{ 6, R.string.item_30s },
							{ 7, R.string.item_1min } };
					for (int i = 0; i <(mTimeLapsematrix.length); i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}else if(isNewGhostModel(this.mNewDeviceInfo.getModelName())){
					int[][] mTimeLapsematrix ={
							{ 1, R.string.item_1s },
							{ 2, R.string.item_2s },
							{ 0, R.string.item_3s },
							{ 3, R.string.item_2min },
							{ 4, R.string.item_5s },
							{ 5, R.string.item_10s },
							{ 6, R.string.item_30s },
							{ 7, R.string.item_1min },
							{ 8, R.string.item_60min },
							{ 9, R.string.item_5min },
							{ 10, R.string.item_10min },
							{ 11, R.string.item_30min } };
					for (int i = 0; i <(mTimeLapsematrix.length); i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseRes =  mTimeLapsematrix[i][1];
						}
					}
				}
				// Zero means no match, so the previous text is kept.
				if (timeLapseRes != 0) {
					tv_cam_setting.setText(timeLapseRes);
				}
				break;
			case 3:
				int result = 0;
				if(mNewDeviceInfo.getModelName().equals("Compass")||mNewDeviceInfo.getModelName().equals("CompassB")){
					int[][] mTimeLapsematrix ={
							{ 0, R.string.item_1s },
							{ 1, R.string.item_2s },
							{ 2, R.string.item_3s },
							{ 3, R.string.item_5s },
							{ 4, R.string.item_10s },
							{ 5, R.string.item_30s },
							{ 6, R.string.item_1min },
							{ 7, R.string.item_5min },
							{ 8, R.string.item_10min },
							{ 9, R.string.item_60min } };
					int timeLapseStr = 0;
					for (int i = 0; i < 10; i++){
						if(mTimeLapsematrix[i][0] == currentSettings.getTimelapse_interval()){
							timeLapseStr =  mTimeLapsematrix[i][1];
						}
					}
					if (timeLapseStr != 0) {
						tv_cam_setting.setText(getResources().getString(timeLapseStr));
					}
				}else if(mNewDeviceInfo.getModelName().contains("Ghost S")){
					switch (currentSettings.getBurst_resolution()){
						case 0:
							// Same sum as in setCamSetting: rate 1 and duration 1 give 2, shown as
							// item_5P2S.
							result = currentSettings.getBurst_capture_rate() + currentSettings.getBurst_duration();
							switch (result){
								case 0:
									tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
								case 1:
									tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
								case 2:
									tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
							}
							break;
						case 1:
							switch (currentSettings.getBurst_capture_rate()){
								case 0:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));break;
									}
									break;
								case 1:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));break;
									}
									break;
							}
							break;
						case 2:
							switch (currentSettings.getBurst_capture_rate()){
								case 0:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));break;
									}
									break;
								case 1:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));break;
										case 2:
											tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));break;
									}
									break;
								case 2:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));break;
										case 1:
											tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));break;
									}
									break;
								case 3:
									result = currentSettings.getBurst_duration();
									switch (result){
										case 0:
											tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));break;
									}
									break;
							}
							break;
					}
				}
				break;
		}
		// Always ends by deciding whether the controls can be shown now or must wait for the
		// stream.
		disappeared();
	}



	/**
	 * If the stream is not playing and no background shot is being joined, bFreshCamSettingFirst
	 * makes the next onPrepared send MSG_TO_UPDATE_PREVIEW, and RELOADRTSP checks 5 s later;
	 * otherwise the controls are enabled now.
	 */
	public void disappeared(){
		if((!mVideoView.isPlaying())&&(!isbackgrand)){
			bFreshCamSettingFirst = true;
			jugdeStreamStart();
		}else{
			setMessageStr(View.GONE, R.string.no_comment);
			Log.e("WifiDirectHomeAllNewActivity","kc test: come to disappeared" );
			setEble(true);
			// Same test as rec_timelapse at most 0 or exactly 1.
			if(!(mDeviceStatus.getRec_timelapse() > 0) || (mDeviceStatus.getRec_timelapse() == 1)){
				if(mDeviceStatus.getRec_timelapse() == 1){
					iv_recording.setVisibility(View.VISIBLE);
					iv_recording_land.setVisibility(View.VISIBLE);
					iv_recording_land.setEnabled(true);
				}else{
					iv_start.setVisibility(View.VISIBLE);
					iv_start_land.setVisibility(View.VISIBLE);
				}
			}
			isbackgrand = false;
		}
	}

	/**
	 * Every event except 49 is copied into a Message with the code as what, the payload as obj and
	 * the strings under "ARRAY", and handled through mHandler rather than in this call.
	 */
	@Override
	public void onChannelEvent(int transID, int eventCode, Object param,
							   String... paramsString) {
		// event 49 is not forwarded; for transaction 0 it re-enables the start buttons
		if (eventCode != 49){
			Message message = new Message();
			message.what = eventCode;
			message.obj = param;
			Bundle bundle = new Bundle();
			bundle.putStringArray("ARRAY", paramsString);
			message.setData(bundle);
			mHandler.sendMessage(message);
		}else{
			// Event 49 with transaction 0 enables the start buttons and posts STOP_TIMELAPSE_PHOTO
			// to handler; with any other transaction it is dropped.
			if(transID == 0) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				Message message = new Message();
				message.what = STOP_TIMELAPSE_PHOTO;
				handler.sendMessage(message);
			}

		}


	}

	/**
	 * Callers pass 0 and 8 as View.VISIBLE and View.GONE. Hiding also shows the low-light overlay
	 * and pauses the stream when the status video_res is 4 or 5.
	 */
	private void setRecordUI(int visibility) {
		iv_cam_file.setVisibility(visibility);
		tv_cam_setting.setVisibility(visibility);
		icsindicator.setVisibility(visibility);
		icsindicator_land.setVisibility(visibility);
		// while recording at video_res 4 or 5, show the low light overlay and pause the stream
		if(visibility == View.GONE) {
			if(mDeviceStatus.getVideo_res() == 4 || mDeviceStatus.getVideo_res() == 5){
				fl_low_light_container.setVisibility(View.VISIBLE);
				pauseRTSPStream();
			}else{
				fl_low_light_container.setVisibility(View.GONE);
			}
		}else{
			fl_low_light_container.setVisibility(View.GONE);
		}
	}

	/**
	 * Pauses the stream except for the listed modules; then one module finishes the activity and
	 * the rest enter the recording UI with rec_status 1 stored locally.
	 */
	private void startREC() {
		if (!ApiCompatible.getModule().equals("Toshiba A10") && !ApiCompatible.getModule().contains("Ghost S") && !ApiCompatible.getModule().equals("X1") && !ApiCompatible.getModule().equals("Compass") && !ApiCompatible.getModule().equals("CompassB") && !isNewGhostModel(ApiCompatible.getModule()))
			pauseRTSPStream();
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
	 * The record-status poll is scheduled 1.5 s out and then marked off by clearing
	 * mIsUpdateRecordStatus, so onDealtResponse does not extend it.
	 */
	private void stopREC() {
		mDialog.dismiss();
		delayUpdateRecordStatus(1500);
		mDeviceStatus.setRec_status(0);
		stopUpdateTimelapseTimer();
		mIsUpdateRecordStatus = false;
		setRecordUI(View.VISIBLE);
		switchPreviewMode();
		if(ApiCompatible.getModule().equals("Toshiba A10")){
			mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
		}else if(!mVideoView.isPlaying())
			startRTSPStream();
	}

	/**
	 * mType is set before the null check, so the tab changes even when no settings are stored yet.
	 */
	private void setIndicator(int newIndex) {
		mType = newIndex;
		if(mAllCurrentSettings == null)
			return;
		Log.e("WifiDirectHomeAllNewActivity","kc test: setIndicator freshCamSetting" );
		freshCamSetting(mAllCurrentSettings);
		if (icsindicator != null || icsindicator_land != null) {
			icsindicator.setCurrentItem(newIndex);
			icsindicator_land.setCurrentItem(newIndex);
		}
		// The first call after onCreate only marks the flag; later calls animate when isDoAnim is
		// false, and when it is true the else branch leaves it true.
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		} else {
			if (!isDoAnim)
				switchmodeAnim(newIndex);
			else
				isDoAnim = true;
		}

		if (isNewGhostModel(ssid)) {
			isVideoMode = true;
		}else{
			isVideoMode = false;
		}
	}
	/**
	 * Turns on auto restart, reconnects to the current SSID and shows a loading dialog.
	 */
	private void SwitchToOnLine(){
		setAutoRestartIfDisconnect(true);
		ActivityUtil.connectAppositeWifi(this, NetworkUtil2.getCurrentWifiSSID(this));
		new WelvirixLoadingDialog(getActivity(), R.string.loading).show();

	}
	/**
	 * Tabs 0 and 3 share the record listener, whose case 3 handles bursts; there is no case 4, so
	 * that tab keeps the previous listener.
	 */
	private void setBtnLS(int Buttontag){
		switch (Buttontag){
			case 0:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnRecordStartClickListener);
				iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
				break;
			case 1:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnCapturePhotoClickListner);
				iv_start_land.setOnClickListener(IvBtnCapturePhotoClickListner);
				break;
			case 2:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnConShootClickListener);
				iv_start_land.setOnClickListener(IvBtnConShootClickListener);
				break;
			case 3:
				isWorking = true;
				iv_start.setOnClickListener(IvBtnRecordStartClickListener);
				iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
				break;
		}
	}


	/* reload status and settings after the camera setting screen changed them */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Status and settings are fetched again when the settings screen reports a camera-status
		// change or a format.
		if(resultCode == RESULT_OK && requestCode == CAM_SETTING_RESULT) {
			isSetting = data.getBooleanExtra("CAM_SETTING_RESULT_CAMERASTATUS", false);
			if(isSetting || data.getBooleanExtra("CAM_SETTING_RESULT_FORMAT", false)) {
				mRemoteCam.getDeviceStatus();
				mRemoteCam.getAllSettings();
			}
		}
	}
	/**
	 * Adapter value 1 shows the plug-in image and skips the battery value.
	 */
	private void freshDeviceStatus(DeviceStatus deviceStatus){
		// fresh SD Card indicator
		SDString = deviceStatus.getAvailable();
		freshTvSD();
		// fresh battery indicator
		System.out.println( "deviceStatus.getAdapter()" + deviceStatus.getAdapter());
		if (deviceStatus.getAdapter() == 1) {
			freshIvBattery(true);
		} else {
			mBatValue = deviceStatus.getBattery();
			freshIvBattery(false);
		}

	}

	/**
	 * styleID is a View visibility applied to both the overlay and the standby image.
	 */
	private void setMessageStr(int styleID, int resID){
		fl_blur_container.setVisibility(styleID);
		iv_standby_shot.setVisibility(styleID);
		tv_message_str.setText(resID);
	}
	/**
	 * 1 plays the record sound and anything else the stop sound, only when notification volume is
	 * not zero and the file exists.
	 */
	public void shootRecSound(int RecStStatus) {
		android.media.MediaPlayer mediaPlayerClick = null;
		Context context = getApplicationContext();
		if (((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
			String filePath = "/system/media/audio/ui/VideoRecord.ogg";
			if (RecStStatus == 1) {
				String strFilePath = "/system/media/audio/ui/VideoRecord.ogg";
				filePath = strFilePath;
			} else {
				String strFilePath = "/system/media/audio/ui/VideoStop.ogg";
				filePath = strFilePath;
			}
			if (new File(filePath).exists()) {
				mediaPlayerClick = android.media.MediaPlayer.create(context,
						Uri.parse(filePath));
				mediaPlayerClick.setVolume(1, 1);
			}
			if (mediaPlayerClick != null) {
				releaseWhenDone(mediaPlayerClick);
				mediaPlayerClick.start();
			}
		}
	}

	/**
	 * Each player releases itself on completion, so the one-off sounds need no other cleanup.
	 */
	private void releaseWhenDone(android.media.MediaPlayer player) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				mp.release();
			}
		});
	}

    /**
     * Keeps an existing frame and grabs one only when none is stored; the flash fades from 0.1 to
     * 0.6 alpha over 200 ms, once.
     */
    public void getFlash(View v) {
        //摄像机截屏
        if (Screenshot == null)
            Screenshot = mVideoView.getScreenShot();
        AlphaAnimation al = new AlphaAnimation(0.1f, 0.6f);
        al.setDuration(200);
        al.setRepeatMode(Animation.RESTART);
        v.startAnimation(al);
    }

    /**
     * A 150 x 150 thumbnail is drawn as a 200 x 200 circle; the bitmap is set before and again
     * after the animation.
     */
    public void showAnim(Bitmap Screenshot) {
        //缩略图展示
        final Animation atfa = AnimationUtils.loadAnimation(this,
                R.anim.tempview_show);
        final Bitmap bit = drawCircleView01(ThumbnailUtils.extractThumbnail(Screenshot, 150, 150));
        iv_cam_file.setImageBitmap(bit);
        iv_cam_file.startAnimation(atfa);
        atfa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_cam_file.setImageBitmap(bit);
            }
        });
    }

    /**
     * 开始执行一个切换模式动画
     */
    public void showSwitchmode(final View v) {
        // The view is hidden when the animation ends.
        final Animation atfa = AnimationUtils.loadAnimation(this,
                R.anim.switch_mode);
        v.startAnimation(atfa);
        atfa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Scales the source to 200 x 200 and paints a radius-100 circle at the center with it as
     * shader, so the corners stay transparent.
     */
    public Bitmap drawCircleView01(Bitmap bit) {
        //缩略图转化为圆形
        Bitmap bit_zoomed = Bitmap
                .createScaledBitmap(bit, 200, 200, true);
        Bitmap bit_circle = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bit_circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Shader shader = new BitmapShader(bit_zoomed, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);

        //绘制圆环图案1
        canvas.drawCircle(100, 100, 100, paint);

        return bit_circle;
    }

    /**
     * Measures the bar at its natural size with UNSPECIFIED specs, then collapses it to zero width
     * in portrait or zero height in landscape and hides it; the ZOOM message grows it from there.
     */
    public void getZoompercentWidth(View view) {
        //测量放大条高度，为后续动画所需
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height_zoom_percent = view.getMeasuredHeight();
        width_zoom_percent = view.getMeasuredWidth();
        para_zoom_percent = view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        view.setLayoutParams(para_zoom_percent);
        view.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // After this, a status showing a running recording no longer resumes the local counter.
        isbackgrandCome = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Positive distanceX zooms out and negative zooms in, in steps from 0 to 5; at either end the
     * bar hides 2 s later and a toast explains.
     */
    @Override
    public void gesturesChangeListener(float distanceX) {
        //滑动改变相机焦距（电子变焦）
        if (!isVideoMode) {
            return;
        }
        if (distanceX > 0) {
            if (zoom_times > 0) {
                zoom_times--;
                getZoomCommend(zoom_times);
                Message msg_zoom = new Message();
                msg_zoom.what = ZOOM;
                handler.sendMessage(msg_zoom);
            } else {
                Message mm = new Message();
                mm.what = ZOOM_DISAPPEAR;
                handler.sendMessageDelayed(mm, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (zoom_times < 5) {
                zoom_times++;
                getZoomCommend(zoom_times);
                Message msg_zoom = new Message();
                msg_zoom.what = ZOOM;
                msg_zoom.obj = zoom_times;
                handler.sendMessage(msg_zoom);
            } else {
                Message mm = new Message();
                mm.what = ZOOM_DISAPPEAR;
                handler.sendMessageDelayed(mm, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Acts only when zoom is allowed; a pending hide from an earlier gesture is cancelled first.
     */
    @Override
    public void checkListener(boolean large) {
        //查看是否显示放大条，显示时和拍摄过程不能显示
        if (large && isVideoMode) {
            if (isDelay) {
                handler.removeMessages(ZOOM_DISAPPEAR);
                isDelay = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                zoom_all.setVisibility(View.VISIBLE);
                zoom_percent.setVisibility(View.VISIBLE);
            } else {
                rl_zoom_container_land.setVisibility(View.VISIBLE);
                zoom_all_land.setVisibility(View.VISIBLE);
                zoom_percent_land.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Swipes of 200 or less are ignored; -250 on tab 1 moves to tab 0 and +250 moves to tab 2,
     * staying within tabs 0 to 3.
     */
    @Override
    public void modeZoomListener(float distanceX) {
        //滑动切换相机模式
        if (!isWorking) {
            return;
        }
        if (distanceX < -200) {
            if (mType <= 3 && mType > 0) {

                changeMode(mType - 1);
            }
        } else if (distanceX > 200) {
            if (mType >= 0 && mType < 3) {
                changeMode(mType + 1);
            }
        }
    }

    /**
     * The parameter shadows the field; setIndicator assigns the field. isDoAnim is cleared first
     * so the indicator change animates.
     */
    public void changeMode(int mType) {
        //图形界面模式改变，准备下一步步切换相机真正模式
        switchMode(mType);
        isDoAnim = false;
        setIndicator(mType);
    }

    /**
     * Offset of the landscape bar's top: with height 250, step 0 gives the full 250, step 1 gives
     * 200 and step 4 gives 50; step 5 and others give 0.
     */
    public int getaddress_land(int zoomid_land) {
        switch (zoomid_land) {
            case 0:
                return height_zoom_percent;
            case 1:
                return (height_zoom_percent / 5) * 4;
            case 2:
                return (height_zoom_percent / 5) * 3;
            case 3:
                return (height_zoom_percent / 5) * 2;
            case 4:
                return (height_zoom_percent / 5);
        }
        return 0;
    }

    /**
     * Sends twice the step as text: step 3 sends "6".
     */
    public void getZoomCommend(int zoom_times) {
        //电子变焦
        switch (zoom_times) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }

    /**
     * Hides or shows the title bar and bottom controls together.
     */
    public void setV(int visibility) {
        rl_title_container.setVisibility(visibility);
        rl_control.setVisibility(visibility);
    }

    /**
     * Landscape gets full-screen video at the real display size and landscape controls. Portrait
     * gets a 16:9 video across the screen width, 1080 px wide giving 607 px, and portrait
     * controls; the portrait tab follows the landscape one after 100 ms.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
//  横屏
            isLandscapeMode = true;
            mVideoView.setLayoutFullScreen(true);
            int TempCurPosition = icsindicator.getmCurPosition();
            Log.e("WifiDirectHomeAllNewActivity", "kc test: icsindicator.getmCurPosition( ) " + icsindicator.getmCurPosition());
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.width = getRealWidth(getActivity());
            params1.height = getRealHeight(getActivity());
            Log.e("WifiDirectHomeAllNewActivity", "kc test: params1.width" + params1.width + "params1.height" + params1.height);
            getActivity().getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE);
            mVideoView.setLayoutParams(params1);


            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            int temp = icsindicator_land.getmCurPosition();


            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);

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
            icsindicator_land.setCurrentItem(TempCurPosition);
            setV(View.GONE);
        } else {
//竖屏
            isLandscapeMode = false;
            mVideoView.setLayoutFullScreen(false);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int temp1 = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.height = getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
            params1.width = getWindowManager().getDefaultDisplay().getWidth();
            Log.e("WifiDirectHomeAllNewActivity", "kc test: params1.width" + params1.width + "params1.height" + params1.height);
            mVideoView.setLayoutParams(params1);

            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }
            } else {
                videoview_container.setVisibility(View.GONE);
            }
            fl_blur_container_land.setVisibility(View.GONE);
            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity", "icsindicator_land.getmCurPosition():" + icsindicator_land.getmCurPosition());

            new Handler().postDelayed(new Runnable() {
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
        super.onConfigurationChanged(newConfig);
    }

    private Thread getThread() {
        if (thread != null) {
            thread.interrupt();
        }
        return thread = new Thread(new QueueRunnable());
    }

    /**
     * Function to get the width of the physical display, including system decorations.
     * <p/>
     * 获取全屏时的宽高
     */
    public static int getRealWidth(Context context) {

        // API 17 and later use getRealMetrics; 14 to 16 call getRawWidth by reflection, falling
        // back to getMetrics on failure; below 14 the result is 0.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int realWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realWidth = displayMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                realWidth = displayMetrics.widthPixels;
            }

        }

        return realWidth;
    }

    /**
     * Function to get the height of the physical display, including system decorations.
     */
    public static int getRealHeight(Context context) {

        // Same three paths as getRealWidth, for the height.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                realHeight = displayMetrics.heightPixels;
            }

        }


        return realHeight;
    }

    /**
     * One-shot check 1 s after each prepare, run on the Timer's own thread: fewer than 10
     * buffering calls stop the stream and post STARTSTREAM 50 ms later; otherwise the timer is
     * cancelled.
     */
    private void initReloadTimer() {
        stopReloadTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Log.e("WifiDirectHomeAllNewActivity", "kc test: come to reload Stream timer run");
                if (mBufferPercentage < 10) {
                    //网络重新加载
                    mVideoView.stopPlayback();
                    Message message = new Message();
                    message.what = STARTSTREAM;
                    isStopStream = true;
                    handler.sendMessageDelayed(message, 50);
                    Log.e("WifiDirectHomeAllNewActivity", "kc test: 缓冲未到达20%,需重新加载");
                } else {
                    // 终止timer
                    stopReloadTimer();
                }
            }

        };
        reloadTimes = 0;
        mBufferPercentage = 0;
        timer.schedule(task, 1000);
    }


    /**
     * Does nothing when no timer exists; afterwards timer is null.
     */
    private void stopReloadTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void freshIvPhotoRes() {
    }

    private void initTest() {

    }

    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            initVideoView();
            Message mm = new Message();
            mm.what = STARTSTREAM;
            handler.sendMessageDelayed(mm, 2000);
        }
    }

    /**
     * doInBackground only attaches listeners; onPostExecute then sets the stream source and sends
     * STARTSTREAM after 1 s, where isStopStream still false means the player just resumes.
     */
    public class BTTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            initVideoView();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Map<String, String> map = new HashMap<>();
            map.put("analyzeduration", "200000");
            if (isNewGhostModel(ssid)) {
                map.put("timeout", "2000000");
            }
            mVideoView.setBufferSize(204800);
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), map);
            Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPostExecute");
            isOncreate = true;
            Message mm = new Message();
            mm.what = STARTSTREAM;
            handler.sendMessageDelayed(mm, 1000);
        }

    }

    class CamFunAdapter extends FragmentPagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * Case-sensitive test applied to either an SSID or a model name; the mixed-case family names
     * never match it.
     */
    private boolean isNewGhostModel(String ssid) {
        if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X") || ssid.contains("GHOST XL") ||
                (ssid.contains("X3")) || ssid.contains("X5")) {
            return true;
        }
        return false;
    }
}
