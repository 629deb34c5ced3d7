/*
 * Keeps one TabInfo per page in mTabs, which sets the page count, titles, fragment classes and
 * item ids; FragmentPagerAdapter makes a page's fragment through getItem only when no fragment
 * exists for its id. Each shown tab is a TextView tagged with its page position, and markTab
 * selects the tab whose tag matches the current page. The TabStrip, registered on the pager in the
 * constructor, calls markTab on each page change and forwards every page event to one optional
 * listener. instantiateItem records each page's fragment and reports its position.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of child fragments, one per tab added with addTab, with a tab strip built into the given
 * container: a tap on a tab shows its page and the strip marks the page shown. A tab added with
 * showTab false has a page but no tab. The OnGetItemListener hears the position of each page
 * whose fragment is made.
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	public interface OnGetItemListener {
		void getItem(Object item);
	}

	private static class TabInfo {
		final String title;
		final String tag;
		final Class<? extends Fragment> clss;
		final Bundle args;

		TabInfo(String title, String tag, Class<? extends Fragment> clss, Bundle args) {
			this.title = title;
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** The tab strip; it follows the pager and passes page changes on to its listener. */
	public class TabStrip implements ViewPager.OnPageChangeListener {
		private ViewPager.OnPageChangeListener mListener;

		public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
			mListener = listener;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (mListener != null) {
				mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			markTab(position);
			if (mListener != null) {
				mListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mListener != null) {
				mListener.onPageScrollStateChanged(state);
			}
		}
	}

	private final Context mContext;
	private final ViewGroup mTabContainer;
	private final ViewPager mViewPager;
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	/**
	 * Filled in instantiateItem rather than in getItem, because the base class can return a
	 * fragment restored by the FragmentManager without calling getItem.
	 */
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
	private final TabStrip mTabStrip = new TabStrip();
	private OnGetItemListener mOnGetItemListener;

	public ViewPageFragmentAdapter(FragmentManager fm, Context context, ViewGroup tabContainer, ViewPager pager) {
		// With this behaviour only the current page's fragment is resumed; the other fragments
		// stay started.
		super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		mContext = context;
		mTabContainer = tabContainer;
		mViewPager = pager;
		mViewPager.addOnPageChangeListener(mTabStrip);
	}

	public void addTab(String title, String tag, Class<? extends Fragment> clss, Bundle args) {
		addTab(title, tag, clss, args, true);
	}

	public void addTab(String title, String tag, Class<? extends Fragment> clss, Bundle args, boolean showTab) {
		// The page position is taken before adding, and it can differ from the tab's index in the
		// container when an earlier tab was hidden. For example, after A (shown) and B (hidden), C
		// is page 2 but child 1, which is why tabs are tagged and clicked by page position.
		final int position = mTabs.size();
		mTabs.add(new TabInfo(title, tag, clss, args));
		if (showTab) {
			TextView tab = new TextView(mContext);
			tab.setText(title);
			tab.setTag(position);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 24, 0, 24);
			tab.setTextColor(mContext.getResources().getColorStateList(R.color.adapters_tab_text));
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 splits the container equally between the shown tabs.
			mTabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		notifyDataSetChanged();
		// Marking here means a tab added for the page already shown starts out selected.
		markTab(mViewPager.getCurrentItem());
	}

	private void markTab(int position) {
		for (int i = 0; i < mTabContainer.getChildCount(); i++) {
			View tab = mTabContainer.getChildAt(i);
			// A page with no tab, such as B above, leaves every tab unmarked.
			tab.setSelected(Integer.valueOf(position).equals(tab.getTag()));
		}
	}

	public TabStrip getPagerSlidingTabStrip() {
		return mTabStrip;
	}

	public void setOnGetItemListener(OnGetItemListener listener) {
		mOnGetItemListener = listener;
	}

	/** The fragment of page position, or null while it has not been made. */
	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		mFragments.put(position, fragment);
		if (mOnGetItemListener != null) {
			// The listener receives the page position boxed as an Integer, not the fragment.
			mOnGetItemListener.getItem(Integer.valueOf(position));
		}
		return fragment;
	}

	@Override
	public long getItemId(int position) {
		// The base class names each page's fragment after this id, so two tabs whose tags share a
		// hashCode would get the same fragment; tags must differ.
		return mTabs.get(position).tag.hashCode();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}
}
