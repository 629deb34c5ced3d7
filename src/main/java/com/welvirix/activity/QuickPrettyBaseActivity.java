/*
 * Runs a screen for cutting clips from one video. A Vitamio VideoView plays the source. Two
 * draggable handles on a timeline bar pick a start and an end time, and a seek point between them
 * picks the preview frame. Each saved range becomes a VideoGridViewItem in a horizontal
 * RecyclerView that GalleryAdapter backs. Times and pixels are converted both ways through
 * barStartTime..barEndTime and the pixel span mAreaLeft..mAreaRight, which initCutTime captures
 * during the first onPrepared. Touch listeners move views directly and post debounced
 * MSG_UPDATE_CUT_TIME messages, while a self-rescheduling MSG_UPDATE_TIMELAPSE moves the play
 * cursor and stops playback at the right handle. Subclasses must call setVideoUri after onCreate,
 * and must call initDialog before the video prepares because onPrepared dismisses mDialog.
 */
package com.welvirix.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.welvirix.adapter.GalleryAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MusicListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.PopUpDialog;
import com.welvirix.dialog.SelectMusicDialog;
import com.welvirix.dialog.VideoTransitionBottomDialog;
import com.welvirix.listener.LinearLayoutManagerWithSmoothScroller;
import com.welvirix.listener.SimpleItemTouchHelperCallback;
import com.welvirix.model.VideoGridViewItem;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.model.PeriodTime;
import com.yyxu.download.sqlite.TaskData;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Acts as the click listener for every button wired in initView, and as the HandleMessageListener
 * given to mHandler, so the MSG_ codes below arrive in handleMessage. Concrete subclasses provide
 * the abstract snapshot, thumbnail, speed, add and new-task hooks.
 */
public abstract class QuickPrettyBaseActivity extends BaseActivity implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener {
    /**
     * Number of frame thumbnails that loadVideoShots lays across the timeline; each is screenWidth
     * / MAX_SHOOT_COUNT pixels wide, and the cached set in mMapDrable is reused only when it holds
     * exactly this many.
     */
    final public static int MAX_SHOOT_COUNT = 4;
    private static final String TAG = "BasePrettyActivity";
    protected static final boolean isDebug = true;
    /**
     * Period, in milliseconds, of the MSG_UPDATE_TIMELAPSE loop that moves the play cursor and
     * checks whether playback has passed curRightTime.
     */
    private static final int TIMELAPSE_INTERNAL = 1000;
    private static final int MSG_UPDATE_TIMELAPSE = 2;
    /**
     * Debounced message whose arg1 says what moved: 0 is the left handle, 1 is the right handle,
     * and any other value is the seek point.
     */
    private static final int MSG_UPDATE_CUT_TIME = 7;
    private static final int MSG_CLOSE_DELELT_DIALOG = 8;
    private static final int MSG_NEW_DELELT_DIALOG = 9;
    private static final int MSG_SHOW_FAST_FORWARD_TIME = 10;
    private static final int MSG_SHOW_FAST_FORWARD_TIME1 = 11;
    private static final int MSG_SHOW_FAST_FORWARD_TIME2 = 12;
    private static final int MSG_SHOW_FAST_FORWARD_TIME3 = 13;
    private static final int MSG_CLOSE_DELELT_DIALOG_BIG = 14;
    private static final int MSG_NEW_DELELT_DIALOG_BIG = 15;
    private static final int MSG_SHOW_BIG = 16;
    private static final int MSG_SHOW_SMALL = 17;
    private static final int MSG_UPDATE_CUT_RIGHT_TIME = 18;
    private TextView tv_cut_righttime, tv_cut_lefttime, tv_loading, replay_tv_speed, tv_video_endtime, tv_video_starttime;
    private LinearLayout ll_speed, ll_cutleft, ll_cutright, ll_buffering, ll_progressbar;
    private ImageView iv_playtime_hl, iv_time_hl, iv_seek_point, iv_screenshot, iv_del, iv_speed, iv_video_edit_music, iv_enable_audio, iv_cut_save, iv_cut_save_handle;
    private RelativeLayout full_view, rl_title_container, rl_image_container, rl_dtvideo_bar, ll_ivgrid;
    private TextView tv_playtime, tv_speed;
    private ImageView iv_shadow_left, iv_shadow_right;
    private ViewGroup ll_shot_container, ll_bottom_bar, cl_cen;
    private ProgressBar pb_loading;
    private List<ViewGroup> list, list_del;
    private List<Integer> mDatas;
    /**
     * The same list instance is handed to GalleryAdapter in initView, so every change here must be
     * followed by notifyDataSetChanged, and its indexes match adapter positions such as
     * getCurClickPos.
     */
    private ArrayList<VideoGridViewItem> vgviList;// 用来绑定数据

    private ProgressDialog mDialog ;
    protected double curleftTime;           // the point from which to paly
    protected double curRightTime;          // the point to end play
    /**
     * Together with barEndTime, this is the time range in milliseconds that the whole handle area
     * stands for. The first onPrepared sets it to 0..duration, which overwrites any earlier call
     * to setBarStartTimeAndBarEndTime.
     */
    private double barStartTime;
    private double barEndTime;
    protected String john_file_key;
    private TitleBar mTitleBar;

    private ImageView replay_iv_center_play;
    private VideoView mVideoView;
    protected long mDuration = -1;

    private Map<Integer, TextView> mTextViewBinding;
    private EditText dt_video_title = null;
    private String mUri;
    /**
     * Cache of thumbnail drawables keyed by john_file_key; loadVideoShots shows a cached entry
     * only when its size equals MAX_SHOOT_COUNT.
     */
    private HashMap<String, ArrayList<Drawable>> mMapDrable = new HashMap<String, ArrayList<Drawable>>();
    /**
     * Makes onPrepared run its setup only once. Later prepares, such as the one after startVideo
     * reloads the path, keep the handles and range as they are.
     */
    private boolean bFirstTime = true;
    private View curClickPrettyView = null;
    private View newCurClickPrettyView = null;
    float fZoomBig, fZoomSmall;
    private float screenWidth;
    /**
     * list_del is cleared, and this key reset, only when the key has grown above 100 (see the
     * MSG_CLOSE_DELELT_DIALOG cases).
     */
    private int setDelKey = 0;
    private boolean isRight = false;
    private boolean isOpen = false;
    private boolean isSlide = false;
    /**
     * Pixel x of the left handle's left edge and of the right handle's right edge, as captured by
     * initIvTimeBg. Every time/pixel conversion maps barStartTime..barEndTime onto this span, so
     * both stay 0 until the first prepare.
     */
    private int mAreaLeft = 0, mAreaRight = 0;
    /**
     * Set when playback completes, reaches curRightTime, or the activity is destroyed. While true,
     * startVideo reloads the path and seeks to curleftTime instead of the seek point.
     */
    private boolean isPlayComplete = false;
    private SelectMusicDialog mSelectMusicDialog;
    private String mSelectMusicPath = "";
    private String mSelectMusicId = "";
    private boolean haveMusic = false;
    private boolean haveOrigAudio = true;
    /**
     * Posts the delayed MSG_ codes that handleMessage consumes; the timelapse loop and cut-time
     * updates both run on it.
     */
    private final MyHandler mHandler = new MyHandler(this);
    /**
     * Last time, in milliseconds, for which a left-handle snapshot was requested.
     * MSG_UPDATE_CUT_TIME skips getSnapshot when the left time has not changed since then.
     */
    private double preCutSec = -1;
    private VideoGridViewItem mVideoGridViewItem;
    protected VideoGridViewItem curVideoGridViewItem;
    private int lastPosition;
    /**
     * Copied from the clicked clip in onItemClick; it starts at 1.0 and is otherwise only logged
     * here.
     */
    private double mCurSpeed = 1.0;
    /**
     * Pixel widths computed in initData from density and vgviList.size(); at that point in
     * onCreate the list has just been created, so they come out as 0.
     */
    int GridViewSmallWidth;
    int GridViewLargeWidth;
    int mHorizontalSpacingLarge;
    private int videoSizeSmallWidth;
    private int videoSizeLargeWidth;
    private int videoSizeSmallHetght;
    private int videoSizeLargeHeight;
    String videoSizeParam;
    private float density;


