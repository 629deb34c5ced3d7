/*
 * Binds one user per row with name, portrait and a check box, and keeps the picked users in the
 * static mSelectFriend shared by every instance. Picks are matched by user id, not by object
 * identity, so a Friend object built again from new data still shows as picked. A row tap flips
 * the pick in the list, updates the check box directly and then tells the listener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of users to pick, each with a check box. A tap picks or unpicks the user; the picked users
 * are kept in mSelectFriend, which the share screens read (null until a picker is made).
 */
public abstract class SelectFriendBaseAdapter extends BaseFunctionAdapter<Friend> {

	public interface OnBaseFuncClickListener {
		void onSelectChange(Friend friend, boolean selected);
	}

	public static List<Friend> mSelectFriend;

	protected final Context mContext;
	private OnBaseFuncClickListener mOnFuncClickListener;

	public SelectFriendBaseAdapter(Context context) {
		mContext = context;
		// Because the list is static, each new picker drops the picks of the previous one and
		// starts empty.
		mSelectFriend = new ArrayList<Friend>();
	}

	public void setOnFuncClickListener(OnBaseFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	private static boolean isSelected(Friend friend) {
		for (Friend f : mSelectFriend) {
			if (f.getId() == friend.getId()) {
				return true;
			}
		}
		return false;
	}

	private static void setSelected(Friend friend, boolean selected) {
		// Walks backward so that removing an entry doesn't shift the ones still to be checked.
		// Every entry with this id is removed and then at most one is added back, so this method
		// never leaves a user listed twice.
		for (int i = mSelectFriend.size() - 1; i >= 0; i--) {
			if (mSelectFriend.get(i).getId() == friend.getId()) {
				mSelectFriend.remove(i);
			}
		}
		if (selected) {
			mSelectFriend.add(friend);
		}
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final Friend friend,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_select_friend, null);
		}
		ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		final CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		tv_name.setText(friend.getUserName());
		WelvirixApp.getInstance().getImageLoader().bind(this, iv_portrait,
				HeadPortraitUtil.getPublicURL(friend.getId() + "", friend.getAvatarPicHash()),
				R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		cb_select.setChecked(isSelected(friend));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is read from the shared list rather than from the box; for
				// example, tapping a picked user gives selected false and removes that user.
				boolean selected = !isSelected(friend);
				setSelected(friend, selected);
				cb_select.setChecked(selected);
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onSelectChange(friend, selected);
				}
			}
		});
		return convertView;
	}
}
