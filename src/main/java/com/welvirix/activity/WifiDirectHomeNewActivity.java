/*
 * Runs the control screen for a camera reached directly over its own Wi-Fi network. It shows the
 * camera's live TCP stream in a VideoView, offers four shooting modes through a tab indicator
 * (video, photo and two time-lapse variants), starts and stops recording or capture, changes
 * resolution or interval through a picker, and shows battery and memory-card space. Camera events
 * arrive in two ways: BossController replies come through the ReceiverAdapter, and RemoteCam
 * channel events are turned into Messages by onChannelEvent and handled in handleMessage, keyed by
 * callback id. mType (the selected mode, 0-3), mCameraStatus (latest camera status) and mCurStatus
 * (last applied record status) are shared by nearly every handler. onResume starts the session and
 * sends setGenDate; its reply, onSetGenDate, runs initDirectCamInfo, which fetches device info and
 * status and starts the stream.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.BottomConfirmDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.SavedWiFiData;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.BurstSetting;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.boss.model.CameraSetting;
import com.foreamlib.boss.model.CameraStatus;
import com.foreamlib.boss.model.CloudRegInfo;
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
import com.foreamlib.util.StringUtil;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 直连摄像机主页面
 *
 */
public class WifiDirectHomeNewActivity extends WifiDirectBaseActivity implements View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener, IChannelListener {
    // ui
    protected ViewGroup mContentView;
    private ViewGroup rl_title_container;// 标题栏
    private OptionsPickerView mOptionsPickerView;
    private FragmentWifiCamVideoAndCapture mCurrentFragment;
    private TabIcsIndicator icsindicator;
    /**
     * Page titles for the four modes; the index matches mType, so 0 is video, 1 photo, and 2 and 3
     * the two time-lapse modes.
     */
    private static final int[] CONTENT = new int[]{R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video};
    /**
     * Picker labels for video resolution; each row lines up with the camera value at the same
     * index in CAMVRESCMD.
     */
    private static final int[] CAMVRES = new int[]{R.string.item_720P25, R.string.item_720P30, R.string.item_720P50,
            R.string.item_720P60, R.string.item_1080P25, R.string.item_1080P30};
    /**
     * Camera "vres" values for each CAMVRES row: the 720P25 row sends 2 and the 1080P25 row sends
     * 0, matching the labels freshCamSetting prints for those values.
     */
    private static final int[] CAMVRESCMD = new int[]{2, 3, 4, 5, 0, 1};
    /**
     * Picker labels for the time-lapse interval, in the same order as TIMELAPSEINTERALCMD.
     */
    private static final int[] TIMELAPSEINTERAL = new int[]{R.string.item_1s, R.string.item_2s, R.string.item_3s, R.string.item_5s,
            R.string.item_10s, R.string.item_30s, R.string.item_1min, R.string.item_5min, R.string.item_10min, R.string.item_60min};
    /**
     * The interval value equals the picker row, so row 6 (item_1min) sends 6.
     */
    private static final int[] TIMELAPSEINTERALCMD = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /**
     * Picker labels for photo resolution, smallest first.
     */
    private static final int[] CAMPRES = new int[]{R.string.item_5MP, R.string.item_8MP, R.string.item_12MP};
    /**
     * Reverses CAMPRES for the camera: the 5MP row sends 2 and the 12MP row sends 0, which
     * freshCamSetting turns back into "5MP" and "12MP".
     */
    private static final int[] CAMPRESCMD = new int[]{2, 1, 0};
    boolean hasMeasure = false;
    /**
     * When true, initDirectCamInfo shows the serial, MAC, version and battery dialog after device
     * info arrives successfully.
     */
    boolean isPopupDevInfo = false;
    /**
     * Filled by initDirectCamInfo and may be null until then; the model-name checks in the error,
     * title-bar and back handlers test for null first.
     */
    private DeviceInfo mDeviceInfo;
    // camera manager
    private BossController mBoss;
    private boolean isLoopCameraUpdateStatus = false;
    /**
     * Raw status and time from the last successful getCameraUpdateStatus reply; both stay at their
     * last values when a request fails.
     */
    private int mRecStatus = -1;
    private Date mLastUpdate = null;
    /**
     * Replaced by onGetCameraStatusCloud and by onActivityResult; the card checks, setRecordUI and
     * setCameraStatus all read the current instance.
     */
    private CameraStatus mCameraStatus = new CameraStatus();
    private int mResVideo = 0;
    private int mResPhoto = 0;
    /**
     * Battery percentage used by freshIvBattery, set from RemoteCam battery events or from the
     * status battery field.
     */
    private int mBatValue = 0;
    private boolean mIsVideoMode = false;
    /**
     * Last non-video mode from switchPreviewMode (1, 2 or 3).
     */
    private int mPhotoShootMode = 1;
    /**
     * Available card space as reported by the camera; an empty value makes freshTvSD show the
     * placeholder text.
     */
    private String SDString = "";
    /**
     * Seconds shown in tv_rec_time; each MSG_UPDATE_TIMELAPSE tick continues from this value plus
     * one.
     */
    private int mTimelapse = 0;
    private MyHandler mHandler;
    private int indicatorHeight = 0;
    /**
     * Copied from the camera status each time onGetCameraStatusCloud succeeds.
     */
    private int mTimelapseType = 0;
    private ViewGroup fl_fun_container;
    private ViewGroup fl_blur_container;
    private ViewGroup rl_cam_video_fun;
    private ViewGroup rl_cam_setting;
    private ViewGroup rl_camsetting_container;
    private ViewGroup rl_videoview_container;
    private ViewGroup fl_low_light_container;
    private ImageView iv_setting;
    private ImageView iv_back;
    private ImageView iv_start;
    private ImageView iv_recording;
    private ImageView iv_cam_file;
    private TextView tv_cam_setting;
    private TextView tv_rec_time;// 录像时长
    private VideoView mVideoView;
    private ImageView iv_battery_status;
    private TextView tv_cam_space;
    private TextView tv_newshoot_speed;
    private ViewGroup ll_cam_status_container;
    private ViewGroup ll_stream;
    private SavedWiFiData mSaveWifiData;

    private boolean isRecordingState;
    private boolean isWithStream;
    /**
     * Selected mode tab, 0 to 3; it decides which branch the shoot button takes, which list the
     * picker shows, which setting key is sent and how the setting label reads.
     */
    private int mType;
    private int settingtype;
    private static final int DELAY_DISSMISS_DIALOG_TIMEOUT = 2000;
    private ProgressDialog mDialog;

    /**
     * All handler what codes share one switch in handleMessage with RemoteCam callback ids (132
     * and 4128-4136), so a new code must not equal one of those.
     */
    private static final int MSG_DELAY_DISMISS_DIALOG = 0x104;
    /**
     * Sent 3 s after a capture as a fallback to re-enable the shoot button; onStartCapture removes
     * it when the reply comes first.
     */
    private static final int MSG_BTN_ENABLE = -0x113;
    private static final int MSG_DELAY_REFRESH_STREAM = 0x101;
    private static final int MSG_FADEOUT_MAINUI = 0x103;
    /**
     * Delay in ms for MSG_FADEOUT_MAINUI, posted by onResume and removed by onPreClick on each
     * user action.
     */
    private static final int FADEOUT_MAIN_UI_TIMEOUT = 7000;
    private static final int MSG_GET_CAMERA_UPDATE_STATUS = 0x100;// 刷新摄像机状态
    private static final int MSG_GET_RECORD_STATUS = 0x102;// 刷新摄像机状态
    private static final int MSG_UPDATE_TIMELAPSE = 0x105;// 录像计时
    private static final int MSG_SET_CAMESTATUS_UI = 0x108;
    private static final int MSG_START_REC = 0x106;// 开始录像
    private static final int MSG_STOP_REC = 0x107;// 停止录像
    private static final int SETTING_CAPTURE = 0x110;// 拍照设置
    private static final int SETTING_TIMELAPSE = 0x111;// 时延设置
    private static final int SETTING_VIDO = 0x109;// 录像CC设置
    public static final int CAM_SETTING_RESULT = 0x112;

