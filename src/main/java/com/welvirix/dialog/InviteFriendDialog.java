package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * Chooser of the platform to share an invitation to. The click function hears the platform's
 * index: 0 WeChat Moments, 1 WeChat, 2 QZone, 3 Sina Weibo.
 */
public class InviteFriendDialog extends BottomDialog {

	private static final int[] PLATFORMS = { R.string.views_platform_wechat_moments,
			R.string.views_platform_wechat, R.string.views_platform_qzone, R.string.views_platform_weibo };

	public interface DiaLogClickFun {
		void onClick(int index);
	}

	private DiaLogClickFun mClickFun;

	public InviteFriendDialog(Activity activity) {
		super(activity, activity.findViewById(android.R.id.content), R.layout.views_dialog_invite_friend);
		ViewGroup container = (ViewGroup) findViewById(R.id.views_ll_platforms);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final int index = i;
			TextView item = (TextView) getLayoutInflater().inflate(R.layout.views_item_platform, container,
					false);
			item.setText(PLATFORMS[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mClickFun != null) {
						mClickFun.onClick(index);
					}
				}
			});
			container.addView(item);
		}
	}

	/**
	 * May be set after show; it is read when a platform is tapped.
	 */
	public void setClickFun(DiaLogClickFun clickFun) {
		mClickFun = clickFun;
	}
}
