/*
 * Shows one video player over a post list and moves it between four display modes: none, embedded
 * over the tapped item's thumbnail, normal (full width on top with the comment panel below, or
 * full screen in landscape), and a small corner window. beginVideoPlayer builds a player bar for
 * the post, puts it in the player container and then switches to normal or embed mode. Each switch
 * computes a target rectangle relative to the content view, applies it to the container's layout
 * params at once, and then animates scale and translation from the old bounds. Scrolling, touch
 * gestures, lifecycle calls and configuration changes all read and change the shared mode, current
 * post, player and list position fields. Removing a player reports the watched seconds before
 * stopping playback.
 */
package com.welvirix.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.Fragment.FragmentPostCommentBase;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.bar.VideoPlayerBaseBar;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.thumbnail;
import com.foreamlib.util.NetworkUtil;

import io.vov.vitamio.MediaPlayer;

/**
 * Every placement goes through FrameLayout.LayoutParams margins on the player container, so that
 * container's parent must be a FrameLayout or the casts below throw.
 */
public class FlyVideoPostUi {
    private static final String TAG = "FlyPostUi";

    /**
     * 播放器总共有三种显示模式
     */
    private int mUiMode = UI_MODE_NULL;
    /**
     * 当前播放的Post
     */
    private Post mCurPost = null;
    // 记录暂停时的Post，用于onResume时恢复播放
    private Post resumePost = null;

    /**
     * Used for display size, resources, toasts and orientation requests; when the constructor gets
     * a null context it returns before any field is set.
     */
    private Activity mContext;
    /**
     * The player, list and comment containers are laid out as siblings; the player's rectangles
     * are computed relative to mContentView, the reference container.
     */
    private ViewGroup fl_player_container;
    private ViewGroup rl_list_container;
    private ViewGroup fl_comment_container;
    // 参照容器
    private View mContentView;

    /**
     * Supplies the last tapped thumbnail view and the visible list range; switchPostBar can
     * replace it, and later lookups then use the new bar.
     */
    private PostBaseListBar mListPostBar;

    /**
     * Read once in the constructor and not refreshed on rotation; in portrait screenWidth is the
     * width used for normal mode and for the corner drag maths.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * The constructor calls into this fragment straight away, so it must be non-null; its comment
     * callbacks are forwarded to the current player.
     */
    FragmentPostComment mFragPostComment;
    //当前页面是否in foreground（播放器的状态由foreground状态决定）
    private boolean isRunning = false;
    /**
     * Replaced by a new bar on every beginVideoPlayer and null after removal; it is cast to
     * VideoPlayerBaseBar for position queries, so every bar created here must extend that type.
     */
    private FlyPlayerAdapter mCurPlayer;
    // 当前的list位置
    private int mCurPos = -1;
    // 开始播放时记录的上次播放位置
    private long prePos;

    /**
     * True from beginVideoPlayer until _removeVideoPlayer; updateVideoViewPos does nothing while
     * it is false.
     */
    public boolean isRunning() {
        return isRunning;
    }

    public int getUiMode() {
        return mUiMode;
    }

    /**
     * Only swaps the reference; the player stays where it is until the next position update uses
     * the new bar.
     */
    public void switchPostBar(PostBaseListBar mListPostBar) {
        this.mListPostBar = mListPostBar;
    }

    // 自定义点击返回键监听
    private View.OnClickListener mClickBackLs = null;

    /**
     * Hides the comment panel first so it only appears once a normal-mode switch makes it visible.
     */
    public FlyVideoPostUi(Activity context, PostBaseListBar list_post, ViewGroup fl_player_container, ViewGroup fl_comment_container, ViewGroup rl_list_container, View contentView, FragmentPostComment fragPostComment) {
        // With a null context every field stays unset, so no other method may be called on this
        // instance.
        if (context == null)
            return;
        mListPostBar = list_post;
        this.fl_player_container = fl_player_container;
        this.fl_comment_container = fl_comment_container;
        mContext = context;
        fl_comment_container.setVisibility(View.GONE);
        // 获得当前屏幕的尺寸
        Display display = mContext.getWindow().getWindowManager().getDefaultDisplay();
        // Width and height are taken here in whatever orientation the activity has at construction
        // time.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        this.rl_list_container = rl_list_container;
        mContentView = contentView;
        this.mFragPostComment = fragPostComment;
        // Lets the comment fragment's download-replay action reach onDownLoadReplayListener below.
        mFragPostComment.setOnDownLoadReplayListener(onDownLoadReplayListener);

        // Each callback forwards to the current player only when one exists; comment events
        // arriving with no player are dropped.
        mFragPostComment.setLisenter(new FragmentPostComment.onAddCommentListener() {

            @Override
            public void onAddFollow(Post post) {
            }

            @Override
            public void onAddComment(String str) {
                if (mCurPlayer != null) {
                    mCurPlayer.addDanmuComment(str);
                }
            }

            @Override
            public void onDanmuSwicher(boolean isOpen) {
                if (mCurPlayer != null) {
                    mCurPlayer.danmuSwitcher(isOpen);
                }
            }

            @Override
            public void onAddCommentSuccess(long offsetmMillio) {
                if (mCurPlayer != null) {
                    mCurPlayer.onCommentSuccess(offsetmMillio);
                }
            }
        });
    }


