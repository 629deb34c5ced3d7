/*
 * The subclass fills the comment panel for one post at a time: setBaseInfo sets the header,
 * setCurPostId on mCommentListBar chooses which post's comments load, and freshComment loads them.
 * Clicks in the info bar and in comment rows go to the abstract hooks or change local state.
 * mReplyTo holds that state and decides whether send() calls replayComment or addComment. The
 * progress bar is shared: showProgressBar is called by the subclass or by a delete, and the
 * comment loader or the delete callback hides it.
 */
package com.welvirix.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.CommentAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.PlaybackPostInfoBar;
import com.welvirix.util.ActivityUtil;
import com.foreamlib.boss.model.CameraSettingNew;
import com.foreamlib.local.ctrl.LocalController;
import com.foreamlib.local.ctrl.LocalListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostComment;

import java.util.List;

/**
 * The comment panel under a playing post: the post's info bar, the list of its comments and an
 * input row. Its view is built at construction, so a host may add getView() to a container
 * directly. Sending with a comment picked as reply target replies to it, otherwise it comments on
 * the post. The subclass does the server work in the hooks below.
 */
public abstract class FragmentPostCommentBase extends Fragment {

	public interface OnDownLoadReplayListener {
		void onClick();
	}

	protected CameraSettingNew cameraSetting;
	protected CommentListBar mCommentListBar;

	/**
	 * The views and helpers below are created once in the constructor and reused for every post
	 * the panel shows.
	 */
	private final FragmentActivity mActivity;
	private final NetDiskController mNetdisk;
	private final View mRootView;
	private final PlaybackPostInfoBar mPostInfoBar;
	private final CommentAdapter mCommentAdapter;
	private final EditText et_comment;
	private final ProgressBar pb_comment;
	/**
	 * The comment picked as reply target, or null to comment on the post itself; setReplyTo also
	 * changes the input hint to match.
	 */
	private PostComment mReplyTo;
	private String mCamIP;
	private String mCamType;
	private int mUiMode;
	private OnDownLoadReplayListener mOnDownLoadReplayListener;

	public FragmentPostCommentBase(FragmentActivity activity) {
		mActivity = activity;
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		// The view is inflated with no parent, so the host decides where it is attached.
		mRootView = LayoutInflater.from(activity).inflate(R.layout.base_post_comment, null);
		et_comment = (EditText) mRootView.findViewById(R.id.base_et_comment);
		pb_comment = (ProgressBar) mRootView.findViewById(R.id.base_pb_comment);
		mRootView.findViewById(R.id.base_tv_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});

		mPostInfoBar = new PlaybackPostInfoBar(activity);
		// mInfoBarFunc and mCommentFunc are declared further down, but Java runs every field
		// initializer before the constructor body, so neither is null here.
		mPostInfoBar.setOnClickFunc(mInfoBarFunc);

