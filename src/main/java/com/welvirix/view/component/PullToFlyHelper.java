package com.welvirix.view.component;

import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * The touch handling shared by the pull-to-fly layouts. While a listener is set, a clearly
 * horizontal drag to the right moves the whole layout with the finger; released past a third of
 * its width, the listener hears state 1, otherwise (or when the listener declines) the layout
 * slides back. A child that asked its parents not to intercept (a pager or list scrolling) keeps
 * its drag.
 */
class PullToFlyHelper {

	private static final int STATE_FLY_OUT = 1;
	private static final long SLIDE_BACK_DURATION = 200;

	private final ViewGroup mLayout;
	private final int mTouchSlop;
	private PullToFlyListener mListener;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private boolean mChildDisallows;

	PullToFlyHelper(ViewGroup layout) {
		mLayout = layout;
		mTouchSlop = 2 * ViewConfiguration.get(layout.getContext()).getScaledTouchSlop();
	}

	void setListener(PullToFlyListener listener) {
		mListener = listener;
	}

	void setChildDisallows(boolean disallow) {
		mChildDisallows = disallow;
	}

	/**
	 * Returns true when the layout takes the event itself; its children then get a cancel.
	 */
	boolean dispatchTouchEvent(MotionEvent ev) {
		if (mListener == null) {
			return false;
		}
		if (mListener.onInterceptTouchEvent(mLayout, ev)) {
			return true;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mDragging = false;
			mChildDisallows = false;
			return false;
		case MotionEvent.ACTION_MOVE: {
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			if (!mDragging && !mChildDisallows && dx > mTouchSlop && dx > 2 * Math.abs(dy)) {
				mDragging = true;
				return true;
			}
			if (mDragging) {
				mLayout.setTranslationX(Math.max(0, dx));
				return true;
			}
			return false;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDragging) {
				return false;
			}
			mDragging = false;
			float dx = ev.getRawX() - mDownX;
			boolean flyOut = ev.getActionMasked() == MotionEvent.ACTION_UP
					&& dx > mLayout.getWidth() / 3f && mListener.onPullToFlylistener(STATE_FLY_OUT);
			if (!flyOut) {
				mLayout.animate().translationX(0).setDuration(SLIDE_BACK_DURATION).start();
			}
			return true;
		default:
			return mDragging;
		}
	}

	/**
	 * The cancel handed to the children when the layout takes over a touch.
	 */
	static MotionEvent cancelOf(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		return cancel;
	}
}
