/*
 * Builds a video player panel from an inflated layout and drives it from the media player's
 * callbacks. The status code in player_status, together with isManualPause, isBufferFull and
 * isLiveFlag, decides which of these are shown: the loading spinner, the play and pause icons, the
 * control strip, the seek bar, the back icon and the snapshot image. Playback starts in the
 * private _playVideo, which picks a quality URL, seeks to a resume position kept in preferences
 * and enters the loading state. The prepare, buffering-info and completion callbacks then move the
 * status through buffering, playing and complete. Subclasses enter through the protected
 * _playVideo and _standByVideo and may fill the danmaku and standby hooks. The live type, shift
 * and last video view are static, so they are shared by every instance.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.FlyPlayerAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.welvirix.model.VideoRes;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.HandlerInWeakRef.HandleMessageListener;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ClientLogUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ActionItem;
import com.welvirix.view.component.QuickAction;
import com.welvirix.view.component.QuickAction.OnActionItemClickListener;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.Shift;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetDiskController.OnFetchPostCommentListListener;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostComment;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.widget.ForeamNewMediaController;
import io.vov.vitamio.widget.ForeamNewMediaController.VideoSeekBarChangedListener;
import io.vov.vitamio.widget.VideoView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

/**
 * Serves as its own click listener for the back and more icons, and as the message sink for its
 * handler.
 */