		mCommentAdapter = new CommentAdapter(activity);
		mCommentAdapter.setOnFuncClickListener(mCommentFunc);
		mCommentListBar = new CommentListBar(activity);
		mCommentListBar.setListAdapter(mCommentAdapter);
		// The post info bar is added as the list's header, so it scrolls with the comments.
		mCommentListBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return mPostInfoBar.getView(convertView);
			}
		});
		((ViewGroup) mRootView.findViewById(R.id.base_fl_comment_list)).addView(mCommentListBar.getContentView());
	}

	abstract void addComment(EditText editText, String msg);

	abstract void replayComment(EditText editText, long commentId, String msg);

	abstract void addCommentSuccess(long commentId);

	abstract void clickCollection(TextView tv);

	abstract void follow(TextView tv);

	public abstract void unfollow(TextView tv);

	abstract void feedback(TextView tv);

	abstract void share();

	abstract void showSettingPopup(TextView tv);

	abstract void userPortrait(ImageView iv);

	abstract void danmuSwitcher(boolean isOpen);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent. The view may already be attached through getView(), or
		// by an earlier onCreateView, so it is removed from that parent first; otherwise the
		// fragment manager's addView would throw.
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public View getView() {
		return mRootView;
	}

	public void setUiMode(int uiMode) {
		mUiMode = uiMode;
	}

	/** An own live post gets its camera's address: the camera's live settings are read for the settings popup. */
	public void setCamIP(String camIP) {
		mCamIP = camIP;
		if (camIP != null) {
			// The camera's settings are read over the local connection and stored when the
			// callback arrives, for the settings popup to use.
			new LocalController().getCameraSetting(camIP, new LocalListener.OnGetCameraSettingListener() {
				@Override
				public void onGetCameraSetting(boolean isSuccess, CameraSettingNew setting) {
					cameraSetting = setting;
				}
			});
		}
	}

	public String getCamIP() {
		return mCamIP;
	}

	public void setmCamType(String camType) {
		mCamType = camType;
		mPostInfoBar.setmCamType(camType);
	}

	public String getmCamType() {
		return mCamType;
	}

	public void setIsOwnPost(boolean isOwnPost) {
		mPostInfoBar.setIsOwnPost(isOwnPost);
	}

	public void setOnDownLoadReplayListener(OnDownLoadReplayListener listener) {
		mOnDownLoadReplayListener = listener;
	}

	protected PlaybackPostInfoBar getPlaybackPostInfoBar() {
		return mPostInfoBar;
	}

	protected void setBaseInfo(Post post) {
		mPostInfoBar.setBaseInfo(post);
	}

	protected void setIsFavCam(boolean isFav) {
		mPostInfoBar.setIsFavCam(isFav);
	}

	protected void showProgressBar() {
		pb_comment.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {
		pb_comment.setVisibility(View.GONE);
	}

	/**
	 * Loads the comments again; the progress bar goes away once they are in.
	 */
	protected void freshComment() {
		// Loads again from the first page; absLoadData hides the progress bar when the response
		// comes in, and also when no post id is set.
		mCommentListBar.refreshAllData();
	}

	/**
	 * Empties the panel before another post is shown.
	 */
	protected void cleanOldData() {
		mCommentListBar.clearData();
		// Clearing the reply target also puts the default hint back, so a reply target from the
		// previous post does not carry over.
		setReplyTo(null);
		et_comment.setText("");
	}

	private void send() {
		// The text goes to the hooks exactly as typed, empty or not; checking it is up to the
		// subclass.
		String msg = et_comment.getText().toString();
		if (mReplyTo != null) {
			long commentId = mReplyTo.getId();
			// The target is cleared before the hook runs, so the next send comments on the post
			// even if this reply fails.
			setReplyTo(null);
			replayComment(et_comment, commentId, msg);
		} else {
			addComment(et_comment, msg);
		}
	}

	private void setReplyTo(PostComment comment) {
		mReplyTo = comment;
		if (comment == null) {
			et_comment.setHint(R.string.base_comment_hint);
		} else {
			et_comment.setHint(mActivity.getString(R.string.base_comment_reply_hint, comment.getWriterName()));
		}
	}

	private void showKeyboard(boolean show) {
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// The soft keyboard opens only for a focused view, so focus is moved to the input
			// first.
			et_comment.requestFocus();
			imm.showSoftInput(et_comment, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// Hiding works through the window token of the input.
			imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
		}
	}

	private final PlaybackPostInfoBar.OnClickFunc mInfoBarFunc = new PlaybackPostInfoBar.OnClickFunc() {

		@Override
		public void onSwitcherClick(boolean isOpen) {
			danmuSwitcher(isOpen);
		}

		@Override
		public void onClickCollection(TextView tv_collections_count) {
			clickCollection(tv_collections_count);
		}

		@Override
		public void onClickShare(View tv_share) {
			share();
		}

		@Override
		public void onClickFeedback(TextView tv_feedbacks_count) {
			feedback(tv_feedbacks_count);
		}

		@Override
		public void onClickComment() {
			// The comment button always comments on the post, so any reply target left over is
			// dropped.
			setReplyTo(null);
			showKeyboard(true);
		}

		@Override
		public void onClickNoView() {
			showKeyboard(false);
		}

		@Override
		public void onClickPortrait(ImageView iv_portrait) {
			userPortrait(iv_portrait);
		}

		@Override
		public void onClickRemove(TextView tv_remove_button) {
			unfollow(tv_remove_button);
		}

		@Override
		public void onClickDownLoad() {
			if (mOnDownLoadReplayListener != null) {
				mOnDownLoadReplayListener.onClick();
			}
		}

		@Override
		public void onClickAdd(TextView tv_add_button) {
			follow(tv_add_button);
		}

		@Override
		public void onClickPreviewSetting(TextView tv_preview_setting) {
			showSettingPopup(tv_preview_setting);
		}
	};

	private final CommentAdapter.OnFuncClickListener mCommentFunc = new CommentAdapter.OnFuncClickListener() {

		@Override
		public void onClickItem(PostComment info) {
			// Tapping a comment makes it the reply target and opens the keyboard; the next send
			// replies to it.
			setReplyTo(info);
			showKeyboard(true);
		}

		@Override
		public void onClickShotImage(PostComment comment) {
			// Opens the post list of the comment's writer, found by name and id.
			ActivityUtil.startUserPostsActivity(mActivity, comment.getWriterName(), comment.getWriterId());
		}

		@Override
		public void onLongClickText(PostComment info) {
		}

		@Override
		public void onTextCopy(String msg) {
			ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(ClipData.newPlainText("comment", msg));
			Toast.makeText(mActivity, R.string.base_comment_copied, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onTextDel(final PostComment info) {
			// The progress bar shows while the server call runs and is hidden whatever the result
			// is.
			showProgressBar();
			mNetdisk.removePostComment(info.getId(), new NetDiskController.OnCommonResListener() {
				@Override
				public void onCommonRes(int result) {
					hideProgressBar();
					// Only a result of 1 removes the comment from the local list; for any other
					// result the list stays as it was.
					if (result == 1) {
						mCommentListBar.removeData(info);
					}
				}
			});
		}
	};

	/**
	 * The comments of one post, newest first, a page at a time.
	 */
	protected class CommentListBar extends ListBar<PostComment> {

		private static final int PAGE_SIZE = 20;
		/**
		 * -1 means no post is chosen yet; absLoadData then loads nothing.
		 */
		private long mPostId = -1;

		CommentListBar(Context context) {
			super(context, 0);
		}

		public void setCurPostId(long postId) {
			mPostId = postId;
		}

		@Override
		protected void absLoadData(int first) {
			// With no post chosen, the bar is hidden so it does not stay visible.
			if (mPostId < 0) {
				hideProgressBar();
				return;
			}
			// first is the index of the first item wanted and is turned into a 1-based page: first
			// 0 gives page 1, first 40 gives page 3, and first 25 rounds down to page 2.
			final int page = first / PAGE_SIZE + 1;
			mNetdisk.fetchPostCommentList(mPostId, page, PAGE_SIZE,
					new NetDiskController.OnFetchPostCommentListListener() {
						@Override
						public void onFetchPostCommentList(int code, List<PostComment> comments, int totalCount) {
							hideProgressBar();
							// The offset sent back is the start of the page that was loaded, (page
							// - 1) * 20. For first 25 that is 20, so the rows are placed where the
							// server page begins.
							onFetchData(code, comments, (page - 1) * PAGE_SIZE, totalCount, null);
						}
					});
		}
	}
}
