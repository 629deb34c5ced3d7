package com.welvirix.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * The title bar of a screen. It is not a view itself: attachTitleBar puts its view at the top of
 * a container. Taps reach the TitleFunctionRunner with an id: 0 for the left icon or text, 1 for
 * the title and 2 for the right icon or text. The bar can show instead of the title an edit field
 * (search screens) or two options (pager screens, reported to the OptionTitleFunctionRunner), and
 * it has a progress spinner, an upload icon and a message-count badge.
 */
public class TitleBar {

	private static final int FUNC_LEFT = 0;
	private static final int FUNC_TITLE = 1;
	private static final int FUNC_RIGHT = 2;

	public interface TitleFunctionRunner {
		void clickFunc(View v, int id);
	}

	public interface OptionTitleFunctionRunner {
		void clickOption(View v, int index);
	}

	public interface FocusChangeListener {
		void onChanged(View v, boolean hasFocus);
	}

	protected Activity mActivity;
	private View mBarView;
	private ImageView iv_title_bg;
	private ImageView iv_left;
	private TextView tv_left;
	private TextView txt_title;
	private ImageView iv_title_arrow;
	private EditText et_title_edit;
	private ViewGroup ll_option;
	private TextView[] tv_options = new TextView[2];
	private ViewGroup rl_bar_fun_container;
	private ProgressBar pb_title;
	private ImageView iv_right2;
	private TextView tv_right;
	private TextView tv_msg_count;
	private ImageView iv_right;

	private TitleFunctionRunner mRunner;
	private OptionTitleFunctionRunner mOptionRunner;
	private View.OnClickListener mOnClickUploadIcon;