    /**
     * Last value sent through the picker; onSetCameraSetting1 passes it to freshCamSetting once
     * the camera confirms.
     */
    private int camCmd;
    /**
     * Set just before a time-lapse start so onStartRecordVideo knows a successful reply must hand
     * over to SwitchToOnLine instead of the normal recording UI.
     */
    private boolean isTimelapse;
    /**
     * True for changes made through the picker and false for the timelapse_mode command sent by
     * switchMode, so only picker changes repaint the setting label on confirmation.
     */
    private boolean isItemSelect = false;
    /**
     * When true, SD-card insert and remove events still update state but show no toast.
     */
    private boolean isStop = false;//onresume onpause 用来处理 会主动弹对话框
    private static final int DELAY_REFRESH_STREAM_TIMEOUT = 3000;
    /**
     * Delay in ms between the last camera response and the next record-status poll.
     */
    private static final int RECORD_STATUS_UPDATE_INTERNAL = 5 * 1000;//状态检测间隔
    private static final int TIMELAPSE_INTERNAL = 1000;//时延间隔
    /**
     * Shared RemoteCam taken from the application object; its session is started in onResume.
     */
    RemoteCam mRemoteCam;
    private static final int DELAY_REFRESH_BTN_STATE = 3000;//延时刷新按钮

