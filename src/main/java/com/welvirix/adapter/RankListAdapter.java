/*
 * Fills adapters_item_friend rows from Friend entries, and the listener decides what each tap
 * does. The follow button's meaning is fixed at bind time from isMyFriend, so a change in
 * following shows only after the row rebinds. No holder is kept, so the views are looked up again
 * on each bind.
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

/**
 * The monthly ranking: place, portrait, name, points of the month and a follow button (hidden on
 * the logged-in user's own row).
 */
public class RankListAdapter extends BaseFunctionAdapter<Friend> {

	/**
	 * The portrait, the row and each of the follow button's two states have their own callback.
	 */
	public interface OnFuncClickListener {
		void onClickShotImage(Friend item);

		void onClickIitem(Friend item);

		void onClickAdd(View view, Friend item);

		void onClickRemove(View view, Friend item);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public RankListAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Friend friend,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the row layout's root are not
			// applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_friend, null);
		}
		TextView tv_position = (TextView) convertView.findViewById(R.id.tv_position);
		ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		TextView tv_action = (TextView) convertView.findViewById(R.id.tv_action);

		tv_position.setVisibility(View.VISIBLE);
		tv_position.setText(String.valueOf(friend.getPosition()));
		tv_name.setText(friend.getUserName());
		// The info line is the points label, a colon and the monthly rating.
		tv_info.setText(mContext.getString(R.string.membership_points) + ": " + friend.getMonthlyRating());
		WelvirixApp.getInstance().getImageLoader().bind(this, iv_portrait,
				HeadPortraitUtil.getPublicURL(friend.getId() + "", friend.getAvatarPicHash()),
				R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		// Kept final so the click below acts on the state shown at bind time.
		final boolean followed = friend.isMyFriend();
		tv_action.setSelected(followed);
		tv_action.setText(followed ? R.string.following : R.string.add_followers);
		// The logged-in user's own row hides the button; this needs login info to be present.
		boolean isMe = friend.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		tv_action.setVisibility(isMe ? View.GONE : View.VISIBLE);

		iv_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickShotImage(friend);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickIitem(friend);
				}
			}
		});
		tv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener == null) {
					return;
				}
				// A followed row asks for removal, any other row for adding.
				if (followed) {
					mOnFuncClickListener.onClickRemove(v, friend);
				} else {
					mOnFuncClickListener.onClickAdd(v, friend);
				}
			}
		});
		return convertView;
	}
}
