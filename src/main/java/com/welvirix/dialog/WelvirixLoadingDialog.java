/*
 * Shows a borderless loading dialog with a message, an optional formatted title line and a loading
 * area that can be hidden. The constructors only store strings, flags and window placement. When
 * the dialog is created, onCreate inflates the layout and initView copies the stored values into
 * the views. For that reason setMessage before the first show only updates mMsg, which initView
 * later applies; after creation it also updates the text view directly.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.driftlife.R;

import java.util.Locale;

public class WelvirixLoadingDialog extends Dialog {

	private TextView tv_content = null;
	private TextView tv_title = null;
	private String mMsg;
	private boolean isShowProgress = false;
	private ProgressBar mProgressBar;
	private String mTItleMsg;
	private ViewGroup ll_loading;
	private boolean isEnableLoading = true;

	public WelvirixLoadingDialog(Context context, int resid) {
		super(context, R.style.no_bg_dialog);
		mMsg = getContext().getString(resid);
	}

	public WelvirixLoadingDialog(Context context, int resid, boolean isShowProgress) {
		super(context, R.style.no_bg_dialog);
		mMsg = getContext().getString(resid);
		this.isShowProgress = isShowProgress;
	}

	public WelvirixLoadingDialog(Context context, String tmsg, int resid) {
		super(context, R.style.no_bg_dialog);
		mMsg = getContext().getString(resid);
		mTItleMsg = tmsg;
	}

	/**
	 * Places the window before it is shown: y is a pixel offset used together with gravity.
	 * Passing isenable as false hides the loading area once the views are built.
	 */
	public WelvirixLoadingDialog(Context context, String tmsg, int resid, int gravity,int y, boolean isenable) {
		super(context, R.style.no_bg_dialog);
		mMsg = getContext().getString(resid);
		mTItleMsg = tmsg;
		final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
		attributes.y = y;// y position in pixel value. y is a pixel position here
		this.getWindow().setAttributes(attributes);
		getWindow().setGravity(gravity);
		isEnableLoading = isenable;
	}

	/**
	 * Saves the text so initView can use it on creation, and changes the view at once if it
	 * already exists.
	 */
	public void setMessage(int resid) {
		mMsg = getContext().getString(resid);
		if (tv_content != null)
			tv_content.setText(mMsg);
	}

	public void setMessage(String msg) {
		mMsg = msg;
		if (tv_content != null)
			tv_content.setText(mMsg);
	}

	/**
	 * Returns null until onCreate has run, because mProgressBar is only looked up in initView.
	 */
	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_foreamloading);
		initView();
	}

	private void initView() {
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(mMsg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		ll_loading = (ViewGroup) findViewById(R.id.ll_loading);
		// The title row is shown only when a title string was given. That string is inserted into
		// the loading_connect format using the default locale. A null title hides the row
		// completely.
		if (mTItleMsg != null) {
			tv_title.setVisibility(View.VISIBLE);
			String format = String.format(Locale.getDefault(), getContext().getString(R.string.loading_connect), mTItleMsg);
			tv_title.setText(format);
		} else {
			tv_title.setVisibility(View.GONE);
		}

		mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
		
		if (isEnableLoading) {
			ll_loading.setVisibility(View.VISIBLE);
		} else {
			ll_loading.setVisibility(View.GONE);
		}
	}

}
