/*
 * Walks a camera connected over Wi‑Fi through a firmware update: it picks the firmware file for
 * the camera's model, sends it to the camera, then triggers the update. The current SSID decides
 * the flow. A hyphen selects the channel-listener camera API over the request/response controller,
 * a model substring picks the local zip and bin names, and a fixed substring group picks the
 * push-and-burn flow instead of the controller's upload and upgrade command. Progress callbacks
 * and camera events are funnelled through mHandler, which updates the ring, the status text and
 * the single action button. isUploadComplete switches that button from sending the file to
 * starting the update, so the upload must finish first.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.ambarella.remotecam.model.DeviceInfo2;
import com.ambarella.remotecam.model.DeviceStatus;
import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.RemoteCamReceiver;
import com.welvirix.dialog.WelvirixConfirmDialog;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.RoundProgressBar;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.model.ModuleInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

/**
 * 相机固件升级
 */

public class CamFirmwareUpgradeActivity extends WifiDirectBaseActivity implements IChannelListener {

    private final static String TAG = CamFirmwareUpgradeActivity.class.getSimpleName();

    private boolean isComeFromInderect = false;// 是否从间接入口跳转过来的

    private ViewGroup rl_title_container;

    private TitleBar mTitleBar;
    private RoundProgressBar pb_roundProgress;

    private TextView tv_upgrade_notify;
    private TextView tv_upload_firmware;
    private TextView tv_uploading;

    private BossController mBoss;


    private DeviceInfo2 mNewDeviceInfo;
    private DeviceStatus mDeviceStatus;
    private RemoteCam mRemoteCam;
    private DeviceInfo mCurDevInfo;

    /**
     * Becomes true only after the camera holds the whole file; from then on the action button
     * starts the update instead of the upload.
     */
    private boolean isUploadComplete = false;
    private String ssid;
    /**
     * True when the SSID contains a hyphen; selects the channel-listener API and registers this
     * activity for its events.
     */
    private boolean isCamNewVersion = false;

    /**
     * 本地fireware名字
     */
    String fileName1 = "GHOST_4K.bin";
    /**
     * 需要比较的fireware名字
     */
    String upgrageFileName="GHOST_4K.zip";
    /**
     * 相机上对应需要传入的fireware名字
     */
    String mPutFileName;
    /**
     * Camera-side path of the bin handed to burnFW; mPutFileName is the camera-side path of the
     * zip sent by putFile.
     */
    String mPutFileName1;

    /**
     * Local path of the zip to push, set by mHandler when channel event 40 arrives.
     */
    String srcPath;
    String fileName;

    /**
     * Camera directory that both camera-side paths are built under, e.g. name.bin becomes
     * /tmp/SD0/name.bin.
     */
    private static final String HOME_DIR="/tmp/SD0/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cam_firmware_upgrade);
        // Keeps the screen on for the whole transfer; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        initTitleBar();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RemoteCamReceiver.getInstance().removeChannelListener(this);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void initData() {

        // Used by the hyphen-free path for camera info, the upload and the upgrade command.
        mBoss = new BossController(null);
        mBoss.setOnNoResponseListener(mOnNoResponseListener);

        // Clears the app-wide upgrade flag and cached device before this session starts.
        WelvirixApp.getInstance().setUpgrade(false);
        WelvirixApp.getInstance().setmDevInfo(null);

        // Every branch below and the click handler test substrings of this SSID.
        ssid = NetworkUtil2.getCurrentWifiSSID(CamFirmwareUpgradeActivity.this);

        if (ssid.contains("-"))
            isCamNewVersion = true;

        // Order matters because contains also matches prefixes: the name ending in '+' is tested
        // before its shorter prefix, and in the else branch the longer variant before the shorter
        // one. If nothing matches, the field defaults stay.
        if(ssid.contains("GHOST 4K+")){
            upgrageFileName = "GHOST_4K+.zip";
            fileName1 = "GHOST_4K+.bin";
        }else if(ssid.contains("GHOST 4K")) {
            upgrageFileName = "GHOST_4K.zip";
            fileName1 = "GHOST_4K.bin";
        }else if(ssid.contains("GHOST X")){
            upgrageFileName = "GHOST_X.zip";
            fileName1 = "GHOST_X.bin";
        }else if(ssid.contains("X3-")){
            upgrageFileName = "X3.zip";
            fileName1 = "X3.bin";
        }else if(ssid.contains("X5-")){
            upgrageFileName = "X5.zip";
            fileName1 = "X5.bin";
        }else {
            if(ssid.contains("GHOST XL Pro")){
                upgrageFileName = "GHOST_XL_Pro.zip";
                fileName1 = "GHOST_XL_Pro.bin";
            }else if(ssid.contains("GHOST XL")){
                upgrageFileName = "GHOST_XL.zip";
                fileName1 = "GHOST_XL.bin";
            }
        }


