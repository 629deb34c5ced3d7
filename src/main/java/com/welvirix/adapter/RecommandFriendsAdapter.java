/*
 * Binds adapters_item_select_friend rows and keeps each user's choice in the RecommandedUser
 * object itself, so the choice survives scrolling and row reuse. On every bind the check box is
 * set from isSelected; a row click flips the flag and updates the box directly without a rebind.
 * Portrait taps go to the listener.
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
import com.foreamlib.netdisk.model.RecommandedUser;

/**
 * Recommended users: portrait, name and a check box. A tap on the row marks the user for the
 * group follow (RecommandedUser.isSelected); a tap on the portrait goes to the listener.
 */
public class RecommandFriendsAdapter extends BaseFunctionAdapter<RecommandedUser> {

	public interface OnFuncClickListener {
		void onClickPortraitImage(RecommandedUser item);
	}

	private final Context mContext;
	private OnFuncClickListener mOnFuncClickListener;

	public RecommandFriendsAdapter(Context context) {
		mContext = context;
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		mOnFuncClickListener = listener;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final RecommandedUser user,
			FastScrollSectionIndexer indexer, int position) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_select_friend, null);
		}
		ImageView iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// Final so the row listener can update this same box.
		final CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		tv_name.setText(user.getUsername());
		cb_select.setChecked(user.isSelected);
		WelvirixApp.getInstance().getImageLoader().bind(this, iv_portrait,
				HeadPortraitUtil.getPublicURL(user.getId() + "", ""),
				R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
		iv_portrait.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickPortraitImage(user);
				}
			}
		});
		// Replaced on every bind, so a reused row flips the user it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the model first; the check box only mirrors it.
				user.isSelected = !user.isSelected;
				cb_select.setChecked(user.isSelected);
			}
		});
		return convertView;
	}
}