    /**
     * Cancels every pending BossController command when the dialog it is attached to is cancelled.
     */
    private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mBoss.cancelAllCommand();
        }
    };

    /**
     * Consumes clicks on the blur overlay so taps there do not reach the views underneath.
     */
    private View.OnClickListener nullLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Checks the card before asking: a full card shows the warning, an empty available value shows
     * a toast, and only then is the user asked to confirm the time-lapse start.
     */
    private View.OnClickListener IvBtnConShootClickListener = new View.OnClickListener() { // 连拍拍摄LS

        @Override
        public void onClick(View v) {
            if (checkCardFull()) {
                showMemCardFullWarning();
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
            } else {
                // The same string is passed as both title and message of the confirmation.
                AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                        getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            // 确认
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                isTimelapse = true;
                                // Uses the same argument 3 as every other time-lapse start in this
                                // class; the reply arrives in onStartRecordVideo with isTimelapse
                                // already set.
                                mBoss.startRecordVideo(3);
                            }
                        }, getString(R.string.no), new DialogInterface.OnClickListener() {
                            // 取消
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        });
            }
        }
    };

    /**
     * Handles only mType 0 and 3; in any other mode a click does nothing.
     */
    private View.OnClickListener IvBtnRecordStartClickListener = new View.OnClickListener() { // 开始录像

        @Override
        public void onClick(View v) {
            switch (mType) {
                case 0:
                    onPreClick(v);
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                    } else {
                        // Video recording goes through RemoteCam, so the confirmation comes back
                        // as channel event 4128 and is handled by startREC, not
                        // onStartRecordVideo.
                        mRemoteCam.startRecord();
                    }
                    break;
                // Unlike case 0, this branch does not call onPreClick, so the status poll and UI
                // fade timers are left as they are.
                case 3:
                    if (checkCardFull()) {
                        showMemCardFullWarning();
                    } else if (checkCardEmpty()) {
                        Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                                getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    // 确认
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        isTimelapse = true;
                                        mBoss.startRecordVideo(3);
                                    }
                                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                                    // 取消
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a new picker on each click; the chosen row is read by mOnOptionsSelectListener
     * according to mType, so this list only matches when the current mode is video.
     */
    private View.OnClickListener camVRESSetting = new View.OnClickListener() {//视频参数

        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView(getActivity());
            ArrayList data = new ArrayList();
            for (int i : CAMVRES) {
                data.add(getResources().getString(i));
            }
            mOptionsPickerView.setPicker(data);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setOnoptionsSelectListener(mOnOptionsSelectListener);
            mOptionsPickerView.show();
        }
    };

    /**
     * Same as the video picker but with photo sizes; the row is again read against mType, which
     * must be 1 for the CAMPRESCMD table to apply.
     */
    private View.OnClickListener camCAPSSetting = new View.OnClickListener() {//拍照参数

        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView(getActivity());
            ArrayList data = new ArrayList();
            for (int i : CAMPRES) {
                data.add(getResources().getString(i));
            }
            mOptionsPickerView.setPicker(data);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setOnoptionsSelectListener(mOnOptionsSelectListener);
            mOptionsPickerView.show();
        }
    };

    /**
     * Attached to rl_cam_setting; fills the picker from the table for the current mType so the row
     * index lines up with the CMD table that mOnOptionsSelectListener uses. With mType outside 0-3
     * the list is empty.
     */
    private View.OnClickListener camSettingLS = new View.OnClickListener() {//小bar上参数设置

        @Override
        public void onClick(View v) {
            mOptionsPickerView = new OptionsPickerView(getActivity());
            ArrayList data = new ArrayList();
            switch (mType) {
                case 0:
                    for (int i : CAMVRES) {
                        data.add(getResources().getString(i));
                    }
                    break;
                case 1:// 拍照参数
                    for (int i : CAMPRES) {
                        data.add(getResources().getString(i));
                    }
                    break;
                case 2:
                case 3:// 时延参数
                    for (int i : TIMELAPSEINTERAL) {
                        data.add(getResources().getString(i));
                    }
                    break;
            }
            mOptionsPickerView.setPicker(data);
            mOptionsPickerView.setCyclic(false);
            mOptionsPickerView.setOnoptionsSelectListener(mOnOptionsSelectListener);
            mOptionsPickerView.show();
        }
    };

    /**
     * Maps the chosen row to a camera value through the table for mType and sends it with one
     * setting key. Example: in photo mode row 0 (5MP) gives CAMPRESCMD[0] = 2, sent as "pres";
     * camCmd becomes 2 and on confirmation freshCamSetting(2) shows "5MP". The second and third
     * columns are not used.
     */
    private OptionsPickerView.OnOptionsSelectListener mOnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int option2, int options3) {
            switch (mType) {
                case 0:
                    mBoss.setCameraSetting1(new String[]{"vres"}, new Integer[]{CAMVRESCMD[options1]});
                    camCmd = CAMVRESCMD[options1];
                    isItemSelect = true;
                    break;
                case 1:
                    mBoss.setCameraSetting1(new String[]{"pres"}, new Integer[]{CAMPRESCMD[options1]});
                    camCmd = CAMPRESCMD[options1];
                    isItemSelect = true;
                    break;
                case 2:
                case 3:
                    mBoss.setCameraSetting1(new String[]{"tl_interval"},
                            new Integer[]{TIMELAPSEINTERALCMD[options1]});
                    camCmd = TIMELAPSEINTERALCMD[options1];
                    isItemSelect = true;
                    break;
            }
        }
    };

    /**
     * onPreClick first reschedules the status poll; stopUpdateRecordStatus then removes that poll
     * and clears the flag, so polling stays off until stopREC restarts it after event 4129
     * confirms the stop.
     */
    private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() { // 停止录像

        @Override
        public void onClick(View v) {
            onPreClick(v);
            stopUpdateTimelapseTimer();
            stopUpdateRecordStatus();
            mRemoteCam.stopRecord();
        }
    };

    /**
     * Disables the shoot button until onStartCapture re-enables it after the camera replies.
     */
    private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() { // 拍照LS

        @Override
        public void onClick(View v) {
            onPreClick(v);
            if (checkCardFull()) {
                showMemCardFullWarning();
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
            } else {
                iv_start.setEnabled(false);
                mBoss.startCapture();
            }
        }
    };

    /**
     * Attached to iv_start; after the card checks it branches on mType: 0 starts video through
     * RemoteCam, 1 captures a photo, 2 and 3 confirm and start time-lapse.
     */
    private View.OnClickListener camFunClickListner = new View.OnClickListener() { // 共用LS

        @Override
        public void onClick(View v) {
            onPreClick(v);
            if (checkCardFull()) {
                showMemCardFullWarning();
            } else if (checkCardEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.sdcard_is_null), Toast.LENGTH_SHORT).show();
            } else {
                switch (mType) {
                    case 0:
                        mRemoteCam.startRecord();
                        break;
                    case 1:
                        // Button stays disabled until onStartCapture or the MSG_BTN_ENABLE
                        // fallback 3 s later, whichever comes first; onStartCapture also removes
                        // the pending fallback.
                        iv_start.setEnabled(false);
                        mHandler.sendEmptyMessageDelayed(MSG_BTN_ENABLE, DELAY_REFRESH_BTN_STATE);
                        mBoss.startCapture();
                        break;
                    case 2:
                        AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                                getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    // 确认
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        isTimelapse = true;
                                        mBoss.startRecordVideo(3);
                                    }
                                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                                    // 取消
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                        break;
                    case 3:
                        AlertDialogHelper.showConfirmDialog(getActivity(), getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi),
                                getString(R.string.mode_shoot_internal_open_to_shut_dowm_wifi), getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    // 确认
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        isTimelapse = true;
                                        mBoss.startRecordVideo(3);
                                    }
                                }, getString(R.string.no), new DialogInterface.OnClickListener() {
                                    // 取消
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                        break;
                }
            }
        }
    };

    /**
     * Pager adapter with one page per mode, each built by
     * FragmentWifiCamVideoAndCapture.newInstance with the page index.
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
            // The modulo keeps the index inside CONTENT even for a position past its length.
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * Gates onDealtResponse: while true each camera response pushes the next record-status poll
     * back; stopUpdateRecordStatus and stopREC clear it, delayUpdateRecordStatus and startREC set
     * it.
     */
    private boolean mIsUpdateRecordStatus = true;
    /**
     * Stores status and time only on success, so a failed request leaves the previous values.
     */
    BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

        @Override
        public void onGetUpdateStatus(boolean success, int status, Date date) {
            if (success) {
                mRecStatus = status;
                mLastUpdate = date;
            }
        }
    };


    /**
     * Pauses playback while the stream buffers and restarts it when buffering ends; returning true
     * marks the event as handled.
     */
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                mp.pause();
                // The hint toast appears while the stored flag is false and the flag is then saved
                // as true, so later buffering events show no toast.
                if (PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false) == false) {
                    Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint, Toast.LENGTH_SHORT).show();
                    PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                mVideoView.start();
            }
            return true;
        }
    };

    /**
     * Decides between retrying the stream and reporting no response. The version check binds only
     * to the first two model tests: version >= 3000 with either of those names, or either of the
     * last two names at any version, always retries after 3 s.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mDeviceInfo != null) {
                if (mDeviceInfo.getVersionInt() >= 3000 && (mDeviceInfo.getModelName().equals("X1") || mDeviceInfo.getModelName().contains("Ghost S"))
                        || mDeviceInfo.getModelName().equals("Compass") || mDeviceInfo.getModelName().equals("CompassB")) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                } else {
                    // For other devices error codes 1 and -111 show the no-response reason and any
                    // other code retries after DELAY_REFRESH_STREAM_TIMEOUT.
                    switch (what) {
                        case 1:
                            showNoResponseReason(R.string.error_cam_noresponse);
                            break;
                        case -111:
                            showNoResponseReason(R.string.error_cam_noresponse);
                            break;
                        default:
                            mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                            break;
                    }
                }
            } else {
                // Without device info, errors follow the same code-based rule as the else branch
                // above.
                switch (what) {
                    case 1:
                        showNoResponseReason(R.string.error_cam_noresponse);
                        break;
                    case -111:
                        showNoResponseReason(R.string.error_cam_noresponse);
                        break;
                    default:
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                        break;
                }
            }
            return true;
        }
    };

    /**
     * When the stream ends, only the listed module names restart it; for any other module the
     * player stays stopped until something else restarts it.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // ApiCompatible.getModule reports the model stored by setMoudleInfo in
            // initDirectCamInfo.
            if (ApiCompatible.getModule().equals("Drift HD GHOST") || ApiCompatible.getModule().equals("Toshiba A10")
                    || ApiCompatible.getModule().contains("Ghost S") || ApiCompatible.getModule().equals("X1")
                    || ApiCompatible.getModule().equals("Compass") || ApiCompatible.getModule().equals("CompassB")) {
                refreshRTSPStream();
            }
        }
    };

    /**
     * Largest video height seen so far, so the status bar is resized only when a taller stream is
     * prepared.
     */
    int vh = 0;
    /**
     * Dismisses the progress dialog and then sizes the status area to fill the rest of the video
     * container.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            if (vh >= mp.getVideoHeight()) {
                // to make sure the stream and the buttons are in the same
                // height
                return;
            }

            vh = mp.getVideoHeight();

            // Example: a container measured at 900 px and a 720 px stream leave 180 px for
            // ll_cam_status_container.
            ll_cam_status_container.getLayoutParams().height = rl_videoview_container.getMeasuredHeight() - mp.getVideoHeight();
        }
    };
    /**
     * Set in onCreate and cleared after the first registration-error dialog, so that dialog is
     * shown at most once per activity creation.
     */
    private boolean bShowCamLoginFailWarnning;
    /**
     * Reacts to the camera's cloud registration info: a non-zero last error shows an explanation,
     * and an empty SSID for models outside the three listed offers to start registration.
     */
    private BossListener.OnGetCameraRegisterInfoListener onGetDirectCamRegInfoLS = new BossListener.OnGetCameraRegisterInfoListener() {

        @Override
        public void onGetCameraRegisterInfo(boolean succ, final CloudRegInfo regInfo) {
            if (succ) {
                if (regInfo.getLast_errno() != 0 && bShowCamLoginFailWarnning == true) {
                    bShowCamLoginFailWarnning = false;
                    AlertDialog.Builder ad = new AlertDialog.Builder(WifiDirectHomeNewActivity.this);
                    ad.setTitle(R.string.info);
                    // Errors 1 to 5 each select a message; any other value leaves the dialog with
                    // only its title and buttons.
                    switch (regInfo.getLast_errno()) {
                        case 1:
                            ad.setMessage(R.string.wifi_no_ssid_found);
                            break;
                        case 2:
                            ad.setMessage(R.string.wifi_wrong_password);
                            break;
                        case 3:
                            ad.setMessage(R.string.wifi_connect_router_fail);
                            break;
                        case 4:
                            ad.setMessage(R.string.login_unregister);
                            break;
                        case 5:
                            ad.setMessage(R.string.login_unknow_fail);
                            break;
                        default:
                            break;
                    }
                    ad.setNeutralButton(R.string.known, null);
                    ad.setNegativeButton(R.string.dont_remind, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks the camera to clear its stored error so it is not reported
                            // again.
                            mBoss.clearLastRegisterErrnoFlag(null);
                        }
                    });
                    ad.show();
                } else {
                    // Reads mDeviceInfo without a null test, so this branch relies on
                    // initDirectCamInfo having stored device info first.
                    if (StringUtil.isNon(regInfo.getSsid()) && !mDeviceInfo.getModelName().equals("X1")
                            && !mDeviceInfo.getModelName().equals("Compass") && !mDeviceInfo.getModelName().equals("CompassB")) {

                        final boolean isFirstLogin = PreferenceUtil.getBoolean("autologin", false);
                        final boolean RemindNextTime = PreferenceUtil.getBoolean("RemindRegNextTime", true);
                        // The prompt needs both a stored automatic login and the remind
                        // preference, which defaults to true until the checkbox changes it.
                        if (isFirstLogin && RemindNextTime) {
                            String name = getString(R.string.new_camera_hint);
                            final BottomConfirmDialog dialog = new BottomConfirmDialog(getActivity(), name, mContentView);
                            dialog.show();
                            dialog.setCamName(NetworkUtil2.getCurrentWifiSSID(getActivity()));
                            dialog.setCheckBoxVisiable(true);
                            dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // The checkbox state is stored as the remind flag checked on
                                    // the next prompt.
                                    PreferenceUtil.putBoolean("RemindRegNextTime", isChecked);
                                }
                            });
                            dialog.setOnConfirmListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // gotoRegCam repeats the login and model checks before opening
                                    // registration.
                                    gotoRegCam();
                                }
                            });
                        }
                    }
                }
            }


        }
    };

    /**
     * Starts playback once at least 3 percent is buffered; lower values return without action, and
     * a stream already playing is left alone.
     */
    private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (percent < 3) {
                return;
            } else {
                if (!mVideoView.isPlaying()) {
                    mVideoView.start();
                }
            }
        }
    };

    /**
     * Runs on the handler's thread for both local delayed messages and forwarded RemoteCam events.
     * RemoteCam ids 4130, 4131, 4133 and 4136 select tabs 0, 1, 2 and 3 through setIndicator.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DELAY_DISMISS_DIALOG:
                mDialog.dismiss();
                break;
            case MSG_GET_RECORD_STATUS:
                break;
            case MSG_SET_CAMESTATUS_UI:
                setCameraStatus(mCameraStatus);
                break;
            // The reply is stored by mOnGetUpdateStatusListener.
            case MSG_GET_CAMERA_UPDATE_STATUS:
                mBoss.getCameraUpdateStatus(mOnGetUpdateStatusListener);
                break;
            case MSG_BTN_ENABLE:
                iv_start.setEnabled(true);
                break;
            // Self-rescheduling one-second tick: each run shows one more second and posts the
            // next; start and stop of the timer remove any pending tick.
            case MSG_UPDATE_TIMELAPSE:
                updateVideoRecTimelapse(mTimelapse + 1);
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
                break;
            case MSG_DELAY_REFRESH_STREAM:
                refreshRTSPStream();
                break;
            case 4132:// SD card inserted or removed
                if (msg.getData().getStringArray("ARRAY").toString() != null) {
                    // Only "insert" in the first parameter counts as insertion; any other value is
                    // treated as removal.
                    if ("insert".equals(msg.getData().getStringArray("ARRAY")[0])) {
                        if (!isStop) {
                            Toast.makeText(getActivity(), getString(R.string.sd_card_inserted), Toast.LENGTH_SHORT).show();
                        }
                        // Re-reads status so onGetCameraStatusCloud refreshes the space text
                        // through MSG_SET_CAMESTATUS_UI.
                        mBoss.getCameraStatusCloud();
                    } else {
                        if (!isStop) {
                            Toast.makeText(getActivity(), getString(R.string.sd_card_removed), Toast.LENGTH_SHORT).show();
                        }
                        SDString = "";
                        freshTvSD();
                        // Clearing the available value makes checkCardEmpty return true, so the
                        // shoot buttons show the no-card toast until a new status arrives.
                        mCameraStatus.setAvailable("");
                    }
                }
                break;
            case 4134:// charging
                freshIvBattery(true);
                break;
            case 4130:
                setIndicator(0);
                break;
            case 4131:
                setIndicator(1);
                break;
            case 4133:
                setIndicator(2);
                break;
            case 4136:
                setIndicator(3);
                break;
            case 4135:// battery level
                // The first parameter must be a decimal percentage; a non-numeric value makes
                // parseInt throw NumberFormatException here.
                mBatValue = Integer.parseInt(msg.getData().getStringArray("ARRAY")[0]);
                freshIvBattery(false);
                break;
            case 132:
                // Stores the SSID currently connected according to RemoteCam and then resets
                // RemoteCam.
                setWifiSSID(mRemoteCam.getWifiSSIDConnected());//重置直连摄像机ssid
                if (mRemoteCam != null) {
                    mRemoteCam.reset();//重置摄像机管理者
                }
                break;
            case 4128:// recording started on the camera
                startREC();
                break;
            case 4129:// recording stopped on the camera
                stopREC();
                break;
        }

    }

    /**
     * Inflates the layout, registers for RemoteCam channel events, wires the tab indicator and
     * controller, then builds widgets, player and dialog in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.activity_wifidirect_home_new, null);
        setContentView(mContentView);
        RemoteCamReceiver.getInstance().setChannelListenerr(this);
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
        mHandler = new MyHandler(this);
        icsindicator = (TabIcsIndicator) findViewById(R.id.icsindicator);
        icsindicator.setOnTabselectedListener(TABLS);
        // When the current SSID contains that model string, the indicator gets tab index 3 through
        // setTabSetVis.
        if (NetworkUtil2.getCurrentWifiSSID(this).contains("X1")) {
            icsindicator.setTabSetVis(new int[]{3});
        }
        // Local half of the screen height, captured by the listener below and distinct from the
        // field vh.
        int vh = getWindowManager().getDefaultDisplay().getHeight() / 2;
        icsindicator.setViewInitListener(new TabIcsIndicator.OnViewInitListener() {

            @Override
            public void onMeasureHeight(int height) {
                indicatorHeight = height;
                Rect outRect = new Rect();
                getActivity().getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
                // Example: a 1920 px display gives 960; with a 120 px indicator the function area
                // becomes 960 - 120 - 50 = 790 px.
                fl_fun_container.getLayoutParams().height = vh - indicatorHeight - 50;
            }
        });
        icsindicator.setVisibility(View.VISIBLE);
        // Swipe-back is turned off for this screen.
        disAbleSwipeBack();
        rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);
        ll_cam_status_container = (ViewGroup) mContentView.findViewById(R.id.ll_cam_status_container);
        mBoss = new BossController(mMWReceiverAdapter);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        initWidget();
        initVideoView();
        initDialog();
        // Allows onGetDirectCamRegInfoLS to show its error dialog once.
        bShowCamLoginFailWarnning = true;
    }

    /**
     * Cancelable progress dialog that is dismissed by onPrepared, onSetCameraSetting1 and
     * MSG_DELAY_DISMISS_DIALOG.
     */
    private void initDialog() {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
    }

    /**
     * 初始化View控件
     */
    private void initWidget() {
        // Looks up views and wires clicks: iv_start uses camFunClickListner, iv_recording stops
        // recording, rl_cam_setting opens the picker, and back, settings and files go to onClick.
        ll_stream = (ViewGroup) findViewById(R.id.ll_stream);
        rl_videoview_container = (ViewGroup) findViewById(R.id.rl_videoview_container);
        tv_newshoot_speed = (TextView) findViewById(R.id.tv_newshoot_speed);
        iv_battery_status = (ImageView) findViewById(R.id.iv_battery_status);
        tv_cam_space = (TextView) findViewById(R.id.tv_cam_space);
        fl_fun_container = (ViewGroup) mContentView.findViewById(R.id.fl_fun_container);
        fl_blur_container = (ViewGroup) mContentView.findViewById(R.id.fl_blur_container);
        fl_low_light_container = (ViewGroup) mContentView.findViewById(R.id.fl_low_light_container);// 低光源--停止预览
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_setting.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        fl_blur_container.setOnClickListener(nullLS);
        rl_cam_video_fun = (ViewGroup) mContentView.findViewById(R.id.rl_cam_video_fun);
        rl_cam_setting = (ViewGroup) mContentView.findViewById(R.id.rl_cam_setting);
        rl_camsetting_container = (ViewGroup) mContentView.findViewById(R.id.rl_camsetting_container);
        iv_start = (ImageView) mContentView.findViewById(R.id.iv_start);
        iv_recording = (ImageView) mContentView.findViewById(R.id.iv_recording);
        iv_cam_file = (ImageView) mContentView.findViewById(R.id.iv_cam_file_anim);
        tv_cam_setting = (TextView) mContentView.findViewById(R.id.tv_cam_setting);
        tv_rec_time = (TextView) findViewById(R.id.tv_rec_time);
        iv_start.setOnClickListener(camFunClickListner);
        iv_recording.setOnClickListener(ivBtnRecordStopClickListener);
        iv_cam_file.setOnClickListener(this);
        rl_cam_setting.setOnClickListener(camSettingLS);
    }

    private void freshIvPhotoRes() {
    }

    private void freshIvVideoRes() {
    }

    private void loopCameraUpdateStatus(boolean start) {

    }

    /**
     * Treats the card as full when the reported space is in megabytes and below 50. Example:
     * "35.5M" becomes "35.5", so it returns true; "120M" returns false. A value with no M after
     * the first character, such as "2.1G", returns false.
     */
    private boolean checkCardFull() {
        String mSize = mCameraStatus.getAvailable();
        if (TextUtils.isEmpty(mSize)) {
            return false;
        }
        if (mSize.indexOf("M") > 0) {
            // Drops the last character, which assumes the value ends in the unit; "12MB" becomes
            // "12M", fails to parse and is treated as not full.
            mSize = mSize.substring(0, mSize.length() - 1);
            System.out.println("available:" + mSize);
            if (mSize != null && !mSize.equals("")) {
                try {
                    // less than 50 MB left counts as full
                    return Float.parseFloat(mSize) < 50;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty available value counts as no card, which the shoot listeners test after
     * checkCardFull.
     */
    private boolean checkCardEmpty() {
        if (TextUtils.isEmpty(mCameraStatus.getAvailable())) {
            return true;
        }
        return false;
    }

    /**
     * Same string for title and message; OK only dismisses the dialog.
     */
    private void showMemCardFullWarning() {
        AlertDialogHelper.showAlertDialog(getActivity(), R.string.card_full, R.string.card_full, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Configures the player and connects every playback listener before any stream is opened.
     */
    private void initVideoView() {

        mVideoView = (VideoView) findViewById(R.id.newshoot_surface);
        mVideoView.setVideoChroma(0);
        mVideoView.setVideoQuality(-16);
        // startRTSPStream sets the buffer to 1 KB before each open, replacing this 100 KB value.
        mVideoView.setBufferSize(100 * 1024);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
    }

    /**
     * Shows elapsed recording time from seconds and keeps it in mTimelapse so the next tick
     * continues from there. Example: 3725 shows "01:02:05".
     */
    private void updateVideoRecTimelapse(int time) {
        tv_rec_time.setText(getDuration(time * 1000L));
        mTimelapse = time;
        tv_rec_time.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the camera conversation on each resume; setGenDate's reply leads through onSetGenDate
     * to initDirectCamInfo, which starts the stream.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        mRemoteCam.startSession();//启动直连摄像机管理者
        mBoss.setGenDate();//同步时间
        // A fresh status object makes the next UpdateRecordStatus compare against defaults, so a
        // changed mode or recording state is applied again after returning.
        mCurStatus = new RecordStatus2();
        delayUpdateRecordStatus();
        mHandler.sendEmptyMessageDelayed(MSG_FADEOUT_MAINUI, FADEOUT_MAIN_UI_TIMEOUT);
    }

    /**
     * Formats milliseconds as HH:MM:SS; hours do not wrap, so 90061000 ms gives 90061 s and
     * "25:01:01".
     */
    public String getDuration(long time) {
        DecimalFormat df = new DecimalFormat("00");
        time /= 1000;
        return df.format(time / 3600) + ":" + df.format((time / 60) % 60) + ":" + df.format(time % 60);
    }

    /**
     * Baseline that UpdateRecordStatus compares each new status against before replacing it with
     * the new one.
     */
    private RecordStatus2 mCurStatus;
    /**
     * Receives BossController replies; the overrides with bodies drive recording, capture,
     * settings and status, and the rest ignore their reply.
     */
    private ReceiverAdapter mMWReceiverAdapter = new ReceiverAdapter() {

        @Override
        public void onGetRecordStatus(boolean bIsOK, RecordStatus2 newStatus) {
            if (bIsOK) {
                // A successful status is applied without forcing, so only changed fields update
                // the UI.
                UpdateRecordStatus(newStatus, false);
            }
        }

        @Override
        public void onSetPreviewMode(boolean bSuccess, int mode) {
            if (icsindicator != null) {
                icsindicator.setScollstate(false);
            }
        }

        // Error responses are not acted on here.
        @Override
        public void onResponseError(int error_code) {
        }

        @Override
        public void onStartConShoot(boolean bSuccess) {

        }

        @Override
        public void onStopConShoot(boolean bSuccess) {

        }

        @Override
        public void onSet_Cam_Settings(int isDup) {
        }

        @Override
        public void onSetConShootMode(boolean bSucc, int mode) {
        }

        @Override
        public void onSetVideoRes(boolean bSuccess, int result) {

        }

        @Override
        public void onSetVideFramerate(int retStatus, int option) {

        }

        @Override
        public void onSetDZoom(boolean bSuccess, int step) {
        }

        @Override
        public void onSetPhotoRes(boolean bSuccess, int result) {
        }

        @Override
        public void onSetStreamRes(int retStatus, int option) {

        }

        @Override
        public void onSetStreamBitRate(boolean bSuccess, int result) {
        }

        @Override
        public void onSetStreamGop(boolean bSuccess, int result) {

        }

        @Override
        public void onGetBurstSetting(boolean bSuccess, BurstSetting bSetting) {
        }

        @Override
        public void onSetStreamMode(boolean bSuccess, int result) {

        }

        @Override
        public void onSetPhotoSelftimer(int retStatus, int option) {

        }

        @Override
        public void onSetVideoAntiFlicker(int retStatus, int option) {

        }

        @Override
        public void onSetPhotoWhiteBalance(int retStatus, int option) {

        }

        @Override
        public void onSetPhotoContrast(int retStatus, int option) {

        }

        @Override
        public void onSetApSSID(boolean bSuccess) {
        }

        @Override
        public void onGetTimeLapseSetting(boolean bSuccess, TimelapseSetting setting) {
        }

        @Override
        public void onGetVideoSetting(boolean bSuccess, VideoSetting setting) {
        }

        @Override
        public void onGetPhotoSetting(boolean bSuccess, PhotoSetting setting) {
        }

        // Results 1 and 2 count as success. During time-lapse a success only calls SwitchToOnLine
        // and isTimelapse stays set; every other path clears the flag and hides the dialog after 2
        // s.
        @Override
        public void onStartRecordVideo(int result) {
            if ((result == 1 || result == 2) && isTimelapse) {
                SwitchToOnLine();//重新联网
            } else {
                isTimelapse = false;
                mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_DIALOG, DELAY_DISSMISS_DIALOG_TIMEOUT);
                tv_newshoot_speed.setText("");
                if (result == 1 || result == 2) {
                    // Result 2 always stops the stream; result 1 stops it only for modules outside
                    // the listed names.
                    if (result == 2) {
                        stopRTSPStream();
                    } else {
                        if (!ApiCompatible.getModule().equals("Toshiba A10") && !ApiCompatible.getModule().contains("Ghost S")
                                && !ApiCompatible.getModule().equals("X1") && !ApiCompatible.getModule().equals("Compass")
                                && !ApiCompatible.getModule().equals("CompassB")) {
                            stopRTSPStream();
                        }
                    }
                    // One module name closes the screen on recording start instead of showing the
                    // recording UI.
                    if (ApiCompatible.getModule().equals("EGO")) {
                        finish();
                    } else {
                        mCurStatus.setRec_status(1);
                        switchToRecordingVideo();
                    }
                } else {
                    // Any result other than 1 or 2 shows the command-failed dialog.
                    AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.camera_deal_command_fail);
                }
            }
        }

        @Override
        public void onSetVideoFOV(int retStatus, int option) {

        }

        // On success returns to video preview, stops the timer and restarts the stream, which is
        // delayed by 3 s for one module.
        @Override
        public void onStopRecordVideo(boolean bIsOK) {
            if (bIsOK) {
                mCurStatus.setRec_status(0);
                stopUpdateTimelapseTimer();
                switchPreviewMode(0);
                if (ApiCompatible.getModule().equals("Toshiba A10")) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                } else {
                    if (!mVideoView.isPlaying()) {
                        startRTSPStream();
                    }
                }
            }
        }

        // Repaints the setting label only when the picker sent the change, using camCmd recorded
        // at selection time.
        @Override
        public void onSetCameraSetting1(boolean bSuccess) {
            mDialog.dismiss();
            if (icsindicator != null) {
                icsindicator.setScollstate(false);
            }
            if (bSuccess) {
                if (isItemSelect) {
                    freshCamSetting(camCmd);
                }
            }
        }

        @Override
        public void onGetCameraStatus(boolean bSuccess, CameraStatus status, WifiInfoType type) {
        }

        @Override
        public void onGetCameraInfo(boolean bSucc, DeviceInfo info) {
        }

        @Override
        public void onGetCameraSetting(boolean bSuccess, CameraSetting setting) {
        }

        @Override
        public void onListFile(int result, List<CamFile> files) {
        }

        // Stores the new status and repaints through MSG_SET_CAMESTATUS_UI so setCameraStatus runs
        // from the handler.
        @Override
        public void onGetCameraStatusCloud(boolean bSuccess, CameraStatus status, WifiInfoType wiftype) {
            if (bSuccess) {
                mCameraStatus = status;
                mTimelapseType = mCameraStatus.getTimelapse_mode();
                mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);
            }
        }

        @Override
        public void onGetLatestFileChangeTime(int change_flag, String latest_file_url) {

        }

        // Plays the system camera click when notification volume is not zero and the sound file
        // exists; the player releases itself on completion.
        public void shootSound() {
            final Context applicationContext = getApplicationContext();
            AudioManager meng = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

            if (volume != 0) {
                android.media.MediaPlayer _shootMP = null;

                String resName = "/system/media/audio/ui/camera_click.ogg";
                File file = new File(resName);

                if (file.exists()) {
                    _shootMP = android.media.MediaPlayer.create(applicationContext, Uri.parse(resName));
                    _shootMP.setVolume(1.0f, 1.0f);
                    _shootMP.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(android.media.MediaPlayer mp) {
                            mp.release();
                        }
                    });
                }

                if (_shootMP != null) {
                    _shootMP.start();
                }
            }
        }

        // The click sound needs success, but the shoot button is re-enabled either way and the 3 s
        // fallback message is removed.
        @Override
        public void onStartCapture(boolean bSuccess) {
            if (bSuccess) {
                shootSound();
            }
            iv_start.setEnabled(true);
            mHandler.removeMessages(MSG_BTN_ENABLE);
        }

        @Override
        public void onGetLatestMedia(boolean bSuccess, int msgId, LatestMedia latestMedia) {

        }

        @Override
        public void onGetStreamSetting(int result, StreamConfig streamConfig) {

        }

        @Override
        public void onSetStreamEncodeConfig(boolean bSuccess) {

        }

        @Override
        public void onGetCameraCapacity(boolean succ) {

        }

        @Override
        public void onResetStream(boolean succ) {

        }

        @Override
        public void onStartFwDownload(int msgId) {

        }

        @Override
        public void onStopFwDownload(int msgId) {

        }

        @Override
        public void onEnableDLNA(boolean bSuccess, int result) {

        }

        @Override
        public void onDeleteFile(boolean bSuccess) {

        }

        // Continues to initDirectCamInfo whatever the result, so a rejected date still loads
        // device info and the stream.
        @Override
        public void onSetGenDate(int result) {
            initDirectCamInfo();
        }

        @Override
        public void onSetGenMicSen(int result, int option) {

        }

        @Override
        public void onSetGenCameraOff(int result, int option) {

        }

        @Override
        public void onSetGenRotaingLens(int result, int option) {

        }

        @Override
        public void onSetGenBeep(int result, int option) {

        }

        @Override
        public void onSetGenLEDIndicator(int result, int option) {

        }

        @Override
        public void onSetPhotoConShooting(int result, int option) {

        }

        @Override
        public void onSetPhotoAEMeter(int result, int option) {

        }

        @Override
        public void onSetCameraRegisterInfo(boolean bSuccess) {

        }

        @Override
        public void onRestoreCameraDefaultSetting(int result) {

        }

        @Override
        public void onRebootCamera(int result) {

        }

        // Each processed response moves the next record-status poll 5 s later while polling is
        // enabled.
        @Override
        public void onDealtResponse(boolean success) {
            if (!mIsUpdateRecordStatus) {
                return;
            }
            delayUpdateRecordStatus();
        }

        @Override
        public void onResetTsBuffer(int result) {

        }

        @Override
        public void onDelMultiMediaFiles(int result) {
        }

        @Override
        public void onDelMediaFile(int result) {
        }
    };

    /**
     * Handles title-bar actions: 0 offers reconnecting or switching the camera's Wi-Fi mode, and 2
     * opens camera settings without waiting for a result.
     */
    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int whichTitle) {
            switch (whichTitle) {
                case 0:
                    WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);
                    if (mDeviceInfo != null) {
                        // The three listed models get no switch button; without device info the
                        // dialog keeps its default.
                        if (mDeviceInfo.getModelName().equals("Compass") || mDeviceInfo.getModelName().equals("CompassB") || mDeviceInfo.getModelName().equals("X1")) {
                            dialog.setSwitchBtnVis(View.GONE);
                        } else {
                            dialog.setSwitchBtnVis(View.VISIBLE);
                        }
                    }
                    dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int id) {
                                    if (id == R.id.tv_comfirm_btn) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeNewActivity.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeNewActivity.this));
                                        new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
                                    } else if (id == R.id.tv_switch_button) {
                                        // Reconnects after the mode switch whether or not it
                                        // succeeded.
                                        mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {

                                            @Override
                                            public void onSwitchWifiMode(boolean success) {
                                                setAutoRestartIfDisconnect(true);
                                                ActivityUtil.connectAppositeWifi(WifiDirectHomeNewActivity.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeNewActivity.this));
                                            }
                                        });
                                    }
                                }
                            });
                    dialog.show();
                    break;
                case 2:
                    Intent intent = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
                    intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Applies a camera record status by comparing it with mCurStatus, or applies every part when
     * bForceUpdate is true. A change of mode or recording state switches between recording and
     * preview UI and the stream.
     */
    private void UpdateRecordStatus(RecordStatus2 mStatus, boolean bForceUpdate) {

        if (mCurStatus.getPhoto_size() != mStatus.getPhoto_size() || bForceUpdate) {
            mResPhoto = mStatus.getPhoto_size();
            freshIvPhotoRes();
        }

        if (mCurStatus.getVideo_res() != mStatus.getVideo_res() || bForceUpdate) {
            mResVideo = mStatus.getVideo_res();
            freshIvVideoRes();
        }

        mCurStatus.getDzoom_step();
        mStatus.getDzoom_step();
        if (mCurStatus.getMode() != mStatus.getMode() || mCurStatus.getRec_status() != mStatus.getRec_status() || bForceUpdate) {

            if (mStatus.getRec_status() == 1) {
                // API versions before 20130601 stop the stream while recording; newer versions
                // keep it, and one module also gets a delayed refresh.
                if (ApiCompatible.getApiVersion() < 20130601) {
                    stopRTSPStream();
                } else {
                    if (ApiCompatible.getModule().equals("Toshiba A10")) {
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
                    }
                }
                switchToRecordingMode(mStatus.getMode());
            } else {
                if (!mVideoView.isPlaying()) {
                    startRTSPStream();
                }
                switchPreviewMode(mStatus.getMode());
            }
            // Camera recording time plus 2 seconds is shown; example: 58 reported shows "00:01:00"
            // and the timer then counts on from 60.
            if (mStatus.getRec_status() == 1 && mStatus.getMode() == 0) {
                updateVideoRecTimelapse(mStatus.getRecording_timelapse() + 2);
            } else {
                stopUpdateTimelapseTimer();
            }
        }
        // Runs on every status while recording video, so each poll corrects the shown time and
        // restarts the tick.
        if (mStatus.getRec_status() == 1 && mStatus.getMode() == 0) {
            updateVideoRecTimelapse(mStatus.getRecording_timelapse() + 2);
            startUpdateTimelapseTimer();
        }
        // The new object becomes the baseline by reference for the next comparison.
        mCurStatus = mStatus;
    }

    /**
     * Removing first keeps a single tick chain, so repeated calls do not make the counter run
     * faster.
     */
    private void startUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }

    /**
     * Picks the battery icon: below 20 gives index 0, 20-59 gives 1, 60-89 gives 2, 90 and up
     * gives 3; charging always uses index 4. Example: 75 selects index 2.
     */
    private void freshIvBattery(boolean isCharging) {
        int resload[] = {R.drawable.p_wifi_cam_battery0, R.drawable.p_wifi_cam_battery1, R.drawable.p_wifi_cam_battery2,
                R.drawable.p_wifi_cam_battery3, R.drawable.p_wifi_cam_adapter};
        int rstid = 0;
        if (!isCharging) {
            if (mBatValue < 20) {
                rstid = 0;
            } else if (mBatValue < 60) {
                rstid = 1;
            } else if (mBatValue < 90) {
                rstid = 2;
            } else if (mBatValue > 89) {
                rstid = 3;
            }
        } else {
            rstid = 4;
        }

        iv_battery_status.setImageResource(resload[rstid]);
    }

    /**
     * Empty space text shows the placeholder; otherwise the value is put into the localized format
     * string.
     */
    private void freshTvSD() {
        if (TextUtils.isEmpty(SDString)) {
            tv_cam_space.setText(R.string.no_comment);
        } else {
            tv_cam_space.setText(String.format(Locale.getDefault(), getString(R.string.wifi_cam_card_space), SDString));
        }
    }

    /**
     * Mode 0 marks video; modes 1-3 mark photo and store the mode. Any mode, even one outside 0-3,
     * shows the start button and hides the stop button.
     */
    private void switchPreviewMode(int mode) {
        if (mode == 0) {
            mIsVideoMode = true;
        } else if (mode == 1) {
            mIsVideoMode = false;
            mPhotoShootMode = mode;
        } else if (mode == 2) {
            mIsVideoMode = false;
            mPhotoShootMode = mode;
        } else if (mode == 3) {
            mIsVideoMode = false;
            mPhotoShootMode = mode;
        }
        iv_start.setVisibility(View.VISIBLE);
        iv_recording.setVisibility(View.GONE);
    }

    /**
     * Only mode 0 and 2 change the UI; other modes leave it as it is.
     */
    private void switchToRecordingMode(int mode) {
        if (mode == 0) {
            switchToRecordingVideo();
        } else if (mode == 2) {
            switchToConShooting();
        }
    }

    /**
     * Swaps start for stop, resets the counter to 00:00:00 and starts the one-second tick.
     */
    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);
        updateVideoRecTimelapse(0);
        startUpdateTimelapseTimer();
    }

    private void switchToConShooting() {
    }

    /**
     * Stops the stream and both polling loops and cancels pending commands before the activity
     * pauses; isStop then silences card toasts.
     */
    @Override
    protected void onPause() {
        stopRTSPStream();
        stopLoopCameraUpdateStatus();
        stopUpdateRecordStatus();
        stopRTSPStream();

        mBoss.cancelAllCommand();
        isStop = true;
        super.onPause();
    }

    /**
     * Each user action pushes the next status poll 5 s later and cancels the pending UI fade.
     */
    private void onPreClick(View v) {
        delayUpdateRecordStatus();
        mHandler.removeMessages(MSG_FADEOUT_MAINUI);
    }

    /**
     * Clears the flag and removes any pending poll, so onDealtResponse no longer reschedules.
     */
    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
    }

    private void delayUpdateRecordStatus() {
        delayUpdateRecordStatus(RECORD_STATUS_UPDATE_INTERNAL);
    }

    /**
     * Replaces any pending poll with one at the given delay and turns rescheduling back on.
     */
    private void delayUpdateRecordStatus(int timeout) {
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(MSG_GET_RECORD_STATUS);
        mHandler.sendEmptyMessageDelayed(MSG_GET_RECORD_STATUS, timeout);
    }

    private void stopLoopCameraUpdateStatus() {
        isLoopCameraUpdateStatus = false;
        mHandler.removeMessages(MSG_GET_CAMERA_UPDATE_STATUS);
    }

    /**
     * Clears the shared receiver instance on destroy.
     */
    @Override
    protected void onDestroy() {
        RemoteCamReceiver.setmInstance(null);
        super.onDestroy();
    }

    /**
     * Files opens the file browser; back offers system Wi-Fi settings or a camera Wi-Fi mode
     * switch; settings waits for a result under CAM_SETTING_RESULT.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_cam_file_anim) {
            startActivity(new Intent(getActivity(), WifiDirectFilesActivity.class));
        } else if (viewId == R.id.iv_back) {
            WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(getActivity(), WelvirixSwitchtoCloudDialog.STYLE_TWO_BUTTONS);
            if (mDeviceInfo != null) {
                if (mDeviceInfo.getModelName().equals("Compass") || mDeviceInfo.getModelName().equals("CompassB") || mDeviceInfo.getModelName().equals("X1")) {
                    dialog.setSwitchBtnVis(View.GONE);
                } else {
                    dialog.setSwitchBtnVis(View.VISIBLE);
                }
            }
            dialog.setData(R.drawable.p_icon_warning, getResources().getString(R.string.no_comment), -1, -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int id) {
                            if (id == R.id.tv_comfirm_btn) {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                            } else if (id == R.id.tv_switch_button) {
                                mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {

                                    @Override
                                    public void onSwitchWifiMode(boolean success) {
                                        setAutoRestartIfDisconnect(true);
                                        ActivityUtil.connectAppositeWifi(WifiDirectHomeNewActivity.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeNewActivity.this));
                                    }
                                });

                            }
                        }
                    });
            dialog.show();
        } else if (viewId == R.id.iv_setting) {
            Intent intent = new Intent(getActivity(), WifiDirectCamSettingActivity.class);
            intent.putExtra("EXTRA_DIRECTCAM_INFO_OBJECT", mDeviceInfo);
            startActivityForResult(intent, CAM_SETTING_RESULT);
        }
    }


    /**
     * Cancels pending commands, then requests device info; the reply, success or not, requests
     * status and record status, stores the info, may offer a firmware upgrade and starts the
     * stream.
     */
    private void initDirectCamInfo() {
        mBoss.cancelAllCommand();
        mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {

            @Override
            public void onGetCameraInfo(boolean bSucc, DeviceInfo info) {

                mBoss.getCameraStatusCloud();
                mBoss.getRecordStatus();
                mDeviceInfo = info;
                if (mDeviceInfo != null && UpdateCheckerNew.isNeedUpgrade(getActivity(), mDeviceInfo) && !WelvirixApp.getInstance().isUpgrade()) {
                    showFirewareUpgradeDialog(UpdateCheckerNew.getUpgradeInfo(getActivity(), mDeviceInfo));
                }
                // On API versions before 20130601 the stream starts only when the camera is not
                // recording video.
                if (ApiCompatible.getApiVersion() < 20130601) {
                    if (mCurStatus.getRec_status() != 1 || mCurStatus.getMode() != 0) {
                        startRTSPStream();
                    }
                } else {
                    startRTSPStream();
                }
                String cntedWifiSSID = NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeNewActivity.this);
                if (info != null) {
                    ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
                }
                if (cntedWifiSSID != null) {
                    // Removes double quotes from the reported SSID.
                    cntedWifiSSID = cntedWifiSSID.replace("\"", "");
                }
                if (bSucc) {
                    if (isPopupDevInfo == true) {
                        popupCamInfo();
                    }
                    UpdateCheckerNew.addConnectedCamModule(mDeviceInfo);
                    ApiCompatible.setMoudleInfo(mDeviceInfo.getModelName(), mDeviceInfo.getVersion());
                    // The battery value is scaled for versions below 2000: a reading of 3 becomes
                    // 3 * 100 / 5 = 60.
                    if (!StringUtil.isNon(info.getBattery())) {
                        int batValue = 0;
                        if (info.getVersionInt() >= 2000) {
                            batValue = Integer.valueOf(info.getBattery());
                        } else {
                            batValue = Integer.valueOf(info.getBattery()) * 100 / 5;
                        }
                    }
                    enableViews(true);
                }
            }
        });
        // Reloads the stored login session after the info request is sent.
        LoginUtil.loadLoginSession();
        WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
    }

    /**
     * Enables or disables the root view only; child views keep their own state.
     */
    private void enableViews(boolean enable) {
        mContentView.setEnabled(enable);
    }

    /**
     * Stopping first is needed because startRTSPStream does nothing while the player reports
     * playing.
     */
    private void refreshRTSPStream() {
        stopRTSPStream();
        startRTSPStream();
    }

    private void stopRTSPStream() {
        mVideoView.stopPlayback();
    }

    /**
     * Opens the camera stream only when nothing is playing; playback itself is started by
     * mBufflistener or the buffering-end info callback.
     */
    private void startRTSPStream() {

        if (!mVideoView.isPlaying()) {
            Map<String, String> params = new HashMap<>();
            params.put("analyzeduration", "200000");
            mVideoView.setBufferSize(1 * 1024);
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), params);
        }
    }

    /**
     * Stops the tick, hides the time and shows the controls that setRecordUI hides while
     * recording.
     */
    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        tv_rec_time.setVisibility(View.GONE);
        setRecordUI(View.VISIBLE);

    }

    /**
     * Writes the confirmed value into mCameraStatus so later repaints agree, then sets the label
     * for mType.
     */
    private void freshCamSetting(int option) {
        switch (mType) {
            case 0:
                mCameraStatus.setVideo_res(option);
                switch (option) {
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
                break;
            case 1:
                mCameraStatus.setPhoto_res(option);
                switch (option) {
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
            case 3:
                // The time-lapse interval is stored in the continue_shooting field, which
                // setCameraStatus reads back for the same label.
                mCameraStatus.setContinue_shooting(option);
                // Values 0-9 map to the same labels as the TIMELAPSEINTERAL picker rows; for
                // example 6 shows item_1min.
                int[][] TIMELAPSEITEMCMD = new int[][]{{0, R.string.item_1s}, {1, R.string.item_2s,}, {2, R.string.item_3s},
                        {3, R.string.item_5s}, {4, R.string.item_10s}, {5, R.string.item_30s}, {6, R.string.item_1min},
                        {7, R.string.item_5min}, {8, R.string.item_10min}, {9, R.string.item_60min}};
                int currentI = 0;
                for (int i = 0; i < 10; i++) {
                    if (TIMELAPSEITEMCMD[i][0] == option) {
                        currentI = TIMELAPSEITEMCMD[i][1];
                    }
                }
                tv_cam_setting.setText(getResources().getString(currentI));
                break;
        }
    }

    /**
     * Sends the preview mode for the tab; the two time-lapse tabs also set timelapse_mode to 0 or
     * 1 and clear isItemSelect so the reply does not repaint the label with a stale camCmd.
     */
    private void switchMode(int type) {
        switch (type) {
            case 0:
                mBoss.setPreviewMode(0);
                break;
            case 1:
                mBoss.setPreviewMode(1);
                break;
            case 2:
                mBoss.setPreviewMode(2);
                mBoss.setCameraSetting1(new String[]{"timelapse_mode"}, new Integer[]{0});
                isItemSelect = false;
                break;
            case 3:
                mBoss.setPreviewMode(3);
                mBoss.setCameraSetting1(new String[]{"timelapse_mode"}, new Integer[]{1});
                isItemSelect = false;
                break;
        }
    }

    /**
     * Ignores re-selecting the current tab, sends the mode command, then updates mType and
     * repaints through the handler so the labels use the new mode.
     */
    private TabIcsIndicator.OnTabselectedListener TABLS = new TabIcsIndicator.OnTabselectedListener() {

        @Override
        public void onTabselected(int currentTag) {
            if (mType == currentTag) {
                return;
            }
            switch (currentTag) {
                case 0:
                    switchMode(currentTag);
                    break;
                case 1:
                    switchMode(currentTag);
                    break;
                case 2:
                    switchMode(currentTag);
                    break;
                case 3:
                    switchMode(currentTag);
                    break;
            }
            setBtnLS(currentTag);
            mType = currentTag;
            fl_blur_container.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MSG_SET_CAMESTATUS_UI);
        }
    };

    private void setBtnLS(int type) {

    }

    /**
     * Registration needs a stored automatic login, loaded device info and one of the listed model
     * names; each missing condition shows its own failure dialog.
     */
    private void gotoRegCam() {
        if (!PreferenceUtil.getBoolean("autologin", false)) {
            AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.no_login_account);
        } else {
            if (mDeviceInfo == null) {
                AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.read_cam_info_fail);
            } else {
                String model = mDeviceInfo.getModelName();
                final int version = mDeviceInfo.getVersionInt();
                if (model.contains("Ghost S") || model.equals("Drift HD GHOST") || model.equals("Stealth 2")
                        || model.equals("HD Spider") || model.equals("Toshiba A10") || model.equals("X1")
                        || model.equals("Compass") || model.equals("CompassB")) {
                    startActivity(new Intent(getActivity(), RegisterCamActivity.class));
                } else {
                    AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.not_support_this_function);
                }
            }
        }
    }

    /**
     * Builds a multi-line text from serial number, MAC address, version and battery percentage and
     * uses it as both title and message.
     */
    private void popupCamInfo() {
        if (mDeviceInfo != null) {
            String info = "\u5e8f\u5217\u53f7:" + mDeviceInfo.getSerialNumber() + "\r\nMac\u5730\u5740:"
                    + mDeviceInfo.getMACAddress() + "\r\n\u7248\u672c\u53f7:" + mDeviceInfo.getVersion()
                    + "\r\n\u7535\u91cf:" + mDeviceInfo.getBattery() + "%\r\n";
            AlertDialogHelper.showAlertDialog(getActivity(), info, info, null);
        }
    }

    /**
     * Skips the offer when the user cancelled it for this firmware version; the preference key is
     * "ISCLICKCANCEL" followed by the version, so a new version is offered again.
     */
    public void showFirewareUpgradeDialog(String mContent) {
        String mCancel = PreferenceUtil.getString("ISCLICKCANCEL" + mDeviceInfo.getVersion(), "0");
        if (mCancel.equals("1")) {
            return;
        }

        String mSummary = String.format(getString(R.string.has_new_fireware), mDeviceInfo.getName());
        final BottomConfirmDialog bcd = new BottomConfirmDialog(getActivity(), mSummary, mContentView, mContent);
        bcd.backStageViewDisableAnimation(true);
        bcd.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent updateIntent = new Intent(getActivity(), CamFirmwareUpgradeActivity.class);
                updateIntent.putExtra("EXTRA_ISFROM_INDIRECT", true);
                // The upgrade screen gets the device info through the application object and the
                // flag through the intent.
                WelvirixApp.getInstance().setmDevInfo(mDeviceInfo);
                startActivity(updateIntent);
                bcd.dismiss();
            }
        });
        bcd.setOnConcellListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreferenceUtil.putString("ISCLICKCANCEL" + mDeviceInfo.getVersion(), "1");
                bcd.dismiss();
            }
        });
        bcd.show();
    }

    /**
     * Hides or shows the controls around the shutter. When hiding them for recording, video_res 4
     * or 5 (720p at 50 or 60 fps by freshCamSetting's labels) shows the low-light overlay and
     * stops the stream.
     */
    private void setRecordUI(int type) {
        iv_cam_file.setVisibility(type);
        tv_cam_setting.setVisibility(type);
        tv_cam_space.setVisibility(type);
        iv_setting.setVisibility(type);
        icsindicator.setVisibility(type);
        if (type == View.GONE) {
            if (mCameraStatus.getVideo_res() == 4 || mCameraStatus.getVideo_res() == 5) {
                fl_low_light_container.setVisibility(View.VISIBLE);
                stopRTSPStream();
            } else {
                fl_low_light_container.setVisibility(View.GONE);
            }
        } else {
            fl_low_light_container.setVisibility(View.GONE);
        }
    }

    /**
     * Handles channel event 4128: enters recording UI, turns polling back on and hides the
     * controls, which may also stop the stream at the higher frame rates.
     */
    private void startREC() {
        tv_newshoot_speed.setText("");
        if (!ApiCompatible.getModule().equals("Toshiba A10") && !ApiCompatible.getModule().contains("Ghost S")
                && !ApiCompatible.getModule().equals("X1") && !ApiCompatible.getModule().equals("Compass")
                && !ApiCompatible.getModule().equals("CompassB")) {
            stopRTSPStream();
        }
        if (ApiCompatible.getModule().equals("EGO")) {
            finish();
        } else {
            mCurStatus.setRec_status(1);
            switchToRecordingVideo();
        }
        mIsUpdateRecordStatus = true;
        setRecordUI(View.GONE);
    }

    private void stopREC() {
        // Schedules a poll 1.5 s later and then clears the flag, so that poll stays queued but
        // responses no longer reschedule further polls.
        delayUpdateRecordStatus(1500);
        mCurStatus.setRec_status(0);
        stopUpdateTimelapseTimer();
        mIsUpdateRecordStatus = false;
        switchPreviewMode(0);
        setRecordUI(View.VISIBLE);
        if (ApiCompatible.getModule().equals("Toshiba A10")) {
            mHandler.sendEmptyMessageDelayed(MSG_DELAY_REFRESH_STREAM, DELAY_REFRESH_STREAM_TIMEOUT);
        } else {
            if (!mVideoView.isPlaying()) {
                startRTSPStream();
            }
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; messages reach
     * handleMessage through the listener passed to HandlerInWeakRef.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener activity) {
            super(activity);
        }
    }

    /**
     * Reflects a mode change made on the camera: mType is set before moving the indicator, so if
     * the indicator reports this through TABLS the early return there sends no command back.
     */
    private void setIndicator(int type) {
        mType = type;
        setCameraStatus(mCameraStatus);
        if (icsindicator != null) {
            icsindicator.setCurrentItem(type);
        }
    }

    /**
     * Lets the app reconnect on its own after a disconnect, starts joining the Wi-Fi chosen for
     * the current SSID and shows a loading dialog.
     */
    private void SwitchToOnLine() {
        setAutoRestartIfDisconnect(true);
        ActivityUtil.connectAppositeWifi(WifiDirectHomeNewActivity.this, NetworkUtil2.getCurrentWifiSSID(WifiDirectHomeNewActivity.this));
        new WelvirixLoadingDialog(getActivity(), R.string.loading).show();
    }

    /**
     * Only a RESULT_OK from the settings screen is used; its serialized CameraStatus replaces
     * mCameraStatus and is painted at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAM_SETTING_RESULT:
                    mCameraStatus = (CameraStatus) data.getSerializableExtra("CAM_SETTING_RESULT_CAMERASTATUS");
                    setCameraStatus(mCameraStatus);
                    break;
            }
        }
    }

    /**
     * Paints status onto the screen: card space, battery icon (a flicker value of 1 selects the
     * charging icon), the setting label for the current mType, and hides the blur overlay.
     */
    public void setCameraStatus(CameraStatus status) {

        SDString = status.getAvailable();
        freshTvSD();
        if (status.getFlicker() == 1) {
            freshIvBattery(true);
        } else {
            mBatValue = status.getBattery();
            freshIvBattery(false);
        }
        setBtnLS(mType);
        switch (mType) {
            case 0:
                switch (status.getVideo_res()) {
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
                break;
            case 1:
                switch (status.getPhoto_res()) {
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
            case 3:
                // Same value-to-label table as freshCamSetting, read from continue_shooting.
                int[][] TIMELAPSEITEMCMD = new int[][]{{0, R.string.item_1s}, {1, R.string.item_2s,}, {2, R.string.item_3s},
                        {3, R.string.item_5s}, {4, R.string.item_10s}, {5, R.string.item_30s}, {6, R.string.item_1min},
                        {7, R.string.item_5min}, {8, R.string.item_10min}, {9, R.string.item_60min}};
                int currentI = 0;
                for (int i = 0; i < 10; i++) {
                    if (TIMELAPSEITEMCMD[i][0] == status.getContinue_shooting()) {
                        currentI = TIMELAPSEITEMCMD[i][1];
                    }
                }
                tv_cam_setting.setText(getResources().getString(currentI));
                break;
        }
        fl_blur_container.setVisibility(View.GONE);
    }

    /**
     * 接收手机回调事件
     */
    @Override
    public void onChannelEvent(int channelId, int callbackId, Object object, String... params) {
        // Repackages each channel event as a Message so it is handled in handleMessage: callbackId
        // becomes what, and params go into the Bundle under "ARRAY", read at index 0 by the card
        // and battery cases.
        Message msg = new Message();
        msg.what = callbackId;
        msg.obj = object;
        Bundle b = new Bundle();
        b.putStringArray("ARRAY", params);
        msg.setData(b);
        mHandler.sendMessage(msg);
    }
}
