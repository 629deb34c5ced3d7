/*
 * Builds and drives a camera info header with a name, battery and SD card line, a shot button, an
 * expand button, a broadcast icon and three filter tabs (all, video, photo). getView looks up the
 * child views into fields and routes their clicks through onClick to an optional OnClickFunc
 * listener. The three tabs keep a single selection through setSelectedView. setDirectCamInfo and
 * addSettingView use fields that only getView fills, so getView must run before either of them.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

public class CamInfoBar implements View.OnClickListener {
	private OnClickFunc mOnClickFunc;
	private Context mContext;
	private ImageView iv_expand;
	private ImageView iv_shot;
	private TextView tv_name;
	private TextView tv_battery;
	private TextView tv_sdcard;

	private ViewGroup rl_setting_container;

	public void setOnClickFunc(OnClickFunc onex) {
		mOnClickFunc = onex;
	}

	public CamInfoBar(Context context) {
		mContext = context;
	}

	/**
	 * Reuses the view passed in and only inflates and applies fonts when it is null. Either way it
	 * redoes every lookup, so the fields point at the latest view and the tab selection resets to
	 * "all".
	 */
	public View getView(View view) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.bar_cam_info,
					null);
			FontManager.changeFonts(view);
		}
		initDirectCamInfoView(view);
		return view;
	}

	/**
	 * Clears the container before adding, so at most one setting view is shown at a time.
	 */
	public void addSettingView(View view) {
		rl_setting_container.removeAllViews();

		rl_setting_container.addView(view);
	}

	private View mCurSelectedView;
	private TextView tv_all;
	private TextView tv_video;
	private TextView tv_photo;
	private ViewGroup fl_baseinfo_bg;
	private ImageView iv_broasting_icon;

	private void initDirectCamInfoView(View view) {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_battery = (TextView) view.findViewById(R.id.tv_battery);
		tv_sdcard = (TextView) view.findViewById(R.id.tv_sdcard);
		iv_expand = (ImageView) view.findViewById(R.id.iv_expand);
		iv_shot = (ImageView) view.findViewById(R.id.iv_shot);
		fl_baseinfo_bg = (ViewGroup) view.findViewById(R.id.fl_baseinfo_bg);
		tv_all = (TextView) view.findViewById(R.id.tv_all);
		tv_video = (TextView) view.findViewById(R.id.tv_video);
		tv_photo = (TextView) view.findViewById(R.id.tv_photo);

		rl_setting_container = (ViewGroup) view
				.findViewById(R.id.rl_setting_container);

		iv_broasting_icon = ((ImageView) view
				.findViewById(R.id.iv_broasting_icon));
		// The broadcast icon starts invisible, yet its click is still wired below.
		iv_broasting_icon.setVisibility(View.INVISIBLE);

		// Marks "all" as selected on each bind and clears the mark from whichever tab was selected
		// before.
		setSelectedView(tv_all);

		iv_expand.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		tv_video.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		iv_shot.setOnClickListener(this);
		iv_broasting_icon.setOnClickListener(this);
	}

	/**
	 * Sets the three texts and the shot button image, and replays the pop-push animation on the
	 * base info background on every call.
	 */
	public void setDirectCamInfo(int resId, String name, String battery,
			String sdcard, boolean showBat) {
		tv_sdcard.setText(sdcard);
		tv_battery.setText(battery);
		tv_name.setText(name);
		CommonAnimation.popPushLeftView(fl_baseinfo_bg, true);

		iv_shot.setImageResource(resId);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The tab branches update the selection before the callback, so the
		// listener already sees the new selected state. Every callback is skipped when no listener
		// is set.
		if (v.getId() == R.id.iv_expand) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickExpand();
			}
		} else if (v.getId() == R.id.tv_all) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickAll(v);
			}
		} else if (v.getId() == R.id.tv_video) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickVideo(v);
			}

		} else if (v.getId() == R.id.tv_photo) {
			setSelectedView(v);
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickPhoto(v);
			}
		} else if (v.getId() == R.id.iv_shot) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickShot(v);
			}
		} else if (v.getId() == R.id.iv_broasting_icon) {
			if (mOnClickFunc != null) {
				mOnClickFunc.onClickBroadcast(v);
			}
		}
	}

	/**
	 * Keeps exactly one tab selected by clearing the previous one before marking the new one.
	 * Selecting the same view twice leaves it selected because the clear happens first.
	 */
	private void setSelectedView(View curSelectedView) {
		if (mCurSelectedView != null) {
			mCurSelectedView.setSelected(false);
		}
		curSelectedView.setSelected(true);
		mCurSelectedView = curSelectedView;
	}

	/**
	 * Receives the bar's clicks. Every method except onClickExpand gets the clicked view.
	 */
	public interface OnClickFunc {
		void onClickBroadcast(View v);

		void onClickShot(View v);

		void onClickExpand();

		void onClickPhoto(View v);

		void onClickVideo(View v);

		void onClickAll(View v);
	}
}