    /**
     * Orientation is derived from the display's current aspect, not from newConfig or the
     * requested orientation; a square display counts as portrait because the test is strict.
     */
    private int getCurOrientation() {

        Display display = mContext.getWindow().getWindowManager().getDefaultDisplay();

        if (display.getHeight() < display.getWidth())
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        else
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 播放一个新的Post
     *
     * @param pos 播放项在list中的位置
     * @param p   当前播放的Post
     * @param um  当前UiMode
     */
    public void beginVideoPlayer(Post p, int pos, int um) {
        // Reset so a new post's comment panel starts below the player rather than at the top.
        bToggle = false;

        // Marks the player as active so scroll updates start repositioning it.
        isRunning = true;

        mCurPost = p;
        mCurPos = pos;
        // The container may have been hidden or left black by onPause, and a normal-mode animation
        // leaves alpha at 0.99, so both are restored here.
        fl_player_container.setVisibility(View.VISIBLE);
        fl_player_container.setAlpha(1f);
        // resume需要先释放原播放器
        if (mCurPlayer != null)
            mCurPlayer.stopPlayback();

        // Attached object type 100 gets a ChannelPlayerBar; every other type gets a
        // VideoPlayerBar.
        if (p.getAttachedObjectType() == 100) {
            mCurPlayer = new ChannelPlayerBar(mContext);
        } else {
            mCurPlayer = new VideoPlayerBar(mContext);
        }
        // Clearing first keeps exactly one player view in the container.
        fl_player_container.removeAllViews();
        fl_player_container.addView(mCurPlayer.getView());

        // On a mobile connection in normal mode the player only gets standbyVideo; embed mode, or
        // any other network, calls playVideo straight away.
        if (NetworkUtil.checkMobileNetworkConnection(mContext) && um == UI_MODE_NORMAL)
            mCurPlayer.standbyVideo(p);
        else
            mCurPlayer.playVideo(p);

        // A tap on the container promotes the player to normal mode with an animation from its
        // current bounds.
        fl_player_container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToNormalMode();
            }
        });

        // The pull listener can only be attached to a PullToFlyFrameLayout; it hands touches to
        // the corner handler while in corner mode.
        if (fl_player_container instanceof PullToFlyFrameLayout) {
            ((PullToFlyFrameLayout) fl_player_container).setOnPullToFlyListener(mOnTouchPlayerListener);
        }

        // Only type 2 posts get the completion handler, which removes the player when it finishes
        // in embed or corner mode.
        if (p.getAttachedObjectType() == 2)
            mCurPlayer.setOnCompletionListener(onCompletionListener);

        mCurPlayer.setOnPreparedListener(onPreparedListener);
        // Passes the mode as it was before this call; the switch methods below call setUiMode
        // again with the new mode.
        mCurPlayer.setUiMode(mUiMode);
        mFragPostComment.setCurPost(mCurPost);
        if (mClickBackLs != null)
            mCurPlayer.setOnClickBackListener(mClickBackLs);

        // Normal mode coming from no player first moves the container onto the tapped thumbnail
        // and animates from that rectangle, so the video appears to grow out of the list item;
        // from any other mode it animates from the container's current bounds.
        if (um == UI_MODE_NORMAL) {
            View showShotView = mListPostBar.getLastClickShotView();
            if (mUiMode == UI_MODE_NULL) {
                switchToNormalMode(true, setEmbedModeVideoPlayerPosition());
            } else {
                switchToNormalMode();
            }
        } else {
            // Any mode other than normal shows the player embedded without animation;
            // switchToEmbedmode falls back to corner mode when the thumbnail is not fully visible.
            switchToEmbedmode(false, null);
        }
    }

    public void setOnClickBackListener(View.OnClickListener mClickBackLs) {
        this.mClickBackLs = mClickBackLs;
    }

    /**
     * 如果已经开启了大屏幕模式并且通过单击手机上的返回键
     */
    public boolean onKeyBack() {
        // In landscape, Back only asks for portrait and is consumed; the player keeps running.
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        } else if (mUiMode == UI_MODE_NORMAL) {
            // In portrait normal mode, Back fades the comments out, shows the list, stops the
            // player and resets the mode to none; in embed or corner mode it returns false so the
            // caller handles Back.
            backFromNormalMode();
            removeVideoPlayer();
            fl_player_container.setVisibility(View.GONE);
            fl_comment_container.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * 获得当前正在显示的viewItem
     */
    private View getBindingShotView() {
        // May return null when nothing has been tapped; callers check for null before binding.
        return mListPostBar.getLastClickShotView();
    }

    /**
     * 通过onScroll来更新video的view的位置(也处理listPostBar滚动后隐藏播放器到角落)
     */
    public void updateVideoViewPos() {
        // Landscape is ignored because the player fills the screen there; in portrait the player
        // must be running and its list item inside the first-to-last visible range.
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        } else {
            if (!isRunning())
                return;
            // Partly shown items still count as visible here, so the corner switch below happens
            // while the item is clipped at a list edge; once it leaves the range entirely the
            // player is left where it was.
            if ((mCurPos < mListPostBar.getFirstVisiblePosition()) || (mCurPos > mListPostBar.getLastVisiblePosition()))
                return;

            // 获得视频项最近一次点击的截图view(FirstVisiblePosition)
            View showShotView = getBindingShotView();
            if (showShotView != null) {
                // True only when the thumbnail lies strictly inside the list container vertically.
                boolean inWnd = isBindingViewInParent(showShotView, rl_list_container);

                // 如果共享控制器处于嵌入模式
                if (mUiMode == UI_MODE_EMBED) {
                    // Only embed mode reacts: a fully visible thumbnail keeps the player over it,
                    // and a clipped one removes the player if the user paused it by hand or
                    // shrinks it to the corner otherwise.
                    if (inWnd) {
                        bindVideoView(showShotView);
                    } else {
                        // 如果控制器处于等待人工干预状态
                        if (mCurPlayer.isManaulPause())
                            removeVideoPlayer();
                        else {
                            switchToCornerMode();
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates from the container's current laid-out bounds.
     */
    public void switchToNormalMode() {
        switchToNormalMode(true, null);
    }

    /**
     * 设置正常模式下播放器的位置，横屏时为全屏
     */
    private Rect setNormalModePlayerPosition() {
        // Landscape uses MATCH_PARENT for both sizes; portrait uses the screen width and a height
        // from PostAdapter.getSuitableShotHeight for the current post, always placed at the
        // top-left.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();
        int width;
        int height;
        // 如果设备的方向是横屏方式
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            width = screenWidth;
            height = PostAdapter.getSuitableShotHeight(mCurPost, width);
        }

        // 设置大小
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.width = width;
        lp.height = height;
        fl_player_container.setLayoutParams(lp);

        Rect toRec = new Rect();
        toRec.left = 0;
        toRec.top = 0;
        toRec.right = width;
        toRec.bottom = height;
        // The comment panel's top margin follows the player's height so it sits just below it; for
        // example a 1080 wide screen with a 608 high player gives a 608 top margin.
        lp = (FrameLayout.LayoutParams) fl_comment_container.getLayoutParams();
        // 设置toggle模式下的commentTopMargin
        int topMargin;
        android.util.Log.d(TAG, "bToggle:" + bToggle);
        // Toggled up puts the comments at the top over the player; a MATCH_PARENT height falls
        // back to the stored screen width.
        if (bToggle)
            topMargin = 0;
        else if (height == android.view.ViewGroup.LayoutParams.MATCH_PARENT)
            topMargin = screenWidth;
        else
            topMargin = height;
        lp.topMargin = topMargin;
        android.util.Log.d(TAG, "topMargin:" + lp.topMargin);

        fl_comment_container.setLayoutParams(lp);
        return toRec;
    }

    /**
     * The mode is set to normal before layout so the animation end handler hands the new mode to
     * the player.
     */
    private void switchToNormalMode(boolean animation, Rect fromRec) {
        Rect fromRect = new Rect();

        final int prevMode = mUiMode;
        mUiMode = FlyVideoPostUi.UI_MODE_NORMAL;
        // The start rectangle must be captured before setNormalModePlayerPosition replaces the
        // layout params; getLocalViewInParent reads the last laid-out bounds.
        if (fromRec != null)
            fromRect = fromRec;
        else
            getLocalViewInParent(fl_player_container, fromRect);

        // The container now sits at the target; the animation below only draws it travelling
        // there.
        Rect toRect = setNormalModePlayerPosition();

        fl_comment_container.setVisibility(View.VISIBLE);

        // During the move the player is told it is animating and alpha is held just below 1; both
        // are restored when the animation ends.
        if (animation) {

            fl_player_container.setAlpha(0.99f);
            mCurPlayer.setOnAnimation(true);

            int animDuration;
            // Growing from the embedded thumbnail takes 200 ms; from no player or from the corner
            // it takes 500 ms.
            if (prevMode == UI_MODE_EMBED)
                animDuration = 200;
            else
                animDuration = 500;

            // 先给comment做一个present出来的动画(渐变透明)
            CommonAnimation.fadeOutInView(fl_comment_container, true, animDuration);
            // The comment panel fades in alongside the move, which uses the same duration.
            viewMove(fl_player_container, fromRect, toRect, animDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (mCurPlayer != null)
                        mCurPlayer.setOnAnimation(false);
                    fl_player_container.setAlpha(1f);

                    if (mCurPlayer != null)
                        mCurPlayer.setUiMode(mUiMode);
                    // The list is hidden only after the move ends, so it stays visible behind the
                    // player while it grows.
                    rl_list_container.setVisibility(View.GONE);
                }
            });
        } else {
            // Without animation the list container is left visible and the player just gets the
            // new mode.
            fl_player_container.setAlpha(1f);
            if (mCurPlayer != null) {
                mCurPlayer.setUiMode(mUiMode);
            }
        }
    }

    /**
     * The corner window is two fifths of the content view's width, with height from the post's
     * shot ratio, inset 10 px from the right and bottom; sw holds the content height and ow its
     * width.
     */
    public Rect setCornerModeVideoPlayerPosition() {
        int sw = mContentView.getHeight();
        int ow = mContentView.getWidth();
        int w = ow * 2 / 5;
        int h = PostAdapter.getSuitableShotHeight(mCurPost, w);
        // Example: a 1080x1920 content view and a 243 high window give w 432, l 1080-432-10=638
        // and t 1920-243-10=1667.
        int l = ow - w - 10;
        int t = sw - h - 10;

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();
        lp.setMargins(l, t, 0, 0);
        lp.width = w;
        lp.height = h;
        fl_player_container.setLayoutParams(lp);

        Rect newRec = new Rect();
        newRec.left = l;
        newRec.top = t;
        newRec.right = l + w;
        newRec.bottom = t + h;
        return newRec;
    }

    /**
     * Copies bounds in parent coordinates from the last layout pass, so layout params set but not
     * yet laid out are not reflected.
     */
    public void getLocalViewInParent(View view, Rect rec) {
        rec.left = view.getLeft();
        rec.right = view.getRight();
        rec.top = view.getTop();
        rec.bottom = view.getBottom();
    }

    /**
     * Calling again while already in corner mode does nothing; otherwise it moves from the current
     * bounds over 500 ms and marks the player as animating until the move ends.
     */
    public void switchToCornerMode() {
        if (mUiMode == UI_MODE_CORNER) {
            return;
        }

        mUiMode = UI_MODE_CORNER;
        Rect fromRec = new Rect();
        getLocalViewInParent(fl_player_container, fromRec);
        Rect toRec = setCornerModeVideoPlayerPosition();

        if (mCurPlayer != null) {
            mCurPlayer.setUiMode(mUiMode);
        }
        // The player gets the corner mode before the animation starts, while its on-animation flag
        // is set in onAnimationStart.
        viewMove(fl_player_container, fromRec, toRec, 500, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
                android.util.Log.d(TAG, "onAnimationStart");
                mCurPlayer.setOnAnimation(true);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                if (mCurPlayer != null)
                    mCurPlayer.setOnAnimation(false);
                android.util.Log.d(TAG, "onAnimationEnd");
            }
        });
    }

    /**
     * 将播放视频窗口的位置移到绑定view的位置
     */
    public void bindVideoView(View bindView) {
        // Binding is skipped for a null view, in landscape, and in normal mode, where the player
        // is not tied to a list item.
        if (bindView == null) {
            return;
        }

        // 如果系统处于横屏方式，不能做视频位置的移动
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            return;
        }

        if (mUiMode == UI_MODE_NORMAL) {
            return;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();
        int[] bindViewPos = new int[2];
        int[] contentViewPos = new int[2];

        // A clipped thumbnail leaves the old layout params unchanged apart from a toast in
        // developing mode; the params are still set again at the end.
        if (!isBindingViewInParent(bindView, rl_list_container)) {
            // 如果图像没有完全显示到container内，就让视频禁止绑定
            if (ActivityUtil.isDevelopingMode()) {
                Toast.makeText(mContext, "The Video View in not full in screen.Dont bind View", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Margins are screen positions relative to the content view; a thumbnail at screen y
            // 600 with the content view at 75 gives a top margin of 525.
            mContentView.getLocationOnScreen(contentViewPos);
            bindView.getLocationOnScreen(bindViewPos);
            lp.leftMargin = bindViewPos[0] - contentViewPos[0];
            lp.topMargin = bindViewPos[1] - contentViewPos[1];
            lp.width = bindView.getWidth();
            lp.height = bindView.getHeight();

        }
        // No animation here; this runs on every scroll update and just follows the item.
        fl_player_container.setLayoutParams(lp);
    }

    /**
     * Lays the view out at toRec first, then scales and translates it from fromRec back to
     * identity, so it is drawn travelling while its real layout is already final; fillAfter false
     * leaves no transform once the animation ends.
     */
    private void viewMove(View moveView, Rect fromRec, Rect toRec, int duration, Animation.AnimationListener al) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) moveView.getLayoutParams();
        // 一开始都让flyplayerBar移动到这个方格位置
        lp.setMargins(toRec.left, toRec.top, 0, 0);
        lp.width = toRec.width();
        lp.height = toRec.height();
        moveView.setLayoutParams(lp);
        // 统一做游离处理
        AnimationSet animationSet = new AnimationSet(true);
        // Scale starts at the size ratio around the view's own centre, so a 540 wide source into a
        // 1080 wide target starts at 0.5.
        float scale_start_x = (float) fromRec.width() / toRec.width();
        float scale_start_y = (float) fromRec.height() / toRec.height();
        // Translation starts at the offset between the two centres; moving (0,500,1080,1108) to
        // (0,0,1080,608) gives centres 804 and 304, so it starts 500 px lower and ends at 0.
        int trans_start_x = ((fromRec.left + fromRec.right) / 2) - ((toRec.left + toRec.right) / 2);
        int trans_start_y = ((fromRec.top + fromRec.bottom) / 2) - ((toRec.top + toRec.bottom) / 2);

        ScaleAnimation scaleAnimation = new ScaleAnimation(scale_start_x, 1f, scale_start_y, 1f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(duration);
        animationSet.addAnimation(scaleAnimation);

        TranslateAnimation translateAnimation = new TranslateAnimation(android.view.animation.Animation.ABSOLUTE, trans_start_x,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.ABSOLUTE, trans_start_y, android.view.animation.Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation.setDuration(duration);
        animationSet.addAnimation(translateAnimation);

        // The listener is attached after startAnimation; the animation only begins on the next
        // frame, so its start callback still fires.
        animationSet.setFillAfter(false);
        moveView.startAnimation(animationSet);
        if (al != null)
            animationSet.setAnimationListener(al);
    }


    /**
     * Forces portrait, then restarts playback only if the player was in normal mode when paused;
     * other modes were torn down in onPause and stay removed.
     */
    public void onResume() {
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Both beginVideoPlayer arguments come from state saved across the pause, and the
        // background set black in onPause is replaced with the transparent colour.
        if (mUiMode == UI_MODE_NORMAL) {
            beginVideoPlayer(resumePost, mCurPos, mUiMode);
            // 统一采用布局文件的背景
            fl_player_container.setBackgroundResource(R.color.trans0);
        }
    }

    /**
     * Saves the post before _removeVideoPlayer clears mCurPost; mUiMode is left unchanged so
     * onResume can tell a normal-mode session apart.
     */
    public void onPause() {
        resumePost = mCurPost;
        _removeVideoPlayer();
        fl_player_container.setVisibility(View.GONE);
        // If currentPost was in normal mode, keep the player show
        if (mUiMode == UI_MODE_NORMAL) {
            // In normal mode the emptied container stays visible as a black block where the player
            // was.
            fl_player_container.setVisibility(View.VISIBLE);
            fl_player_container.setBackgroundColor(mContext.getResources().getColor(R.color.black));
        }
    }


    /**
     * Landscape makes the player fill its parent with no margins and hides the comments; portrait
     * re-applies the layout for the current mode. The player is told of the change either way.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // 如果系统被切换到横屏状态，播放窗口全屏并隐藏评论区
        if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            lp.leftMargin = 0;
            lp.topMargin = 0;
            fl_player_container.setLayoutParams(lp);
            fl_comment_container.setVisibility(View.GONE);
        } else {
            // When the mode is none nothing is repositioned.
            if (mUiMode == FlyVideoPostUi.UI_MODE_NORMAL) {
                fl_comment_container.setVisibility(View.VISIBLE);
                setNormalModePlayerPosition();
            } else if (mUiMode == FlyVideoPostUi.UI_MODE_EMBED) {
                setEmbedModeVideoPlayerPosition();
            } else if (mUiMode == FlyVideoPostUi.UI_MODE_CORNER) {
                setCornerModeVideoPlayerPosition();
            }
        }
        // Skipped when no player exists.
        if (mCurPlayer != null)
            mCurPlayer.onConfigureChange();
    }

    /**
     * Unlike _removeVideoPlayer this also resets the mode to none and hides the container, so
     * nothing will be resumed.
     */
    public void removeVideoPlayer() {
        _removeVideoPlayer();
        mUiMode = UI_MODE_NULL;
        fl_player_container.setVisibility(View.GONE);
    }

    // toggle状态下comment的topMargin设为0
    private boolean bToggle = false;

    /**
     * Records the toggle and re-lays out only in normal mode; beginVideoPlayer resets it to false
     * for each new post.
     */
    public void onToggle(boolean isUp) {
        bToggle = isUp;
        if (mUiMode == UI_MODE_NORMAL) {
            setNormalModePlayerPosition();
        }
    }

    /**
     * Reports watched time, stops playback and clears the post, player and running flag; the
     * fields are cleared even when no player exists.
     */
    private void _removeVideoPlayer() {
        if (mCurPlayer != null) {
            // Seconds watched since the prepare-time baseline, with integer division; a position
            // of 125000 ms and a prePos of 120000 ms give 5. prePos keeps whatever the last
            // onPrepared stored.
            long posi = (((VideoPlayerBaseBar) mCurPlayer).getCurrentPosition() - prePos) / 1000;
            long duration = posi;
            // Only views of 2 seconds or more are logged; the reply status is ignored. This
            // dereferences mCurPost and the login info.
            if (duration > 1) {
                WelvirixApp.getInstance().getNetdiskController().addPostVideoViewDurationLog(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(),
                        mCurPost.getId(), duration, new NetDiskController.OnCommonResListener() {

                            @Override
                            public void onCommonRes(int statusCode) {
                            }
                        });
            }

            // Stopping comes after the position read, which needs the live player.
            mCurPlayer.stopPlayback();
            fl_player_container.removeAllViews();
        }
        // Cleared after the log call, which still uses mCurPost.
        mCurPost = null;
        mCurPlayer = null;
        isRunning = false;
    }

    /**
     * Animated embed switch with no caller callback.
     */
    public void switchToEmbedmode() {
        switchToEmbedmode(true, null);
    }

    /**
     * Checks only the vertical axis, in screen coordinates, with strict bounds; with a parent
     * spanning 200 to 1700, a 600 high view at 300 passes and one starting exactly at 200 fails.
     */
    private boolean isBindingViewInParent(View v, View parent) {
        if (v == null)
            return false;
        int[] l1 = new int[2];
        int[] l2 = new int[2];
        // Both positions must be read in the same coordinate space, which is why screen locations
        // are used rather than parent-relative ones.
        parent.getLocationOnScreen(l1);
        v.getLocationOnScreen(l2);

        // 计算的时候不准“=”
        return (l2[1] > l1[1] && l2[1] + v.getHeight() < l1[1] + parent.getHeight()) ? true : false;
    }

    /**
     * 把播放器放到最近一次点击的截图view的位置，返回的区域相对于mContentView
     */
    private Rect setEmbedModeVideoPlayerPosition() {
        // The tapped thumbnail is dereferenced, so one must exist; the container is moved onto it
        // immediately and the same rectangle is returned for animating.
        View bindView = mListPostBar.getLastClickShotView();
        int[] bindViewPos = new int[2];
        int[] contentViewPos = new int[2];
        mContentView.getLocationOnScreen(contentViewPos);
        bindView.getLocationOnScreen(bindViewPos);
        // Offsets are relative to mContentView, matching the coordinate space of the container's
        // margins.
        int l = bindViewPos[0] - contentViewPos[0];
        int t = bindViewPos[1] - contentViewPos[1];

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl_player_container.getLayoutParams();
        lp.setMargins(l, t, 0, 0);
        lp.width = bindView.getWidth();
        lp.height = bindView.getHeight();
        fl_player_container.setLayoutParams(lp);

        Rect toRec = new Rect();
        toRec.left = l;
        toRec.top = t;
        toRec.right = l + bindView.getWidth();
        toRec.bottom = t + bindView.getHeight();
        return toRec;
    }

    /**
     * Sets embed mode, places the container on the thumbnail, and animates unless animation is
     * false; the caller's callback receives every animation event.
     */
    public void switchToEmbedmode(boolean animation, final Animation.AnimationListener callback) {
        final int modeBeforeChange = mUiMode;
        Rect fromRect = new Rect();

        // Set before the corner fallback so switchToCornerMode, which returns early only when
        // already in corner mode, still runs.
        mUiMode = UI_MODE_EMBED;

        View bindView = mListPostBar.getLastClickShotView();

        getLocalViewInParent(fl_player_container, fromRect);
        // The start rectangle is captured before this call changes the layout params.
        Rect toRect = setEmbedModeVideoPlayerPosition();
        // A clipped thumbnail sends the player to the corner instead, after a developer-only
        // toast.
        if (!isBindingViewInParent(bindView, rl_list_container)) {
            // 如果图像没有完全显示到container内，就让视频切换到角落模式
            if (ActivityUtil.isDevelopingMode()) {
                Toast.makeText(mContext, "The Video View in not full in screen.Dont bind View", Toast.LENGTH_SHORT).show();
            }
            switchToCornerMode();
            return;
        }

        mUiMode = UI_MODE_EMBED;
        if (mCurPlayer != null) {
            mCurPlayer.setUiMode(UI_MODE_EMBED);
        }

        if (animation) {
            mCurPlayer.setOnAnimation(true);

            // Shrinking back from normal mode takes 200 ms; from other modes 300 ms.
            int anim_duration = 300;
            if (modeBeforeChange == UI_MODE_NORMAL)
                anim_duration = 200;

            viewMove(fl_player_container, fromRect, toRect, anim_duration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation anim) {
                    if (callback != null)
                        callback.onAnimationStart(anim);
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                    if (callback != null)
                        callback.onAnimationRepeat(anim);
                }

                @Override
                public void onAnimationEnd(Animation anim) {
                    mCurPlayer.setOnAnimation(false);
                    if (callback != null)
                        callback.onAnimationEnd(anim);
                }
            });
        }
    }

    /**
     * Undoes the normal-mode visuals only: the comments fade out over 500 ms, the list reappears,
     * and the comment fragment saves its state. The mode and player are left alone; onKeyBack
     * removes the player straight after.
     */
    public void backFromNormalMode() {
        CommonAnimation.fadeOutInView(fl_comment_container, false, 500);
        rl_list_container.setVisibility(View.VISIBLE);
        if (mFragPostComment != null) {
            mFragPostComment.saveState();
        }

        // Refreshes the list so items redraw after being hidden behind the player.
        mListPostBar.notifyDataSetChanged();
    }

    /**
     * Told when a drag begins on the embed or corner handler and, in corner mode, when it ends.
     */
    private OnMovePlayerListener mOnMovePlayerListener;

    /**
     * Lets the host react to the start and end of a drag on the player.
     */
    public interface OnMovePlayerListener {
        public void onBeginMovePlayer();

        public void onEndMovePlayer();
    }

    public void setOnMovePlayerListener(OnMovePlayerListener mOnMovePlayerListener) {
        this.mOnMovePlayerListener = mOnMovePlayerListener;
    }

    // 播放器的显示模式
    private static final int UI_MODE_NULL = 3;
    /**
     * Used as switch case labels, so they must stay compile-time constants; none is 3 and the
     * three visible modes are 0 to 2.
     */
    private static final int UI_MODE_EMBED = 0;
    private static final int UI_MODE_NORMAL = 1;
    private static final int UI_MODE_CORNER = 2;

    /**
     * Runs when the player is ready: caches the real video size, refreshes the list, re-applies
     * the layout for the current mode and loads the resume baseline.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer arg0) {
            // The cache entry is keyed by the attached type as a string plus the reference id,
            // holding the decoded width and height.
            thumbnail tb = new thumbnail();
            tb.setType(mCurPost.getAttachedObjectType());
            tb.setHeight(arg0.getVideoHeight());
            tb.setWidth(arg0.getVideoWidth());
            WelvirixApp.getInstance().putThumbCache("" + tb.getType(), mCurPost.getAttachedObjectReferenceId(), tb);

            mListPostBar.notifyDataSetChanged();

            // Re-applies the layout so sizes computed from getSuitableShotHeight are worked out
            // again now that the cache holds the real dimensions.
            if (mUiMode == UI_MODE_NORMAL)
                setNormalModePlayerPosition();
            else if (mUiMode == UI_MODE_EMBED)
                setEmbedModeVideoPlayerPosition();
            else if (mUiMode == UI_MODE_CORNER)
                setCornerModeVideoPlayerPosition();

            // The baseline comes from a preference keyed by the player's original path plus
            // ".lastpos", default 0; _removeVideoPlayer subtracts it when reporting watched time.
            prePos = PreferenceUtil.getLong(((VideoPlayerBaseBar) mCurPlayer).getmPathOrg() + ".lastpos", 0);
            System.out.println("getCurrentPosition()+prePos___" + prePos);
        }
    };

    /**
     * Only registered for type 2 posts; ignored in landscape.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                return;

            // Finished videos disappear in embed and corner mode; in normal mode the player stays
            // on screen.
            if (mUiMode == UI_MODE_EMBED || mUiMode == UI_MODE_CORNER) {
                removeVideoPlayer();
                fl_player_container.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Attached to the player container; only corner mode passes touches on, to the corner handler,
     * and every other mode returns false.
     */
    private PullToFlyListener mOnTouchPlayerListener = new PullToFlyListener() {

        @Override
        public boolean onPullToFlylistener(int flyOut) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
            boolean retVal = false;
            // Normal and embed modes fall through to the default and intercept nothing.
            switch (mUiMode) {
                case UI_MODE_CORNER:
                    retVal = mOnTouchConnerPlayerListener.onInterceptTouchEvent(view, ev);
                    break;

                default:
                    break;
            }
            return retVal;
        }
    };

    /**
     * Embed drag handler: vertical motion moves the view and reports the negated delta, and a move
     * of 20 px or more on either axis makes ACTION_UP return true instead of passing on as a tap.
     */
    private PullToFlyListener mOnTouchEmbedPlayerListener = new PullToFlyListener() {
        // touch mode :none,move
        private static final int NONE = 0;
        private static final int MOVE = 1;

        private int mPreviousX;
        private int mPreviousY;

        private int mOrgLeft;
        private int mOrgRight;
        private int mOrgTop;
        private int mOrgWidth;
        private int mContentHeight;

        private int flyDirection = NONE;
        private float pivotX;

        @Override
        public boolean onPullToFlylistener(int flyOut) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
            boolean retValue = false;
            if (mUiMode != UI_MODE_EMBED)
                return retValue;

            android.util.Log.d(TAG, "Action:" + ev.getAction() + "(" + ev.getX() + "," + ev.getY() + ")");
            int iCurrentX = (int) ev.getX();
            int iCurrentY = (int) ev.getY();

            int iDistanceX = 0;
            int iDistanceY = 0;

            int iLeft = 0;
            int iTop = 0;

            int iRight = 0;
            int iBottom = 0;

            int moreLeftMargin = 0;
            switch (ev.getAction()) {
                // Records the start point and original geometry and notifies the move listener.
                case MotionEvent.ACTION_DOWN: {
                    flyDirection = NONE;
                    if (mOnMovePlayerListener != null)
                        mOnMovePlayerListener.onBeginMovePlayer();

                    mPreviousX = iCurrentX;
                    mPreviousY = iCurrentY;
                    mOrgLeft = view.getLeft();
                    mOrgTop = view.getTop();
                    mOrgWidth = view.getWidth();
                    mOrgRight = view.getRight();

                    mContentHeight = mContentView.getHeight();

                    moreLeftMargin = screenWidth - view.getWidth();
                    moreLeftMargin -= screenWidth - view.getRight();
                    break;
                }
                // Only consumes the release when the finger travelled far enough to count as a
                // move.
                case MotionEvent.ACTION_UP:
                    if (flyDirection == MOVE) {
                        retValue = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    iDistanceX = iCurrentX - mPreviousX;
                    iDistanceY = iCurrentY - mPreviousY;
                    iLeft = view.getLeft();
                    iTop = view.getTop();
                    iRight = view.getRight();
                    iBottom = view.getBottom();

                    android.util.Log.d(TAG, "iCurrentX:" + iCurrentX);
                    android.util.Log.d(TAG, "mPreviousX:" + mPreviousX);

                    // Vertical motion shifts the view by re-laying it out directly, without
                    // touching its layout params.
                    if (iDistanceY != 0) {
                        if (mDragPlayerInEmbedModeListener != null)
                            mDragPlayerInEmbedModeListener.onDragPlayerInEmbedMode(-iDistanceY);
                        // player窗体上下移动，控制窗口跟着一起移动
                        int top = iTop + iDistanceY;
                        view.layout(view.getLeft(), top, view.getLeft() + view.getWidth(), top + view.getHeight());
                    }

                    // Once set, MOVE stays until the next ACTION_DOWN.
                    if (Math.abs(iDistanceX) >= 20 || Math.abs(iDistanceY) >= 20) {
                        flyDirection = MOVE;
                    }
                    break;
                }
            }
            return retValue;
        }
    };
    /**
     * Corner gesture handler: a horizontal drag can fling the window away or back, an upward drag
     * grows it towards normal mode, and a tap performs a click.
     */
    private PullToFlyListener mOnTouchConnerPlayerListener = new PullToFlyListener() {
        // touch mode :none,move,zoom
        private static final int NONE = 0;
        private static final int FROM_RIGHT_TO_LEFT = 1;
        private static final int FROM_BUTTOM_TO_TOP = 2;
        private int mPreviousX;
        private int mPreviousY;

        private int mOrgLeft;
        private int mOrgRight;
        private int mOrgTop;
        private int mOrgWidth;
        private int mContentHeight;

        private int flyDirection = NONE;
        private float pivotX;

        @Override
        public boolean onPullToFlylistener(int flyOut) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
            boolean retValue = false;
            if (mUiMode != UI_MODE_CORNER)
                return retValue;

            android.util.Log.d(TAG, "Action:" + ev.getAction() + "(" + ev.getX() + "," + ev.getY() + ")");
            int iCurrentX = (int) ev.getX();
            int iCurrentY = (int) ev.getY();

            int iDistanceX = 0;
            int iDistanceY = 0;

            int iLeft = 0;
            int iTop = 0;

            int iRight = 0;
            int iBottom = 0;
            switch (ev.getAction()) {
                // The player is marked as animating for the whole gesture, and the scale pivot is
                // fixed at the press.
                case MotionEvent.ACTION_DOWN: {
                    mCurPlayer.setOnAnimation(true);
                    flyDirection = NONE;

                    if (mOnMovePlayerListener != null)
                        mOnMovePlayerListener.onBeginMovePlayer();

                    mPreviousX = iCurrentX;
                    mPreviousY = iCurrentY;
                    mOrgLeft = view.getLeft();
                    mOrgTop = view.getTop();
                    mOrgWidth = view.getWidth();
                    mOrgRight = view.getRight();
                    mContentHeight = mContentView.getHeight();

                    // Uses the stored screen width, so the pivot assumes the window's right edge
                    // is measured against the full screen width.
                    int width = view.getWidth();
                    int rightmargin = screenWidth - view.getRight();
                    pivotX = getPivotX(view, width, screenWidth, rightmargin);
                    break;
                }
                // Always consumes the release; the scale applied during the drag is turned into
                // real layout params so the view keeps its on-screen size once scaling is reset.
                case MotionEvent.ACTION_UP:
                    mCurPlayer.setOnAnimation(false);
                    android.util.Log.d(TAG, "ACTION_UP");
                    // 保存最后的位置
                    Rect fromRec = new Rect();
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    float scx = view.getPivotX();
                    // Scaling about pivotX moves the left edge by pivotX*(scale-1); for example
                    // pivotX 300 and scale 1.5 move it 150 px left, so the margin is shifted by
                    // the same amount.
                    lp.leftMargin = (int) (view.getLeft() - (pivotX * view.getScaleX() - pivotX));
                    lp.topMargin = view.getTop();
                    lp.width = (int) (view.getWidth() * view.getScaleX());
                    lp.height = (int) (view.getHeight() * view.getScaleY());
                    fromRec.left = lp.leftMargin;
                    fromRec.top = lp.topMargin;
                    fromRec.right = lp.leftMargin + lp.width;
                    fromRec.bottom = lp.topMargin + lp.height;
                    view.setLayoutParams(lp);

                    // Scale is reset after the params are set so the view does not show both the
                    // scale and the larger size.
                    view.setScaleY(1f);
                    view.setScaleX(1f);

                    if (mOnMovePlayerListener != null)
                        mOnMovePlayerListener.onEndMovePlayer();

                    // A horizontal drag that ends more than 100 px from the right-aligned position
                    // flies the window out and removes the player; otherwise it snaps back.
                    if (flyDirection == FROM_RIGHT_TO_LEFT) {
                        if (Math.abs(view.getLeft() - (screenWidth - view.getWidth())) > 100)
                            flyOutVideoView(view);
                        else
                            flyInVideoView(view);
                        return true;
                    } else if (flyDirection == FROM_BUTTOM_TO_TOP) {
                        switchToNormalMode(true, fromRec);
                        return true;
                    }
                    // No direction was chosen, so the press is a tap; the container's click
                    // handler then opens normal mode.
                    view.performClick();
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    iDistanceX = iCurrentX - mPreviousX;
                    iDistanceY = iCurrentY - mPreviousY;
                    iLeft = view.getLeft();
                    iTop = view.getTop();
                    iRight = view.getRight();
                    iBottom = view.getBottom();

                    android.util.Log.d(TAG, "iCurrentX:" + iCurrentX);
                    android.util.Log.d(TAG, "mPreviousX:" + mPreviousX);

                    // Direction is picked once, at 20 px; when both axes pass in the same event
                    // the vertical check runs second and wins.
                    if (flyDirection == NONE) {
                        if (Math.abs(iDistanceX) >= 20)
                            flyDirection = FROM_RIGHT_TO_LEFT;
                        if (Math.abs(iDistanceY) >= 20)
                            flyDirection = FROM_BUTTOM_TO_TOP;
                    } else if (flyDirection == FROM_RIGHT_TO_LEFT) {
                        // The window follows the finger horizontally.
                        if (iDistanceX != 0) {

                            // 左右移动，player跟着左右移动

                            int left = iLeft + iDistanceX;
                            view.layout(left, view.getTop(), left + view.getWidth(), view.getTop() + view.getHeight());

                            // Alpha is left divided by the right-aligned left position; with a
                            // 1080 screen and a 432 wide window, left 648 gives 1.0 and left 324
                            // gives 0.5.
                            view.setAlpha(view.getLeft() / ((float) screenWidth - view.getWidth()));
                        }
                    } else if (flyDirection == FROM_BUTTOM_TO_TOP) {
                        // The view follows the finger up while its width grows in proportion to
                        // the distance risen from its original top.
                        if (iDistanceY != 0) {
                            // 上下移动，player缩小尺寸

                            float realScale = (float) (mOrgTop - view.getTop()) / mOrgTop;
                            int top = iTop + iDistanceY;
                            view.layout(view.getLeft(), top, view.getLeft() + view.getWidth(), top + view.getHeight());
                            // Example: an original top of 1600 and a current top of 800 give a
                            // ratio of 0.5, so a 432 wide window aims at 432+(1080-432)*0.5=756
                            // px, a scale of 1.75.
                            float imgWantWidth = mOrgWidth + (screenWidth - mOrgWidth) * realScale;

                            float wantedScale = imgWantWidth / mOrgWidth;
                            android.util.Log.d(TAG, "realScale:" + wantedScale);
                            // Growth is anchored at the press-time pivot and the top edge, so the
                            // top stays under the finger.
                            view.setPivotX(pivotX);
                            view.setPivotY(0);
                            view.setScaleY(wantedScale);
                            view.setScaleX(wantedScale);
                        }
                    }
                    break;
                }
            }
            return retValue;
        }
    };

    /**
     * Asks the cloud controller to copy the current channel shift to the net disk, using the first
     * shift's stream id and the player's current shift times.
     */
    private FragmentPostCommentBase.OnDownLoadReplayListener onDownLoadReplayListener = new FragmentPostCommentBase.OnDownLoadReplayListener() {

        @Override
        public void onClick() {
            try {
                // The player is cast to ChannelPlayerBar; the empty catch means any exception
                // here, such as a non-channel player, shows nothing.
                WelvirixApp.getInstance().getCloudController().downloadShiftToNetdisk((mCurPost.getChannel().getShifts().get(0)).getStream_id(),
                        ((ChannelPlayerBar) mCurPlayer).getCurShift().getCreate_time(), ((ChannelPlayerBar) mCurPlayer).getCurShift().getBreak_time(), new CloudController.OnCommonResListener() {
                            @Override
                            public void onCommonRes(int statusCode) {
                                // Status 1 asks the user whether to check the net disk, and the
                                // yes button only shows a wait toast; any other status shows the
                                // error toast.
                                if (statusCode == 1) {
                                    AlertDialogHelper.showConfirmDialog(mContext, mContext.getString(R.string.title_hint),
                                            mContext.getString(R.string.download_repla_to_netdisk_to_check), mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(mContext, R.string.download_repla_to_netdisk_please_wait_a_minute_to_check, Toast.LENGTH_SHORT).show();
                                                }
                                            }, mContext.getString(R.string.no), new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });

                                } else {
                                    Toast.makeText(mContext, R.string.err, Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
            } catch (Exception e) {
            }
        }
    };

    /**
     * Chooses the pivot so that scaling the window to the full screen width puts its left edge
     * exactly at 0; a 432 wide window with a 10 px right margin on a 1080 screen gives
     * 432-4320/648, about 425.3.
     */
    private float getPivotX(View view, int width, int screenWidth, int rightmargin) {
        return width - (float) (rightmargin * width) / (screenWidth - width);
    }

    //fly the player out
    private void flyOutVideoView(View view) {
        // The final layout is just off the left edge, at -width; the translation starts at the
        // current position and the animation runs 100 ms while fading out.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int l = -view.getWidth();
        lp.setMargins(l, view.getTop(), 0, 0);
        view.setLayoutParams(lp);
        AnimationSet animations = new AnimationSet(true);

        // Starting offset is current left minus target left, so the view is first drawn where the
        // finger released it.
        TranslateAnimation translateAnimation = new TranslateAnimation(android.view.animation.Animation.ABSOLUTE, -(l - view.getLeft()), android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(100);
        translateAnimation.setDuration(100);
        animations.addAnimation(translateAnimation);
        animations.addAnimation(alphaAnimation);
        animations.setFillAfter(false);
        animations.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Removal only happens after the fly-out finishes, which resets the mode to none.
                removeVideoPlayer();
            }
        });
        view.startAnimation(animations);
    }

    /**
     * Snaps the window back to 10 px from the right edge at its current top, animating over 100 ms
     * from where it was released.
     */
    private void flyInVideoView(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // This matches the corner inset only while the content view is as wide as the stored
        // screen width.
        int l = screenWidth - view.getWidth() - 10;
        int t = view.getTop();
        lp.setMargins(l, t, 0, 0);
        view.setLayoutParams(lp);

        AnimationSet animations = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(android.view.animation.Animation.ABSOLUTE, -(l - view.getLeft()), android.view.animation.Animation.RELATIVE_TO_SELF, 0,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0, android.view.animation.Animation.RELATIVE_TO_SELF, 0);
        // Fades from whatever alpha the drag left back to fully opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(view.getAlpha(), 1);
        alphaAnimation.setDuration(100);
        translateAnimation.setDuration(100);
        animations.addAnimation(translateAnimation);
        animations.addAnimation(alphaAnimation);
        animations.setFillAfter(false);

        view.startAnimation(animations);
        // Set straight away so the view stays opaque after the animation, which has fillAfter
        // false.
        view.setAlpha(1);

    }

    /**
     * Receives the negated vertical step of an embed-mode drag, so dragging up by 30 px reports
     * +30.
     */
    OnDragPlayerInEmbedModeListener mDragPlayerInEmbedModeListener;

    /**
     * Lets the host respond to vertical drags of the embedded player.
     */
    public interface OnDragPlayerInEmbedModeListener {
        public void onDragPlayerInEmbedMode(int movingVertical);
    }

    /**
     * Replaces any earlier listener; null turns the reports off.
     */
    public void setOnDragPlayerInEmbedModeListener(OnDragPlayerInEmbedModeListener mDragPlayerInEmbedModeListener) {
        this.mDragPlayerInEmbedModeListener = mDragPlayerInEmbedModeListener;
    }
}
