/*
 * Sets up the task manager screen. onCreate inflates its layout with a pull-to-fly root and looks
 * up the ViewPager "vp_task". A page-change listener with empty callbacks and a two-page
 * PagerAdapter are held as fields alongside it.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;
import com.welvirix.view.component.PullToFlyLinearLayout;

public class TaskManagerActivity extends BaseActivity {
	PullToFlyLinearLayout contentView;
	private ViewPager task_settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_taskmanager, null);
		setContentView(contentView);
		task_settings = (ViewPager) contentView.findViewById(R.id.vp_task);

	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	public PagerAdapter mPagerAdater = new PagerAdapter() {

		@Override
		public int getCount() {
			// The adapter reports a fixed count of two pages.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their own view, so the object returned for a page is compared by
			// identity with the child view.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			return null;

		}

	};
}
