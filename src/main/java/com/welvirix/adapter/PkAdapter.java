/*
 * Lists friends with avatar, user name, points and a pk button, and tracks which friends have been
 * picked. Selection lives in mListSelectedFriend and is matched by friend id. Tapping the pk
 * button adds the friend once and notifies the listener. remove takes a friend back out, and
 * setSelectedView marks a button selected when its friend is in the list. The loading-more row is
 * built through a hook registered with BaseFunctionAdapter.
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
import com.foreamlib.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class PkAdapter extends BaseFunctionAdapter<Friend> {
	private static final String TAG = "PkAdapter";
	private Context mContext;

	private OnFuncClickListener mOnFuncClickListener;
	final LayoutInflater inflater;
	/**
	 * Picked friends, kept unique by comparing getId with ==; filled by pk taps through addSelect
	 * and emptied only through remove.
	 */
	private List<Friend> mListSelectedFriend;

	public interface OnFuncClickListener {
		void onPkClickMsg(View view, Friend friend);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}

	public PkAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mListSelectedFriend = new ArrayList<Friend>();
		// The base adapter calls this hook to build its loading-more row.
		setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});
	}

	private static class ViewHolder {

		public ImageView iv_portrait;
		public ViewGroup vp_background;
		public ImageView iv_pk;
		public TextView tv_username;
		public TextView tv_integration;
	}

	private void initItemViewForFile(final ViewHolder viewHolder, final Friend postInfo) {

		//头像
		String portraitUrl = HeadPortraitUtil.getPublicURL("" + postInfo.getId(), postInfo.getAvatarPicHash());
		// The avatar URL is built from the friend's id and avatar hash, with p_post_head shown
		// until it loads.
		WelvirixApp.getInstance().getImageLoader().bind(this, viewHolder.iv_portrait, portraitUrl, R.drawable.p_post_head,
				-1, -1, -1, null, false, true);

		// A recycled button must have its selected state reset to match this friend, not the
		// previous occupant.
		setSelectedView(viewHolder.iv_pk, postInfo);
		viewHolder.iv_pk.setTag(postInfo);
		viewHolder.iv_pk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Taps are ignored with no listener set, or when the friend is already picked, so
				// each friend is reported at most once until removed.
				if (mOnFuncClickListener != null) {
					if (isExist(postInfo)) {
						return;
					}
					addSelect(postInfo);
					mOnFuncClickListener.onPkClickMsg(view, postInfo);
				}
			}
		});
		viewHolder.tv_integration
				.setText(mContext.getResources().getString(R.string.membership_points) +":  " +  postInfo.getTotalRating());

		viewHolder.tv_username.setText(postInfo.getUserName());

	}

	/**
	 * No-op for a friend whose id is already in the list.
	 */
	private void addSelect(Friend postInfo) {

		if (isExist(postInfo)) {
			return;
		}
		mListSelectedFriend.add(postInfo);
	}

	/**
	 * Drops the first entry with a matching id; a friend not in the list leaves it unchanged.
	 */
	public void remove(Friend postInfo) {
		int index = -1;
		for (int i = 0; i < mListSelectedFriend.size(); i++) {
			if (postInfo.getId() == mListSelectedFriend.get(i).getId()) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			mListSelectedFriend.remove(index);
		}
	}

	/**
	 * Selected exactly when the friend's id is in the list; with an empty list the loop does not
	 * run and the view is cleared.
	 */
	public void setSelectedView(View view, Friend postInfo) {
		for (int i = 0; i < mListSelectedFriend.size(); i++) {
			if (isExist(postInfo)) {
				view.setSelected(true);
				return;
			}
		}
		view.setSelected(false);
	}

	private boolean isExist(Friend postInfo) {
		boolean b = false;
		for (int i = 0; i < mListSelectedFriend.size(); i++) {
			if (postInfo.getId() == mListSelectedFriend.get(i).getId()) {
				b = true;
				break;
			}
		}
		return b;
	}

	/**
	 * A row made here stores itself as its tag, so a recycled one is handed back through getTag
	 * without rebuilding.
	 */
	private View initLoadingMoreUi(View convertView) {
		View view = null;
		if (convertView != null) {
			view = (View) convertView.getTag();
		} else {
			view = inflater.inflate(R.layout.item_loading_more_msg, null);
			TextView tv_loading_more = (TextView) view.findViewById(R.id.tv_loading_more);
			tv_loading_more.setText(mContext.getString(R.string.loading));
			view.setTag(view);
		}

		return view;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, Friend item,
			FastScrollSectionIndexer mSectionIndexer, int position) {
		final Friend postInfo = item;
		ViewHolder viewHolder = null;

		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A missing view or a missing tag both lead to inflating a new row with a fresh holder.
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pk, null);

			viewHolder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			viewHolder.iv_pk = (ImageView) convertView.findViewById(R.id.iv_pk);
			viewHolder.tv_integration = (TextView) convertView.findViewById(R.id.tv_integration);
			viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			// vp_background is the row's root view itself.
			viewHolder.vp_background = (ViewGroup) convertView;
			convertView.setTag(viewHolder);
		}

		initItemViewForFile(viewHolder, postInfo);

		return convertView;
	}

}
