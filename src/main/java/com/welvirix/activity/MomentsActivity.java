/*
 * Shows the moments view for one camera file, either a remote HTMLFile or a local File taken from
 * the intent extras, and keeps the phone tied to the camera's Wi-Fi while the screen is open. The
 * SSID that is current when the activity is created is stored as cam_ssid, and every leave or
 * refresh compares the live SSID with it. The flag isFinish carries the user's intent into the
 * asynchronous reconnect in connectCam, so a successful reconnect either finishes the activity or
 * refreshes the moments. Sharing goes through _share, which ShareDialogClickListener calls once an
 * internet Wi-Fi is available.
 */
package com.welvirix.activity;

import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drift.driftlife.R;
import com.welvirix.adapter.MomentsAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.MomentsBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.broadcastreceiver.NetworkController;
import com.welvirix.broadcastreceiver.NetworkStatus;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.InviteFriendDialog;
import com.welvirix.share.SocialShare;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.ConnectCamUtil;
import com.welvirix.util.NetworkUtil2;
import com.foreamlib.util.NetworkUtil;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.util.HashMap;

public class MomentsActivity extends BaseActivity {

	private View view;
	private ViewGroup rl_title_container;
	private TitleBar mTitleBar;
	private ViewGroup rl_list_container;
	private MomentsBar mMomentsBar;
	private HTMLFile mHTMLFile = null;
	private File mLocalFile;
	/**
	 * Set true by a leave and false by a refresh, and read by connectCam once the reconnect
	 * attempt ends.
	 */
	private boolean isFinish = false;
	String cam_ssid;
	private ImageView iv1,iv2;
	private ScanResult mScanResult;
	private InviteFriendDialog mInviteFriendDialog;
	protected NetworkController mNetStatusReceiver;
	WelvirixLoadingDialog dlg;
	boolean isConnectInternet = false;
	/**
	 * Registered in onResume and unregistered in onDestroy; it only gives the receiver a listener
	 * to hold.
	 */
	private NetworkController.OnNetworkStateChangeListener onNetStatusChange = new NetworkController.OnNetworkStateChangeListener() {

		@Override
		public void onNetworkChange(NetworkStatus networkStatus) {

		}
	};
	/**
	 * Index 0 is the left back icon and index 2 is the right refresh text; any other index is
	 * ignored.
	 */
	private TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View curView, int index) {
			switch (index) {
			case 0:
				isFinish = true;
				// Quotes are stripped so the live SSID compares with cam_ssid, which onCreate
				// stored the same way; if the phone is still on the camera network, leaving needs
				// no reconnect.
				if (cam_ssid != null && cam_ssid.equals(NetworkUtil2.getCurrentWifiSSID(MomentsActivity.this).replace("\"", ""))) {
					finish();
					return;
				}
				connectCam();

				break;
			case 2:
				isFinish = false;
				if (cam_ssid != null && cam_ssid.equals(NetworkUtil2.getCurrentWifiSSID(MomentsActivity.this).replace("\"", "")))
					mMomentsBar.refreshMomentsData();
				else {
					connectCam();
				}
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_select_cover, null);
		setContentView(view);
		// The activity needs extras to be present; a missing key gives null, and initView then
		// picks a constructor by which one is set.
		mHTMLFile = (HTMLFile) getIntent().getExtras().getSerializable("htmlfileobject");
		mLocalFile = (File) getIntent().getExtras().getSerializable("localfileobject");
		// Whatever network is joined at creation is taken to be the camera's network.
		cam_ssid = NetworkUtil2.getCurrentWifiSSID(this).replace("\"", "");
		mNetStatusReceiver =new NetworkController();
		initView();
	}

	private void initView() {
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_list_container = (ViewGroup) findViewById(R.id.rl_list_container);

		iv1 = (ImageView)findViewById(R.id.iv1);
		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setLeftIconRes(R.drawable.sl_pretty_title_round_back);
		mTitleBar.setTitle(R.string.wifi_direct_cam_moments, false);
		mTitleBar.setRightText(R.string.wifi_direct_cam_moments_change_one);
		mTitleBar.setRightEnable(false);
		// If both extras are set, the local file bar replaces the remote one; at least one must be
		// non-null for the calls below.
		if(mHTMLFile != null)
		mMomentsBar = new MomentsBar(getActivity(),mHTMLFile);
		if(mLocalFile != null)
		mMomentsBar = new MomentsBar(getActivity(),mLocalFile);
		mMomentsBar.setImageView(iv1);
		mMomentsBar.initData();
		// Refresh stays disabled while the bar loads data (init) and is enabled once it reports
		// inited, so a second refresh cannot start mid-load.
		mMomentsBar.setDataInitedListener(new MomentsBar.DataInitedListener() {
			@Override
			public void inited() {
				mTitleBar.setRightEnable(true);
			}

			@Override
			public void init() {
				mTitleBar.setRightEnable(false);
			}
		});
		mMomentsBar.setOnFuncClickListener(new MomentsAdapter.OnFuncClickListener() {
			@Override
			public void onSharePath(String sharePath) {
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.string.choose_wifi_internet);
			    new SocialShare().systemMomentShare(getActivity(), sharePath);
			}
		});
		rl_list_container.addView(mMomentsBar.getContentView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNetStatusReceiver.registerMessageDetection(this, onNetStatusChange);
		// Closes the loading dialog that ShareDialogClickListener opened, once the user comes back
		// from the share target.
		if (dlg != null) {
			dlg.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		// The back key leaves as the title's back button does, rejoining the camera first.
		runner.clickFunc(null, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNetStatusReceiver.unRegisterMessageDetection(this);
		isFinish = true;
		// The same check as the back path: only when the phone has left the camera network is a
		// reconnect started.
		if (cam_ssid != null && cam_ssid.equals(NetworkUtil2.getCurrentWifiSSID(MomentsActivity.this).replace("\"", ""))) {
			finish();
			return;
		}
		connectCam();
	}

	/**
	 * Reconnects only if the camera SSID appears in the latest scan, and only the first match is
	 * used. If there is no match, no message is shown and a pending leave finishes at once.
	 */
	private void connectCam() {
		for (ScanResult scanResult : NetworkUtil.getScanedWifi(getActivity())) {
			if (scanResult.SSID.equals(cam_ssid)) {
				mScanResult = scanResult;
				final ConnectCamUtil mConnectCamUtil = new ConnectCamUtil(getActivity(), mNetStatusReceiver, mScanResult);
				mConnectCamUtil.setStatusLs(new ConnectCamUtil.OnStatusRes() {
					@Override
					public void onSuccess() {
						isConnectInternet = false;
						// After Wi-Fi is back on the camera, the remote camera session is started
						// again before any data is requested.
						WelvirixApp.getInstance().getRemoteCam().startSession();
						// The dialog is only closed while the activity is alive, because the
						// window may already be gone during finishing.
						if (!getActivity().isFinishing()) {
							mConnectCamUtil.closeLoadingDialog();
						}
						if (isFinish) {
							finish();
						}else {
							mMomentsBar.refreshMomentsData();
						}
					}
					@Override
					public void onFailed() {
						Toast.makeText(getActivity(), R.string.connect_camera_fail, Toast.LENGTH_SHORT).show();
						if (!getActivity().isFinishing()) {
							mConnectCamUtil.closeLoadingDialog();
						}
					}
				});
				return;
			}
		}
		if (isFinish) {
			finish();
		}
	}
	/**
	 * Passed to every platform share; all of its callbacks leave results unhandled.
	 */
	PlatformActionListener mPlatformActionListener =  new PlatformActionListener() {
		
		@Override
		public void onError(Platform platform, int action, Throwable t) {
			
		}
		
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			
		}
		
		@Override
		public void onCancel(Platform platform, int action) {
			
		}
	};
	
	/**
	 * Maps the dialog's choice to a platform: 0 WechatMoments, 1 Wechat, 2 QZone, 3 SinaWeibo; any
	 * other value shares nothing.
	 */
	final void _share(String sharePath,int location){
		switch(location){
		case 0:
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(), sharePath, WechatMoments.NAME, mPlatformActionListener);
			break;
		case 1:
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(), sharePath, Wechat.NAME, mPlatformActionListener);
			break;
		case 2:
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(), sharePath, QZone.NAME, mPlatformActionListener);
			break;
		case 3:
			new SocialShare().shareWifiDirectMomentsToPlatForm(getActivity(), sharePath, SinaWeibo.NAME, mPlatformActionListener);
			break;
		}
	}
}
