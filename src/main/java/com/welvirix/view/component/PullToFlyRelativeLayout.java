/*
 * Sends every touch through a PullToFlyHelper before the RelativeLayout's normal dispatch. It also
 * passes children's intercept requests to the helper, so a scrolling child keeps its drag.
 */
package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can be pulled to the right to fly out (see PullToFlyListener).
 */
public class PullToFlyRelativeLayout extends RelativeLayout {

	private final PullToFlyHelper mHelper = new PullToFlyHelper(this);

	public PullToFlyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPullToFlyListener(PullToFlyListener listener) {
		mHelper.setListener(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHelper.dispatchTouchEvent(ev)) {
			// When the helper takes the event, the children get a cancel copy instead, and the
			// copy is recycled once it has been dispatched.
			MotionEvent cancel = PullToFlyHelper.cancelOf(ev);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// Recorded before the superclass call. The helper clears this flag on every down.
		mHelper.setChildDisallows(disallowIntercept);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}
}
