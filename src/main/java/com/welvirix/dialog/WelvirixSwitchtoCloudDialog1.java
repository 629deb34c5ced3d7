/*
 * Builds the same confirm layout as the dialog above. The second constructor adds cancel and
 * confirm labels given as string resource ids. The setters store values that initView applies on
 * creation, and they also update live views. A confirm or switch click first calls the
 * DialogInterface.OnClickListener with the view id, then writes a preference, then dismisses.
 * Cancel only dismisses and writes nothing. show() is skipped while the owning activity is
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
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.util.StringUtil;

/**
 * Same confirm dialog as WelvirixSwitchtoCloudDialog, with optional cancel and confirm labels, and
 * it records a camera state preference on confirm.
 */
public class WelvirixSwitchtoCloudDialog1 extends Dialog {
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
	private int text1;
	private int text2;
	private boolean isLive = false;

	/**
	 * @param style
	 *            style can be STYLE_ONE_BUTTON,STYLE_TWO_BUTTONS or
	 *            STYLE_THREE_BUTTONS
	 */
	public WelvirixSwitchtoCloudDialog1(Activity context, int style) {
		super(context, R.style.no_bg_dialog);
		mStyle = style;
		this.mContext = context;
	}

	/**
	 * text1 and text2 are string resource ids for the cancel and confirm labels, and 0 keeps the
	 * layout's own text. islive is only stored in isLive.
	 */
	public WelvirixSwitchtoCloudDialog1(Activity context, int style, int text1, int text2, boolean islive) {
		super(context, R.style.no_bg_dialog);
		mStyle = style;
		this.mContext = context;
		this.text1 = text1;
		this.text2 = text2;
		isLive = islive;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_foreamconfirm2);

		initView();
		getWindow().setWindowAnimations(R.style.Animations_PopUpMenu_Appear);
	}

	/**
	 * Must be called before the dialog is created, because vis is read only in initView.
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
		if (!StringUtil.isNon(mSwitchButtonText)) {
			tv_switch_button.setText(mSwitchButtonText);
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

		// The labels are applied in order: text1 for cancel, then text2 for confirm. After that,
		// mRightButtonText from setData replaces text2 when it is set. So a constructor label and
		// a setData label on confirm resolve in favour of setData.
		if (text1 != 0) {
			tv_cancel_btn.setText(mContext.getResources().getText(text1));
		}
		if (text2 != 0) {
			tv_comfirm_btn.setText(mContext.getResources().getText(text2));
		}
		if (!StringUtil.isNon(mRightButtonText)) {
			tv_comfirm_btn.setText(mRightButtonText);
		}

		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		tv_comfirm_btn.setOnClickListener(clickConfirmListener);

		tv_switch_button.setOnClickListener(clickConfirmListener);
		// The switch button is wired but hidden. Changing its text later does not make it visible.
		tv_switch_button.setVisibility(View.GONE);
	}

	/**
	 * CAMSTATE is set to "Streaming" only when a listener is present, and only after that listener
	 * has returned. With no listener the click just dismisses, and the preference is left as it
	 * was.
	 */
	private View.OnClickListener clickConfirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnClickConfirmListener != null) {
				mOnClickConfirmListener.onClick(WelvirixSwitchtoCloudDialog1.this, v.getId());
				PreferenceUtil.putString("CAMSTATE", "Streaming");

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

	public void setData(int icon_res_id, String text, DialogInterface.OnClickListener onClickListener) {
		setData(icon_res_id, text, -1, onClickListener);
	}

	/**
	 * A switchtext of -1 keeps the earlier switch label. The icon id and text are stored for
	 * initView and pushed to views that already exist.
	 */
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
	 * A value of -1 skips that label. A real rightText id both stores the string and, on an open
	 * dialog, shows it on the confirm button right away.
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
	 * Returns without showing while the activity is finishing, so no window is opened for an
	 * activity that is closing.
	 */
	@Override
	public void show() {
		if (mContext.isFinishing()) {
			return;
		}
		super.show();
	}

	public interface OnClick {
		void onclick(int type);
	}

}
