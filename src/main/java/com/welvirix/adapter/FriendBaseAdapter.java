/*
 * Builds each user row of a paged list and sends its three tap targets to one listener: the
 * portrait, the row and the action button. The button's selected state and text come from isOn,
 * getOnText and getOffText, which subclasses override to use the row for other on/off relations;
 * by default the button follows whether the user is a friend. A tap on the button asks to remove
 * the user when the row was on and to add the user when it was off. The button is hidden when the
 * row's id equals the logged-in user's id.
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
 * Rows of users: portrait, name, follower count and a switch button. The button shows whether
 * the user is "on" in this list (followed, by default) and asks the listener to add or remove
 * him; it is hidden on the logged-in user's own row.
 */
public abstract class FriendBaseAdapter extends BaseFunctionAdapter<Friend> {

	public interface OnFuncClickListener {
		void onClickUserInfo(Friend friend);

		void onClickShotImage(Friend friend);

		void onClickAdd(View view, Friend item);

		void onClickRemove(View view, Friend item);
	}

	protected final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public FriendBaseAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	protected boolean isOn(Friend friend) {
		return friend.isMyFriend();
	}

	protected int getOnText() {
		return R.string.following;
	}

	protected int getOffText() {
		return R.string.add_followers;
	}

	/**
	 * These are view lookups kept as the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView iv_portrait;
		TextView tv_name, tv_info, tv_action;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Friend friend,
			FastScrollSectionIndexer indexer, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_friend, null);
			holder = new ViewHolder();
			holder.iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(friend.getUserName());
		holder.tv_info.setText(mContext.getString(R.string.adapters_followers_count, friend.getFollowersCount()));
		WelvirixApp.getInstance().getImageLoader().bind(this, holder.iv_portrait,
				HeadPortraitUtil.getPublicURL(friend.getId() + "", friend.getAvatarPicHash()),
				R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);

		// The state is read once per bind, so a tap acts on the state shown, even if the friend
		// object changes before the row is bound again.
		final boolean on = isOn(friend);
		holder.tv_action.setSelected(on);
		holder.tv_action.setText(on ? getOnText() : getOffText());
		// The check compares ids, so users see no button to follow or drop themselves on their own
		// row.
		boolean isMe = friend.getId() == WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
		holder.tv_action.setVisibility(isMe ? View.GONE : View.VISIBLE);

		holder.iv_portrait.setOnClickListener(new View.OnClickListener() {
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
					mOnFuncClickListener.onClickUserInfo(friend);
				}
			}
		});
		holder.tv_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown state is never changed here, and only a later bind shows a new one.
				if (mOnFuncClickListener == null) {
					return;
				}
				if (on) {
					mOnFuncClickListener.onClickRemove(v, friend);
				} else {
					mOnFuncClickListener.onClickAdd(v, friend);
				}
			}
		});
		return convertView;
	}
}
