// Stand-in of the Vitamio player's io.vov.vitamio.widget.VideoView (a renderer), with the maker's additions getScreenShot, setLayoutFullScreen, getState and setListener/Zoomlistener: a SurfaceView that plays through android.media.MediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Map;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
	public static final int VIDEO_LAYOUT_SCALE = 1;

	// getState() values, numbered as Vitamio numbers them
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	/** The camera screens' gestures on the preview: a pinch zooms, a sideways swipe changes the mode. */
	public interface Zoomlistener {
		/** One pinch step: the span lost (> 0, fingers closing) or gained (< 0). */
		void gesturesChangeListener(float distance);

		/** A pinch has begun. */
		void checkListener(boolean large);

		/** A one-finger swipe ended: start x minus end x. */
		void modeZoomListener(float distanceX);
	}

	private Uri mUri;
	private android.media.MediaPlayer mPlayer;
	private MediaPlayer mVPlayer;
	private SurfaceHolder mHolder;
	private int mState = STATE_IDLE;
	private int mTargetState = STATE_IDLE;
	private long mSeekWhenPrepared;
	private int mBufferPercent;
	private boolean mFullScreen;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private Zoomlistener mZoomlistener;
	private ScaleGestureDetector mScaleDetector;
	private float mDownX;
	private float mLastSpan;
	private boolean mScaled;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mHolder = holder;
				if (mPlayer != null) {
					mPlayer.setDisplay(holder);
				} else {
					openVideo();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mHolder = null;
				release(true);
			}
		});
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				mScaled = true;
				mLastSpan = detector.getCurrentSpan();
				mZoomlistener.checkListener(true);
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float step = mLastSpan - detector.getCurrentSpan();
				if (Math.abs(step) >= 40 * getResources().getDisplayMetrics().density) {
					mZoomlistener.gesturesChangeListener(step);
					mLastSpan = detector.getCurrentSpan();
				}
				return false;
			}
		});
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		setVideoURI(uri, null);
	}

	/** options are FFmpeg demuxer settings (analyzeduration, timeout); android.media has none, so they are not passed on. */
	public void setVideoURI(Uri uri, Map<String, String> options) {
		mUri = uri;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		release(false);
		final android.media.MediaPlayer player = new android.media.MediaPlayer();
		mPlayer = player;
		mVPlayer = new MediaPlayer(player);
		mBufferPercent = 0;
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mState = STATE_PREPARED;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mVPlayer);
				}
				if (mPlayer != player) {
					return;
				}
				requestLayout();
				if (mSeekWhenPrepared != 0) {
					seekTo(mSeekWhenPrepared);
				}
				if (mTargetState == STATE_PLAYING) {
					start();
				}
				// android.media fills its buffer before it reports prepared; Vitamio's callers
				// start playing on the end of a buffer fill, so that fill is reported here, in
				// steps as Vitamio reports it.
				info(MediaPlayer.MEDIA_INFO_BUFFERING_START);
				for (int p = 10; p <= 100 && mPlayer == player; p += 10) {
					mBufferPercent = p;
					if (mOnBufferingUpdateListener != null) {
						mOnBufferingUpdateListener.onBufferingUpdate(mVPlayer, p);
					}
				}
				if (mPlayer == player) {
					info(MediaPlayer.MEDIA_INFO_BUFFERING_END);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				requestLayout();
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				mState = STATE_PLAYBACK_COMPLETED;
				mTargetState = STATE_PLAYBACK_COMPLETED;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mVPlayer);
				}
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				return error(what, extra);
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				// Codes go through unchanged: android.media never reports a download rate, and its
				// own 901 means an unsupported subtitle, so a listener watching
				// MEDIA_INFO_DOWNLOAD_RATE_CHANGED gets no rate in extra as Vitamio gives it.
				return mOnInfoListener != null && mOnInfoListener.onInfo(mVPlayer, what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				mBufferPercent = percent;
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mVPlayer, percent);
				}
			}
		});
		try {
			player.setDataSource(getContext(), mUri);
			if (mHolder != null) {
				player.setDisplay(mHolder);
			}
			player.setScreenOnWhilePlaying(true);
			player.prepareAsync();
			mState = STATE_PREPARING;
		} catch (IOException | RuntimeException e) {
			// like the player, the error is told after the call that opened the source has returned
			post(new Runnable() {
				@Override
				public void run() {
					if (mPlayer == player) {
						error(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	private void info(int what) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(mVPlayer, what, 0);
		}
	}

	private boolean error(int what, int extra) {
		mState = STATE_ERROR;
		mTargetState = STATE_ERROR;
		if (mOnErrorListener != null) {
			// The listener's answer is ignored and no dialog ever appears; Vitamio's view, like
			// android.widget.VideoView, shows an error dialog when no listener handles the error.
			mOnErrorListener.onError(mVPlayer, what, extra);
		}
		return true;
	}

	private void release(boolean clearTarget) {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
			mState = STATE_IDLE;
			if (clearTarget) {
				mTargetState = STATE_IDLE;
			}
		}
	}

	private boolean isInPlaybackState() {
		return mPlayer != null && mState != STATE_ERROR && mState != STATE_IDLE && mState != STATE_PREPARING;
	}

	public void start() {
		if (isInPlaybackState()) {
			mPlayer.start();
			mState = STATE_PLAYING;
		}
		mTargetState = STATE_PLAYING;
	}

	public void pause() {
		if (isInPlaybackState() && mPlayer.isPlaying()) {
			mPlayer.pause();
			mState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/** Opens the source again when its player was released (stopPlayback, surface gone) or failed. */
	public void resume() {
		if (mPlayer == null || mState == STATE_ERROR) {
			openVideo();
		}
	}

	public void stopPlayback() {
		release(true);
	}

	public void seekTo(long msec) {
		if (isInPlaybackState()) {
			mPlayer.seekTo((int) msec);
			mSeekWhenPrepared = 0;
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mPlayer.isPlaying();
	}

	public long getCurrentPosition() {
		return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
	}

	public long getDuration() {
		return isInPlaybackState() ? mPlayer.getDuration() : -1;
	}

	public int getBufferPercentage() {
		return mPlayer != null ? mBufferPercent : 0;
	}

	/** android.media sizes its own buffer. */
	public void setBufferSize(int bufSize) {
	}

	/** android.media decodes at the source's quality. */
	public void setVideoQuality(int quality) {
	}

	/** android.media picks the surface's pixel format. */
	public void setVideoChroma(int chroma) {
	}

	/** Both layouts the callers pick keep the video's own aspect inside the view (see onMeasure). */
	public void setVideoLayout(int layout, float aspectRatio) {
		// layout and aspectRatio are ignored: Vitamio's view applies the chosen layout (origin,
		// scale, stretch or zoom) and a given aspect ratio, while this one only measures again
		// with the video's own ratio.
		requestLayout();
	}

	/** Full screen fills the whole size the view is given; otherwise the video keeps its aspect. */
	public void setLayoutFullScreen(boolean fullScreen) {
		mFullScreen = fullScreen;
		requestLayout();
	}

	public int getState() {
		return mState;
	}

	public void setListener(Zoomlistener listener) {
		mZoomlistener = listener;
	}

	/** The frame at the current position, read by android.media's retriever; null where it cannot open the source. */
	public Bitmap getScreenShot() {
		if (mUri == null) {
			return null;
		}
		android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
		try {
			retriever.setDataSource(getContext(), mUri);
			return retriever.getFrameAtTime(getCurrentPosition() * 1000);
		} catch (RuntimeException e) {
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
			}
		}
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int videoWidth = isInPlaybackState() ? mPlayer.getVideoWidth() : 0;
		int videoHeight = isInPlaybackState() ? mPlayer.getVideoHeight() : 0;
		int width = getDefaultSize(videoWidth, widthMeasureSpec);
		int height = getDefaultSize(videoHeight, heightMeasureSpec);
		if (!mFullScreen && videoWidth > 0 && videoHeight > 0) {
			if ((long) videoWidth * height > (long) width * videoHeight) {
				height = width * videoHeight / videoWidth;
			} else {
				width = height * videoWidth / videoHeight;
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mZoomlistener == null) {
			return super.onTouchEvent(ev);
		}
		mScaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mScaled = false;
			break;
		case MotionEvent.ACTION_UP:
			if (!mScaled) {
				mZoomlistener.modeZoomListener(mDownX - ev.getX());
			}
			break;
		}
		return true;
	}
}
