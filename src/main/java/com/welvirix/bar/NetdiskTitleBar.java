package com.welvirix.bar;

import android.app.Activity;
import android.graphics.Color;

import com.drift.driftlife.R;

/**
 * Title bar of the file screens: the same bar laid over the blurred picture behind it, so it is
 * transparent and its title is light.
 */
public class NetdiskTitleBar extends TitleBar {

	public NetdiskTitleBar(Activity activity) {
		super(activity);
		setBackgroundColor(Color.TRANSPARENT);
		setTitleTextColor(activity.getResources().getColor(R.color.base_title_text_light));
	}
}
