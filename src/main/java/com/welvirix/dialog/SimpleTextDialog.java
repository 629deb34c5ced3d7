/*
 * Shows one string resource in a dialog styled no_bg_dialog and passes taps on the text to the
 * caller.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * A dialog of one tappable line of text; a tap outside closes it.
 */
public class SimpleTextDialog extends Dialog {

	private final TextView tv_text;

	public SimpleTextDialog(Activity activity, int textRes) {
		super(activity, R.style.no_bg_dialog);
		setContentView(R.layout.views_dialog_simple_text);
		setCanceledOnTouchOutside(true);
		tv_text = (TextView) findViewById(R.id.views_tv_simple_text);
		tv_text.setText(textRes);
	}

	/**
	 * Replaces any earlier listener; the dialog does not close on a tap of the text unless the
	 * listener dismisses it.
	 */
	public void onOnClickTextListener(View.OnClickListener listener) {
		tv_text.setOnClickListener(listener);
	}
}
