/*
 * Builds a header row that shows a user's portrait and forwards taps on the portrait or name view
 * to a registered callback. getView reuses a recycled view or inflates a new one, binds its child
 * views, then re-applies the stored user through setBaseInfo. setBaseInfo draws nothing until a
 * view has been bound, so a user set before getView appears on the next getView call. getLuckyStar
 * derives a digit from 0 to 9 from the stored username and today's date.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.cloud.model.UserInfo;
import com.mncloud.android.common.MD5;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInfoHeadBar implements View.OnClickListener {

	private Context mContext;
	private UserInfo mUserInfo;
	private OnClickFunc mOnClickFunc;
	private View mConvertView;

	private ImageView iv_portrait;
	private TextView tv_owner;
	private ImageView iv_rightarrow;

	private int mLeftNum = -1;
	private int mRightNum = -1;

	public interface OnClickFunc {
		public void onClickPortrait(View view);

		public void onClickUserName(View view);
	}

	public void setOnClickFunc(OnClickFunc onClickFunc) {
		mOnClickFunc = onClickFunc;
	}

	public UserInfoHeadBar(Context context) {
		mContext = context;
	}

	public View getView(View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bar_userinfo_head, null);
		}
		// Binding must come first: setBaseInfo skips drawing while mConvertView is still null.
		initVideoInfoBar(convertView);
		setBaseInfo(mUserInfo);

		return convertView;
	}

	private void initVideoInfoBar(View convertView) {

		mConvertView = convertView;

		iv_portrait = (ImageView) convertView.findViewById(R.id.iv_portrait);
		tv_owner = (TextView) convertView.findViewById(R.id.tv_owner);
		iv_rightarrow = (ImageView) convertView
				.findViewById(R.id.iv_rightarrow);
		// INVISIBLE hides the arrow but still keeps its space in the layout.
		iv_rightarrow.setVisibility(View.INVISIBLE);

		iv_portrait.setOnClickListener(this);
		tv_owner.setOnClickListener(this);
	}

	public void setBaseInfo(UserInfo userInfo) {
		mUserInfo = userInfo;

		if (mUserInfo != null && mConvertView != null) {

			String mAvartarUrl = HeadPortraitUtil.getPublicURL(mUserInfo
					.getUserId() + "", userInfo.getAvatarPicHash());

			// The avatar URL is built from the user id and the avatar hash, with the default
			// portrait as placeholder; loadLatestCache then runs on the same ImageView.
			WelvirixApp.getInstance()
					.getImageLoader()
					.bind(null, iv_portrait, mAvartarUrl,
							R.drawable.p_user_default_portrait, -1, -1, -1,
							null, false, true);
			// 加载最新头像
			HeadPortraitUtil.loadLatestCache(iv_portrait, mUserInfo.getUserId()
					+ "");
		}
	}

	public void setBaseInfo(UserInfo userInfo, boolean isUpdateCache) {
		mUserInfo = userInfo;

		if (mUserInfo != null && mConvertView != null) {

			String mAvartarUrl = HeadPortraitUtil.getPublicURL(mUserInfo
					.getUserId() + "", userInfo.getAvatarPicHash());

			// Unlike the one-argument version, this passes a cache id from getNewCacheId and false
			// as the last flag instead of true.
			WelvirixApp.getInstance()
					.getImageLoader()
					.bind(null, iv_portrait, mAvartarUrl,
							R.drawable.p_user_default_portrait, -1, -1, -1,
							HeadPortraitUtil.getNewCacheId(mUserInfo
									.getUserId() + ""), false, false);
			HeadPortraitUtil.loadLatestCache(iv_portrait, mUserInfo.getUserId()
					+ "");
		}
	}

	/**
	 * Same value all day for one user: e.g. if the hash's first char is '0' (code 48), 48+1=49 and
	 * 49%10=9; 'a' (97) gives 98%10=8. Needs mUserInfo to be non-null.
	 */
	public int getLuckyStar() {
		int a = 0;
		Date currentTime = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd",
				Locale.getDefault());
		String timeStr = formatter.format(currentTime);
		String md5 = MD5.Encode16(mUserInfo.getUsername() + timeStr);
		char[] md5c = md5.toCharArray();
		a = md5c[0] + 1;
		return a % 10;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; a tap is ignored when no callback is set.
		int id = v.getId();
		if (id == R.id.iv_portrait) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickPortrait(v);
			}
		} else if (id == R.id.tv_owner) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickUserName(v);
			}
		}
	}

}
