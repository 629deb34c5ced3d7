package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;
import com.welvirix.bar.EditionBar;

import java.util.List;

/**
 * Full-screen viewer that pages through a list of T, one page per item, with an edition bar whose
 * actions the subclass sets for the item on screen. The list is the caller's own: removeItem
 * takes an item out of it, and isModifiedData then tells the caller to rebuild its view of it.
 */
public abstract class PhotoViewBaseDialog<T> extends Dialog {

	private final Activity mActivity;
	private ViewPager mViewPager;
	private EditionBar mEditionBar;
	private List<T> mList;
	private int mStartIndex;
	private boolean mModifiedData = false;

	private final PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = instantiateItemView(container, mList.get(position));
			if (view.getParent() == null) {
				container.addView(view);
			}
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt after a removal, since the items behind them have moved.
			return POSITION_NONE;
		}
	};

	public PhotoViewBaseDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mActivity = activity;
	}

	/**
	 * Builds the page showing item; the base adds it to container unless the subclass has.
	 */
	protected abstract View instantiateItemView(ViewGroup container, T item);

	/**
	 * Sets the edition bar's actions for item, the one now on screen.
	 */
	protected abstract void setMenuActions(EditionBar bar, T item);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_photo_view_dialog);
		mViewPager = (ViewPager) findViewById(R.id.base_vp_photos);
		mEditionBar = new EditionBar(mActivity);
		((ViewGroup) findViewById(R.id.base_fl_edition_bar)).addView(mEditionBar.getView());
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateMenu(position);
			}
		});
		showList();
	}

	/**
	 * Shows the items of list, starting at startIndex.
	 */
	public void playPhotos(List<T> list, int startIndex) {
		mList = list;
		mStartIndex = startIndex;
		mModifiedData = false;
		if (mViewPager != null) {
			showList();
		}
	}

	private void showList() {
		mPagerAdapter.notifyDataSetChanged();
		if (mList == null || mList.isEmpty()) {
			return;
		}
		int index = Math.max(0, Math.min(mStartIndex, mList.size() - 1));
		mViewPager.setCurrentItem(index, false);
		updateMenu(index);
	}

	private void updateMenu(int position) {
		if (mList != null && position >= 0 && position < mList.size()) {
			setMenuActions(mEditionBar, mList.get(position));
		}
	}

	/**
	 * Takes item out of the list; the viewer closes when no item is left.
	 */
	protected void removeItem(T item) {
		if (mList == null || !mList.remove(item)) {
			return;
		}
		mModifiedData = true;
		mPagerAdapter.notifyDataSetChanged();
		if (mList.isEmpty()) {
			dismiss();
		} else {
			updateMenu(mViewPager.getCurrentItem());
		}
	}

	public boolean isModifiedData() {
		return mModifiedData;
	}
}