public abstract class VideoPlayerBaseBar implements FlyPlayerAdapter,
		OnClickListener, HandleMessageListener {

	/**
	 * Values stored in player_status. A new code would match no case in showPlayPauseCtrl and
	 * showSeekBar, and would fall to the pause icon in freshPlayPauseCtrl's default branch.
	 */
	public static final int STATUS_IDLE = 0;// 空闲
	public static final int STATUS_LOADING_ADDR = 1;// 寻址
	public static final int STATUS_LOADING_SEEK = 2;// 定位
	public static final int STATUS_BUFFERING = 3;// 正在缓冲
	public static final int STATUS_PLAYING = 4;// 播放
	public static final int STATUS_PAUSE = 5;
	public static final int STATUS_BUFFERING_AND_PLAYING = 6;
	private static final int STATUS_ERROR = 7;// 错误
	private static final int STATUS_COMPLETE = 8;
	/**
	 * Held until the first setPlayerStatus call, so both visibility switches hide or leave the
	 * controls for a bar that has never loaded anything.
	 */
	private static final int STATUS_NOT_INITAL = -1;
	/**
	 * Values of mUiMode. Any other value reaches only the final else of showPlayPauseCtrl, which
	 * simply follows its show flag.
	 */
	public static final int UI_MODE_EMBED = 0;// 内联
	public static final int UI_MODE_NORMAL = 1;// 正常
	public static final int UI_MODE_CONER = 2;// 悬窗

	/**
	 * Message codes handled in handleMessage.
	 */
	private static final int MSG_PRELOADING_UI = 1;
	private static final int MSG_FEATCH_DANMU = 2;

	private final static String TAG = "VideoPlayerBar";

	/**
	 * Fake loading percentage shown before real buffering data arrives. It steps by 1 per tick up
	 * to MAX_PRELOADING_PERCENT, so at 500 ms per tick it reaches 10% after about 5 seconds.
	 */
	private int mPreloadingPercent = 0;
	private int MAX_PRELOADING_PERCENT = 10;

	/**
	 * Delay in milliseconds between preloading ticks.
	 */
	private static final long PRELAODING_INTERNAL = 500;

	private Activity mContext;
	/**
	 * Each instance keeps its own VideoView, set in initVideoView.
	 */
	private VideoView mVideoView;
	/**
	 * The most recently created bar's VideoView, read by getPlayedTime without an instance.
	 */
	private static VideoView sLastVideoView;
	private ForeamNewMediaController mMediaController;
	private ArrayList<VideoRes> mVideoMetas = null;
	/**
	 * Resolution id used for the next play or menu comparison. It is -1 when no quality list was
	 * given; getQualityUrl then returns mPathOrg anyway.
	 */
	private int curVideoRes = -1;
	/**
	 * Read by getPlayedTime for replay type 3; each constructor resets it to null.
	 */
	public static Shift mCurShift;
	/**
	 * Written only by getPlayType from the post attached via setPostInfo. It is static and not
	 * reset by the constructor, so a new bar starts with the last bar's value.
	 */
	public static int mCurLiveType = 1;// 默认点播
	/**
	 * Path of the current video; with ".lastpos" appended it is the preference key for the resume
	 * position.
	 */
	private String mPathOrg;
	private long postId;
	protected Post mPostInfo;
	/**
	 * Lets DanmuThread fetch once for non-live types; it is cleared before the first request.
	 */
	public boolean isFirstLoadDanmuComments = true;
	private NetDiskController mNetDisk;

	public boolean backIconVisible = true;
	/**
	 * Carries the preloading ticks and the danmaku fetch request back to handleMessage on the
	 * handler's thread.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Timing pair: load time runs from _playVideo to onPrepared, and buffer time from onPrepared
	 * to the first BUFFERING_END; both go into one log call.
	 */
	private long startLoadAddrTime = 0;
	private long loadAddrCostTime = 0;
	private long startBufferingTime = 0;
	private long loadBufferCostTime = 0;

	/**
	 * Non-null from _playVideo until the first BUFFERING_END. Clearing it there makes the load log
	 * go out once per start rather than after every rebuffer.
	 */
	private String logUrl = null;
	/**
	 * Set only by BUFFERING_END and cleared by BUFFERING_START and _playVideo; manualPlay starts
	 * the view only while it is true.
	 */
	private boolean isBufferFull = false;
	/**
	 * True once buffering has ended since the last _playVideo; setUiMode then hides the snapshot
	 * instead of showing it.
	 */
	private boolean isLoadedPicture = false;
	private ImageView iv_back, iv_more;
	private ImageView iv_media_loading;
	private ImageView iv_media_pause;
	private ImageView iv_media_play;
	private ImageView iv_standby_shot;
	private ImageView iv_touch;
	private TextView tv_loading;
	private TextView tv_media_loading;
	private ViewGroup rl_media_loading;
	private ViewGroup ll_loading;
	private ViewGroup rl_media_ctrl;
	private ProgressBar pb_loading;
	private RelativeLayout contentView;
	private int mUiMode = UI_MODE_NORMAL;// 默认正常
	private int player_status = STATUS_NOT_INITAL;
	/**
	 * Set by a tap on the pause or loading icon and by stopPlayback. While true, BUFFERING_END
	 * parks the status at STATUS_PAUSE instead of starting playback.
	 */
	private boolean isManualPause = false;
	private boolean toogleUI = false;
	/**
	 * While true, showShotView records the wanted snapshot visibility in curShotState but does not
	 * hide the view.
	 */
	private boolean isOnAnimation = false;
	/**
	 * When true, freshPlayPauseCtrl hides both play and pause icons, showSeekBar hides the seek
	 * bar, and _playVideo uses the smaller buffer.
	 */
	private boolean isLiveFlag = false;
	private boolean isDanmuVisible = false;
	private TextView tv_center_hint;
	private DanmakuContext mDanmaContext;

	private MediaPlayer.OnCompletionListener mOnCallbackCompeletion = null;
	private MediaPlayer.OnErrorListener mOnErrorListenerCallback;
	private OnPreparedListener mOnPreparedListener;
	private VedioMenuSelectListener mVedioMenuSelectListener;
	private onVideoPlayStatusListener mOnVideoPlayStatusListener;
	/**
	 * Cursor sent with each danmaku request; replaced by the first comment's id in each non-empty
	 * reply.
	 */
	private long mLastCommentId;
	private getNewDanmuListener listener;

	public String getmPathOrg() {
		return mPathOrg;
	}

	public interface getNewDanmuListener {
		public void getNewDanmu(PostComment postComment);
	}

	public void setNewDanmuListener(getNewDanmuListener listener) {
		this.listener = listener;
	}

	public void setmVedioMenuSelectListener(
			VedioMenuSelectListener mVedioMenuSelectListener) {
		this.mVedioMenuSelectListener = mVedioMenuSelectListener;
	}

	public static interface OnClickFunc {
		public void onClickStandbyPlay();

	}

	public static interface OnLoadingCompletedListener {
		public void onLoadingCompleted();
	}

	private OnLoadingCompletedListener mOnLoadingCompletedListener;

	public void setOnLoadingCompletedListener(
			OnLoadingCompletedListener mOnLoadingCompletedListener) {
		this.mOnLoadingCompletedListener = mOnLoadingCompletedListener;
	}

	public interface onVideoPlayStatusListener {
		public void onPause();

		public void onResume();

		public void onFinish();
	}

	public void setOnVideoPlayStatusListener(
			onVideoPlayStatusListener mOnVideoPlayStatusListener) {
		this.mOnVideoPlayStatusListener = mOnVideoPlayStatusListener;
	}

	/**
	 * Fetches danmaku comments after mLastCommentId: once for non-live types, and every five
	 * seconds while the type is 2 and playback is not manually paused. Because the first-load flag
	 * is cleared before the request, a later thread for a non-live type exits at once.
	 */
	class DanmuThread extends Thread {

		@Override
		public void run() {
			super.run();
			do {
				// Only type 2 passes here after the first request; other types stop once
				// isFirstLoadDanmuComments is false.
				if (mCurLiveType != 2 && !isFirstLoadDanmuComments) {// 点播只获取一次弹幕
					break;
				}

				isFirstLoadDanmuComments = false;
				// The request carries the current playback position in milliseconds along with the
				// post id and cursor, all but the position and type as strings.
				mNetDisk.fetchDanmuPostCommentList("" + postId, ""
						+ mLastCommentId, "", mVideoView.getCurrentPosition(),
						mCurLiveType,
						new OnFetchPostCommentListListener() {

							@Override
							public void onFetchPostCommentList(int code,
									List<PostComment> comments, int totalCount) {
								// An empty or null reply leaves the cursor unchanged, so the next
								// live pass asks from the same point.
								if (comments == null || comments.size() == 0) {
									return;
								}
								// The cursor is taken from the first element of the reply. Each
								// comment is then added to the screen and handed to the new-danmu
								// listener in list order.
								mLastCommentId = comments.get(0).getId();
								for (int i = 0; i < comments.size(); i++) {
									addDanmaku(comments.get(i), true);

									if (listener != null) {
										listener.getNewDanmu(comments.get(i));
									}
								}

							}
						});
				// The sleep runs on every pass, including the single non-live pass, before the
				// loop condition is checked.
				try {
					Thread.sleep(TIME_FEATCH_DANMU_INTEVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} while (mCurLiveType == 2 && !isManualPause);

		}

	}

	/**
	 * Returns whole seconds of the last created bar's video view, for example 83500 ms gives 83.
	 * It returns 0 for live type 2, for replay with no shift, or before any bar exists.
	 */
	public static long getPlayedTime() {
		if (sLastVideoView == null) {
			return 0;
		}
		long curPlayedTime = 0;
		if (mCurLiveType == 1) {
			curPlayedTime = sLastVideoView.getCurrentPosition() / 1000;
		} else if (mCurLiveType == 3 && mCurShift != null) {
			curPlayedTime = sLastVideoView.getCurrentPosition() / 1000;
		}
		return curPlayedTime;

	}

	private static final int TIME_FEATCH_DANMU_INTEVAL = 5000;

	/**
	 * Delegates with UI_MODE_NORMAL.
	 */
	public VideoPlayerBaseBar(Activity context) {
		this(context, UI_MODE_NORMAL);
	}

	/**
	 * initView runs here and calls the overridable setStandbyUi, so a subclass override runs
	 * before the subclass's own field initializers.
	 */
	public VideoPlayerBaseBar(Activity context, int ui_mode) {
		mContext = context;
		mUiMode = ui_mode;
		mCurShift = null;
		initView();
	}

	/**
	 * Forces the snapshot visible for the length of an animation and remembers its earlier
	 * visibility. When the animation ends it restores that visibility, adjusted by any
	 * showShotView calls made in between, and re-applies video layout mode 4.
	 */
	@Override
	public void setOnAnimation(boolean isOnAnimation) {
		this.isOnAnimation = isOnAnimation;
		if (isOnAnimation) {
			if (iv_standby_shot != null) {
				curShotState = iv_standby_shot.getVisibility();
				iv_standby_shot.setVisibility(View.VISIBLE);
			}
		} else {
			if (iv_standby_shot != null) {
				iv_standby_shot.setVisibility(curShotState);
			}
			if (mVideoView != null) {
				mVideoView.setVideoLayout(4, 0);
			}
		}
	}

	/**
	 * Re-applies back icon and controller visibility for the new mode. Embed and normal modes also
	 * resume playback through manualPlay and pick the snapshot visibility from isLoadedPicture.
	 * Corner mode changes nothing else.
	 */
	@Override
	public void setUiMode(int ui_mode) {
		Log.d(TAG, "setUiMode:" + ui_mode);
		mUiMode = ui_mode;
		freshIvBack();
		freshMediaController();
		if (mUiMode == UI_MODE_CONER) {

		} else if (mUiMode == UI_MODE_EMBED) {
			// manualPlay only clears the pause flag when buffering is not yet full, so playback
			// then starts at the next BUFFERING_END.
			manualPlay();
			showSeekBar(false);
			showPlayPauseCtrl(true);
			if (isLoadedPicture) {
				showShotView(false);
			} else {
				showShotView(true);
			}
		} else if (mUiMode == UI_MODE_NORMAL) {
			manualPlay();
			showSeekBar(false);
			// In normal mode the control strip is forced up only while loading, so the spinner
			// stays visible; otherwise manualPlay's refresh decides.
			if (player_status == VideoPlayerBaseBar.STATUS_BUFFERING
					|| player_status == VideoPlayerBaseBar.STATUS_LOADING_ADDR) {
				showPlayPauseCtrl(true);
			}
			if (isLoadedPicture) {
				showShotView(false);
			} else {
				showShotView(true);
			}
		}

	}

	/**
	 * The controller is visible in normal and embed modes and gone in corner or any other mode.
	 */
	private void freshMediaController() {
		if (mMediaController != null) {
			if (mUiMode == VideoPlayerBaseBar.UI_MODE_NORMAL
					|| mUiMode == VideoPlayerBaseBar.UI_MODE_EMBED) {
				mMediaController.setVisibility(View.VISIBLE);
			} else {
				mMediaController.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Back icon rules: gone outside normal mode, and always visible in portrait normal mode. In
	 * landscape normal mode it shows only after an error or completion of a non-live video. After
	 * hidePlayBackIcon nothing here changes it.
	 */
	private void freshIvBack() {
		if (!backIconVisible) {
			return;
		}
		if (mUiMode == UI_MODE_NORMAL) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				if (!isLiveFlag && (player_status == STATUS_ERROR
						|| player_status == STATUS_COMPLETE)) {
					if (iv_back != null) {
						iv_back.setVisibility(View.VISIBLE);
					}
				} else {
					if (iv_back != null) {
						iv_back.setVisibility(View.GONE);
					}
				}
			} else {
				if (iv_back != null) {
					iv_back.setVisibility(View.VISIBLE);
				}
			}
		} else {
			if (iv_back != null) {
				iv_back.setVisibility(View.GONE);
			}
		}
	}

	private OnClickListener mOnClickBackListener;

	@Override
	public void setOnClickBackListener(OnClickListener listener) {
		mOnClickBackListener = listener;
	}

	/**
	 * Needs initView to have run, which the constructor guarantees.
	 */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		iv_touch.setOnTouchListener(listener);
	}

	@Override
	public View getView() {
		return contentView;
	}

	/**
	 * Inflates the player layout, looks up its views and wires listeners, then hands the surface
	 * and controller to initVideoView. The touch handler reads mMediaController, which
	 * initVideoView assigns later, so it is safe only because taps arrive after construction.
	 */
	public void initView() {
		contentView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.bar_player, null);
		tv_center_hint = (TextView) contentView
				.findViewById(R.id.tv_center_hint);
		tv_media_loading = (TextView) contentView
				.findViewById(R.id.tv_media_loading);

		iv_media_loading = (ImageView) contentView
				.findViewById(R.id.iv_media_loading);
		rl_media_loading = (ViewGroup) contentView
				.findViewById(R.id.rl_media_loading);
		iv_media_play = (ImageView) contentView
				.findViewById(R.id.iv_media_play);
		iv_media_pause = (ImageView) contentView
				.findViewById(R.id.iv_media_pause);

		iv_standby_shot = (ImageView) contentView
				.findViewById(R.id.iv_standby_shot);
		iv_touch = (ImageView) contentView.findViewById(R.id.iv_touch);
		rl_media_ctrl = (ViewGroup) contentView
				.findViewById(R.id.rl_media_ctrl);
		iv_back = (ImageView) contentView.findViewById(R.id.iv_back);
		ll_loading = (ViewGroup) contentView.findViewById(R.id.ll_loading);
		tv_loading = (TextView) contentView.findViewById(R.id.tv_loading);
		pb_loading = (ProgressBar) contentView.findViewById(R.id.pb_loading);
		iv_more = (ImageView) contentView.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(this);

		rl_media_ctrl.setVisibility(View.GONE);
		// One full turn per second around the view's centre, repeating forever from 0 degrees with
		// even speed.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		LinearInterpolator mInterpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(mInterpolator);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		// Starts the spinner only if the view has no animation, so a second initView does not
		// restart it.
		if (iv_media_loading.getAnimation() == null) {
			iv_media_loading.startAnimation(rotateAnimation);
		}

		freshIvBack();

		iv_back.setOnClickListener(this);

		// In embed mode a tap toggles play and pause by clicking the matching icon. In other modes
		// it flips the seek bar and control strip between shown and hidden.
		iv_touch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUiMode == UI_MODE_EMBED) {// 内联模式下直接切换播放/暂停
					if (isManualPause) {
						iv_media_play.performClick();
					} else {
						iv_media_pause.performClick();
					}
					showPlayPauseCtrl(true);
				} else {
					if (mMediaController.isShowing()) {
						showSeekBar(false);
					} else {
						showSeekBar(true);
					}
					if (rl_media_ctrl.getVisibility() == View.VISIBLE) {
						showPlayPauseCtrl(false);
					} else {
						showPlayPauseCtrl(true);
					}
				}

			}

		});

		initVideoView(contentView);

		mNetDisk = WelvirixApp.getInstance().getNetdiskController();

		freshCurOrientation();
		setStandbyUi(false);

		rl_media_loading.setOnClickListener(mClickMediaLoading);
		iv_media_play.setOnClickListener(mClickMediaPlay);
		iv_media_pause.setOnClickListener(mClickMediaPause);

		HashMap<Integer, Integer> mapMaxLines = new HashMap<Integer, Integer>();
		mapMaxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 3);

		HashMap<Integer, Boolean> mapOverLappingEnable = new HashMap<Integer, Boolean>();
		mapOverLappingEnable.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		mapOverLappingEnable.put(BaseDanmaku.TYPE_FIX_TOP, true);

	}

	public void setDanmaVisible(boolean isDanmuVisible) {
		this.isDanmuVisible = isDanmuVisible;
	}

	public void getDanmaFromServer() {
		if (isDanmuVisible && !WelvirixApp.isInChinesEnvir()) {// 弹幕开关开了
		}
	}

	/**
	 * Returns a delay in milliseconds for showing a comment. Live type 2 draws a random 0 to 4999
	 * ms. On-demand and replay use the comment's played time minus the current position: 12.5 s
	 * against 10000 ms gives 2500, and a comment already passed gives a negative value. Any other
	 * type gives -1.
	 */
	public long getTime(PostComment danmakus) {
		float result = -1;
		if (mCurLiveType == 2) {
			result = getIntevalTime();
		} else if (mCurLiveType == 1) {
			float playedTime = danmakus.getPlayedTime();
			result = (playedTime * 1000 - mVideoView.getCurrentPosition());
			Log.e(TAG, "playedTime=" + playedTime + ":vedeoViewPlayedTime="
					+ mVideoView.getCurrentPosition());
		} else if (mCurLiveType == 3) {
			float playedTime = danmakus.getPlayedTime();
			result = playedTime * 1000 - mVideoView.getCurrentPosition();
			Log.e(TAG, "playedTime=" + playedTime + ":vedeoViewPlayedTime="
					+ mVideoView.getCurrentPosition());
		}
		return (int) result;
	}

	/**
	 * The pattern allows zero digits, so "" returns true, "42" true and "4a" false; a null
	 * argument fails in the matcher call.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * Uniform in 0 to 4999, the fetch interval being the exclusive bound.
	 */
	public int getIntevalTime() {
		Random rd = new Random();
		return rd.nextInt(TIME_FEATCH_DANMU_INTEVAL);
	}

	protected void addDanmaKuShowTextAndImage(String source) {
		if (!isDanmuVisible) {
		}
	}

	/**
	 * A null stream yields a parser that returns an empty collection. Otherwise the data is loaded
	 * with the Bili loader; if the loader rejects it, the stack trace is printed and the parser
	 * still loads whatever source the loader reports.
	 */
	private BaseDanmakuParser createParser(InputStream stream) {
		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_BILI);

		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		parser.load(loader.getDataSource());
		return parser;

	}

	/**
	 * Hook that DanmuThread calls for each fetched comment; the base class draws nothing.
	 */
	protected void addDanmaku(PostComment danmeCont, boolean withBorder) {
	}

	protected void addDanmaku(PostComment danmeCont, boolean withBorder,
			boolean flag) {
	}

	/**
	 * Removes any pending tick, which ends the fake percentage count.
	 */
	private void stopPreloadingMsg() {
		mHandler.removeMessages(MSG_PRELOADING_UI);
	}

	/**
	 * Resets the fake percentage to 0% and schedules the first tick; handleMessage keeps it going
	 * up to the maximum.
	 */
	private void beginPreloadingMsg() {
		mPreloadingPercent = 0;
		tv_media_loading.setText(mPreloadingPercent + "%");
		mHandler.sendEmptyMessageDelayed(MSG_PRELOADING_UI, PRELAODING_INTERNAL);
	}

	/**
	 * Tapping the spinner marks a manual pause and shows the play icon without pausing the view.
	 * BUFFERING_END will then set STATUS_PAUSE instead of starting playback.
	 */
	OnClickListener mClickMediaLoading = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isManualPause = true;
			freshPlayPauseCtrl();
		}
	};

	/**
	 * From idle, complete or error it reloads from position 0 with the current quality; in any
	 * other status it resumes through manualPlay.
	 */
	OnClickListener mClickMediaPlay = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "mClickMediaPlay");
			if (player_status == STATUS_IDLE || player_status == STATUS_COMPLETE
					|| player_status == STATUS_ERROR) {
				_playVideo(mPathOrg, curVideoRes, 0);
			} else {
				manualPlay();
			}
		}
	};

	OnClickListener mClickMediaPause = new OnClickListener() {
		@Override
		public void onClick(View v) {
			manualPause();
		}
	};

	/**
	 * The pause flag is set even when nothing is playing, so a pending BUFFERING_END stays paused.
	 * The status becomes STATUS_PAUSE, and onPause fires, only if the view was actually playing.
	 */
	protected void manualPause() {
		isManualPause = true;
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
			setDanmaVisible(false);
			setPlayerStatus(STATUS_PAUSE);
		}
		freshPlayPauseCtrl();
	}

	/**
	 * Starts the view only once buffering is full; otherwise clearing the pause flag lets
	 * BUFFERING_END start it. onResume fires in both cases.
	 */
	protected void manualPlay() {
		isManualPause = false;
		if (isBufferFull) {
			showShotView(false);
			mVideoView.start();
			setPlayerStatus(STATUS_PLAYING);
			setDanmaVisible(true);
			getDanmaFromServer();
		}
		freshPlayPauseCtrl();
		if (mUiMode == UI_MODE_EMBED) {
			// 这里再隐藏
			showPlayPauseCtrl(false);
		}
		if (mOnVideoPlayStatusListener != null) {
			mOnVideoPlayStatusListener.onResume();
		}
	}

	@Override
	public boolean isManaulPause() {
		return isManualPause;
	}

	/**
	 * After a rotation the video is rescaled, the seek bar is offered again and fullscreen and
	 * back icon follow the new orientation.
	 */
	@Override
	public void onConfigureChange() {
		if (mVideoView != null) {
			mVideoView.setVideoLayout(VideoView.VIDEO_LAYOUT_SCALE, 0);
		}
		showSeekBar(true);
		freshCurOrientation();

	}

	/**
	 * Landscape sets the window's fullscreen flag and portrait clears it, then the back icon is
	 * refreshed because its rule depends on orientation.
	 */
	private void freshCurOrientation() {
		if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			toggleFullscreen(true);
		} else {
			toggleFullscreen(false);
		}
		freshIvBack();
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListenerCallback = listener;
	}

	public int getPlayerStatus() {
		return player_status;
	}

	/**
	 * Snapshot visibility that showShotView last asked for; setOnAnimation restores it after an
	 * animation.
	 */
	private int curShotState = View.VISIBLE;

	/**
	 * Hiding is skipped during an animation, but curShotState still records GONE so the end of the
	 * animation applies it.
	 */
	private void showShotView(boolean show) {
		Log.d(TAG, "showShotView" + show);
		if (show) {
			curShotState = View.VISIBLE;
			iv_standby_shot.setVisibility(View.VISIBLE);
		} else {
			curShotState = View.GONE;
			if (!isOnAnimation) {
				iv_standby_shot.setVisibility(View.GONE);
			}
		}
	}

	protected void setStandbyUi(boolean show) {

	}

	/**
	 * Shows or hides the control strip by mode and status. Normal mode hides it for
	 * not-initialised and error, forces it up for loading and complete, and otherwise follows
	 * show. Embed mode ignores show, hiding it only while playing and leaving it untouched for
	 * idle or not-initialised. Corner mode always hides it.
	 */
	private void showPlayPauseCtrl(boolean show) {
		Log.d(TAG, "showPlayPauseCtrl:" + show + " mUiMode:" + mUiMode);
		if (mUiMode == UI_MODE_NORMAL) {
			switch (player_status) {
			case STATUS_NOT_INITAL:
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			case STATUS_ERROR:
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			case STATUS_LOADING_ADDR:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_LOADING_SEEK:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_BUFFERING:
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			case STATUS_PAUSE:
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			case STATUS_PLAYING:
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			case STATUS_BUFFERING_AND_PLAYING:
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			case STATUS_IDLE:
				if (show) {
					rl_media_ctrl.setVisibility(View.VISIBLE);
				} else {
					rl_media_ctrl.setVisibility(View.GONE);
				}
				break;
			case STATUS_COMPLETE:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			}
		} else if (mUiMode == UI_MODE_EMBED) {
			switch (player_status) {
			case STATUS_NOT_INITAL:
				break;
			case STATUS_ERROR:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_LOADING_ADDR:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_LOADING_SEEK:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_BUFFERING:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_PAUSE:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			case STATUS_PLAYING:
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			case STATUS_BUFFERING_AND_PLAYING:
				rl_media_ctrl.setVisibility(View.GONE);
				break;
			case STATUS_IDLE:
				break;
			case STATUS_COMPLETE:
				rl_media_ctrl.setVisibility(View.VISIBLE);
				break;
			}
		} else if (mUiMode == UI_MODE_CONER) {
			rl_media_ctrl.setVisibility(View.GONE);
		} else {
			if (show) {
				rl_media_ctrl.setVisibility(View.VISIBLE);
			} else {
				rl_media_ctrl.setVisibility(View.GONE);
			}
		}
	}

	private void freshScreenShotUi() {

	}

	/**
	 * Icons are refreshed before listeners are told. Only complete and pause reach the status
	 * listener, as onFinish and onPause. Buffering updates call this too, so each new percent sets
	 * the status back to STATUS_BUFFERING.
	 */
	private void setPlayerStatus(int status) {
		player_status = status;
		freshPlayPauseCtrl();
		if (player_status == STATUS_COMPLETE) {
			if (mOnVideoPlayStatusListener != null) {
				mOnVideoPlayStatusListener.onFinish();
			}
		} else if (player_status == STATUS_PAUSE) {
			if (mOnVideoPlayStatusListener != null) {
				mOnVideoPlayStatusListener.onPause();
			}
		}
	}

	/**
	 * Manual pause always shows the play icon. Otherwise loading states show the spinner, idle and
	 * complete show play, and every other status shows pause. Live mode then removes both play and
	 * pause, leaving only the spinner when it is up.
	 */
	private void freshPlayPauseCtrl() {
		Log.d(TAG, "freshPlayPauseCtrl isManualPause:" + isManualPause
				+ " player_status:" + player_status);
		if (isManualPause) {
			rl_media_loading.setVisibility(View.GONE);
			iv_media_pause.setVisibility(View.GONE);
			iv_media_play.setVisibility(View.VISIBLE);
		} else {
			switch (player_status) {
			case STATUS_LOADING_ADDR:
			case STATUS_BUFFERING:
			case STATUS_LOADING_SEEK:
				iv_media_play.setVisibility(View.GONE);
				rl_media_loading.setVisibility(View.VISIBLE);
				iv_media_pause.setVisibility(View.GONE);
				break;
			case STATUS_IDLE:
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.GONE);
				iv_media_play.setVisibility(View.VISIBLE);
				break;
			case STATUS_COMPLETE:
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.GONE);
				iv_media_play.setVisibility(View.VISIBLE);
				break;
			default:
				iv_media_play.setVisibility(View.GONE);
				rl_media_loading.setVisibility(View.GONE);
				iv_media_pause.setVisibility(View.VISIBLE);
				break;
			}
		}

		if (isLiveFlag) {
			iv_media_play.setVisibility(View.GONE);
			iv_media_pause.setVisibility(View.GONE);
		}

	}

	/**
	 * Live video never shows the seek bar. In normal mode it can appear only in seek, buffering,
	 * pause or playing states, and every other mode hides it.
	 */
	private void showSeekBar(boolean show) {
		if (isLiveFlag) {
			mMediaController.hide();
			return;
		}
		if (mUiMode == UI_MODE_NORMAL) {
			switch (player_status) {
			case STATUS_NOT_INITAL:
			case STATUS_ERROR:
			case STATUS_IDLE:
				mMediaController.hide();
				break;
			case STATUS_COMPLETE:
				mMediaController.hide();
				break;
			case STATUS_LOADING_SEEK:
			case STATUS_BUFFERING:
			case STATUS_PAUSE:
			case STATUS_PLAYING:
			case STATUS_BUFFERING_AND_PLAYING:
				if (show) {
					mMediaController.show(0);
				} else {
					mMediaController.hide();
				}
				break;
			}
		} else {
			mMediaController.hide();
		}
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener mOnPreparedListener) {
		this.mOnPreparedListener = mOnPreparedListener;
	}

	/**
	 * Records load time and starts the buffer timer, then enters buffering. If no quality list was
	 * given, it builds a one-entry list from the real frame size so the menu and getQualityUrl
	 * have an entry to use. It forwards the event and finally requests a danmaku fetch through the
	 * handler.
	 */
	private OnPreparedListener onPreparedInnerListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			loadAddrCostTime = System.currentTimeMillis() - startLoadAddrTime;
			startBufferingTime = System.currentTimeMillis();
			setPlayerStatus(STATUS_BUFFERING);
			showSeekBar(true);
			long duration = mVideoView.getDuration();
			Log.d(TAG, "getVideoWidth:" + mp.getVideoWidth());
			Log.d(TAG, "getVideoHeight:" + mp.getVideoHeight());
			Log.d(TAG, "duration:" + duration / 1000 / 60);// minutes
			if (mVideoMetas == null || mVideoMetas.size() == 0) {
				if (mVideoMetas == null) {
					mVideoMetas = new ArrayList<VideoRes>();
				}
				VideoRes videoRes = new VideoRes(mPathOrg, mp.getVideoWidth(),
						mp.getVideoHeight());
				mVideoMetas.add(videoRes);

				mMediaController.setVideoRes(VideoRes.calVideoResId(
						mp.getVideoWidth(), mp.getVideoHeight()));
				// Keeps curVideoRes equal to the only list entry, so a later play with this id
				// finds its URL.
				curVideoRes = videoRes.getResId();
			}

			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			mHandler.sendEmptyMessage(MSG_FEATCH_DANMU);
		}
	};

	/**
	 * Ignores repeated percentages. Every new one resets the status to buffering and updates the
	 * percentage views. Each distinct value of 90 or more, such as 90, 95 and then 100, notifies
	 * the loading listener again.
	 */
	private MediaPlayer.OnBufferingUpdateListener mBufflistener = new MediaPlayer.OnBufferingUpdateListener() {
		private int prePercent = 0;

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if (prePercent == percent) {
				return;
			}
			Log.d(TAG, "BufferPercentage:" + percent);
			prePercent = percent;

			setPlayerStatus(STATUS_BUFFERING);
			setBufferingView(prePercent);
			if (percent >= 90) {
				if (mOnLoadingCompletedListener != null) {
					mOnLoadingCompletedListener.onLoadingCompleted();
				}
			}
		}
	};

	/**
	 * Hides the buffering views, enters STATUS_ERROR and forwards to the outside listener. It
	 * returns true whatever that listener returns.
	 */
	private OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "MediaPlayer error arg1,arg2:" + what + "," + extra);
			setBufferingView(false);
			setPlayerStatus(STATUS_ERROR);
			if (mOnErrorListenerCallback != null) {
				mOnErrorListenerCallback.onError(mp, what, extra);
			}
			return true;
		}
	};

	@Override
	public void setOnCompletionListener(
			MediaPlayer.OnCompletionListener l) {
		mOnCallbackCompeletion = l;
	}

	/**
	 * Clearing backIconVisible also stops freshIvBack from showing the icon again later.
	 */
	public void hidePlayBackIcon() {
		backIconVisible = false;
		iv_back.setVisibility(View.GONE);
	}

	protected void setLiveFlag(boolean isLive) {
		isLiveFlag = isLive;
	}

	public boolean getLiveFlag() {
		return isLiveFlag;
	}

	/**
	 * Loads the image into the snapshot view with a transparent placeholder.
	 */
	public void setStandByShot(String url, String key) {
		WelvirixApp.getInstance().getImageLoader().bind(null, iv_standby_shot,
				url, R.color.trans0, -1, -1, key, false, true);
	}

	/**
	 * Zeroing the stored position first makes the next four-argument _playVideo start from the
	 * beginning. The bar then shows the ended state before notifying both listeners.
	 */
	OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			saveCurPos(0); // 把再次开始的位置置为0
			setPlayerStatus(STATUS_COMPLETE);
			showPlayPauseCtrl(true);
			showShotView(true);
			showSeekBar(false);
			freshIvBack();
			if (mOnCallbackCompeletion != null) {
				mOnCallbackCompeletion.onCompletion(mp);
			}
			if (mOnLoadingCompletedListener != null) {
				mOnLoadingCompletedListener.onLoadingCompleted();
			}
		}
	};

	public void setOnInfoListener(MediaPlayer.OnInfoListener callback) {
		mOnInfoListener = callback;
	}

	public ForeamNewMediaController getMediaController() {
		return mMediaController;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	private MediaPlayer.OnInfoListener mOnInfoListener;

	/**
	 * Stores this bar's view as the static last view used by getPlayedTime, then selects RGB565
	 * output and low quality. It attaches the inner listeners and links the controller to the same
	 * view.
	 */
	private void initVideoView(View v) {
		mVideoView = (VideoView) v.findViewById(R.id.replay_surface);
		sLastVideoView = mVideoView;
		mVideoView.setVideoChroma(MediaPlayer.VIDEOCHROMA_RGB565);
		mVideoView.setVideoQuality(MediaPlayer.VIDEOQUALITY_LOW);
		mVideoView.setOnBufferingUpdateListener(mBufflistener);
		mVideoView.setOnPreparedListener(onPreparedInnerListener);
		mVideoView.setOnErrorListener(onErrorListener);
		mVideoView.setOnCompletionListener(mOnCompletionListener);
		mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				// A buffering stall pauses the view and clears isBufferFull, so manualPlay cannot
				// restart it before BUFFERING_END.
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {// 开始缓存，暂停播放
					stopPreloadingMsg();
					Log.d(TAG,
							"MediaPlayer.MEDIA_INFO_BUFFERING_START 2..............");
					isBufferFull = false;
					mVideoView.pause();
					if (ll_loading != null) {
						ll_loading.setVisibility(View.VISIBLE);
						Log.d(TAG, "ll_loading View.VISIBLE 1");
					}

				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {// 缓存完成，开始播放
					Log.d(TAG,
							"MediaPlayer.MEDIA_INFO_BUFFERING_END 2..............");
					// Sends the load log only for the first buffering end after _playVideo.
					if (logUrl != null) {
						loadBufferCostTime = System.currentTimeMillis()
								- startBufferingTime;
						ClientLogUtil.sendLoadVideoLog(logUrl,
								loadAddrCostTime, loadBufferCostTime);
						logUrl = null;
					}
					isBufferFull = true;
					isLoadedPicture = true;
					// Playback resumes by itself unless the user paused, in which case the status
					// only becomes STATUS_PAUSE.
					if (!isManualPause) {
						mVideoView.start();
						setPlayerStatus(STATUS_PLAYING);
						showShotView(false);
						showPlayPauseCtrl(false);
						showSeekBar(false);
					} else {
						setPlayerStatus(STATUS_PAUSE);
					}
					if (ll_loading != null) {
						Log.d(TAG, "ll_loading View.GONE 1");
						ll_loading.setVisibility(View.GONE);
					}
				}
				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mp, what, extra);
				}
				// Returns false after forwarding, whatever the outside listener returns.
				return false;
			}
		});

		// The controller drives the same view, and each seek through its bar asks for danmaku
		// again.
		mMediaController = (ForeamNewMediaController) v
				.findViewById(R.id.mc_controller);
		mMediaController.setMediaPlayer(mVideoView);
		mMediaController.setAnchorView(mVideoView);
		mMediaController.setParentActivity(mContext);
		mMediaController.hide();
		mMediaController.setOnClickResListener(onClickRes);
		mMediaController
				.setVideoSeekBarChangedListener(new VideoSeekBarChangedListener() {
					@Override
					public void onVideoSeekBarChanged() {
						getDanmaFromServer();
					}
				});

	}

	// 切换全屏
	private void toggleFullscreen(boolean enable) {
		// Reads, changes and writes back the window attributes; only the fullscreen bit changes
		// and all other flags keep their values.
		Window window = mContext.getWindow();
		WindowManager.LayoutParams winParams = window.getAttributes();
		if (enable) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		window.setAttributes(winParams);
	}

	/**
	 * Plays with post id -1 and no quality list, so the URL is the path itself.
	 */
	protected void _playVideo(String orgPath, String path) {
		_playVideo(orgPath, path, -1, null);
	}

	// 从头播放，不跳转到上次的位置
	protected void _playNoseekVideo(String orgPath, String path, long sec) {
		// Zeroing the stored resume position for path means the four-argument _playVideo reads 0
		// and starts from the beginning.
		if (path == null) {
			return;
		}

		PreferenceUtil.putLong(path + ".lastpos", 0);

		_playVideo(orgPath, path, sec, null);
	}

	/**
	 * Prepares a video without loading it. The status is idle with the play control and snapshot
	 * shown, so a play tap then calls _playVideo(mPathOrg, curVideoRes, 0). orgPath only names the
	 * file in the controller, and path becomes mPathOrg.
	 */
	protected void _standByVideo(String orgPath, String path, long postId,
			ArrayList<VideoRes> videoMetas) {
		setPlayerStatus((STATUS_IDLE));
		mMediaController.setFileName(orgPath);
		mVideoMetas = videoMetas;

		mPathOrg = path;

		this.postId = postId;
		curVideoRes = getFixedVideoRes(videoMetas);
		isManualPause = false;

		showPlayPauseCtrl(true);
		showShotView(true);
		showSeekBar(false);

	}

	/**
	 * Resumes from the position saved under path + ".lastpos"; for example, a stored 42000 seeks
	 * to 42000 ms, and 0 plays from the start.
	 */
	protected void _playVideo(String orgPath, String path, long postId,
			ArrayList<VideoRes> videoMetas) {
		if (path == null) {
			return;
		}

		mMediaController.setFileName(orgPath);

		mVideoMetas = videoMetas;

		mPathOrg = path;

		curVideoRes = getFixedVideoRes(videoMetas);

		this.postId = postId;

		long curPos = PreferenceUtil.getLong(mPathOrg + ".lastpos", 0);

		_playVideo(path, curVideoRes, curPos);
	}

	/**
	 * Lists one menu item per known resolution id, 0 to 3; other ids get no item. With no quality
	 * list the tap does nothing.
	 */
	private OnClickListener onClickRes = new OnClickListener() {
		@Override
		public void onClick(View v) {
			QuickAction quickAction = new QuickAction(mContext, 1);
			if (mVideoMetas == null || mVideoMetas.size() == 0) {
				return;
			}
			for (VideoRes metas : mVideoMetas) {

				switch (metas.getResId()) {
				case 0:
					quickAction.addActionItem(new ActionItem(0, "320P"));
					break;
				case 1:
					quickAction.addActionItem(new ActionItem(1, "480P"));
					break;
				case 2:
					quickAction.addActionItem(new ActionItem(2, "720P"));
					break;
				case 3:
					quickAction.addActionItem(new ActionItem(3, "1080P"));
					break;
				}

			}
			quickAction.show(v);
			quickAction.setOnActionItemClickListener(onFileterMenuClick);

		}

	};

	/**
	 * Picking a different resolution stores it as the preferred one that getFixedVideoRes reads.
	 * It then stops the view and reloads the new URL at the current position; picking the current
	 * one does nothing.
	 */
	private OnActionItemClickListener onFileterMenuClick = new OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int qualityResId) {
			Log.d(TAG, "pos:" + pos);
			if (curVideoRes != qualityResId) {
				curVideoRes = qualityResId;
				long seekTo = mVideoView.getCurrentPosition();
				PreferenceUtil.putInt("VideoRes", curVideoRes);
				mVideoView.stopPlayback();
				_playVideo(mPathOrg, curVideoRes, seekTo);
			}
		}
	};

	/**
	 * Shows the given string resource in the centre label; _playVideo clears and hides it again.
	 */
	protected void popupHint(int resId) {
		Log.d(TAG, "popupHint " + mContext.getString(resId));
		tv_center_hint.setText(resId);
		tv_center_hint.setVisibility(View.VISIBLE);

	}

	protected void addButton(View button, RelativeLayout.LayoutParams param) {
		contentView.addView(button, param);

	}

	/**
	 * Without a quality list the original path is played. With a list, an id that matches no entry
	 * throws NullPointerException, so callers pass ids taken from the list.
	 */
	private String getQualityUrl(int qualityResId) {

		if (mVideoMetas == null || mVideoMetas.size() == 0) {
			return mPathOrg;
		}

		for (VideoRes videoRes : mVideoMetas) {
			if (videoRes.getResId() == qualityResId) {
				return videoRes.getDestPath();
			}
		}

		throw new NullPointerException("Should not reach here");
	}

	/**
	 * Returns the preferred id, default 0, if the list has it, otherwise the first entry's id. For
	 * example, preference 2 with ids {1, 3} gives 1, and an empty or null list gives -1.
	 */
	private int getFixedVideoRes(List<VideoRes> videoMetas) {
		if (videoMetas == null || videoMetas.size() == 0) {
			return -1;
		}
		int defaultResId = PreferenceUtil.getInt("VideoRes", 0);
		boolean hasDefault = false;
		for (VideoRes videoRes : videoMetas) {
			if (videoRes.getResId() == defaultResId) {
				hasDefault = true;
				break;
			}
		}

		if (hasDefault) {
			return defaultResId;
		} else {
			return videoMetas.get(0).getResId();
		}
	}

	/**
	 * Position is in milliseconds and keyed by mPathOrg; string concatenation turns a null path
	 * into the key "null.lastpos".
	 */
	private void saveCurPos(long pos) {
		Log.d(TAG, "saveCurPos:" + pos);
		PreferenceUtil.putLong(mPathOrg + ".lastpos", pos);
	}

	public long getLastPos() {
		return mVideoView.getCurrentPosition();
	}

	/**
	 * The position is saved before stopping because it is read from the view. Clearing the URI and
	 * setting the pause flag keep a later buffering end from starting anything.
	 */
	@Override
	public void stopPlayback() {
		saveCurPos(mVideoView.getCurrentPosition());
		mVideoView.stopPlayback();
		mVideoView.setVideoURI(null);
		setBufferingView(false);
		isManualPause = true;
	}

	/**
	 * Compares display height with width; a square display counts as portrait.
	 */
	private int getCurOrientation() {
		Display mDisplay = mContext.getWindow().getWindowManager()
				.getDefaultDisplay();
		if (mDisplay.getHeight() < mDisplay.getWidth()) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; // 横屏
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;// 竖屏
		}

	}

	/**
	 * Loads the URL for qualityResId with a 200 KiB buffer for live or 1 MiB otherwise, and seeks
	 * when seekto is non-zero. It resets the buffering, picture and pause flags and shows the
	 * loading state. It also starts the fake percentage and load timer and remembers the URL for
	 * the load log.
	 */
	private void _playVideo(String orgPath, int qualityResId, long seekto) {
		Log.d(TAG, "org_path:" + orgPath);
		Log.d(TAG, "curVideoRes:" + curVideoRes + " seekto:" + seekto);
		String qualityUrl = getQualityUrl(qualityResId);
		mMediaController.setVideoRes(qualityResId);
		if (isLiveFlag) {
			mVideoView.setBufferSize(200 * 1024);
		} else {
			mVideoView.setBufferSize(1024 * 1024);
		}
		mVideoView.setVideoPath(qualityUrl);
		if (seekto != 0) {
			mVideoView.seekTo(seekto);
		}
		tv_center_hint.setText("");
		tv_center_hint.setVisibility(View.INVISIBLE);
		isLoadedPicture = false;
		isBufferFull = false;
		isManualPause = false;
		setPlayerStatus(STATUS_LOADING_ADDR);
		showPlayPauseCtrl(true);
		showShotView(true);
		showSeekBar(false);
		freshIvBack();
		beginPreloadingMsg();
		startLoadAddrTime = System.currentTimeMillis();
		logUrl = qualityUrl;

		// 1是视频，2是直播，3是回播
		getPlayType();

	}

	/**
	 * Attached type 2 gives type 1, and type 100 gives 2 when the channel has a stream id or 3
	 * when it has shifts. Any other case leaves the static type as it was, and a missing post
	 * returns early.
	 */
	private void getPlayType() {
		if (mPostInfo == null) {
			return;
		}
		if (2 == mPostInfo.getAttachedObjectType()) {
			mCurLiveType = 1;
		} else if (100 == mPostInfo.getAttachedObjectType()) {
			if (mPostInfo.getChannel().getStream_id() == null) {// 回播
				List<Shift> shifts = mPostInfo.getChannel().getShifts();
				if (shifts == null || shifts.size() == 0) {
				} else {
					mCurLiveType = 3;
				}
			} else {// 直播
				mCurLiveType = 2;
			}
		}

	}

	/**
	 * The real buffer percent appears under the video as is, and in the loading spinner scaled
	 * into 10 to 100 after the fake preload. For example, 0 gives 10, 33 gives 39 by integer
	 * division, and 100 gives 100. The views stay up only while the video is playing.
	 */
	private void setBufferingView(int percent) {
		tv_loading.setText(percent + "%");
		int media_loading_percent = (percent * 90 / 100) + 10;
		tv_media_loading.setText(media_loading_percent + "%");
		if (mVideoView.isPlaying()) {
			setBufferingView(true);
		} else {
			setBufferingView(false);
		}
	}

	private void setBufferingView(boolean show) {
		// INVISIBLE rather than GONE keeps the layout from shifting when the views toggle.
		int visibility = show ? View.VISIBLE : View.INVISIBLE;
		tv_loading.setVisibility(visibility);
		pb_loading.setVisibility(visibility);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Each tick adds 1 and schedules the next, so the label counts 1% to 10%; at the maximum
		// the pending tick is removed.
		case MSG_PRELOADING_UI: {
			if (mPreloadingPercent < MAX_PRELOADING_PERCENT) {
				mPreloadingPercent += 1;
				mHandler.removeMessages(MSG_PRELOADING_UI);
				mHandler.sendEmptyMessageDelayed(MSG_PRELOADING_UI,
						PRELAODING_INTERNAL);
				tv_media_loading.setText(mPreloadingPercent + "%");
			} else {
				stopPreloadingMsg();
			}

		}
			break;

		// Posted from onPrepared, so the fetch runs on the handler's thread after preparation.
		case MSG_FEATCH_DANMU:
			getDanmaFromServer();
			break;
		}
	}

	/**
	 * As a static nested class it holds no implicit reference to the bar; the bar is passed in as
	 * the listener.
	 */
	static class MyHandler extends HandlerInWeakRef {

		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}

	}

	/**
	 * Back goes to the outside back listener and more opens the post menu.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (mOnClickBackListener != null) {
				mOnClickBackListener.onClick(v);
			}
			break;

		case R.id.iv_more:
			showDialog();
			break;
		}
	}

	/**
	 * Needs a post from setPostInfo. The writer of the post gets only delete, while others get
	 * report and shield, plus unfollow when the writer is a friend. Every button dismisses the
	 * dialog first, and the window is stretched to full width with y set to the display height.
	 */
	private void showDialog() {
		if (mPostInfo == null) {
			return;
		}
		View view = mContext.getLayoutInflater().inflate(
				R.layout.dialog_video_more, null);
		final Dialog dialog = new Dialog(mContext,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 初始化控件
		Button tv_report = (Button) view.findViewById(R.id.tv_report);
		Button tv_unfollow = (Button) view.findViewById(R.id.tv_unfollow);
		Button tv_shield = (Button) view.findViewById(R.id.tv_shield);
		Button tv_delete = (Button) view.findViewById(R.id.tv_delete);
		Button tv_cancel = (Button) view.findViewById(R.id.tv_cancel);

		if (WelvirixApp.getInstance().getCloudController().getLoginInfo()
				.getUserId() == mPostInfo.getWriterId()) {
			tv_delete.setVisibility(View.VISIBLE);
			tv_report.setVisibility(View.GONE);
			tv_unfollow.setVisibility(View.GONE);
			tv_shield.setVisibility(View.GONE);

		} else {
			tv_delete.setVisibility(View.GONE);
			tv_report.setVisibility(View.VISIBLE);
			tv_shield.setVisibility(View.VISIBLE);

			if (mPostInfo.isWriterMyFriend()) {
				tv_unfollow.setVisibility(View.VISIBLE);
			} else {
				tv_unfollow.setVisibility(View.GONE);
			}
		}

		tv_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showReportDialog(mContext, mPostInfo);
			}
		});

		tv_unfollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mVedioMenuSelectListener != null) {
					mVedioMenuSelectListener.onUnfollowClick();
				}
			}
		});

		tv_shield.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mVedioMenuSelectListener != null) {
					mVedioMenuSelectListener.onShieldClick();
				}
			}
		});

		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mVedioMenuSelectListener != null) {
					mVedioMenuSelectListener.onDeleteClick();
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// 获取Diaolog窗口
		Window window = dialog.getWindow();
		// 设置窗口属性(位置，大小等)
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = mContext.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Asks why the post is reported and sends the report of its writer and attachment.
	 */
	static void showReportDialog(final Activity mContext, final Post post) {
		// An empty reason shows a warning and sends nothing. Otherwise the report is sent, and
		// code 1 shows success while any other code shows the cloud error.
		AlertDialogHelper.showInputDialog(mContext,
				R.string.report, R.string.why_you_report_it,
				"", new OnChangeTextListener() {
					@Override
					public void onChangeText(String text) {
						if ("".equals(text)) {
							AlertDialogHelper
									.showWelvirixFailDialog(
											mContext,
											R.string.commit_info_warn);
							return;
						}
						WelvirixApp
								.getInstance()
								.getCloudController()
								.userTousu(
										post.getWriterId() + "",
										post.getAttachedObjectReferenceId(),
										text,
										new CloudController.OnCommonResListener() {

											@Override
											public void onCommonRes(
													int code) {
												if (code == 1) {
													AlertDialogHelper
															.showWelvirixHintDialog(
																	mContext,
																	R.drawable.p_icon_success,
																	R.string.report_post_success);
												} else {
													AlertDialogHelper
															.showCloudError(
																	mContext,
																	code);
												}
											}
										});
					}
				});
	}

	/**
	 * The post must not be null; its id becomes the id used in danmaku requests.
	 */
	public void setPostInfo(Post post) {
		mPostInfo = post;
		postId = mPostInfo.getId();
	}

	/**
	 * Negative ids are ignored and the cursor keeps its value; zero is accepted.
	 */
	public void setLastCommentId(long lastCommentId) {
		if (lastCommentId < 0) {
			return;
		}
		mLastCommentId = lastCommentId;
	}

	/**
	 * Gives each danmaku 10 units of padding and a filled background rectangle inset by 2 on every
	 * side. The empty stroke method draws no text outline.
	 */
	private static class BackgroundCacheStuffer extends SpannedCacheStuffer {
		// 通过扩展SpannedCacheStuffer动态修改弹幕样式
		final Paint paint = new Paint();

		@Override
		public void measure(BaseDanmaku danmaku, TextPaint paint) {
			danmaku.padding = 10;
			super.measure(danmaku, paint);
		}

		@Override
		public void drawBackground(BaseDanmaku danmaku, Canvas canvas,
				float left, float top) {
			paint.setColor(0x8125309B);
			canvas.drawRect(left + 2, top + 2,
					left + danmaku.paintWidth - 2, top + danmaku.paintHeight
							- 2, paint);
		}

		@Override
		public void drawStroke(BaseDanmaku danmaku, String lineText,
				Canvas canvas, float left, float top, Paint paint) {
		}
	}

	/**
	 * Returns 0 before a view exists; otherwise the view's position in milliseconds.
	 */
	public long getCurrentPosition() {
		if (mVideoView != null) {
			return mVideoView.getCurrentPosition();
		} else {
			return 0;
		}
	}

	/**
	 * Shows or removes the more icon, which opens the post menu.
	 */
	public void setRightMenuVisible(boolean isVisible) {
		if (iv_more != null) {
			iv_more.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}

	}
}
