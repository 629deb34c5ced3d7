package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * The app's message dialog: an icon, a message and a confirm button (its text may be given),
 * with a cancel button too in the two-button style. Confirm runs the listener of setData, if
 * any, and closes the dialog.
 */
public class WelvirixConfirmDialog extends Dialog {

	public static final int STYLE_ONE_BUTTON = 1;
	public static final int STYLE_TWO_BUTTONS = 2;

	private final ImageView iv_title;
	private final TextView tv_title;
	private final TextView tv_comfirm_btn;
	private View.OnClickListener mOnClickConfirmListener;

	public WelvirixConfirmDialog(Activity activity, int style) {
		super(activity, R.style.no_bg_dialog);
		setContentView(R.layout.dialog_foreamconfirm2);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
		TextView tv_cancel_btn = (TextView) findViewById(R.id.tv_cancel_btn);
		findViewById(R.id.tv_switch_button).setVisibility(View.GONE);
		findViewById(R.id.ll_switch).setVisibility(View.GONE);
		tv_cancel_btn.setVisibility(style == STYLE_TWO_BUTTONS ? View.VISIBLE : View.GONE);
		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_comfirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickConfirmListener != null) {
					mOnClickConfirmListener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public void setData(int iconRes, String msg, View.OnClickListener listener) {
		iv_title.setImageResource(iconRes);
		tv_title.setText(msg);
		mOnClickConfirmListener = listener;
	}

	public void setData(int iconRes, String msg, int buttonRes, View.OnClickListener listener) {
		setData(iconRes, msg, listener);
		tv_comfirm_btn.setText(buttonRes);
	}
}
