/*
 * Shows the posts in a fragment and runs the edit menu of each post. Each action goes to a
 * PostEdition call. The thin gradient bar on top tracks edits that report begin and done through
 * mProgress. A pull gesture closes the screen.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentAllPosts;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.PortalItem;
import com.foreamlib.netdisk.model.Post;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * All posts of one portal category (a banner of type 3, extra EXTRA_PORTAL_ITEM): hosts
 * FragmentAllPosts and runs its per-post menu (favourite, link, delete or unfavourite, report,
 * share).
 */
public class AllPostsActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu {

	/**
	 * Action ids of the menu items; any other id is treated as a share target.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;

	private FragmentAllPosts mFragmentAllPosts;
	private QuickEditDialog filterMenu;
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	private SmoothProgressBar spb_gradient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created up front, because onResume dismisses it on every resume, including the first
		// one.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		PullToFlyFrameLayout contentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_special_column_posts, null);
		setContentView(contentView);
		spb_gradient = (SmoothProgressBar) contentView.findViewById(R.id.spb_gradient);
		spb_gradient.setVisibility(View.GONE);

		mFragmentAllPosts = new FragmentAllPosts();
		// The category comes from the intent extra EXTRA_PORTAL_ITEM, and the fragment reports
		// menu taps back to this activity.
		mFragmentAllPosts.setPortalItem((PortalItem) getIntent().getSerializableExtra("EXTRA_PORTAL_ITEM"));
		mFragmentAllPosts.setPopupEditMenu(this);
		getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentAllPosts).commit();

		contentView.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int state) {
				// State 1 ends the pull gesture: the screen closes with the slide-out-right
				// animation, and returning true marks the gesture as handled.
				if (state == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// back from a share target
		filterMenuLoadingDialog.dismiss();
	}

	@Override
	public void onPopupEditMenu(View v, Post post) {
		// A tap while a menu is open is ignored, so two menus cannot stack; otherwise a new menu
		// is built for the tapped post.
		if (filterMenu != null && filterMenu.isShowing()) {
			return;
		}
		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share entries are added to the menu before it is shown.
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(v);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	private final PostEdition.OnEditionDoneListener mProgress = new PostEdition.OnEditionDoneListener() {
		@Override
		public void onEditionBegin() {
			spb_gradient.setVisibility(View.VISIBLE);
		}

		@Override
		public void onEditionDone(int retcode) {
			spb_gradient.setVisibility(View.GONE);
		}
	};

	private final QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		@Override
		public void onItemClick(Object source, int pos, int actionId) {
			final Post post = (Post) source;
			switch (actionId) {
			case EDIT_MENU_COLLECT:
				new PostEdition().addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
					@Override
					public void onCommonRes(int result) {
						// A success hint appears only for result 1; other results show nothing
						// here.
						if (result == 1) {
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
									R.string.added_to_collection);
						}
					}
				});
				break;
			case EDIT_MENU_LINK:
				new PostEdition().copyLink(getActivity(), post);
				break;
			case EDIT_MENU_REMOVAL:
				// The same item works two ways. For the signed-in user's own post it deletes the
				// post, shows the progress bar and takes the post off the list when retcode is 1.
				// For anyone else's post it only removes the favourite, with no progress and no
				// change to the list.
				if (post.getWriterId() == mCloud.getLoginInfo().getUserId()) {
					new PostEdition().removeMyPost(getActivity(), post, new PostEdition.OnEditionDoneListener() {
						@Override
						public void onEditionBegin() {
							mProgress.onEditionBegin();
						}

						@Override
						public void onEditionDone(int retcode) {
							mProgress.onEditionDone(retcode);
							if (retcode == 1) {
								mFragmentAllPosts.removeData(post);
							}
						}
					});
				} else {
					new PostEdition().removeFav(getActivity(), post, null);
				}
				break;
			case EDIT_MENU_COMPLAIN:
				new PostEdition().complain(getActivity(), post, mProgress);
				break;
			default:
				// The share helper returns true when it started a share; the loading dialog then
				// stays up until onResume.
				if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
					filterMenuLoadingDialog.show();
				}
				break;
			}
		}
	};
}
