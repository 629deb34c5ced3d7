/*
 * Binds one photo post to a reusable view and routes its taps. The view and the post arrive
 * separately, through getView and setBaseInfo in either order. Each of the two stores its part and
 * calls showPost, which draws only once both are present. Taps on the image and the back button go
 * to OnClickFunc, and the more button builds the menu dialog from the current post.
 */
package com.welvirix.bar;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.listener.VedioMenuSelectListener;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;

/**
 * The preview of a photo post: the photo, its text, a back button and a menu button. The menu
 * offers the writer delete, others report, block and (for a followed writer) unfollow; report
 * asks for a reason and sends it as the video bar does, the other choices go to the
 * VedioMenuSelectListener.
 */
public class ImagePreviewBar implements View.OnClickListener {

	public interface OnClickFunc {
		void onClickImage(View v);

		void onClickBack(View v);
	}

	private final Activity mActivity;
	private Post mPost;
	private View mView;
	private OnClickFunc mOnClickFunc;
	private VedioMenuSelectListener mVedioMenuSelectListener;

	public ImagePreviewBar(Activity activity) {
		mActivity = activity;
	}

	public void setOnClickFunc(OnClickFunc onClickFunc) {
		mOnClickFunc = onClickFunc;
	}

	public void setOnVedioMenuClickLs(VedioMenuSelectListener listener) {
		mVedioMenuSelectListener = listener;
	}

	/**
	 * Reuses convertView when one is given and sets the three click listeners again each time, so
	 * a recycled view always reports to this bar.
	 */
	public View getView(View convertView) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.adapters_bar_image_preview, null);
		}
		mView = convertView;
		mView.findViewById(R.id.iv_image).setOnClickListener(this);
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		mView.findViewById(R.id.iv_more).setOnClickListener(this);
		showPost();
		return mView;
	}

	public void setBaseInfo(Post post) {
		mPost = post;
		showPost();
	}

	private void showPost() {
		// When the post's title is null or empty, the text view below shows the post's content
		// instead.
		if (mView == null || mPost == null) {
			return;
		}
		((TextView) mView.findViewById(R.id.tv_title)).setText(
				mPost.getTitle() != null && mPost.getTitle().length() > 0 ? mPost.getTitle() : mPost.getContent());
		// The photo comes from the public thumbnail URL of the post's attached object reference
		// id.
		WelvirixApp.getInstance().getImageLoader().bind(this, (ImageView) mView.findViewById(R.id.iv_image),
				NetdiskURLMaker.getPublicThumbUrl(WelvirixApp.getInstance().getHostInfo(),
						mPost.getAttachedObjectReferenceId(), 1),
				R.drawable.p_default_thumb, -1, -1, -1, null, false, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_image) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickImage(v);
			}
		} else if (id == R.id.iv_back) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickBack(v);
			}
		} else if (id == R.id.iv_more) {
			showMenu();
		}
	}

	private void showMenu() {
		// No menu opens before a post is set.
		if (mPost == null) {
			return;
		}
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_video_more, null);
		final Dialog dialog = new Dialog(mActivity, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The menu depends on whether the logged-in user wrote the post. The writer sees only
		// delete, and others see report and block, plus unfollow when the writer is marked as a
		// friend.
		boolean isMine = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() == mPost
				.getWriterId();
		view.findViewById(R.id.tv_delete).setVisibility(isMine ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.tv_report).setVisibility(isMine ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.tv_shield).setVisibility(isMine ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.tv_unfollow).setVisibility(!isMine && mPost.isWriterMyFriend() ? View.VISIBLE : View.GONE);
		View.OnClickListener onChoice = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every choice closes the dialog first, cancel included. Cancel matches no branch
				// below, so it only closes the dialog.
				dialog.dismiss();
				// Without a listener nothing more happens, and that includes report even though
				// report does not use the listener.
				if (mVedioMenuSelectListener == null) {
					return;
				}
				int id = v.getId();
				if (id == R.id.tv_delete) {
					mVedioMenuSelectListener.onDeleteClick();
				} else if (id == R.id.tv_report) {
					VideoPlayerBaseBar.showReportDialog(mActivity, mPost);
				} else if (id == R.id.tv_shield) {
					mVedioMenuSelectListener.onShieldClick();
				} else if (id == R.id.tv_unfollow) {
					mVedioMenuSelectListener.onUnfollowClick();
				}
			}
		};
		view.findViewById(R.id.tv_delete).setOnClickListener(onChoice);
		view.findViewById(R.id.tv_report).setOnClickListener(onChoice);
		view.findViewById(R.id.tv_shield).setOnClickListener(onChoice);
		view.findViewById(R.id.tv_unfollow).setOnClickListener(onChoice);
		view.findViewById(R.id.tv_cancel).setOnClickListener(onChoice);
		// The full-width content is anchored to the bottom of the window.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
}
