package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;

import com.drift.driftlife.R;

/**
 * A dialog along the bottom of the screen, as wide as the screen. While it is open the page
 * behind it (root, the "back stage") shrinks back a little, unless that animation is turned off.
 * Its layout's cancel button cancels it; a layout with a choice container gets rows through
 * addChoice.
 */
public class BottomDialog extends Dialog {

	private static final float BACK_STAGE_SCALE = 0.92f;
	private static final long BACK_STAGE_DURATION = 250;

	private final View mRoot;
	private boolean mBackStageAnimation = true;

	public BottomDialog(Activity activity, View root, int layoutRes) {
		super(activity, R.style.no_bg_dialog);
		mRoot = root;
		setContentView(layoutRes);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View cancel = findViewById(R.id.views_tv_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
	}

	/**
	 * true keeps the page behind the dialog as it is.
	 */
	public void backStageViewDisableAnimation(boolean disable) {
		mBackStageAnimation = !disable;
	}

	@Override
	public void show() {
		super.show();
		if (mBackStageAnimation) {
			mRoot.animate().scaleX(BACK_STAGE_SCALE).scaleY(BACK_STAGE_SCALE)
					.setDuration(BACK_STAGE_DURATION).start();
		}
	}

	@Override
	public void dismiss() {
		if (mBackStageAnimation) {
			mRoot.animate().scaleX(1f).scaleY(1f).setDuration(BACK_STAGE_DURATION).start();
		}
		super.dismiss();
	}

	/**
	 * Adds a row to the layout's choice container; the checked row is the current choice.
	 */
	protected CheckedTextView addChoice(CharSequence text, boolean checked, View.OnClickListener listener) {
		ViewGroup container = (ViewGroup) findViewById(R.id.views_ll_choices);
		CheckedTextView row = (CheckedTextView) getLayoutInflater().inflate(R.layout.views_item_choice,
				container, false);
		row.setText(text);
		row.setChecked(checked);
		row.setOnClickListener(listener);
		container.addView(row);
		return row;
	}
}
