package com.welvirix.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches the user's cloud cameras while working: the first look notes which are online, and
 * every camera that comes online after that is reported once.
 */
public class DetectCamOnline {

	private static final long INTERVAL = 5000;

	public interface OnFindNewCamListener {
		void OnFindNewCam(CloudCamListItem item);
	}

	private final OnFindNewCamListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Set<String> mOnline;
	private boolean mWorking;

	public DetectCamOnline(Activity activity, OnFindNewCamListener listener) {
		mListener = listener;
	}

	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			WelvirixApp.getInstance().getCloudController().camGetCameralist(new CloudController.OnCamGetCameralistListener() {
				@Override
				public void onCamGetCameralist(int errorCode, ArrayList<CloudCamListItem> camList) {
					if (!mWorking || errorCode != 1) {
						return;
					}
					Set<String> online = new HashSet<String>();
					for (CloudCamListItem cam : camList) {
						if (cam.getStatus() != 0) {
							online.add(cam.getCamera_id());
							if (mOnline != null && !mOnline.contains(cam.getCamera_id())) {
								mListener.OnFindNewCam(cam);
							}
						}
					}
					mOnline = online;
				}
			});
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	/** Starts watching; cameras online at this first look are not reported. */
	public void startWork() {
		mHandler.removeCallbacks(mCheck);
		mWorking = true;
		mOnline = null;
		mHandler.post(mCheck);
	}

	public void stopWork() {
		mWorking = false;
		mHandler.removeCallbacks(mCheck);
	}
}
