package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical queue of incoming message views: a new view joins at the bottom, the oldest leaves
 * once more than MAX_VIEWS are shown, and each view goes away by itself after SHOW_TIME_MS.
 */
public class MessagQuenView extends LinearLayout {

	private static final int MAX_VIEWS = 5;
	private static final long SHOW_TIME_MS = 8000;

	public MessagQuenView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public MessagQuenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addNewView(final View view) {
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		while (getChildCount() > MAX_VIEWS) {
			removeViewAt(0);
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				removeView(view);
			}
		}, SHOW_TIME_MS);
	}
}