    static class MyHandler extends HandlerInWeakRef {
        public MyHandler(HandleMessageListener handleMessageListener) {
            super(handleMessageListener);
        }
    }
    /**
     * Watches vertical scrolls: a downward drag while closed sets isSlide and queues MSG_SHOW_BIG,
     * and an upward drag while open clears it and queues MSG_SHOW_SMALL. Each handler case only
     * flips isSlide back after 800 ms.
     */
    GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        int downIndex = 0;

        @Override
        public boolean onDown(MotionEvent e) {
            downIndex = 0;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            float d = 0;
            // Measured from the gesture's first down event; screen y grows downward, so a positive
            // d means the finger moved down.
            d = e2.getY() - e1.getY();
            System.out.println("d=====" + d);
            if (isOpen) {
                if (d < 0) {
                    if (isSlide) {
                        isSlide = false;
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_SMALL, 800);
                    }
                }
            } else {
                if (d > 0) {
                    if (!isSlide) {
                        isSlide = true;
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_BIG, 800);
                    }
                }
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return false;
        }
    };

    private GestureDetector mGestureDetector;

    /**
     * Feeds touches to mGestureDetector but returns false, so the touched view still handles the
     * event itself.
     */
    private View.OnTouchListener drawerTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mGestureDetector.onTouchEvent(event);
            return false;
        }
    };

    /**
     * Shared by both cut handles. It drags the touched handle horizontally inside the bar, keeps
     * the handles from crossing, moves the seek point along with the left handle, and turns the
     * final position into curleftTime or curRightTime on release.
     */
    private View.OnTouchListener tvCutTouch = new View.OnTouchListener() {
        private int areaLeft, areaRight;
        private int mPreviousX;

        public boolean onTouch(View v, MotionEvent event) {
            // Marks which handle is active and shows only that one as selected, so the clamping
            // below knows which bounds apply.
            if (v.getId() == R.id.ll_cutright) {
                isRight = true;
                ll_cutleft.setSelected(false);
            } else {
                isRight = false;
                ll_cutright.setSelected(false);
            }
            v.setSelected(true);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pauseVideo();
                mPreviousX = (int) event.getX();
                areaLeft = rl_dtvideo_bar.getLeft();
                // The right bound subtracts the handle width because the clamp compares against
                // the handle's left edge. For example, a bar from 0 to 1080 with a 60-pixel handle
                // gives a limit of 1020.
                areaRight = rl_dtvideo_bar.getRight() - ll_cutright.getWidth();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int xOffset = (int) event.getX() - mPreviousX;

                int left = v.getLeft();
                int top = v.getTop();

                if (isRight) {
                    // Clamps instead of rejecting: with areaRight 1000, left 950 and a drag of
                    // +80, the result 1030 is cut back to an offset of 50, so the handle stops at
                    // 1000.
                    if (xOffset + left > areaRight) {
                        xOffset = areaRight - left;
                    }
                    // Crossing the left handle is rejected outright; the offset becomes 0, so that
                    // move event leaves the handle where it was.
                    if ((xOffset + left) < ll_cutleft.getLeft()) {
                        xOffset = 0;

                    }
                } else if (!isRight) {
                    // The left handle may not pass the right handle's left edge; again the whole
                    // move is dropped rather than clamped.
                    if (xOffset + left > ll_cutright.getLeft()) {
                        xOffset = 0;
                    }
                    if (xOffset + left < areaLeft) {
                        xOffset = areaLeft - left;
                    }
                }
                if (xOffset != 0) {
                    // layout() moves the view at once without a layout pass; updateCutSaveViewPos
                    // then resizes the highlight and shadows to match.
                    v.layout(xOffset + left, top, xOffset + v.getWidth() + left, v.getHeight() + top);
                    updateCutSaveViewPos();
                }

                int type = 0; // 0-left, 1-right, 2-seek point
                if (v.getId() == ll_cutleft.getId()) {
                    // Centres the seek point on the left handle's left edge, so playback restarts
                    // from the new start.
                    int x = getLeftPoint(ll_cutleft) - iv_seek_point.getWidth() / 2;
                    iv_seek_point.layout(x, iv_seek_point.getTop(), x + iv_seek_point.getWidth(), iv_seek_point.getBottom());
                } else {
                    type = 1;
                }

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v.getLayoutParams();
                // Writing the laid-out position back into leftMargin keeps the handle there when
                // the parent next lays out; without it the next pass would snap the handle back.
                rl.leftMargin = v.getLeft();
                v.setLayoutParams(rl);
                // keep the seek point's margin in sync with its new position
                rl = (RelativeLayout.LayoutParams) iv_seek_point.getLayoutParams();
                rl.leftMargin = iv_seek_point.getLeft();
                iv_seek_point.setLayoutParams(rl);
                // Debounced in sendUpdateCutTimeMsg, so a fast drag refreshes the labels and
                // snapshot at most about every 300 ms.
                sendUpdateCutTimeMsg(type);// Send a message to update time

            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // adjust z-order
                v.bringToFront();
                Log.d(TAG, "before seek");
                if (v == ll_cutleft) {
                    // Reads the released handle's left edge as a time and asks the subclass for
                    // that frame. startVideo then seeks to the seek point, which has just been
                    // moved to this handle.
                    curleftTime = CutViewPosToTime(ll_cutleft);
                    getSnapshot(iv_screenshot, (int) curleftTime);
                    startVideo();

                } else if (v == ll_cutright) {
                    startVideo();

                    // curRightTime is recomputed after startVideo here; the timelapse loop first
                    // compares against it one TIMELAPSE_INTERNAL later.
                    curRightTime = CutViewPosToTime(ll_cutright, false);
                }

                Log.d(TAG, "after seek");

            }
            return true;
        }
    };
    /**
     * Drags the seek point between the two handles while playback is paused, then asks for a
     * snapshot at the released position.
     */
    private View.OnTouchListener ivSeekPointTouch = new View.OnTouchListener() {
        private int areaLeft, areaRight;
        private int mPreviousX;

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                pauseVideo();
                mPreviousX = (int) event.getX();
                // Bounds keep the seek point's centre between the left handle's left edge and the
                // right handle's right edge, since both limits subtract half the seek point's
                // width.
                areaLeft = getLeftPoint(ll_cutleft) - iv_seek_point.getWidth() / 2;
                areaRight = getRightPoint(ll_cutright) - iv_seek_point.getWidth() / 2;

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int xOffset = (int) event.getX() - mPreviousX;
                int left = v.getLeft();
                int top = v.getTop();
                if (xOffset + left > areaRight) {
                    xOffset = areaRight - left;
                }
                if (xOffset + left < areaLeft) {
                    xOffset = areaLeft - left;
                }

                if (xOffset != 0) {
                    // Only layout() moves the point during the drag; its leftMargin is written on
                    // ACTION_UP, so a layout pass in mid-drag would put it back.
                    v.layout(xOffset + left, top, xOffset + v.getWidth() + left, v.getHeight() + top);
                    sendUpdateCutTimeMsg(2);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v.getLayoutParams();
                rl.leftMargin = v.getLeft();
                v.setLayoutParams(rl);
                // Converts the point's left edge to milliseconds through the bar range; see
                // CutViewPosToTime.
                long time = CutViewPosToTime(iv_seek_point);
                getSnapshot(iv_screenshot, (int) time);

            }
            return true;
        }
    };

    public ArrayList<VideoGridViewItem> getVgviList() {
        return vgviList;
    }

    public void setVgviList(ArrayList<VideoGridViewItem> vgviList) {
        this.vgviList = vgviList;
    }

    /**
     * Any range set here before the first onPrepared is overwritten there with 0..duration.
     */
    protected void setBarStartTimeAndBarEndTime(double barStartTime, double barEndTime) {
        this.barStartTime = barStartTime;
        this.barEndTime = barEndTime;
    }


    /**
     * Moves the handles, highlight, shadows and seek point to show a saved clip's start and end in
     * milliseconds, then restarts playback.
     */
    private void movToClip(int startTime, int endTime) {
        pauseVideo();
        curleftTime = startTime;
        curRightTime = endTime;

        // Example: a bar of 0..60000 ms over pixels 20..1060 puts a start of 30000 ms at 540.
        int left = timeToCutViewPos((int) curleftTime);
        int right = timeToCutViewPos((int) curRightTime);
        viewMoveH(ll_cutleft, left);
        // The right handle is placed by its left edge, so its right edge lands on the end pixel;
        // CutViewPosToTime(v, false) reads that right edge back.
        viewMoveH(ll_cutright, right - ll_cutright.getWidth());
        freshCutTimeLeft(true);
        freshCutTimeRight(true);
        int centerPoint = (int) (left + right) / 2;
        int cutSaveWidth = iv_cut_save_handle.getWidth();

        // Animates the highlight from its old place and width to span exactly left..right.
        viewMoveAndScaleH(iv_cut_save, left, right - left);

        // The two shadows cover everything outside the chosen range: 0..left on the left and
        // right..screenWidth on the right.
        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) iv_shadow_left.getLayoutParams();
        lpLeft.leftMargin = 0;
        lpLeft.width = left;
        iv_shadow_left.setLayoutParams(lpLeft);


        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) iv_shadow_right.getLayoutParams();
        rlParams.leftMargin = right;
        rlParams.width = (int) screenWidth - right;
        iv_shadow_right.setLayoutParams(rlParams);
        iv_cut_save.requestLayout();
        viewMoveH(iv_seek_point, left);
        sendUpdateCutTimeMsg(0);
        // The 600 ms delay lets the new margins be laid out, and the 500 ms slide finish, before
        // startVideo reads the seek point's position.
        iv_seek_point.postDelayed(new Runnable() {
            @Override
            public void run() {
                startVideo();
            }
        }, 600);


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(left, 0, (int) screenWidth - right, 0);
        iv_time_hl.setLayoutParams(params);
    }


    /**
     * Each row pairs a string resource id, stored as a double and cast back to int in showSpeed,
     * with the playback multiplier shown by that label.
     */
    double speed[][] = {{R.string.x1_4, 0.25}, {R.string.x1_2, 0.5}, {R.string.x1, 1}, {R.string.x2, 2}, {R.string.x4, 4}, {R.string.x8, 8}};

    /**
     * Called from the title bar action with id 2, after playback is paused, and given the whole
     * clip list.
     */
    public abstract void onNewBeginTask(ArrayList<VideoGridViewItem> vgviList);

    public abstract void onItemThumClick(Object obj);

    /**
     * Receives the multiplier chosen in showSpeed; a tag that parses to 0 is passed on as 1.
     */
    public abstract void onSpeedClick(double speed);

    /**
     * Called by onSaveCut with a newly appended clip's start time and its index, vgviList.size() -
     * 1.
     */
    abstract String getSnapshot(GalleryAdapter adapter, int what, ArrayList<VideoGridViewItem> vgviList, int pos);

    abstract void getVideoThumbnail(ImageView ivThumb, int pos);

    public abstract void onAddClick(int pos);

    protected void setMusicInfo(String filePath, String resf, String inst, String name) {
    }

    /**
     * Receives a time in milliseconds and is expected to show that frame in the given ImageView;
     * the callers pass the left-handle, seek-point or zero time.
     */
    abstract void getSnapshot(ImageView iv_shot, long msec);

    private void viewMoveToAntoherView(final View srcView, final View dstView) {
        // Both positions are taken in screen coordinates so that views in different parents can be
        // compared; the difference becomes the slide offset for viewMoveBy.
        int[] srcLocation = new int[2];
        int[] dstLocation = new int[2];
        srcView.getLocationOnScreen(srcLocation);
        dstView.getLocationOnScreen(dstLocation);

        viewMoveBy(srcView, dstLocation[0] - srcLocation[0], dstLocation[1] - srcLocation[1]);

    }

    private void showDel(int pos) {
        mTextViewBinding.get(pos);
    }

    //Pretty Onclick cut save button
    private void onSaveCut(int startTime, int endTime) {

        // When a clip is selected (getCurClickPos() != -1), the cut replaces that clip's text,
        // time and start second and the selection is cleared. Otherwise a new item is appended.
        // Either way the save handle plays a fly-and-fade animation toward the target cell.
        PeriodTime pt = new PeriodTime(startTime, endTime);
        pauseVideo();
        if (mGalleryAdapter.getCurClickPos() != -1) {    //modify  or add time to videogridview  get onclick pos.
            View view = mRecyclerView.getLayoutManager().findViewByPosition(mGalleryAdapter.getCurClickPos());

            // findViewByPosition returns null when the selected cell is not laid out, so the list
            // itself becomes the animation target.
            viewMoveToAntoherView(iv_cut_save_handle, view != null ? view : mRecyclerView);
            VideoGridViewItem vgvi = vgviList.get(mGalleryAdapter.getCurClickPos());
            vgvi.setText(getDrurationStr(startTime, endTime));
            vgvi.setTime(pt);
            vgvi.setSec(startTime);
            vgviList.set(mGalleryAdapter.getCurClickPos(), vgvi);
            // Clearing the selection makes the next save append instead of overwriting, and
            // setVisible then deactivates the speed and delete icons.
            mGalleryAdapter.setCurClickPos(-1);
            setVisible();
            mGalleryAdapter.notifyDataSetChanged();
        } else {
            // With no selection, the list scrolls toward its end, where the new item will be
            // added.
            mRecyclerView.smoothScrollToPosition(vgviList.size());
            if (mRecyclerView.getChildCount() == 0) {
                viewMoveToAntoherView(iv_cut_save_handle, mRecyclerView);
            } else {
                View child = mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1);
                int[] srcLocation = new int[2];
                int[] dstLocation = new int[2];
                iv_cut_save_handle.getLocationOnScreen(srcLocation);
                child.getLocationOnScreen(dstLocation);
                // Aims one cell-width past the last visible child, at the slot the new item will
                // take.
                viewMoveBy(iv_cut_save_handle, dstLocation[0] - srcLocation[0] + child.getWidth(), dstLocation[1] - srcLocation[1]);
            }

            VideoGridViewItem vgvi = new VideoGridViewItem(getDrurationStr(startTime, endTime));
            vgvi.setFileSrcPath(mUri);
            vgvi.setSec(startTime);
            vgvi.setTime(pt);
            vgviList.add(vgviList.size(), vgvi);
            // Only new items get a snapshot request; an edited item keeps its earlier thumbnail.
            getSnapshot(mGalleryAdapter, (int) vgvi.getSec(), vgviList, vgviList.size() - 1);
            mGalleryAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Every MSG_ code posted through mHandler ends up here on the main thread.
        switch (msg.what) {
            case MSG_CLOSE_DELELT_DIALOG:
                // Clears the contents of every group in list_del; the list itself is emptied only
                // after setDelKey passes 100.
                for (ViewGroup vg : list_del) {
                    vg.removeAllViews();
                }
                if (setDelKey > 100) {
                    list_del.clear();
                    setDelKey = 0;
                }
                break;
            case MSG_CLOSE_DELELT_DIALOG_BIG:
                // Same as above, but hides the groups instead of clearing their children.
                for (ViewGroup vg : list_del) {
                    vg.setVisibility(View.INVISIBLE);
                }
                if (setDelKey > 100) {
                    list_del.clear();
                    setDelKey = 0;
                }
                break;
            case MSG_UPDATE_TIMELAPSE:
                // The cursor only moves while playing. Once the position reaches curRightTime,
                // playback is stopped and isPlayComplete makes the next start reload and seek back
                // to curleftTime.
                if (mVideoView.isPlaying()) {
                    updatePlayCursor();
                    if (mVideoView.getCurrentPosition() >= curRightTime) {
                        pauseVideo();
                        mVideoView.stopPlayback();
                        isPlayComplete = true;
                    }
                }
                Log.d(TAG, "curPos:" + mVideoView.getCurrentPosition() + ";Per:" + mVideoView.getBufferPercentage());
                // Reschedules itself whether or not the video is playing, so the loop runs until
                // stopUpdateTimelapseTimer removes it.
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
                break;
            case MSG_UPDATE_CUT_TIME:
                Log.d(TAG, "MSG_UPDATE_CUT_TIME");
                if (msg.arg1 == 0) {
                    curleftTime = CutViewPosToTime(ll_cutleft);
                    freshCutTimeLeft(true);
                    // Repeated messages for an unchanged left time do not request the same frame
                    // again.
                    if (curleftTime != preCutSec) {
                        preCutSec = curleftTime;
                        getSnapshot(iv_screenshot, (int) curleftTime);

                    }
                } else if (msg.arg1 == 1) {

                    curRightTime = CutViewPosToTime(ll_cutright, false);
                    freshCutTimeRight(true);
                } else {
                    // The seek-point branch requests a frame unless the point's time equals
                    // curleftTime, and records that time in preCutSec.
                    long curTime = CutViewPosToTime(iv_seek_point);
                    if (curleftTime != curTime) {
                        preCutSec = curTime;
                        getSnapshot(iv_screenshot, (int) curTime);
                    }
                }

                break;
            // The slide messages only flip isSlide back after the 800 ms delay set in onScroll.
            case MSG_SHOW_BIG:
                isSlide = false;
                break;
            // Recomputes the end time from the right handle's right edge and clamps it, without
            // the debounce that MSG_UPDATE_CUT_TIME uses.
            case MSG_UPDATE_CUT_RIGHT_TIME:
                curRightTime = CutViewPosToTime(ll_cutright, false);
                freshCutTimeRight(true);
                break;
            case MSG_SHOW_SMALL:
                isSlide = true;
                break;
        }
    }

    //Pretty Updaetshow cut space
    private void updatePlayCursor() {
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) iv_seek_point.getLayoutParams();
        int mAreaWidth = mAreaRight - mAreaLeft;
        Log.e(TAG, "leftMargin:" + CutViewPosToTime(iv_cut_save) + "////" + mVideoView.getCurrentPosition());
        long currentPosition = mVideoView.getCurrentPosition();
        // Example: an area 1040 pixels wide, position 15000 ms and duration 60000 ms give an
        // offset of 260. The long cast keeps width times position from overflowing int.
        int offset = (int) ((long) mAreaWidth * currentPosition / mVideoView.getDuration());
        // An offset outside 0..screenWidth, for instance from a duration not yet known, falls back
        // to the left end of the area.
        if (offset < 0 || offset > screenWidth) {
            offset = 0;
        }
        rl.leftMargin = mAreaLeft + offset - iv_seek_point.getWidth() / 2;
        iv_seek_point.setLayoutParams(rl);
        Log.d(TAG, "leftMargin:" + rl.leftMargin);
        // formatElapsedTime takes seconds, hence the division by 1000; the start label follows the
        // playing position here.
        tv_playtime.setText(DateUtils.formatElapsedTime((int) currentPosition / 1000));
        tv_playtime.setVisibility(View.GONE);
        tv_video_starttime.setText(DateUtils.formatElapsedTime((int) currentPosition / 1000));

    }

    /**
     * Maps milliseconds to a pixel x: (time - barStartTime) * areaWidth / barSpan + mAreaLeft. For
     * a bar of 0..60000 ms over pixels 20..1060, 15000 ms maps to 260 + 20 = 280.
     */
    private int timeToCutViewPos(int time) {
        double saveCutTime = barEndTime - barStartTime;

        int posX = (int) ((double) (time - barStartTime) * ((double) (mAreaRight - mAreaLeft)) / saveCutTime + mAreaLeft);

        return posX;
    }

    /**
     * Inverse of timeToCutViewPos using the view's left edge: a left of 540 gives (540 - 20) *
     * 60000 / 1040 = 30000 ms. Fractions are truncated toward zero.
     */
    private int CutViewPosToTime(View v) {
        double saveCutTime = barEndTime - barStartTime;
        int curCutViewPosX = getLeftPoint(v) - mAreaLeft;
        long startTime = (int) (barStartTime + ((double) curCutViewPosX * saveCutTime) / (double) (mAreaRight - mAreaLeft));
        return (int) startTime;
    }

    /**
     * Same conversion, but isLeft chooses the left or the right edge. The right handle uses its
     * right edge, so at 1060 it reads (1060 - 20) * 60000 / 1040 = 60000 ms, the bar end.
     */
    private int CutViewPosToTime(View v, boolean isLeft) {
        double saveCutTime = barEndTime - barStartTime;
        int curCutViewPosX = 0;
        long startTime = 0;
        if (isLeft) {
            curCutViewPosX = getLeftPoint(v) - mAreaLeft;
            startTime = (int) (barStartTime + ((double) curCutViewPosX * saveCutTime) / (double) (mAreaRight - mAreaLeft));

        } else {
            curCutViewPosX = getRightPoint(v) - mAreaLeft;
            startTime = (int) (barStartTime + ((double) curCutViewPosX * saveCutTime) / (double) (mAreaRight - mAreaLeft));

        }

        return (int) startTime;
    }

    private void sendUpdateCutTimeMsg(int type) {
        // Debounces: a message is queued only when none is pending, so the type of the first move
        // in each 300 ms window wins. The handler reads positions when it fires, so only the
        // latest positions matter.
        if (!mHandler.hasMessages(MSG_UPDATE_CUT_TIME)) {
            Message msg = new Message();
            msg.what = MSG_UPDATE_CUT_TIME;
            msg.arg1 = type;
            mHandler.sendMessageDelayed(msg, 300);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: vgviList must exist before initData reads its size and before initView
        // hands it to GalleryAdapter. The gesture detector is built before any touch can reach
        // drawerTouch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_pretty);
        WindowManager wm = this.getWindowManager();
        // Raw display width in pixels; it sizes the right shadow in movToClip and bounds the
        // cursor offset.
        screenWidth = wm.getDefaultDisplay().getWidth();
        vgviList = new ArrayList<VideoGridViewItem>();
        mGestureDetector = new GestureDetector(this, mGestureListener);
        initData();
        initView();
    }

    private String getDrurationStr(int startTime, int endTime) {
        // Times arrive in milliseconds. For example, 65000 and 125000 become 65 and 125 seconds,
        // which are formatted as elapsed times and joined with a dash.
        return DateUtils.formatElapsedTime(startTime / 1000) + "-" + DateUtils.formatElapsedTime(endTime / 1000);
    }

    /**
     * mVideoView is assigned in initVideoView, so this works only after onCreate; the path is also
     * kept for replays, new clips and thumbnails.
     */
    protected void setVideoUri(String uri) {
        this.mUri = uri;
        mVideoView.setVideoPath(mUri);//Pretty setvideo uri
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pauseVideo();
        stopUpdateTimelapseTimer();
        mVideoView.stopPlayback();
        isPlayComplete = true;
    }

    /**
     * Wires the player callbacks: first-prepare setup, pausing on touch, showing and hiding the
     * buffering indicator, and marking completion.
     */
    private void initVideoView() {

        mVideoView = (VideoView) findViewById(R.id.replay_surface);

        mVideoView.setVideoChroma(0);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                Log.d(TAG, "onPrepared.Get Duration:" + mediaPlayer.getDuration());
                // Runs once. It sets the bar to the whole video (0..duration), puts the handles at
                // its ends, starts playback, captures the handle area, loads the thumbnails and
                // sizes the video frame.
                if (bFirstTime) {
                    getSnapshot(iv_screenshot, (long) 0);//bind screenshot
                    mDuration = mediaPlayer.getDuration();
                    // Sets a 16:9 height from the display width; with integer arithmetic a
                    // 1080-pixel width gives 9720 / 16 = 607.
                    int rl_height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 9 / 16);
                    bFirstTime = false;
                    barEndTime = mediaPlayer.getDuration();
                    barStartTime = 0;
                    curleftTime = 0;

                    curRightTime = barEndTime;
                    Log.e(TAG, "" + mCurSpeed);
                    startVideo();
                    // initCutTime must run before loadVideoShots, which sizes its container from
                    // the mAreaLeft and mAreaRight captured there.
                    initCutTime();

                    loadVideoShots(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
                    // mDialog is created in initDialog, so that must have been called before the
                    // first prepare.
                    mDialog.dismiss();
                    ll_progressbar.setVisibility(View.GONE);
                    ViewGroup.LayoutParams lp = cl_cen.getLayoutParams();
                    lp.height = rl_height;
                    cl_cen.setLayoutParams(lp);
                    mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            long dur = mp.getDuration();
                            tv_playtime.setVisibility(View.GONE);
                            Log.d(TAG, "onSeekComplete");
                        }
                    });
                }
            }
        });

        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the video pauses it; returning false lets the view's own handling
                // continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pauseVideo();
                }
                return false;
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Show loading layout
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mVideoView.pause();
                    ll_buffering.setVisibility(View.VISIBLE);
                    // Hide loading layout
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    Log.d(TAG, "MediaPlayer.MEDIA_INFO_BUFFERING_END 2..............");
                    ll_buffering.setVisibility(View.INVISIBLE);
                    if (mManaulPlaying) {
                        mVideoView.start();
                    }
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Causes the next startVideo to reload the path and seek to curleftTime.
                isPlayComplete = true;
            }
        });

    }

    /**
     * Shows the play button and still snapshot, stops the cursor loop, and clears mManaulPlaying
     * so that a buffering end will not restart playback.
     */
    private void pauseVideo() {
        replay_iv_center_play.setVisibility(View.VISIBLE);
        mVideoView.pause();
        ll_buffering.setVisibility(View.INVISIBLE);
        stopUpdateTimelapseTimer();
        iv_screenshot.setVisibility(View.VISIBLE);
        iv_playtime_hl.setVisibility(View.GONE);
        tv_playtime.setVisibility(View.GONE);
        mManaulPlaying = false;
    }
