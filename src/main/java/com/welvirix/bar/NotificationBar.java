/*
 * A one-line row layout is inflated and its title filled with the notification's content; getView
 * returns that same view each time.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.sqlite.NotifyData;

/**
 * The view of one in-screen notification: its text.
 */
public class NotificationBar {

	private final View mView;

	public NotificationBar(Context context, NotifyData notifyData) {
		// With a null parent, no layout params come from a container; whoever adds the view
		// supplies them.
		mView = LayoutInflater.from(context).inflate(R.layout.adapters_item_line, null);
		((TextView) mView.findViewById(R.id.tv_title)).setText(notifyData.getContent());
	}

	public View getView() {
		return mView;
	}
}
