package com.welvirix.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drift.driftlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up menu of ActionItems anchored under a view. Orientation 1 lays the items out in a row,
 * any other value (and the one-argument constructor) in a column. A tap closes the menu and
 * reports the item's position and action id.
 */
public class QuickAction {

	private static final int ORIENTATION_HORIZONTAL = 1;
	private static final int ORIENTATION_VERTICAL = 2;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final Activity mActivity;
	private final PopupWindow mWindow;
	private final LinearLayout ll_actions;
	private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mOnActionItemClickListener;

	public QuickAction(Activity activity) {
		this(activity, ORIENTATION_VERTICAL);
	}

	public QuickAction(Activity activity, int orientation) {
		mActivity = activity;
		View root = LayoutInflater.from(activity).inflate(R.layout.views_quick_action, null);
		ll_actions = (LinearLayout) root.findViewById(R.id.views_ll_actions);
		ll_actions.setOrientation(orientation == ORIENTATION_HORIZONTAL ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for a touch outside the menu to close it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem item) {
		final int pos = mActionItems.size();
		mActionItems.add(item);
		TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(
				R.layout.views_item_quick_action, ll_actions, false);
		tv.setText(item.getTitle());
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onActionClick(pos, item);
			}
		});
		ll_actions.addView(tv);
	}

	public ActionItem getActionItem(int index) {
		return mActionItems.get(index);
	}

	/**
	 * May be set after show; the listener is read when an item is tapped.
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mOnActionItemClickListener = listener;
	}

	/**
	 * Reports a tapped item; a menu with its own listener type hands it on in its own form.
	 */
	protected void onActionClick(int pos, ActionItem item) {
		if (mOnActionItemClickListener != null) {
			mOnActionItemClickListener.onItemClick(this, pos, item.getActionId());
		}
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return mWindow.isShowing();
	}

	private void dismiss() {
		mWindow.dismiss();
	}
}
