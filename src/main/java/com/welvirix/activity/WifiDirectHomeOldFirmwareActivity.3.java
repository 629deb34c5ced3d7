package com.welvirix.activity;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.bigkoo.pickerview.OptionsPickerView;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;
import java.util.Date;

public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {
    private static final int CAMV4KRESCMD[] = {0x02, 0x03, 0x04, 0x05, 0x00, 0x01};
    private static final int CAM4KVRATCMD[] = {0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x00, 0x01};
    private static final int TIMELAPSEINTERALCMD_4K[] = {0x03, 0X01, 0x02, 0x00, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b};
    private static final int CAMVRESCMD_9972[] = {0x02, 0x03, 0x04, 0x05, 0x00, 0x01};
    private static final int CAMVRESCMD_9965[] = {0x00, 0x02, 0x01};
    /**
     * Jagged table. options1 picks a row and options2 must fit that row's length (4, 5 or 6
     * entries). For example, options1 = 1 allows options2 from 0 to 4.
     */
    private static final int CAMVRESFLCMD_9960[][] = {
            {0x02, 0x04, 0x00, 0x01},
            {0x02, 0x04, 0x03, 0x00, 0x01},
            {0x06, 0x05, 0x02, 0x04, 0x00, 0x01}};
    private static final int CAMVRESCMD_9960[] = {0x00, 0x01, 0x02};
    private static final int TIMELAPSEINTERALCMD[] = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09};
    private static final int CAMPRESCMD_TIMELAPSE[] = {0x00, 0x01, 0x02};
    private static final int TIMELAPSEINTERALCMD_9960[] = {0x03, 0X01, 0x02, 0x00, 0x04, 0x05, 0x06, 0x07};
    private static final int CAMPRESCMD[] = {0x00, 0x01, 0x02};
    private static final int CAMPRESCMD_BURST[] = {0x00, 0x01, 0x02};
    /**
     * Rows line up with the outer arrays of CAMBURSTCMD_9960_3: row 0 has 2 entries for 2 inner
     * arrays, and row 2 has 4 entries for 4. Keep them in step when editing either table.
     */
    private static final int CAMBURSTCMD_9960_2[][] = {
            {1, 0},
            {1, 0},
            {1, 0, 2, 3}};
    /**
     * Indexed [options1][options2][option3]. The innermost lengths differ; for example, [0][1]
     * holds only {0}, so option3 must be 0 there.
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
    private VideoView mVideoView;
    private MyHandler mHandler;
    private int mType = -1;
    private int camMode;
    private int sendCMDTimes;
    private int camCmd;
    private int camCmd2;
    private int camCmd3;
    private BossController mBoss;
    private Bitmap Screenshot;
    private boolean isItemSelect = false;
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    boolean isVideo = false;
    boolean isLapse = true;

    private ImageView iv_start;
    private ImageView iv_start_land;
    private TextView tv_rec_time;
    private TextView tv_rec_time_land;
    private ViewGroup rl_zoom_container;

    private enum ACTIVITY_STATE {
        RESUME,
        PAUSE
    }

    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;

    private OptionsPickerView.OnOptionsSelectListener mMode9960OnOptionsSelectListener = new OptionsPickerView.OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int options2, int option3) {
            // mType picks the setting being edited. Each table is indexed by picker position, so
            // an option beyond a table's length throws ArrayIndexOutOfBoundsException. The initial
            // -1 matches no case.
            switch (mType) {
                case 0:
                    if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                        camCmd = CAMVRESCMD_9972[options1];
                    } else if (mNewDeviceInfo.getModelName().equals("X1")) {
                        camCmd = CAMVRESCMD_9965[options1];
                    } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                        // no resolution command is chosen here for Ghost S
                    }
                    // This runs after the model branch and overwrites camCmd whenever camMode is
                    // 0x01, 0x03 or 0x0c. Only the 0x03 and 0x0c paths call setCamSetting here.
                    if (camMode == 0x01) {
                        camCmd = CAMVRESCMD_9960[options1];
                        camCmd2 = CAMVRESFLCMD_9960[options1][options2];
                    } else if (camMode == 0x03) {
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        setCamSetting(camCmd);
                    } else if (camMode == 0x0c) {
                        camCmd = CAMV4KRESCMD[options1];
                        camCmd2 = CAM4KVRATCMD[options2];
                        setCamSetting(camCmd);
                    }
                    // Set even when no model or mode branch matched, so camCmd may still hold an
                    // earlier value.
                    isItemSelect = true;
                    break;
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
                        // Reset before posting so the runnable below counts from zero.
                        sendCMDTimes = 0;
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // The runnable drops its own pending copy, then re-posts while the
                                // count is at most 2. It runs at about 0, 300, 600 and 900 ms,
                                // four times in all, before stopping.
                                mHandler.removeCallbacks(this);
                                if (sendCMDTimes <= 2) {
                                    mHandler.postDelayed(this, 300);
                                }
                                sendCMDTimes++;
                            }
                        });
                        // The picker values are stored after the post but before the method
                        // returns.
                        camCmd = CAMPRESCMD_TIMELAPSE[options1];
                        camCmd2 = TIMELAPSEINTERALCMD_9960[options2];
                    } else if (mNewDeviceInfo.getModelName().equals("GHOST 4K+")) {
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
                        camCmd = CAMPRESCMD_BURST[options1];
                        camCmd2 = CAMBURSTCMD_9960_2[options1][options2];
                        // Needs both options2 and option3 in range for the row chosen by options1.
                        camCmd3 = CAMBURSTCMD_9960_3[options1][options2][option3];
                    }
                    isItemSelect = true;
                    break;
                // Same handling as case 3.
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

    private View.OnClickListener ivBtnRecordStopClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // In mode 2 the stop ends continuous shooting; every other mode is treated as a video
            // recording.
            if (mType == 2) {
                mBoss.stopConShoot();
                isLapse = true;
                conShootStatusStart(false);
            } else {
                // Pending message 261 is removed before the timer text is cleared and hidden, so
                // it cannot reach the hidden views.
                mHandler.removeMessages(261);
                tv_rec_time_land.setText("");
                tv_rec_time.setVisibility(View.INVISIBLE);
                tv_rec_time_land.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(261);
                mBoss.stopRecordVideo();
                shootRecSound(2);
                stopREC();
                isVideo = true;
            }
        }
    };

    private View.OnClickListener IvBtnCapturePhotoClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onPreClick(view);
            // Returns before any view changes, so the zoom container and start buttons keep their
            // state when the card is full.
            if (isCardFull()) {
                Toast.makeText(getActivity(), R.string.card_full, Toast.LENGTH_SHORT).show();
                return;
            }
            rl_zoom_container.setVisibility(View.GONE);
            getFlash(mVideoView);
            // For new Ghost models the start buttons are disabled before capture. A screenshot is
            // taken only while the stream is playing; otherwise Screenshot keeps its previous
            // value.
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


    private boolean mIsUpdateRecordStatus = true;

    BossListener.OnGetUpdateStatusListener mOnGetUpdateStatusListener = new BossListener.OnGetUpdateStatusListener() {

        @Override
        public void onGetUpdateStatus(boolean ifUpdate, int percent, Date date) {
        }
    };
    boolean isJumptoActivity = false;
    MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Playback is paused during buffering and resumed on BUFFERING_END.
                    mp.pause();
                    // The stored flag limits this hint to once ever, not once per session.
                    if (!PreferenceUtil.getBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", false)) {
                        Toast.makeText(getActivity(), R.string.wifi_direct_cam_stream_compress_hint, Toast.LENGTH_SHORT).show();
                        PreferenceUtil.putBoolean("FIRST_TO_SHOW_WIFI_DIRECT_STREAM_COMPRESS_HINT", true);
                    }
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Log.e("WDHomeOldFirmActivity", "MediaPlayer.MEDIA_INFO_BUFFERING_END..............");
                    // Playback restarts only while the activity is resumed, so a paused screen
                    // does not start it again.
                    if (avtivity_state == ACTIVITY_STATE.RESUME) {
                        mVideoView.start();
                    }
                    break;
            }
            return true;
        }
    };

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            Log.e("WDHomeOldFirmActivity", "kc test: Vitamio come to onError");
            // By operator precedence, X1 and Ghost S need version 3000 or higher, while Compass
            // and CompassB qualify at any version. All of them require non-null info and a
            // non-null model name. These models always retry via message 257 after 1 s, whatever
            // the error code.
            if (mNewDeviceInfo != null && mNewDeviceInfo.getModelName() != null
                    && (mNewDeviceInfo.getVersionInt() >= 3000 && (mNewDeviceInfo.getModelName().equals("X1") ||
                    mNewDeviceInfo.getModelName().contains("Ghost S")) ||
                    mNewDeviceInfo.getModelName().equals("Compass") ||
                    mNewDeviceInfo.getModelName().equals("CompassB"))) {
                mHandler.sendEmptyMessageDelayed(257, 1000);
            } else if (what == -111) {
                // ignored
            } else if (what == 1) {
                // This blocks the calling thread for 1 s and schedules nothing afterwards.
                try {
                    new Thread();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // Any other error code schedules message 257 after 3 s.
                mHandler.sendEmptyMessageDelayed(257, 3000);
            }
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // The module name comes from ApiCompatible, not from mNewDeviceInfo. Modules not
            // listed here are not refreshed after the stream ends.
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

}
