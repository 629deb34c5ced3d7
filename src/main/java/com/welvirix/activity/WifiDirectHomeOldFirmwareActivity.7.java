package com.welvirix.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.dialog.BottomConfirmDialog1;
import com.welvirix.dialog.WelvirixSwitchtoCloudDialog;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.boss.model.RecordStatus2;
import com.foreamlib.util.ApiCompatible;
import io.vov.vitamio.widget.VideoView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WifiDirectHomeOldFirmwareActivity extends WifiDirectBaseActivity implements
        android.view.View.OnClickListener,
        HandlerInWeakRef.HandleMessageListener,
        VideoView.Zoomlistener {
    private TextView TipString;

    private ImageView iv_battery_status;
    protected ViewGroup mContentView;
    private ImageView iv_recording;
    private ImageView iv_start;
    private ImageView iv_back;
    private ImageView iv_setting;

    private TextView tv_message_land;
    private ImageView iv_battery_status_land;
    private TextView tv_cam_space_land;
    private ImageView iv_start_land;
    private ImageView iv_recording_land;
    private ViewGroup fl_blur_container_land;
    private ViewGroup rl_title_container;
    BottomConfirmDialog1 bcd;
    private ViewGroup rl_zoom_container;
    private Bitmap Screenshot;
    private VideoView mVideoView;
    private ViewGroup videoview_container;
    private TextView tv_cam_space;
    private TextView tv_rec_time;
    private TextView tv_rec_time_land;
    private WifiInfo mWifiInfo;
    private DeviceInfo mCurCam;
    private RecordStatus2 mCurStatus;
    String ssid;
    private BossController mBoss;
    private MyHandler mHandler;

    boolean isPopupDevInfo = true;
    private int mResVideo = 0;
    private int mResPhoto = 0;
    private int mBatValue = 0;
    private String SDString = "";
    private int mTimelapse = 0;
    private boolean isTimelapse = false;
    private DeviceStatus mDeviceStatus = new DeviceStatus();
    private DeviceInfo2 mNewDeviceInfo = new DeviceInfo2();
    private boolean isStopStream = false;
    private boolean isBurstBack = true;
    boolean isBurst = false;
    private boolean isLandscapeMode = false;

    private enum ACTIVITY_STATE{
        RESUME, PAUSE
    }
    private ACTIVITY_STATE avtivity_state = ACTIVITY_STATE.RESUME;



    private boolean bBackFromPause = false;

    private boolean mIsUpdateRecordStatus = true;

    private WifiManager mWifiManager;
    boolean isJumptoActivity = false;
    boolean isCardfull;
    /**
     * 命令执行控制
     */
    boolean isWorking = true;


    /**
     * Orientation is read at call time, so only the overlay for the current orientation is shown
     * or hidden; the other one keeps its old state.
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

        // Pending messages 10 and 4 are dropped first so they cannot run while a burst is in
        // progress.
        handler.removeMessages(10);
        // A frame is grabbed only while the preview is playing; otherwise Screenshot keeps its
        // previous value.
        if (mVideoView.isPlaying()) {
            Screenshot = mVideoView.getScreenShot();
        }
        handler.removeMessages(4);
        isBurstBack = true;
        isTimelapse = true;
        shootRecSound(1);
        // Per the field's comment, this flag controls command execution; it stays false after a
        // burst starts.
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

        String available = mDeviceStatus.getAvailable();
        if (TextUtils.isEmpty(available)) {
            return false;
        }

        // The camera's available value is multiplied by 1024 before formatting. Non-numeric text
        // makes parseLong throw NumberFormatException.
        String sizeStr = StringUtil2.getSizeStr(Long.parseLong(available) * 1024);

        // Only a megabyte reading can report full. The last two characters are stripped as the
        // unit before parsing, and anything under 50 counts as full. Other units always return
        // false.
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

        String available = mDeviceStatus.getAvailable();
        // A missing or empty value counts as an empty card. A numeric value beyond int range makes
        // parseInt throw.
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

    private void initVideoView() {
        mVideoView.setListener(this);
        mVideoView.setVideoChroma(0);
        mVideoView.setOnBufferingUpdateListener(mBufflistener);
        mVideoView.setOnPreparedListener(onPreparedListener);
        mVideoView.setOnCompletionListener(onCompletionListener);
        mVideoView.setOnErrorListener(onErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);
        // 200 KB buffer for the preview; startRTSPStream lowers it to 1024 for newer cameras.
        mVideoView.setBufferSize(200*1024);

    }

    private void updateVideoRecTimelapse(int timelapse) {
        // The cast to long comes before multiplying so large second counts do not overflow int.
        tv_rec_time.setText(getDuration((long) timelapse * 1000));
        tv_rec_time_land.setText(getDuration((long) timelapse * 1000));
        mTimelapse = timelapse;
        tv_rec_time.setVisibility(View.VISIBLE);
        tv_rec_time_land.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRestart is called directly so its work also runs on every resume.
        onRestart();
        avtivity_state = ACTIVITY_STATE.RESUME;
        // The cached global status is applied with isforce = true so every indicator is redrawn
        // before the fresh status requested next arrives.
        mCurStatus = BossController.getGlobalRecordStatus();
        UpdateRecordStatus(mCurStatus, true);
        mBoss.getRecordStatus2();

        delayUpdateRecordStatus();

        disappeared();

        // Cancelled in onPause and onPreClick, so it fires only after 7 s with no click.
        mHandler.sendEmptyMessageDelayed(259, 7 * 1000);

        // Below this API version the stream is not started while the camera is recording in mode
        // 0; from that version on it always starts.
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
        // Zero delay still defers handling to a later pass of the handler's message loop instead
        // of running it inline.
        handler.sendMessageDelayed(msg, 0);
    }

    public String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date datetime = new Date();
        String time = df.format(datetime);
        return time;
    }

    /**
     * Milliseconds to zero-padded HH:MM:SS, e.g. 3725000 → 3725 s → "01:02:05". Hours do not wrap
     * at 24, so 100 h gives "100:00:00".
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

    private void UpdateRecordStatus(RecordStatus2 newStatus, boolean isforce) {
        // Each indicator is refreshed only when its value changed or a refresh is forced.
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

        // A memory change is detected only when both values are non-null; a forced refresh copies
        // it even if null, which freshTvSD shows as no_comment.
        if ((mCurStatus.getMemory() != null && newStatus.getMemory() != null
                && !mCurStatus.getMemory().equals(newStatus.getMemory())) || isforce) {
            SDString = newStatus.getMemory();
            freshTvSD();

        }
        // Recording state is re-evaluated only when mode or rec status changes. Rec status 1
        // enters the recording UI; anything else returns to preview and restarts the stream if it
        // is not playing.
        if ((mCurStatus.getMode() != newStatus.getMode())
                || mCurStatus.getRec_status() != newStatus.getRec_status() || isforce) {
            if (newStatus.getRec_status() == 1) {
                // For "Ghost S" the stream keeps running unless the previous mode was 2; for any
                // other SSID it stops when recording starts.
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
            if (newStatus.getRec_status() == 1
                    && newStatus.getMode() == 0) {
                updateVideoRecTimelapse(newStatus.getRecording_timelapse() + 2);
            }
        }

        // On every update while recording in mode 0, the displayed time is resynced to the camera
        // value plus 2 s and the one-second tick is rescheduled. E.g. 58 → "00:01:00".
        if (newStatus.getRec_status() == 1 && newStatus.getMode() == 0) {
            updateVideoRecTimelapse(newStatus.getRecording_timelapse() + 2);
            startUpdateTimelapseTimer();

        }

        if (mCurStatus.getRec_status() == 1)
            newStatus.getRec_status();

        // Replaced last so every comparison above uses the previous status.
        mCurStatus = newStatus;
    }

    private void startUpdateTimelapseTimer() {
        // Removing before sending keeps at most one pending tick.
        mHandler.removeMessages(261);
        mHandler.sendEmptyMessageDelayed(261, 1000);
    }

    /**
     * 更新电池图标
     */
    private void freshIvBattery(boolean needheli) {
        // Icon order must match the index below: <20 → 0, 20–59 → 1, 60–89 → 2, ≥90 → 3, and
        // needheli → adapter icon.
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
        // An empty value or "0" shows the no_comment text rather than a size.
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


    private void switchPreviewMode() {
        iv_start.setVisibility(View.VISIBLE);
        iv_recording.setVisibility(View.GONE);
        iv_start_land.setVisibility(View.VISIBLE);
        iv_recording_land.setVisibility(View.GONE);

        // In landscape the title bar is left as it is.
        if(!isLandscapeMode){
            rl_title_container.setVisibility(View.VISIBLE);
        }
        
    }

    private void switchPreviewMode(int mode) {
        Log.e("WDHomeOldFirmActivity", "kc test: come to switchPreviewMode");
        // Mode 0 only swaps the buttons; other modes also clear the shooting overlay.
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

    private void switchToRecordingMode(int mode) {
        Log.e("WDHomeOldFirmActivity", "kc test: come to switchToRecordingMode");
        // Modes other than 0 and 2 leave the UI unchanged.
        switch (mode) {
        case 0:
            startREC();
            break;
        case 2:
            conShootStatusStart(true);
            break;
        }
    }

    private void switchToRecordingVideo() {
        iv_start.setVisibility(View.GONE);
        iv_recording.setVisibility(View.VISIBLE);

        iv_start_land.setVisibility(View.GONE);
        iv_recording_land.setVisibility(View.VISIBLE);

        iv_recording_land.setEnabled(true);
        if(!isLandscapeMode){
            rl_title_container.setVisibility(View.INVISIBLE);
        }
        // The shown time restarts from zero and then advances once per second.
        updateVideoRecTimelapse(0);
        startUpdateTimelapseTimer();
    }

    private void freshIvVideoRes() {
        int resid = mResVideo;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before stopping the stream so startRTSPStream ignores requests until the next
        // resume.
        avtivity_state = ACTIVITY_STATE.PAUSE;
        if (bcd != null) {
            bcd.dismiss();
        }
        
        bBackFromPause = true;

        stopReloadTimer();
        stopRTSPStream();

        // Pending camera commands and the 258/259 messages are dropped so none of them act on a
        // paused screen.
        mBoss.cancelAllCommand();
        mHandler.removeMessages(259);
        mHandler.removeMessages(258);

    }

    private void onPreClick(View v) {
        delayUpdateRecordStatus();

        mHandler.removeMessages(259);

    }

    private void stopUpdateRecordStatus() {
        mIsUpdateRecordStatus = false;
        mHandler.removeMessages(258);
    }

    private void delayUpdateRecordStatus() {
        // Default delay is 5000 ms.
        delayUpdateRecordStatus(5000);
    }

    private void delayUpdateRecordStatus(final int delay) {
        // Any pending 258 is replaced, so only the most recent schedule fires.
        mIsUpdateRecordStatus = true;
        mHandler.removeMessages(258);
        mHandler.sendEmptyMessageDelayed(258, delay);
    }

    private void stopLoopCameraUpdateStatus() {
        mHandler.removeMessages(256);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopReloadTimer();
        stopRTSPStream();
        stopLoopCameraUpdateStatus();
        stopUpdateRecordStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_cam_file_anim:
            isJumptoActivity = true;
            startActivity(new Intent(getActivity(), WifiDirectFilesActivity.class));
            overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);

            break;
        case R.id.iv_back:
            WelvirixSwitchtoCloudDialog dialog = new WelvirixSwitchtoCloudDialog(getActivity(), 2);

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
                            // which carries the id of the pressed view in the dialog, not a
                            // DialogInterface button constant.
                            if (which == R.id.tv_comfirm_btn) {

                                Intent mIntent = new Intent(getActivity(), MainActivity.class);

                                startActivity(mIntent);
                                finish();

                            } else if (which == R.id.tv_switch_button) {
                                mBoss.switchWifiMode(1, new BossListener.OnSwitchWifiModeListener() {

                                    @Override
                                    public void onSwitchWifiMode(boolean supposed) {
                                        // Auto-restart is enabled before reconnecting, because
                                        // switching the camera's Wi-Fi mode drops the current
                                        // link.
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

    public void disconnectWifi() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        // Connection info is read first so getNetworkId returns the current network's id; it is
        // cleared afterwards.
        mWifiInfo = mWifiManager.getConnectionInfo();

        int netId = getNetworkId();
        mWifiManager.disableNetwork(netId);
        mWifiManager.disconnect();
        mWifiInfo = null;

    }

    public int getNetworkId() {
        // Returns 0 when no connection info is held.
        return (mWifiInfo == null) ? 0 : mWifiInfo.getNetworkId();
    }

    @Override
    public void onBackPressed() {
        // In portrait, back goes through the same confirmation dialog as the back icon; in
        // landscape it opens MainActivity directly and finishes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            iv_back.performClick();
        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
            finish();
        }
    }

    private void initDirectCamInfo(DeviceInfo2 info) {
        String wifiSsid = NetworkUtil2.getCurrentWifiSSID(this);
        ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());
        PreferenceUtil.putString("LAST_CAMERA_SELECTED", info.getModelName());
        if (wifiSsid != null) {
            wifiSsid.replace("\"", "");
        }
        if (isPopupDevInfo) {
            UpdateCheckerNew.addConnectedCamModule(mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus));
        }

        // Module info is set again after the connected-module registration.
        ApiCompatible.setMoudleInfo(info.getModelName(), info.getVersion());

        enableViews(true);
    }

    private void enableViews(boolean isEnable) {
        mContentView.setEnabled(isEnable);
    }

    private void refreshRTSPStream() {
        pauseRTSPStream();
        startRTSPStream();
    }

    private void stopRTSPStream() {
        // The flag is set before playback stops so code reading it sees the stream as stopped.
        isStopStream = true;
        mVideoView.stopPlayback();
    }

    private void pauseRTSPStream() {
        // Playback is paused before it is fully stopped.
        mVideoView.pause();
        stopRTSPStream();
    }



    private void startRTSPStream() {
        // Does nothing while paused, while already playing, or before camera info is known.
        if (avtivity_state == ACTIVITY_STATE.PAUSE)
            return;
        if (!mVideoView.isPlaying()) {
            if (mCurCam == null)
                return;
            int vcs_version = mCurCam.getVersionInt();
            // Version 3000 and above uses a TCP stream with a 200000 analyzeduration and a 1024
            // buffer, overriding the initVideoView size; older versions use the RTSP path.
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

    private void stopUpdateTimelapseTimer() {
        // Stops the tick, hides both timers and restores the record controls.
        mHandler.removeMessages(261);
        tv_rec_time.setVisibility(View.INVISIBLE);
        tv_rec_time_land.setVisibility(View.INVISIBLE);

        setRecordUI(View.VISIBLE);

    }
}
