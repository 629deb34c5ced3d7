/*
 * Builds the account tab: it inflates the layout, routes every row and button to one click
 * handler, and shows either a login/register strip or the signed-in user's name, rank and avatar.
 * judgeLogin reads the login info from the app's cloud controller, first at creation and again on
 * every resume, and stores it in mUserInfo. The login checks in the click handler depend on that
 * field. Navigation rows start activities with a slide-in transition. The cache row shows a size
 * that a worker thread computes and hands back to the main thread through a Handler.
 */
package com.welvirix.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.CamUpgradeListActivity;
import com.welvirix.activity.FragmentActivty;
import com.welvirix.activity.MyPostsFilterActivity;
import com.welvirix.activity.PhoneNumberRegisterActivity;
import com.welvirix.activity.PurchaseCreditsActivity;
import com.welvirix.activity.RegisterUserActivity;
import com.welvirix.activity.SpecialColumnPostsActivity;
import com.welvirix.activity.UserSettingActivity;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.ListItem;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.util.FileUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click listener, so onClick tells sources apart only by view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {


	private static final String TAG = "MeFragment";
	
	private View mContentView;
	private TextView tv_login;
	private ImageView iv_user_icon;
	private TextView tv_username;
	private TextView tv_level;
	private TextView tv_regist;
	private RelativeLayout rl_user_info;
	private LinearLayout ll_login;
	private LinearLayout ll_me_post;
	private LinearLayout ll_me_live;
	private LinearLayout ll_me_like;

	private ListItem li_fireware_upgrade;
	
	private ListItem li_faq;
	
	private ListItem li_user_guide;
	
	private ListItem li_setting;

	private ListItem li_shop;

	private ListItem li_credits;
	
	private ListItem li_clear_cache;

	private ListItem li_rate_us;

	private ListItem li_app_version;
	
	/**
	 * Null until judgeLogin first runs, so intentLogin and the login-guarded click cases rely on
	 * onCreateView having called initData.
	 */
	private UserInfo mUserInfo;
	private NetDiskController mNetdisk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_layout_me, null);
		// initView must come before initData, because judgeLogin writes into the views that
		// initView looks up.
		initView();
		initData();
		return mContentView;
	}

	private void initData() {
		judgeLogin();
	}
	
	private void initView() {
		tv_login = (TextView) mContentView.findViewById(R.id.tv_login);
		tv_regist = (TextView) mContentView.findViewById(R.id.tv_regist);
		tv_username = (TextView) mContentView.findViewById(R.id.tv_username);
		tv_level = (TextView) mContentView.findViewById(R.id.tv_level);
		iv_user_icon = (ImageView) mContentView.findViewById(R.id.iv_user_icon);
		rl_user_info = (RelativeLayout) mContentView
				.findViewById(R.id.rl_user_info);
		ll_login =  (LinearLayout) mContentView.findViewById(R.id.ll_login);
		ll_me_post =  (LinearLayout) mContentView.findViewById(R.id.ll_me_post);
		ll_me_live =  (LinearLayout) mContentView.findViewById(R.id.ll_me_live);
		ll_me_like =  (LinearLayout) mContentView.findViewById(R.id.ll_me_like);
		li_fireware_upgrade = (ListItem) mContentView.findViewById(R.id.li_fireware_upgrade);
		li_faq = (ListItem) mContentView.findViewById(R.id.li_faq);
		li_user_guide = (ListItem) mContentView.findViewById(R.id.li_user_guide);
		li_setting = (ListItem) mContentView.findViewById(R.id.li_setting);
		li_shop = (ListItem) mContentView.findViewById(R.id.li_shop);
		li_credits = (ListItem) mContentView.findViewById(R.id.li_credits);
		li_clear_cache = (ListItem) mContentView.findViewById(R.id.li_clear_cache);
		li_rate_us = (ListItem) mContentView.findViewById(R.id.li_rate_us);
		li_app_version = (ListItem) mContentView.findViewById(R.id.li_app_version);
		li_app_version.setmRightText(ActivityUtil.getVersionCode());

		li_shop.setOnClickListener(this);
		ll_login.setOnClickListener(this);
		ll_me_live.setOnClickListener(this);
		ll_me_post.setOnClickListener(this);
		ll_me_like.setOnClickListener(this);
		rl_user_info.setOnClickListener(this);
		li_faq.setOnClickListener(this);
		li_fireware_upgrade.setOnClickListener(this);
		li_setting.setOnClickListener(this);
		li_user_guide.setOnClickListener(this);
		
		tv_login.setOnClickListener(this);
		tv_regist.setOnClickListener(this);
		li_credits.setOnClickListener(this);
		li_clear_cache.setOnClickListener(this);
		li_rate_us.setOnClickListener(this);
		li_app_version.setOnClickListener(this);
		// The badge is turned on only when the update checker reports an upgrade, and nothing in
		// this class turns it off again.
		if (UpdateCheckerNew.isHaveUpgrade(getContext())){
			li_fireware_upgrade.showBadge(true);
		}

		// The shop row stays visible only in the Chinese environment.
		if (!WelvirixApp.isInChinesEnvir()) {
			li_shop.setVisibility(View.GONE);
		}

		// These three rows are hidden unconditionally, so their onClick cases only run if the rows
		// are made visible again.
		li_credits.setVisibility(View.GONE);
		li_user_guide.setVisibility(View.GONE);
		li_faq.setVisibility(View.GONE);

		// Starts the background size computation. The cache row's right text is filled in later,
		// when the Handler receives message 111.
		caculateCacheSize();
	}
	
	/**
	 * Returns true for the "anonymous" account, meaning no one is signed in. Callers then break
	 * out without navigating and without any message. Needs mUserInfo to have been set by
	 * judgeLogin.
	 */
	public boolean intentLogin(){
		//判断是否需要登录
        if (mUserInfo.getUsername().equals("anonymous")) {
        	return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			ActivityUtil.loginActivity(getActivity());
			break;
		case R.id.tv_regist:
			// Compares only the language code, so any zh locale (for example zh-CN or zh-TW) opens
			// phone-number registration and every other language opens the general form. Both
			// branches use request code 1.
			if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
				startActivityForResult(new Intent(getActivity(),PhoneNumberRegisterActivity.class), 1);
				getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}else {
				startActivityForResult(new Intent(getActivity(),RegisterUserActivity.class), 1);
				getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			}


			break;
		case R.id.rl_user_info:
			// When no one is signed in, the tap does nothing at all.
			if (intentLogin()) {
				break;
			}
			Intent intent = new Intent(getActivity(), FragmentActivty.class);
			// The "fragmenttype" extra tells FragmentActivty which screen to host. The like case
			// below starts FragmentActivty without this extra.
			intent.putExtra("fragmenttype", FragmentActivty.TYPE_USERINFO);
			startActivity(intent);
			getActivity().overridePendingTransition(
					R.anim.trans_in_right, R.anim.stay);
			
			break;
		case R.id.ll_me_post:
			if (intentLogin()) {
				break;
			}
			Intent intentpost = new Intent(getActivity(),MyPostsFilterActivity.class);
			// The posts and live lists both use FILTERTYPE 100. They differ only in FILTERCHANL: 1
			// here and 0 for live.
			intentpost.putExtra("FILTERTYPE", 100);
			intentpost.putExtra("FILTERCHANL", 1);
			getActivity().startActivity(intentpost);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.ll_me_live:
			if (intentLogin()){
				break;
			}
			Intent intentLive = new Intent(getActivity(),MyPostsFilterActivity.class);
			intentLive.putExtra("FILTERTYPE", 100);
			intentLive.putExtra("FILTERCHANL", 0);
			getActivity().startActivity(intentLive);
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.ll_me_like:
            if (intentLogin()) {
				break;
			}
			startActivity(new Intent(getActivity(),FragmentActivty.class));
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		// The FAQ row has no action, and it is hidden in initView anyway.
		case R.id.li_faq:
			break;
		case R.id.li_fireware_upgrade:
			startActivity(new Intent(getActivity(),CamUpgradeListActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.li_setting:
			startActivity(new Intent(getActivity(), UserSettingActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.li_user_guide:
			int speColId;
			if (Locale.CHINESE.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
				speColId = 45; //id for Chinese special column.
			} else {
				speColId = 47; //id for English special column.
			}

			Intent intentFeed = new Intent(getActivity(), SpecialColumnPostsActivity.class);
			intentFeed.putExtra("SpecialColumnObjectID", speColId);
			intentFeed.putExtra("SpecialColumnObjectTITLE", getString(R.string.user_guide));
			startActivity(intentFeed);

			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.li_shop:
			// Opens the URL in whatever app handles ACTION_VIEW, without the slide transition the
			// other rows use.
			Uri uri = Uri.parse("https://shop.example/");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case R.id.li_credits:
			startActivity(new Intent(getActivity(),PurchaseCreditsActivity.class));
			getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
			break;
		case R.id.li_clear_cache:
			// The dialog uses the same confirm_clear_data string for both its title and its
			// message.
			AlertDialogHelper.showConfirmDialog((BaseActivity) getActivity(), getResources().getString(R.string.confirm_clear_data), getContext().getString(R.string.confirm_clear_data),
					getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WelvirixApp.clearAppCache((BaseActivity)getActivity());
							// After clearing, the label is set directly instead of being measured
							// again with caculateCacheSize.
							li_clear_cache.setmRightText("0kb");
						}
					}, getContext().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			break;

		case R.id.li_rate_us:
			ActivityUtil.openAppInMarket(getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * Public and run on both creation and resume, so login or logout done on other screens shows
	 * up when the user returns. It always refreshes mUserInfo before touching any view.
	 */
	public void judgeLogin(){
		mUserInfo = WelvirixApp.getInstance().getCloudController().getLoginInfo();
		// Before initView has bound the views, only mUserInfo is updated.
		if (ll_login == null) {
			return;
		}
		if ( mUserInfo.getUsername().equals("anonymous")) {
			ll_login.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the hidden block keeps its space and the layout does
			// not shift between the two states.
			rl_user_info.setVisibility(View.INVISIBLE);
		}else{
			rl_user_info.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.INVISIBLE);
			tv_username.setText(mUserInfo.getUsername());
			tv_level.setText(getResources().getString(R.string.membership_rank) + ":" + mUserInfo.getRank());
			// The avatar URL is built from the user id as a string plus the avatar hash. The
			// default portrait drawable shows until the image loads.
			String pic_url = HeadPortraitUtil.getPublicURL(mUserInfo.getUserId() + "", mUserInfo.getAvatarPicHash());
			WelvirixApp.getInstance().getImageLoader().bind(null, iv_user_icon, pic_url, R.drawable.p_user_default_portrait, -1, -1, -1, null, false, true);
			// Runs after the bind call, so the locally cached latest portrait is applied to the
			// same ImageView.
			HeadPortraitUtil.loadLatestCache(iv_user_icon, mUserInfo.getUserId()+"");

			// mNetdisk must be assigned before initFollowNumber, which calls through it.
			mNetdisk = WelvirixApp.getInstance().getNetdiskController();
			initFollowNumber();

			// If the user just registered, show a pop up suggesting he verify his account.
			if (!WelvirixApp.isInChinesEnvir() && PreferenceUtil.getBoolean("NEWLY_REGISTERED", false)) {
				// turn off the flag right now.
				PreferenceUtil.putBoolean("NEWLY_REGISTERED", false);

				// The flag is cleared before the dialog appears, so the prompt shows at most once,
				// even if the user cancels or leaves the screen.
				new AlertDialog.Builder(this.getActivity())
						.setTitle(R.string.info)
						.setMessage(this.getActivity().getString(R.string.verify_your_account_str2))
						.setPositiveButton(this.getActivity().getString(R.string.enter), (dialog, which) -> {
							// send a verification email.
							WelvirixApp.getInstance().getCloudController().bindEmail(mUserInfo.getEmail(), "EN", new CloudController.OnCommonResListener() {
								@Override
								public void onCommonRes(int status) {
									// Only status 1 shows the "email sent" confirmation. Any other
									// status is dropped without feedback.
									if(status == 1) {
										new AlertDialog.Builder(MeFragment.this.getActivity())
												.setTitle(R.string.info)
												.setMessage(MeFragment.this.getActivity().getString(R.string.verification_email_sent))
												.setNegativeButton(MeFragment.this.getActivity().getString(R.string.ok), (dialog, which) -> dialog.dismiss())
												.show();
									}
								}
							});
							// The prompt closes as soon as the request is sent, without waiting
							// for the bindEmail callback.
							dialog.dismiss();
						})
						.setNegativeButton(this.getActivity().getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
						.show();
			}
		}
	}

	/**
	 * Requests the current user's friend list from the net disk.
	 */
	private void initFollowNumber(){
		// The result arrives asynchronously in mOnFetchFollowerListener.
		mNetdisk.fetchUserList(mCloud.getLoginInfo().getUserId(), 1, 1, mOnFetchFollowerListener);
	}

	/**
	 * Acts only when status is 1 and the returned list is non-empty.
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		@Override
		public void onFetchFriendList(int status, List<Friend> friends, int fansNumber){
			if( status == 1 ){
				if( friends.size() > 0) {
					Friend f = friends.get(0);
				}

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the login state so the header matches any sign-in or sign-out done while this
		// screen was in the background.
		judgeLogin();
	}

	@Override
	public void onViewCreated(View mContentView, Bundle savedInstanceState) {
		super.onViewCreated(mContentView, savedInstanceState);
	}

	/**
	 * Written by the worker thread and read by the Handler on the main thread once message 111
	 * arrives.
	 */
	private String cacheSize;
	private void caculateCacheSize() {
		// Created on the calling thread, the main thread during initView, so handleMessage and the
		// row update run on the UI thread.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// 消息返回主线程后设置值
				if (msg.what == 111) {
					li_clear_cache.setmRightText(cacheSize);
				}
			}
		};
		//开辟子线程耗时获取内部存储数据大小
		final Context appContext = getActivity().getApplicationContext();
		new Thread() {
			public void run() {
				super.run();
				// Reset to the default first, so a total of zero still shows "0KB".
				cacheSize = "0KB";
				long folderSize = 0;
				// Sums the internal files directory, the internal cache directory and, when the
				// check below passes, the external cache. For example, 2 MB + 1 MB + 0 gives 3 MB,
				// which FileUtil.formatFileSize then formats.
				File cacheDir = appContext.getFilesDir();
				folderSize += FileUtil.getDirSize(cacheDir);
				cacheDir = appContext.getCacheDir();
				folderSize += FileUtil.getDirSize(cacheDir);
				// The external cache is counted only when isMethodsCompat reports support for the
				// FROYO API level.
				if (WelvirixApp.isMethodsCompat(Build.VERSION_CODES.FROYO) ) {
					cacheDir = appContext.getExternalCacheDir();
					folderSize += FileUtil.getDirSize(cacheDir);
				}
				// Only a positive total is formatted; otherwise the "0KB" default stays.
				if (folderSize > 0) {
					cacheSize = FileUtil.formatFileSize(folderSize);
				}

				//结束线程发送消息通知主线程获取消息
				mHandler.sendEmptyMessage(111);
			}
		}.start();
	}

	/**
	 * This screen has no list to refresh.
	 */
	@Override
	void refreshListData() {

	}

	@Override
	ViewGroup getNotificationContainer() {
		return null;
	}
}
