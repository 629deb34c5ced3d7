package com.welvirix.bar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * The controls laid over a full-screen viewer: a back button, a button at the top right and a
 * row of actions at the bottom (addAction). Each tells the EditionFunctionRunner, together with
 * the item now shown (setCurObj).
 */
public class EditionBar {

	public interface EditionFunctionRunner {
		void clickFunc(View v, int actionId, Object item);

		/** The back button; viewers that close on it override this. */
		default void clickBack(View v) {
		}

		void clickRightTopButton(View v, Object item);
	}

	private final Activity mActivity;
	private final View mView;
	private final LinearLayout ll_actions;
	private Object mCurObj;
	private EditionFunctionRunner mFuncRunner;

	public EditionBar(Activity activity) {
		mActivity = activity;
		mView = activity.getLayoutInflater().inflate(R.layout.adapters_bar_edition, null);
		ll_actions = (LinearLayout) mView.findViewById(R.id.ll_actions);
		mView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncRunner != null) {
					mFuncRunner.clickBack(v);
				}
			}
		});
		mView.findViewById(R.id.iv_right_top).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncRunner != null) {
					mFuncRunner.clickRightTopButton(v, mCurObj);
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setFuncRunner(EditionFunctionRunner runner) {
		mFuncRunner = runner;
	}

	public void setCurObj(Object obj) {
		mCurObj = obj;
	}

	public void resetActions() {
		ll_actions.removeAllViews();
	}

	/** Adds an action shown as icon iconRes over text textRes; a tap reports actionId. */
	public void addAction(int iconRes, int textRes, final int actionId) {
		TextView action = (TextView) mActivity.getLayoutInflater().inflate(R.layout.adapters_item_edition_action,
				ll_actions, false);
		action.setText(textRes);
		action.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncRunner != null) {
					mFuncRunner.clickFunc(v, actionId, mCurObj);
				}
			}
		});
		ll_actions.addView(action, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
