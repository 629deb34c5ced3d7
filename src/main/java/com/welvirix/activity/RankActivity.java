/*
 * Shows the monthly rank screen. The header shows the user's portrait, name, level icon, points
 * and position, taken from a one-entry user list fetch. Below it, a rank list lets the user open
 * another user's posts, follow or unfollow. Follow and unfollow change the item's friend flag at
 * once and revert it when the server reply is not 1. The title bar shows a progress spinner while
 * either request is pending.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.RankListAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.RankListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.ViewUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;

import java.util.List;

public class RankActivity extends BaseActivity {
	ViewGroup  head_container, main_container;
	ViewGroup title_container , mainsub_container;
	ImageView iv_portrait ;
	TextView tv_name, tv_points,tv_rank;
	ImageView iv_rank;
	private TitleBar mTitleBar;
	private UserHeadBar mUserHeadBar;
	/**
	 * Only function id 0 is handled: it closes the screen with a slide-out-right animation.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int id) {
			if (id == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);

			}
		}
	};
	/**
	 * A level tap shows the level-up help text; a rank tap does nothing.
	 */
	UserHeadBar.OnBottomClickFunc mOnBottomClickFunc = new UserHeadBar.OnBottomClickFunc() {
		@Override
		public void onClickLevel(View view) {
			alertMessage(R.string.membership_howtolevelup);

		}

		@Override
		public void onClickRank(View view) {
			
		}

	};
	
	/**
	 * Acts only on result code 1 with at least one entry, and fills the header from the first
	 * entry alone.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int resultCode, List<Friend> friends,
				int count) {
			if (resultCode == 1) {
				if(friends.size()>0){
				// Appending "" turns a null user name into the text "null" instead of throwing.
				tv_name.setText(friends.get(0).getUserName() + "");
				ViewUtil.initUserRank(iv_rank, friends.get(0));
				tv_points.setText(getResources().getString(
							R.string.membership_points) + ":  " + friends.get(0).getMonthlyRating());
				tv_rank.setText(getResources().getString(
						R.string.membership_month_rank) + ":  " + friends.get(0).getPosition());
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PullToFlyLinearLayout background = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_rank, null);
		setContentView(background);

		title_container = (ViewGroup) background
				.findViewById(R.id.ll_title_container);
		mainsub_container = (ViewGroup) background
				.findViewById(R.id.ll_mainsub);
		
		tv_name =(TextView) background.findViewById(R.id.tv_name);
		tv_points =(TextView) background.findViewById(R.id.tv_points);
		tv_rank =(TextView) background.findViewById(R.id.tv_rank);
		iv_rank =(ImageView)background.findViewById(R.id.iv_rank);
		iv_portrait = (ImageView)background.findViewById(R.id.iv_portrait);
		// The portrait comes from the logged-in user's info, not from the fetched list.
		showPortrait(WelvirixApp.getInstance().getCloudController().getLoginInfo(),
				iv_portrait);

		// 初始化顶部标题栏
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_container);
		mTitleBar.setTitle(R.string.membership_month_rank, false);
		mTitleBar.setBackgroundColor(0);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		// 初始化排名列表
		mRankListBar = new RankListBar(getActivity());
		mRankListBar.setPostFuncListner(mOnClickFriendFunc);
		// The header views are looked up above before this request starts, because its listener
		// writes into them.
		WelvirixApp
		 .getInstance()
		 .getNetdiskController()
		 .fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(),
				1, 1,mOnFetchFollowerListener );
		mainsub_container.addView(mRankListBar.getContentView());
		// Loads the list only after its view has been added to the container.
		mRankListBar.initData();
	}

	RankListAdapter.OnFuncClickListener mOnClickFriendFunc = new RankListAdapter.OnFuncClickListener() {
		@Override
		public void onClickShotImage(Friend item) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					item.getUserName(), item.getId());
		}

		@Override
		public void onClickIitem(Friend item) {
		}

		// Marks the item as followed before the request is sent and clears the flag again when the
		// result is not 1.
		@Override
		public void onClickAdd(View view, final Friend item) {
			item.setIsMyFriend(true);
			mRankListBar.notifyDataSetChanged();

			mTitleBar.showProgressBar();
			WelvirixApp.getInstance().getNetdiskController()
					.addFriend(item.getId(), new NetDiskController.OnCommonResListener() {
						@Override
						public void onCommonRes(int result) {
							mTitleBar.hideProgressBar();
							if (result != 1) {
								AlertDialogHelper.showCloudError(getActivity(),
										result);
								item.setIsMyFriend(false);
								mRankListBar.notifyDataSetChanged();
							}
						}
					});
		}

		@Override
		public void onClickRemove(View view, final Friend item) {
			// Unfollowing first asks for confirmation and then follows the same update-then-revert
			// pattern as adding.
			AlertDialogHelper.showConfirmDialog(getActivity(),
					R.string.title_hint, R.string.sure_to_unfollow,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							item.setIsMyFriend(false);
							mRankListBar.notifyDataSetChanged();

							mTitleBar.showProgressBar();
							WelvirixApp
									.getInstance()
									.getNetdiskController()
									.removeFriend(item.getId(),
											new NetDiskController.OnCommonResListener() {
												@Override
												public void onCommonRes(
														int result) {
													mTitleBar.hideProgressBar();
													if (result != 1) {
														AlertDialogHelper
																.showCloudError(
																		getActivity(),
																		result);
														item.setIsMyFriend(true);
														mRankListBar
																.notifyDataSetChanged();
													}
												}
											});
						}
					});
		}
	};

	RankListBar mRankListBar;

	/**
	 * Uses the fail-dialog style even for plain informational text such as the level-up help.
	 */
	private void alertMessage(int stringId) {
		AlertDialogHelper.showWelvirixFailDialog(this, stringId);
	}
	private void showPortrait(UserInfo info, ImageView holder) {
		// The portrait URL is built from the user id and avatar hash, and the cache id from the
		// user id plus "rank".
		String url = HeadPortraitUtil.getPublicURL(
				info.getUserId() + "", info.getAvatarPicHash());
		 WelvirixApp.getInstance().getImageLoader()
				.bind(null, holder, url,
						R.drawable.p_user_default_portrait, -1, -1,
						HeadPortraitUtil.getNewCacheId(info.getUserId()+"rank"),
						false, true);
	}
}
