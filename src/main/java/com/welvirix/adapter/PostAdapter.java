/*
 * Inflates adapters_item_post rows and keeps a PostHolder in each view's tag, so recycled rows
 * skip the view lookups; PostRecycleViewAdapter reuses the same holder. Binding reads the post,
 * the app's login info, host info and image loader, and the two feed flags set here, and wires
 * each tappable view to one listener method. getSuitableShotHeight sizes the shot so rows have
 * their height before the image arrives. Both flag setters rebind the whole list.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.PostExtraData;

/**
 * The post feed. A row shows the writer (portrait, name, a follow button when following is on and
 * the writer is neither followed nor the user), an edit menu button, title and text, the shot
 * (cover or channel snapshot, with a play mark on videos and lives) and at the bottom the votes,
 * the comments, the time and, in the piazza, the views. Each part reports its tap to the
 * OnFuncClickListener.
 */
public class PostAdapter extends BaseFunctionAdapter<Post> {

	/**
	 * Each method reports a tap on one part of the row; the adapter does nothing else on a tap, so
	 * any follow, vote or edit happens in the host.
	 */
	public interface OnFuncClickListener {
		void onClickEdit(View v, Post post);

		void onClickUserInfo(Post post);

		void onClickShotImage(View v, Post post);

		/**
		 * Receives the vote TextView itself, so the host can change what it shows.
		 */
		void onClickBottomLeftIcon(TextView v, Post post);

		void onClickPlayIcon(View v, Post post);

		void onClickBG(View v, Post post);

		void onClickBottomRightIcon(View v, Post post);

		void onClickFollowingIcon(View v, Post post);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * When on, writers not yet followed get a follow button.
	 */
	private boolean mFollowingEnable = false;
	/**
	 * When on, each row shows its view count line.
	 */
	private boolean mEnablePiazza = false;

	public PostAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	public void setFollowingEnable(boolean enable) {
		mFollowingEnable = enable;
		notifyDataSetChanged();
	}

	public void setEnablePiazza(boolean enable) {
		mEnablePiazza = enable;
		notifyDataSetChanged();
	}

