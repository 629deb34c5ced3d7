/*
 * Shows the trends post feed and the per-post edit menu. CreateListBar picks the list type from
 * postBarType: -1 gives the all-posts list with following enabled, and any other value gives the
 * trends favourites list. Choosing a menu item runs a PostEdition operation, chosen by action ID,
 * or a share action. onCreate turns off auto-refresh after uploads and marks the fragment as
 * trends.
 */
package com.welvirix.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AllPostListBar;
import com.welvirix.bar.FavListBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.GBlurPic;
import com.welvirix.util.LocalFavList;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;

public class FragmentTrends extends FragmentBasePost {
	private static final String TAG = "FragmentMyFav2";
	public static final int FILTER_MENU_MY_FRIEND = 0;
	public static final int FILTER_MENU_MOSEY_AROUND = 1;
	/**
	 * Action IDs compared in onEditMenuClick; any other ID goes to the share handler.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	private PostBaseListBar mListPostBar;

	private int mFilterType = FILTER_MENU_MY_FRIEND;
	private GBlurPic mGBlurPic;
	private Bitmap bitmap;
	private QuickEditDialog filterMenu;
	private boolean serverState = false;
	private int server = -1;

	private int postBarType = 0;

	public int getPostBarType() {
		return postBarType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setEnableAutoRefreshByUploadFinish(false);
		isTrends = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	PostBaseListBar CreateListBar() {

		if (postBarType == -1) {
			mListPostBar = new AllPostListBar(getActivity());
			mListPostBar.setFollowingEnable(true);
		}
		else {
			mListPostBar = new FavListBar(getActivity(), FavListBar.TYPE_TRENDS);
			mListPostBar.setFollowingEnable(false);

			// The piazza entry is enabled only when the app reports a Chinese environment.
			if (WelvirixApp.isInChinesEnvir()) {
				mListPostBar.isEnablePiazza(true);
			}
			else {
				mListPostBar.isEnablePiazza(false);
			}
		}

		mListPostBar.setPostFuncListner(postFuncClick);
		return mListPostBar;
	}

	@Override
	void popupEditMenu(View anchor, final Post post) {
		// Stops a second menu from opening while one is still showing.
		if (filterMenu != null && filterMenu.isShowing())
			return;
		filterMenu = new QuickEditDialog(getActivity(), post);

		// Share items are added before the dialog is shown, so they appear in the same menu.
		SocialShareUtil.addShareFilterMenu(filterMenu);

		filterMenu.show(anchor);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}

	// common menu click
	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		@Override
		public void onItemClick(final Object source, final int position, int actionId) {
			// The source is the Post that popupEditMenu passed to the dialog.
			Post post = (Post) source;
			switch (actionId) {
				case EDIT_MENU_COLLECT:
					new PostEdition().addFav(getActivity(), post,
							new NetDiskController.OnCommonResListener() {
								@Override
								public void onCommonRes(int result) {
									// The hint depends on whether the post is in the local list
									// after the callback, whatever the result code.
									if (LocalFavList.getInstance().isFavPost(post)) {
										AlertDialogHelper.showWelvirixHintDialog(
												getActivity(),
												R.drawable.p_icon_success,
												R.string.added_to_collection);
									}
								}
							});
					break;
				case EDIT_MENU_LINK:
					new PostEdition().copyLink(getActivity(), post);
					break;
				case EDIT_MENU_REMOVAL:
					new PostEdition().removeMyPost(getActivity(), post,
							new PostEdition.OnEditionDoneListener() {
								@Override
								public void onEditionDone(int result) {
									// The row is removed from the list only when removal returns
									// 1.
									if (result == 1) {
										mListPostBar.removeData((Post) source);
									}
								}

								@Override
								public void onEditionBegin() {
								}
							});
					break;
				case EDIT_MENU_COMPLAIN:
					new PostEdition().complain(getActivity(), post,
							new PostEdition.OnEditionDoneListener() {
								@Override
								public void onEditionBegin() {
								}

								@Override
								public void onEditionDone(int result) {
								}
							});
					break;
				default:
					// The loading dialog is shown only when the share handler returns true for
					// this action ID.
					if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
						filterMenuLoadingDialog.show();
					}
					break;
			}

		}
	};

	@Override
	VideoPlayerBar createVideoPlayerBar() {
		return new VideoPlayerBar(getActivity(), 0);
	}

	private Bitmap blur(Bitmap bitmap) {
		// The source is drawn at quarter scale into a fixed 320 by 12 alpha-only bitmap, with
		// bitmap filtering on. For example, a source 1280 pixels wide fills the 320 pixel width.
		Bitmap output = Bitmap.createBitmap(320, 12, Bitmap.Config.ALPHA_8);
		Canvas canvas = new Canvas(output);
		canvas.scale(1 / 4f, 1 / 4f);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {
			// Each time onGlobalLayout fires while the content view exists, the pre-draw listener
			// is registered on it.
			if (mListPostBar.getContentView() != null) {
				mListPostBar.getContentView().getViewTreeObserver()
						.addOnPreDrawListener(mOnPreDrawListener);
			}
		}
	};

	private ViewTreeObserver.OnPreDrawListener mOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Before each draw, the top 50 pixels of the list content, at its current width, are
			// captured into bitmap. Returning true lets the draw go ahead.
			bitmap = convertViewToBitmap(mListPostBar.getContentView(),
					mListPostBar.getContentView().getWidth(), 50);
			
			return true;
		}
	};

	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {
		// The view draws from its top-left corner, and anything past the given size is clipped.
		// Bitmap.createBitmap throws if either size is zero.
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (onPopRewardListener != null) {
			// For every result, the reward listener is given code 2002 before the base class
			// handles the result.
			onPopRewardListener.onPopAnim(2002);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	TitleBar CreateTitleBar() {
		// This fragment uses no title bar.
		return null;
	}
}
