package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.foreamlib.cloud.model.UserInfo;

/**
 * The user header of UserInfoHeadBar (portrait and name) with, in mode MODE_MEMBERSHIP, a bottom
 * row showing the user's level and a way to the ranking.
 */
public class UserHeadBar extends UserInfoHeadBar {

	public static final int MODE_PLAIN = 0;
	public static final int MODE_MEMBERSHIP = 1;

	public interface OnBottomClickFunc {
		void onClickLevel(View v);

		void onClickRank(View v);
	}

	private final Context mContext;
	private final int mMode;
	private UserInfo mUserInfo;
	private OnBottomClickFunc mOnBottomClickFunc;
	private TextView tv_owner, tv_level, tv_rank;

	public UserHeadBar(Context context) {
		this(context, MODE_PLAIN);
	}

	public UserHeadBar(Context context, int mode) {
		super(context);
		mContext = context;
		mMode = mode;
	}

	public void setOnBottomClickFunc(OnBottomClickFunc onBottomClickFunc) {
		mOnBottomClickFunc = onBottomClickFunc;
	}

	@Override
	public View getView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_bar_user_head, null);
		}
		tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
		tv_level = (TextView) convertView.findViewById(R.id.tv_level);
		tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
		convertView.findViewById(R.id.ll_bottom).setVisibility(mMode == MODE_MEMBERSHIP ? View.VISIBLE : View.GONE);
		tv_level.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBottomClickFunc != null) {
					mOnBottomClickFunc.onClickLevel(v);
				}
			}
		});
		tv_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnBottomClickFunc != null) {
					mOnBottomClickFunc.onClickRank(v);
				}
			}
		});
		// binds the portrait and calls setBaseInfo, which fills the texts
		return super.getView(convertView);
	}

	@Override
	public void setBaseInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
		super.setBaseInfo(userInfo);
		showTexts();
	}

	@Override
	public void setBaseInfo(UserInfo userInfo, boolean isUpdateCache) {
		mUserInfo = userInfo;
		super.setBaseInfo(userInfo, isUpdateCache);
		showTexts();
	}

	private void showTexts() {
		if (mUserInfo == null || tv_owner == null) {
			return;
		}
		tv_owner.setText(mUserInfo.getUsername());
		tv_level.setText(mContext.getString(R.string.adapters_level_format, mUserInfo.getRank()));
	}
}
