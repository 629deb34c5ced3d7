/*
 * Hosts the screen for one shared post: a player area on top and a comment panel below, with extra
 * live-stream controls when the post belongs to the viewer. onCreate reads the post, camera and
 * flags from the launching Intent, inflates the layout, and lets initView wire the views and the
 * comment panel before the camera status is applied. setCamStatus keeps the broadcast indicator,
 * the connect button and the activity result in step with the camera state. Sent comments go to
 * the net-disk controller, and incoming comments pass through msgReceivHandle into the scrolling
 * queue. The menu listener and the title-bar runner handle delete, unfollow, shield and leaving,
 * and broadcast each change so that other screens can update.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.downloadmanager.util.Log;
import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.uihelper.MessagQuenView;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.local.ctrl.LocalController;
import com.foreamlib.local.ctrl.LocalListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostComment;
import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * 摄像机操作
 */
public abstract class PlaybackPostBaseActivity extends WelvirixOnlineBaseActivity implements
        VideoPlayerBaseBar.getNewDanmuListener {

    /**
     * Read from the "bt" extra; when set, leaving through the title bar opens MainActivity instead
     * of going back.
     */
    private boolean isBTPost;
    /**
     * Read from the "isOwnPost" extra before initView runs, because initView uses it to show the
     * broadcast controls and to create localController.
     */
    protected boolean isOwnPost;
    String mCamIP; //被推流的云台IP
    String mCamType;
    public static final int STATUS_NONE = 0;
    public static final int STATUS_BROADCASTING = 1;
    public static final int STATUS_IDLE = 2;
    private static final String TAG = "PlaybackPostBaseActivity2";


    private TitleBar mTitleBar; //标题栏

    private ViewGroup rl_broasting; //直播状态容器，包括转圈视图或连接按钮
    private ImageView iv_broasting_icon; //转圈视图
    private TextView tv_connect_channel; //连接频道按钮
    private Activity mContext; //当前上下文

    private ViewGroup rl_comment_container; //评论fragment容器

    private ViewGroup rl_player_container;  //播放器容器

    private MessagQuenView msgweQueeView; //弹幕滚动区
    private RelativeLayout rl_title_container; //标题栏容器
    LocalController localController; //本地控制器

    protected CloudCamListItem mCurCam = null; //当前云台
    protected Post mCurPost = null; //用于存储当前。

    protected FlyPlayerAdapter mCurVideoPlayer = null; //当前播放器
    private FragmentPostComment mFragmentPostComment; //评论fragment
    private PullToFlyFrameLayout fl_main; //为一个自定义ViewGroup，其中放着播放容器和评论容器，用于处理拖动事件处理-

    private EditText mEdMsg; //弹幕消息内容。
    private TextInputLayout mEdMsg_danmu; //弹幕消息内容。
    private View mContentView; //当前根视图

    private Button bt_danmu; //弹幕发送按钮
    private ViewGroup ll_bottom; //底部控制栏

    private int mManualScreenOri; //手动调整屏幕方向
    private NetDiskController mNetdiskCtrl; //网盘控制器

    private int activity_result; //目前活动结果
    /**
     * Written only by setCamStatus; holds one of the three STATUS_ constants.
     */
    private int mCamStatus = STATUS_NONE;  //默认为无摄像机状态，另有推流和空闲状态
    com.foreamlib.imageloader.ImageLoader imageLoader;

    /**
     * Handles the post's overflow menu. Each action reads mCurPost, so the post extra must have
     * been supplied for these to work.
     */
    VedioMenuSelectListener onVedioMenuSelect = new VedioMenuSelectListener() {


        @Override
        public void onReportClick() {

        }

        /**
         * 删除分享，及删除
         */
        @Override
        public void onDeleteClick() {
            // The deletion is asynchronous. The loading dialog opens in onEditionBegin and closes
            // in onEditionDone, whatever the outcome.
            PostEdition mPostEdition = new PostEdition();
            mPostEdition.removeMyPost(getActivity(), mCurPost,
                    new PostEdition.OnEditionDoneListener() {

                        @Override
                        public void onEditionBegin() {
                            showLoadingDialog(R.string.deleting_camera);
                        }

                        @Override
                        public void onEditionDone(int errorCode) {
                            hideLoadingDialog();

                            // An error code of 1 means success here and in the other callbacks in
                            // this class. Only then is the delete broadcast with the post id, so
                            // list screens can drop the post before this screen closes.
                            if (errorCode == 1) {
                                Intent intent = new Intent();
                                intent.setAction("action_delete_post");
                                intent.putExtra("EXTRA_POST_ID", mCurPost.getId());
                                sendBroadcast(intent);
                                finish();
                            }
                        }

                    });
        }

        @Override
        public void onUnfollowClick() {
            // After asking the comment panel to unfollow, it broadcasts the writer id with
            // EXTRA_IS_FOLLOW false so other screens can update their follow state.
            mFragmentPostComment.unfollow(null);
            Intent intent = new Intent();
            intent.setAction("action_modify_post");
            intent.putExtra("userId", mCurPost.getWriterId());
            intent.putExtra("EXTRA_IS_FOLLOW", false);
            sendBroadcast(intent);
        }

        /**
         * 屏蔽某一个分享
         */
        @Override
        public void onShieldClick() {
            Intent intent = new Intent();
            intent.setAction("action_shield_post");
            intent.putExtra("EXTRA_POST_ID", mCurPost.getId());

            // Shielded post ids are stored as one string under a preference key equal to the
            // logged-in user id. For example, nothing stored with post 42 gives "|42|", and then
            // shielding post 57 gives "|42|57|". Each id is wrapped in bars on both sides.
            String postData = PreferenceUtil.getString(WelvirixApp.getInstance()
                    .getCloudController()
                    .getLoginInfo()
                    .getUserId() + "");

            if (postData == null) {
                postData = "|" + mCurPost.getId() + "|";
            } else {
                postData += mCurPost.getId() + "|";
            }

            Log.d(TAG, "postData is " + postData);

            PreferenceUtil.putString(WelvirixApp.getInstance()
                            .getCloudController()
                            .getLoginInfo()
                            .getUserId() + "",
                    postData);
            sendBroadcast(intent);
            finish();

        }
    };

    /**
     * 标题栏 方法调用器。
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        // Dispatches title-bar clicks by id. Id 0 leaves the screen, in a way that depends on the
        // post's owner, and id 2 opens MessageActivity.
        @Override
        public void clickFunc(View view, int id) {
            switch (id) {
                case 0:
                    // For the viewer's own post, the stream on mCamIP is stopped on the camera
                    // only after the viewer confirms, and then MainActivity is opened. The
                    // callback's success flag is not read.
                    if (isOwnPost) {
                        //自己的摄像机，返回需要停止
                        AlertDialogHelper.showConfirmDialog(getActivity(),
                                getString(R.string.title_hint),
                                getString(R.string.is_stop_live),
                                getString(R.string.yes), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        localController.stopPushStream(mCamIP, new LocalListener.OnCommonResListener() {
                                            @Override
                                            public void onCommonRes(boolean success) {
                                                //停止工作
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                                            }
                                        });
                                    }
                                },
                                getString(R.string.no), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                    } else if (isBTPost) {
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        onBackPressed();
                    }
                    overridePendingTransition(R.anim.stay,
                            R.anim.trans_out_right);
                    break;

                case 2:
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * Builds a new DefaultListAsyncHelper on each call instead of caching one.
     */
    protected ListAsyncHelper getAsyncHelper() {
        return new DefaultListAsyncHelper(this, R.string.AsyncHelper_tips2);
    }

    /**
     * 手动更新Post信息
     *
     * @param curPost
     */
    protected void updatePostInfo(Post curPost) {
        // Passes the post straight to the comment panel. mCurPost in this activity is left
        // unchanged.
        mFragmentPostComment.setCurPost(curPost);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The comment panel is created directly and its view is added by hand in initView. For
        // that reason the activity forwards pause (and resume, below) to it itself.
        mFragmentPostComment.onPause();
    }


    @Override
    public void onBackPressed() {
        // The normal back handling runs first. For the viewer's own post, MainActivity is then
        // started on top with the slide-out transition.
        super.onBackPressed();

        if (isOwnPost) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Both extras are optional Serializables. When one is missing, its field stays null, and
        // initView and the status logic below branch on that.
        Serializable cloudCamera = getIntent().getSerializableExtra("postobject");
        Serializable cloudcam = getIntent().getSerializableExtra("cloudcamobject");

        if (cloudcam != null) {
            mCurCam = (CloudCamListItem) cloudcam;
        }

        if (cloudCamera != null) {
            this.mCurPost = (Post) cloudCamera;
        }

        // 判断摄像机主题是否属于自己
        Intent intent = getIntent();
        this.isBTPost = intent.getBooleanExtra("bt", false);
        this.isOwnPost = intent.getBooleanExtra("isOwnPost", false);
        mCamIP = intent.getStringExtra("camIP");
        Log.e(TAG, "kc test: mCamIP is " + mCamIP);
        mCamType = intent.getStringExtra("camType");
        // The view is inflated with no parent and then set as the content view. initView looks up
        // child views through this root.
        mContentView = LayoutInflater.from(this).inflate(R.layout.activity_playback_post2, null);

        mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
        imageLoader = WelvirixApp.getInstance().getImageLoader();
        setContentView(mContentView);


        // initView already applies a camera status. The block below repeats the same choice after
        // it: no camera and not own post gives STATUS_NONE, a camera with channel data gives
        // BROADCASTING, and otherwise IDLE. For an own post with no camera, neither pass sets a
        // status, so the views keep the visibility initView gave them.
        initView(mContentView);
        //通过相机信息，判断设置状态
        if (mCurCam == null) {
            if (!isOwnPost) { //别人分享的video设置为无摄像机状态
                setCamStatus(STATUS_NONE);
            }
        } else {
            if (this.mCurCam.getCurrent_channel_data() == null) {
                setCamStatus(STATUS_IDLE);
            } else {
                setCamStatus(STATUS_BROADCASTING);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_trans80));
        }

        // Connects the comment panel to the player. New comments become danmu, the danmu switch
        // toggles the player overlay, and a successful post tells the player its comment id. Only
        // the first three callbacks check that mCurVideoPlayer is non-null.
        mFragmentPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {
            @Override
            public void onAddComment(String comment) {
                if (null != mCurVideoPlayer) {
                    mCurVideoPlayer.addDanmuComment(comment);
                }
            }

            @Override
            public void onDanmuSwicher(boolean enabled) {
                if (null != mCurVideoPlayer) {
                    mCurVideoPlayer.danmuSwitcher(enabled);
                }
            }

            @Override
            public void onAddCommentSuccess(long commentId) {
                if (null != mCurVideoPlayer) {
                    mCurVideoPlayer.onCommentSuccess(commentId);
                }
            }

            @Override
            public void onAddFollow(Post post) {
                mCurVideoPlayer.updatePost(post);
            }
        });


    }

    /**
     * Builds the title bar in rl_title_container and routes its clicks to runner.
     * rl_title_container must already be found, so call this after initView.
     */
    public void initTitleBar() {
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitle(R.string.tab_bar_camera, false);//标题

        mTitleBar.setRightImageRes(R.drawable.p_menu);//右侧按钮那啥选项

        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarRunner(runner);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            //设置沉浸模式标志
            Window win = this.getWindow();
            // Reapplied each time the window regains focus, because a dialog or another window can
            // reset the system UI flags.
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Nothing is resized until a player exists.
        if (mCurVideoPlayer == null) {
            return;
        }

        // Landscape makes the player fill its parent and hides the title and comments. Portrait
        // restores a 16:9 player height from the screen width and hides the bottom bar and the
        // danmu queue. For example, a width of 1080 gives 1080*9/16 = 607, because integer
        // division drops the .5.
        if (getCurOrientation() == 0) {
            bt_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            ViewGroup.LayoutParams mLayoutParams = rl_player_container.getLayoutParams();
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_player_container.setLayoutParams(mLayoutParams);
            rl_title_container.setVisibility(View.GONE);
            rl_comment_container.setVisibility(View.GONE);

        } else {

            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int defaultIndovHeight = (screenWidth * 9) / 16;
            ViewGroup.LayoutParams mLayoutParams = rl_player_container.getLayoutParams();
            mLayoutParams.height = defaultIndovHeight;
            rl_player_container.setLayoutParams(mLayoutParams);
            rl_title_container.setVisibility(View.VISIBLE);
            rl_comment_container.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
            msgweQueeView.setVisibility(View.GONE);
        }

        // The player is told last, so it sees the container sizes that were just set.
        this.mCurVideoPlayer.onConfigureChange();

    }

    /**
     * Returns the full display width in pixels, system bars included. API 17+ uses getRealMetrics.
     * API 14–16 calls getRawWidth through reflection and falls back to getMetrics if that fails.
     * Below API 14 neither branch runs, so 0 is returned.
     */
    public static int getRealWidth(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int realWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            realWidth = metrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                realWidth = (Integer) mGetRawW.invoke(display);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                realWidth = metrics.widthPixels;
            }
        }
        return realWidth;
    }

    /**
     * The height counterpart of getRealWidth, with the same API branches, fallback and 0 result
     * below API 14.
     */
    public static int getRealHeight(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            display.getRealMetrics(metrics);
            realHeight = metrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                realHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                realHeight = metrics.heightPixels;
            }
        }
        return realHeight;
    }


    @Override
    public void onResume() {
        super.onResume();
        mFragmentPostComment.onResume();
    }

    /**
     * 添加主内容视图
     *
     * @param view
     */
    protected void addMainContentView(View view) {
        // Index 0 places the player view first in rl_player_container, so it draws beneath any
        // children already there or added later.
        rl_player_container.addView(view, 0);
    }

    /**
     * 初始化界面
     */
    private void initView(View root) {
        // The comment panel is created here and its view is later added by hand to
        // rl_comment_container. It must exist before onCreate sets its listener and before onPause
        // or onResume forward to it.
        mFragmentPostComment = new FragmentPostComment(this);
        fl_main = (PullToFlyFrameLayout) root.findViewById(R.id.fl_main);
        rl_player_container = (ViewGroup) root.findViewById(R.id.rl_player_container);
        rl_comment_container = (ViewGroup) root.findViewById(R.id.rl_comment_container);
        rl_title_container = (RelativeLayout) root.findViewById(R.id.rl_title_container);
        rl_broasting = (ViewGroup) root.findViewById(R.id.rl_broasting);
        tv_connect_channel = (TextView) root.findViewById(R.id.tv_connect_channel);
        iv_broasting_icon = (ImageView) root.findViewById(R.id.iv_broasting_icon);
        msgweQueeView = (MessagQuenView) root.findViewById(R.id.message_quenview);
        ll_bottom = (ViewGroup) root.findViewById(com.hyb.library.R.id.bottom);
        bt_danmu = (Button) root.findViewById(R.id.btn_sendmsg);
        bt_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessages();
            }
        });
        mEdMsg_danmu = (TextInputLayout) root.findViewById(R.id.txtLayout);
        // Only the two attached-object types checked here get a fixed 16:9 player height at
        // start-up. Other posts keep the layout's height until a configuration change resizes the
        // player.
        if (mCurPost != null && ((mCurPost.getAttachedObjectType() == 2) || (mCurPost.getAttachedObjectType() == 100))) { //如果是云台

            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            int defaultIndovHeight = (screenWidth * 9) / 16;
            ViewGroup.LayoutParams mLayoutParams = rl_player_container.getLayoutParams();
            mLayoutParams.height = defaultIndovHeight;
            rl_player_container.setLayoutParams(mLayoutParams);
        }
        //添加评论视图
        rl_comment_container.addView(mFragmentPostComment.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        if (null == mCurCam) {
            if (!isOwnPost) {
                setCamStatus(STATUS_NONE); //设置当前状态为 无摄像机
            }
        } else {
            if (this.mCurCam.getCurrent_channel_data() != null) {
                setCamStatus(STATUS_BROADCASTING); //如果有直播数据，则当前状态为推流状态；
            } else {
                setCamStatus(STATUS_IDLE); //设置为空闲状态
            }
        }

        // The panel receives ownership, camera IP and type and the current post. It needs these
        // before its view is shown.
        mFragmentPostComment.setIsOwnPost(isOwnPost);
        mFragmentPostComment.setCamIP(mCamIP);
        mFragmentPostComment.setmCamType(mCamType);
        mFragmentPostComment.setCurPost(this.mCurPost);


        // 开始或者结束直播连接
        tv_connect_channel.setOnClickListener(this.clickConnectChannelLs);
        iv_broasting_icon.setOnClickListener(this.clickDisconnectChannelLs);


        // localController is created only for own posts. The stop-push calls in the title runner
        // and in the disconnect listener are reached only when isOwnPost is true, so they never
        // see it null.
        if (isOwnPost) {
            rl_broasting.setVisibility(View.VISIBLE);
            iv_broasting_icon.setVisibility(View.VISIBLE);
            localController = new LocalController();

        }
    }


    /**
     * Returns false when the device has no Bluetooth adapter. Otherwise it returns whatever
     * BluetoothAdapter.disable reports.
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != mBluetoothAdapter) {
            return mBluetoothAdapter.disable();
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts the post as it stands on exit, including a comment count raised by
        // refreshCommend, so listening screens can refresh their copy.
        Intent it = new Intent();
        it.setAction("action_modify_post");
        it.putExtra("postobject", mCurPost);
        sendBroadcast(it);
    }

    // 结束连接
    private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // When the post is not the viewer's own, the button is disabled while the cloud
            // disconnect is pending and re-enabled in the callback. This stops repeated taps from
            // sending more requests. The call needs mCurCam to be non-null.
            if (!isOwnPost) {
                // 点击断开直播连接。
                v.setEnabled(false);
                mCloud.disconnectChannel(mCurCam.getCamera_id(), new CloudController.OnCommonResListener() {
                    @Override
                    public void onCommonRes(int errorCode) {
                        v.setEnabled(true);
                        if (errorCode == 1) {
                            setCamStatus(STATUS_IDLE);
                        } else {
                            AlertDialogHelper.showCloudError(getActivity(),
                                    errorCode);
                        }
                    }
                });

            } else {
                // When the post is the viewer's own, the stream is stopped on the local camera
                // after confirmation, and MainActivity opens whatever the reported success.
                AlertDialogHelper.showConfirmDialog(getActivity(),
                        getString(R.string.title_hint),
                        getString(R.string.is_stop_live),
                        getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                localController.stopPushStream(mCamIP, new LocalListener.OnCommonResListener() {
                                    @Override
                                    public void onCommonRes(boolean success) {
                                        //停止工作
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                                    }
                                });


                            }
                        }, getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

            }
        }
    };

    // 直播连接
    private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // 点击连接直播
            v.setEnabled(false);
            // Connects the camera to the channel given by the post's attached reference id. The
            // view stays disabled until the cloud answers, and the status becomes BROADCASTING
            // only on error code 1.
            mCloud.connectChannel(mCurCam.getCamera_id(), mCurPost.getAttachedObjectReferenceId(), 1, new CloudController.OnCommonResListener() {
                @Override
                public void onCommonRes(int errorCode) {
                    v.setEnabled(true);
                    if (errorCode == 1) {
                        // 连接成功，切换为推流状态
                        setCamStatus(STATUS_BROADCASTING);
                    } else {
                        AlertDialogHelper.showCloudError(getActivity(),
                                errorCode);
                    }
                }
            });


        }
    };


    /**
     * 设置摄像机状态
     * 0 为没有云台信息；1为推流中；2为空闲
     *
     * @param camStatus
     */
    protected void setCamStatus(int camStatus) {
        // The field is set before the views change, so mCamStatus matches the last requested state
        // even if the status is not one of the three constants.
        this.mCamStatus = camStatus;
        switch (camStatus) {
            case STATUS_NONE:
                //隐藏广播状态
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.GONE);

                break;
            // Result code 10 tells the caller that the camera is streaming. The spinner animation
            // is reloaded and restarted each time this state is entered.
            case STATUS_BROADCASTING:
                //设置正在连接image为可见
                setResult(10);

                rl_broasting.setVisibility(View.VISIBLE);
                iv_broasting_icon.setVisibility(View.VISIBLE); //设置转圈动画为可见状态

                tv_connect_channel.setVisibility(View.GONE); //设置连接按钮不可见
                AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.an_broadcasting);
                iv_broasting_icon.clearAnimation();
                iv_broasting_icon.startAnimation(animation);
                break;
            // Result code 11 carries the current camera back in the "cloudcamobject" extra, so the
            // caller receives the idle camera object.
            case STATUS_IDLE:
                //设置广播动画为不可见
                Intent intent = new Intent();
                intent.putExtra("cloudcamobject", mCurCam);
                setResult(11, intent);
                iv_broasting_icon.clearAnimation();
                rl_broasting.setVisibility(View.VISIBLE);//视图为可见
                iv_broasting_icon.setVisibility(View.GONE);
                tv_connect_channel.setVisibility(View.VISIBLE); //设置连接按钮可见
                break;
        }
    }

    /**
     * 手动设置屏幕方向
     */
    private void manualSwitchOrientaion(int screenOri) {
        // The requested orientation is recorded before it is applied. Any exception from
        // setRequestedOrientation is caught and ignored.
        mManualScreenOri = screenOri;
        try {
            this.mContext.setRequestedOrientation(screenOri);
        } catch (Exception e) {
        }
    }

    /**
     * 获得当前屏幕方向
     *
     * @return 0 为横屏，1 为竖屏
     */
    private int getCurOrientation() {
        // Compares the display's width and height instead of reading the configuration. For
        // example, 1920 wide by 1080 high gives 0, meaning landscape. A square display counts as
        // portrait.
        WindowManager windowManager = mContext.getWindow()
                .getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        if (display.getHeight() < display.getWidth()) {
            return 0;
        } else {
            return 1;
        }
    }


    /**
     * 发送弹幕消息
     */
    public void sendComment(String text) {
        // Needs mCurVideoPlayer to be set; the call goes straight to the player.
        mCurVideoPlayer.addDanmuComment(text);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Back is handled on key-up. In landscape it only requests portrait and stays on the
        // screen. In portrait it runs onBackPressed. It returns true in both cases so the key is
        // consumed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getCurOrientation() == 0) {
                    manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // 横屏播放 切换为竖屏
                } else {
                    onBackPressed();
                }
                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    //点击发送弹幕后的方法。
    private void sendMessages() {
        mEdMsg_danmu.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Reads the text from the EditText inside the TextInputLayout and posts it as a comment.
        String content = mEdMsg_danmu.getEditText().getText().toString();
        refreshCommend(content);

    }

    public void refreshCommend(String txt) {
        // The comment is tied to the player's current position, with VideoPlayerBar.getPlayedTime
        // cast to int. On success the local count goes up by one, the panel reloads and the input
        // is cleared. Any other code shows the cloud error dialog.
        mNetdiskCtrl.createPostComment(mCurPost.getId(), "", txt, (int) VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {

            @Override
            public void onCommentSuccess(int errorCode, long time) {
                if (errorCode == 1) {
                    mCurPost.setCommentCount(mCurPost.getCommentCount() + 1);
                    mFragmentPostComment.refreshCommendListener();
                    mEdMsg_danmu.getEditText().setText("");
                } else {
                    AlertDialogHelper.showCloudError(mContext, errorCode);
                }
            }
        });
    }

    /**
     * 发送弹幕
     * 暂时改成评论
     */
    private void sendDanmu(final PostComment comment) {


        // Danmu is shown through msgReceivHandle with what 1 and arg1 4, so the view is built in
        // handleMessage on the handler's looper.
        Message msg = msgReceivHandle.obtainMessage();
        msg.what = 1;
        msg.arg1 = 4;
        msg.obj = comment;
        msgReceivHandle.sendMessage(msg);
        mFragmentPostComment.refreshCommendListener();
    }

    private void hideNavigationBar() {
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        if (Build.VERSION.SDK_INT >= 14) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }


    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the activity.
     * Messages with what other than 1 are ignored.
     */
    private final Handler msgReceivHandle = new Handler() {

        // 把收到的消息生成视图并加入弹幕滚动区
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                View serm_message = null;
                // arg1 picks the view to build. With 1 nothing is built. With 2 the method returns
                // at once. 3 expects a String and labels it with the post writer's name and
                // avatar. 4 expects a PostComment and uses its own writer and content.
                if (msg.arg1 == 1) {
                } else if (msg.arg1 == 2) {
                    String txt = (String) msg.obj;

                    return;
                } else if (msg.arg1 == 3) {
                    //全部消息
                    serm_message = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    String txt = (String) msg.obj;
                    ImageView imageView = (ImageView) serm_message.findViewById(R.id.danmu_iv);
                    imageLoader.bind(null, imageView, mCurPost.getWriterAvatarPicUrl(), R.drawable.p_user_default_portrait,
                            -1, -1, -1, null, false, true);
                    TextView username = ((TextView) serm_message.findViewById(R.id.live_user_name));
                    username.setText(mCurPost.getWriterName());
                    TextView msgtxt = ((TextView) serm_message.findViewById(R.id.live_user_msg_txt));
                    msgtxt.setText(txt);
                    View container = serm_message.findViewById(R.id.live_message_container);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "点击头像", Toast.LENGTH_SHORT).show();
                        }
                    });


                } else if (msg.arg1 == 4) {
                    serm_message = getLayoutInflater().inflate(R.layout.live_im_rceive_msg_view, null);
                    final PostComment pcomments = (PostComment) msg.obj;
                    ImageView imageView = (ImageView) serm_message.findViewById(R.id.danmu_iv);

                    imageLoader.bind(null, imageView, pcomments.getWriterAvatarPicUrl(), R.drawable.p_user_default_portrait,
                            -1, -1, -1, null, false, true);
                    TextView username = ((TextView) serm_message.findViewById(R.id.live_user_name));
                    username.setText(pcomments.getWriterName());
                    TextView msgtxt = ((TextView) serm_message.findViewById(R.id.live_user_msg_txt));
                    msgtxt.setText(pcomments.getContent());

                    View container = serm_message.findViewById(R.id.live_message_container);
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping a comment built from a PostComment opens that writer's
                            // posts. The final local pcomments keeps the comment available to the
                            // click listener.
                            ActivityUtil.startUserPostsActivity(mContext, pcomments.getWriterName(), pcomments.getWriterId());
                        }
                    });

                }
                // Only a built view reaches the queue, so the cases that build nothing add no
                // empty entries.
                if (serm_message != null) {
                    msgweQueeView.addNewView(serm_message);
                }


            }


        }

    };

    /**
     * Passes an incoming comment to sendDanmu, which queues it for display and refreshes the
     * comment panel.
     */
    protected void getNewdanmu(PostComment pcomments) {
        sendDanmu(pcomments);
    }


}
