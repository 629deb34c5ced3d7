package com.welvirix.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * The row of shooting modes over the camera preview. It starts with video, photo, time-lapse
 * photo and time-lapse video until setTabText gives the camera's own list. A tap on a mode marks it
 * and tells the listener its position.
 */
public class TabIcsIndicator extends LinearLayout {

	private static final int COLOR_SELECTED = Color.rgb(0xff, 0xc1, 0x07);
	private static final int COLOR_NORMAL = Color.WHITE;

	public interface OnTabselectedListener {
		void onTabselected(int tab);
	}

	public interface OnViewInitListener {
		void onMeasureHeight(int height);
	}

	private int mCurPosition = 0;
	private OnTabselectedListener mOnTabselectedListener;
	private OnViewInitListener mOnViewInitListener;

	public TabIcsIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setTabText(new int[] { R.string.mode_shoot_internal_video, R.string.mode_shoot_internal_photo,
				R.string.mode_shoot_internal_time_lapse_photo, R.string.mode_shoot_internal_time_lapse_video });
	}

	/**
	 * Replaces the modes; the marked position is kept while the new list has it, else it goes
	 * back to the first mode.
	 */
	public void setTabText(int[] textRes) {
		removeAllViews();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				getResources().getDisplayMetrics());
		for (int i = 0; i < textRes.length; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textRes[i]);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
					if (mOnTabselectedListener != null) {
						mOnTabselectedListener.onTabselected(position);
					}
				}
			});
			addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		if (mCurPosition >= textRes.length) {
			mCurPosition = 0;
		}
		updateTabs();
	}

	/**
	 * Hides the modes at the given positions.
	 */
	public void setTabSetVis(int[] hiddenTabs) {
		for (int position : hiddenTabs) {
			if (position < getChildCount()) {
				getChildAt(position).setVisibility(View.GONE);
			}
		}
	}

	public void setCurrentItem(int position) {
		mCurPosition = position;
		updateTabs();
	}

	public int getmCurPosition() {
		return mCurPosition;
	}

	/**
	 * Whether the modes may be swiped. The row does not swipe (every mode fits), so there is nothing
	 * to switch; taps on a mode are not affected.
	 */
	public void setScollstate(boolean enabled) {
	}

	public void setOnTabselectedListener(OnTabselectedListener listener) {
		mOnTabselectedListener = listener;
	}

	/**
	 * The listener hears the indicator's height once it has been laid out.
	 */
	public void setViewInitListener(OnViewInitListener listener) {
		mOnViewInitListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mOnViewInitListener != null && getHeight() > 0) {
			OnViewInitListener listener = mOnViewInitListener;
			mOnViewInitListener = null;
			listener.onMeasureHeight(getHeight());
		}
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			boolean selected = i == mCurPosition;
			tab.setSelected(selected);
			tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
	}
}
