package com.welvirix.Fragment;

import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;

/**
 * Base of the app's fragments. It gives them the cloud and netdisk controllers, the fragment's
 * title bar, a loading dialog and failure hints. Each fragment names the container its in-app
 * notifications go to and reloads its list on refreshListData; the host passes key-up events on
 * through onKeyUp.
 */
public abstract class BaseFragment extends Fragment {

	public interface OnPopRewardListener {
		void onPopAnim(int delayMs);
	}

	protected CloudController mCloud = WelvirixApp.getInstance().getCloudController();
	protected NetDiskController mNetdisk = WelvirixApp.getInstance().getNetdiskController();
	protected TitleBar mTitleBar;
	protected OnPopRewardListener onPopRewardListener;

	private WelvirixLoadingDialog mLoadingDialog;
	private NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener;

	abstract ViewGroup getNotificationContainer();

	abstract void refreshListData();

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public void registerReceiver() {
	}

	public void unregisterReceiver() {
	}

	public void setOnLoadNotificationListener(NotificationManager.OnLoadNotificationListener listener) {
		mOnLoadNotificationListener = listener;
	}

	public NotificationManager.OnLoadNotificationListener getOnLoadNotificationListener() {
		return mOnLoadNotificationListener;
	}

	protected void alertMessage(int resId) {
		AlertDialogHelper.showWelvirixFailDialog(getActivity(), resId);
	}

	protected void showLoadingDialog(int resId) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new WelvirixLoadingDialog(getActivity(), resId);
		} else {
			mLoadingDialog.setMessage(resId);
		}
		mLoadingDialog.show();
	}

	protected void hideLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		hideLoadingDialog();
		super.onDestroy();
	}
}
