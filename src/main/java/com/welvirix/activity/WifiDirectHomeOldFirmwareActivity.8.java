package com.welvirix.activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ambarella.remotecam.model.AllCurrentSettings;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.view.component.TabIcsIndicator;
import com.foreamlib.boss.ctrl.BossController;
import io.vov.vitamio.widget.VideoView;

/**
 * Home screen for the Wi-Fi direct camera on older firmware. It maps camera setting codes to
 * on-screen labels and switches preview modes through BossController.
 */
public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity
        implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, VideoView.Zoomlistener {
    private VideoView mVideoView;

    //fresh cam setting icon & text
    private TempImageView iv_cam_file;
    private TextView tv_cam_setting;
    private ViewGroup fl_bur_container_setting;


    //bottom btn click
    private ImageView iv_start, iv_start_land;
    private ImageView iv_recording, iv_recording_land;
    private TabIcsIndicator icsindicator, icsindicator_land;

    private ViewGroup fl_low_light_container;

    /**
     * -1 until a mode is chosen. Per the case comments, 0 is video, 1 photo, 2 timelapse, and 3 or
     * 4 burst.
     */
    private int mType = -1;
    /**
     * Ghost S sub-selections. camCmd is the timelapse or burst resolution, camCmd2 the video frame
     * rate or burst capture rate, and camCmd3 the burst duration.
     */
    private int camCmd, camCmd2, camCmd3;
    private boolean isItemSelect = false;
    /**
     * Created up front, so these are never null before the first device update. Reads before then
     * see default values.
     */
    private AllCurrentSettings mAllCurrentSettings = new AllCurrentSettings();
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();

    private BossController mBoss;

    /**
     * Set by disappeared right before it tries to start the stream.
     */
    private boolean bFreshCamSettingFirst = false;

    /**
     * Stores the picked setting index into mAllCurrentSettings and updates tv_cam_setting for the
     * current mode. The label depends on the model name, so mNewDeviceInfo must hold the model
     * first.
     */
    private void setCamSetting(int pos) {


        // Mode 4 is handled as burst (3). This overwrites the field, so every later read of mType
        // sees 3.
        if (mType == 4)
            mType = 3;
        switch (mType) {
            //video
            case 0:
                mAllCurrentSettings.setVideo_resolution(pos);
                // Compass and X1 are matched by exact name, while Ghost S below is matched by
                // substring. A name in none of these branches stores the resolution but keeps the
                // old text.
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
                    // Ghost S stores camCmd2 as the frame rate next to pos as the resolution.
                    // Frame-rate codes: 0=30, 1=25, 2=60, 3=48, 4=50, 5=100, 6=120. 48fps exists
                    // only at 960p, and 100/120fps only at 720p. Pairs that are not listed leave
                    // the text unchanged.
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
                mAllCurrentSettings.setTimelapse_interval(pos);
                int res = 0;
                // X1 shares the Compass interval table. There, pos is both the index and the list
                // order: 0 shows 1s, 4 shows 10s, 9 shows 60min.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")
                        || mNewDeviceInfo.getModelName().equals("X1")) {
                    int[][] mIcons = new int[][]{{0, R.string.item_1s},
                            {1, R.string.item_2s}, {2, R.string.item_3s}, {3, R.string.item_5s}, {4, R.string.item_10s},{5, R.string.item_30s},{6, R.string.item_1min},
                            {7, R.string.item_5min}, {8, R.string.item_10min}, {9, R.string.item_60min}
                    };
                    for (final int[] icon : mIcons) {
                        // The scan goes through every row, and the last match wins. If pos is in
                        // no row, res stays 0.
                        if (icon[0] == pos)
                            res = icon[1];
                    }
                } else if (mNewDeviceInfo.getModelName().contains("Ghost S")) {
                    // For Ghost S, camCmd is stored as the timelapse resolution alongside pos as
                    // the interval.
                    mAllCurrentSettings.setTimelapse_resolution(camCmd);
                    // In this table the index is not the list order. Index 0 shows 3s, 1 shows 1s
                    // and 3 shows 0.5s, so pos must be read through the table, never as a
                    // position.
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
                // Only Compass/CompassB and names containing "Ghost S" are handled in burst mode.
                // For any other model, nothing is stored or shown.
                if (mNewDeviceInfo.getModelName().equals("Compass") || mNewDeviceInfo.getModelName().equals("CompassB")) {
                    // On Compass models the burst pick is stored through the timelapse-interval
                    // setter and labelled with the same interval table as timelapse, where pos 0
                    // shows 1s and pos 9 shows 60min.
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
                    // For Ghost S burst the label and the stored values come only from camCmd,
                    // camCmd2 and camCmd3, and pos is ignored here. Those three fields must be set
                    // before this call.
                    mAllCurrentSettings.setBurst_resolution(camCmd);
                    mAllCurrentSettings.setBurst_capture_rate(camCmd2);
                    mAllCurrentSettings.setBurst_duration(camCmd3);
                    switch (camCmd) {
                        case 0:
                            // The switch is on the sum of capture rate and duration, so different
                            // pairs can share a label: rate 1 with duration 0 and rate 0 with
                            // duration 1 both add up to 1 and show 5P1S.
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

    private void switchMode(int mode) {
        // The animation runs for every mode before the preview mode is sent to mBoss.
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
                // Leaving for timelapse or burst clears the item selection. Video and photo keep
                // it.
                isItemSelect = false;
                break;
            case 3:
                mBoss.setPreviewMode(3);
                isItemSelect = false;
                break;
            case 4:
                fl_bur_container_setting.setVisibility(View.VISIBLE);
                // The listener returns true for every event, so touches on the burst panel are
                // consumed and never reach the views beneath. Only mode 4 shows this panel and
                // skips setPreviewMode.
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
     * Redraws the setting label from settings reported by the camera instead of from a local pick.
     */
    public void freshCamSetting(final AllCurrentSettings info) {
        // setBtnLS runs before mode 4 is folded into 3, so it still receives the unfolded mode.
        setBtnLS(mType);
        if (mType == 4)
            mType = 3;
        switch (mType) {
            //video
            case 0:
                // Unlike setCamSetting, this ignores the model name and always decodes resolution
                // and frame rate with the Ghost S codes. Combinations that are not listed leave
                // the previous text in place.
                switch (info.getVideo_resolution()) {
                    case 0://1080p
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
                // This reuses the Ghost S timelapse table whatever the model is, so index 0 shows
                // 3s and 1 shows 1s. An interval outside 0–7 leaves res at 0.
                int[][] mIcons = new int[][]{{1, R.string.item_1s},
                        {2, R.string.item_2s}, {0, R.string.item_3s}, {3, R.string.item_05s}, {4, R.string.item_5s}, {5, R.string.item_10s},
                        {6, R.string.item_30s}, {7, R.string.item_1min}
                };
                for (final int[] icon : mIcons) {
                    if (icon[0] == info.getTimelapse_interval())
                        res = icon[1];
                }
                // This uses the TextView.setText(int) overload, which resolves res as a string
                // resource id.
                tv_cam_setting.setText(res);
                break;

            //burst
            case 3:
                switch (info.getBurst_resolution()) {
                    case 0:
                        // Same sum rule as in setCamSetting: capture rate 0 with duration 0 gives
                        // 0 and shows 10P1S, while (1,0) and (0,1) both give 1 and show 5P1S.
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
     * Checked by disappeared to choose between restarting the stream and restoring the buttons.
     */
    boolean isbackgrand = false;

    public void disappeared() {
        // stream not playing and not coming back from background: check whether it can be started
        if (!(mVideoView.isPlaying()) && !isbackgrand) {
            // The flag is set before jugdeStreamStart so it is already true while that call runs.
            bFreshCamSettingFirst = true;

            jugdeStreamStart();
        } else {

            setMessageStr(8, R.string.no_comment);
            Log.e("WDHomeOldFirmActivity", "kc test: come to disappeared");
            setEble(true);
            // restore the start or recording button unless the timelapse is in another state
            if (mDeviceStatus.getRec_timelapse() <= 0 || mDeviceStatus.getRec_timelapse() == 1) {
                if (mDeviceStatus.getRec_timelapse() == 1) {

                    iv_recording.setVisibility(View.VISIBLE);
                    iv_recording_land.setVisibility(View.VISIBLE);
                    // Only the landscape recording button is re-enabled here. The portrait one
                    // just becomes visible.
                    iv_recording_land.setEnabled(true);
                } else {
                    iv_start.setVisibility(View.VISIBLE);
                    iv_start_land.setVisibility(View.VISIBLE);
                }
            }
            // Cleared only on this path, so a later call with the stream stopped goes on to
            // jugdeStreamStart.
            isbackgrand = false;
        }
    }

    private void setRecordUI(int visibility) {
        // The setting icon, its text and both tab indicators always share one visibility.
        iv_cam_file.setVisibility(visibility);
        tv_cam_setting.setVisibility(visibility);
        icsindicator.setVisibility(visibility);
        icsindicator_land.setVisibility(visibility);

        // Only GONE counts as recording. INVISIBLE takes the else branch and hides the low-light
        // panel without pausing the stream.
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

}
