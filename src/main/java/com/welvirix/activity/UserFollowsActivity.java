/*
 * Shows one friend list for a user id: people they follow, their followers, or user search
 * results, chosen by the integer EXTRA_FOLLOW_TYPE extra (0, 1 or 2). onCreate builds the title
 * bar, creates a FriendListBar of the matching type, attaches its view, sets the row listener and
 * then starts loading. Follow and unfollow from a row change the Friend flag at once and revert it
 * if the server returns anything but 1. The title bar's left icon, a pull in direction 1 and the
 * back key all finish the screen with the same slide-out animation.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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

import java.util.Locale;

public class UserFollowsActivity extends WelvirixOnlineBaseActivity {
	private int mFriendType;
	private FriendListBar mFriendListBar;

	/** 被关注着的用户ID */
	private int mUserId;
	private TitleBar mTitleBar;
	private String mSearchKey;
	FriendBaseAdapter.OnFuncClickListener mOnClickFriendFunc = new FriendBaseAdapter.OnFuncClickListener() {

		@Override
		public void onClickShotImage(Friend post) {
		}

		@Override
		public void onClickRemove(View v, final Friend post) {
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							post.setIsMyFriend(false);
							mFriendListBar.notifyDataSetChanged();
							mTitleBar.showProgressBar();
							mNetdisk.removeFriend(post.getId(),
									new NetDiskController.OnCommonResListener() {

										@Override
										public void onCommonRes(int res) {
											mTitleBar.hideProgressBar();
											// Any result other than 1 shows the error and restores
											// the friend flag, so the row again matches the server
											// state.
											if (res != 1) {
												AlertDialogHelper
														.showCloudError(
																getActivity(),
																res);
												post.setIsMyFriend(true);
												mFriendListBar
														.notifyDataSetChanged();
											}
										}
									});
						}
					});
		}

		@Override
		public void onClickAdd(View v, final Friend post) {
			// Unlike unfollow, follow has no confirmation. The row is marked followed at once and
			// rolled back the same way on failure.
			post.setIsMyFriend(true);
			mFriendListBar.notifyDataSetChanged();
			mTitleBar.showProgressBar();
			mNetdisk.addFriend(post.getId(), new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int res) {
					mTitleBar.hideProgressBar();
					if (res != 1) {
						AlertDialogHelper.showCloudError(getActivity(), res);
						post.setIsMyFriend(false);
						mFriendListBar.notifyDataSetChanged();
					}
				}
			});
		}

		@Override
		public void onClickUserInfo(Friend post) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					post.getUserName(), post.getId());
		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		public void clickFunc(View v, int index) {
			// Only index 0 is handled, and it closes the screen. Other indexes do nothing.
			if (index == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout vg = (PullToFlyLinearLayout) LayoutInflater.from(
				this).inflate(R.layout.activity_user_follow, null);
		setContentView(vg);

		ViewGroup titleContainer = (ViewGroup) findViewById(R.id.rl_title_container);
		initView(vg);
		ViewGroup contentContainer = (ViewGroup) vg
				.findViewById(R.id.rl_list_container);
		// The type extra sets both the title and the FriendListBar type: 0 gives following, 1
		// gives followers and 2 gives search. The searchkey extra is used only for type 2.
		mFriendType = getIntent().getExtras().getInt("EXTRA_FOLLOW_TYPE");
		mUserId = getIntent().getExtras().getInt("userId");
		mSearchKey = getIntent().getExtras().getString("searchkey");
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(titleContainer);

		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		switch (mFriendType) {
		case 0:
			mTitleBar.setTitle(R.string.following, false);
			mFriendListBar = new FriendListBar(getActivity(),
					FriendListBar.TYPE_FOLLOWS, mUserId);
			break;
		case 1:
			mTitleBar.setTitle(R.string.followers, false);
			mFriendListBar = new FriendListBar(getActivity(),
					FriendListBar.TYPE_FOLLOWERS, mUserId);
			break;
		case 2:
			String format = getString(R.string.search_result);
			// The search_result string is used as a format pattern, with the search key filled in
			// under the default locale.
			mTitleBar.setTitle(
					String.format(Locale.getDefault(), format, mSearchKey),
					false);
			mFriendListBar = new FriendListBar(getActivity(),
					FriendListBar.TYPE_SEARCH, mUserId);
			// The key is given to the bar before initData runs further down, so the first load is
			// already filtered.
			mFriendListBar.setSearchKey(mSearchKey);
			break;
		default:
			Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
		}

		// The content view and the row listener are attached before initData starts loading.
		contentContainer.addView(mFriendListBar.getContentView());
		FontManager.changeFonts(vg);
		mFriendListBar.setPostFuncListner(mOnClickFriendFunc);
		mFriendListBar.initData();
		vg.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int direction) {
				// Only direction 1 closes the screen and consumes the gesture. Other directions
				// return false.
				if (direction == 1) {
					finish();
					overridePendingTransition(R.anim.stay,
							R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
	}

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

	private void initView(View view) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is handled on key-up and finishes with the slide-out animation. Other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
