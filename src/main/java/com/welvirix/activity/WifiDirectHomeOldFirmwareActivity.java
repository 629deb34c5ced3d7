/*
 * Plays a directly connected camera's live stream, switches capture mode through portrait and
 * landscape tab indicators, sends record and capture commands through mBoss, and keeps the
 * battery, storage, clock and setting labels current. onCreate picks camMode and the tab set from
 * the SSID and requests camera info, whose callback stores mCurCam so that startRTSPStream can
 * load a stream. Controller replies arrive in mMWReceiverAdapter, and timed work runs on two
 * handlers: mHandler, whose messages reach handleMessage, and handler, which covers stream, burst,
 * time-lapse and zoom-bar work. Picker selections flow into camCmd, camCmd2 and camCmd3;
 * setCamSetting then writes mAllCurrentSettings and the label that freshCamSetting redraws.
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
import java.util.ArrayList;
import android.util.Log;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.MediaPlayer;
import java.util.Date;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.PhotoSetting;
import com.foreamlib.boss.model.TimelapseSetting;
import com.foreamlib.boss.model.VideoSetting;
import com.foreamlib.boss.model.WifiInfoType;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import java.io.File;
import java.util.List;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.NetworkUtil2;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import com.foreamlib.util.StringUtil;
import android.text.TextUtils;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.StringUtil2;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import android.view.MotionEvent;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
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

/**
 * Activity that opens picker wheels for camera settings on models reached over Wi-Fi Direct. The
 * wheels' starting positions come from the values held in mAllCurrentSettings.
 *
 * Home screen for older firmware. It shows the camera's live stream, switches capture mode through
 * tabs, and reacts to controller callbacks.
 *
 * Two handlers are in use. Messages sent to mHandler arrive in handleMessage below, and messages
 * sent to handler arrive in its own switch. A "what" posted to the wrong one is ignored.
 *
 * Home screen for the Wi-Fi direct camera on older firmware. It maps camera setting codes to
 * on-screen labels and switches preview modes through BossController.
 *
 * Home screen for Wi-Fi direct cameras running older firmware.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
        View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {

	/**
	 * Cleared when a time-lapse shot starts.
     * 命令执行控制
	 */
	boolean isWorking = true;//是否拍照完成

    private static final String TAG = "WDHomeOldFirmActivity";


    /**
     * handleMessage answers this by asking mBoss for the camera's update status, with the reply
     * going to mOnGetUpdateStatusListener. stopLoopCameraUpdateStatus, called from onDestroy,
     * drops any pending copy.
     */
    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0x100;

    /**
     * onErrorListener and onStopRecordVideo send this to mHandler. handleMessage answers with
     * refreshRTSPStream, which pauses and stops playback before loading the stream again.
     * onDestroy removes any copy still queued, so no reload runs after teardown.
     */
    private static final int MSG_DELAY_REFRESH_STREAM = 0X101;

    /**
     * Three seconds. onErrorListener uses it as the retry delay for error codes it has no special
     * case for. It is also the delay before a stream reload after recording stops on the one
     * module tested in onStopRecordVideo.
     */
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3 * 1000;

    /**
     * mDialog is closed two seconds after a start-record reply that does not take the reconnect
     * path.
     */
    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2 * 1000;

    private static final int DELAY_AFTER_LOAD_STREAM = 1000;

    /**
     * Drives the record-status poll. delayUpdateRecordStatus queues it and handleMessage calls
     * getRecordStatus2. onGetRecordStatus passes a successful reply to UpdateRecordStatus, and
     * onDealtResponse queues the next poll while mIsUpdateRecordStatus is true.
     */
    private static final int MSG_GET_RECORD_STATUS = 0x102;

    /**
     * onResume queues this after FADEOUT_MAIN_UI_TIMEOUT. onPreClick and onPause remove it, so a
     * press that goes through onPreClick cancels the pending message rather than postponing it.
     */
    private static final int MSG_FADEOUT_MAINUI = 0x103;

    /**
     * Seven seconds, counted from onResume.
     */
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7 * 1000;

    /**
     * One recording-clock tick. Each arrival in handleMessage adds one second to mTimelapse and
     * queues the next tick. The clock runs until startUpdateTimelapseTimer replaces the chain, or
     * until stopUpdateTimelapseTimer, the stop button or onDestroy removes it.
     */
    private static final int MSG_UPDATE_TIMELAPSE = 0x105;

    /**
     * Tick spacing for MSG_UPDATE_TIMELAPSE, one second, which is why each tick adds exactly one
     * to the displayed seconds.
     */
    private static final int TIMELAPSE_INTERNAL = 1 * 1000;

    /**
     * handleMessage answers this by closing mDialog. onStartRecordVideo queues it
     * DELAY_DISSMISS_DIALOG_TIMEOUT after a reply.
     */
    private static final int MSG_DELAY_DISMISS_DIALOG = 0x104;

    /**
     * Default five-second gap between record-status polls, used when delayUpdateRecordStatus is
     * called with no argument.
     */
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5 * 1000;

    private static final int MSG_START_REC = 0x106;
    private static final int MSG_STOP_REC = 0x107;
    /**
     * The tab listener sends this after changing mType, and handleMessage then calls
     * freshCamSetting so the setting label matches the new tab. Because the message is queued, the
     * label is redrawn after the listener has returned.
     */
    private static final int MSG_SET_CAMESTATUS_UI = 0x108;

    private static final int[] CAMV4KRES = {R.string.item_4K, R.string.item_4KUHD, R.string.item_2_7K,
            R.string.item_1080P, R.string.item_720P, R.string.item_WVGA};
    /**
     * Label and command tables pair by index, so both must keep the same length and order. For
     * example, item_720P at index 4 of CAMV4KRES sends 0, not 4.
     * Must keep the same length and order as CAMV4KRES, or the preselected entry drifts away from
     * the camera's value.
     */
    private static final int[] CAMV4KRESCMD = {2, 3, 4, 5, 0, 1};
    /**
     * Frame-rate labels for the second wheel of the newer-model video picker. All eight are
     * offered as one row whatever resolution is picked, and CAM4KVRATCMD holds the code for each
     * position.
     */
    private static final int[] CAM4KVRAT = {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50,
            R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_240};
    private static final int[][] CAM4KVRATNEW = {{R.string.item_24, R.string.item_25},
            {R.string.item_24, R.string.item_25, R.string.item_30},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_60},
            {R.string.item_24, R.string.item_25, R.string.item_30, R.string.item_50, R.string.item_100, R.string.item_120},
            {R.string.item_25, R.string.item_30, R.string.item_48, R.string.item_50, R.string.item_60, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
            {R.string.item_25, R.string.item_30, R.string.item_100, R.string.item_120, R.string.item_200, R.string.item_240},
    };
    private static final int[][] CAM4KVRATCMDNEW = {{0, 1}, {0, 1, 2}, {0, 1, 2, 5}, {0, 1, 2, 4, 5, 6, 7}, {1, 2, 3, 4, 5, 6, 7, 8, 9}, {1, 2, 6, 7, 8, 9}};
    /**
     * Pairs by index with CAM4KVRAT: item_24 sends 2 and item_240 sends 1.
     * Camera frame rate 0 maps to index 6 (item_120), and 2 maps to index 0 (item_24).
     */
    private static final int[] CAM4KVRATCMD = {2, 3, 4, 5, 6, 7, 0, 1};

    /**
     * Twelve interval labels for the one-wheel time-lapse picker of the newer-model branch.
     * TIMELAPSEINTERALCMD_4K holds the codes at the same positions, and setCamSetting turns a code
     * back into one of these strings.
     */
    private static final int[] TIMELAPSEINTERAL_4K = {R.string.item_1s, R.string.item_2s, R.string.item_3s,
            R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_2min,
            R.string.item_5min, R.string.item_10min, R.string.item_30min, R.string.item_60min
    };
    /**
     * The command order differs from the label order: item_1s sends 3 and item_5s sends 0.
     * Reordering the labels without this array sends the wrong interval.
     * Camera value 0 maps to index 3 (item_5s), and 3 maps to index 0 (item_1s).
     */
    private static final int[] TIMELAPSEINTERALCMD_4K = {3, 1, 2, 0, 4, 5, 6, 7, 8, 9, 10, 11};
	
	/**
	 * Page titles for CamFunAdapter. Its page count is this array's length, four, and getPageTitle
	 * indexes it modulo that length.
	 */
	private final static int[] CONTENT = new int[] {
			R.string.mode_shoot_internal_video,
			R.string.mode_shoot_internal_photo,
			R.string.mode_shoot_internal_time_lapse_photo,
			R.string.mode_shoot_internal_burst_take_photo, };

    /**
     * Six video modes for the first model family's one-wheel picker. setCamSetting labels the
     * codes the same way: picking index 2 (item_720P50) sends code 4, which setCamSetting shows as
     * 720p at 50 fps.
     */
    private static final int[] CAMVRES_9972 = {R.string.item_720P25, R.string.item_720P30, R.string.item_720P50,
            R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30};
    /**
     * Pairs by index with CAMVRES_9972: item_1080P25 sends 0.
     * Camera resolution 0 maps to index 4 (item_1080P25).
     */
    private static final int[] CAMVRESCMD_9972 = {2, 3, 4, 5, 0, 1};
    /**
     * Three video modes for the second model's picker, paired with CAMVRESCMD_9965. Index 1
     * (item_720P60) yields code 2, which setCamSetting labels as 720p at 60 fps. The picker
     * preselects this wheel by using the stored resolution value directly as the index.
     */
    private static final int[] CAMVRES_9965 = {R.string.item_720P30, R.string.item_720P60, R.string.item_1080P30};
    private static final int[] CAMVRESCMD_9965 = {0, 2, 1};
    /**
     * Frame-rate rows for the second wheel of the two-wheel video picker, one row per CAMVRES_9960
     * entry. 1080P offers four rates, 960P five and 720P six. The picker links the rows, so
     * turning the first wheel swaps the second wheel's list.
     */
    private static final int[][] CAMVRESFL_9960 = {{R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},
            {R.string.item_60, R.string.item_50, R.string.item_48, R.string.item_30, R.string.item_25},
            {R.string.item_120, R.string.item_100, R.string.item_60, R.string.item_50, R.string.item_30, R.string.item_25},};

    /**
     * Row r and column c give the command for CAMVRESFL_9960[r][c]. Rows hold 4, 5 and 6 entries,
     * matching the label rows.
     * One row of frame-rate commands per CAMVRES_9960 entry, chosen by resolution index. Row
     * lengths are 4, 5 and 6. In row 0, camera rate 0 maps to index 2.
     * Jagged table. options1 picks a row and options2 must fit that row's length (4, 5 or 6
     * entries). For example, options1 = 1 allows options2 from 0 to 4.
     */
    private static final int[][] CAMVRESFLCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};

    /**
     * First-wheel labels of that picker. CAMVRESCMD_9960 maps each index to itself, so the wheel
     * index equals the resolution code and also selects the frame-rate row.
     */
    private static final int[] CAMVRES_9960 = {R.string.item_1080P, R.string.item_960P, R.string.item_720P};
    private static final int[] CAMVRESCMD_9960 = {0, 1, 2};
    /**
     * Nine interval labels shared by the time-lapse and burst tabs of the first two model
     * branches. Picking index 5 (item_1min) sends 6, and setCamSetting maps 6 back to item_1min,
     * so the label matches the choice.
     */
    private static final int[] TIMELAPSEINTERAL = {R.string.item_2s, R.string.item_3s,
            R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_5min,
            R.string.item_10min, R.string.item_60min};
    /**
     * Commands start at 1, so item_2s sends 1.
     * Camera value 5 maps to index 4 (item_30s). Value 0 has no entry, so it falls through as
     * index 0.
     */
    private static final int[] TIMELAPSEINTERALCMD = {1, 2, 3, 4, 5, 6, 7, 8, 9};


    /**
     * Second-wheel labels of the two-wheel time-lapse picker. A single row is shared whatever
     * resolution is on the first wheel.
     */
    private static final int[] TIMELAPSEINTERAL_9960 = {R.string.item_05s, R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s, R.string.item_10s, R.string.item_30s, R.string.item_1min};
    /**
     * First wheel of that picker. Its codes equal their indices, so the stored time-lapse
     * resolution goes to setSelectOptions unchanged.
     */
    private static final int[] CAMPRES_TIMELAPSE = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_TIMELAPSE = {0, 1, 2};
    /**
     * Pairs by index with TIMELAPSEINTERAL_9960. item_05s sends 3 and item_3s sends 0.
     * Camera value 0 maps to index 3 (item_3s).
     */
    private static final int[] TIMELAPSEINTERALCMD_9960 = {3, 1, 2, 0, 4, 5, 6, 7};
    /**
     * Photo sizes for the photo tab. Each code equals its index, so the stored photo size serves
     * directly as the wheel position, and setCamSetting prints 12MP, 8MP or 5MP for codes 0 to 2
     * in the same order.
     */
    private static final int[] CAMPRES = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};

    private static final int[] CAMPRESCMD = {0, 1, 2};

    private static final int[] CAMPRES_9960 = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_9960 = {0, 1, 2};
    private static final int[][] CAMBURST_9960 = {{R.string.item_5P1S, R.string.item_5P2S, R.string.item_10P1S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S, R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S},
            {R.string.item_5P1S, R.string.item_5P2S, R.string.item_5P5S, R.string.item_10P1S, R.string.item_10P2S, R.string.item_10P5S, R.string.item_20P1S, R.string.item_20P2S, R.string.item_30P1S}};

    /**
     * First wheel of the three-wheel burst picker, again with codes equal to indices. Its index
     * picks the row of CAMBURST_9960_2 and of CAMBURSTCMD_9960_2.
     */
    private static final int[] CAMPRES_BURST = {R.string.item_12MP, R.string.item_8MP, R.string.item_5MP};
    private static final int[] CAMPRESCMD_BURST = {0, 1, 2};

    private static final int[][] CAMBURST_9960_2 = {{R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P},
            {R.string.item_b_5P, R.string.item_b_10P, R.string.item_b_20P, R.string.item_b_30P}};
    /**
     * Pairs by index with CAMBURST_9960_2. item_b_5P sends 1 and item_b_10P sends 0.
     * Pairs with CAMBURST_9960_2 row by row. In row 2, camera rate 2 maps to index 2 (item_b_20P).
     * Rows line up with the outer arrays of CAMBURSTCMD_9960_3: row 0 has 2 entries for 2 inner
     * arrays, and row 2 has 4 entries for 4. Keep them in step when editing either table.
     */
    private static final int[][] CAMBURSTCMD_9960_2 = {{1, 0},
            {1, 0},
            {1, 0, 2, 3}};
    /**
     * Third-wheel labels: the burst durations offered for each resolution row and rate column. The
     * three rows hold 2, 2 and 4 inner arrays, matching the row lengths of CAMBURST_9960_2 that
     * the linked picker pairs them with. For instance, resolution 2 with item_b_20P offers item_1s
     * and item_2s.
     */
    private static final int[][][] CAMBURST_9960_3 =
            {
                    {{R.string.item_1s, R.string.item_2s}, {R.string.item_1s}},
                    {{R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s, R.string.item_5s}},
                    {{R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s, R.string.item_5s}, {R.string.item_1s, R.string.item_2s}, {R.string.item_1s}}
            };
    /**
     * Indexed [options1][options2][option3]. The innermost lengths differ; for example, [0][1]
     * holds only {0}, so option3 must be 0 there.
     * Same shape as CAMBURST_9960_3. For example, [0][1] offers only item_1s and sends 0.
     */
    private static final int CAMBURSTCMD_9960_3[][][] = {
            {
                    {0, 1},
                    {0}},

            {
                    {0, 1, 2},
                    {0, 1, 2}},

            {
                    {0, 1, 2},
                    {0, 1, 2},
                    {0, 1},
                    {0},
            }
    };
    private static final int[][] CAMBURSTCMD_9960 = {{2, 4, 0, 1}, {2, 4, 3, 0, 1}, {6, 5, 2, 4, 0, 1}};
    private static final int[][] CAMBVRESCMD_9960 = {{3, 2, 0, 1}, {8, 7, 6, 5, 4}, {14, 13, 12, 11, 10, 9}};


    /**
     * Named forms of camMode values. onCreate writes the same numbers (0, 1, 2, 3 and 12) as
     * literals chosen from the SSID, and the tab listener and the option-select listener compare
     * camMode against them.
     */
    private static final int CAM_MODE_COMPASS = 0;
    private static final int CAM_MODE_GHOST = 1;
    private static final int CAM_MODE_X1 = 2;
    private static final int CAM_MODE_GHOST4K = 3;
    private static final int CAM_MODE_GHOSTX = 12;

    /**
     * What-codes for the plain handler. jugdeStreamStart posts RELOADRTSP after five seconds, and
     * reloadstream posts RELOADRTSP_OTHER after three, which takeBurstPhoto clears. Handling
     * STARTSTREAM starts the stream.
     */
    private static final int RELOADRTSP = 7;
    private static final int STARTSTREAM = 11;
    private static final int RELOADRTSP_OTHER = 10;
    /**
     * handler handles two of these. STOP_BURST_PHOTO restores the controls after a burst when
     * isBurstBack is set, and STOP_TIMELAPSE_PHOTO restores them and animates the thumbnail.
     */
    private static final int STOP_BURST_PHOTO = 4;
    private static final int STOP_PHOTO = 6;
    private static final int STOP_TIMELAPSE_PHOTO = 5;
    /**
     * ZOOM resizes the zoom bar to zoom_times and queues ZOOM_DISAPPEAR two seconds later.
     * ZOOM_DISAPPEAR hides both bar images in both orientations.
     */
    private static final int ZOOM = 8;
    private static final int ZOOM_DISAPPEAR = 9;
    private static final int SETTING_VIDO = 0X109;

    private static final int SETTING_CAPTURE = 0X110;
    private static final int SETTING_TIMELAPSE = 0X111;
    /**
     * Request code checked in onActivityResult. A RESULT_OK reply with this code reads the
     * CAM_SETTING_RESULT_CAMERASTATUS extra into isSetting.
     */
    public static final int CAM_SETTING_RESULT = 0X112;
    /**
     * Queued one second after onCreate. handleMessage sets bSyncTimeCalled on the first arrival
     * and removes any duplicates still queued.
     */
    public static final int MSG_TO_GET_CAM_INFO = 0X113;
    /**
     * onPrepared queues this one second after the stream is ready, while bFreshCamSettingFirst is
     * set. handleMessage then unlocks the controls and shows the start or recording button
     * according to mCurStatus.
     */
    public static final int MSG_TO_UPDATE_PREVIEW = 0X114;

    private ImageView tips_zoom;
    private ImageView iv_zoom, iv_zoom_now;
    private ImageView zoom_all, zoom_percent;
    /**
     * Zoom-bar sizes. The four zoom_all values are read once by global layout listeners in
     * initWidget, and the two zoom_percent values by getZoompercentWidth. ZOOM, getLeft, getTop
     * and getaddress_land derive the bar geometry from them, so all of these stay 0 until those
     * have run.
     */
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

    // iv_recording: 正在录像时显示的录像按钮
    private ImageView iv_back, iv_recording;

    // iv_standby_shot: 待机状态需要显示的图片; 拍照时候背景变黑
    private ImageView iv_switch_mode, iv_standby_shot, iv_setting;

    //bottom btn click
	private ImageView iv_start;// 未开始开始录像按钮

    //fresh cam setting icon & text
	private TempImageView iv_cam_file;// 自定义缩略图，带动画效果

    // tv_cam_space: 存储空间
    private TextView tv_newshoot_speed, tv_rec_time, tv_cam_space;
    boolean isCardfull;

	//time-lapse
    private TextView tv_time_lapse_video, tv_time_lapse_photo;
    private TextView tv_cam_setting;
    private TextView tv_message_str;
    private TextView TipString;
    //电池状态
    private ImageView iv_battery_status;

    private WifiManager mWifiManager;
    /**
     * Current Wi-Fi SSID, read in onCreate. It decides camMode and the tab texts there, and
     * supplies the model name to the settings click when mNewDeviceInfo has none.
     */
    String ssid;
    private WifiInfo mWifiInfo;
    private boolean bShowCamLoginFailWarnning;//是否显示摄像机连接不上的提示信息警告框
	// 用于返回无线图像时取消参数设置的dialog
    private ProgressDialog mDialog;
    LoadingDialog dialog_load;
    /**
     * Created in onCreate with mMWReceiverAdapter as its receiver, so command replies without a
     * dedicated listener arrive in that adapter.
     */
    private BossController mBoss;
    /**
     * Built in onCreate with this activity as listener, so its messages reach handleMessage. It is
     * created before anything in onCreate queues a message on it.
     */
    private MyHandler mHandler;
    private Timer timer;
    private VideoView mVideoView;
    private int mBufferPercentage;

    /**
     * mResVideo and mResPhoto copy the record status's video resolution and photo size, and
     * mBatValue copies its battery level. UpdateRecordStatus writes each one when the value
     * changes, and freshIvBattery turns mBatValue into an icon.
     */
    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    /**
     * Rebuilt on every click of rl_cam_setting, so each opening reads the current
     * mAllCurrentSettings and mType.
     */
    private OptionsPickerView mOptionsPickerView;
    /**
     * Set by the getCameraInfo callback in onCreate. startRTSPStream returns without loading
     * anything while this is null, and its version number chooses between the two stream sources.
     */
    private DeviceInfo mCurCam;
    /**
     * Last record status seen. onResume loads it from the controller's global copy, and
     * UpdateRecordStatus compares each new reply against it and then replaces it.
     */
    private RecordStatus2 mCurStatus;
    /**
     * Storage text shown by freshTvSD. An empty value or "0" shows the no_comment string instead.
     */
    private String SDString = "";

	boolean isSwitchmodeFirst = false;// 首次设置模式后为true

	/**
	 * Set by setIndicator. gesturesChangeListener and checkListener return at once while it is
	 * false, so pinch zoom and the zoom bar react only while it is true.
	 */
	boolean isVideoMode=false;
    /**
     * Seconds currently shown on the recording clock. Each MSG_UPDATE_TIMELAPSE adds one to it.
     */
    private int mTimelapse = 0;

    private int reloadTimes;
    private int indicatorHeight = 0;
    /**
     * -1 matches no case in the record listener's switch, so until mType is set a tap there only
     * sets isWorking.
     * Chooses which setting the click edits. 0 is video, 1 photo size, 2 timelapse, and 3 or 4
     * burst. The initial -1 falls to default, and no picker is shown.
	 * Starts at -1 so the first tab selection always passes the mType check.
     * -1 until a mode is chosen. Per the case comments, 0 is video, 1 photo, 2 timelapse, and 3 or
     * 4 burst.
     */
    private int mType = -1;

    private FFmpegNativeHelper mFFmpegHelper;

    /**
     * Pass counter for the self-reposting runnable that the option-select listener posts for one
     * model branch. The counter starts at 0, and the runnable reposts itself 300 ms later while
     * the counter is at most 2, incrementing it each pass. It therefore runs four times over about
     * 900 ms.
     */
    private int sendCMDTimes;
    /**
     * Frame grabbed from the stream just before a capture. getFlash grabs one only when none is
     * held, and STOP_TIMELAPSE_PHOTO turns it into the round thumbnail.
     */
    private Bitmap Screenshot;
    /**
     * Frame grabbed when video recording starts, once before and once after startRecordVideo is
     * sent, each time only while the view is playing.
     */
    private Bitmap recodeBm;
    // fl_blur_container: 显示模糊了的背景图片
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
	private boolean isTimelapse = false;//是否定时拍摄，定时拍摄摄像机停止工作时是否拍摄

    /**
     * Set to true when the user confirms a picker choice. switchMode clears it for tabs 2 and 3,
     * and onSetCameraSetting1 applies camCmd to the label only while it is true, so switching to
     * those tabs keeps an earlier choice from being applied.
     */
    private boolean isItemSelect = false;

    /**
     * In-memory copy of the camera settings, starting from a default-constructed object. Pickers
     * read their starting positions from it, setCamSetting writes chosen codes into it, and
     * freshCamSetting redraws tv_cam_setting from it.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    /**
     * Device status read by checkCardFull, checkCardEmpty, setRecordUI (for the low-light cover)
     * and disappeared. startREC sets its record status to 1 and stopREC sets it to 0.
     */
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    /**
     * Model information that the settings flows branch on. When its model name is null, the
     * settings click fills it from the SSID before using it.
     */
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isSetting = false;
    /**
     * Set by stopRTSPStream and by the settings button.
     */
    private boolean isStopStream = false;


    private boolean mRestartAppNow = false;
    private boolean isBack = true;
    /**
     * STOP_BURST_PHOTO restores the controls only while this is true. takeBurstPhoto sets it.
     */
    private boolean isBurstBack = true;
    boolean isVideo = false;
    boolean isphoto = false;
    boolean isLapse = true;
    boolean isBurst = false;
    private boolean bFirstLoading;//首次加载提示语"加载中"
    private boolean bFirstInit = false;
    /**
     * Set by the first MSG_TO_GET_CAM_INFO to arrive.
     */
    private boolean bSyncTimeCalled = false;
	// 是否刷新摄像头参数
    private boolean bFreshCamSettingFirst = false;
	/**
	 * Tracks the orientation last applied by onCreate or onConfigurationChanged. switchPreviewMode
	 * and switchToRecordingVideo show or hide the title bar only when it is false.
	 */
	private boolean isLandscapeMode = false;//横竖屏切换


    /**
     * Two lifecycle states. While the state is PAUSE, startRTSPStream returns at once and the
     * buffering callbacks skip playback.
     */
    private enum ACTIVITY_STATE {
        RESUME, PAUSE;
    }

    ;
    /**
     * Starts as RESUME before any lifecycle callback runs.
	 * Starts as RESUME so buffering can start playback before the first pause.
     */
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;
	/**
	 * Holds 0, 1, 2, 3 or 12, chosen from the SSID in onCreate. The tab listener uses it to decide
	 * which tabs send a mode switch, and the option-select listener uses 1, 3 and 12 to choose
	 * command tables.
	 */
	private int camMode;// 机器模式
    /**
     * Codes chosen on the picker's three wheels, filled by the option-select listener from the
     * command tables. onSetCameraSetting1 passes camCmd to setCamSetting, which reads camCmd2 and
     * camCmd3 for frame rate, burst rate and burst duration.
     */
    private int camCmd;
    private int camCmd2;
    private int camCmd3;

    /**
     * Dismissed in onPause when present.
     */
    BottomConfirmDialog1 bcd;

    boolean hasMeasure = false;

    private int startStreamCount = 0;

    /**
     * When true, initDirectCamInfo registers the connected module with the update checker.
     */
    boolean isPopupDevInfo = true;

    private boolean isRecording = false;

    private boolean bBackFromPause = false;

    /**
     * The intent extra "Tag_", or -1 when the launching intent does not carry it.
     */
    int i_tag;

    CameraActionManager manager;
	
    /**
     * Receives messages on behalf of the listener passed in, which here is this activity.
	 * Being a static nested class, it holds no implicit reference to the activity. Messages reach
	 * the activity only through the listener passed to HandlerInWeakRef.
     */
	static class MyHandler extends HandlerInWeakRef {
		public MyHandler(HandleMessageListener handleMessageListener) {
			super(handleMessageListener);
		}
	}


    String rtsp_addr = "";
	
	 /**
     * 处置操作过程中ProgressDialog出现时的cancel监听器
     * Cancelling a dialog that uses this listener drops every pending camera command, not only the
     * one the dialog was shown for.
     */
    private android.content.DialogInterface.OnCancelListener dialogCancelListener = new android.content.DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * Does nothing when clicked. Assigning it keeps a view's taps from reaching any earlier
     * handler.
     * An empty listener still makes the view clickable, so the overlay consumes taps instead of
     * passing them to the controls underneath.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    protected ViewGroup mContentView;
    /**
     * Start-button handler for tab 2, installed by setBtnLS. After the card check it marks a
     * time-lapse run, sends startCapture and plays the start sound. It then switches to the
     * running layout through conShootStatusStart(true) without waiting for the reply.
     */
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() {
        int times;

        @Override
        public void onClick(View v) {
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            // onStartRecordVideo reads this flag: while it is set, a reply code of 1 or 2 takes
            // the reconnect path instead of the recording UI.
            isTimelapse = true;
            times = 0;

            mBoss.startCapture();
            shootRecSound(1);

            conShootStatusStart(true);
        }


    };
    /**
     * Start-button handler for tabs 0 and 3, and the default one installed by initWidget. Only
     * mType 0 and 3 send anything; for any other mType a click just sets isWorking.
     */
    private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            isWorking = true;
            // mType 3 starts a time-lapse capture, mType 0 starts video recording
            switch (mType) {
                case 3:
                    isTimelapse = true;

                    shootRecSound(1);
                    mBoss.startCapture();
                    break;
                case 0:
                    // onPreClick pushes the next status poll five seconds out and cancels the
                    // fade-out. startREC then switches the UI to recording right after the command
                    // is sent, without waiting for onStartRecordVideo.
                    onPreClick(v);
                    isTimelapse = false;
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


    /**
     * Opens a new picker for the current tab. The model name picks the label and command tables,
     * and the starting wheel positions come from mAllCurrentSettings, found by searching the
     * command table for the stored code.
     */
    private View.OnClickListener camMode9960SettingLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView<String>(getActivity());
            ArrayList<String> option1List = new ArrayList<>();
            ArrayList<String> tmpOption1 = new ArrayList<>();
            ArrayList<ArrayList<String>> option2List4K = new ArrayList<>();
            ArrayList<ArrayList<String>> option2List = new ArrayList<>();
            ArrayList<ArrayList<ArrayList<String>>> option3List = new ArrayList<>();

            ArrayList<String> tmpOption2 = null;
            ArrayList<String> tmpOption3 = null;
            int selectOption1 = 0;
            int selectOption2 = 0;
            // Fills the model name from the SSID only when none is known yet. The tests run in
            // order, and the first substring found decides the name.
            if(mNewDeviceInfo.getModelName() == null){
                if (ssid.contains("Compass") ||ssid.contains("CompassB")) {
                    mNewDeviceInfo.setModelName("Compass");
                }  else if(ssid.contains("X1")){
                    mNewDeviceInfo.setModelName("X1");
                } else if(ssid.contains("X3")){
                    mNewDeviceInfo.setModelName("X3");
                } else if(ssid.contains("X5")){
                    mNewDeviceInfo.setModelName("X5");
                } else if(ssid.contains("Ghost S")){
                    mNewDeviceInfo.setModelName("Ghost S");
                } else if(ssid.contains("GHOST 4K")){
                    mNewDeviceInfo.setModelName("GHOST 4K");
                } else if(ssid.contains("GHOST X")){
                    mNewDeviceInfo.setModelName("GHOST X");
                } else if(ssid.contains("GHOST XL")){
                    mNewDeviceInfo.setModelName("GHOST XL");
                }
            }
            // A camera value with no matching command entry is used as the picker index as it is.
            switch (mType) {
                case 0:
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int item : CAMVRES_9972) {
                            option1List.add(getResources().getString(item));
                        }
                        // Turns the stored code into a wheel position by searching the command
                        // table. With a stored resolution of 5, the search stops at index 3, so
                        // the wheel opens on item_720P60.
                        int camVideoResolution = mAllCurrentSettings.getVideo_resolution();
                        selectOption1 = camVideoResolution;

                        int n = 0;
                        for (int item : CAMVRESCMD_9972) {
                            if (camVideoResolution == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for(int item : CAMVRES_9965) {
                            option1List.add(getResources().getString(item));
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getVideo_resolution());
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    else if(mNewDeviceInfo.getModelName().contains("Ghost S")){

                        // Builds one frame-rate row per resolution for the linked second wheel.
                        // The rows must keep CAMVRESFL_9960's order, because options1 indexes both
                        // these labels and CAMVRESFLCMD_9960.
                        for (int n = 0; n < CAMVRESFL_9960.length; n++) {
                            tmpOption2 = new ArrayList<>();
                            for (int m = 0; m < CAMVRESFL_9960[n].length; m++) {
                                tmpOption2.add(getResources().getString(CAMVRESFL_9960[n][m]));
                            }
                            option2List.add(tmpOption2);
                        }
                        if (mNewDeviceInfo.getModelName().equals("Compass") ||
                                mNewDeviceInfo.getModelName().equals("CompassB")) {
                            for (int item : CAMVRES_9972) {
                                option1List.add(getResources().getString(item));
                            }
                        } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                            for (int item : CAMVRES_9965) {
                                option1List.add(getResources().getString(item));
                            }
                        } else {
                            // Both wheels are preselected here only when camMode is 1. The
                            // resolution is found first because its index chooses the row searched
                            // for the frame rate: resolution 1 with frame rate 3 searches row {2,
                            // 4, 3, 0, 1} and lands on index 2, item_48. The stored resolution
                            // must be 0, 1 or 2, since an unmatched value is used as the row index
                            // itself.
                            if (camMode == 1) {
                                selectOption1 = mAllCurrentSettings.getVideo_resolution();
                                for (int item : CAMVRES_9960) {
                                    option1List.add(getResources().getString(item));
                                }

                                int n = 0;
                                for (int item : CAMVRESCMD_9960) {
                                    if (selectOption1 == item) {
                                        selectOption1 = n;
                                        break;
                                    }
                                    n++;
                                }
                                selectOption2 = mAllCurrentSettings.getVideo_frame_rate();
                                n = 0;
                                for (int item : CAMVRESFLCMD_9960[selectOption1]) {
                                    if (selectOption2 == item) {
                                        selectOption2 = n;
                                        break;
                                    }
                                    n++;
                                }
                            }
                        }
                        // Linkage true makes the second wheel show the row for the first wheel's
                        // current position.
                        mOptionsPickerView.setPicker(option1List, option2List, true);
                        mOptionsPickerView.setSelectOptions(selectOption1, selectOption2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    else if(isNewGhostModel(mNewDeviceInfo.getModelName())) {
                        // Resolution wheel for the newer-model branch. Of the two wheels, only the
                        // frame rate is looked up from mAllCurrentSettings, through CAM4KVRATCMD.
                        for (int item : CAMV4KRES) {
                            option1List.add(getResources().getString(item));
                        }
                        // preselects the resolution whose command is 0
                        int camVideoResolution = 0;
                        int n = 0;
                        for (int item : CAMV4KRESCMD) {
                            if (camVideoResolution == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                        for (int item : CAM4KVRAT) {
                            tmpOption1.add(getResources().getString(item));
                        }
                        option2List4K.add(tmpOption1);
                        int camVideoFrameRate = mAllCurrentSettings.getVideo_frame_rate();
                        selectOption2 = camVideoFrameRate;
                        n = 0;
                        for (int item : CAM4KVRATCMD) {
                            if (camVideoFrameRate == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }
                        // Linkage is false here: option2List4K holds a single row of eight rates
                        // used for every resolution.
                        mOptionsPickerView.setPicker(option1List, option2List4K, false);
                        mOptionsPickerView.setSelectOptions(selectOption1, selectOption2);
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }
                    break;
                // Photo-size codes equal their indices in every branch, so the stored photo size
                // is used directly as the wheel position.
                case 1:
                    if(mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")){
                        for (int item : CAMPRES) {
                            option1List.add(getResources().getString(item));
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : CAMPRES) {
                            option1List.add(getResources().getString(item));
                        }
                    } else if(isNewGhostModel(mNewDeviceInfo.getModelName())){
                        for (int item : CAMPRES_9960) {
                            option1List.add(getResources().getString(item));
                        }
                    }
                    mOptionsPickerView.setPicker(option1List);
                    mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getPhoto_size());
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;
                // Time-lapse interval picker. Three of its branches use one wheel and share the
                // setPicker and show calls at the end of this case.
                case 2:
                    if(mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    } else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }

                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    } else if(mNewDeviceInfo.getModelName().contains("Ghost S")) {

                        // Two wheels: resolution from CAMPRES_TIMELAPSE, whose codes equal their
                        // indices so the stored resolution preselects it directly, and interval
                        // from the one shared row.
                        for (int item : CAMPRES_TIMELAPSE) {
                            option1List.add(getResources().getString(item));
                        }

                        tmpOption2 = new ArrayList<>();

                        for (int m = 0; m < TIMELAPSEINTERAL_9960.length; m++) {
                            tmpOption2.add(getResources().getString(TIMELAPSEINTERAL_9960[m]));
                        }
                        option2List.add(tmpOption2);

                        selectOption2 = mAllCurrentSettings.getTimelapse_interval();
                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD_9960) {
                            if (selectOption2 == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }
                        mOptionsPickerView.setPicker(option1List, option2List, false);
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getTimelapse_resolution(), selectOption2);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        // Returns after showing, so the one-wheel setPicker and show at the end of
                        // this case do not replace the two-wheel picker just built.
                        return;
                    } else if(isNewGhostModel(mNewDeviceInfo.getModelName())) {
                        for (int item : TIMELAPSEINTERAL_4K) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD_4K) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                    }
                    mOptionsPickerView.setPicker(option1List);
                    mOptionsPickerView.setSelectOptions(selectOption1);
                    mOptionsPickerView.setCyclic(false);
                    mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                    mOptionsPickerView.show();
                    break;


                // Tabs 3 and 4 share one picker. The first two model branches reuse the time-lapse
                // interval tables and the stored time-lapse interval, while another branch builds
                // the three-wheel burst picker.
                case 3:
                case 4:
                    if (mNewDeviceInfo.getModelName().equals("Compass") ||
                            mNewDeviceInfo.getModelName().equals("CompassB")) {
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }
                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;
                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }
                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if (mNewDeviceInfo.getModelName().equals("X1")){
                        for (int item : TIMELAPSEINTERAL) {
                            option1List.add(getResources().getString(item));
                        }

                        int camTimelapseInterval = mAllCurrentSettings.getTimelapse_interval();
                        selectOption1 = camTimelapseInterval;

                        int n = 0;
                        for (int item : TIMELAPSEINTERALCMD) {
                            if (camTimelapseInterval == item) {
                                selectOption1 = n;
                                break;
                            }
                            n++;
                        }

                        mOptionsPickerView.setPicker(option1List);
                        mOptionsPickerView.setCyclic(false);
                        mOptionsPickerView.setSelectOptions(selectOption1);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                    }else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        // Builds the burst picker's linked rows: second-wheel rates for each
                        // resolution, and third-wheel durations for each resolution and rate. Both
                        // come from label tables that must keep the shapes of their command
                        // tables.
                        for (int n = 0; n < CAMBURST_9960_2.length; n++) {
                            tmpOption2 = new ArrayList<>();
                            for (int m = 0; m < CAMBURST_9960_2[n].length; m++) {
                                tmpOption2.add(getResources().getString(CAMBURST_9960_2[n][m]));
                            }
                            option2List.add(tmpOption2);
                        }

                        for (int n = 0; n < CAMBURST_9960_3.length; n++) {
                            ArrayList<ArrayList<String>> tmpOption3Group = new ArrayList<>();
                            for (int m = 0; m < CAMBURST_9960_3[n].length; m++) {
                                tmpOption3 = new ArrayList<>();
                                for (int k = 0; k < CAMBURST_9960_3[n][m].length; k++) {
                                    tmpOption3.add(getResources().getString(CAMBURST_9960_3[n][m][k]));
                                }
                                tmpOption3Group.add(tmpOption3);
                            }
                            option3List.add(tmpOption3Group);
                        }

                        for (int item : CAMPRES_BURST) {
                            option1List.add(getResources().getString(item));
                        }
                        // The rate is searched only in the command row for the stored burst
                        // resolution, which must be 0 to 2. With resolution 1 and a stored rate of
                        // 0 the row is {1, 0}, so the second wheel opens at index 1 (item_b_10P).
                        int camCaptureRate = mAllCurrentSettings.getBurst_capture_rate();
                        selectOption2 = camCaptureRate;


                        int n = 0;
                        for (int item : CAMBURSTCMD_9960_2[mAllCurrentSettings.getBurst_resolution()]) {
                            if (camCaptureRate == item) {
                                selectOption2 = n;
                                break;
                            }
                            n++;
                        }


                        mOptionsPickerView.setPicker(option1List, option2List, option3List, true);
                        // Resolution and duration codes equal their wheel positions in
                        // CAMPRESCMD_BURST and CAMBURSTCMD_9960_3, so they are passed straight
                        // through; only the rate needed a search.
                        mOptionsPickerView.setSelectOptions(mAllCurrentSettings.getBurst_resolution(), selectOption2, mAllCurrentSettings.getBurst_duration());
                        mOptionsPickerView.setCyclic(false, false, false);
                        mOptionsPickerView.setOnoptionsSelectListener(mMode9960OnOptionsSelectListener);
                        mOptionsPickerView.show();
                        // Returns after showing, like the time-lapse branch. Other model names
                        // reach the return below without any picker being shown.
                        return;
                    } else {
                        isNewGhostModel(mNewDeviceInfo.getModelName());
                    }
                    return;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the confirmed wheel positions back to camera codes for the tab in mType. Nothing here
     * calls mBoss: the codes wait in camCmd, camCmd2 and camCmd3. The label changes either at
     * once, where setCamSetting is called below, or later when onSetCameraSetting1 sees
     * isItemSelect.
     */
    private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int options2, int option3) {
            switch (mType) {
                case 0:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = CAMVRESCMD_9972[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = CAMVRESCMD_9965[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        // no resolution command is chosen here for Ghost S
                    }
                    // The camMode test runs after the model-name branches and overwrites camCmd
                    // when it matches. For camMode 1, options1 = 2 and options2 = 0 give camCmd 2
                    // and camCmd2 6, which setCamSetting's two-wheel branch later prints as 720p
                    // at 120 fps.
                    if (camMode == 0x01) {
                        camCmd = CAMVRESCMD_9960[options1];
                        camCmd2 = CAMVRESFLCMD_9960[options1][options2];
                    } else if (camMode == 0x03) {
                        // Modes 3 and 12 index the flat tables, so options2 ranges over all eight
                        // rates whatever resolution is chosen, and the label updates at once.
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        setCamSetting(camCmd);
                    } else if (camMode == 0x0c) {
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        setCamSetting(camCmd);
                    }
                    isItemSelect = true;
                    break;
                // Every branch reads the same table, whose codes equal their indices, so camCmd
                // equals the chosen wheel position, 0 to 2.
                case 1:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = CAMPRESCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = CAMPRESCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        camCmd = CAMPRESCMD[options1];
                    } else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
                        camCmd = CAMPRESCMD[options1];
                    }
                    isItemSelect = true;
                    break;
                case 2:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        // Starts the counting runnable described at sendCMDTimes, then stores the
                        // resolution and interval codes. For example, options1 = 0 and options2 =
                        // 0 give camCmd 0 and camCmd2 3 (item_05s).
                        sendCMDTimes = 0;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.removeCallbacks(this);
                                if (sendCMDTimes <= 2) {
                                    mHandler.postDelayed(this, 300);
                                }
                                sendCMDTimes++;
                            }
                        });
                        camCmd = CAMPRESCMD_TIMELAPSE[options1];
                        camCmd2 = TIMELAPSEINTERALCMD_9960[options2];
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K+")) {
                        // Each of these named models picks one interval code and updates the label
                        // immediately through setCamSetting.
                        camCmd = TIMELAPSEINTERALCMD_4K[options1];
                        setCamSetting(camCmd);
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST XL Pro")) {
                        camCmd = TIMELAPSEINTERALCMD_4K[options1];
                        setCamSetting(camCmd);
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K")) {
                        camCmd = TIMELAPSEINTERALCMD_4K[options1];
                        setCamSetting(camCmd);
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST X")) {
                        camCmd = TIMELAPSEINTERALCMD_4K[options1];
                        setCamSetting(camCmd);
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST XL")) {
                        camCmd = TIMELAPSEINTERALCMD_4K[options1];
                        setCamSetting(camCmd);
                    }
                    isItemSelect = true;
                    break;
                case 3:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        sendCMDTimes = 0;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.removeCallbacks(this);
                                if (sendCMDTimes <= 2) {
                                    mHandler.postDelayed(this, 300);
                                }
                                sendCMDTimes++;
                            }
                        });
                        // Three-level lookup: options1 picks the resolution row, options2 the rate
                        // within it and option3 the duration. options1 = 2, options2 = 3 and
                        // option3 = 0 give codes 2, 3 and 0, which setCamSetting labels
                        // item_30P1S.
                        camCmd = CAMPRESCMD_BURST[options1];
                        camCmd2 = CAMBURSTCMD_9960_2[options1][options2];
                        camCmd3 = CAMBURSTCMD_9960_3[options1][options2][option3];
                    }
                    isItemSelect = true;
                    break;
                // Same mapping as case 3. setCamSetting folds mType 4 into 3 before labelling.
                case 4:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = TIMELAPSEINTERALCMD[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        sendCMDTimes = 0;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                mHandler.removeCallbacks(this);
                                if (sendCMDTimes <= 2) {
                                    mHandler.postDelayed(this, 300);
                                }
                                sendCMDTimes++;
                            }
                        });
                        camCmd = CAMPRESCMD_BURST[options1];
                        camCmd2 = CAMBURSTCMD_9960_2[options1][options2];
                        camCmd3 = CAMBURSTCMD_9960_3[options1][options2][option3];
                    }
                    isItemSelect = true;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handler for both recording buttons. With mType 2 it stops continuous shooting and restores
     * the idle layout. Any other mType takes the video path: it clears the clock, sends
     * stopRecordVideo, plays the stop sound and runs stopREC.
     */
    private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mType == 2) {
                mBoss.stopConShoot();
                isLapse = true;
                conShootStatusStart(false);
            } else {
                mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
                tv_rec_time_land.setText("");
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
                mBoss.stopRecordVideo();
                shootRecSound(2);
                stopREC();
                isVideo = true;
            }
        }
    };

    /**
     * Start-button handler for tab 1. It hides the zoom bar and flashes the video view before
     * sending startCapture. When the camera reports success, onStartCapture re-enables the start
     * buttons and plays the shutter sound.
     */
    private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPreClick(view);
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            rl_zoom_container.setVisibility(View.GONE);
            getFlash(mVideoView);
            if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
                iv_start.setEnabled(false);
                iv_start_land.setEnabled(false);
                if (mVideoView.isPlaying()) {
                    Screenshot = mVideoView.getScreenShot();
                }
            }
            mBoss.startCapture();
        }
    };


    /**
     * Gates the status poll: onDealtResponse requeues MSG_GET_RECORD_STATUS only while this is
     * true. delayUpdateRecordStatus and startREC set it; stopREC and stopUpdateRecordStatus clear
     * it.
     */
    private boolean mIsUpdateRecordStatus = true;

	/**
	 * Listener passed when handling MSG_GET_CAMERA_UPDATE_STATUS. Its body ignores the result.
	 */
	BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {
		@Override
		public void onGetUpdateStatus(boolean isNeedUpdate, int percentage,
				Date date) {
		}
	};
    /**
     * Set when onClick opens the files or settings screen.
     */
    boolean isJumptoActivity = false;
    /**
     * Pauses the player when buffering starts, and resumes it when buffering ends, but only while
     * the state is RESUME. The stream-compression hint appears on the first buffering start only;
     * the preference flag keeps it from repeating.
     */
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    mp.pause();
                    if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                        Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint, Toast.LENGTH_SHORT).show();
                        PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.e("WDHomeOldFirmActivity", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                    if (avtivity_state == ACTIVITY_STATE.RESUME) {
                        mVideoView.start();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * Chooses the reload delay after a stream error. Because && binds tighter than ||, the version
     * test (3000 or above) applies only to the first two model names, and the last two retry after
     * one second at any version. Outside that condition, code -111 is left alone, code 1 retries
     * after one second and other codes after three.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.e("WDHomeOldFirmActivity", "kc test: Vitamio come to onError");
            if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null
                    && (mNewDeviceInfo.getVersionInt() >= 3000 && (mNewDeviceInfo.getModelName().equals("X1") ||
                    mNewDeviceInfo.getModelName().contains("Ghost S")) ||
                    mNewDeviceInfo.getModelName().equals("Compass") ||
                    mNewDeviceInfo.getModelName().equals("CompassB"))) {
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 1000);
            } else if (what == -111) {
                // ignored
            } else if (what == 1) {
                // Error code 1 schedules message 257 after 1 s.
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
            }
            // Returning true reports the error as handled.
            return true;
        }
    };

    /**
     * When the stream ends, reloads it for the module names listed; for any other module the view
     * stays stopped.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            if (ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().equals("Toshiba A10")) {
                refreshRTSPStream();
            } else if (ApiCompatible.getModule().contains("Ghost S")) {
                refreshRTSPStream();
            } else if (ApiCompatible.getModule().equals("X1")) {
                refreshRTSPStream();
            } else if (ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB")) {
                refreshRTSPStream();
            } else if (isNewGhostModel(ApiCompatible.getModule())) {
                refreshRTSPStream();
            }
        }
    };
    int vh = 0;

	/**
	 * Runs once the stream is ready. It closes mDialog, queues the first preview unlock while
	 * bFreshCamSettingFirst is set, and sizes the status strip from the space left under a 16:9
	 * video.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
			Log.e("WDHomeOldFirmActivity", "kc test: come to onPrepared");
			if (mDialog != null) {
				mDialog.dismiss();
			}
			if(bFreshCamSettingFirst){
				mHandler.sendEmptyMessageDelayed(MSG_TO_UPDATE_PREVIEW, 1000);
			}
			vh = mp.getVideoHeight();
			mBoss.setGenDate();
			ll_cam_status_container.setVisibility(View.VISIBLE);
			// The strip gets whatever the container has left after a 16:9 frame at screen width.
			// With a 1200 px container on a 1080 px wide display, 1080 * 9 / 16 = 607, so
			// statusbar_h = 593. The strip is then 558 px and, in portrait, the video container is
			// 1200 - 593 + 32 = 639 px.
			int statusbar_h = rl_videoview_container.getMeasuredHeight()
					- getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
			ll_cam_status_container.getLayoutParams().height = statusbar_h-35;
			if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				videoview_container.getLayoutParams().height = rl_videoview_container.getMeasuredHeight()
						- statusbar_h+32;
			}
			iv_standby_shot.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Starts playback once at least 3 percent is buffered, unless the activity is paused or the
	 * view is already playing. The loading overlay is hidden at that point.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (percent >= 3) {
				if(avtivity_state==ACTIVITY_STATE.PAUSE)
					return;
				if (!mVideoView.isPlaying()) {
					mVideoView.start();
					setMessageStr(8, R.string.no_comment);
					// dialog_load is closed here only for modules outside this list.
					if (!(ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().contains(
							"Ghost S")
							|| ApiCompatible.getModule().equals("X1")
							|| ApiCompatible.getModule().equals(
									"Compass")
							|| ApiCompatible.getModule().equals(
									"CompassB"))) {
						if(dialog_load!=null)
							dialog_load.close();
					}
				}
			}
		}
	};
	/**
	 * Tab listener; reselecting the current tab does nothing. Which tabs send a preview-mode
	 * switch depends on camMode: tabs 0 to 3 for camMode 0 and 1, 0 to 2 for camMode 2, and 0 to 4
	 * for 3 and 12. The lines after the switch run for any tab, even one with no matching case.
	 */
	private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {
		@Override
		public void onTabselected(int tab) {
			if (mType == tab) {
				return;
			}
			if (camMode == 0) {
				switch (tab) {
				// Only the camMode 0 cases move both indicators themselves.
				case 0:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 1:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 2:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				case 3:
					switchMode(tab);
					icsindicator.setCurrentItem(tab);
					icsindicator_land.setCurrentItem(tab);
					break;
				}
			} else if (camMode == 2) {
				switch (tab) {
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				}
			} else if (camMode == 1) {
				switch (tab) {
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				}
			}else if(camMode==3){
				switch(tab){
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				case 4:
					switchMode(tab);
					break;
				}
			}else if(camMode==12){
				switch(tab){
				case 0:
					switchMode(tab);
					break;
				case 1:
					switchMode(tab);
					break;
				case 2:
					switchMode(tab);
					break;
				case 3:
					switchMode(tab);
					break;
				case 4:
					switchMode(tab);
					break;
				}
			}
			// setBtnLS runs before mType changes, but the label refresh waits in the queue, so
			// freshCamSetting reads the new mType.
			setBtnLS(tab);
			mType = tab;
			fl_blur_container.setVisibility(View.GONE);
			iv_standby_shot.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);
		}
	};

	/**
	 * 控制摄像头的操作--回调接口
	 */
	private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

		@Override
		public void onGetRecordStatus(boolean success, RecordStatus2 status) {
			// Failed status replies are dropped; requeuing the poll is left to onDealtResponse.
			if (success) {
				UpdateRecordStatus(status, false);
			}
		}

		@Override
		public void onSetPreviewMode(boolean success, int mode) {
			if (icsindicator != null || icsindicator_land != null) {
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
		}

		// Maps the camera's capture mode to a tab. Mode 1 gives tab 1. Mode 2 gives tab 2 with
		// time-lapse mode 0 and tab 3 with time-lapse mode 1. Mode 3 gives tab 3. A null status or
		// capture mode 0 changes nothing.
		@Override
		public void onGetCameraStatusCloud(boolean success, CameraStatus status, WifiInfoType wifiParams) {
			if (status == null || status.getCapture_mode() == 0)
				return;
			if (status.getCapture_mode() == 1) {
				setIndicator(1);
			} else if (status.getCapture_mode() ==2) {
				if (status.getTimelapse_mode() == 0) {
					setIndicator(2);
				} else if (status.getTimelapse_mode() == 1) {
					setIndicator(3);
				}
			} else if (status.getCapture_mode() == 3) {
				setIndicator(3);
			}
		}

		@Override
		public void onGetCameraStatus(boolean success, CameraStatus status, WifiInfoType wifiParams) {
		}

		@Override
		public void onSetCameraSetting1(boolean success) {
			mDialog.dismiss(); // 此处无需判断成功与否，均取消dialog
			if (icsindicator != null || icsindicator_land != null) {
				icsindicator.setScollstate(false);
			}
			icsindicator_land.setScollstate(false);
			// Applies camCmd to the label only after a successful reply, and only when a picker
			// choice is pending.
			if (success && isItemSelect) {
				setCamSetting(camCmd);
			}
		}

		@Override
		public void onListFile(int result, List<CamFile> list) {
		}

		@Override
		public void onRestoreCameraDefaultSetting(int result) {
		}

		@Override
		public void onResetTsBuffer(int result) {
		}

		@Override
		public void onDelMediaFile(int result) {
		}

		@Override
		public void onGetLatestMedia(boolean success, int mediaType, LatestMedia lastmedia) {

		}

		// After recording stops, the clock is hidden and the controls are restored. One module
		// reloads the stream after three seconds; the rest restart it at once if it is not
		// playing.
		@Override
		public void onStopRecordVideo(boolean success) {
			if (success) {
				stopUpdateTimelapseTimer();
				if(ApiCompatible.getModule().equals("Toshiba A10")){
					mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
				}else{
					if(!mVideoView.isPlaying()){
						startRTSPStream();
					}
				}
			}
		}

		// Reply codes 1 and 2 count as started. With isTimelapse set, they lead to SwitchToOnLine.
		// Without it, code 2 always pauses the stream, code 1 pauses it only for modules outside
		// the list, one module closes the activity, and the rest show the recording layout. Any
		// other code shows the failure dialog.
		@Override
		public void onStartRecordVideo(int rc) {
			if ((rc == 1 || rc == 2) && isTimelapse) {
				SwitchToOnLine();
			} else {
				// Cleared here, so until a start handler sets it again, later replies take this
				// branch.
				isTimelapse = false;
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG, DELAY_DISSMISS_DIALOG_TIMEOUT);
				if (rc == 1 || rc == 2) {
					if(rc==2){
						pauseRTSPStream();
					}else if (!(ApiCompatible.getModule().equals("Toshiba A10")
						|| ApiCompatible.getModule().contains("Ghost S")
						|| ApiCompatible.getModule().equals("X1")
						|| ApiCompatible.getModule().equals("Compass")
						|| ApiCompatible.getModule().equals("CompassB"))) {
						pauseRTSPStream();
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

		@Override
		public void onSetPhotoRes(boolean success, int type) {
		}

		@Override
		public void onSetPhotoContrast(int type, int level) {
		}

		@Override
		public void onSetPhotoWhiteBalance(int type, int level) {
		}

		@Override
		public void onGetLatestFileChangeTime(int rc, String filetime) {
		}

		@Override
		public void onEnableDLNA(boolean success, int dlnaType) {
		}

		@Override
		public void onGetStreamSetting(int result, StreamConfig setting) {
		}

		@Override
		public void onSetVideFramerate(int type, int fps) {
		}

		@Override
		public void onSetStreamBitRate(boolean success, int level) {
		}

		@Override
		public void onStopFwDownload(int result) {

		}

		@Override
		public void onSetStreamRes(int type, int level) {
		}

		@Override
		public void onSet_Cam_Settings(int type) {
		}

		@Override
		public void onDeleteFile(boolean success) {
		}

		@Override
		public void onGetBurstSetting(boolean success, BurstSetting setting) {
		}

		@Override
		public void onSetPhotoSelftimer(int operation, int selftime) {
		}

		@Override
		public void onSetPhotoAEMeter(int param, int value) {
		}

		@Override
		public void onSetPhotoConShooting(int operation, int type) {

		}

		@Override
		public void onSetConShootMode(boolean success, int mode) {
		}

		@Override
		public void onStartFwDownload(int result) {

		}

		// Closes the poll loop: each dealt response requeues MSG_GET_RECORD_STATUS five seconds
		// out, unless mIsUpdateRecordStatus has been cleared.
		@Override
		public void onDealtResponse(boolean caninit) {
			if(!mIsUpdateRecordStatus)
				return ;
			delayUpdateRecordStatus();
		}

		@Override
		public void onGetCameraInfo(boolean success, DeviceInfo camInfo) {
		}

		@Override
		public void onSetApSSID(boolean success) {
		}

		@Override
		public void onSetCameraRegisterInfo(boolean success) {
		}

		@Override
		public void onResponseError(int camCmd) {
		}

		@Override
		public void onGetCameraCapacity(boolean success) {
		}

		@Override
		public void onGetTimeLapseSetting(boolean success, TimelapseSetting setting) {
		}

		@Override
		public void onGetVideoSetting(boolean success, VideoSetting setting) {
		}

		@Override
		public void onGetPhotoSetting(boolean success, PhotoSetting setting) {
		}

		@Override
		public void onGetCameraSetting(boolean success, CameraSetting setting) {
		}

		@Override
		public void onRebootCamera(int result) {
		}

		@Override
		public void onSetGenBeep(int beep, int currentBeep) {
		}

		@Override
		public void onSetGenDate(int date) {

		}

		@Override
		public void onSetGenLEDIndicator(int led, int currentLed) {
		}

		@Override
		public void onSetGenCameraOff(int camoff, int current_camoff) {
		}

		@Override
		public void onSetGenMicSen(int micsen, int mocSen) {
		}

		@Override
		public void onSetGenRotaingLens(int rotating, int current_rotating) {
		}

		@Override
		public void onSetVideoRes(boolean success, int videoRes) {
		}

		@Override
		public void onSetVideoFOV(int type, int fov) {

		}

		@Override
		public void onResetStream(boolean success) {
		}

		@Override
		public void onSetVideoAntiFlicker(int type, int AntiflickerRes) {
		}

		@Override
		public void onSetStreamMode(boolean success, int encodeMode) {

		}

		@Override
		public void onSetStreamGop(boolean success, int gop) {

		}

		@Override
		public void onSetStreamEncodeConfig(boolean success) {

		}

		// Re-enables the start buttons, which the photo handler and takeBurstPhoto disable in some
		// cases, and plays the shutter.
		@Override
		public void onStartCapture(boolean success) {
			if (success) {
				iv_start.setEnabled(true);
				iv_start_land.setEnabled(true);
				shootSound();
			}
		}

		// 系统通知音量不为0时播放快门声
		public void shootSound() {
			// Plays the system camera click only when the notification volume is non-zero and the
			// sound file exists. releaseWhenDone frees the player once the clip finishes.
			Context mContext=getApplicationContext();
			AudioManager meng = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

			if (volume != 0) {
				android.media.MediaPlayer shootMP = null;
				if (new File("/system/media/audio/ui/camera_click.ogg")
						.exists()) {
					shootMP = android.media.MediaPlayer.create(mContext, Uri
							.parse("/system/media/audio/ui/camera_click.ogg"));
					shootMP.setVolume(1.0F, 1.0F);
				}
				if (shootMP != null) {
					releaseWhenDone(shootMP);
					shootMP.start();
				}
			}
		}

		@Override
		public void onStartConShoot(boolean success) {
		}

		@Override
		public void onStopConShoot(boolean success) {
		}

		@Override
		public void onDelMultiMediaFiles(int result) {

		}

		@Override
		public void onSetDZoom(boolean success, int level) {
		}
	};
	boolean isShow = false;
	/**
	 * Title-bar actions. Position 0 asks before reconnecting Wi-Fi, either directly or after
	 * switching the camera's Wi-Fi mode. Position 2 stops the stream and opens the settings screen
	 * with mNewDeviceInfo.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int position) {
			switch (position) {
			case 0: {
				final WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(
						getActivity(),WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);
				if (mNewDeviceInfo != null) {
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
								// Confirm reconnects at once. The switch button first sends
								// switchWifiMode(1) and reconnects in its callback whatever the
								// result.
								if (which == R.id.tv_comfirm_btn) {
									setAutoRestartIfDisconnect(true);
									ActivityUtil
											.connectAppositeWifi(
													WifiDirectHomeOldFirmwareActivity.this,
													NetworkUtil2
															.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this));
									new WelvirixLoadingDialog(getActivity(),
											R.string.loading).show();
								} else if (which == R.id.tv_switch_button) {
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

	/**
	 * Handles messages sent to mHandler: the recording clock, the status poll, stream reloads and
	 * the first preview unlock.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_UPDATE_TIMELAPSE:
			// Each tick adds one second and queues the next, so mTimelapse 59 shows 00:01:00.
			updateVideoRecTimelapse(mTimelapse + 1);
			mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
			break;

		case MSG_DELAY_DISMISS_DIALOG:
			mDialog.dismiss();
			break;
		case MSG_GET_RECORD_STATUS:
			mBoss.getRecordStatus2();
			break;
		case MSG_DELAY_REFRESH_STREAM:
			refreshRTSPStream();
			break;
		case MSG_TO_GET_CAM_INFO:
			// Only the first arrival changes state; removeMessages drops any duplicates still
			// queued.
			if (!bSyncTimeCalled) {
				bSyncTimeCalled = true;
			}
			mHandler.removeMessages(MSG_TO_GET_CAM_INFO);
			break;
		case MSG_SET_CAMESTATUS_UI:
			Log.e("WDHomeOldFirmActivity", "kc test: case MSG_SET_CAMESTATUS_UI:freshCamSetting");
			freshCamSetting(mAllCurrentSettings);
			break;
		case MSG_GET_CAMERA_UPDATE_STATUS:
			mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
			break;
		case MSG_TO_UPDATE_PREVIEW:
			// isSwitchmodeFirst is set and isDoAnim cleared before setIndicator, so the
			// mode-switch animation plays if mCurStatus names a mode other than mType. mCurStatus
			// must already be set, which onResume does.
			isSwitchmodeFirst = true;
			isDoAnim = false;
			setIndicator(mCurStatus.getMode());
			setMessageStr(8, R.string.no_comment);
			setEble(true);
			// Recording status 1 shows the recording buttons; any other value shows the start
			// buttons.
			if (mCurStatus.getRec_status() == 1) {
				iv_recording.setVisibility(View.VISIBLE);
				iv_recording_land.setVisibility(View.VISIBLE);
				iv_recording_land.setEnabled(true);
			}else{
				iv_start.setVisibility(View.VISIBLE);
				iv_start_land.setVisibility(View.VISIBLE);
			}
			isbackgrand = false;
			// Clearing the flag stops later onPrepared calls from queueing this unlock again.
			bFreshCamSettingFirst=false;
			 mHandler.removeMessages(MSG_TO_UPDATE_PREVIEW);
			break;
		}
	}
	/**
	 * Shows the icon for modes 0 to 3 and lets showSwitchmode animate it and hide it at the end.
	 * Any other mode changes nothing.
	 */
	public void switchmodeAnim(int mode) {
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

	/**
	 * Second handler. Its field is initialised while the activity is constructed on the main
	 * thread, so it is bound to the main looper. It starts streams, polls for playback, restores
	 * the UI after burst and time-lapse shots, and grows and hides the zoom bar.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STARTSTREAM:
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
			case STOP_BURST_PHOTO:
				// A burst restores the layout only while isBurstBack is true. setRecordUI(0)
				// passes the value of View.VISIBLE, which brings back the controls and clears the
				// low-light cover.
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
			case STOP_TIMELAPSE_PHOTO:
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
			case ZOOM:
				if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					para_zoom_percent=zoom_percent.getLayoutParams();
					// The portrait bar grows in fifths of its measured width: width_zoom_percent
					// 250 at zoom_times 3 gives 150 px. Its left edge sits at getLeft, where a
					// full bar would be centred.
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
					// The landscape bar grows upward. With height_zoom_percent 250 at zoom_times
					// 2, the height is 100 and the top margin getTop() + 150, so the bar still
					// ends at getTop() + 250.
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
				// Every zoom step queues a hide two seconds out and sets isDelay, so checkListener
				// can cancel the hide if the zoom is touched again.
				Message msg_2=new Message();
				msg_2.what=ZOOM_DISAPPEAR;
				handler.sendMessageDelayed(msg_2, 2000);
				isDelay=true;
				break;
			case ZOOM_DISAPPEAR:
					zoom_all.setVisibility(View.INVISIBLE);
					zoom_percent.setVisibility(View.INVISIBLE);
					zoom_all_land.setVisibility(View.INVISIBLE);
					zoom_percent_land.setVisibility(View.INVISIBLE);
				 break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * True after ZOOM has queued a hide. checkListener removes that pending hide and clears the
	 * flag.
	 */
	boolean isDelay=false;
	/**
	 * setIndicator plays switchmodeAnim only when this is false and the call is not the first
	 * indicator update. changeMode and MSG_TO_UPDATE_PREVIEW clear it.
	 */
	boolean isDoAnim = true;
	/**
	 * When true, disappeared goes straight to unlocking the UI, and takeTimelapsePhoto plays no
	 * start sound. disappeared and MSG_TO_UPDATE_PREVIEW reset it.
	 */
	boolean isbackgrand = false;
	boolean isbackgrandCome = true;
	/**
	 * Zoom step from 0 to 5, changed one step per pinch and used by ZOOM to size the bar.
	 */
	int zoom_times = 0;

	boolean isOncreate = false;

	/**
	 * Queues RELOADRTSP on handler five seconds out. disappeared calls this when the stream is not
	 * playing yet.
	 */
	public void jugdeStreamStart() {
		handler.sendEmptyMessageDelayed(RELOADRTSP, 5 * 1000);
	}

	/**
	 * Queues RELOADRTSP_OTHER on handler three seconds out. takeBurstPhoto removes a pending one.
	 */
	public void reloadstream() {
		handler.sendEmptyMessageDelayed(RELOADRTSP_OTHER, 3 * 1000);
	}

	// reads four bytes as a little-endian int
	public static int bytes2Int(byte[] b) {

		// b[3] is shifted in first and ends up as the top byte, so {0x01, 0x02, 0x00, 0x00} gives
		// 0x0201 = 513. The array needs at least four bytes and any beyond that are ignored. A top
		// byte of 0x80 or above gives a negative result.
		int mask = 0xff;
		int temp = 0;
		int res = 0;
		for (int i = 3; i >= 0; i--) {
			res <<= 8;
			temp = b[i] & mask;
			res |= temp;
		}
		return res;
	}
	
    @Override    
    protected void onCreate(Bundle arg0) {
        // In landscape, the no-title feature and full-screen flags are requested before
        // super.onCreate and setContentView, since window features must be requested before
        // content is added.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        }
        super.onCreate(arg0);
        bFirstInit = true;
        bFirstLoading = true;
        // The inflated root is kept in mContentView because initWidget and enableViews look views
        // up through it.
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home_new, null);
        setContentView(mContentView);
		i_tag = getIntent().getIntExtra("Tag_", -1);
        mHandler = new MyHandler(this);
        ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this);
        //初始化控件
        icsindicator = (TabIcsIndicator)this.findViewById(R.id.icsindicator);
        icsindicator_land = (TabIcsIndicator)this.findViewById(R.id.icsindicator_land);
        icsindicator.setOnTabselectedListener(TABLS);

        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        //获取机器版本等信息
		mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

			@Override
			public void onGetCameraInfo(boolean bsuccess, DeviceInfo device) {
		        // The reply stores mCurCam before calling startRTSPStream, which returns early
		        // while mCurCam is null. It also records module name and version for the getModule
		        // checks used elsewhere. DLNA is turned off once per camera, keyed by serial
		        // number in preferences.
		        mCurCam = device;
                startRTSPStream();
                String ssid = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this);
                if (device != null) {
                    ApiCompatible.setMoudleInfo(device.getModelName(),device.getVersion());
                }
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
		// initWidget must run first. BTTask's onPreExecute runs on this thread inside execute and
		// wires listeners onto mVideoView, and the SSID block below uses tv_time_lapse_video.
		initWidget();
        new BTTask().execute();
        initDialog();
        bShowCamLoginFailWarnning = true;
        // Sets camMode and the tab texts from the SSID; the first test that matches wins. The
        // substring call cannot go out of range, because an SSID containing the two-character text
        // is at least two characters long. Three tabs are set for camMode 2, two for the last two
        // named SSID tests, and four otherwise.
        if(ssid.contains("X1") && ssid.substring(0, 2).equals("X1")){
        	camMode = 2;
        	tv_time_lapse_video.setVisibility(View.GONE);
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
        // Starts locked: 0 is View.VISIBLE, so the overlay shows the loading text. setEble(false)
        // keeps the buttons disabled until disappeared or MSG_TO_UPDATE_PREVIEW unlocks them.
        setMessageStr(0, R.string.loading);
	    setEble(false);
	    iv_standby_shot.setVisibility(View.VISIBLE);
	    avtivity_state = ACTIVITY_STATE.RESUME;
        Log.e("state", ""+mVideoView.getState());
	    mHandler.sendEmptyMessageDelayed(MSG_TO_GET_CAM_INFO, 1000);
	    isSwitchmodeFirst = false;
		getZoompercentWidth(zoom_percent);
		zoom_times=0;
        //切换至横屏
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Applies the same landscape layout as onConfigurationChanged when the activity starts
            // sideways. The 1 passed to setSystemUiVisibility has the value of
            // View.SYSTEM_UI_FLAG_LOW_PROFILE, which that method passes by name.
            isLandscapeMode = true;
            mVideoView.setLayoutFullScreen(true);
            int k = icsindicator.getmCurPosition();
            WindowManager.LayoutParams lp =getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
            layoutParams.width = getRealWidth(getActivity());
            layoutParams.height = getRealHeight(getActivity());
            getActivity().getWindow().getDecorView().setSystemUiVisibility(1);
            mVideoView.setLayoutParams(layoutParams);
            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            int b = icsindicator_land.getmCurPosition();
            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);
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
            if( videoview_container.getVisibility() == View.VISIBLE){
                fl_blur_container_land.setVisibility(View.VISIBLE);
                if(getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())){
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                }
                else if(getResources().getString(R.string.bursting).equals(TipString.getText().toString())){
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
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
        // mDialog must exist before any code dismisses it, since several paths call dismiss
        // without a null check.
        mDialog.setCancelable(true);
        mDialog.setOnCancelListener(dialogCancelListener);
    }


    /**
     * 初始化页面UI
     */
    private void initWidget() {
    	// Binds every view this activity touches and installs the default click handlers; it must
    	// run before any method that reads these fields.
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
        ViewTreeObserver vto =  zoom_all.getViewTreeObserver();
        ViewTreeObserver vto_land =  zoom_all_land.getViewTreeObserver();
        // Each listener reads its bar's laid-out size on the first global layout and then removes
        // itself. The sizes are therefore captured once and stay 0 until that pass.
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
        // Default start handler. setBtnLS swaps in the photo or continuous-shoot handler when the
        // tab changes.
        iv_start.setOnClickListener(IvBtnRecordStartClickListener);
        iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_recording_land.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camMode9960SettingLS);
    }
    /**
     * Enables or disables the capture controls together. The landscape indicator keeps the tab
     * listener either way, but the portrait indicator loses it while disabled. The two indicators
     * always get opposite setScollstate values: the landscape one gets b and the portrait one !b.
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

    /**
     * Left offset that centres a full-width bar inside zoom_all: widths of 300 and 250 give 25.
     */
    public int getLeft() {
        return (width_zoom_all - width_zoom_percent)/2;
    }

    /**
     * Top offset for the landscape bar inside zoom_all_land, centred the same way.
     */
    public int getTop() {
        return (Height_zoom_all_land - height_zoom_percent)/2;
    }

	
	/**
	 * 定时拍照
	 */
	private void takeTimelapsePhoto(boolean isTimeLaps) {
		if (mVideoView.isPlaying()) {// 拍照前截取当前画面
			Screenshot = mVideoView.getScreenShot();
		}
		isBack = true;
		isTimelapse = true;
		// No start sound plays when coming back from the background.
		if(!isbackgrand)
		{
			shootRecSound(1);
		}
		// With isWorking false, modeZoomListener ignores swipes while the shot runs.
		isWorking = false;
	    conShootStatusStart(true);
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
	 * Runs initVideoView on the UI thread before the background step. The result is always true
	 * and nothing is done on completion.
	 * The result is not used.
	 */
	public class BTTask extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
        	// 初始化播放工具
        	initVideoView();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }


    /**
     * With true, shows the recording buttons, hides the controls through setRecordUI(View.GONE),
     * and covers the stream with the timelapsing message for the current orientation. With false,
     * reverses that but leaves the message text as it was.
     */
    private void conShootStatusStart(boolean b) {
        if (b) {
            iv_start.setVisibility(View.GONE);
            iv_recording.setVisibility(View.VISIBLE);
            iv_start_land.setVisibility(View.GONE);
            iv_recording_land.setVisibility(View.VISIBLE);
            iv_recording_land.setEnabled(true);

            setRecordUI(View.GONE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                tv_message_land.setText(R.string.timelapsing);

            } else {
                videoview_container.setVisibility(View.VISIBLE);
                TipString.setText(R.string.timelapsing);
            }
            // Hides the standby overlay, so only the running-shot cover remains.
            setMessageStr(View.GONE, R.string.no_comment);
        } else {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
            setRecordUI(View.VISIBLE);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fl_blur_container_land.setVisibility(View.GONE);
            } else {
                videoview_container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 拍照模式下开始连拍
     */
    private void takeBurstPhoto(boolean b) {

        // Drops a pending RELOADRTSP_OTHER and any queued STOP_BURST_PHOTO before starting, so a
        // restore scheduled by an earlier burst cannot fire during this one.
        handler.removeMessages(RELOADRTSP_OTHER);
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }
        handler.removeMessages(STOP_BURST_PHOTO);
        isBurstBack = true;
        isTimelapse = true;
        shootRecSound(1);
        isWorking = false;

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
     * 判断存空卡是否能支持连拍
     */
    private boolean checkCardFull() {

        // The available value is taken as kilobytes, multiplied by 1024 and formatted by
        // StringUtil2.getSizeStr. Only a result with M after its first character is tested: two
        // characters are cut off the end and the rest parsed, so a result such as 12.5MB would
        // give 12.5 and report full. Results in other units report not full, and a non-numeric
        // value throws.
        String available = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(available)) {
            return false;
        }

        String sizeStr = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);

        if (sizeStr.indexOf("M") > 0) {
            String av = sizeStr.substring(0, sizeStr.length() - 2);
            System.out.println("available:" + av);
            if (Float.parseFloat(av) < 50) {

                return true;
            }

        }
        return false;
    }

    /**
     * 判断存空卡是否能支持连拍
     */
    private boolean checkCardEmpty() {

        // An empty value counts as empty; otherwise only an integer value of 0 does, and text that
        // is not an integer throws.
        String available = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(available)) {
            return true;
        }
        return Integer.parseInt(available) == 0;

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
     * Registers this activity as the zoom and gesture listener and attaches the player callbacks,
     * starting with a 200 KB buffer. startRTSPStream lowers the buffer to 1024 for the TCP source.
     */
    private void initVideoView() {
        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setBufferSize(200*1024);

    }

    /**
     * Shows the seconds as HH:MM:SS on both clocks and records them in mTimelapse; 75 shows
     * 00:01:15.
     */
    private void updateVideoRecTimelapse(int timelapse) {
        tv_rec_time.setText(getDuration((long) timelapse * 1000));
        tv_rec_time_land.setText(getDuration((long) timelapse * 1000));
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the record status and forces every label to refresh. Passing mCurStatus as both
     * sides makes each comparison equal, so only isforce=true triggers the updates. It then asks
     * for fresh status, queues the next poll and the fade-out, and runs disappeared. Finally it
     * starts the stream, unless the API version is below the threshold and the camera is recording
     * video (status 1, mode 0).
     */
    @Override
    protected void onResume() {
        super.onResume();
        onRestart();
        avtivity_state = ACTIVITY_STATE.RESUME;
        mCurStatus = BossController.getGlobalRecordStatus();
        UpdateRecordStatus(mCurStatus, true);
        mBoss.getRecordStatus2();

        delayUpdateRecordStatus();

        disappeared();

        mHandler.sendEmptyMessageDelayed(MSG_FADEOUT_MAINUI, FADEOUT_MAIN_UI_TIMEOUT);

        if (ApiCompatible.getApiVersion() < 20130601) {
            if (mCurStatus.getRec_status() != 1
                    || mCurStatus.getMode() != 0) {
                startRTSPStream();
            }
        } else {
            startRTSPStream();
        }

    }

    public void handlerStartStream() {
        Message msg = new Message();
        msg.what = 10000;
        handler.sendMessageDelayed(msg, 0);
    }

    /**
     * Formats the current local time as yyyy-MM-dd HH:mm:ss.
     */
    public String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datetime = new Date();
        String time = df.format(datetime);
        return time;
    }

    /**
     * Splits milliseconds into two-digit hours, minutes and seconds, with no wrap at a day.
     * 3725000 ms is 3725 s and shows as 01:02:05; 100 hours shows as 100:00:00.
     */
    public String getDuration(long time) {

        DecimalFormat format = new DecimalFormat("00");
        long second = time / 1000;
        StringBuffer sb = new StringBuffer();
        long hour = second / 3600;
        sb.append(format.format(hour)).append(":");
        long minute = second / 60 % 60;
        sb.append(format.format(minute)).append(":");
        long sec = second % 60;
        sb.append(format.format(sec));

        return sb.toString();

    }

    /**
     * Applies a new record status, refreshing only the parts that changed from mCurStatus, or all
     * of them when isforce is set, and then stores it. mCurStatus must be replaced last because
     * every comparison reads the old value.
     */
    private void UpdateRecordStatus(RecordStatus2 newStatus, boolean isforce) {
        if (mCurStatus.getPhoto_size() != newStatus.getPhoto_size() || isforce) {
            mResPhoto = newStatus.getPhoto_size();
            freshIvPhotoRes();

        }
        if (mCurStatus.getVideo_res() != newStatus.getVideo_res() || isforce) {
            mResVideo = newStatus.getVideo_res();
            freshIvVideoRes();

        }
        if (mCurStatus.getBattery() != newStatus.getBattery() || isforce) {
            mBatValue = newStatus.getBattery();
            freshIvBattery(false);
        }

        // Memory text is compared only when both values are non-null, so a change to or from null
        // refreshes the label only when forced.
        if ((mCurStatus.getMemory() != null && newStatus.getMemory() != null
                && !mCurStatus.getMemory().equals(newStatus.getMemory())) || isforce) {
            SDString = newStatus.getMemory();
            freshTvSD();

        }
        if ((mCurStatus.getMode() != newStatus.getMode())
                || mCurStatus.getRec_status() != newStatus.getRec_status() || isforce) {
            // Recording status 1 stops the stream and shows the recording layout for the mode.
            // When the SSID equals the exact text tested, the stream is stopped only if the
            // previous mode was 2. Otherwise the tab follows the mode, the stream restarts if
            // idle, and the preview layout is restored.
            if (newStatus.getRec_status() == 1) {
                if (!ssid.equals("Ghost S")) {
                    stopRTSPStream();
                } else {
                    if (mCurStatus.getMode() == 2) {
                        stopRTSPStream();
                    }
                }

                switchToRecordingMode(newStatus.getMode());
            } else {
                setIndicator(newStatus.getMode());
                if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }

                switchPreviewMode(newStatus.getMode());
            }
            // Video recording adds two seconds to the camera's count, so a reported 10 shows
            // 00:00:12.
            if (newStatus.getRec_status() == 1
                    && newStatus.getMode() == 0) {
                updateVideoRecTimelapse(newStatus.getRecording_timelapse() + 2);
            }
        }

        // Runs on every status reply while video is recording. Each poll resyncs the clock to the
        // camera, and the tick chain restarts from that value.
        if (newStatus.getRec_status() == 1 && newStatus.getMode() == 0) {
            updateVideoRecTimelapse(newStatus.getRecording_timelapse() + 2);
            startUpdateTimelapseTimer();

        }

        if (mCurStatus.getRec_status() == 1)
            newStatus.getRec_status();

        mCurStatus = newStatus;
    }

    private void startUpdateTimelapseTimer() {
        // Removing first keeps exactly one tick chain, so repeated calls from status polls cannot
        // make the clock run fast.
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }

    /**
     * 更新电池图标
     */
    private void freshIvBattery(boolean needheli) {
        // Icon index from mBatValue: below 20 is 0, 20 to 59 is 1, 60 to 89 is 2, and 90 or more
        // is 3. needheli forces the adapter icon at index 4. A value of 75 picks index 2.
        int[] icon = { R.drawable.p_wifi_cam_battery0, R.drawable.p_wifi_cam_battery1, R.drawable.p_wifi_cam_battery2,
                R.drawable.p_wifi_cam_battery3, R.drawable.p_wifi_cam_adapter, };
        int index = 0;
        Log.d("WDHomeOldFirmActivity", "mBatValue:" + mBatValue);
        if (!needheli) {
            if (mBatValue < 20) {
                index = 0;
            } else if (mBatValue < 60) {
                index = 1;
            } else if (mBatValue < 90) {
                index = 2;
            } else if (mBatValue > 89) {
                index = 3;
            }
        } else {
            index = 4;
        }
        iv_battery_status.setImageResource(icon[index]);
        iv_battery_status_land.setImageResource(icon[index]);
    }

    /**
     * 更新剩余空间显示
     */
    private void freshTvSD() {
        // An empty value or "0" shows the no_comment string on both labels.
        if (TextUtils.isEmpty(SDString) || SDString.equals("0")) {
            tv_cam_space.setText(R.string.no_comment);
            tv_cam_space_land.setText(R.string.no_comment);
        } else {

            tv_cam_space.setText(SDString);
            tv_cam_space_land.setText(SDString);
        }
    }

    public boolean isCardFull() {
        if (SDString.equals("")) {
            isCardfull = false;
            return false;
        } else {

            isCardfull = false;
            return false;
        }

    }


    /**
     * Idle layout after stopREC. The title bar comes back only in portrait, since landscape keeps
     * it hidden through setV.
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

    /**
     * Mode 0 only swaps to the start buttons. Any other mode goes through
     * conShootStatusStart(false), which also restores the controls and removes the cover.
     */
    private void switchPreviewMode(int mode) {
        Log.e("WDHomeOldFirmActivity", "kc test: come to switchPreviewMode");
        if (mode == 0) {
            iv_start.setVisibility(View.VISIBLE);
            iv_recording.setVisibility(View.GONE);
            iv_start_land.setVisibility(View.VISIBLE);
            iv_recording_land.setVisibility(View.GONE);
        } else {
            conShootStatusStart(false);
        }
    }

    private void switchToRecordingMode() {
        switchToRecordingVideo();
    }

    /**
     * Mode 0 enters the video layout through startREC and mode 2 the continuous-shoot layout;
     * other modes change nothing.
     */
    private void switchToRecordingMode(int mode) {
        Log.e("WDHomeOldFirmActivity", "kc test: come to switchToRecordingMode");
        switch (mode) {
        case 0:
            startREC();
            break;
        case 2:
            conShootStatusStart(true);
            break;
        }
    }

    /**
     * Shows the recording buttons and restarts the clock from 00:00:00. The title bar is hidden in
     * portrait only.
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
        int resid = mResVideo;
    }

    /**
     * Marks the activity paused before stopping the stream, so buffering and info callbacks that
     * arrive afterwards do not restart playback. It also cancels pending camera commands, the
     * fade-out and the next status poll.
     */
    @Override
    protected void onPause() {
        super.onPause();
        avtivity_state = ACTIVITY_STATE.PAUSE;
        if (bcd != null) {
            bcd.dismiss();
        }
        
        bBackFromPause = true;

        stopReloadTimer();
        stopRTSPStream();

        mBoss.cancelAllCommand();
        mHandler.removeMessages(MSG_FADEOUT_MAINUI);
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);

    }

    private void onPreClick(View v) {
        delayUpdateRecordStatus();

        mHandler.removeMessages(MSG_FADEOUT_MAINUI);

    }

    /**
     * Stops the poll loop: clearing the flag keeps onDealtResponse from requeueing, and the
     * pending poll is removed.
     */
    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
    }

    /**
     * Sets the flag and replaces any pending poll, so at most one is queued. Called with no
     * argument, it fires after five seconds.
     */
    private void delayUpdateRecordStatus(final int delay) {
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, delay);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
    }

    /**
     * Stops the stream and the recurring messages on both handlers. handler is cleared completely,
     * while mHandler loses only its update, poll, clock and reload codes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopReloadTimer();
        stopRTSPStream();
        stopLoopCameraUpdateStatus();
        stopUpdateRecordStatus();
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.removeMessages(MSG_DELAY_REFRESH_STREAM);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles the files thumbnail, the back button and the settings button. This settings screen
     * receives mCurCam, while the title-bar path sends mNewDeviceInfo to a different settings
     * screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cam_file_anim:
            isJumptoActivity = true;
            startActivity(new Intent(getActivity(), WifiDirectFilesActivity.class));
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

            break;
        case R.id.iv_back:
            WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);

            // Both branches hide the switch button, so only confirm and cancel are offered.
            // Confirm returns to MainActivity and finishes this activity.
            if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null) {
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("X1")
                        || mNewDeviceInfo.getModelName().equals("CompassB") || mNewDeviceInfo.getModelName().contains("Ghost S")
                        || isNewGhostModel(mNewDeviceInfo.getModelName())) {
                  dialog.setSwitchBtnVis(View.GONE);
                } else {
                    dialog.setSwitchBtnVis(View.GONE);
                }
            }
            dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == R.id.tv_comfirm_btn) {

                                Intent mIntent = new Intent(getActivity(), MainActivity.class);

                                startActivity(mIntent);
                                finish();

                            } else if (which == R.id.tv_switch_button) {
                                mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {

                                    @Override
                                    public void onSwitchWifiMode(boolean supposed) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeOldFirmwareActivity.this,
                                                NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeOldFirmwareActivity.this));
                                    }
                                });
                            }
                        }
                    });
            dialog.show();

            break;
        case R.id.iv_setting:
            isStopStream = true;
            isJumptoActivity = true;
            Intent intent = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
            intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mCurCam);
            startActivity(intent);
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

            break;
        }
    }

    /**
     * Reads the current connection, disables that network (id 0 when there is no connection info)
     * and disconnects. It then clears mWifiInfo, so getNetworkId returns 0 afterwards.
     */
    public void disconnectWifi() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        mWifiInfo = mWifiManager.getConnectionInfo();

        int netId = getNetworkId();
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
        mWifiInfo = null;

    }

    public int getNetworkId() {
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    @Override
    public void onBackPressed() {
        // In portrait, goes through the back button's confirmation dialog; in landscape, returns
        // to MainActivity without asking.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        }
    }

    private void initDirectCamInfo(DeviceInfo2 info) {
        // Records module name and version for the getModule checks and stores the model as the
        // last selected camera. When isPopupDevInfo is set, it also registers the module, built
        // from mNewDeviceInfo and mDeviceStatus, with the update checker.
        String wifiSsid = NetworkUtil2.getCurrentWifiSSID(this);
        ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
        PreferenceUtil.putString("LAST_CAMERA_SELECTED", info.getModelName());
        if (wifiSsid != null) {
            wifiSsid.replace("\"", "");
        }
        if (isPopupDevInfo) {
            UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
        }

        ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());

        enableViews(true);
    }

    private void enableViews(boolean isEnable) {
        mContentView.setEnabled(isEnable);
    }

    /**
     * Always pauses and stops first. startRTSPStream then loads a source only if the view is idle,
     * the activity is resumed and mCurCam is known.
     */
    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();
    }

    private void stopRTSPStream() {
        isStopStream = true;
        mVideoView.stopPlayback();
    }

    private void pauseRTSPStream() {
        mVideoView.pause();
        stopRTSPStream();
    }



    /**
     * Loads the stream only when the activity is resumed, the view is idle and camera info is
     * present. Firmware version 3000 or above uses a raw TCP source with a 1024-byte buffer and an
     * analyzeduration option. Older firmware uses an RTSP path, with the buffer left as it was
     * set.
     */
    private void startRTSPStream() {
        if (avtivity_state == ACTIVITY_STATE.PAUSE)
            return;
        if (!mVideoView.isPlaying()) {
            if (mCurCam == null)
                return;
            int vcs_version = mCurCam.getVersionInt();
            if (vcs_version >= 3000) {
                Map<String, String> opt = new HashMap<String, String>();
                opt.put("analyzeduration", "200000");
                mVideoView.setBufferSize(1024);
                mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), opt);
            } else {
                mVideoView.setVideoPath("rtsp://192.168.42.1/AmbaStreamTest");
            }
            Log.e("WDHomeOldFirmActivity", "kc test: come to startRTSPStream");


        }
    }

    /**
     * Stops and hides the clock, then restores the controls. stopREC and onStopRecordVideo both
     * reach this method.
     */
    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        tv_rec_time.setVisibility(View.INVISIBLE);
        tv_rec_time_land.setVisibility(View.INVISIBLE);

        setRecordUI(View.VISIBLE);

    }

    /**
     * Applies a chosen code to mAllCurrentSettings and tv_cam_setting for the tab in mType. mType
     * 4 is rewritten to 3 first, and the field keeps that value.
     */
    private void setCamSetting(int pos) {


        if (mType == 4)
            mType = 3;
        switch (mType) {
            //video
            case 0:
                mAllCurrentSettings.setVideo_resolution(pos);
                // Codes 0 to 5 follow CAMVRESCMD_9972: 0 is 1080p at 25 fps and 4 is 720p at 50
                // fps.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    switch (pos) {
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
                    }

                } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                    switch (pos) {
                        case 0:
                            tv_cam_setting.setText("720p\n30fps");
                            break;
                        case 1:
                            tv_cam_setting.setText("1080p\n30fps");
                            break;
                        case 2:
                            tv_cam_setting.setText("720p\n60fps");
                            break;
                    }
                } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                    // The frame-rate code comes from camCmd2, so pos 1 with camCmd2 3 shows 960p
                    // at 48 fps.
                    mAllCurrentSettings.setVideo_frame_rate(camCmd2);
                    switch (pos) {
                        case 0:
                            switch (camCmd2) {
                                case 0://30fps
                                    tv_cam_setting.setText("1080p\n30fps");
                                    break;
                                case 1://25fps
                                    tv_cam_setting.setText("1080p\n25fps");
                                    break;
                                case 2://60fps
                                    tv_cam_setting.setText("1080p\n60fps");
                                    break;
                                case 4://50fps
                                    tv_cam_setting.setText("1080p\n50fps");
                                    break;
                            }
                            break;
                        case 1:
                            switch (camCmd2) {
                                case 0://30fps
                                    tv_cam_setting.setText("960p\n30fps");
                                    break;
                                case 1://25fps
                                    tv_cam_setting.setText("960p\n25fps");
                                    break;
                                case 2://60fps
                                    tv_cam_setting.setText("960p\n60fps");
                                    break;
                                case 3://48fps
                                    tv_cam_setting.setText("960p\n48fps");
                                    break;
                                case 4://50fps
                                    tv_cam_setting.setText("960p\n50fps");
                                    break;
                            }
                            break;
                        case 2:
                            switch (camCmd2) {
                                case 0://30fps
                                    tv_cam_setting.setText("720p\n30fps");
                                    break;
                                case 1://25fps
                                    tv_cam_setting.setText("720p\n25fps");
                                    break;
                                case 2://60fps
                                    tv_cam_setting.setText("720p\n60fps");
                                    break;
                                case 4://50fps
                                    tv_cam_setting.setText("720p\n50fps");
                                    break;
                                case 5://100fps
                                    tv_cam_setting.setText("720p\n100fps");
                                    break;
                                case 6://120fps
                                    tv_cam_setting.setText("720p\n120fps");
                                    break;
                            }
                            break;
                    }
                }

                break;

            //photo
            case 1:
                mAllCurrentSettings.setPhoto_size(pos);
                switch (pos) {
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

            //timeLapse
            case 2: {
                // Each branch searches a code-to-label table, and the last matching pair wins. In
                // the newer-model table, code 3 gives item_2min and code 0 gives item_3s.
                mAllCurrentSettings.setTimelapse_interval(pos);
                int res = 0;
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")
                        || mNewDeviceInfo.getModelName().equals("X1")) {
                    int[][] mIcons = new int[][]{{0, R.string.item_1s},
                            {1, R.string.item_2s}, {2, R.string.item_3s}, {3, R.string.item_5s}, {4, R.string.item_10s},{5, R.string.item_30s},{6, R.string.item_1min},
                            {7, R.string.item_5min}, {8, R.string.item_10min}, {9, R.string.item_60min}
                    };
                    for (final int[] icon : mIcons) {
                        if (icon[0] == pos)
                            res = icon[1];
                    }
                } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                    mAllCurrentSettings.setTimelapse_resolution(camCmd);
                    int[][] mIcons = new int[][]{{1, R.string.item_1s},
                            {2, R.string.item_2s}, {0, R.string.item_3s}, {3, R.string.item_05s}, {4, R.string.item_5s}, {5, R.string.item_10s},
                            {6, R.string.item_30s}, {7, R.string.item_1min}
                    };
                    for (final int[] icon : mIcons) {
                        if (icon[0] == pos)
                            res = icon[1];
                    }
                } else if (isNewGhostModel(mNewDeviceInfo.getModelName())) {
                    int[][] mIcons = new int[][]{{1, R.string.item_1s},
                            {2, R.string.item_2s}, {0, R.string.item_3s}, {3, R.string.item_2min}, {4, R.string.item_5s}, {5, R.string.item_10s},
                            {6, R.string.item_30s}, {7, R.string.item_1min}, {8, R.string.item_60min}, {9, R.string.item_5min},
                            {10, R.string.item_10min}, {11, R.string.item_30min}
                    };
                    for (final int[] icon : mIcons) {
                        if (icon[0] == pos)
                            res = icon[1];
                    }
                }
                tv_cam_setting.setText(getResources().getString(res));
                break;
            }


            //burst
            case 3:
                // The first model family stores the code as its time-lapse interval and labels it
                // from the interval table.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    mAllCurrentSettings.setTimelapse_interval(pos);
                    int res = 0;
                    int[][] mIcons = new int[][]{{0, R.string.item_1s},
                            {1, R.string.item_2s}, {2, R.string.item_3s}, {3, R.string.item_5s}, {4, R.string.item_10s},{5, R.string.item_30s},{6, R.string.item_1min},
                            {7, R.string.item_5min}, {8, R.string.item_10min}, {9, R.string.item_60min}
                    };
                    for (final int[] icon : mIcons) {
                        if (icon[0] == pos)
                            res = icon[1];
                    }
                    tv_cam_setting.setText(getResources().getString(res));
                    break;
                } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                    mAllCurrentSettings.setBurst_resolution(camCmd);
                    mAllCurrentSettings.setBurst_capture_rate(camCmd2);
                    mAllCurrentSettings.setBurst_duration(camCmd3);
                    // Row 0 labels by the sum of the rate and duration codes. Rate 1 (item_b_5P)
                    // plus duration 1 (item_2s) is 2, item_5P2S; rate 0 (item_b_10P) with duration
                    // 0 is 0, item_10P1S.
                    switch (camCmd) {
                        case 0:
                            switch (camCmd2 + camCmd3) {
                                case 0://10P1S
                                    tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                    break;
                                case 1://5P1S
                                    tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                    break;
                                case 2://5P2S
                                    tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                    break;
                            }
                            break;
                        case 1:
                            switch (camCmd2) {
                                case 0:
                                    switch (camCmd3) {
                                        //10p1s
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                            break;
                                        //10p2s
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                            break;
                                        //10p5s
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                            break;
                                    }

                                    break;
                                case 1:
                                    switch (camCmd3) {
                                        case 0:
                                            //5p1s
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                            break;
                                        case 1:
                                            //5p2s
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                            break;
                                        case 2:
                                            //5p5s
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                            break;
                                    }

                                    break;
                            }
                            break;
                        case 2:
                            switch (camCmd2) {
                                case 0:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                            break;
                                    }

                                    break;
                                case 1:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                            break;
                                        case 2:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                            break;
                                    }

                                    break;
                                case 2:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));
                                            break;
                                        case 1:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));
                                            break;
                                    }
                                    break;
                                case 3:
                                    switch (camCmd3) {
                                        case 0:
                                            tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Plays the mode icon, then sends preview modes 0 to 3 to the camera. Tab 4 sends nothing;
     * instead it shows the settings cover with a touch listener that consumes every touch, so
     * nothing beneath it responds.
     */
    private void switchMode(int mode) {
        switchmodeAnim(mode);
        switch (mode) {
            case 0:
                mBoss.setPreviewMode(0);
                break;
            case 1:
                mBoss.setPreviewMode(1);
                break;
            case 2:
                mBoss.setPreviewMode(2);
                isItemSelect = false;
                break;
            case 3:
                mBoss.setPreviewMode(3);
                isItemSelect = false;
                break;
            case 4:
                fl_bur_container_setting.setVisibility(View.VISIBLE);
                fl_bur_container_setting.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                break;
        }
    }

    /**
     * Redraws tv_cam_setting from info for the tab in mType, with no model check. setBtnLS
     * receives the original mType, so tab 4 keeps its current start handler; mType 4 is then
     * rewritten to 3.
     */
    public void freshCamSetting(final AllCurrentSettings info) {
        setBtnLS(mType);
        if (mType == 4)
            mType = 3;
        switch (mType) {
            //video
            case 0:
                switch (info.getVideo_resolution()) {
                    case 0://1080p
                        // Uses the same resolution and frame-rate codes as setCamSetting's
                        // two-wheel branch, so resolution 2 with frame rate 5 shows 720p at 100
                        // fps.
                        switch (info.getVideo_frame_rate()) {
                            case 0://30fps
                                tv_cam_setting.setText("1080p\n30fps");
                                break;
                            case 1://25fps
                                tv_cam_setting.setText("1080p\n25fps");
                                break;
                            case 2://60fps
                                tv_cam_setting.setText("1080p\n60fps");
                                break;
                            case 4://50fps
                                tv_cam_setting.setText("1080p\n50fps");
                                break;
                        }
                        break;
                    case 1:
                        switch (info.getVideo_frame_rate()) {
                            case 0://30fps
                                tv_cam_setting.setText("960p\n30fps");
                                break;
                            case 1://25fps
                                tv_cam_setting.setText("960p\n25fps");
                                break;
                            case 2://60fps
                                tv_cam_setting.setText("960p\n60fps");
                                break;
                            case 3://48fps
                                tv_cam_setting.setText("960p\n48fps");
                                break;
                            case 4://50fps
                                tv_cam_setting.setText("960p\n50fps");
                                break;
                        }
                        break;
                    case 2:
                        switch (info.getVideo_frame_rate()) {
                            case 0://30fps
                                tv_cam_setting.setText("720p\n30fps");
                                break;
                            case 1://25fps
                                tv_cam_setting.setText("720p\n25fps");
                                break;
                            case 2://60fps
                                tv_cam_setting.setText("720p\n60fps");
                                break;
                            case 4://50fps
                                tv_cam_setting.setText("720p\n50fps");
                                break;
                            case 5://100fps
                                tv_cam_setting.setText("720p\n100fps");
                                break;
                            case 6://120fps
                                tv_cam_setting.setText("720p\n120fps");
                                break;
                        }
                        break;
                }

                break;

            //photo
            case 1:
                switch (info.getPhoto_size()) {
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

            //timeLapse
            case 2:
                int res = 0;
                // This interval table matches the two-wheel time-lapse codes: interval 3 shows
                // item_05s and interval 0 shows item_3s.
                int[][] mIcons = new int[][]{{1, R.string.item_1s},
                        {2, R.string.item_2s}, {0, R.string.item_3s}, {3, R.string.item_05s}, {4, R.string.item_5s}, {5, R.string.item_10s},
                        {6, R.string.item_30s}, {7, R.string.item_1min}
                };
                for (final int[] icon : mIcons) {
                    if (icon[0] == info.getTimelapse_interval())
                        res = icon[1];
                }
                tv_cam_setting.setText(res);
                break;

            //burst
            case 3:
                switch (info.getBurst_resolution()) {
                    case 0:
                        // Burst labels follow the same rules as in setCamSetting, including the
                        // summed codes for resolution 0.
                        switch (info.getBurst_capture_rate() + info.getBurst_duration()) {
                            case 0://10P1S
                                tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                break;
                            case 1://5P1S
                                tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                break;
                            case 2://5P2S
                                tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                break;
                        }
                        break;
                    case 1:
                        switch (info.getBurst_capture_rate()) {
                            case 0:
                                //10p1s
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                        break;
                                    case 1:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                        break;
                                    case 2:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                        break;
                                }
                                break;
                            case 1:
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        //5p1s
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                        break;
                                    case 1:
                                        //5p2s
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                        break;
                                    case 2:
                                        //5p5s
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                        break;
                                }
                                break;

                        }
                        break;
                    case 2:
                        switch (info.getBurst_capture_rate()) {
                            case 0:
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P1S));
                                        break;
                                    case 1:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P2S));
                                        break;
                                    case 2:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_10P5S));
                                        break;
                                }
                                break;
                            case 1:
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P1S));
                                        break;
                                    case 1:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P2S));
                                        break;
                                    case 2:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_5P5S));
                                        break;
                                }
                                break;
                            case 2:
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_20P1S));
                                        break;
                                    case 1:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_20P2S));
                                        break;
                                }
                                break;
                            case 3:
                                switch (info.getBurst_duration()) {
                                    case 0:
                                        tv_cam_setting.setText(getResources().getString(R.string.item_30P1S));
                                        break;
                                }
                                break;
                        }
                        break;

                }
                break;
            default:
                break;
        }
    }

    /**
     * If the stream is not playing and the activity has not come back from the background, it
     * flags the first preview and schedules a stream check. Otherwise it unlocks the UI at once.
     */
    public void disappeared() {
        // stream not playing and not coming back from background: check whether it can be started
        if (!(mVideoView.isPlaying()) && !isbackgrand) {
            bFreshCamSettingFirst = true;

            jugdeStreamStart();
        } else {

            setMessageStr(8, R.string.no_comment);
            Log.e("WDHomeOldFirmActivity", "kc test: come to disappeared");
            setEble(true);
            // restore the start or recording button unless the timelapse is in another state
            if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
                // Record time-lapse 1 restores the recording buttons, and 0 or below restores the
                // start buttons. Values of 2 or more leave the buttons as they are.
                if (mDeviceStatus.getRec_timelapse() == 1) {

                    iv_recording.setVisibility(View.VISIBLE);
                    iv_recording_land.setVisibility(View.VISIBLE);
                    iv_recording_land.setEnabled(true);
                } else {
                    iv_start.setVisibility(View.VISIBLE);
                    iv_start_land.setVisibility(View.VISIBLE);
                }
            }
            isbackgrand = false;
        }
    }

    /**
     * Shows or hides the thumbnail, the setting label and both tab rows together. Hiding them
     * while the device reports video resolution 4 or 5 shows the low-light cover and pauses the
     * stream; any other case removes the cover.
     */
    private void setRecordUI(int visibility) {
        iv_cam_file.setVisibility(visibility);
        tv_cam_setting.setVisibility(visibility);
        icsindicator.setVisibility(visibility);
        icsindicator_land.setVisibility(visibility);

        if (visibility == View.GONE) {
            //record
            if (mDeviceStatus.getVideo_res() == 4 || mDeviceStatus.getVideo_res() == 5) {
                fl_low_light_container.setVisibility(View.VISIBLE);
                pauseRTSPStream();
            } else {
                fl_low_light_container.setVisibility(View.GONE);
            }
        } else {
            fl_low_light_container.setVisibility(View.GONE);
        }

    }

	/**
	 * Handles only RESULT_OK replies to CAM_SETTING_RESULT. data must then be non-null, since its
	 * extras are read without a check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAM_SETTING_RESULT:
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



	private void freshIvPhotoRes() {
	}

	/**
	 * Shows free space from the device status. It shows the adapter icon when the adapter flag is
	 * 1, and otherwise the battery-level icon.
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

	/**
	 * showRes is a View visibility applied to both the blur cover and the standby image; callers
	 * pass 0 (VISIBLE) and 8 (GONE).
	 */
	private void setMessageStr(int showRes, int messageRes) {
		fl_blur_container.setVisibility(showRes);
		iv_standby_shot.setVisibility(showRes);
		tv_message_str.setText(messageRes);
	}

	/**
	 * type 1 plays the record-start sound and any other value the stop sound. Either plays only
	 * when the notification volume is non-zero and the file exists.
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
				releaseWhenDone(mp);
				mp.start();
			}
		}

	}

	/**
	 * Callers attach this before start, so each one-shot player frees itself when its clip ends.
	 */
	private void releaseWhenDone(android.media.MediaPlayer player) {
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer done) {
				done.release();
			}
		});
	}

	/**
	 * Keeps an existing Screenshot and grabs one only when none is held. It then runs a 200 ms
	 * alpha animation from 0.1 to 0.6 on the view, and with no fill-after the view returns to full
	 * opacity when it ends.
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
	 * Cuts a 150x150 thumbnail from the bitmap, masks it to a 200 px circle and animates it into
	 * the files thumbnail. The same bitmap is set again when the animation ends.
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

	/**
	 * Runs the switch-mode animation on the view and sets the view to GONE when the animation
	 * ends.
	 */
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
	 * Scales the bitmap to 200x200 and paints it through a clamped BitmapShader as a circle of
	 * radius 100 centred at (100, 100). The corners of the ARGB_8888 output stay transparent.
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
	 * Moves both tab indicators and the setting label to tmp_type, and does nothing when that is
	 * already the current type. The first call only sets isSwitchmodeFirst; later calls play the
	 * mode icon when isDoAnim is false.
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
		if (!isSwitchmodeFirst) {
			isSwitchmodeFirst = true;
		}else {
			if(!isDoAnim){
				switchmodeAnim(tmp_type);
			}else{
				isDoAnim=true;
			}
		}
		if (isNewGhostModel(ssid)) {// 新的ghost固件
			isVideoMode=true;
		} else {// 旧的ghost 固件
			isVideoMode=false;
		}
		

	}

	 /**
	  * Turns on automatic restart on disconnect, reconnects to the current Wi-Fi and shows a
	  * loading dialog.
	  */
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
		// Tab 3 reuses the record handler, whose case 3 sends startCapture.
		case 3: // 连拍
			isWorking = true;
			iv_start.setOnClickListener(IvBtnRecordStartClickListener);
			iv_start_land.setOnClickListener(IvBtnRecordStartClickListener);
		break;
		}

	}

	/**
	 * Pauses the stream only for modules outside the list. One module closes the activity; for the
	 * others, the device is marked as recording and the recording layout is shown. Re-enabling the
	 * poll flag and hiding the controls happen in both cases.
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

	private void stopREC() {
		// delayUpdateRecordStatus sets mIsUpdateRecordStatus and queues one poll, and then the
		// flag is cleared. That poll still runs five seconds later, but onDealtResponse does not
		// requeue after it.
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
		// Cleared when the activity leaves the screen.
		isbackgrandCome = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A positive change steps zoom_times down and a negative one steps it up, within 0 to 5. At
	 * either limit, the bar hides two seconds later and a toast says it can go no further; 0 is
	 * Toast.LENGTH_SHORT.
	 */
	@Override
	public void gesturesChangeListener(float change) {
		if(!isVideoMode){
			return;
		}
		if (change > 0) {

			if (zoom_times > 0) {
				zoom_times--;
				getZoomCommend(zoom_times);
				Message msg = new Message();
				msg.what=ZOOM;
				handler.sendMessage(msg);
			} else {
				
				Message msg = new Message();
				msg.what=ZOOM_DISAPPEAR;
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
				msg.what=ZOOM;
				msg.obj=zoom_times;
				handler.sendMessage(msg);
			} else {
				
				Message msg = new Message();
				msg.what=ZOOM_DISAPPEAR;
				handler.sendMessageDelayed(msg,2000);
				Toast.makeText(
						getActivity(),
						getActivity().getResources().getString(
								R.string.no_bigger), 0).show();

			}
		}

	}
	

	/**
	 * When the gesture view reports visible in video mode, shows the zoom bar for the current
	 * orientation. A queued hide is cancelled first, so the bar is not hidden mid-gesture.
	 */
	@Override
	public void checkListener(boolean isvisiable) {
		
		if (!isvisiable) {
			return;
		}
		if (!isVideoMode) {
			return;
		}
		if(isDelay){
			handler.removeMessages(ZOOM_DISAPPEAR);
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

	/**
	 * A swipe beyond 200 in either direction moves one tab, within 0 to 3: below -200 goes to the
	 * lower tab and above 200 to the higher one. From mType 1, -250 changes to tab 0; from mType
	 * 3, +250 does nothing. Swipes are ignored while isWorking is false.
	 */
	@Override
	public void modeZoomListener(float distance) {
		if (!isWorking) {
			return;
		}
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
	 * Sends the switch through switchMode, then updates the tab and label through setIndicator
	 * with isDoAnim cleared.
	 */
	public void changeMode(int tempType) {
		switchMode(tempType);
		isDoAnim=false;

		setIndicator(tempType);
	}
	
	
	
	/**
	 * Top offset for the landscape bar at each zoom step, keeping the bar's bottom fixed: step i
	 * gives (5 - i) fifths of the full height. The division happens first, so a height of 248 at
	 * step 1 gives 49 * 4 = 196. Step 5 and any other value give 0.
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
	 * Measures the bar at its natural size with UNSPECIFIED specs and keeps that as the full size.
	 * It then collapses the bar along its growth axis (width 0 in portrait, height 0 in landscape)
	 * and hides it; ZOOM later grows it step by step.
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

	/**
	 * Shows or hides the title and control rows together; landscape hides them.
	 */
	public void setV(int x) {
		rl_title_container.setVisibility(x);
		rl_control.setVisibility(x);
	}

	/**
	 * Moves the UI between the portrait and landscape view sets. Button, cover and message state
	 * is read from the set being left and copied onto the other, and the tab position is carried
	 * across.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscapeMode = true;
			mVideoView.setLayoutFullScreen(true);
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
			// In portrait the video is screen-width wide at 16:9, so a 1080 px width gives 1080 *
			// 9 / 16 = 607 px of height.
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
			// The portrait indicator takes the landscape position 100 ms later, through a new
			// handler on the main thread.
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
		 // super runs last, after the views have been rearranged.
		 super.onConfigurationChanged(newConfig);
	}
	/**
	 * Full display width including system bars. API 17 and up uses getRealMetrics; API 14 to 16
	 * calls getRawWidth through reflection, falling back to getMetrics; below API 14 the result is
	 * 0.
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
	 * Full display height, chosen the same way as in getRealWidth: getRealMetrics, then
	 * getRawHeight through reflection with a getMetrics fallback, then 0 below API 14.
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
	 * Cancels and drops timer when one is set; calling it again does nothing.
	 */
	private void stopReloadTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private boolean isNewGhostModel(String ssid) {
		return false;
	}

	private void initTest() {
	}

	/**
	 * Pager adapter with one FragmentWifiCamVideoAndCapture page per CONTENT entry, each titled
	 * from CONTENT.
	 */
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
