/*
 * Reads the GIF bytes twice. Movie draws the picture, while readFrameDelays walks the raw blocks
 * for each frame's delay, which setBytes turns into start times. Playback is a chain of posted
 * runnables: showFrame invalidates the view, tells the listener, then posts mNextFrame after the
 * current delay, and mNextFrame advances the index and calls showFrame again.
 */
package com.welvirix.gifutil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a GIF given as bytes, frame by frame with each frame's own delay, over and over until
 * stopped. The listener hears every frame shown, with the number of frames.
 */
public class GifImageView extends ImageView {

	private static final int DEFAULT_DELAY = 100;

	public interface OnPlayOnce {
		void onPlayOnce(int frameSize, int currentFrameIndex);
	}

	private Movie mMovie;
	/** When each frame starts, in ms from the start of the GIF. */
	private int[] mFrameStart = new int[0];
	private int[] mFrameDelay = new int[0];
	private int mFrame;
	private boolean mRunning;
	private OnPlayOnce mOnPlayOnce;

	private final Runnable mNextFrame = new Runnable() {
		@Override
		public void run() {
			if (!mRunning || mFrameStart.length == 0) {
				return;
			}
			// Wraps to frame 0 after the last frame, so playback loops until stopAnimation clears
			// mRunning.
			mFrame = (mFrame + 1) % mFrameStart.length;
			showFrame();
		}
	};

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBytes(byte[] bytes) {
		// Stopping first drops any posted step that would index into the old frame arrays.
		stopAnimation();
		mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
		List<Integer> delays = readFrameDelays(bytes);
		mFrameStart = new int[delays.size()];
		mFrameDelay = new int[delays.size()];
		// Each start time is the running sum of the delays before it; for example, delays 100, 50
		// and 200 give starts 0, 100 and 150.
		int t = 0;
		for (int i = 0; i < delays.size(); i++) {
			mFrameStart[i] = t;
			mFrameDelay[i] = delays.get(i);
			t += delays.get(i);
		}
		mFrame = 0;
		invalidate();
	}

	public void setOnPlayOnce(OnPlayOnce onPlayOnce) {
		mOnPlayOnce = onPlayOnce;
	}

	/** Plays from the first frame. */
	public void startAnimation() {
		removeCallbacks(mNextFrame);
		mRunning = true;
		mFrame = 0;
		showFrame();
	}

	public void stopAnimation() {
		mRunning = false;
		removeCallbacks(mNextFrame);
	}

	private void showFrame() {
		invalidate();
		if (mOnPlayOnce != null) {
			mOnPlayOnce.onPlayOnce(mFrameStart.length, mFrame);
		}
		if (mRunning && mFrameStart.length > 0) {
			postDelayed(mNextFrame, mFrameDelay[mFrame]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
			super.onDraw(canvas);
			return;
		}
		// Seeks the Movie to the current frame's start time; with no frames read it shows time 0.
		mMovie.setTime(mFrameStart.length > 0 ? mFrameStart[mFrame] : 0);
		// The smaller ratio keeps the whole picture inside the view with its aspect kept, and the
		// translate centres the space left over.
		float scale = Math.min((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		canvas.save();
		canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
		canvas.scale(scale, scale);
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
	}

	/** The delay of every frame of the GIF (its graphic control blocks), in ms. */
	static List<Integer> readFrameDelays(byte[] b) {
		List<Integer> delays = new ArrayList<Integer>();
		if (b.length < 13) {
			return delays;
		}
		// The GIF header and logical screen descriptor fill the first 13 bytes. When byte 10's top
		// bit is set, a global colour table of 3 × 2^(size+1) bytes follows.
		int p = 13;
		if ((b[10] & 0x80) != 0) {
			p += 3 * (1 << ((b[10] & 0x07) + 1));
		}
		int delay = DEFAULT_DELAY;
		while (p < b.length) {
			int block = b[p] & 0xff;
			if (block == 0x21 && p + 1 < b.length) {
				int label = b[p + 1] & 0xff;
				if (label == 0xF9 && p + 5 < b.length) {
					// The delay is stored little-endian in hundredths of a second, so multiplying
					// by 10 gives ms; bytes 0x0A 0x00 give 100 ms. A zero delay falls back to
					// DEFAULT_DELAY.
					int d = ((b[p + 4] & 0xff) | ((b[p + 5] & 0xff) << 8)) * 10;
					delay = d > 0 ? d : DEFAULT_DELAY;
				}
				p = skipSubBlocks(b, p + 2);
			} else if (block == 0x2C && p + 9 < b.length) {
				int flags = b[p + 9] & 0xff;
				p += 10;
				if ((flags & 0x80) != 0) {
					p += 3 * (1 << ((flags & 0x07) + 1));
				}
				p = skipSubBlocks(b, p + 1);
				// Each image descriptor ends a frame and takes the last delay seen, then the delay
				// resets for the next frame.
				delays.add(delay);
				delay = DEFAULT_DELAY;
			} else {
				// Any other byte ends the scan.
				break;
			}
		}
		return delays;
	}

	private static int skipSubBlocks(byte[] b, int p) {
		while (p < b.length) {
			int size = b[p] & 0xff;
			p += 1 + size;
			if (size == 0) {
				break;
			}
		}
		return p;
	}
}
