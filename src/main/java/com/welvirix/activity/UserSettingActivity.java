/*
 * Builds the settings screen through initSettingView and stacks one or two bars in a vertical
 * layout. The item bar is always shown, and the list bar only when a user is logged in at
 * creation. Both bars report loading through listeners that drive the title bar's progress
 * indicator, and onResume refreshes whichever bars exist. initSettingView is shared with the
 * account and help screens.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserSettingItemBar;
import com.welvirix.bar.UserSettingListBar;
import com.welvirix.font.FontManager;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;

/**
 * The settings of the Me tab: UserSettingItemBar (clear cache, rate us, feedback, version) and,
 * for a logged-in user, UserSettingListBar below it (e-mail, phone, switch user, which logs out).
 */
public class UserSettingActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private UserSettingItemBar mItemBar;
	/**
	 * Stays null when no user was logged in at onCreate; onResume checks for this.
	 */
	private UserSettingListBar mListBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleBar = initSettingView(this, R.string.setting);
		LinearLayout ll_bars = new LinearLayout(this);
		ll_bars.setOrientation(LinearLayout.VERTICAL);
		((ViewGroup) findViewById(R.id.rl_main_container)).addView(ll_bars, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mItemBar = new UserSettingItemBar(this);
		mItemBar.setOnChangeSettingListener(new UserSettingItemBar.OnChangeUserSettingListener() {
			public void onModifyCamName(String name) {
			}

			public void onDataChange() {
			}

			public void showLoadingUi() {
				mTitleBar.showProgressBar();
			}

			public void hideLoadingUi() {
				mTitleBar.hideProgressBar();
			}

			public void onSwitchToDirectMode() {
			}
		});
		// Height 0 with weight 1 shares the space: alone the item bar fills it, and with the list
		// bar each gets half.
		ll_bars.addView(mItemBar.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// Read once at creation, so logging in or out while this screen exists does not add or
		// remove the list bar.
		if (WelvirixApp.getInstance().isLogin()) {
			mListBar = new UserSettingListBar(this);
			mListBar.setOnChangeSettingListener(new UserSettingListBar.OnChangeUserSettingListener() {
				public void onDataChange() {
				}

				public void onSwitchToDirectMode() {
				}

				public void hideLoadingUi() {
					mTitleBar.hideProgressBar();
				}

				public void showLoadingUi() {
					mTitleBar.showProgressBar();
				}

				public void onModifyCamName(String camName) {
				}
			});
			ll_bars.addView(mListBar.getContentView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/**
	 * Shows R.layout.activity_usersetting with a title bar (back arrow) and closes the screen on a
	 * pull to the right, as the app's other setting screens do; the bars go in rl_main_container.
	 */
	static TitleBar initSettingView(final BaseActivity activity, int titleRes) {
		PullToFlyLinearLayout contentView = (PullToFlyLinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.activity_usersetting, null);
		activity.setContentView(contentView);
		TitleBar titleBar = new TitleBar(activity);
		titleBar.attachTitleBar((ViewGroup) contentView.findViewById(R.id.rl_title_container));
		titleBar.setTitle(titleRes, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		// Gives the back arrow the calling activity's own runner.
		titleBar.setTitleBarRunner(activity.runner);
		FontManager.changeFonts(contentView);
		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int state) {
				// Only state 1 closes the screen and returns true to mark the pull as handled; any
				// other state returns false.
				if (state == 1) {
					activity.finish();
					activity.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		return titleBar;
	}

	@Override
	public void onResume() {
		super.onResume();
		mItemBar.refreshAllData();
		if (mListBar != null) {
			mListBar.refreshAllData();
		}
	}
}