	/**
	 * Height of a post's shot shown width wide: the media's own aspect (at most a square), else
	 * 16:9.
	 */
	public static int getSuitableShotHeight(Post post, int width) {
		// A missing post or missing extra data falls to 16:9.
		PostExtraData extra = post == null ? null : post.getExtraData();
		if (extra != null && extra.getMediaWidth() > 0 && extra.getMediaHeight() > 0) {
			// Integer math, capped at width so tall media is at most square: width 1080 over
			// 1920x1080 media gives 607; over 1080x1920 media it gives 1920, capped to 1080.
			return Math.min(width, width * extra.getMediaHeight() / extra.getMediaWidth());
		}
		// Width 1080 gives 1080*9/16 = 607.
		return width * 9 / 16;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, Post post, FastScrollSectionIndexer indexer,
			int position) {
		PostHolder holder;
		// New views get a holder stored in their tag; recycled views are expected to carry that
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_post, parent, false);
			holder = new PostHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PostHolder) convertView.getTag();
		}
		// This adapter is passed as the owner for the image loader binds.
		holder.bind(this, post, mOnFuncClickListener, mFollowingEnable, mEnablePiazza);
		return convertView;
	}

	/** The views of one post row (adapters_item_post) and their binding. */
	static class PostHolder {
		final View root, iv_play;
		final ImageView iv_portrait, iv_edit, iv_shot;
		final TextView tv_writer, tv_follow, tv_title, tv_content, tv_vote, tv_comment, tv_time, tv_views;

		PostHolder(View view) {
			root = view;
			iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
			tv_writer = (TextView) view.findViewById(R.id.tv_writer);
			tv_follow = (TextView) view.findViewById(R.id.tv_follow);
			iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			iv_shot = (ImageView) view.findViewById(R.id.iv_shot);
			iv_play = view.findViewById(R.id.iv_play);
			tv_vote = (TextView) view.findViewById(R.id.tv_vote);
			tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_views = (TextView) view.findViewById(R.id.tv_views);
		}

		/**
		 * Sets every view and listener on each call, so a recycled row keeps nothing from its
		 * earlier post.
		 */
		void bind(Object owner, final Post post, final OnFuncClickListener l, boolean followingEnable,
				boolean piazza) {
			WelvirixApp app = WelvirixApp.getInstance();
			// Falls back to the username when the post has no writer name.
			tv_writer.setText(post.getWriterName() != null ? post.getWriterName() : post.getWriterUsername());
			app.getImageLoader().bind(owner, iv_portrait,
					HeadPortraitUtil.getPublicURL(post.getWriterId() + "", post.getWriterAvatarPicHash()),
					R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
			// Compares the writer with the logged-in user, so login info must be present.
			boolean isMine = post.getWriterId() == app.getCloudController().getLoginInfo().getUserId();
			// The follow button shows only with following enabled, on other users' posts, for
			// writers not yet followed.
			tv_follow.setVisibility(followingEnable && !isMine && !post.isWriterMyFriend() ? View.VISIBLE : View.GONE);
			tv_title.setText(post.getTitle());
			// A null or empty title takes no space.
			tv_title.setVisibility(post.getTitle() == null || post.getTitle().length() == 0 ? View.GONE : View.VISIBLE);
			tv_content.setText(post.getContent());

			// The shot is sized for the full screen width, not the row's measured width.
			int width = root.getResources().getDisplayMetrics().widthPixels;
			// The layout height is set directly, so the row keeps its size while the image loads.
			iv_shot.getLayoutParams().height = getSuitableShotHeight(post, width);
			String cover;
			// Type 100 with a channel takes the channel snapshot; else a non-empty cover URL; else
			// a URL built from the host info and the post id.
			if (post.getAttachedObjectType() == 100 && post.getChannel() != null) {
				cover = post.getChannel().getSnapshot();
			} else if (post.getCoverImageUrl() != null && post.getCoverImageUrl().length() > 0) {
				cover = post.getCoverImageUrl();
			} else {
				cover = NetdiskURLMaker.findPostCoverImage(app.getHostInfo(), post.getId() + "");
			}
			app.getImageLoader().bind(owner, iv_shot, cover, R.drawable.p_default_thumb, -1, -1, -1, null,
					false, true);
			// The play mark shows for attached types 2 and 100.
			iv_play.setVisibility(post.getAttachedObjectType() == 2 || post.getAttachedObjectType() == 100
					? View.VISIBLE : View.GONE);

			tv_vote.setText(String.valueOf(post.getPositiveVotes()));
			// The vote view starts unselected and clickable on every bind.
			tv_vote.setSelected(false);
			tv_vote.setClickable(true);
			tv_comment.setText(String.valueOf(post.getCommentCount()));
			String time = post.getCreateTime();
			// Replaces the T between date and time with a space; a null time shows empty.
			tv_time.setText(time == null ? "" : time.replace("T", " "));
			tv_views.setVisibility(piazza ? View.VISIBLE : View.GONE);
			// The count text is set even when the line is hidden.
			tv_views.setText(root.getContext().getString(R.string.adapters_views_count, post.getViewCount()));

			// Portrait and name share one listener that reports the writer.
			View.OnClickListener onWriter = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickUserInfo(post);
					}
				}
			};
			iv_portrait.setOnClickListener(onWriter);
			tv_writer.setOnClickListener(onWriter);
			tv_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickFollowingIcon(v, post);
					}
				}
			});
			iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickEdit(v, post);
					}
				}
			});
			iv_shot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickShotImage(v, post);
					}
				}
			});
			iv_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickPlayIcon(v, post);
					}
				}
			});
			tv_vote.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickBottomLeftIcon((TextView) v, post);
					}
				}
			});
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickBottomRightIcon(v, post);
					}
				}
			});
			// The row itself catches taps that land outside the other views.
			root.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (l != null) {
						l.onClickBG(v, post);
					}
				}
			});
		}
	}
}
