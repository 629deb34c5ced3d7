package com.welvirix.bar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.netdisk.model.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of posts shown by a PostAdapter. Subclasses pick the feed in absLoadData. Taps on
 * a post go to the listener set with setPostFuncListner; the bar also keeps the shot image last
 * tapped, where the player opens.
 */
public abstract class PostBaseListBar extends ListBar<Post> {

	protected PostAdapter mPostAdapter;
	private PostAdapter.OnFuncClickListener mPostFuncListener;
	private View mLastClickShotView;

	public PostBaseListBar(Context context) {
		super(context, 0);
		mPostAdapter = new PostAdapter(context) {
			// The posts the user shielded (PlaybackPostBaseActivity keeps "|id|" under the user id) are left out.
			@Override
			public void receiveList(List<Post> list, int totalCount, FastScrollSectionIndexer indexer) {
				String shielded = PreferenceUtil.getString(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId() + "");
				List<Post> shown = new ArrayList<Post>();
				for (Post post : list) {
					if (shielded == null || !shielded.contains("|" + post.getId() + "|")) {
						shown.add(post);
					}
				}
				super.receiveList(shown, totalCount - (list.size() - shown.size()), indexer);
			}
		};
		mPostAdapter.setOnFuncClickListener(mFuncRelay);
		setListAdapter(mPostAdapter);
	}

	public void setPostFuncListner(PostAdapter.OnFuncClickListener listener) {
		mPostFuncListener = listener;
	}

	public View getLastClickShotView() {
		return mLastClickShotView;
	}

	public void setFollowingEnable(boolean enable) {
		mPostAdapter.setFollowingEnable(enable);
	}

	public void isEnablePiazza(boolean enable) {
		mPostAdapter.setEnablePiazza(enable);
	}

	/**
	 * Puts newPost where oldPost is; nothing happens when oldPost is not listed.
	 */
	public void replaceItem(Post oldPost, Post newPost) {
		int index = mData.indexOf(oldPost);
		if (index >= 0) {
			mData.set(index, newPost);
			notifyDataSetChanged();
		}
	}

	public void scrollListBy(int y) {
		getLv_list().scrollListBy(y);
	}

	/**
	 * Index in getAllData of the first post on screen.
	 */
	public int getFirstVisiblePosition() {
		return getLv_list().getFirstVisiblePosition() - getLv_list().getHeaderViewsCount();
	}

	public int getLastVisiblePosition() {
		return getLv_list().getLastVisiblePosition() - getLv_list().getHeaderViewsCount();
	}

	private final PostAdapter.OnFuncClickListener mFuncRelay = new PostAdapter.OnFuncClickListener() {

		@Override
		public void onClickEdit(View v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickEdit(v, post);
			}
		}

		@Override
		public void onClickUserInfo(Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickUserInfo(post);
			}
		}

		@Override
		public void onClickShotImage(View v, Post post) {
			mLastClickShotView = v;
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickShotImage(v, post);
			}
		}

		@Override
		public void onClickBottomLeftIcon(TextView v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickBottomLeftIcon(v, post);
			}
		}

		@Override
		public void onClickPlayIcon(View v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickPlayIcon(v, post);
			}
		}

		@Override
		public void onClickBG(View v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickBG(v, post);
			}
		}

		@Override
		public void onClickBottomRightIcon(View v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickBottomRightIcon(v, post);
			}
		}

		@Override
		public void onClickFollowingIcon(View v, Post post) {
			if (mPostFuncListener != null) {
				mPostFuncListener.onClickFollowingIcon(v, post);
			}
		}
	};
}