//pretty Onclick play

    private void startVideo() {
        iv_screenshot.setVisibility(View.GONE);
        replay_iv_center_play.setVisibility(View.INVISIBLE);
        ll_buffering.setVisibility(View.VISIBLE);
        replay_tv_speed.setText("");
        tv_loading.setText("");
        // The normal start point is the seek point's left edge, converted to milliseconds.
        long time = CutViewPosToTime(iv_seek_point, true);
        if (isPlayComplete) {
            // After stopPlayback the player needs its path set again, so a completed play restarts
            // from the left handle rather than from the seek point.
            mVideoView.setVideoPath(mUri);
            mVideoView.seekTo((int) curleftTime);
        } else {
            mVideoView.seekTo((int) time);
        }
        mVideoView.start();

        startUpdateTimelapseTimer();
        mManaulPlaying = true;
    }

    /**
     * True between startVideo and pauseVideo; the buffering-end callback checks it before calling
     * start.
     */
    private boolean mManaulPlaying = false;
    protected GalleryAdapter mGalleryAdapter;
    private WelvirixLoadingDialog mDownloadingDialog;
    private TextView tv_fast_forward_time;
    private RecyclerView mRecyclerView;

    /**
     * Must run before the first prepare (mDialog) and before the music button is used
     * (mSelectMusicDialog); fir is passed on to SelectMusicDialog.
     */
    public void initDialog(int fir) {
        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(true);
        mSelectMusicDialog = new SelectMusicDialog(getActivity(), fir);
        mSelectMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {//Pretty select music button Ondismiss
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When the picker closes, its static selection is copied into this activity and
                // into MusicListBar.
                mSelectMusicPath = SelectMusicDialog.mSelectPath;
                mSelectMusicId = SelectMusicDialog.mSelectPath;

                MusicListBar.mSelectMusicPath = SelectMusicDialog.mSelectPath;
                // A null selection becomes the empty string, so haveMusic is false and the music
                // icon goes back to its normal state.
                mSelectMusicPath = mSelectMusicPath == null ? "" : mSelectMusicPath;
                haveMusic = !mSelectMusicPath.equals("");
                if (haveMusic) {
                    iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_fcs);
                } else {
                    iv_video_edit_music.setImageResource(R.drawable.p_video_bgm_nor);
                }
            }
        });
    }

    public String getMusicPath() {
        // Returns null, not the stored string, when no music is chosen; getMusicId below follows
        // the same rule.
        if (haveMusic) {
            return mSelectMusicPath;
        } else {
            return null;
        }
    }

    public String getMusicId() {
        if (haveMusic) {
            return mSelectMusicId;
        } else {
            return null;
        }
    }

    private int getCenterPoint(View v) {
        return v.getLeft() + v.getWidth() / 2;
    }


    /**
     * Resizes everything that depends on the handle positions: the highlight spans from the left
     * handle's left edge to the right handle's right edge, the shadows fill the rest of the screen
     * width, and the save handle stays centred.
     */
    private void updateCutSaveViewPos() {
        WindowManager wm = this.getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();
        int left = getLeftPoint(ll_cutleft);
        int right = getRightPoint(ll_cutright);

        RelativeLayout.LayoutParams rlSave = (RelativeLayout.LayoutParams) iv_cut_save.getLayoutParams();
        rlSave.leftMargin = left;
        rlSave.width = right - left;
        iv_cut_save.setLayoutParams(rlSave);

        // Centres the save handle on screen: a width of 1080 and a handle of 120 give a margin of
        // 480.
        int cutSaveOffset = (width - iv_cut_save_handle.getWidth()) / 2;
        rlSave = (RelativeLayout.LayoutParams) iv_cut_save_handle.getLayoutParams();
        rlSave.leftMargin = cutSaveOffset;

        iv_cut_save_handle.setLayoutParams(rlSave);


        RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams) iv_shadow_left.getLayoutParams();
        lpLeft.leftMargin = 0;
        lpLeft.width = left;
        iv_shadow_left.setLayoutParams(lpLeft);


        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) iv_shadow_right.getLayoutParams();
        rlParams.leftMargin = right;
        rlParams.width = width - right;
        iv_shadow_right.setLayoutParams(rlParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The highlight's right margin equals the right shadow's width, so it ends exactly at the
        // right handle.
        params.setMargins(left, 0, rlParams.width, 0);
        iv_time_hl.setLayoutParams(params);
        ll_cutleft.requestLayout();

        ll_cutright.requestLayout();

    }

    private void refreshCutSaveViewPos() {
    }

    /**
     * Edges are in the parent's coordinates, which are the same coordinates as mAreaLeft and
     * mAreaRight.
     */
    private int getLeftPoint(View v) {
        return v.getLeft();
    }

    private int getRightPoint(View v) {
        return v.getRight();
    }

    private void freshCutTimeLeft(boolean bForceRefresh) {
        // Clamps the start to the bar, then writes it to both the handle label and the start
        // label; the flag does not change the result.
        if (curleftTime < barStartTime) {
            curleftTime = barStartTime;
        }
        tv_cut_lefttime.setText(DateUtils.formatElapsedTime((int) curleftTime / 1000));
        tv_video_starttime.setText(DateUtils.formatElapsedTime((int) curleftTime / 1000));
    }

    private void freshCutTimeLeft() {
        freshCutTimeLeft(true);
    }

    private void freshCutTimeRight() {
        freshCutTimeRight(true);
    }

    private void freshCutTimeRight(boolean bForceRefresh) {
        // Clamps the end to barEndTime before updating both end labels.
        if (curRightTime > barEndTime) {
            curRightTime = barEndTime;
        }
        tv_cut_righttime.setText(DateUtils.formatElapsedTime((int) curRightTime / 1000));
        tv_video_endtime.setText(DateUtils.formatElapsedTime((int) curRightTime / 1000));
    }

    //  时间轴动画
    private void viewMoveAndScaleH(final View v, double x, int w) {
        // Commits the final margin and width first, then animates from the old position and width
        // back to 1, so the view appears to slide and stretch into place.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v.getLayoutParams();
        rl.setMargins((int) x, 0, 0, 0);
        float scalew = 0;
        scalew = (float) (v.getWidth()) / (float) (w);
        rl.width = w;
        v.setLayoutParams(rl);

        AnimationSet set = new AnimationSet(true);
        // Starts offset by the old left minus the new x, which is where the view was before the
        // move. For example, an old left of 100 and a new x of 300 start the slide at -200.
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, (float) -(x - (float) v.getLeft()), Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        // Scales x from old width over new width to 1, so a view going from 200 to 400 pixels
        // starts at 0.5; the scale pivots at the view's left edge.
        Animation scale = new ScaleAnimation(scalew, 1f, 1f, 1f);
        scale.setDuration(ANIM_TIME);
        animation.setDuration(ANIM_TIME);
        set.addAnimation(scale);
        set.addAnimation(animation);
        set.setFillAfter(false);
        v.startAnimation(set);
    }

    /**
     * Duration in milliseconds of every slide, scale and fade in this class.
     */
    private final static int ANIM_TIME = 500;

    // Move view
    private void viewMoveBy(final View srcView, int xOffset, int yOffset) {
        // Only animates: the view slides by the offsets while fading out, and because fillAfter is
        // false it snaps back, visible, at its real position once the 500 ms end.
        AnimationSet set = new AnimationSet(true);
        //过渡动画
        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, xOffset,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, yOffset);
        animation.setDuration(ANIM_TIME);

        //渐变动画

        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(ANIM_TIME);

        set.addAnimation(animation);
        set.addAnimation(aa);
        set.setFillAfter(false);
        srcView.startAnimation(set);
    }

    /**
     * Like viewMoveAndScaleH without scaling: the new left margin is set at once, and a slide from
     * the old left hides the jump.
     */
    private void viewMoveH(final View v, double x) {

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) v.getLayoutParams();
        rl.setMargins((int) x, rl.topMargin, rl.rightMargin, rl.bottomMargin);
        v.setLayoutParams(rl);

        AnimationSet set = new AnimationSet(true);
        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, (float) -(x - (float) v.getLeft()), Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(ANIM_TIME);
        set.addAnimation(animation);
        set.setFillAfter(false);
        v.startAnimation(set);

    }

    protected void setVideoTitle(String title) {
        // Does nothing while dt_video_title is null.
        if (dt_video_title != null) {
            this.dt_video_title.setText(title);
        }
    }

    protected String getVideoTitle() {
        String title = dt_video_title.getText().toString();
        return title;
    }

    /**
     * Finds and wires the views, builds the title bar and clip list, and ends with initVideoView
     * so the player callbacks see fully assigned views.
     */
    private void initView() {  //init pretty click button

        cl_cen = (ViewGroup) findViewById(R.id.cl_cen);
        iv_shadow_left = (ImageView) findViewById(R.id.iv_shadow_left);
        iv_shadow_right = (ImageView) findViewById(R.id.iv_shadow_right);
        ll_shot_container = (ViewGroup) findViewById(R.id.ll_shot_container);
        tv_cut_righttime = (TextView) findViewById(R.id.tv_cut_righttime);
        tv_video_starttime = (TextView) findViewById(R.id.tv_video_starttime);
        tv_video_endtime = (TextView) findViewById(R.id.tv_video_endtime);
        tv_cut_lefttime = (TextView) findViewById(R.id.tv_cut_lefttime);
        rl_image_container = (RelativeLayout) findViewById(R.id.rl_image_container);
        replay_iv_center_play = (ImageView) findViewById(R.id.replay_iv_center_play);
        rl_dtvideo_bar = (RelativeLayout) findViewById(R.id.rl_dtvideo_bar);
        pb_loading = (ProgressBar) findViewById(R.id.replay_pb_loading);
        ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
        ll_speed = (LinearLayout) findViewById(R.id.ll_speed);
        iv_speed = (ImageView) findViewById(R.id.iv_speed);
        iv_speed.setOnClickListener(this);
        tv_loading = (TextView) findViewById(R.id.replay_tv_loading);
        replay_tv_speed = (TextView) findViewById(R.id.replay_tv_speed);
        ll_buffering = (LinearLayout) findViewById(R.id.ll_buffering);
        ll_cutleft = (LinearLayout) findViewById(R.id.ll_cutleft);
        ll_cutright = (LinearLayout) findViewById(R.id.ll_cutright);
        iv_video_edit_music = (ImageView) findViewById(R.id.iv_video_edit_music);
        iv_enable_audio = (ImageView) findViewById(R.id.iv_enable_audio);
        iv_screenshot = (ImageView) findViewById(R.id.iv_screenshot);
        list_del = new ArrayList<ViewGroup>();
        tv_fast_forward_time = (TextView) findViewById(R.id.tv_fast_forward_time);
        list = new ArrayList<ViewGroup>();
        mTextViewBinding = new WeakHashMap<Integer, TextView>();
        iv_cut_save = (ImageView) findViewById(R.id.iv_cut_save);
        iv_cut_save_handle = (ImageView) findViewById(R.id.iv_cut_save_handle);
        iv_time_hl = (ImageView) findViewById(R.id.iv_time_hl);
        iv_playtime_hl = (ImageView) findViewById(R.id.iv_playtime_hl);
        tv_playtime = (TextView) findViewById(R.id.tv_playtime);
        full_view = (RelativeLayout) findViewById(R.id.full_view);
        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        iv_seek_point = (ImageView) findViewById(R.id.iv_seek_point);
        iv_del = (ImageView) findViewById(R.id.iv_del);

        ll_cutleft.setOnTouchListener(tvCutTouch);
        ll_cutright.setOnTouchListener(tvCutTouch);
        iv_cut_save.setOnClickListener(this);
        iv_cut_save_handle.setOnClickListener(this);

        iv_video_edit_music.setOnClickListener(this);
        iv_enable_audio.setOnClickListener(this);
        iv_del.setOnClickListener(this);

        full_view.setOnClickListener(this);
        // The handles stay hidden until initCutTime shows them on the first prepare.
        ll_cutleft.setVisibility(View.INVISIBLE);
        ll_cutright.setVisibility(View.INVISIBLE);
        iv_cut_save.setVisibility(View.VISIBLE);
        replay_iv_center_play.setVisibility(View.INVISIBLE);
        replay_iv_center_play.setOnClickListener(this);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.attachTitleBar(rl_title_container);
        mTitleBar.setTitleBarBgColor(R.color.trans0);
        mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);
        mTitleBar.setTitle(R.string.clip, getResources().getColor(R.color.white));
        mTitleBar.setRightIconRes(R.color.trans0);
        mTitleBar.setRightText(R.string.done_share);
        mTitleBar.setTitleBarRunner(runner);
        // The guide image is shown only on debug builds, and only until the preference is switched
        // to false here.
        if (ActivityUtil.isDebugVersion() && PreferenceUtil.getBoolean("first_use_video_pretty_step1", true)) {
            firstUserGuide();
            PreferenceUtil.putBoolean("first_use_video_pretty_step1", false);
        }
        iv_seek_point.setOnTouchListener(ivSeekPointTouch);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        // The setLayoutManager call further down replaces this one, so the horizontal
        // LinearLayoutManager is the one in effect.
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));//Pretty init recyclerview
        ll_bottom_bar = (ViewGroup) findViewById(R.id.ll_bottom_bar);

        // 设置布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // 创建Adapter
        mGalleryAdapter = new GalleryAdapter(this, vgviList);
        mGalleryAdapter.setOnItemClickLitener(itemClickLitener);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mGalleryAdapter, 8, 0);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.setAdapter(mGalleryAdapter);

        // Runs last, so that pauseVideo and startVideo, reached from the player callbacks, find
        // every view already assigned.
        initVideoView();
    }


    /**
     * The speed and delete icons look active only while a clip is selected; their click handlers
     * check the same condition.
     */
    public void setVisible() {
        if (mGalleryAdapter.getCurClickPos() != -1) {
            iv_speed.setActivated(true);
            iv_del.setActivated(true);
        } else {
            iv_speed.setActivated(false);
            iv_del.setActivated(false);
        }
    }

    private GalleryAdapter.OnItemClickLitener itemClickLitener = new GalleryAdapter.OnItemClickLitener() {
        @Override
        public void onItemAddClick(View view) {
            onAddClick(0);

        }

        @Override
        public void onItemTransClick(View view, int pos) {
            openTransitionDalog(pos);

        }

        @Override
        public void onItemClick(View view, int pos) {//Pretty  onclick getitem
            // Selecting a clip tells the subclass, copies its speed, and, if it has a time range,
            // moves the handles to that range through movToClip.
            mVideoGridViewItem = vgviList.get(pos);
            onItemThumClick(mVideoGridViewItem);

            PeriodTime pt = mVideoGridViewItem.getTime();
            mCurSpeed = mVideoGridViewItem.getSpeed();
            setVisible();
            if (pt != null) {
                movToClip((int) pt.start, (int) pt.end);
            }
        }
    };

    private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

        @Override
        public void clickFunc(View v, int id) {
            // Id 0 closes the screen; id 2 pauses playback and passes the clip list to
            // onNewBeginTask. Other ids are ignored.
            switch (id) {
                case 0:
                    finish();
                    break;
                case 2:
                    pauseVideo();
                    onNewBeginTask(vgviList);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the transition picker with the clip's stored index shown as the current choice. The
     * picked type is saved back as 0 to 3 and the list redrawn.
     */
    private void openTransitionDalog(final int posi) {//Drift select effect dialog click listenner
        VideoTransitionBottomDialog v = new VideoTransitionBottomDialog(getActivity(), getActivity().getWindow().getDecorView().findViewById(android.R.id.content), getTransitionType(vgviList.get(posi).getTransition()));
        v.setOnClickFuncListener(new VideoTransitionBottomDialog.OnClickFuncListener() {

            @Override
            public void onWhatPosClick(VideoTransitionBottomDialog.TRANSITION_TYPE type) {
                if (type == VideoTransitionBottomDialog.TRANSITION_TYPE.None) {
                    vgviList.get(posi).setTransition(0);
                } else if (type == VideoTransitionBottomDialog.TRANSITION_TYPE.Dissolve) {
                    vgviList.get(posi).setTransition(1);
                } else if (type == VideoTransitionBottomDialog.TRANSITION_TYPE.Wipe) {
                    vgviList.get(posi).setTransition(2);
                } else if (type == VideoTransitionBottomDialog.TRANSITION_TYPE.Rectangle) {
                    vgviList.get(posi).setTransition(3);
                }
                mGalleryAdapter.notifyDataSetChanged();
            }

        });
        v.show();
    }

    // maps the stored transition index to its type, defaulting to None
    private VideoTransitionBottomDialog.TRANSITION_TYPE getTransitionType(int type) {
        if (type == 0) {
            return VideoTransitionBottomDialog.TRANSITION_TYPE.None;//none
        } else if (type == 1) {
            return VideoTransitionBottomDialog.TRANSITION_TYPE.Dissolve;//Dissolve
        } else if (type == 2) {
            return VideoTransitionBottomDialog.TRANSITION_TYPE.Wipe;//Wipe
        } else if (type == 3) {
            return VideoTransitionBottomDialog.TRANSITION_TYPE.Rectangle;//Rectangle
        }
        return VideoTransitionBottomDialog.TRANSITION_TYPE.None;
    }

    private void initCutTime() {
        // Shows the handles and fills their labels. It then turns the right handle's parent-right
        // alignment into an explicit left margin so that margin-based moves can place it.
        ll_cutleft.setVisibility(View.VISIBLE);
        ll_cutright.setVisibility(View.VISIBLE);

        iv_cut_save.setVisibility(View.VISIBLE);
        freshCutTimeLeft();
        freshCutTimeRight();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_cutright.getLayoutParams();
        lp.leftMargin = ll_cutright.getLeft();
        // addRule with 0 removes the ALIGN_PARENT_RIGHT rule; otherwise the layout would keep
        // pinning the handle to the right.
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        ll_cutright.setLayoutParams(lp);

        initIvTimeBg();
    }

    /**
     * Captures the pixel span the whole time range maps onto: the left handle's left edge and the
     * right handle's right edge, as laid out at that moment.
     */
    private void initIvTimeBg() {

        int leftPoint = getLeftPoint(ll_cutleft);
        int rightPoint = getRightPoint(ll_cutright);
        mAreaLeft = leftPoint;
        mAreaRight = rightPoint;
    }

    private void startUpdateTimelapseTimer() {
        // Removing any pending tick first keeps only one loop running, even when startVideo is
        // called repeatedly.
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIMELAPSE, TIMELAPSE_INTERNAL);
    }

    private void stopUpdateTimelapseTimer() {
        mHandler.removeMessages(MSG_UPDATE_TIMELAPSE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.replay_iv_center_play:
                startVideo();
                break;

            case R.id.iv_video_edit_music:
                mSelectMusicDialog.show();
                pauseVideo();
                break;
            case R.id.iv_enable_audio:
                // Toggles the selected state and shows the hint that matches it; no audio setting
                // on the player is changed here.
                iv_enable_audio.setSelected(!iv_enable_audio.isSelected());
                if (iv_enable_audio.isSelected()) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_close_audio);
                } else {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.cut_video_open_audio);
                }
                break;
            case R.id.iv_cut_save:
                break;
            case R.id.iv_cut_save_handle:
                int startTime = (int) curleftTime;
                int endTime = (int) curRightTime;
                // Needs at least one whole second: the range is divided by 1000 and truncated, so
                // 800 ms gives 0 and is refused, while 1500 ms gives 1 and is saved.
                if ((int) ((curRightTime - curleftTime) / 1000) <= 0) {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.new_video_length);
                    break;
                }
                onSaveCut(startTime, endTime);

                break;
            // Clicks on these ids are consumed and do nothing.
            case R.id.iv_left_handle:
            case R.id.iv_right_handle:
            case R.id.ll_videoview:
            case R.id.ll_cutleft:
            case R.id.ll_cutright:
                break;
            case R.id.iv_speed:
                if (mGalleryAdapter.getCurClickPos() != -1) {
                    showSpeed();
                } else {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
                }
                break;
            case R.id.iv_del: //modify  on delete
                if (mGalleryAdapter.getCurClickPos() != -1) {
                    // Deletes through the adapter, which holds the same list, then refreshes the
                    // icon state for the adapter's current selection.
                    mGalleryAdapter.deleteItem(mGalleryAdapter.getCurClickPos());
                    setVisible();
                } else {
                    AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.select_video_delete);
                }
                break;
        }

    }


    /**
     * Derives pixel sizes from screen density: 90 dp and 200 dp cell widths, square cell heights,
     * and grid widths that scale with the clip count.
     */
    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        density = dm.density;
        videoSizeSmallWidth = (int) (90 * density);
        videoSizeLargeWidth = (int) (200 * density);
        GridViewSmallWidth = (int) (100 * this.vgviList.size() * density);//100=90+10
        GridViewLargeWidth = (int) (220 * this.vgviList.size() * density);//220=200+20

        // The two ratios are inverses; at any density they are 90/200 = 0.45 and 200/90 ≈ 2.22.
        fZoomBig = (float) videoSizeSmallWidth / (float) videoSizeLargeWidth;
        fZoomSmall = (float) videoSizeLargeWidth / (float) videoSizeSmallWidth;
        videoSizeSmallHetght = videoSizeSmallWidth;
        videoSizeLargeHeight = videoSizeLargeWidth;
        // For example, at density 2 this gives "180,180,400,400".
        videoSizeParam = videoSizeSmallWidth + "," + videoSizeSmallHetght + "," + videoSizeLargeWidth + "," + videoSizeLargeHeight;

    }


    /**
     * Fills the container under the bar with MAX_SHOOT_COUNT frames. It is aligned to the handle
     * area, so it needs mAreaLeft, mAreaRight and mDuration set first.
     */
    protected void loadVideoShots(int videoWidth, int videoHeight) {
        int thumbH = iv_cut_save.getHeight();
        // Each frame is a fixed fraction of the screen width, e.g. 1080 / 4 = 270 pixels, and as
        // tall as the highlight.
        int thumbW = (int) (screenWidth / MAX_SHOOT_COUNT);
        ll_shot_container.removeAllViews();
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) ll_shot_container.getLayoutParams();
        rp.leftMargin = mAreaLeft;
        rp.width = mAreaRight - mAreaLeft;
        ll_shot_container.setLayoutParams(rp);
        // A cached set is reused only when it is complete; any other size falls through to making
        // new thumbnails.
        if (mMapDrable.get(john_file_key) != null && mMapDrable.get(john_file_key).size() == MAX_SHOOT_COUNT) {
            for (Drawable bitmap : mMapDrable.get(john_file_key)) {
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageDrawable(bitmap);
                ll_shot_container.addView(imageView, thumbW, thumbH);
            }
        } else {
            long s = mDuration / ((mAreaRight - mAreaLeft) / thumbW);
            for (int i = 0; i < MAX_SHOOT_COUNT; i++) {
                Log.e(TAG, "" + i);
                VideoThumbCreator createThumb = new VideoThumbCreator(this, mUri);

                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ll_shot_container.addView(imageView, thumbW, thumbH);

                // Frame times are quarter steps of the duration multiplied by 1000; for a 60000 ms
                // video they are 0, 15000, 30000 and 45000 before scaling.
                createThumb.createThumb(imageView, (i * mDuration / 4) * 1000, thumbW, thumbH, new VideoThumbCreator.OnFinishListener() {
                    @Override
                    public void onFinish(ImageView iv, String path) {
                        Log.e(TAG, "" + path);
                    }
                });

            }
        }
    }

    /**
     * Lays a one-off guide image over the screen; tapping it removes the image and hides its
     * container.
     */
    private void firstUserGuide() {
        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setBackgroundResource(R.drawable.p_pretty_step1);

        rl_image_container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rl_image_container.removeAllViews();
                rl_image_container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a popup row with one equally weighted label per speed entry, anchored to the bottom
     * bar; tapping a label reports its multiplier and closes the popup.
     */
    private void showSpeed() {
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ll.setBackgroundColor(getResources().getColor(R.color.txt_gray_2));
        final PopUpDialog popupDialog = new PopUpDialog(ll, ll_bottom_bar);

        for (int i = 0; i < speed.length; i++) {
            TextView tv = new TextView(this);
            tv.setTextSize(15f);
            tv.setText(getResources().getString((int) speed[i][0]));
            // The tag holds the multiplier as a Double; it is read back by turning it into a
            // string and parsing it.
            tv.setTag(speed[i][1]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 15, 5, 15);
            tv.setTextColor(getResources().getColorStateList(R.color.sl_color_driftred_and_white));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, a tag of 0.25 becomes "0.25" and parses to 0.25. A value of 0
                    // is replaced by 1 before onSpeedClick.
                    double d = Double.valueOf(view.getTag() + "");
                    if (d == 0) {
                        d = 1;
                    }
                    onSpeedClick(d);
                    popupDialog.dismiss();
                }
            });
            // Zero width with weight 1 lets the six labels share the row equally.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            ll.addView(tv);
        }
        popupDialog.show();
    }

    /**
     * Tracks a download for the current video. On each update it finds the task whose uri equals
     * mUri, and either switches mUri to the local copy or shows a percentage in
     * mDownloadingDialog.
     */
    private class TaskBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yyxu.upload.taskupdate")) {
                Log.d(TAG, "ACTION_UPLOAD_UPDATE");
                Iterator<TaskData> iterator = WelvirixApp.getInstance().getDownloadManager().getTaskDatas().iterator();
                TaskData data;
                // find the task for the current video
                do {
                    // When no task matches mUri, the broadcast is ignored.
                    if (!iterator.hasNext()) {
                        return;
                    }
                    data = iterator.next();
                } while (!data.getUri().equals(mUri));
                // Status 8 dismisses the dialog and points mUri at the task's local uri. This
                // affects later reloads and new clips, not a video that is already playing.
                if (data.getStatus() == 8) {
                    if (mDownloadingDialog != null) {
                        mDownloadingDialog.dismiss();
                    }
                    mUri = data.getLocal_uri();
                    return;
                }
                // Integer percentage guarded against a zero total: 512 of 2048 bytes gives 512 *
                // 100 / 2048 = 25, shown after the loading text as "25%".
                long percent = data.getTotal_size() > 0 ? data.getBytes_so_far() * 100 / data.getTotal_size() : 0;
                String msg = getString(R.string.loading) + percent + "%";
                mDownloadingDialog.setMessage(msg);
            }
        }
    }

}
