/*
 * Drives a video player bar for channel posts and cloud cameras: it adds overlay controls (speed
 * text, zoom toggle, replay button, resolution popup) to the base bar and decides what to play. A
 * post is first refreshed through the net-disk controller; its callback picks the channel's RTMP
 * live stream through startLive or, without a stream id, the first time-shift's m3u8 replay. In
 * live mode, player completion or error starts a StreamChecker, whose STATE_ACTIVE callback
 * restarts playback. A repeating handler message fetches stream info, and updateSpeed merges that
 * upload figure with the player's download rate. Resolution choices go to the camera through a
 * lazily created MWController, whose receiver reports failures and camera status.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.TimeShiftsBottomDialog;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.StreamChecker;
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
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.cloud.model.InnerChannel;
import com.foreamlib.cloud.model.LiveAddr;
import com.foreamlib.cloud.model.Shift;
import com.foreamlib.cloud.model.StreamInfo;
import com.foreamlib.middleware.ctrl.MWController;
import com.foreamlib.middleware.ctrl.ReceiverAdapter;
import com.foreamlib.middleware.model.LatestMedia;
import com.foreamlib.middleware.model.StreamConfig;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.ThemeInfo;

import io.vov.vitamio.MediaPlayer;

import java.util.List;

public class ChannelPlayerBar extends VideoPlayerBaseBar {
    private static final String TAG = "ChannelPlayerBar";
    private Boolean isLive;
    private Activity mContext;
    private TextView tv_speed;
    /**
     * Starts far above both thresholds, so until the first stream-info reply updateSpeed
     * effectively decides on the download rate alone.
     */
    private int curUploadSpeed = 10000;
    private int curdownloadSpeed = 50;// start at the normal level until a real rate is reported
    private MWController mMWController = null;
    private final MyHandler mHandler;
    private String mVideoName;
    private String mCurStreamId;
    private String mVideoPath;

    private ImageView iv_zoom;
    private CloudCamListItem mCurCam;
    private StreamChecker mStreamChecker;
    /**
     * Rate types shared by setRate, the resolution popup and the label chosen in
     * addResolutionButton.
     */
    public static int TYPE_HIGH = 3;
    public static int TYPE_STANDER = 2;
    public static int TYPE_LOW = 1;
    /**
     * Defaults to standard, so the resolution label reads 480P until the user or camera status
     * changes it.
     */
    private int mCurCamRateType = TYPE_STANDER;
    private TextView tv_replay;
    private TextView tv_live;

    private PopupWindow popupWindow;
    private View popView;
    private TextView tv_low, tv_standard, tv_high;

    /**
     * Outside listeners; the constructor installs the wrapper listeners on the base player and
     * these only receive forwarded calls.
     */
    MediaPlayer.OnCompletionListener mOnCompletionListener;
    MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    private int lowSpeedTime = 0;

    public String getmCurStreamId() {
        return mCurStreamId;
    }

    private static final int LIMIT_SPEED_LEVEL = 30;
    private static final int NORMAL_SPEED_LEVEL = 50;

    /**
     * Delegates with quality 1 and leaves the live flag field unset.
     */
    public ChannelPlayerBar(Activity activity) {
        this(activity, 1);
    }

    public ChannelPlayerBar(Activity activity, Boolean isLive) {
        this(activity, 1);
        this.isLive = isLive;
    }


    public ChannelPlayerBar(Activity context, int quality) {
        super(context, quality);
        mContext = context;
        mHandler = new MyHandler(handleMsg);
        mStreamChecker = new StreamChecker();

        mStreamChecker.setOnStreamStatechangeListener(mOnStreamStateChangeListener);
        super.setOnCompletionListener(_mOnCompletionListener);
        super.setOnErrorListener(_mOnErrorListener);
        super.setOnInfoListener(_mOnInfoListener);
    }

    /**
     * Orientation 0 and 1 match Android's landscape and portrait request constants, so the value
     * goes straight to setRequestedOrientation.
     */
    private void manualSwitchOrientaion(int newOrientation) {
        // 0 = landscape, 1 = portrait
        mContext.setRequestedOrientation(newOrientation);
        updateZoomButton(newOrientation);
    }

    /**
     * Drawables are looked up by name at run time; getIdentifier returns 0 when no drawable has
     * that name.
     */
    private void updateZoomButton(int orientation) {
        if (iv_zoom == null)
            return;

        if (orientation == 0) {
            int zoomsrc = mContext.getResources().getIdentifier("p_playback_zoom_in", "drawable",
                    mContext.getPackageName());
            iv_zoom.setImageResource(zoomsrc);
        } else {
            int zoomSrc = mContext.getResources().getIdentifier("p_playback_zoom_out", "drawable",
                    mContext.getPackageName());
            iv_zoom.setImageResource(zoomSrc);
        }
    }

    /**
     * Compares display width and height, so a square display counts as portrait (1).
     */
    private int getCurOrientation() {
        int curOrientatin;
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display.getHeight() < display.getWidth())
            curOrientatin = 0;
        else
            curOrientatin = 1;
        return curOrientatin;
    }

    /**
     * Requests the opposite of the orientation the display reports now.
     */
    private void switchOrientation() {
        int curOrientatin;
        if (getCurOrientation() == 0)
            curOrientatin = 1;
        else
            curOrientatin = 0;
        manualSwitchOrientaion(curOrientatin);
        updateZoomButton(curOrientatin);
    }

    /**
     * After a configuration change the display size may have swapped, so the icon is recomputed
     * from the real orientation.
     */
    @Override
    public void onConfigureChange() {
        super.onConfigureChange();
        updateZoomButton(getCurOrientation());
    }

    /**
     * The zoom toggle is shown only for live playback; replays hide it.
     */
    @Override
    protected void setLiveFlag(boolean isLive) {
        super.setLiveFlag(isLive);
        if (iv_zoom == null)
            return;
        if (isLive) {
            iv_zoom.setVisibility(View.VISIBLE);
        } else {
            iv_zoom.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener mZoomListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchOrientation();
        }
    };

    /**
     * zoom icon for landscape and portrait mode change
     */
    private void addZoomIcon() {
        // Placed at the bottom right and kept hidden when the bar is not live.
        iv_zoom = new ImageView(mContext);
        iv_zoom.setBackgroundResource(R.drawable.sl_bg_trans0_and_black_trans12);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        updateZoomButton(getCurOrientation());
        iv_zoom.setOnClickListener(mZoomListener);
        if (!getLiveFlag()) {
            iv_zoom.setVisibility(View.GONE);
        }
        super.addButton(iv_zoom, params);
    }

    /**
     * With only ALIGN_PARENT_BOTTOM set, RelativeLayout places the speed text at the bottom left.
     */
    private void addSpeedIcon() {
        tv_speed = new TextView(mContext);
        tv_speed.setShadowLayer(1, 1, 1, mContext.getResources().getColor(R.color.black_trans40));
        tv_speed.setGravity(Gravity.CENTER);
        tv_speed.setCompoundDrawablePadding(8);
        tv_speed.setPadding(15, 0, 0, 15);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        super.addButton(tv_speed, params);

    }

    /**
     * Shows the bare number only; the download or upload flag does not change the text.
     */
    private void setSpeedText(boolean isDownload, int speed) {
        tv_speed.setText(String.valueOf(speed));
    }

    /**
     * Sits at the top right with a 15 px margin and opens the time-shift dialog on click.
     */
    public void addReplayButton() {
        tv_replay = new TextView(mContext);
        tv_replay.setText(R.string.replay);
        tv_replay.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
        tv_replay.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_replay.setGravity(Gravity.CENTER);
        tv_replay.setPadding(10, 6, 10, 6);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(0, 15, 15, 0);
        super.addButton(tv_replay, params);

        tv_replay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShiftDialog();
            }
        });
    }


    /**
     * Requires the zoom icon, because the button is laid out relative to it; callers must have run
     * standbyVideo, playVideo, standbyCam or playCam first.
     */
    public void addResolutionButton() {
        if (iv_zoom == null)
            return;

        tv_live = new TextView(mContext);
        if (mCurCamRateType == TYPE_LOW) {
            tv_live.setText(R.string.item_320P);
        } else if (mCurCamRateType == TYPE_STANDER) {
            tv_live.setText(R.string.item_480P);
        } else {
            tv_live.setText(R.string.item_720P);
        }

        tv_live.setBackgroundResource(R.drawable.shape_rect_black_trans12_white_edge);
        tv_live.setTextColor(mContext.getResources().getColor(R.color.white));
        tv_live.setGravity(Gravity.CENTER);
        tv_live.setPadding(30, 16, 30, 16);

        popView = LayoutInflater.from(mContext).inflate(R.layout.item_resolution, null);
        tv_low = (TextView) popView.findViewById(R.id.tv_low);
        tv_standard = (TextView) popView.findViewById(R.id.tv_standard);
        tv_high = (TextView) popView.findViewById(R.id.tv_high);
        tv_low.setOnClickListener(resClickLs);
        tv_high.setOnClickListener(resClickLs);
        tv_standard.setOnClickListener(resClickLs);

        // Popup height is fixed at 250 px; the same height is subtracted when showing it.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, 250);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A transparent background drawable lets the popup close on outside touches.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.LEFT_OF, iv_zoom.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, iv_zoom.getId());
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 80, 35);
        super.addButton(tv_live, params);

        // Toggles the popup: a second click dismisses it.
        tv_live.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    int xPos = tv_live.getWidth();
                    int offsetX = (popView.getMeasuredWidth() - xPos) / 2;
                    int[] loc = new int[2];
                    tv_live.getLocationOnScreen(loc);
                    // show the popup right above the button
                    popupWindow.showAtLocation(tv_live, Gravity.NO_GRAVITY, loc[0], loc[1] - popupWindow.getHeight());
                    popupWindow.update();
                }

            }
        });
    }

    /**
     * Shared by the three popup entries; it updates the label, sends the rate to the camera and
     * closes the popup.
     */
    View.OnClickListener resClickLs = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int resId = v.getId();
            if (resId == R.id.tv_low) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_low));
                setRate(TYPE_LOW);
            } else if (resId == R.id.tv_standard) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_middle));
                setRate(TYPE_STANDER);
            } else if (resId == R.id.tv_high) {
                tv_live.setText(mContext.getResources().getString(R.string.video_res_high));
                setRate(TYPE_HIGH);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    };

    /**
     * The rate type is stored before the camera check, so the choice survives even when no camera
     * is attached yet.
     */
    public void setRate(int rate) {
        mCurCamRateType = rate;
        if (mCurCam == null) {
            return;
        }
        // Created once and bound to the camera id held at that moment; replies come back through
        // mwReciever.
        if (mMWController == null) {
            mMWController = new MWController(WelvirixApp.getInstance().getCloudController(), mwReciever,
                    mCurCam.getCamera_id());
        }
        // Each type sends its own pair for sres and sbr: high 4 and 9, low 0 and 0, anything else
        // 3 and 4; onCommonGetCameraStatus maps stream resolution 0, 3 and 4 back to the same
        // labels.
        if (rate == ChannelPlayerBar.TYPE_HIGH) {
            mMWController.setCameraSetting1(new String[]{"sres", "sbr"}, new Integer[]{4, 9});
        } else if (rate == ChannelPlayerBar.TYPE_LOW) {
            mMWController.setCameraSetting1(new String[]{"sres", "sbr"}, new Integer[]{0, 0});
        } else {
            mMWController.setCameraSetting1(new String[]{"sres", "sbr"}, new Integer[]{3, 4});
        }
    }
    /**
     * In live mode a completion means the stream stopped, so polling for its return begins unless
     * stopPlayback set isStopLive; the speed drops to 0 and is shown.
     */
    MediaPlayer.OnCompletionListener _mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer arg0) {
            if (getLiveFlag()) {
                if (!isStopLive)
                    mStreamChecker.startCheckStream();
                curdownloadSpeed = 0;
                updateSpeed();
            }

            if (mOnCompletionListener != null)
                mOnCompletionListener.onCompletion(arg0);

        }

    };
    /**
     * Unlike completion, an error in live mode starts stream checking whatever isStopLive says.
     */
    MediaPlayer.OnErrorListener _mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
            if (getLiveFlag()) {
                mStreamChecker.startCheckStream();
                curdownloadSpeed = 0;
                updateSpeed();
            }
            if (mOnErrorListener != null)
                mOnErrorListener.onError(arg0, arg1, arg2);
            // Returns true so the player treats the error as handled whether or not an outside
            // listener exists.
            return true;
        }
    };

    /**
     * Replaces only the forwarded listener; the wrapper set in the constructor stays on the base
     * player.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * isStopLive is set before the base stop so a completion raised by stopping does not restart
     * stream checking; the checker and polling loop are then stopped too.
     */
    public void stopPlayback() {
        isStopLive = true;
        super.stopPlayback();
        mStreamChecker.stopCheckStream();
        mHandler.stopLoopMsg();
    }


    @Override
    public void standbyVideo(Post attachedPost) {

        if (tv_speed == null)
            addSpeedIcon();
        if (iv_zoom == null)
            addZoomIcon();

        InnerChannel chl = attachedPost.getChannel();
        setStandByShot(chl.getSnapshot(), chl.getSnapshot());

        mVideoName = attachedPost.getAttachedObjectName();
        if (chl.getStream_id() == null) {
            mVideoPath = null;
        } else {
            mVideoPath = chl.getRTMP();
        }
        WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(attachedPost.getId(),
                new NetDiskController.OnFetchPostListListener() {

                    @Override
                    public void onFetchPostList(int result, List<Post> list, int totalcount) {
                        // A failed refresh or empty list leaves the path null, so nothing is
                        // staged.
                        mVideoPath = null;
                        if (result == 1 && list.size() > 0) {
                            Post post = list.get(0);
                            mPostInfo = post;
                            InnerChannel chl = post.getChannel();
                            mVideoName = post.getAttachedObjectName();
                            List<Shift> shifts = chl.getShifts();
                            if (shifts != null && shifts.size() > 0)
                                mCurShift = shifts.get(0);

                            /*
                             * no live stream: only the replay can be played,
                             * hide the speed icon
                             */
                            if (chl.getStream_id() == null) {
                                // Hides the zoom toggle as well, since the post can only be
                                // replayed.
                                setLiveFlag(false);
                                if (mCurShift != null) {
                                    mVideoPath = mCurShift.getM3u8();
                                    mVideoName = mContext.getResources().getString(R.string.replay);
                                    tv_speed.setVisibility(View.GONE);

                                } else {
                                    tv_speed.setVisibility(View.GONE);
                                }
                            } else {
                                // startLive begins playing right away and leaves mVideoPath set,
                                // so the staging call below also runs for live posts.
                                startLive();
                            }
                        }
                        if (mVideoPath != null) {
                            _standByVideo(mVideoName, mVideoPath, attachedPost.getId(), null);
                        }
                    }
                });
    }

    /**
     * Only the download-rate event is read; its extra value becomes the download speed.
     */
    private MediaPlayer.OnInfoListener _mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED == what) {
                curdownloadSpeed = extra;
                updateSpeed();
            }
            if (mOnInfoListener != null)
                mOnInfoListener.onInfo(mp, what, extra);
            // Returns false so the event is not reported as consumed.
            return false;
        }
    };

    /**
     * True after stopPlayback, telling the completion handler not to restart stream checking;
     * startLive, playCam and STATE_ACTIVE clear it.
     */
    private boolean isStopLive = false;

    /**
     * Ignored outside live mode; states other than active and network error do nothing.
     */
    StreamChecker.OnStreamStateChangeListener mOnStreamStateChangeListener = new StreamChecker.OnStreamStateChangeListener() {
        @Override
        public void onStreamStateChange(int state) {
            if (!getLiveFlag())
                return;
            switch (state) {
                case StreamChecker.STATE_ACTIVE:
                    // stream is active again: restart playback unless already playing
                    mStreamChecker.stopCheckStream();
                    isStopLive = false;
                    // Skips the restart while buffering or playing so an active stream is not
                    // opened twice.
                    if (getPlayerStatus() != STATUS_BUFFERING && getPlayerStatus() != STATUS_PLAYING)
                        _playNoseekVideo(mVideoName, mVideoPath, mPostInfo == null ? -1 : mPostInfo.getId());
                    break;
                case StreamChecker.STATE_NETWORK_ERROR:
                    popupHint(R.string.network_error);
                    break;
            }
        }
    };

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }


    public void setLoadingHint() {
        popupHint(R.string.loading);
    }

    /**
     * Refresh callback for playVideo and refreshPublishedPost; it matches the standbyVideo
     * callback but plays at once and, with no stream id, keeps the live flag as it was.
     */
    NetDiskController.OnFetchPostListListener mOnFetchPostListListener = new NetDiskController.OnFetchPostListListener() {
        @Override
        public void onFetchPostList(int result, List<Post> infoList, int totalcount) {
            mVideoPath = null;
            Post post = null;
            if (result == 1 && infoList.size() > 0) {
                post = infoList.get(0);
                mPostInfo = post;
                InnerChannel chl = post.getChannel();
                mVideoName = post.getAttachedObjectName();
                List<Shift> shifts = chl.getShifts();
                if (shifts != null && shifts.size() > 0)
                    mCurShift = shifts.get(0);

                /*
                 * no live stream: only the replay can be played,
                 * hide the speed icon
                 */
                if (chl.getStream_id() == null) {
                    if (mCurShift != null) {
                        mVideoPath = mCurShift.getM3u8();
                        mVideoName = mContext.getResources().getString(R.string.replay);
                        tv_speed.setVisibility(View.GONE);
                    } else {
                        tv_speed.setVisibility(View.GONE);
                    }
                } else {
                    startLive();
                }
            }
            if (mVideoPath != null) {
                // The post id is passed when a post was returned, otherwise -1.
                _playNoseekVideo(mVideoName, mVideoPath, post == null ? -1 : post.getId());
            }
        }
    };

    @Override
    public void playVideo(Post postInfo) {
        if (tv_speed == null)
            addSpeedIcon();
        if (iv_zoom == null)
            addZoomIcon();

        InnerChannel chl = postInfo.getChannel();
        setStandByShot(chl.getSnapshot(), chl.getSnapshot());
        setStandbyUi(false);
        mVideoName = postInfo.getAttachedObjectName();
        /*
         * is live
         */
        if (chl.getStream_id() == null) {
            mVideoPath = null;
        } else {
            mVideoPath = chl.getRTMP();
        }

        mPostInfo = postInfo;
        popupHint(R.string.loading);
        refreshPublishedPost(postInfo);

    }


    /**
     * Status 1 refreshes the published post; status 0 goes to the writer's own list or to a
     * friend's list, and anyone else gets a no-permission dialog. Any other status does nothing.
     */
    public void refreshPublishedPost(Post post) {
        if (post.getStatus() == 1) {
            WelvirixApp.getInstance().getNetdiskController().refreshPublishedPost(post.getId(), mOnFetchPostListListener);
        } else if (post.getStatus() == 0) {
            if (post.getWriterId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId())
                WelvirixApp.getInstance().getNetdiskController().refreshMyPostList(post.getId(), mOnFetchPostListListener);
            else if (post.isWriterMyFriend())// post shared by a friend
                WelvirixApp.getInstance().getNetdiskController().refreshFriendPostList(post.getId(), mOnFetchPostListListener);
            else {
                AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.no_permission);
            }
        }
    }

    /**
     * Needs mPostInfo set, since its channel supplies the RTMP and m3u8 URLs. The stream-info loop
     * starts with beginLoopMsg(0, 5000). The checker URL is only set here; checking begins after a
     * completion or error.
     */
    private void startLive() {
        isStopLive = false;
        tv_speed.setVisibility(View.VISIBLE);
        mHandler.beginLoopMsg(0, 5000);
        setDanmaVisible(true);
        getDanmaFromServer();
        setLiveFlag(true);
        InnerChannel chl = mPostInfo.getChannel();

        mVideoPath = chl.getRTMP();
        _playNoseekVideo(mContext.getString(R.string.no_comment), mVideoPath, -1);
        mStreamChecker.setURL(chl.getM3u8Url());
    }

    /**
     * Picks the number to show with bands below 30, 30 to 49, and 50 or more. Download 20 shows
     * 20. Download 60 and upload 40 shows upload 40. Download 60 and upload 20 first shows 20,
     * then falls through and shows 60. At start, download 50 and upload 10000 show 50.
     */
    private void updateSpeed() {
        int speed;
        if (curdownloadSpeed < LIMIT_SPEED_LEVEL) {
            speed = curdownloadSpeed;
            setSpeedText(true, speed);
            return;
        } else {
            if (curUploadSpeed < LIMIT_SPEED_LEVEL)
                setSpeedText(false, curUploadSpeed);
        }

        if (curdownloadSpeed >= LIMIT_SPEED_LEVEL && curdownloadSpeed < NORMAL_SPEED_LEVEL) {
            speed = curdownloadSpeed;
            setSpeedText(true, speed);
            return;
        } else {
            if (curUploadSpeed >= LIMIT_SPEED_LEVEL && curUploadSpeed < NORMAL_SPEED_LEVEL) {
                setSpeedText(false, curUploadSpeed);
                return;
            }
        }
        speed = curdownloadSpeed;
        setSpeedText(true, speed);
    }

    public Shift getCurShift() {
        return mCurShift;
    }

    /**
     * Only stream resolutions 0, 3 and 4 change the label; other values and a false ok leave it as
     * it was.
     */
    private void onCommonGetCameraStatus(boolean ok, CameraStatus status, WifiInfoType mWifiInfo) {
        if (ok) {
            if (tv_live != null) {
                switch (status.getStream_resolution()) {
                    case 0:
                        tv_live.setText(mContext.getResources().getString(R.string.video_res_low));
                        break;
                    case 3:
                        tv_live.setText(mContext.getResources().getString(R.string.video_res_middle));
                        break;
                    case 4:
                        tv_live.setText(mContext.getResources().getString(R.string.video_res_high));
                        break;
                }
            }


        }
    }

    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }

    /**
     * Runs on each loop tick and converts the reported bitrate to the upload figure by dividing by
     * 8, e.g. 800 becomes 100.
     */
    HandlerInWeakRef.HandleMessageListener handleMsg = new HandlerInWeakRef.HandleMessageListener() {
        @Override
        public void handleMessage(Message msg) {
            // A camera played without its post has no stream to ask about yet.
            if (mPostInfo == null || mPostInfo.getChannel() == null)
                return;
            String cameraId = null;
            if (mCurCam != null)
                cameraId = mCurCam.getCamera_id();
            // cameraId stays null when no camera was given.
            WelvirixApp.getInstance().getCloudController()
                    .publicGetStreamInfo(cameraId, mPostInfo.getChannel().getStream_id(), new CloudController.OnPublicGetStreamInfoListener() {
                        @Override
                        public void onPublicGetStreamInfo(int result, StreamInfo info) {
                            if (result == 1) {
                                curUploadSpeed = info.getActual_bitrate() / 8;
                                updateSpeed();
                            }
                        }
                    });
        }
    };

    /**
     * Shows the camera snapshot in standby and marks the bar live before any stream address
     * exists.
     */
    public void standbyCam(CloudCamListItem camInfo, Post postInfo) {
        setLiveFlag(true);
        mCurCam = camInfo;
        if (tv_speed == null)
            addSpeedIcon();
        if (iv_zoom == null)
            addZoomIcon();
        setStandByShot(camInfo.getSnapshot(), camInfo.getSnapshot());
        setStandbyUi(true);
    }

    /**
     * play cam
     *
     * @param camInfo
     * @param postInfo
     */
    public void playCam(CloudCamListItem camInfo, Post postInfo) {
        // Flags and icons are set before the address request so the live controls exist when the
        // callback plays.
        isStopLive = false;
        setLiveFlag(true);
        if (tv_speed == null)
            addSpeedIcon();
        if (iv_zoom == null)
            addZoomIcon();

        mPostInfo = postInfo;
        mHandler.beginLoopMsg(0, 5000);
        mVideoName = mContext.getString(R.string.live);
        mCurCam = camInfo;
        // A successful reply stores the stream id, plays the RTMP address and starts checking the
        // m3u8 address at once; any other result shows the cloud error.
        WelvirixApp.getInstance().getCloudController().camGetSee(mCurCam.getCamera_id(), new CloudController.OnCamLiveAddrListener() {

            @Override
            public void onCamLiveAddr(int result, LiveAddr addr) {
                if (result == 1) {
                    Log.e(TAG, addr.getStreamid());
                    ChannelPlayerBar.this.mCurStreamId=addr.getStreamid();
                    mVideoPath = addr.getRTMP();
                    _playNoseekVideo(mVideoName, mVideoPath, mPostInfo == null ? -1 : mPostInfo.getId());
                    mStreamChecker.setURL(addr.getM3u8Url());
                    mStreamChecker.startCheckStream();
                } else {
                    AlertDialogHelper.showCloudError(mContext, result);
                }
            }

        });

        // The refresh runs alongside the address request; when the post's channel has a stream id
        // its callback also starts playback through startLive.
        if (postInfo != null)
            refreshPublishedPost(postInfo);
    }

    /**
     * Drops the given listener; nothing is registered.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    }

    /**
     * Needs a post with a channel; the dialog is attached to the activity's content view and
     * offers live only when the channel has a stream id.
     */
    protected void openShiftDialog() {

        if (mPostInfo == null || (mPostInfo.getChannel() == null))
            return;

        boolean isLive = mPostInfo.getChannel().getStream_id() != null;
        final TimeShiftsBottomDialog dlg = new TimeShiftsBottomDialog(mContext, mContext.getWindow()
                .getDecorView().findViewById(android.R.id.content), mPostInfo.getChannel().getShifts(), mCurShift,
                isLive);
        dlg.show();
        dlg.setOnClickFuncListener(new TimeShiftsBottomDialog.OnClickFuncListener() {

            @Override
            public void onClickShift(Shift curShift) {
                setLiveFlag(false);
                // Takes the shift from the dialog itself rather than the callback argument, then
                // plays its m3u8 as a replay and hides the speed text.
                mCurShift = dlg.getCurTimeShift();
                mVideoPath = mCurShift.getM3u8();
                mVideoName = mContext.getString(R.string.replay);
                _playNoseekVideo(mVideoName, mVideoPath, -1);
                tv_speed.setVisibility(View.GONE);
            }

            @Override
            public void onClickLive() {
                startLive();

            }


        });
    }

    @Override
    public void addDanmuComment(String danmuContent) {
        addDanmaKuShowTextAndImage(danmuContent);
    }

    @Override
    public void danmuSwitcher(boolean danmuSwitch) {
        setDanmaVisible(danmuSwitch);
    }

    @Override
    public void onCommentSuccess(long commentId) {
        setLastCommentId(commentId);
    }

    /**
     * Replaces the post read by startLive, openShiftDialog and the stream-info loop.
     */
    @Override
    public void updatePost(Post post) {
        mPostInfo = post;
    }

    @Override
    public void setOnVedioMenuClickLs(VedioMenuSelectListener vedioMenuSelectListener) {
        setmVedioMenuSelectListener(vedioMenuSelectListener);
    }

    @Override
    public void setNewdanmuListener(getNewDanmuListener getNewDanmuListener) {
        setNewDanmuListener(getNewDanmuListener);
    }

    /**
     * Theme posts are not handled by this bar; both overloads do nothing.
     */
    @Override
    public void playVideo(ThemeInfo info) {
    }

    public void standbyVideo(ThemeInfo info) {
    }

    /**
     * add for receiver of middleware control
     */
    private ReceiverAdapter mwReciever = new ReceiverAdapter() {
        @Override
        public void onResponseError(int errorCode) {

        }

        @Override
        public void onResetStream(boolean ok) {

        }

        @Override
        public void onStartCapture(boolean ok) {

        }

        @Override
        public void onDeleteFile(boolean ok) {

        }

        @Override
        public void onStartFwDownload(int status) {

        }

        // Reply to setRate; failure shows a save-fail dialog and the label keeps the value chosen
        // by the user.
        @Override
        public void onSetCameraSetting1(boolean ok) {
            if (!ok) {
                AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.save_fail);

            }
        }

        @Override
        public void onListFile(int cnt, List<CamFile> files) {

        }

        @Override
        public void onStopFwDownload(int status) {
        }

        @Override
        public void onSetVideoRes(boolean ok, int videoRes) {

        }

        @Override
        public void onStartRecordVideo(int status) {

        }

        @Override
        public void onStopRecordVideo(boolean ok) {

        }

        @Override
        public void onGetRecordStatus(boolean ok, RecordStatus2 status) {

        }

        @Override
        public void onSetPhotoWhiteBalance(int status, int val) {

        }

        @Override
        public void onGetCameraSetting(boolean ok, CameraSetting setting) {

        }

        @Override
        public void onSetPhotoRes(boolean ok, int val) {

        }

        @Override
        public void onStartConShoot(boolean ok) {

        }

        @Override
        public void onSet_Cam_Settings(int status) {

        }

        @Override
        public void onSetPreviewMode(boolean ok, int val) {

        }

        @Override
        public void onSetPhotoSelftimer(int status, int val) {

        }

        @Override
        public void onStopConShoot(boolean ok) {

        }

        @Override
        public void onSetPhotoContrast(int status, int val) {

        }

        @Override
        public void onSetPhotoAEMeter(int status, int val) {

        }

        @Override
        public void onGetLatestMedia(boolean ok, int id, LatestMedia media) {

        }

        @Override
        public void onSetStreamMode(boolean ok, int value) {

        }

        @Override
        public void onSetStreamRes(int status, int val) {

        }

        @Override
        public void onEnableDLNA(boolean ok, int val) {

        }

        @Override
        public void onSetGenBeep(int status, int val) {

        }

        @Override
        public void onGetCameraInfo(boolean ok, DeviceInfo info) {

        }

        @Override
        public void onSetGenRotaingLens(int status, int val) {

        }

        @Override
        public void onSetGenCameraOff(int status, int val) {

        }

        @Override
        public void onSetGenMicSen(int status, int val) {

        }

        @Override
        public void onSetGenDate(int status) {

        }

        @Override
        public void onGetStreamSetting(int status, StreamConfig config) {

        }

        @Override
        public void onDelMultiMediaFiles(int status) {

        }

        @Override
        public void onGetPhotoSetting(boolean ok, PhotoSetting setting) {

        }

        @Override
        public void onDealtResponse(boolean isValid) {

        }

        @Override
        public void onGetCameraCapacity(boolean ok) {

        }

        @Override
        public void onSetGenLEDIndicator(int status, int val) {

        }

        @Override
        public void onGetVideoSetting(boolean ok, VideoSetting setting) {

        }

        @Override
        public void onSetApSSID(boolean ok) {

        }

        @Override
        public void onSetCameraRegisterInfo(boolean ok) {

        }

        @Override
        public void onRestoreCameraDefaultSetting(int status) {

        }

        @Override
        public void onGetLatestFileChangeTime(int status, String time) {

        }

        @Override
        public void onSetStreamBitRate(boolean ok, int val) {

        }

        @Override
        public void onSetDZoom(boolean ok, int val) {

        }

        @Override
        public void onGetTimeLapseSetting(boolean ok, TimelapseSetting mCurSetting) {

        }

        @Override
        public void onSetConShootMode(boolean ok, int val) {

        }

        @Override
        public void onSetVideoAntiFlicker(int status, int val) {

        }

        @Override
        public void onSetStreamEncodeConfig(boolean ok) {

        }

        @Override
        public void onSetVideFramerate(int status, int val) {

        }

        // Local and cloud status replies share one handler that syncs the resolution label.
        @Override
        public void onGetCameraStatus(boolean ok, CameraStatus status, WifiInfoType mWifiInfo) {
            ChannelPlayerBar.this.onCommonGetCameraStatus(ok, status, mWifiInfo);
        }

        @Override
        public void onRebootCamera(int status) {

        }

        @Override
        public void onSetStreamGop(boolean ok, int val) {

        }

        @Override
        public void onSetVideoFOV(int status, int val) {

        }

        @Override
        public void onDelMediaFile(int status) {

        }

        @Override
        public void onGetCameraStatusCloud(boolean ok, CameraStatus status, WifiInfoType mWifiInfo) {
            ChannelPlayerBar.this.onCommonGetCameraStatus(ok, status, mWifiInfo);
        }

        @Override
        public void onResetTsBuffer(int status) {

        }

        @Override
        public void onGetBurstSetting(boolean ok, BurstSetting setting) {

        }

        @Override
        public void onSetPhotoConShooting(int status, int val) {

        }
    };
}
