package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The firmware prompt of the camera home screens: a BottomConfirmDialog with the firmware's
 * notes as its detail, without camera name or check box.
 */
public class BottomConfirmDialog1 extends BottomConfirmDialog {

	public BottomConfirmDialog1(Activity activity, String msg, View root, String detail) {
		super(activity, msg, root, detail);
	}
}
