/*
 * Confirm dialog with a title icon and text, a cancel button that only dismisses, and a confirm
 * button that reports the click to a DialogInterface.OnClickListener and then dismisses. The
 * setData and setter methods store their values in fields and also update any views that already
 * exist. initView applies the stored fields when the dialog is created, hiding the title text when
 * it is empty and the icon when its id is -1. show() does nothing while the owning activity is
 * finishing.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.util.StringUtil;

public class WelvirixSwitchtoCloudDialog extends Dialog {
	public static final int STYLE_ONE_BUTTON = 1;
	public static final int STYLE_TWO_BUTTONS = 2;
	public static final int STYLE_THREE_BUTTONS = 3;

	private int mStyle;
	private OnClick onclick;
	private ImageView iv_title = null;
	private TextView tv_title = null;
	private TextView tv_switch_button = null;
	private String mSwitchButtonText = null;
	private String mRightButtonText = null;
	private OnClickListener mOnClickConfirmListener = null;

	private int mIconRes;
	private String mText;
	private Activity mContext;
	private int mSecondFade;
	private TextView tv_cancel_btn;
	private ViewGroup ll_switch;
	private TextView tv_comfirm_btn;
	private int vis = View.VISIBLE;

	/**
	 * @param style
	 *            style can be STYLE_ONE_BUTTON,STYLE_TWO_BUTTONS or
	 *            STYLE_THREE_BUTTONS
	 */
	public WelvirixSwitchtoCloudDialog(Activity context, int style) {
		super(context, R.style.no_bg_dialog);
		mStyle = style;
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_foreamconfirm2);

		initView();
		getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
	}

	/**
	 * Only initView reads vis, so this call takes effect only if it is made before the dialog is
	 * first created.
	 */
	public void setSwitchBtnVis(int vis1) {
		vis = vis1;
	}

	private void initView() {
		iv_title = (ImageView) findViewById(R.id.iv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_cancel_btn = (TextView) findViewById(R.id.tv_cancel_btn);
		tv_comfirm_btn = (TextView) findViewById(R.id.tv_comfirm_btn);
		tv_switch_button = (TextView) findViewById(R.id.tv_switch_button);
		ll_switch = (ViewGroup) findViewById(R.id.ll_switch);
		ll_switch.setVisibility(vis);
		// A label is applied only when one has been stored. Otherwise the text from the layout
		// stays.
		if (!StringUtil.isNon(mSwitchButtonText)) {
			tv_switch_button.setText(mSwitchButtonText);
		}
		if (!StringUtil.isNon(mRightButtonText)) {
			tv_comfirm_btn.setText(mRightButtonText);
		}
		if (!StringUtil.isNon(mText)) {
			tv_title.setText(mText);
		} else {
			tv_title.setVisibility(View.GONE);
		}
		if (mIconRes != -1) {
			iv_title.setImageResource(mIconRes);
		} else {
			iv_title.setVisibility(View.GONE);
		}

		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// The confirm and switch buttons share one listener. They are told apart by the view id it
		// forwards.
		tv_comfirm_btn.setOnClickListener(clickConfirmListener);

		tv_switch_button.setOnClickListener(clickConfirmListener);
		// The switch button gets its listener and label but is then hidden. setOneButtonText
		// changes only its text, not its visibility.
		tv_switch_button.setVisibility(View.GONE);
	}

	/**
	 * The listener's which argument is the clicked view's R.id, not a button index, so callers
	 * compare it with tv_comfirm_btn or tv_switch_button. The dialog dismisses even when no
	 * listener was set.
	 */
	private View.OnClickListener clickConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnClickConfirmListener != null) {
				mOnClickConfirmListener.onClick(WelvirixSwitchtoCloudDialog.this, v.getId());
			}
			dismiss();
		}
	};

	public void setOneButtonText(int resid) {
		setOneButtonText(getContext().getString(resid));
	}

	public void setOneButtonText(String text) {
		mSwitchButtonText = text;
		if (tv_switch_button != null) {
			tv_switch_button.setText(text);
		}
	}

	/**
	 * Passes -1 as the switch text, which leaves any earlier switch label in place.
	 */
	public void setData(int icon_res_id, String text, DialogInterface.OnClickListener onClickListener) {
		setData(icon_res_id, text, -1, onClickListener);
	}

	public void setData(int iconid, String text, int switchtext, DialogInterface.OnClickListener onClickListener) {
		if (switchtext != -1) {
			mSwitchButtonText = getContext().getString(switchtext);
		}
		mText = text;
		if (tv_title != null) {
			tv_title.setText(text);
		}
		mIconRes = iconid;
		if (iv_title != null) {
			iv_title.setImageResource(iconid);
		}
		mOnClickConfirmListener = onClickListener;
	}

	/**
	 * A value of -1 for leftText or rightText leaves that label unchanged. For example, passing -1
	 * and an ok string id changes only the confirm label, and on an open dialog it updates at
	 * once.
	 */
	public void setData(int iconid, String text, int leftText, int rightText, DialogInterface.OnClickListener onClickListener) {
		if (leftText != -1) {
			mSwitchButtonText = getContext().getString(leftText);
		}
		if (rightText != -1) {
			mRightButtonText = getContext().getString(rightText);
			if (tv_comfirm_btn != null) {
				tv_comfirm_btn.setText(mRightButtonText);
			}
		}
		mText = text;
		if (tv_title != null) {
			tv_title.setText(text);
		}
		mIconRes = iconid;
		if (iv_title != null) {
			iv_title.setImageResource(iconid);
		}
		mOnClickConfirmListener = onClickListener;
	}

	/**
	 * Skips showing while the activity is finishing, so no window is added for an activity that is
	 * going away.
	 */
	@Override
	public void show() {
		if (mContext.isFinishing()) {
			return;
		}
		super.show();
	}

	public interface OnClick {
		public void onclick(int type);
	}

}
