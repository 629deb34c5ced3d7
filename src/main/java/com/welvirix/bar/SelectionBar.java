/*
 * Overlays a top bar and a row of action buttons on a parent view while a list is in selection
 * mode, driven by a ListEditController. Each action is added with a selection type, and
 * onSelectionChange enables or disables it from the controller's selection counts. attachView must
 * come before dismiss: it adds the overlay and slides both bars in. dismiss slides them out,
 * removes the overlay when the top bar's animation ends, then calls the dismiss listener. Cancel,
 * the back key and every action button all leave edit mode and dismiss.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.ListEditController;
import com.welvirix.util.CommonAnimation;

import java.util.HashMap;
import java.util.Map;

public class SelectionBar implements GroupListBar.SelectionChangeListener {

	private Context mContext;
	private View contentView;
	private ViewGroup rl_top_bar;
	private ViewGroup ll_bottom_bar;
	private TextView tv_select_all;
	private TextView tv_cancel;
	private ViewGroup mAttachView;
	private boolean isSelectedAll = false;
	private ListEditController mCtrl;
	private boolean bDimiss = false;
	TitleFunctionRunner mTitleFunctionRunner = null;
	OnDismissListener mOnDismissListener = null;
	/**
	 * Maps each action view to its selection type. Every child of the bottom bar has an entry,
	 * because initView empties that bar and only addAction fills it.
	 */
	private Map<View, Integer> selection_types;
	public final static int SINGLE_SELECTION = 0;
	public final static int MULI_SELECTION = 1;
	public final static int SELECTION_VIDEO = 2;
	public static final int MAGISTO_EDIT = 3;

	public SelectionBar(Context context, ListEditController ctrl) {
		mContext = context;
		initView(context);
		mCtrl = ctrl;

	}

	/**
	 * Each button takes an equal share of the bar's width through weight 1.
	 */
	public void addAction(int icon, int title, int funcId, int selection_type) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_selection_edit, null);
		TextView tv_func = (TextView) v.findViewById(R.id.tv_func);
		tv_func.setText(title);
		tv_func.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		ll_bottom_bar.addView(v, llParam);
		v.setOnClickListener(new OnItemClick(funcId));
		selection_types.put(v, selection_type);
	}

	@Override
	public void onSelectionChange() {
		// Once dismiss has started, selection updates no longer touch the buttons. Nothing in this
		// class sets the flag back to false.
		if (bDimiss) {
			return;
		}
		// Index 0 of getSelectionNum is the selection count. With none selected, every action is
		// disabled.
		int num = mCtrl.getSelectionNum()[0];
		if (num == 0) {
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
				ll_bottom_bar.getChildAt(i).setEnabled(false);
			}
		} else if (num == 1) {
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {
				View v = ll_bottom_bar.getChildAt(i);
				// With exactly one selected, SELECTION_VIDEO actions also need a nonzero second
				// count from getSelectionNum. Every other type is enabled.
				if (selection_types.get(v) == SELECTION_VIDEO) {
					if (mCtrl.getSelectionNum()[1] == 0) {
						v.setEnabled(false);
					} else {
						v.setEnabled(true);
					}
				} else {
					v.setEnabled(true);
				}
			}
		} else {
			for (int i = 0; i < ll_bottom_bar.getChildCount(); i++) {

				View v = ll_bottom_bar.getChildAt(i);
				// With two or more selected, SINGLE_SELECTION and SELECTION_VIDEO actions are
				// disabled and every other type is enabled.
				if (selection_types.get(v) == SINGLE_SELECTION || selection_types.get(v) == SELECTION_VIDEO) {
					v.setEnabled(false);
				} else {
					v.setEnabled(true);
				}
			}
		}

	}

	private class OnItemClick implements View.OnClickListener {

		int mOption = 0;

		public OnItemClick(int option) {
			mOption = option;
		}

		@Override
		public void onClick(View v) {
			// The runner gets the action's funcId before edit mode ends and the bar is dismissed.
			if (mTitleFunctionRunner != null) {
				mTitleFunctionRunner.clickFunc(v, mOption);
			}
			mCtrl.setIsEditing(false);
			dismiss();
		}

	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mTitleFunctionRunner = runner;
	}

	public void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.bar_selection, null);
		ll_bottom_bar = (ViewGroup) contentView.findViewById(R.id.ll_bottom_bar);
		rl_top_bar = (ViewGroup) contentView.findViewById(R.id.rl_top_bar);
		tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		tv_select_all = (TextView) contentView.findViewById(R.id.tv_select_all);
		ll_bottom_bar.removeAllViews();
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCtrl.setIsEditing(false);
				dismiss();

			}
		});
		// The root view must hold focus, including in touch mode, to receive the back key handled
		// below.
		contentView.setFocusableInTouchMode(true);
		contentView.setFocusable(true);
		contentView.requestFocus();

		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					mCtrl.setIsEditing(false);
					dismiss();
					return true;
				}

				return false;
			}
		});

		tv_select_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between selecting and clearing all items. The label names the next
				// action, and button states are recomputed at once.
				isSelectedAll = !isSelectedAll;
				mCtrl.setAllItemsSelection(isSelectedAll);
				if (!isSelectedAll) {
					tv_select_all.setText(R.string.select_all);
				} else {
					tv_select_all.setText(R.string.deselect_all);
				}
				onSelectionChange();
			}
		});
		selection_types = new HashMap<View, Integer>();
	}

	public void setOnDimissListener(OnDismissListener listner) {
		mOnDismissListener = listner;
	}

	public void dismiss() {
		bDimiss = true;
		CommonAnimation.popPushTopView(rl_top_bar, false, new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal waits for the slide-out to finish so the animation stays visible.
				mAttachView.removeView(contentView);
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});
		CommonAnimation.popPushBottomView(ll_bottom_bar, false);
	}

	public void attachView(ViewGroup vParent) {
		vParent.addView(contentView);
		mAttachView = vParent;
		CommonAnimation.popPushTopView(rl_top_bar, true);
		CommonAnimation.popPushBottomView(ll_bottom_bar, true);
		onSelectionChange();
	}

	public interface TitleFunctionRunner {
		public void clickFunc(View v, int funcId);
	}

	public interface OnDismissListener {
		public void onDismiss();
	}

}