	public TitleBar(Activity activity) {
		mActivity = activity;
		mBarView = LayoutInflater.from(activity).inflate(R.layout.base_title_bar, null);
		iv_title_bg = (ImageView) mBarView.findViewById(R.id.base_iv_title_bg);
		iv_left = (ImageView) mBarView.findViewById(R.id.base_iv_title_left);
		tv_left = (TextView) mBarView.findViewById(R.id.base_tv_title_left);
		txt_title = (TextView) mBarView.findViewById(R.id.txt_title);
		iv_title_arrow = (ImageView) mBarView.findViewById(R.id.base_iv_title_arrow);
		et_title_edit = (EditText) mBarView.findViewById(R.id.base_et_title_edit);
		ll_option = (ViewGroup) mBarView.findViewById(R.id.base_ll_title_option);
		tv_options[0] = (TextView) mBarView.findViewById(R.id.base_tv_title_option0);
		tv_options[1] = (TextView) mBarView.findViewById(R.id.base_tv_title_option1);
		rl_bar_fun_container = (ViewGroup) mBarView.findViewById(R.id.base_rl_bar_fun_container);
		pb_title = (ProgressBar) mBarView.findViewById(R.id.base_pb_title);
		iv_right2 = (ImageView) mBarView.findViewById(R.id.base_iv_title_right2);
		tv_right = (TextView) mBarView.findViewById(R.id.base_tv_title_right);
		tv_msg_count = (TextView) mBarView.findViewById(R.id.base_tv_title_msg_count);
		iv_right = (ImageView) mBarView.findViewById(R.id.base_iv_title_right);

		iv_left.setOnClickListener(new FuncClick(FUNC_LEFT));
		tv_left.setOnClickListener(new FuncClick(FUNC_LEFT));
		txt_title.setOnClickListener(new FuncClick(FUNC_TITLE));
		iv_title_arrow.setOnClickListener(new FuncClick(FUNC_TITLE));
		iv_right.setOnClickListener(new FuncClick(FUNC_RIGHT));
		tv_right.setOnClickListener(new FuncClick(FUNC_RIGHT));
		for (int i = 0; i < tv_options.length; i++) {
			final int index = i;
			tv_options[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurOption(index);
					if (mOptionRunner != null) {
						mOptionRunner.clickOption(v, index);
					}
				}
			});
		}
		iv_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnClickUploadIcon != null) {
					mOnClickUploadIcon.onClick(v);
				}
			}
		});
	}

	private class FuncClick implements View.OnClickListener {
		private final int mId;

		FuncClick(int id) {
			mId = id;
		}

		@Override
		public void onClick(View v) {
			if (mRunner != null) {
				mRunner.clickFunc(v, mId);
			}
		}
	}

	/**
	 * Puts the bar at the top of parent, across its whole width.
	 */
	public void attachTitleBar(ViewGroup parent) {
		if (mBarView.getParent() != null) {
			((ViewGroup) mBarView.getParent()).removeView(mBarView);
		}
		int height = mActivity.getResources().getDimensionPixelSize(R.dimen.base_title_bar_height);
		parent.addView(mBarView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mRunner = runner;
	}

	public void setOptionTitleFunctionRunner(OptionTitleFunctionRunner runner) {
		mOptionRunner = runner;
	}

	public void setTitle(int resId) {
		setTitle(mActivity.getString(resId), false);
	}

	public void setTitle(String title) {
		setTitle(title, false);
	}

	/**
	 * showArrow marks the title as a menu: it gets a down arrow, and a tap on it reaches the runner
	 * as id 1 either way.
	 */
	public void setTitle(int resId, boolean showArrow) {
		setTitle(mActivity.getString(resId), showArrow);
	}

	public void setTitle(String title, boolean showArrow) {
		txt_title.setText(title);
		txt_title.setVisibility(View.VISIBLE);
		iv_title_arrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		et_title_edit.setVisibility(View.GONE);
		ll_option.setVisibility(View.GONE);
	}

	public void setTitle(int resId, int textColor) {
		setTitle(mActivity.getString(resId), false);
		txt_title.setTextColor(textColor);
	}

	public void setTitleTextColor(int textColor) {
		txt_title.setTextColor(textColor);
	}

	/**
	 * Replaces the title by an edit field holding the text of textRes, with hintRes as its hint.
	 */
	public void setEditTitle(int textRes, int hintRes) {
		showEditTitle();
		et_title_edit.setText(textRes);
		et_title_edit.setHint(hintRes);
	}

	public void setEditTitle(String text) {
		showEditTitle();
		et_title_edit.setText(text);
		et_title_edit.setSelection(et_title_edit.getText().length());
	}

	private void showEditTitle() {
		et_title_edit.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		iv_title_arrow.setVisibility(View.GONE);
		ll_option.setVisibility(View.GONE);
	}

	public String getEditTitle() {
		return et_title_edit.getText().toString();
	}

	public EditText getEditText() {
		return et_title_edit;
	}

	/**
	 * Opens (true) or closes (false) the soft keyboard for the edit field.
	 */
	public void toggleEditInput(boolean show) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			et_title_edit.requestFocus();
			imm.showSoftInput(et_title_edit, InputMethodManager.SHOW_IMPLICIT);
		} else {
			imm.hideSoftInputFromWindow(et_title_edit.getWindowToken(), 0);
		}
	}

	public void setFocusChangeListener(final FocusChangeListener listener) {
		et_title_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				listener.onChanged(v, hasFocus);
			}
		});
	}

	/**
	 * Replaces the title by two options; option 0 starts selected.
	 */
	public void setOptionTitle(int option0Res, int option1Res) {
		tv_options[0].setText(option0Res);
		tv_options[1].setText(option1Res);
		ll_option.setVisibility(View.VISIBLE);
		txt_title.setVisibility(View.GONE);
		iv_title_arrow.setVisibility(View.GONE);
		et_title_edit.setVisibility(View.GONE);
		setCurOption(0);
	}

	public void setCurOption(int index) {
		for (int i = 0; i < tv_options.length; i++) {
			boolean selected = i == index;
			tv_options[i].setSelected(selected);
			tv_options[i].setTextColor(mActivity.getResources().getColor(
					selected ? R.color.base_title_text : R.color.base_title_text_dim));
		}
	}

	/**
	 * A resource id of 0 hides the icon; -1 gives the bar's own left icon (the main screen's search)
	 * or right icon (the main screen's messages).
	 */
	public void setLeftIconRes(int resId) {
		setIcon(iv_left, resId == -1 ? R.drawable.base_title_search : resId);
	}

	public void setRightIconRes(int resId) {
		setIcon(iv_right, resId == -1 ? R.drawable.base_title_message : resId);
	}

	public void setRightImageRes(int resId) {
		setIcon(iv_right, resId);
	}

	private void setIcon(ImageView view, int resId) {
		if (resId <= 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(resId);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A text id of 0 or less hides the left text; a colour id of 0 or less keeps the colour.
	 */
	public void setLefttext(int textRes, int colorRes) {
		setText(tv_left, textRes, colorRes);
	}

	public void setRightText(int textRes) {
		setText(tv_right, textRes, -1);
	}

	public void setRightText(int textRes, int colorRes, int bgRes) {
		setText(tv_right, textRes, colorRes);
		if (bgRes > 0) {
			tv_right.setBackgroundResource(bgRes);
		}
	}

	private void setText(TextView view, int textRes, int colorRes) {
		if (textRes <= 0) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setText(textRes);
		if (colorRes > 0) {
			view.setTextColor(mActivity.getResources().getColor(colorRes));
		}
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Styles the right text as a button: background drawable, text colour and padding in dp.
	 */
	public void setRightIconSelAndCorAndPad(int bgRes, int colorRes, int padHorizontal, int padVertical) {
		tv_right.setBackgroundResource(bgRes);
		tv_right.setTextColor(mActivity.getResources().getColor(colorRes));
		int h = dp(padHorizontal);
		int v = dp(padVertical);
		tv_right.setPadding(h, v, h, v);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				mActivity.getResources().getDisplayMetrics());
	}

	public void setRightEnable(boolean enable) {
		tv_right.setEnabled(enable);
		iv_right.setEnabled(enable);
		float alpha = enable ? 1f : 0.4f;
		tv_right.setAlpha(alpha);
		iv_right.setAlpha(alpha);
	}

	public TextView getRightTitle() {
		return tv_right;
	}

	public ViewGroup getBar_fun_container() {
		return rl_bar_fun_container;
	}

	public void showProgressBar() {
		pb_title.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		pb_title.setVisibility(View.GONE);
	}

	/**
	 * Sets the image of the second right icon and what a tap on it does.
	 */
	public void initRightIcon2(int resId, View.OnClickListener listener) {
		iv_right2.setImageResource(resId);
		mOnClickUploadIcon = listener;
	}

	public void setOnClickUploadIcon(View.OnClickListener listener) {
		mOnClickUploadIcon = listener;
	}

	public void showUploadIcon() {
		if (iv_right2.getDrawable() == null) {
			iv_right2.setImageResource(R.drawable.p_icon_upload);
		}
		iv_right2.setVisibility(View.VISIBLE);
	}

	public void hideUploadIcon() {
		iv_right2.clearAnimation();
		iv_right2.setVisibility(View.GONE);
	}

	/**
	 * Runs the animation animRes on the upload icon over and over until clearAnimation.
	 */
	public void arrowStartAnimation(int animRes) {
		Animation animation = AnimationUtils.loadAnimation(mActivity, animRes);
		animation.setRepeatCount(Animation.INFINITE);
		iv_right2.startAnimation(animation);
	}

	public void clearAnimation() {
		iv_right2.clearAnimation();
	}

	public void setBackgroundColor(int color) {
		mBarView.setBackgroundColor(color);
	}

	public void setTitleBarBgColor(int colorRes) {
		mBarView.setBackgroundColor(mActivity.getResources().getColor(colorRes));
	}

	/**
	 * Lays the drawable resId over the whole bar behind its content; 0 or less removes it.
	 */
	public void setMainBackgroundDwd(int resId) {
		if (resId <= 0) {
			iv_title_bg.setImageDrawable(null);
			iv_title_bg.setVisibility(View.GONE);
		} else {
			iv_title_bg.setImageResource(resId);
			iv_title_bg.setVisibility(View.VISIBLE);
		}
	}

	public void setMainBackgroundBitmap(Bitmap bitmap) {
		iv_title_bg.setImageBitmap(bitmap);
		iv_title_bg.setVisibility(bitmap != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows count on the badge; 0 or less hides it and more than 99 shows "99+".
	 */
	public void setMessageCount(int count) {
		if (count <= 0) {
			tv_msg_count.setVisibility(View.GONE);
		} else {
			tv_msg_count.setText(count > 99 ? "99+" : String.valueOf(count));
			tv_msg_count.setVisibility(View.VISIBLE);
		}
	}
}
