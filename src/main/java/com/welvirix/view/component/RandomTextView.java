package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shows each keyword (a found camera) as a RippleView at a random free place of the view.
 */
public class RandomTextView extends FrameLayout {

	private static final int ITEM_SIZE_DP = 96;
	private static final int PLACE_TRIES = 20;

	public interface OnRippleViewClickListener {
		void onRippleViewClicked(View view);
	}

	private final List<String> mKeyWords = new ArrayList<String>();
	private final Random mRandom = new Random();
	private OnRippleViewClickListener mOnRippleViewClickListener;

	public RandomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRippleViewClickListener(OnRippleViewClickListener listener) {
		mOnRippleViewClickListener = listener;
	}

	/**
	 * A keyword already listed is not added twice.
	 */
	public void addKeyWord(String keyWord) {
		if (!mKeyWords.contains(keyWord)) {
			mKeyWords.add(keyWord);
		}
	}

	/**
	 * Lays the keywords out anew; before the view has its size, as soon as it has it.
	 */
	public void show() {
		if (getWidth() == 0 || getHeight() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (getWidth() > 0 && getHeight() > 0) {
						show();
					}
				}
			});
			return;
		}
		removeAllViews();
		int size = (int) (ITEM_SIZE_DP * getResources().getDisplayMetrics().density);
		int rangeX = Math.max(1, getWidth() - size);
		int rangeY = Math.max(1, getHeight() - size);
		List<int[]> placed = new ArrayList<int[]>();
		for (String keyWord : mKeyWords) {
			int[] pos = null;
			// A place that overlaps no item already shown is taken; after PLACE_TRIES the last try
			// is kept.
			for (int i = 0; i < PLACE_TRIES; i++) {
				pos = new int[] { mRandom.nextInt(rangeX), mRandom.nextInt(rangeY) };
				if (isFree(pos, placed, size)) {
					break;
				}
			}
			placed.add(pos);
			RippleView item = new RippleView(getContext());
			item.setText(keyWord);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnRippleViewClickListener != null) {
						mOnRippleViewClickListener.onRippleViewClicked(v);
					}
				}
			});
			LayoutParams lp = new LayoutParams(size, size);
			lp.leftMargin = pos[0];
			lp.topMargin = pos[1];
			addView(item, lp);
		}
	}

	private static boolean isFree(int[] pos, List<int[]> placed, int size) {
		for (int[] p : placed) {
			if (Math.abs(p[0] - pos[0]) < size && Math.abs(p[1] - pos[1]) < size) {
				return false;
			}
		}
		return true;
	}
}