        // Pauses the viewfinder (back() restarts it) and requests device info and status; the
        // replies arrive in onChannelEvent as events 4113 and 4137.
        if (isCamNewVersion) {
            RemoteCamReceiver.getInstance().setChannelListenerr(this);
            mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
            mRemoteCam.stopVF();
            mRemoteCam.getDevInfo();
            mRemoteCam.getDeviceStatus();
        } else {
            // If this fails, mCurDevInfo stays null, and the upload click then does nothing on
            // either path.
            mBoss.getCameraInfo(new BossListener.OnGetCameraInfoListener() {
                @Override
                public void onGetCameraInfo(boolean isSuccess, DeviceInfo camera) {

                    if (isSuccess)
                        mCurDevInfo = camera;
                }
            });
        }

        // Swipe-back stays enabled only when the intent flag says the screen was opened from the
        // indirect entry.
        isComeFromInderect = getIntent().getBooleanExtra("EXTRA_ISFROM_INDIRECT", false);

        if (!isComeFromInderect) {
            disAbleSwipeBack();
        }

    }


    /**
     * Title clicks are routed to runner, where index 0 calls back().
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.fireware_upgrade, false);
        mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
        mTitleBar.setRightText(R.string.no_comment);
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }


    private void bindViews() {

        rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);

        tv_upgrade_notify = (TextView) findViewById(R.id.tv_upgrade_notify);

        pb_roundProgress = (RoundProgressBar) findViewById(R.id.pb_roundProgress);
        // The ring starts at 0 and is moved only by mHandler's progress messages.
        pb_roundProgress.setTextSize(30);
        pb_roundProgress.setProgress(0);

        tv_uploading = (TextView) findViewById(R.id.tv_uploading);
        tv_upload_firmware = (TextView) findViewById(R.id.tv_upload_firmware);
        // One button serves both steps. Before isUploadComplete it starts sending the file; after,
        // it starts the update. In each case the SSID substring group chooses the push-and-burn
        // flow or the controller flow.
        tv_upload_firmware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isUploadComplete) {
                    if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X") || ssid.contains("X3") || ssid.contains("X5"))
                        startUpgrade4K();
                    else
                        startUpgrade();
                } else {
                    if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X") || ssid.contains("X3") || ssid.contains("X5")) {
                        if (mCurDevInfo == null) {

                        } else {
                            // judgeTFcard only shows warnings and returns nothing, so the upload
                            // connection is opened regardless. The push itself starts in mHandler
                            // once channel event 40 arrives.
                            judgeTFcard(mCurDevInfo);

                            mRemoteCam.openUploadTCP();
                            tv_upload_firmware.setEnabled(false);
                        }
                    } else {
                        beginUploadFirmWare();
                    }
                }
            }
        });
    }

    /**
     * Handles title bar clicks; only index 0 does anything.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View view, int index) {
            if (index == 0) {
                back();
            }
        }
    };

    /**
     * 开始升级流程(4K等机型)
     */
    public void startUpgrade4K() {
        // The dialog has one button and ignores outside taps; the burn runs only when it is
        // dismissed.
        WelvirixConfirmDialog welvirixConfirmDialog = new WelvirixConfirmDialog(getActivity(), WelvirixConfirmDialog.STYLE_ONE_BUTTON);
        welvirixConfirmDialog.setData(R.drawable.p_icon_warning, getString(R.string.cam_will_upgrade), null);
        welvirixConfirmDialog.setCanceledOnTouchOutside(false);
        welvirixConfirmDialog.show();
        welvirixConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                Log.d(TAG, mNewDeviceInfo.getVersion() + ":");
                String path = FileUtil.getDownloadFWPath(getActivity());
                String modelName = mCurDevInfo.getModelName();
                // Stores the newest known version for this model as the camera's version before
                // burning, so the saved module list already shows it as updated.
                ModuleInfo mLastDeviceInfo = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(), mCurDevInfo.getModelName());
                mCurDevInfo.setVersion(mLastDeviceInfo.getVersion());
                UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);

                mPutFileName1 = HOME_DIR + fileName1;
                // Burns the bin name chosen from the SSID in initData, not the pushed zip's name.
                mRemoteCam.burnFW(mPutFileName1);

                // Reconnects to the same SSID, then returns to the welcome screen.
                ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil2.getCurrentWifiSSID(getActivity()));
                Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * 等所有文件全部上传完成后，再点击start按钮
     */
    public void startUpgrade() {

        // Blocks the button and the disconnect dialog while the command runs; the callback
        // re-enables the button whether or not it succeeded.
        mTitleBar.showProgressBar();
        tv_upload_firmware.setEnabled(false);
        setisShowDisconnectDialog(false);
        final ModuleInfo mLastDeviceInfo = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(), mCurDevInfo.getModelName());
        String downloadFileName = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);

        File firmwareFile = new File(FileUtil.getDownloadFWPath(getActivity()) + "/" + downloadFileName);
        // E.g. a modal name "A B" gives "A_B.zip". The sizes are sent as text: the downloaded
        // file's length in bytes and the model's unzip size.
        String modal_name = mLastDeviceInfo.getModal_name().replace(" ", "_");
        String zipTargetName = modal_name + ".zip";

        mBoss.setCamreaUpgradeCmd(zipTargetName, firmwareFile.length() + "", UpdateCheckerNew.getModuleInfo(mCurDevInfo.getModelName()).getUnzipsize() + "", new BossListener.OnSetCameraUpgradeListener() {
            @Override
            public void onSetCameraUpgradeListener(boolean isSucess) {
                mTitleBar.hideProgressBar();
                tv_upload_firmware.setEnabled(true);
                if (!isSucess)
                    return;

                // 状态设置为升级成功
                mCurDevInfo.setVersion(mLastDeviceInfo.getVersion());
                UpdateCheckerNew.addConnectedCamModule(mCurDevInfo);

                WelvirixConfirmDialog welvirixConfirmDialog = new WelvirixConfirmDialog(getActivity(), WelvirixConfirmDialog.STYLE_ONE_BUTTON);
                welvirixConfirmDialog.setData(R.drawable.p_icon_warning, getString(R.string.cam_will_upgrade), null);
                welvirixConfirmDialog.setCanceledOnTouchOutside(false);
                welvirixConfirmDialog.show();
                welvirixConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        ActivityUtil.connectAppositeWifi(getActivity(), NetworkUtil2.getCurrentWifiSSID(getActivity()));
                        Intent intent = new Intent(getActivity(), WelcomeActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

    }

    /**
     * Checks in order: no card, then less than 100 free per getCameraSize, then battery via
     * checkPowerEnable. Only the first failing check shows a dialog.
     */
    public void judgeTFcard(DeviceInfo cameraInfo) {
        boolean cardFull = checkCardFull(cameraInfo.getAvailable());
        boolean sdCard = checkCameraHaveSd(cameraInfo.getCapacity());


        if (!sdCard)
            AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.insert_sdcard, null);
        else if (cardFull) {
            AlertDialogHelper.showAlertDialog(getActivity(), R.string.note, R.string.no_enthough_space, null);
        } else {
            if (!UpdateCheckerNew.checkPowerEnable(cameraInfo))
                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.low_power_notify);
        }
    }

    public void beginUploadFirmWare() {

        // This local shadows the DeviceInfo2 field with the controller's device info; nothing
        // happens until that info has arrived.
        final DeviceInfo mNewDeviceInfo = mCurDevInfo;

        if (mNewDeviceInfo == null)
            return;

        judgeTFcard(mNewDeviceInfo);

        ModuleInfo mLastDeviceInfo = UpdateCheckerNew.getLatestFirmwareInfo(getActivity(), mNewDeviceInfo.getModelName());
        String downloadFileName = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);
        final File firmwareFile = new File(FileUtil.getDownloadFWPath(getActivity()) + "/" + downloadFileName);

        tv_upload_firmware.setEnabled(false);
        tv_uploading.setVisibility(View.VISIBLE);

        // The upload runs on a worker thread, and listener posts each percent to mHandler so the
        // ring updates on the handler's thread. The remind flag, keyed by serial number, is set
        // after startUploadSoftWare returns.
        new Thread() {
            @Override
            public void run() {
                super.run();
                mBoss.startUploadSoftWare(firmwareFile, mCurDevInfo.getModelName(), listener);

                // 标记已更新
                PreferenceUtil.putBoolean(PreferenceUtil.HasRemindUpgrade(mCurDevInfo.getSerialNumber()), true);
            }
        }.start();

    }

    /**
     * E.g. "50M" gives 50 and counts as full, while "1G" gives 1024 and does not.
     */
    private static boolean checkCardFull(String available) {
        float availableSize = getCameraSize(available);

        if (availableSize < 100f) {
            return true;
        }

        return false;
    }

    /**
     * A null, "null" or zero capacity gives 0 and means no card; any other value means a card is
     * present.
     */
    private static boolean checkCameraHaveSd(String UNKNOW) {
        float capacityUnit2 = getCameraSize(UNKNOW);
        if (capacityUnit2 == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Restarts the viewfinder paused in initData; both branches finish the activity.
     */
    private void back() {

        if (mRemoteCam != null)
            mRemoteCam.startVF();

        if (isComeFromInderect)
            finish();
        else
            finish();
    }

    /**
     * Called from the upload thread, so it only posts the percent to mHandler and never touches
     * views.
     */
    BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {
        @Override
        public void onUploadStatusChange(int percent) {

            mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress, percent));
        }
    };

    /**
     * Converts a size string to the m unit: "512M" gives 512, "2G" gives 2048, and "4096K" gives
     * 4. A bare number is treated as k, so "2048" gives 2. Every occurrence of the unit letter is
     * removed, and Float.valueOf throws NumberFormatException if the rest is not a number.
     */
    public static Float getCameraSize(String available) {
        if (available == null || available.equalsIgnoreCase("null")) {
            available = "0";
        }

        available = available.toLowerCase(Locale.getDefault());

        float avail = 0;

        if (available != null && available.length() > 0) {
            if (available.contains("m")) {
                avail = Float.valueOf(available.replaceAll("m", "").trim())
                        .floatValue();
            } else if (available.contains("k")) {
                avail = Float.valueOf(available.replaceAll("k", "").trim())
                        .floatValue() / 1024f;
            } else if (available.contains("g")) {
                avail = Float.valueOf(available.replaceAll("g", "").trim())
                        .floatValue() * 1024f;
            } else {
                avail = Float.valueOf(available)
                        .floatValue() / 1024f;

            }
        }
        return avail;

    }

    /**
     * Equals 272; it shares the progress branch with channel event 516.
     */
    static public int msg_update_progress = 0x0110;

    /**
     * Created on the activity's thread, so every message it handles runs there and may touch
     * views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // obj must be an Integer percent. At 100 the controller flow enables the start button
            // at once, while the push flow keeps waiting for unzip_file_complete.
            if (msg.what == msg_update_progress || msg.what == 516) {
                int pos = (int) msg.obj;
                pb_roundProgress.setProgress(pos);
                tv_upload_firmware.setEnabled(false);
                if (pos == 100) {
                    if ((!ssid.contains("GHOST 4K")) && (!ssid.contains("GHOST X")) && (!ssid.contains("X3")) && (!ssid.contains("X5"))) {
                        isUploadComplete = true;
                        tv_upload_firmware.setEnabled(true);
                        tv_uploading.setVisibility(View.GONE);
                        tv_upload_firmware.setText(R.string.start_upgrade);
                    }else {

                    }
                }

            } else if (msg.what == 40) {
                // If no matching zip is found, the session is stopped and the button re-enabled so
                // the user can retry.
                String downloadedName = getFileName();
                if (downloadedName == null) {
                    mRemoteCam.stopSession();
                    tv_upload_firmware.setEnabled(true);
                    return;
                }
                // The pushed file must carry the name chosen in initData, so a differently named
                // download is first copied to that name. A length mismatch after copying aborts
                // the same way as a missing file.
                if(downloadedName.equals(upgrageFileName)){
                    srcPath = FileUtil.getDownloadFWPath(getActivity()) + "/" + downloadedName;
                }else {
                    File file1 = new File(FileUtil.getDownloadFWPath(getActivity())+"/" + downloadedName);
                    File file2 = new File(FileUtil.getDownloadFWPath(getActivity())+"/" + upgrageFileName);
                    if (!file2.exists()) {
                        try {
                            file2.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    copyFileUsingFileChannels(file1, file2);
                    // 检查复制是否完成
                    if (file2.length() != file1.length()) {
                        mRemoteCam.stopSession();
                        tv_upload_firmware.setEnabled(true);
                        return;
                    }
                    srcPath = FileUtil.getDownloadFWPath(getActivity()) + "/" + upgrageFileName;
                }

                // E.g. ".../fw/A.zip" gives the camera path "/tmp/SD0/A.zip".
                int index = srcPath.lastIndexOf('/');
                String fileName = srcPath.substring(index + 1);
                mPutFileName = HOME_DIR + fileName;
                mRemoteCam.putFile(srcPath, mPutFileName);

            } else if (msg.what == 4100) {

                // Status strings from the channel. put_file_complete deletes the local file under
                // upgrageFileName, which is the download itself when no copy was made.
                // put_file_fail stops the session, and unzip_file_complete enables the start
                // button.
                if (msg.obj == null) {
                    return;
                }
                if (msg.obj.toString().equals("put_file_complete")) {
                    File mfile=new File(FileUtil.getDownloadFWPath(getActivity())+"/" + upgrageFileName);
                    if(mfile.exists()){
                        mfile.delete();
                    }
                    tv_uploading.setVisibility(View.GONE);
                    tv_upload_firmware.setText(R.string.waiting_upgrade);
                    tv_upload_firmware.setEnabled(false);
                } else if (msg.obj.toString().equals("put_file_fail")) {
                    mRemoteCam.stopSession();
                    tv_upload_firmware.setEnabled(true);
                } else if(msg.obj.toString().equals("unzip_file_complete")){
                    isUploadComplete = true;
                    tv_upload_firmware.setText(R.string.start_upgrade);
                    tv_upload_firmware.setEnabled(true);
                }
            }

        }
    };

    /**
     * Caches device info (4113) and status (4137), and forwards events 40, 4100 and 516 with their
     * context to mHandler. After every event, mCurDevInfo is rebuilt once info exists, although
     * status may still be null then.
     */
    @Override
    public void onChannelEvent(int state, int event, Object context, String... param) {
        if (event == 4137) {
            mDeviceStatus = (DeviceStatus) context;
        } else if (event == 4113) {
            mNewDeviceInfo = (DeviceInfo2) context;
        }

        if (event == 40) {

            Message message_event = new Message();
            message_event.what = 40;
            message_event.obj = context;
            mHandler.sendMessage(message_event);


        } else if (event == 4100) {

            Message message_event = new Message();
            message_event.what = 4100;
            message_event.obj = context;
            mHandler.sendMessage(message_event);


        } else if (event == 516) {
            Message message_event = new Message();
            message_event.what = 516;
            message_event.obj = context;
            mHandler.sendMessage(message_event);
        }

        if (mNewDeviceInfo != null) {
            mCurDevInfo = mNewDeviceInfo.toDevInfo(mNewDeviceInfo, mDeviceStatus);
        }

    }

    /**
     * Returns the first zip whose name contains the model name without spaces. listFiles order is
     * unspecified, so with several matches the pick is not fixed. Requires mCurDevInfo to be
     * non-null.
     */
    public String getFileName(){
        File[] files=new File(FileUtil.getDownloadFWPath(getActivity())).listFiles();
        if (files == null)
            return null;
        String modelName = mCurDevInfo.getModelName();
        modelName = modelName.replace(" ","");

        for(File file : files){
            if(file.getName().contains(modelName) && file.getName().contains(".zip")){
                return file.getName();
            }
        }
        return null;
    }

    /**
     * Using File Channels
     *
     * @param source
     * @param dest
     */
    private static void copyFileUsingFileChannels(File source, File dest) {
        // Copies in one transferFrom call and only logs failures, so the caller compares lengths
        // to catch a short or failed copy. Closing each channel also closes its stream.
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null)
                    inputChannel.close();
                if (outputChannel != null)
                    outputChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
