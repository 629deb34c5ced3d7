package com.welvirix.uihelper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for the thumbnail of the last shot; the camera screens set its bitmap and run the
 * pop-in animation on it.
 */
public class TempImageView extends ImageView {

	public TempImageView(Context context) {
		super(context);
	}

	public TempImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TempImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
