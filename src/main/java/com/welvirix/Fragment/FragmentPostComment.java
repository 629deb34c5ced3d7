/*
 * Shows the current post's comments and carries out the reader's actions on that post: adding
 * comments and replies, toggling favourites, following or unfollowing the writer, sharing,
 * feedback and a preview settings popup. setCurPost stores the post in mCurPost, and every action
 * reads it from there. Network work goes through the shared NetDiskController with callbacks, and
 * a result of 1 is taken as success. Follow, unfollow and favourite changes update the screen
 * before the request is sent. Failed follow and unfollow requests undo that change, while the
 * favourite callback redraws the screen from stored state.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.easypopup.PreviewSettingPopup;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.util.LocalFavList;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.StringUtil;

public class FragmentPostComment extends FragmentPostCommentBase {
	/**
	 * Host callbacks. onAddComment fires before the comment request is sent, onAddCommentSuccess
	 * fires after the server returns the new comment ID, and onDanmuSwicher passes on the switch
	 * state.
	 */
	public interface onAddCommentListener {
		public void onAddComment(String msg);
		public void onDanmuSwicher(boolean isOpen);
		public void onAddCommentSuccess(long commentID);
		public void onAddFollow(Post post);
	}

	/**
	 * May be null; each call site in this class checks it first.
	 */
	public onAddCommentListener mListener;

	public void setLisenter(onAddCommentListener listener) {
		mListener = listener;
	}
	private static final String TAG = "FragmentPostComment";
	/**
	 * The post that all actions work on. It is null until setCurPost runs, and most methods
	 * dereference it without a check, so setCurPost must come first.
	 */
	protected Post mCurPost = null;
	private NetDiskController mNetdiskCtrl;
	private LocalFavList mFavList;
	private PreviewSettingPopup mPreviewSettingPopup;
	private Activity mContext;

	public FragmentPostComment(FragmentActivity context) {
		super(context);
		mContext = context;
		// The controller and the favourite list are both obtained as process-wide singletons.
		mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
		mFavList = LocalFavList.getInstance();
	}

	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("postobject", mCurPost);
	}

	public void saveState() {
		if (mFavList != null) {
			mFavList.saveList();
		}
	}

	/**
	 * If the comment list bar does not exist yet, only the reference is stored, and no refresh or
	 * view-count request happens.
	 */
	public void setCurPost(Post post) {
		mCurPost = post;
		if (mCommentListBar == null) {
			return;
		}

		// The list is pointed at the new post ID before the old rows are cleared and before
		// comments, header info and favourite state are reloaded.
		mCommentListBar.setCurPostId(mCurPost.getId());
		cleanOldData();
		freshComment();
		freshBaseInfo();
		freshFavStatus();

		// add view count
		mNetdiskCtrl.addPostViewCount("" + mCurPost.getId(), new NetDiskController.OnAddPostViewCountListener() {

			@Override
			public void onAddPostViewCount(int result, int viewCount) {
				// Only on success is the returned count written into the post and the header
				// redrawn; otherwise the old count stays on screen.
				if (result == 1) {
					mCurPost.setViewCount(viewCount);
					setBaseInfo(mCurPost);
				}
			}
		});
	}

	private void freshFavStatus() {
		// Favourite state comes from the local list, not from the server.
		setIsFavCam(mFavList.isFavPost(mCurPost));
	}

	private void freshBaseInfo() {
		setBaseInfo(mCurPost);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setUiMode(int UiMode) {
		super.setUiMode(UiMode);
	}

	@Override
	void addComment(final EditText edit_text, final String msg) {
		// An empty message shows a hint and returns, so the listener is not notified and no
		// request is sent.
		if (StringUtil.isNon(msg)) {
			AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.not_empty);
			return;
		}
		// The listener gets the text before the server replies, so it also sees comments that
		// later fail.
		if (mListener != null) mListener.onAddComment(msg);
		showProgressBar();
		// The playback position from VideoPlayerBar, truncated to int, is sent with the comment.
		mNetdiskCtrl.createPostComment(mCurPost.getId(), "", msg, (int) VideoPlayerBar.getPlayedTime(),
				new NetDiskController.OnCommentListener() {

					@Override
					public void onCommentSuccess(int result, long commentID) {
						// On success the local comment count goes up by one, the list reloads and
						// the input is cleared. On failure the progress bar is hidden and the
						// error for that code is shown.
						if (result == 1) {
							mCurPost.setCommentCount(mCurPost.getCommentCount() + 1);
							freshComment();
							edit_text.setText("");
							if (mListener != null) mListener.onAddCommentSuccess(commentID);
						}
						else {
							hideProgressBar();
							AlertDialogHelper.showCloudError(mContext, result);
						}
					}
				});
	}

	@Override
	void clickCollection(final TextView tv) {
		// Which way the toggle goes depends on the local favourite list. For example, with a count
		// of 5 the label shows 6 and is selected at once. The callback runs for any result and
		// redraws the label from the post's stored count and list membership.
		if (!mFavList.isFavPost(mCurPost)) {
			// not collection
			showProgressBar();
			tv.setText((mCurPost.getFavouriteCount() + 1) + "");
			tv.setSelected(true);
			CommonAnimation.emphasizeView(tv);
			new PostEdition().addFav(mContext, mCurPost, new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int result) {
					hideProgressBar();
					freshCollectionIcon(tv);
				}
			});
		}
		else {
			// yet collection
			showProgressBar();
			// The count shown drops by one before the request. For example, 5 becomes 4.
			tv.setText((mCurPost.getFavouriteCount() - 1) + "");
			tv.setSelected(false);
			new PostEdition().removeFav(mContext, mCurPost, new NetDiskController.OnCommonResListener() {

				@Override
				public void onCommonRes(int result) {
					hideProgressBar();
					freshCollectionIcon(tv);
				}
			});
		}
	}

	private void freshCollectionIcon(TextView tv) {
		// The text and selected state are reset from the post and the local list, replacing the
		// guessed values set before the request.
		tv.setText(mCurPost.getFavouriteCount() + "");
		if (mFavList.isFavPost(mCurPost)) {
			tv.setSelected(true);
		}
		else {
			tv.setSelected(false);
		}
	}

	@Override
	void share() {
		ActivityUtil.sharePost(mContext, mCurPost);
	}

	@Override
	void feedback(TextView tv) {
		new PostEdition().addFeedback(mContext, mCurPost, tv);
	}

	@Override
	void replayComment(final EditText edit_text, long comment_id, final String message) {
		// Same empty check as addComment, but onAddComment is not called for replies.
		if (StringUtil.isNon(message)) {
			AlertDialogHelper.showWelvirixHintDialog(mContext, R.drawable.p_icon_fail, R.string.not_empty);
			return;
		}
		showProgressBar();
		mNetdiskCtrl.replyPostComment(comment_id, "", message, (int) VideoPlayerBar.getPlayedTime(), new NetDiskController.OnCommentListener() {

			@Override
			public void onCommentSuccess(int result, long commentID) {
				if (result == 1) {
					mCurPost.setCommentCount(mCurPost.getCommentCount() + 1);
					if (mListener != null) mListener.onAddCommentSuccess(commentID);
					freshComment();
					edit_text.setText("");
				}
				else {
					hideProgressBar();
					AlertDialogHelper.showCloudError(mContext, result);
				}
				// The broadcast is sent after success and after failure alike, carrying the post
				// in its current state.
				Intent intent = new Intent();
				intent.setAction("action_modify_post");
				intent.putExtra("postobject", mCurPost);
				mContext.sendBroadcast(intent);

			}
		});
	}

	@Override
	void follow(final TextView tv) {
		// The follow button is hidden by marking the writer as a friend and redrawing before the
		// request.
		showProgressBar();

		// set follow button status
		mCurPost.setWriterMyFriend(true);
		setBaseInfo(mCurPost);

		mNetdiskCtrl.addFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {

			@Override
			public void onCommonRes(int result) {
				hideProgressBar();
				// On success, listeners learn of the follow through the broadcast with
				// EXTRA_IS_FOLLOW true, and the tapped view is hidden.
				if (result == 1) {
					Intent intent = new Intent("action_modify_post");
					intent.putExtra("postobject", mCurPost);
					intent.putExtra("EXTRA_IS_FOLLOW", true);
					mContext.sendBroadcast(intent);

					tv.setVisibility(View.GONE);
				}
				else {
					AlertDialogHelper.showCloudError(mContext, result);

					// if following request failed, set follow button as
					// visible
					mCurPost.setWriterMyFriend(false);
					setBaseInfo(mCurPost);
				}

			}
		});
	}

	@Override
	void userPortrait(ImageView imgView) {
		// The only action here that checks for a missing post before using it.
		if (mCurPost != null) {
			ActivityUtil.startUserPostsActivity(mContext, mCurPost.getWriterUsername(), mCurPost.getWriterId());
		}
	}

	@Override
	void showSettingPopup(TextView beauty) {
		// The popup is built once, with the camera IP, camera type and settings as they are at
		// that moment. Later calls reuse it and do not apply those values again.
		if (mPreviewSettingPopup == null) {

			mPreviewSettingPopup = PreviewSettingPopup.create(mContext).setFocusAndOutsideEnable(true)
					.apply();
			mPreviewSettingPopup.setCamIP(getCamIP());
			mPreviewSettingPopup.setmCamType(getmCamType());			
			mPreviewSettingPopup.setCamSetting(cameraSetting);
		}
		// Anchored at the bottom of this fragment's view, 100 pixels up from the edge.
		mPreviewSettingPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 100);
	}

	@Override
	public void unfollow(TextView followTextView) {
		// Nothing changes until the user confirms; only then is the friend flag cleared and the
		// header redrawn.
		AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint, R.string.sure_to_unfollow, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgressBar();

				// set follow button status
				mCurPost.setWriterMyFriend(false);
				setBaseInfo(mCurPost);

				mNetdiskCtrl.removeFriend(mCurPost.getWriterId(), new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int result) {
						hideProgressBar();

						// On success a broadcast with EXTRA_IS_FOLLOW false is sent and the detail
						// bar's follow button is made visible.
						if (result == 1) {
							Intent intent = new Intent("action_modify_post");
							intent.putExtra("postobject", mCurPost);
							intent.putExtra("EXTRA_IS_FOLLOW", false);
							mContext.sendBroadcast(intent);

							// set follow button for detail
							getPlaybackPostInfoBar().setFollerVisible();
						}
						else {
							AlertDialogHelper.showCloudError(mContext, result);

							// if deleting request failed, set follow button as
							// gone
							mCurPost.setWriterMyFriend(true);
							setBaseInfo(mCurPost);
						}
					}
				});
			}
		});
	}

	@Override
	void danmuSwitcher(boolean isChecked) {
		if (mListener != null) mListener.onDanmuSwicher(isChecked);
	}

	@Override
	void addCommentSuccess(long commentID) {
		
		// Passes the base class's event on to the host listener, if one is set.
		if (mListener != null) mListener.onAddCommentSuccess(commentID);
	}

	public void refreshCommendListener() {
		freshComment();
	}
}
