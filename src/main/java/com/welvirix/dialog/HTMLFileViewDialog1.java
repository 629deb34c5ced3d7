/*
 * Displays camera files described by HTMLFile objects in a paging photo dialog. Each page loads a
 * thumbnail or image through the app's ImageLoader, and type-0 items also get a play button. The
 * setMenuActions override fills an EditionBar with delete and download actions, and the bar
 * reports clicks to mFuncRunner. Delete sends the path to both BossController and RemoteCam and
 * then calls removeItem; download queues tasks and opens the download list. The shared loading
 * dialog dlg is created on the share paths and closed by onStart, onStop, closeLoading or the
 * reconnect callback. Platform sharing goes through ShareToPlatformClickFun, which may first
 * reconnect to a saved Wi-Fi and then calls _share with the cached image path.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.ambarella.remotecam.RemoteCam;
import com.drift.driftlife.R;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MomentsActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.EditionBar;
import com.welvirix.broadcastreceiver.ErrCode;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CamData;
import com.welvirix.util.FileUtil;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.foreamlib.boss.ctrl.BossController;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.imageloader.ImageLoader;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class HTMLFileViewDialog1 extends PhotoViewBaseDialog<HTMLFile> {
    private static final String TAG = "HTMLFileViewDialog1";
    /**
     * Action ids passed to EditionBar.addAction and switched on in clickFunc. setMenuActions adds
     * only EDIT_DELETE and EDIT_DOWNLOAD, while clickFunc also handles EDIT_SHARE and
     * EDIT_IMAGE_SHARE.
     */
    private static final int EDIT_DELETE = 0;
    private static final int EDIT_PUBLISH = 1;
    private static final int EDIT_DOWNLOAD = 2;
    private static final int EDIT_RENAME = 3;
    private static final int EDIT_SHARE = 4;
    private static final int EDIT_CUT = 5;
    private static final int EDIT_IMAGE_SHARE = 6;
    private static final int EDIT_IMAGE_EDIT = 7;
    Activity mContext;
    private Handler mHandler;
    /**
     * Set to true by dismiss, which clickBack also calls.
     */
    boolean isFinish = false;
    private CamData mCamdata;

    protected NetworkController mNetStatusReceiver;
    private String cam_ssid;
    private boolean isAutoLogin;

    /**
     * Loading dialog that stays null until a share path creates it. It is package-visible so the
     * static nested share classes can create, show and dismiss it through their dialog reference.
     */
    WelvirixLoadingDialog dlg;
    /**
     * Reads the auto-login preference with a default of false, then takes the camera data and
     * RemoteCam from the WelvirixApp singleton, so the application instance must exist before this
     * dialog is built.
     */
    public HTMLFileViewDialog1(Activity context) {
        super(context);
        this.mContext = context;
        isAutoLogin = PreferenceUtil.getBoolean("autologin",
                false);
        mCamdata = WelvirixApp.getInstance().getCamdata();
        mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
    }

    /**
     * Must be set before a platform share starts while the phone is on no Wi-Fi or a camera SSID,
     * because ShareToPlatformClickFun calls addConnectConfiguredWiFiTask on this field without a
     * null check.
     */
    public void setNetworkController(NetworkController netStatusReceiver){
        this.mNetStatusReceiver = netStatusReceiver;
    }

    /**
     * SSID that connectCam compares against each Wi-Fi scan result.
     */
    public void setCamSSID(String camSSID){
        this.cam_ssid = camSSID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when no loading dialog has been created yet.
     */
    public void closeLoading() {
        if (null != dlg)
            dlg.dismiss();
    }

    /**
     * Clears any earlier actions, binds the bar to this file, then adds delete and download. Each
     * action carries its EDIT_ id, which mFuncRunner later receives as editAction.
     */
    @Override
    protected void setMenuActions(EditionBar bar, HTMLFile obj) {
        bar.resetActions();
        bar.setCurObj(obj);
        // DELETE
        bar.addAction(R.drawable.sl_file_action_del, R.string.delete,
                EDIT_DELETE);
        // Download action
        bar.addAction(R.drawable.sl_file_action_download,
                R.string.download, EDIT_DOWNLOAD);
        obj.getType();
        bar.setFuncRunner(mFuncRunner);
    }

    /**
     * Receives EditionBar clicks; obj is the object given to setCurObj, which is why it is cast to
     * HTMLFile.
     */
    EditionBar.EditionFunctionRunner mFuncRunner = new EditionBar.EditionFunctionRunner() {

        @Override
        public void clickRightTopButton(View v, Object actionId) {
        }

        @Override
        public void clickFunc(View v, int editAction, Object obj) {
            final HTMLFile file = (HTMLFile) obj;
            // The single file is wrapped in a list so the download case can loop over it as it
            // would over a multi-selection.
            List<HTMLFile> selectArr = new ArrayList<HTMLFile>();
            selectArr.add(file);// set download array

            switch (editAction) {
                case EDIT_DELETE:
                    AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint,
                            R.string.sure_delete,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The greedy .* keeps only the text after the last "/DCIM/",
                                    // so a URL ending in /DCIM/100MEDIA/A.JPG becomes
                                    // 100MEDIA/A.JPG. A URL without /DCIM/ passes through
                                    // unchanged.
                                    String deletePath = file.getBigFileUrl().replaceAll(".*/DCIM/", "");
                                    if (deletePath.contains("http://192.168.42.1/EVENT")){
                                        deletePath = deletePath.replaceAll("http://192.168.42.1", "/tmp/SD0");
                                    }
                                    // The same path goes to both controllers, then the item is
                                    // removed locally and success is shown; no result from either
                                    // call is checked here.
                                    mBoss.deleteFileFromHtml(deletePath);
                                    mRemoteCam.deleteFile(deletePath);
                                    removeItem(file);
                                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.success);
                                }
                            });
                    break;
                case EDIT_DOWNLOAD:
                    // One download task is queued per file, then FragmentActivty opens on its
                    // download fragment so the queue is visible.
                    for (HTMLFile selectedFile : selectArr){
                        TaskUtil.downloadHTMLFile(getContext(), selectedFile);
                    }
                    Intent downloadListIntent = new Intent(mContext, FragmentActivty.class);
                    downloadListIntent.putExtra("fragmenttype", FragmentActivty.TYPE_DOWNLOAD);
                    mContext.startActivity(downloadListIntent);
                    AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_success, R.string.added_download_task);
                    break;
                case EDIT_SHARE:
                    // This loading dialog is cancelable and is closed later by onStart, onStop or
                    // closeLoading, not in this case.
                    dlg = new WelvirixLoadingDialog(mContext, R.string.loading);
                    dlg.setCancelable(true);
                    dlg.show();
                    Intent intent = new Intent(getContext(),
                            MomentsActivity.class);
                    // Passing HTMLFile as an Intent extra compiles only because it is Serializable
                    // or Parcelable.
                    intent.putExtra("htmlfileobject", file);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                case EDIT_IMAGE_SHARE:
                    shareTosystem(getCacheId(file));
                    break;
            }
        }

        @Override
        public void clickBack(View v) {
            isFinish = true;
            dismiss();
        }

    };

    /**
     * Builds the ImageLoader cache key for an item. For type 0 the source is the first non-empty
     * of thumbnail, small and big URL, and the flag is false only when the thumbnail was used. For
     * example, thumbnail "t.jpg", size 10 and createTime "5" give "t.jpg_false.105". Any other
     * type keeps id null, so its key reads "null_" + size + createTime + ".png".
     */
    final String getCacheId(HTMLFile item) {
        String id = null;
        // true unless a thumbnail url is used for type 0
        boolean noThumbnail = true;
        if (item.getType() == 0) {
            if (StringUtil.isNon(item.getThmUrl())) {
                if (StringUtil.isNon(item.getSamllFileUrl())) {
                    id = item.getBigFileUrl();
                } else {
                    id = item.getSamllFileUrl();
                }
            } else {
                id = item.getThmUrl();
                noThumbnail = false;
            }
        } else {
            noThumbnail = false;
        }
        if (item.getType() == 0) {
            return id + "_" + noThumbnail+ "." + item.getSize() +item.getCreateTime();
        }else{
            return id + "_" +item.getSize()+item.getCreateTime()+".png";
        }
    }

    /**
     * Maps the getCacheId key to the file location GoproDrawableFileCache uses; both share paths
     * pass this location to _share.
     */
    final String getCachePath(HTMLFile item) {
        return GoproDrawableFileCache.getFileCachePath(getCacheId(item));
    }

    /**
     * A loading dialog left over from a share is closed whenever this dialog starts and again
     * whenever it stops.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (null != dlg)
            dlg.dismiss();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != dlg)
            dlg.dismiss();
    }

    /**
     * Inflates one pager page, picks its image URL by type, binds it through ImageLoader under the
     * getCacheId key and attaches the page to the container. Type 0 takes the first non-empty of
     * thumbnail, small and big URL, shows the play button and disables zoom. Type 1 uses the small
     * URL as remote, or else the big URL marked local, hides play and allows zoom. Other types
     * bind a null URL with isLocal false.
     */
    @Override
    protected View instantiateItemView(ViewGroup container,
                                       final HTMLFile item) {
        String url = null;
        boolean isLocal = false;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.item_photopager, null);
        final PhotoView iv = (PhotoView) view.findViewById(R.id.pv_view);
        ImageView iv_play = (ImageView) view.findViewById(R.id.iv_play);
        ImageView iv_filelist_photo_tag = (ImageView) view
                .findViewById(R.id.iv_filelist_photo_tag);
        final ImageView iv_media_loading = (ImageView) view
                .findViewById(R.id.iv_media_loading);
        // The spinner starts hidden and only shows while the loader reports LOADING.
        iv_media_loading.setVisibility(View.GONE);
        if (item.getType() == 0) {
            if (StringUtil.isNon(item.getThmUrl())) {
                if (StringUtil.isNon(item.getSamllFileUrl())) {
                    url = item.getBigFileUrl();
                } else {
                    url = item.getSamllFileUrl();
                    isLocal = false;
                }
            } else {
                url = item.getThmUrl();
            }
            iv_play.setVisibility(View.VISIBLE);
            iv_play.setOnClickListener(new OnClickPlayListener(item));
            iv.setZoomable(false);
        } else if (item.getType() == 1) {
            if (StringUtil.isNon(item.getSamllFileUrl())) {
                url = item.getBigFileUrl();
                isLocal = true;
            } else {
                url = item.getSamllFileUrl();
                isLocal = false;
            }
            String videoPath = item.getBigFileUrl() + "_true."
                    + item.getSize();
            iv_play.setVisibility(View.GONE);
            iv.setZoomable(true);
        }
        ImageLoader loader = WelvirixApp.getInstance().getImageLoader();
        loader.bind(iv, url, R.drawable.shape_rect_trans0, getCacheId(item),
                isLocal, new ImageLoader.BindStateListener() {
                    @Override
                    public void bindState(final ImageLoader.BindResult result) {
                        // The animation is started only when none is attached, so repeated LOADING
                        // callbacks do not restart the spin.
                        if (result == ImageLoader.BindResult.LOADING) {
                            if (iv_media_loading.getAnimation() == null)
                                iv_media_loading.startAnimation(anim());
                            iv_media_loading.setVisibility(View.VISIBLE);
                        } else {
                            // On the first non-LOADING result ever seen, the compression hint is
                            // toasted once and the preference is set to true, so later pages skip
                            // it.
                            if (!PreferenceUtil.getBoolean(
                                    "FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
                                    false)) {
                                Toast.makeText(
                                        mContext,
                                        R.string.wifi_direct_cam_image_compress_hint,
                                        Toast.LENGTH_SHORT).show();
                                PreferenceUtil
                                        .putBoolean(
                                                "FIRST_TO_SHOW_WIFI_DIRECT_IMAGE_COMPRESS_HINT",
                                                true);
                            }
                            // Clearing the animation makes getAnimation null again, so the next
                            // LOADING callback starts a fresh spinner.
                            iv_media_loading.setVisibility(View.GONE);
                            iv_media_loading.clearAnimation();
                        }
                    }

                });
        iv.setVisibility(View.VISIBLE);
        iv.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
            }
        });
        // The page is attached to the container at full size here, and the caller receives it
        // already attached.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    /**
     * Handles the play button on type-0 pages. If a file named by generateSaveFileName already
     * exists in the download folder, PlaybackVideoActivity gets that path under "localobject";
     * otherwise it gets the HTMLFile itself under "htmlfileobject".
     */
    private class OnClickPlayListener implements View.OnClickListener {
        HTMLFile mFile;
        public OnClickPlayListener(HTMLFile file) {
            mFile = file;
        }

        @Override
        public void onClick(View v) {
            Log.e(TAG, "come to onClick");
            String path = FileUtil.getDownloadPath() + "/"
                    + mFile.generateSaveFileName();
            File savedFile = new File(path);
            if (savedFile.exists() && savedFile.isFile()) {
                Intent intent = new Intent(getContext(),
                        PlaybackVideoActivity.class);
                intent.putExtra("localobject", path);
                getContext().startActivity(intent);
            } else {
                Log.e(TAG, "kc test: mFile.getSamllFileUrl() is "+ mFile.getSamllFileUrl()+ " mFile.getVideoResolutionString() is "+
                        mFile.getVideoResolutionString());
                NetworkUtil2.getCurrentWifiSSID(getContext());
                Intent intent = new Intent(getContext(),
                        PlaybackVideoActivity.class);
                intent.putExtra("htmlfileobject", mFile);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * Marks the dialog finished before the base dismissal runs.
     */
    @Override
    public void dismiss() {
        isFinish = true;
        super.dismiss();
    }

    BossController mBoss = new BossController();
    RemoteCam mRemoteCam;
    /**
     * Walks the Wi-Fi scan results for an SSID equal to cam_ssid. On the first match it opens the
     * system Wi-Fi settings, shows a toast and a hint asking the user to choose the camera, and
     * returns true. It returns false when nothing matches, including when the list is empty.
     */
    private boolean connectCam() {
        List<ScanResult> list = NetworkUtil.getScanedWifi(mContext);
        for (ScanResult result : list) {
            String ssid = result.SSID;
            if (ssid.equals(cam_ssid)) {
                mContext.startActivity(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS));
                Toast.makeText(mContext, R.string.choose_wifi_cam,
                        Toast.LENGTH_LONG).show();
                AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.choose_wifi_cam);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the loading spinner: one full turn per second around the view centre, linear,
     * restarting without end.
     */
    private Animation anim() {
        RotateAnimation rate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rate.setInterpolator(new LinearInterpolator());
        rate.setDuration(1000);
        rate.setRepeatCount(Animation.INFINITE);
        rate.setRepeatMode(Animation.RESTART);
        return rate;
    }

    /**
     * Hands the given string to SocialShare's system share.
     */
    public void shareTosystem(String path) {
        new SocialShare().systemShare(mContext, path);
    }

    /**
     * Maps a picker position to a share platform. Positions 0 to 4 and 6 each send the path to one
     * platform through mPlatformActionListener; 5 and any other value do nothing.
     */
    final void _share(final String path, final int mode) {
        switch (mode) {
            case 0:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, WechatMoments.NAME, mPlatformActionListener);
                break;
            case 1:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, Wechat.NAME, mPlatformActionListener);
                break;
            case 2:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, QZone.NAME, mPlatformActionListener);
                break;
            case 3:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, SinaWeibo.NAME, mPlatformActionListener);
                break;
            case 4:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, Twitter.NAME, mPlatformActionListener);
                break;
            case 6:
                new SocialShare().shareWifiDirectMomentsToPlatForm(mContext, path, WhatsApp.NAME, mPlatformActionListener);
                break;
        }
    }

    /**
     * All three callbacks are empty, so share completion, errors and cancellation lead to no
     * action here.
     */
    PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int action) {

        }
    };

    /**
     * Picker callback for one file. Being static, it holds the dialog and the file explicitly.
     */
    static class ShareToPlatformClickFun implements InviteFriendDialog.DiaLogClickFun{
        final HTMLFileViewDialog1 dialog;
        final HTMLFile file ;

        ShareToPlatformClickFun(HTMLFileViewDialog1 dialog, HTMLFile file){
            this.dialog = dialog;
            this.file = file;
        }

        @Override
        public void onClick(int pos) {
            // Shows loading while a reconnect or share runs; on the reconnect path
            // ShareAfterReconnectListener dismisses it.
            dialog.dlg = new WelvirixLoadingDialog(dialog.mContext, R.string.loading);
            dialog.dlg.setCancelable(true);
            dialog.dlg.show();

            // Wi-Fi remembered under "lastWifiInLogin", used as the reconnect target below.
            String lastNetworkType = PreferenceUtil.getString("lastWifiInLogin");

            // With no current SSID or a camera SSID, the controller first connects to
            // lastNetworkType, and the share happens in the listener with the same position.
            // Otherwise the cached image is shared at once.
            if (NetworkUtil2.getCurrentWifiSSID(dialog.mContext) == null || StringUtil2.isWelvirixCamSSid(NetworkUtil2.getCurrentWifiSSID(dialog.mContext))) {
                dialog.mNetStatusReceiver.addConnectConfiguredWiFiTask(1, lastNetworkType, "", new ShareAfterReconnectListener(this, pos));
            } else {
                dialog._share(dialog.getCachePath(file), pos);
            }
        }
    }

    /**
     * Carries the picker position through the reconnect so the share can resume with it.
     */
    static class ShareAfterReconnectListener implements NetworkController.OnModifyNetworkListener {
    	final ShareToPlatformClickFun outer;
    	final int pos;

    	ShareAfterReconnectListener(ShareToPlatformClickFun outer, int pos) {
    		this.outer = outer;
            this.pos = pos;
    	}

    	/**
    	 * Dismisses loading unless the activity is finishing, then shares on SUCCESS. Any other
    	 * code shows a connect-failed dialog whose button opens the how-to-connect-camera dialog.
    	 */
    	@Override
    	public void onModifyNetwork(ErrCode errCode, NetworkStatus status) {
    		if (!outer.dialog.mContext.isFinishing() && outer.dialog.dlg != null)
    			outer.dialog.dlg.dismiss();
    		if (errCode == ErrCode.SUCCESS){
    			outer.dialog._share(outer.dialog.getCachePath(outer.file), pos);
    		}else{
    			AlertDialogHelper.showWelvirixConnectCamFailedDialog(outer.dialog.mContext,
    					R.drawable.p_icon_warning, outer.dialog.mContext.getResources().
    							getString(R.string.connect_camera_fail_dialog_hint), 0,
    					new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialogInterface, int which) {
                                AlertDialogHelper.showWelvirixHowToConnectCamDialog(outer.dialog.mContext, 0);
    						}
    					});
    		}
    	}
    }
}
