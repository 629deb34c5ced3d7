package com.welvirix.activity;

import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;

/**
 * Base of the screens that work with the cloud: it gives them the app's cloud and netdisk
 * controllers, a plain title bar with a back arrow, and the container where in-app notifications
 * of the screen are shown.
 */
public class WelvirixOnlineBaseActivity extends BaseActivity {

	protected CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	protected NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();

	private TitleBar mOnlineTitleBar;
	private ViewGroup mNotificationContainer;

	/**
	 * Puts a title bar with the title titleRes and a back arrow at the top of container.
	 */
	protected void addTitleBar(int titleRes, ViewGroup container) {
		if (mOnlineTitleBar == null) {
			mOnlineTitleBar = new TitleBar(this);
			mOnlineTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
			mOnlineTitleBar.setTitleBarRunner(runner);
		}
		mOnlineTitleBar.setTitle(titleRes, false);
		mOnlineTitleBar.attachTitleBar(container);
	}

	protected void setNotificationContainer(ViewGroup container) {
		mNotificationContainer = container;
	}

	public ViewGroup getNotificationContainer() {
		return mNotificationContainer;
	}
}
