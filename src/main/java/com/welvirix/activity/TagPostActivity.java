/*
 * Shows the posts for one tag. onCreate reads tagKey and tagName from the intent extras and
 * inflates the search layout. It builds the title bar, the post list bar, a hottest-word list and
 * a recommended-friends bar. When both extras are usable it calls initTagData, which reveals the
 * post list and has the post bar search by the tag. Taps on a post go through postFuncClick, which
 * opens the writer's posts or PlaybackPostActivity. The edit button opens a QuickEditDialog whose
 * onEditMenuClick dispatches on the action id to collect, copy-link, remove, report or share
 * handlers. filterMenuLoadingDialog is shown when a share action starts and dismissed on every
 * resume.
 */
package com.welvirix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.adapter.HostestWordAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.RecommandFriendsBar;
import com.welvirix.bar.SearchUsersHorBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.RecommandedUser;

import java.util.ArrayList;

public class TagPostActivity extends WelvirixOnlineBaseActivity {
	/**
	 * Action ids compared in onEditMenuClick; any other id, 3 included, falls to the default
	 * branch and goes to SocialShareUtil.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private final static int EDIT_MENU_LINK = 1;
	private final static int EDIT_MENU_REMOVAL = 2;
	private final static int EDIT_MENU_COMPLAIN = 4;
	private final static int ITEM_LENGTH = 5;
	private PullToFlyLinearLayout mContentView;
	private ViewGroup rl, rl_notification_container, rl_list_container, rl_hotest_list_container, rl_hotest_rec_container;
	private TitleBar mTitleBar;

	private HostestWordAdapter mHostestAdapter;
	private ListView mhostestWordListView;

	private RecommandFriendsBar mRecommandFriendsBar;
	private AllPostListBar mPostBar;
	private QuickEditDialog filterMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bundle.getInt returns 0 for a missing key, so a launch without "tagKey" leaves the post
		// list hidden (see the check before initTagData).
		Bundle b = getIntent().getExtras();
		int tagKey = b.getInt("tagKey");
		String tagName = b.getString("tagName");
		// Must exist before onResume runs, because onResume dismisses it unconditionally.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		mTitleBar = new TitleBar(this);
		mPostBar = new AllPostListBar(getActivity());

		// The pull-to-fly root is kept so the pull-right gesture below can close the page.
		mContentView = (PullToFlyLinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_search, null);
		setContentView(mContentView);

		ViewGroup rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);

		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		rl_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_list_container);
		rl = (ViewGroup) mContentView.findViewById(R.id.rl);
		rl_hotest_list_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_list_container);
		rl_hotest_rec_container = (ViewGroup) mContentView.findViewById(R.id.rl_hotest_rec_container);

		// The post bar's view sits inside rl_list_container, which stays GONE until initTagData
		// makes it visible.
		rl_list_container.addView(mPostBar.getContentView());

		mhostestWordListView = new ListView(getActivity());
		mhostestWordListView.setDivider(null);
		mHostestAdapter = new HostestWordAdapter(getActivity());

		mRecommandFriendsBar = new RecommandFriendsBar(getActivity());
		mRecommandFriendsBar.setHosttest(true);
		mRecommandFriendsBar.setPostFuncListner(new RecommandFriendsAdapter.OnFuncClickListener() {

			@Override
			public void onClickPortraitImage(RecommandedUser recommandedUser) {
				ActivityUtil.startUserPostsActivity(getActivity(), recommandedUser.getUsername(), recommandedUser.getId());
			}
		});

		mhostestWordListView.setAdapter(mHostestAdapter);
		rl_hotest_list_container.addView(mhostestWordListView);

		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(tagName, false);
		mTitleBar.setTitleTextColor(this.getResources().getColor(R.color.base_color));
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mPostBar.setPostFuncListner(postFuncClick);
		rl_list_container.setVisibility(View.GONE);

		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int direction) {
				// 1: pulled to the right, close the page
				if (direction == 1) {
					// Returning true consumes the gesture; other directions return false and are
					// left to the layout.
					finish();
					TagPostActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});

		// Both extras are required: tagKey 0 is what a missing key reads as, and tagName is null
		// when absent.
		if (tagKey != 0 && tagName != null) {
			initTagData(tagKey, tagName);
		} 
	}

	/**
	 * Order matters: searchID sets the tag before refreshAllData loads, so the refresh fetches
	 * that tag's posts rather than whatever the bar held before.
	 */
	private void initTagData(int tagKey, String tagNmae) {
		rl_list_container.setVisibility(View.VISIBLE);
		mTitleBar.toggleEditInput(false);
		rl.setVisibility(View.GONE);
		mPostBar.searchID(tagKey, tagNmae);
		mPostBar.refreshAllData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the root's children when the activity ends.
		mContentView.removeAllViews();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the loading dialog that a share action opened in onEditMenuClick once the user
		// comes back to this screen.
		filterMenuLoadingDialog.dismiss();
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int resid) {
			// resid 0 is treated as the left/back action and closes with the same slide-out
			// animation as the pull gesture.
			if (resid == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}

			switch (v.getId()) {
			case R.id.txt_title:

				break;
			}
		}
	};

	/**
	 * Image, play and background taps all end in PlaybackPostActivity with the Post in
	 * "postobject"; onClickBG simply delegates to onClickShotImage. The following-icon tap does
	 * nothing here.
	 */
	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		@Override
		public void onClickFollowingIcon(View v, Post post) {

		}

		@Override
		public void onClickUserInfo(Post post) {
			ActivityUtil.startUserPostsActivity(getActivity(), post.getWriterUsername(), post.getWriterId());

		}

		@Override
		public void onClickShotImage(View v, Post post) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

		@Override
		public void onClickEdit(View v, Post post) {
			popupEditMenu(v, post);
		}

		@Override
		public void onClickBottomRightIcon(View v, Post post) {
			onClickBG(v, post);
		}

		@Override
		public void onClickBottomLeftIcon(TextView v, Post post) {
			// Hands the tapped TextView to PostEdition along with the post.
			new PostEdition().addFeedback(getActivity(), post, v);
		}

		@Override
		public void onClickPlayIcon(View v, Post post) {
			Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
			intent.putExtra("postobject", post);
			startActivity(intent);
		}

		@Override
		public void onClickBG(View v, Post post) {
			onClickShotImage(v, post);
		}
	};

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(final Object source, int pos, int actionId) {
			// The menu's source object is cast straight to Post, so the dialog must be built with
			// a Post, as popupEditMenu does.
			final Post post = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint, R.string.are_you_sure,
						new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Post selectedPost = (Post) source;
						// removePost takes a list of ids; here it always holds the single selected
						// post's id.
						ArrayList<Integer> postList = new ArrayList<Integer>();
						postList.add(selectedPost.getId());
						mNetdisk.removePost(postList, new NetDiskController.OnCommonResListener() {

							@Override
							public void onCommonRes(int result) {
								Post selectedPost = (Post) source;
								// A result of 1 means success; the post is then dropped from the
								// list bar locally, with no reload. Any other code goes to
								// showCloudError.
								if (result == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.success);
									mPostBar.removeData(selectedPost);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), result);
								}
							}
						});

					}
				});
				break;
			case EDIT_MENU_COMPLAIN:
				AlertDialogHelper.showInputDialog(getActivity(), R.string.report, R.string.why_you_report_it, "",
						new OnChangeTextListener() {

					@Override
					public void onChangeText(String text) {
						// The title-bar progress indicator stays up until the report callback
						// hides it, whatever the result.
						mTitleBar.showProgressBar();
						Post sourcePost = (Post) source;
						// The report sends the writer id as a string, the post's attached object
						// reference id and the reason text typed into the input dialog.
						mCloud.userTousu(sourcePost.getWriterId() + "", ((Post) source).getAttachedObjectReferenceId(), text,
								new CloudController.OnCommonResListener() {

							@Override
							public void onCommonRes(int result) {
								mTitleBar.hideProgressBar();
								if (result == 1) {
									AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
											R.string.report_post_success);
								} else {
									AlertDialogHelper.showCloudError(getActivity(), result);
								}
							}
						});
					}

				});
				break;
			default:
				// dealShareFilterMenu returns true when it handled the id as a share action; only
				// then is the loading dialog shown, and onResume later dismisses it.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}

		}
	};
	private WelvirixLoadingDialog filterMenuLoadingDialog;

	/**
	 * A new menu is built only when none is showing, so a tap while one is open is ignored. Each
	 * opening binds a fresh dialog to the tapped post and adds the share items before showing it.
	 * The click listener is attached after show.
	 */
	private void popupEditMenu(View anchor, Post post) {

		if (filterMenu == null || !filterMenu.isShowing()) {
			filterMenu = new QuickEditDialog(getActivity(), post);
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.show(anchor);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}
	}

	private SearchUsersHorBar.OnClickFunc onHeaderFunc = new SearchUsersHorBar.OnClickFunc() {

		@Override
		public void onClickItem(Friend item) {
			ActivityUtil.startUserPostsActivity(getActivity(), item.getUserName(), item.getId());
		}

		@Override
		public void onClickExpand() {
			Intent i = new Intent(getActivity(), UserFollowsActivity.class);
			i.putExtra("searchkey", mTitleBar.getEditTitle());
			i.putExtra("EXTRA_FOLLOW_TYPE", 2);
			i.putExtra("userId", mCloud.getLoginInfo().getUserId());
			startActivity(i);
		}

	};

}
