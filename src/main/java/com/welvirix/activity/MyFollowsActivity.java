/*
 * Lists the accounts the user follows inside a one-page ViewPager, with a title bar above and a
 * pull-to-fly layout as the root view. Follow and unfollow actions change the Friend model at
 * once, call the netdisk controller, and undo the change and show a cloud error whenever the
 * result code is not 1. The title back icon, the hardware back key and a pull in direction 1 all
 * finish with the same slide-out-right animation. A second listener does the same optimistic
 * toggle for the special-friend flag.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;
import com.welvirix.adapter.FriendBaseAdapter;
import com.welvirix.bar.FriendListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;

public class MyFollowsActivity extends WelvirixOnlineBaseActivity {

	private ViewPager vp_settings;
	private FriendListBar mFriendListBar;
	/**
	 * Toggles the special flag: it is set before the request and reverted to the old value if the
	 * server answer is not 1.
	 */
	FriendBaseAdapter.OnFuncClickListener mOnClickSpecialFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(Friend friend) {
			ActivityUtil.startUserPostsActivity(getActivity(), friend.getUserName(), friend.getId());
		}

		@Override
		public void onClickShotImage(Friend friend) {
		}

		@Override
		public void onClickAdd(View view, final Friend item) {
			item.setIsSpecial(1);
			mTitleBar.showProgressBar();
			// Only the flag is changed here; the list is not told to redraw, so the row updates
			// the next time the adapter reads the item.
			mNetdisk.modifyFriendIsSpecial(item.getId(), 1, new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int res) {
					mTitleBar.hideProgressBar();
					if (res != 1) {
						AlertDialogHelper.showCloudError(getActivity(), res);
						item.setIsSpecial(0);
					}
				}
			});

		}

		@Override
		public void onClickRemove(View view, final Friend item) {
			item.setIsSpecial(0);
			mTitleBar.showProgressBar();
			mNetdisk.modifyFriendIsSpecial(item.getId(), 0, new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int res) {
					mTitleBar.hideProgressBar();
					if (res != 1) {
						AlertDialogHelper.showCloudError(getActivity(), res);
						item.setIsSpecial(1);
					}
				}
			});

		}
	};
	/**
	 * Attached to the list bar in onCreate; it handles opening a user's posts and following or
	 * unfollowing that user.
	 */
	FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

		@Override
		public void onClickUserInfo(Friend friend) {
			ActivityUtil.startUserPostsActivity(getActivity(), friend.getUserName(), friend.getId());
		}

		@Override
		public void onClickShotImage(Friend friend) {
		}

		@Override
		public void onClickAdd(View view, final Friend item) {
			// The row shows the followed state right away; on failure the flag is flipped back and
			// the list redrawn.
			item.setIsMyFriend(true);
			mFriendListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();

			mNetdisk.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int res) {
					mTitleBar.hideProgressBar();
					if (res != 1) {
						AlertDialogHelper.showCloudError(getActivity(), res);
						item.setIsMyFriend(false);
						mFriendListBar.notifyDataSetChanged();
					}
				}
			});

		}

		@Override
		public void onClickRemove(View view, final Friend item) {
			// Unfollowing asks for confirmation first, and the model changes only after the user
			// accepts; following needs no confirmation.
			AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.sure_to_unfollow, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					item.setIsMyFriend(false);
					mFriendListBar.notifyDataSetChanged();
					mTitleBar.showProgressBar();
					mNetdisk.removeFriend(item.getId(), new NetDiskController.OnCommonResListener() {

						@Override
						public void onCommonRes(int res) {
							mTitleBar.hideProgressBar();
							if (res != 1) {
								AlertDialogHelper.showCloudError(getActivity(), res);
								item.setIsMyFriend(true);
								mFriendListBar.notifyDataSetChanged();
							}
						}
					});
				}
			});

		}
	};

	private TitleBar mTitleBar;
	/**
	 * Tapping a title option moves the pager to the page with the same index.
	 */
	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {
		@Override
		public void clickOption(View curView, int index) {
			vp_settings.setCurrentItem(index);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		// The layout's root must be a PullToFlyLinearLayout, because the pull listener below is
		// set on it.
		PullToFlyLinearLayout layout = (PullToFlyLinearLayout) mLayoutInflater.inflate(R.layout.activity_myfollow, null);
		setContentView(layout);
		ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		initView(layout);
		vp_settings = (ViewPager) layout.findViewById(R.id.vp_settings);

		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setTitle(R.string.following, false);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);
		// The list bar is built before the adapter is set, because instantiateItem asks it for its
		// content view.
		mFriendListBar = new FriendListBar(getActivity(), FriendListBar.TYPE_MY_FOLLOWS, -1);

		vp_settings.setAdapter(mPagerAdater);
		vp_settings.setOnPageChangeListener(onPageChange);
		FontManager.changeFonts(layout);

		mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
		mFriendListBar.initData();

		layout.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				// Only direction 1 closes the screen and consumes the gesture; any other direction
				// returns false.
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				} else
					return false;
			}

		});
		disAbleSwipeBack();
	}

	private void initView(View parent) {

	}

	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Selecting page 0 reloads the follow list, so returning to it shows fresh data; the
			// null check covers a call before the bar exists.
			mTitleBar.setCurOption(position);
			if (position == 0) {
				if (mFriendListBar == null)
					return;
				mFriendListBar.initData();
			}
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
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The page view is removed from the pager, so the same list view can be added again
			// when the page is recreated.
			container.removeView(((View) object));
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View itemView = null;
			// With a count of 1 only position 0 is created; the view is added with width -1
			// (MATCH_PARENT) and height -2 (WRAP_CONTENT).
			if (position == 0) {
				itemView = mFriendListBar.getContentView();
			}
			container.addView(itemView, -1, -2);
			return itemView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return 1;
		}

	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View curView, int index) {
			switch (index) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;
			}
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key; it is consumed on release, so the finish uses the
		// same animation as the title back icon.
		if (keyCode == 4) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
