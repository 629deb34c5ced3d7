package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.drift.driftlife.R;

import java.util.Locale;

/**
 * Asks for the address of a custom RTMP server. OK hands an rtmp:// or rtmps:// address to the
 * listener and closes; anything else is reported as illegal and the dialog stays open.
 */
public class CustomDialog extends Dialog {

	public interface OnDialogClickListener {
		void onInputLegitimacy(String url);

		void onInputIllegal();
	}

	private final EditText et_url;
	private OnDialogClickListener mOnDialogClickListener;

	public CustomDialog(Activity activity) {
		super(activity, R.style.no_bg_dialog);
		setContentView(R.layout.views_dialog_custom);
		et_url = (EditText) findViewById(R.id.views_et_custom_url);
		findViewById(R.id.views_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.views_tv_custom_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = et_url.getText().toString().trim();
				if (isRtmpUrl(url)) {
					if (mOnDialogClickListener != null) {
						mOnDialogClickListener.onInputLegitimacy(url);
					}
					dismiss();
				} else if (mOnDialogClickListener != null) {
					mOnDialogClickListener.onInputIllegal();
				}
			}
		});
	}

	private static boolean isRtmpUrl(String url) {
		String lower = url.toLowerCase(Locale.US);
		return (lower.startsWith("rtmp://") && lower.length() > "rtmp://".length())
				|| (lower.startsWith("rtmps://") && lower.length() > "rtmps://".length());
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		mOnDialogClickListener = listener;
	}

	/**
	 * Prefills the address (the one entered before, or the clipboard's text).
	 */
	public void setURLText(CharSequence url) {
		et_url.setText(url);
	}
}
