// Stand-in of the maker's Vitamio widget io.vov.vitamio.widget.ForeamNewMediaController (a renderer): the bar under the player, built in code: elapsed/total time, a seek bar that seeks the VideoView, and the resolution button.
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class ForeamNewMediaController extends LinearLayout {
	private static final String[] RES_NAMES = {"320P", "480P", "720P", "1080P"};

	public interface VideoSeekBarChangedListener {
		void onVideoSeekBarChanged();
	}

	private VideoView mPlayer;
	private VideoSeekBarChangedListener mSeekListener;
	private boolean mDragging;
	private final TextView mTime;
	private final SeekBar mSeekBar;
	private final TextView mRes;

	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (isShowing()) {
				postDelayed(this, 1000);
			}
		}
	};

	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public ForeamNewMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mTime = new TextView(context);
		mTime.setTextColor(Color.WHITE);
		addView(mTime);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(1000);
		addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mRes = new TextView(context);
		mRes.setTextColor(Color.WHITE);
		addView(mRes);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mDragging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mDragging = false;
				if (mPlayer != null) {
					mPlayer.seekTo(mPlayer.getDuration() * seekBar.getProgress() / 1000);
				}
				if (mSeekListener != null) {
					mSeekListener.onVideoSeekBarChanged();
				}
			}
		});
	}

	private void updateProgress() {
		if (mPlayer == null || mDragging) {
			return;
		}
		long pos = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (duration > 0) {
			mSeekBar.setProgress((int) (pos * 1000 / duration));
		}
		mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mTime.setText(time(pos) + "/" + time(duration));
	}

	private static String time(long ms) {
		long s = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	public void setMediaPlayer(VideoView player) {
		mPlayer = player;
	}

	/** timeout in ms; 0 keeps the bar until hide(). */
	public void show(int timeout) {
		setVisibility(View.VISIBLE);
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mHide);
		if (timeout > 0) {
			postDelayed(mHide, timeout);
		}
	}

	public void hide() {
		setVisibility(View.GONE);
		removeCallbacks(mShowProgress);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void setOnClickResListener(View.OnClickListener l) {
		mRes.setOnClickListener(l);
	}

	public void setVideoSeekBarChangedListener(VideoSeekBarChangedListener l) {
		mSeekListener = l;
	}

	/** resId: 0 to 3 for 320P to 1080P. */
	public void setVideoRes(int resId) {
		mRes.setText(resId >= 0 && resId < RES_NAMES.length ? RES_NAMES[resId] : "");
	}

	// The stand-in sits in the caller's layout and has no title, zoom or playback icon, so these
	// have nothing to do.
	public void setAnchorView(View view) {
	}

	public void setParentActivity(Activity activity) {
	}

	public void setFileName(String name) {
	}

	public void hideZoomIcon() {
	}

	public void hidePlayBackIcon() {
	}
}
