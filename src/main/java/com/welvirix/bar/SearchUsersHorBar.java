/*
 * Builds a horizontal strip of user cards from a list of Friend objects and forwards taps to an
 * OnClickFunc callback. getView inflates the strip once, reuses it on later calls, and rebinds the
 * arrow, the card container and the empty label each time. setUserList then clears the container
 * and fills it with at most num_simple_userinfo cards sized to split the screen width. A tap on a
 * card reports that user through onClickItem, while a tap on the arrow or on the container itself
 * goes to onClickExpand.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户的横向头像列表条
 */
public class SearchUsersHorBar implements View.OnClickListener {

	private Context mContext;
	private View mConvertView;

	List<Friend> mUserData;

	private TextView tv_empty;
	private ImageView iv_arrow_right;

	private ViewGroup ll_userinfo_bg;

	private OnClickFunc mOnClickFunc;

	public void setOnClickFunc(OnClickFunc func) {
		this.mOnClickFunc = func;
	}

	/**
	 * getView must have run first, because the container, the empty label and the root view are
	 * only looked up there.
	 */
	public void setUserList(List<Friend> list) {

		mUserData = list;
		ll_userinfo_bg.removeAllViews();
		mConvertView.setVisibility(View.VISIBLE);

		// Null or empty input is replaced by an empty list, so the loop below adds nothing and
		// only the empty label shows.
		if (mUserData == null || mUserData.size() == 0) {
			mUserData = new ArrayList<Friend>();
			tv_empty.setVisibility(View.VISIBLE);
		} else {
			tv_empty.setVisibility(View.GONE);
		}

		int num = mContext.getResources().getInteger(R.integer.num_simple_userinfo);
		int arrow = 10 + 15;
		Display d = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int widthScreen = d.getWidth();
		// Width per card, using integer division. On a 1080-pixel-wide screen with num 4, (1080 -
		// 20 - 25) / 4 = 258, and the portrait gets 252.
		int w = (widthScreen - 20 - arrow) / num;
		final int defaultIcon = R.drawable.p_user_default_portrait;

		// Cards past num are dropped even if the list is longer.
		for (int i = 0; i < mUserData.size() && i < num; i++) {

			final Friend info = mUserData.get(i);

			View v = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);

			ImageView iv_portrait = (ImageView) v.findViewById(R.id.iv_portrait);
			TextView tv_owner = (TextView) v.findViewById(R.id.tv_owner);
			TextView tv_num = (TextView) v.findViewById(R.id.tv_num);

			ViewGroup.LayoutParams llParam = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup.LayoutParams params = iv_portrait.getLayoutParams();
			params.width = w - 6;
			iv_portrait.setLayoutParams(params);
			v.setLayoutParams(llParam);

			String url = HeadPortraitUtil.getPublicURL(info.getId() + "", info.getAvatarPicHash());
			WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, url, defaultIcon, -1, -1, -1, null,
					false, true);
			tv_owner.setText(info.getUserName());
			tv_num.setText(mContext.getResources().getString(R.string.followers) + " " + info.getFollowersCount());

			// Each card captures its own Friend, so the callback gets the user that was tapped.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mOnClickFunc != null) {
						mOnClickFunc.onClickItem(info);
					}

				}
			});

			ll_userinfo_bg.addView(v);

		}

	}

	public SearchUsersHorBar(Context ctx) {
		mContext = ctx;
	}

	public View getView(View vContainer) {
		if (mConvertView == null) {

			mConvertView = LayoutInflater.from(mContext).inflate(R.layout.bar_search_users_hor, null);
			FontManager.changeFonts(mConvertView);
		}
		// Runs on every call, not only at first inflation, so the fields always point into the
		// current root view.
		initDirectCamInfoView(mConvertView);

		return mConvertView;
	}

	private void initDirectCamInfoView(View v) {
		iv_arrow_right = (ImageView) v.findViewById(R.id.iv_arrow_right);
		ll_userinfo_bg = (ViewGroup) v.findViewById(R.id.ll_userinfo_bg);
		tv_empty = (TextView) v.findViewById(R.id.tv_empty);
		ll_userinfo_bg.setOnClickListener(this);
		iv_arrow_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.iv_arrow_right || id == R.id.ll_userinfo_bg) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickExpand();
			}
		}

	}

	public interface OnClickFunc {
		public void onClickExpand();

		public void onClickItem(Friend user);
	}
}
