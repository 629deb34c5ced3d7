package com.welvirix.view.component;

import android.content.Context;

import com.welvirix.dialog.WelvirixLoadingDialog;

/**
 * The app's loading dialog with a close that is safe to call whether or not it is showing.
 */
public class LoadingDialog extends WelvirixLoadingDialog {

	public LoadingDialog(Context context, int resid) {
		super(context, resid);
	}

	public void close() {
		if (isShowing()) {
			dismiss();
		}
	}
}
