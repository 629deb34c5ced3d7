package com.welvirix.view.component;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener of a pull-to-fly layout. onPullToFlylistener hears state 1 when the page was pulled
 * to the right far enough to fly out; true means the listener took it (the screen closes), false
 * lets the page slide back. onInterceptTouchEvent sees every touch of the layout first; true
 * takes the touch from the layout's children.
 */
public abstract class PullToFlyListener {

	public abstract boolean onPullToFlylistener(int state);

	public boolean onInterceptTouchEvent(View view, MotionEvent ev) {
		return false;
	}
}
