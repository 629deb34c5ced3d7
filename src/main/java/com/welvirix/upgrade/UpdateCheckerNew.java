/*
 * Keeps firmware-upgrade bookkeeping for connected cameras, and also fetches the app's background
 * music and start-screen media from the cloud. State is shared through PreferenceUtil keys:
 * "connectedCamModule" and "addCameraDirectInfo" hold DeviceInfo JSON strings, "ModuleInfos_"
 * holds the cloud firmware list joined by '|', and "app_start_info" holds the start-screen JSON.
 * downloadUpdateInfo must have stored the firmware list before the lookups (getLatestFirmwareInfo,
 * isNeedUpgrade, checkExistNewVersion) can find anything. Those lookups compare a camera's version
 * with the cached list and with zip files named Model_version.zip in the firmware download
 * directory. upGradeCamera11 pushes such a zip to an X1 through BossController, and a static
 * listener and Handler pair closes the progress dialog when the upload reports 100.
 */
package com.welvirix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.model.DeviceInfo;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.ModuleInfo;
import com.foreamlib.cloud.model.PhotoItem;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foreamlib.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckerNew {
    private static final String TAG = "UpdateCheckerNew";
    /**
     * Relays each upload status from BossController to mHandler as a msg_update_progress message,
     * with the status boxed as msg.obj, so that the dialog is touched only on the handler's
     * thread.
     */
    static BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {

        @Override
        public void onUploadStatusChange(int status) {
            mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress,
                    status));
        }
    };
    public static int msg_update_progress = 0x110;
    /**
     * A Handler built with no Looper argument is bound to the Looper of the thread that first
     * initialises this class.
     */
    static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a status of exactly 100 closes the dialog, and lower values are ignored. The
            // int cast unboxes msg.obj, which holds the Integer sent by the listener above.
            if (msg.what == msg_update_progress && ((int) msg.obj) == 100) {
                mWelvirixDialog.dismiss();
            }
        }
    };
    /**
     * upGradeCamera11 replaces this on each call, so the handler only ever dismisses the dialog
     * from the most recent call.
     */
    public static WelvirixLoadingDialog mWelvirixDialog;
    /**
     * One minute in milliseconds: 1000 * 60 = 60000.
     */
    private static final long EXPIRE_TIME = 1000 * 60;

    /**
     * Returns true only when the cached cloud version is numerically above localVersion. For
     * example, latest "v5.10" gives 510 and local "v5.03" gives 503, and 503 < 510 gives true.
     * With no cached module info the latest becomes 0, so the result is false.
     */
    public static boolean checkExistNewVersion(Context mContext, String module, String localVersion) {
        if (module == null) {
            return false;
        }
        String latestVersion = getLstFmVersion(mContext, module);
        int netInt = getVersionInt(latestVersion);
        int localInt = getVersionInt(localVersion);
        return localInt < netInt;
    }

    /**
     * Keeps only the digits and reads them as one integer, so "v5.03" becomes 503. A null input or
     * one with no digits gives 0, and a digit run above Integer.MAX_VALUE makes parseInt throw
     * NumberFormatException.
     */
    private static int getVersionInt(String version) {
        if (version == null) {
            return 0;
        }
        String mStringVersion = version.replaceAll("\\D", "");
        if (mStringVersion.length() == 0) {
            return 0;
        }
        return Integer.parseInt(mStringVersion);
    }

    /**
     * 添加连接的摄像机，考虑到摄像机第一次连接上应用并且把sn上传到服务器。要把这个sn缓存到本地，以便没有连接到网络的情况下也能实现
     *
     * @param devInfo
     */
    public static void addConnectedCamModule(DeviceInfo devInfo) {
        // Stays true only when no cached entry has the same name as devInfo, which marks a first
        // connection.
        boolean isHaveSameData = true;
        List<DeviceInfo> need = getConnectedCamFromPref();
        // The cached list was read into need before the clear, so the set can be rebuilt from it
        // without losing entries.
        Set<String> set = PreferenceUtil.getStringSet("connectedCamModule");
        set.clear();
        // Re-adds every cached device whose name differs from devInfo and drops entries with a
        // null name. devInfo is then added last, so a reconnecting camera's record is replaced by
        // the fresh one.
        for (int i = 0; i < need.size(); i++) {
            DeviceInfo info = need.get(i);
            if (info.getName() != null) {
                if (!info.getName().equals(devInfo.getName())) {
                    if (!info.equals("")) {
                        set.add(info.toJSONObject().toString());
                    }
                }
            }
            if (info.getName() != null) {
                if (info.getName().equals(devInfo.getName())) {
                    isHaveSameData = false;
                }
            }
        }
        set.add(devInfo.toJSONObject().toString());
        PreferenceUtil.putStringSet("connectedCamModule", set);
        // On a first connection the device is queued before the upload starts, so a failed or
        // unanswered upload leaves it pending for uploadConnectedCamInfo.
        if (isHaveSameData) {
            addOrRemoveNeedUploadCamInfo(true, devInfo);
            addCameraDirectInfo(devInfo);
        }
    }

    /**
     * Sends serial number, model and first-connect time asynchronously. Only result 1 removes the
     * device from the pending set, and any other result keeps it queued for a later retry.
     */
    public static void addCameraDirectInfo(final DeviceInfo devInfo) {
        WelvirixApp.getInstance().getCloudController().addCameraDirectInfo(new CloudController.OnAddCameraDirectInfoListener() {
            @Override
            public void OnAddCameraDirectInfo(int result) {
                //success=1
                if (result == 1) {//上传成功后，直接移除
                    addOrRemoveNeedUploadCamInfo(false, devInfo);
                }
            }
        }, devInfo.getSerialNumber(), devInfo.getModelName(), devInfo.getFirst_connect_app_time());
    }

    /**
     * 添加或移除需要上传到服务器时缓存到本地的数据，上传完成后需要移除
     *
     * @param isAdd
     * @param devInfo
     */
    public static void addOrRemoveNeedUploadCamInfo(boolean isAdd, DeviceInfo devInfo) {
        // Rebuilds the "addCameraDirectInfo" set from its current contents. When isAdd is true,
        // devInfo goes back in with a new timestamp, so adding the same name twice keeps one
        // entry, holding the later time.
        List<DeviceInfo> need = getNeedUploadCamInfo();
        Set<String> set = PreferenceUtil.getStringSet("addCameraDirectInfo");
        set.clear();
        for (int i = 0; i < need.size(); i++) {
            DeviceInfo info = need.get(i);
            if (info.getName() != null) {
                // The pending set is rebuilt from the pending-upload cache, leaving out every
                // entry with devInfo's name. Removal is that omission alone.
                if (!info.getName().equals(devInfo.getName())) {
                    set.add(info.toJSONObject().toString());
                }
            }
        }
        if (isAdd) {
            // Stamps the current epoch milliseconds, as a string, on the caller's own devInfo
            // object, so addCameraDirectInfo sends that same time right after.
            devInfo.setFirst_connect_app_time(new Date().getTime() + "");
            set.add(devInfo.toJSONObject().toString());
        }
        PreferenceUtil.putStringSet("addCameraDirectInfo", set);
    }

    /**
     * 上传缓存在本地、尚未上传的摄像机数据
     */
    public static void uploadConnectedCamInfo() {
        // Each call is an independent asynchronous upload, and each device leaves the pending set
        // on its own success.
        List<DeviceInfo> need = getNeedUploadCamInfo();
        for (int i = 0; i < need.size(); i++) {
            addCameraDirectInfo(need.get(i));
        }
    }

    /**
     * 云端的固件版本信息不是固定的，每次都需要重新获取并存储到本地
     */
    public static void downloadUpdateInfo(Context mContext) {
        // A result other than 1 leaves the previously stored list untouched. A successful empty
        // list overwrites it with an empty string.
        WelvirixApp.getInstance().getCloudController().getSoft(new CloudController.OnGetSoftListener() {
            @Override
            public void onGetSoft(int resultCode, List<ModuleInfo> list, int count) {
                if (resultCode == 1) {
                    if (list.size() == 0) {
                        PreferenceUtil.putString("ModuleInfos_", "");
                    } else {
                        // Three modules are stored as "A|B|C". getModuleInfosFromPref splits on
                        // '|' and parses each piece as JSON, so the text round-trips only while no
                        // ModuleInfo string contains a '|' of its own.
                        String cur = list.get(0).toString();
                        for (int i = 1; i < list.size(); i++) {
                            cur = cur + "|" + list.get(i).toString();
                        }
                        PreferenceUtil.putString("ModuleInfos_", cur);
                    }
                }
            }
        });
    }

    /**
     * 下载默认配乐
     */
    public static void beginDownloadMusic() {
        WelvirixApp.getInstance().getCloudController().videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {
            @Override
            public void onVideoGetCommonBGMusic(int resultCode, ArrayList<NetdiskFile> list) {
                // Every returned track is recorded as a recommended MusicItem whose path is its
                // remote URL. Files are fetched now only for tracks that are missing locally and
                // fall within the first six positions.
                if (resultCode == 1) {
                    if (list == null || list.size() == 0)
                        return;
                    ArrayList<MusicItem> musicItems = new ArrayList<MusicItem>();
                    for (int i = 0; i < list.size(); i++) {
                        String str_FileName = null;
                        MusicItem mi = new MusicItem();
                        NetdiskFile netFile = list.get(i);
                        str_FileName = netFile.getFullName();
                        String _fileLocalPath = FileUtil.getMusicPath() + "/" + str_FileName;
                        mi.setMusicName(str_FileName);
                        mi.setMusicPath(netFile.getDownloadUrl());
                        mi.setType(MusicItem.MUSIC_RECONMAND);
                        mi.setMusicFileId(netFile.getId());
                        musicItems.add(mi);
                        if (!new File(_fileLocalPath).exists()) {
                            // i <= 5 covers indices 0 to 5, which is six entries.
                            if (i <= 5) {
                                TaskUtil.downloadMusicFile(netFile.getDownloadUrl(),
                                        str_FileName, false);
                            }
                        }
                    }
                    // The whole list is saved, including tracks that were not downloaded here.
                    WelvirixApp.saveMusic(null, musicItems);
                }
            }
        });
    }

    /**
     * Reads the JSON that beginDownloadAppStartPhoto cached and returns the Chinese or English
     * part according to WelvirixApp.isInChinesEnvir. Returns null when nothing is cached or the
     * JSON fails to parse.
     */
    public static PhotoItem.Item getPhotoItem() {
        String str = PreferenceUtil.getString("app_start_info");
        if (str == null) {
            return null;
        }
        PhotoItem item = null;
        try {
            item = new PhotoItem(new JSONObject(str));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (item == null) {
            return null;
        }
        if (WelvirixApp.isInChinesEnvir()) {
            return item.getCn();
        } else {
            return item.getEn();
        }
    }

    /**
     * 下载刚开始的欢迎页
     */
    public static void beginDownloadAppStartPhoto() {
        // On success, takes the locale's item and picks the picture or the video URL by its
        // current type. If the type matches neither, url stays null and is still passed on. The
        // JSON is cached only after the download call, so a failed request keeps the previous
        // start-screen info.
        WelvirixApp.getInstance().getCloudController().getAPPStart(new CloudController.OnCamGetAppStartListener() {
            @Override
            public void OnCamGetAppStart(int resultCode, PhotoItem photoItem) {
                if (resultCode == 1) {
                    String url = null;
                    PhotoItem.Item item;
                    if (WelvirixApp.isInChinesEnvir()) {
                        item = photoItem.getCn();
                    } else {
                        item = photoItem.getEn();
                    }
                    if (item == null) {
                        return;
                    }
                    if (item.getCurrent().equals(PhotoItem.type_picture)) {
                        url = item.getPicture();
                    } else if (item.getCurrent().equals(PhotoItem.type_video)) {
                        url = item.getVideo();
                    }
                    String file = item.getCacheFile(WelvirixApp.getInstance()).getPath();
                    Log.e(TAG, file);
                    TaskUtil.downloadAppStartPhoto(url, file);
                    PreferenceUtil.putString("app_start_info", photoItem.toJSONObject().toString());
                }
            }
        });
    }

    /**
     * 下载完成后删除旧版本
     *
     * @param mContext
     * @param fileName 下载的固件名
     */
    private static void deletePreFirmware(Context mContext, String fileName) {
        // Takes fileName up to its first underscore, for example "X3" from "X3_503.zip". Every
        // file in the firmware directory whose name begins with those same characters is deleted.
        // Names too short to cut, or a fileName with no underscore, throw inside the try, and that
        // entry is skipped.
        List<String> having = getHadDownLoadFWFileName(mContext);
        if (having == null) {
            return;
        }
        for (String str_path : having) {
            try {
                if (fileName.substring(0, fileName.indexOf("_")).
                        equals(str_path.substring(0, fileName.indexOf("_")))) {
                    File file = new File(FileUtil.getDownloadFWPath(mContext), str_path);
                    if (!file.exists()) {
                        continue;
                    }
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 删除旧路径的固件
     */
    public static void deleteOldPathFirmware() {
        // Runs until the "DelOldPathFWIsDone" flag is 1. The flag is set when the old directory
        // can't be listed, or when a pass finds no existing .zip to delete. A pass that deletes
        // something leaves the flag at 0, so the next call runs again and sets it once nothing is
        // left.
        List<String> having = getHadDownLoadFileName();
        if (PreferenceUtil.getInt("DelOldPathFWIsDone", 0) == 1) {
            return;
        }
        if (having == null) {
            PreferenceUtil.putInt("DelOldPathFWIsDone", 1);
            return;
        }
        boolean doing = false;
        for (String str_path : having) {
            try {
                if (!str_path.contains(".zip")) {
                    continue;
                }
                File file = new File(FileUtil.getDownloadPath(), str_path);
                if (!file.exists()) {
                    continue;
                }
                doing = true;
                file.delete();
            } catch (Exception e) {
            }
        }
        if (!doing) {
            PreferenceUtil.putInt("DelOldPathFWIsDone", 1);
        }
    }

    /**
     * 获取缓存的摄像机数据
     *
     * @return
     */
    public static List<DeviceInfo> getConnectedCamFromPref() {
        // Parses each cached JSON string into a DeviceInfo, skipping strings that fail to parse
        // and devices whose name is empty. The list order follows the set's iteration, not the
        // order of connection.
        Set<String> set = PreferenceUtil.getStringSet("connectedCamModule");
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (String str : set) {
            try {
                JSONObject obj = new JSONObject(str);
                DeviceInfo info = new DeviceInfo(obj);
                if (!info.getName().equals("")) {
                    list.add(info);
                }
            } catch (JSONException e) {
            }
        }
        return list;
    }

    public static List<DeviceInfo> getNeedUploadCamInfo() {
        // Unlike getConnectedCamFromPref, keeps every entry that parses, whatever its name.
        Set<String> set = PreferenceUtil.getStringSet("addCameraDirectInfo");
        List<DeviceInfo> list = new ArrayList<DeviceInfo>();
        for (String str : set) {
            try {
                JSONObject obj = new JSONObject(str);
                DeviceInfo info = new DeviceInfo(obj);
                list.add(info);
            } catch (JSONException e) {
            }
        }
        return list;
    }

    /**
     * Returns an empty list when nothing is stored. The split pattern escapes '|' because an
     * unescaped '|' is regex alternation.
     */
    private static List<ModuleInfo> getModuleInfosFromPref() {
        String str = PreferenceUtil.getString("ModuleInfos_");
        List<ModuleInfo> list = new ArrayList<ModuleInfo>();
        if (StringUtil.isNon(str)) {
            return list;
        }
        String strings[] = str.split("\\|");
        for (int i = 0; i < strings.length; i++) {
            try {
                JSONObject obj = new JSONObject(strings[i]);
                ModuleInfo info = new ModuleInfo(obj);
                list.add(info);
            } catch (JSONException e) {
            }
        }
        return list;
    }

    /**
     * 获取制定模式的最新固件版本信息
     *
     * @param mContext
     * @param module
     * @return
     */
    public static ModuleInfo getLatestFirmwareInfo(Context mContext,
                                                   String module) {
        // mContext is not used; this delegates to the one-argument overload.
        return getLatestFirmwareInfo(module);
    }

    /**
     * Matches after lowercasing and removing spaces on both sides, so "GHOST 4K" matches a cloud
     * entry "Ghost4K". The first match in stored order is returned, or null if none matches.
     */
    public static ModuleInfo getLatestFirmwareInfo(String module) {
        List<ModuleInfo> list = getModuleInfosFromPref();
        module = module.toLowerCase(Locale.getDefault()).replace(" ", "")
                .trim();

        for (ModuleInfo info : list) {
            String _curModule = info.getModal_name().toLowerCase(Locale.getDefault())
                    .replace(" ", "").trim();
            if (_curModule.equals(module)) {
                return info;
            }
        }
        return null;
    }

    public static String getLstFmVersion(Context mContext, String module) {
        ModuleInfo info = getLatestFirmwareInfo(mContext, module);
        return info == null ? null : info.getVersion();
    }

    /**
     * 设置用户稍候再升级
     *
     * @param mContext
     * @param fileName
     */
    public static void setUserCheckUpgradeLater(Context mContext,
                                                String fileName, String version) {
        // The key is fileName plus "lastCheckVersion" in the "user_info" preferences. The version
        // is stored as its digits-only integer, and commit writes synchronously.
        SharedPreferences sp = mContext.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        int versionInt = getVersionInt(version);
        sp.edit().putInt(fileName + "lastCheckVersion", versionInt).commit();
    }

    /**
     * 不是最高版本直接忽略
     *
     * @param mContext
     * @param fileName
     * @param version
     * @return
     */
    public static boolean isUserCheckUpgradeLater(Context mContext, String fileName, String version) {
        SharedPreferences sp = mContext.getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        // The default 0 means a module never postponed counts as not postponed for any version
        // above 0.
        int currentVersionInt = sp.getInt(fileName + "lastCheckVersion", 0);
        int versionInt = getVersionInt(version);
        // True when the offered version is not newer than the postponed one. Postponing 503 hides
        // 503 and lower, but 504 prompts again.
        return versionInt <= currentVersionInt;
    }

    /**
     * 弹出窗口说明升级
     *
     * @param mContext
     */
    public static void upgradeMsgPopup(final Context mContext, String sn,
                                       final String fileName, final String lstModalVersion,
                                       android.content.DialogInterface.OnClickListener confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The title joins the serial number, the hint text and the cached latest version, looked
        // up with fileName as the module name.
        builder.setTitle(
                sn
                        + " "
                        + mContext.getResources().getString(
                        R.string.firmware_version_hint)
                        + getLstFmVersion(mContext, fileName))
                .setMessage(R.string.ask_for_upgrade)
                .setPositiveButton(R.string.confirm, confirmListener)
                .setNegativeButton(R.string.later,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing "later" records lstModalVersion, so
                                // isUserCheckUpgradeLater suppresses that version and any older
                                // one.
                                setUserCheckUpgradeLater(mContext, fileName,
                                        lstModalVersion);
                                dialog.dismiss();
                            }
                        }).create().show();

    }

    public static void upGradeCamera11(final DeviceInfo info, final BossController mBoss, boolean isShowTip,
                                       final Activity mContext) {
        // Only the model name "X1" goes further, and every other model returns at once.
        if (!info.getModelName().equals("X1")) {
            return;
        }

        // The dialog is created before the firmware lookup, so it replaces the shared one even
        // when the method then returns without uploading.
        mWelvirixDialog = new WelvirixLoadingDialog(mContext,
                R.string.firmware_uploading, true);
        final ModuleInfo mLastDeviceInfo = getLatestFirmwareInfo(mContext,
                info.getModelName());
        if (mLastDeviceInfo == null) {
            return;
        }
        final String fileName = getDownloadFileName(mLastDeviceInfo);
        final File file = new File(FileUtil.getDownloadFWPath(mContext) + "/"
                + fileName);
        int camInt = info.getVersionInt();
        // An up-to-date camera gets a notice only when isShowTip is true. Otherwise the method
        // returns silently.
        if (camInt >= mLastDeviceInfo.getVersionInt()) {
            if (!isShowTip) {
                return;
            }
            new WelvirixLoadingDialog(mContext, R.string.fireware_is_newst);
            AlertDialogHelper.showAlertDialog(mContext,
                    R.string.fireware_is_newst, R.string.fireware_is_newst,
                    null);
        } else {
            // An outdated camera is offered the upgrade only if the matching zip is already
            // downloaded, and otherwise nothing happens.
            if (!file.exists()) {
                return;
            }
            AlertDialogHelper.showConfirmDialog(mContext,
                    R.string.firmware_to_old, R.string.firmware_to_old,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The SD card is checked before free space, so a missing card, whose
                            // capacity reads as 0, gets the insert-card message rather than the
                            // no-space one.
                            boolean isCardFull = checkCardFull(info.getAvailable());
                            boolean hasSdCard = checkCameraHaveSd(info.getCapacity());
                            if (!hasSdCard) {
                                AlertDialogHelper.showAlertDialog(mContext,
                                        R.string.note, R.string.insert_sdcard, null);
                                return;
                            }
                            if (isCardFull) {
                                AlertDialogHelper.showAlertDialog(mContext,
                                        R.string.note, R.string.no_enthough_space,
                                        null);
                                return;
                            }
                            // Made non-cancelable so it stays up until the handler sees status
                            // 100.
                            mWelvirixDialog.setCancelable(false);
                            mWelvirixDialog.show();
                            // The transfer runs off the UI thread. It starts the upload, sends the
                            // upgrade command with the file name, zip byte length and unpacked
                            // size, then marks this serial number as already reminded.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    mBoss.startUploadSoftWare(file,
                                            info.getModelName(), listener);
                                    // Rebuilds the same name as the outer fileName from
                                    // mLastDeviceInfo.
                                    String fileName = UpdateCheckerNew.getDownloadFileName(mLastDeviceInfo);
                                    mBoss.setCamreaUpgradeCmd(fileName, file.length() + "",
                                            mLastDeviceInfo.getUnzipsize() + "",
                                            new BossListener.OnSetCameraUpgradeListener() {

                                                @Override
                                                public void onSetCameraUpgradeListener(
                                                        boolean success) {
                                                }
                                            });
                                    PreferenceUtil
                                            .putBoolean(
                                                    PreferenceUtil
                                                            .HasRemindUpgrade(info
                                                                    .getSerialNumber()),
                                                    true);
                                }
                            }.start();
                        }
                    });
        }
    }

    /**
     * 获取下载文件名，如 X3_503.zip
     *
     * @param info
     * @return
     */
    public static String getDownloadFileName(DeviceInfo info) {
        // Returns "" for null. Otherwise spaces are removed from the model and the version integer
        // is appended, so "GHOST 4K" at 503 gives "GHOST4K_503.zip".
        if (info == null) {
            return "";
        }
        return info.getModelName().replaceAll(" ", "") + "_"
                + info.getVersionInt() + ".zip";
    }

    public static String getDownloadFileName(ModuleInfo info) {
        if (info == null) {
            return "";
        }
        // Same naming as the DeviceInfo overload, so names built from cloud info and from camera
        // info agree when the model and version agree.
        return info.getModal_name().replaceAll(" ", "") + "_"
                + info.getVersionInt() + ".zip";
    }

    public static String getModuleNameByDownloadFile(String name) {
        // Both checks look anywhere in the name, and the result is the text before the first
        // underscore: "X3_503.zip" gives "X3". Null means the name doesn't fit the pattern.
        if (name.contains("_") && name.contains("zip")) {
            String str[] = name.split("_");
            return str[0];
        }
        return null;
    }

    /**
     * 通过 文件名，如 X3_503.zip 获取fw版本
     *
     * @param name
     * @return
     */
    public static int getVersionByDownloadFile(String name) {
        if (name.contains("_") && name.contains("zip")) {
            String str[] = name.split("_");
            // Takes the second underscore piece up to its first dot: "X3_503.zip" gives 503. A
            // non-numeric piece throws NumberFormatException.
            return Integer.valueOf(str[1].split("\\.")[0]);
        }
        return -1;
    }

    /**
     * 获取指定摄像机型号信息
     *
     * @param modalName
     */
    public static List<DeviceInfo> getDevInfo(String modalName) {
        // Exact, case-sensitive model match against the cached connected cameras.
        List<DeviceInfo> need = getConnectedCamFromPref();
        List<DeviceInfo> rst = new ArrayList<DeviceInfo>();
        for (DeviceInfo dev : need) {
            if (dev.getModelName().equals(modalName)) {
                rst.add(dev);
            }

        }
        return rst;
    }

    /**
     * 通过文件名获取升级的机型信息， 如 X3_503.zip
     *
     * @param name
     * @return
     */
    public static DeviceInfo getDevInfoByDownloadName(String name) {
        // Returns the first cached camera of that model whose version is below the file's version,
        // or null if none qualifies.
        String moduleName = getModuleNameByDownloadFile(name);
        int version = getVersionByDownloadFile(name);
        List<DeviceInfo> need = getConnectedCamFromPref();
        for (DeviceInfo info : need) {
            if (info.getModelName().equals(moduleName)
                    && info.getVersionInt() < version) {
                return info;
            }
        }
        return null;
    }

    public static String getUpgradeInfo(Context mContext, DeviceInfo info) {
        // Empty string when the model isn't in the cached firmware list. Otherwise the Chinese
        // description is used when the system language is Chinese, and the English one for any
        // other language.
        ModuleInfo moduleInfo = getModuleInfo(info.getModelName());
        if (moduleInfo == null) {
            return "";
        }
        if (moduleInfo.getModal_name().equals(moduleInfo.getModal_name())) {
            if (Locale.CHINESE.getLanguage().equals(
                    mContext.getResources().getConfiguration().locale.getLanguage())) {
                return moduleInfo.getDesc_cn();

            } else {
                return moduleInfo.getDesc_en();
            }
        }
        return "";
    }

    /**
     * Exact match on the stored name, unlike getLatestFirmwareInfo, which ignores case and spaces.
     */
    public static ModuleInfo getModuleInfo(String modalName) {
        List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
        for (ModuleInfo info : moduleInfos) {
            if (info.getModal_name().equals(modalName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Among the cached cameras that need an upgrade, returns the one with the highest getCamLevel.
     * Ties keep the earlier one. An X1 (4) wins over a Compass (3).
     */
    public static DeviceInfo getUpgradeCamInfo(Context mContext) {
        List<DeviceInfo> list = getConnectedCamFromPref();
        List<DeviceInfo> need = new ArrayList<DeviceInfo>();
        for (DeviceInfo info : list) {
            if (isNeedUpgrade(mContext, info)) {
                need.add(info);
            }
        }
        if (need.size() == 0) {
            return null;
        }
        DeviceInfo temp = need.get(0);
        for (DeviceInfo info : need) {
            if (getCamLevel(temp.getModelName()) < getCamLevel(info
                    .getModelName())) {
                temp = info;
            }
        }
        return temp;

    }

    /**
     * 判断该机型是否支持固件升级，X1 需固件版本不低于 3000
     *
     * @param mDev
     * @return
     */
    public static boolean isDeviceSupportUpgrade(DeviceInfo mDev) {
        // An X1 below version 3000 is rejected. Otherwise the X1 case falls through to the shared
        // true branch. Matching is exact and case-sensitive, and unlisted models return false.
        switch (mDev.getModelName()) {
            case "X1":
                if (mDev.getVersionInt() < 3000) {
                    return false;
                }
            case "X3":
            case "X5":
            case "GHOST 4K":
            case "GHOST 4K+":
            case "Ghost S":
            case "GHOST X":
            case "GHOST XL":
            case "GHOST XL Pro":
            case "Compass":
            case "CompassB":
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否需要下载固件
     *
     * @param mDev
     * @return
     */
    public static boolean isNeedDownloadFireWare(DeviceInfo mDev) {
        // Looks only at the cached cloud list, with no check of downloaded files. True when some
        // entry with exactly the same model name has a higher version than the device.
        if (mDev == null)
            return false;

        if (!isDeviceSupportUpgrade(mDev))
            return false;
        List<ModuleInfo> netInfos = getModuleInfosFromPref();
        for (ModuleInfo info : netInfos) {
            if (mDev.getModelName().equals(info.getModal_name())) {
                if (mDev.getVersionInt() < info.getVersionInt()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as any cached camera passes isNeedUpgrade.
     */
    public static boolean isHaveUpgrade(Context mContext) {
        List<DeviceInfo> need = getConnectedCamFromPref();
        for (DeviceInfo info : need) {
            if (isNeedUpgrade(mContext, info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要升级
     *
     * @param mContext
     * @param mDev
     * @return
     */
    public static boolean isNeedUpgrade(Context mContext, DeviceInfo mDev) {
        // Requires a supported model and the latest firmware zip already present locally. A
        // firmware-directory file for the same model, with spaces removed, must also exist, and
        // the cloud version must be above the camera's.
        if (mDev == null) {
            return false;
        }
        if (!isDeviceSupportUpgrade(mDev)) return false;


        ModuleInfo latestInfo = getLatestFirmwareInfo(mDev.getModelName());
        // With no cached module info, latestInfo is null and the name is "". Later, getVersionInt
        // on null throws, netInt falls to -1, and the result is false.
        String fileName = getDownloadFileName(latestInfo);
        File file = new File(FileUtil.getDownloadFWPath(mContext) + "/"
                + fileName);

        if (!file.exists())
            return false;
        String moduleName = mDev.getModelName();
        List<String> fileNames = getHadDownLoadFWFileName(mContext);
        if (fileNames == null)
            return false;
        for (String str : fileNames) {
            // Names containing "download" are never considered.
            if (str.contains("download")) {
                continue;
            }
            String _curModuleName = "";
            try {
                // A name without an underscore makes substring throw, leaving the empty string,
                // which matches no model.
                _curModuleName = str.substring(0, str.indexOf("_"));
            } catch (Exception e) {
            }
            if (_curModuleName.equals(moduleName.replaceAll(" ", ""))) {

                // A name like "X3_503" has no dot: the underscore position plus one, 3, is above
                // -1, so the method returns false at once.
                if (str.lastIndexOf("_") + 1 > str.lastIndexOf(".")) {
                    return false;
                }
                String localVersion = str.substring(str.lastIndexOf("_") + 1,
                        str.lastIndexOf("."));
                // The decision compares the cached cloud version with the camera's own version;
                // localVersion from the file name does not enter it.
                int camInt = mDev.getVersionInt();
                int netInt;
                try {
                    netInt = latestInfo.getVersionInt();
                } catch (Exception e) {
                    netInt = -1;
                }
                if (netInt > camInt) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null when the directory doesn't exist or can't be read, which is when File.list returns
     * null. Otherwise the result is a fixed-size list view of the names.
     */
    public static List<String> getHadDownLoadFWFileName(Context mContext) {
        File file = new File(FileUtil.getDownloadFWPath(mContext));
        String[] names = file.list();
        if (names == null) {
            return null;
        }
        return Arrays.asList(names);
    }

    public static List<String> getHadDownLoadFileName() {
        File file = new File(FileUtil.getDownloadPath());
        String[] names = file.list();
        if (names == null) {
            return null;
        }

        return Arrays.asList(names);
    }

    /**
     * Priority ranks used by getUpgradeCamInfo, where higher wins. Models matching none of them
     * rank 0.
     */
    public static int cam_X1 = 4;
    public static int cam_compass = 3;
    public static int cam_60 = 2;
    public static int cam_63 = 1;

    public static int getCamLevel(String mCam) {
        // Substring tests in order, so the first hit decides: "GHOST X1" ranks 4, and "GHOST 4K"
        // matches none and ranks 0.
        if (mCam.contains("X1")) {
            return cam_X1;
        } else if (mCam.contains("Compass")) {
            return cam_compass;
        } else if (mCam.contains("compassB")) {
            return cam_compass;
        } else if (mCam.contains("60")) {
            return cam_60;
        } else if (mCam.contains("63")) {
            return cam_63;
        }
        return 0;
    }

    private static boolean checkCardFull(String available) {
        float size = getCameraSize(available);
        // Sizes are in megabytes from getCameraSize: "80M" counts as full, and "1.5G", which is
        // 1536, does not.
        if (size < 100) {
            return true;
        }
        return false;
    }

    private static boolean checkCameraHaveSd(String capacity) {
        // Zero covers null, "null", and strings without an m, k or g unit, all of which read as no
        // card.
        return getCameraSize(capacity) != 0;

    }

    /**
     * 升级前检测电池电量
     *
     * @param info
     * @return
     */
    public static boolean checkPowerEnable(DeviceInfo info) {
        // Anti-flicker "1" or an attached adapter skips the battery check.
        if (info.getAnti_flicker() != null && info.getAnti_flicker().equals("1"))
            return true;
        if (info.getAdapter() == 1)
            return true;
        int battery = 0;
        if (!StringUtil.isNon(info.getBattery())) {
            // Firmware at 2000 or above with a raw value over 6 is read as a percentage. Otherwise
            // the value is read as a level out of 5 and scaled: 2 gives 40, which passes, and 1
            // gives 20, which fails the > 25 test. A non-numeric battery string throws
            // NumberFormatException.
            if (info.getVersionInt() >= 2000
                    && Integer.valueOf(info.getBattery()) > 6) {
                battery = Integer.valueOf(info.getBattery());
            } else {
                battery = Integer.valueOf(info.getBattery()) * 100 / 5;
            }
        }
        return battery > 25;
    }

    /**
     * Converts a size string to megabytes. "512k" gives 0.5, "2G" gives 2048 and "300 m" gives
     * 300. Units are tested in the order m, k, g.
     */
    public static Float getCameraSize(String size) {
        Float fSize = (float) 0;
        if (size == null || size.equalsIgnoreCase("null")) {
            return fSize;
        }
        String str = size.toLowerCase(Locale.getDefault());
        if (str != null && str.length() > 0) {
            // A number left after removing the unit letter that doesn't parse throws
            // NumberFormatException.
            if (str.contains("m")) {
                fSize = Float.valueOf(str.replaceAll("m", "").trim());
            } else if (str.contains("k")) {
                fSize = Float.valueOf(str.replaceAll("k", "").trim()) / 1024;
            } else if (str.contains("g")) {
                fSize = Float.valueOf(str.replaceAll("g", "").trim()) * 1024;
            }
        }
        return fSize;
    }

}
