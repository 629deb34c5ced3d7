package com.welvirix.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * Pops a row of choices up just above a bar at the bottom of the screen; a touch outside it
 * closes it.
 */
public class PopUpDialog {

	private final PopupWindow mWindow;
	private final ViewGroup mParent;

	public PopUpDialog(LinearLayout content, ViewGroup parent) {
		mParent = parent;
		mWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for a touch outside to close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void show() {
		mWindow.showAtLocation(mParent, Gravity.BOTTOM | Gravity.START, 0, mParent.getHeight());
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
