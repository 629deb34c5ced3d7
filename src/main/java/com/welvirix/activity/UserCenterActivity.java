/*
 * Shows another user's profile screen: name, avatar, a background image derived from the avatar,
 * follower and following counts, a follow toggle and that user's post list. Creation runs
 * initView, then initData, then registers a post-change receiver. initData reads the UserInfo
 * extra, builds the post bar and asks the net disk for the user's friend record. The fetch
 * listener fills the counts, stores the result in mCurFriend and reloads the avatar. mCurFriend
 * drives the follow label and the follow toggle, and stays null until that fetch succeeds.
 * Post-change broadcasts edit or refresh the shared post bar.
 */
package com.welvirix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.adapter.PostRecycleViewAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AllPostRecycleViewListBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.imageloader.GoproDrawableFileCache;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.BitmapUtil;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Loading dialog shown while a share action from the edit menu runs, and dismissed in onResume
	 * when the screen comes back.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	protected CloudController mCloud = null;
	private UserInfo mUserInfo;
	private NetDiskController mNetdisk;

	/**
	 * 用户壁纸
	 */
	private LinearLayout ll_user_bg;

	/**
	 * 用户头像
	 */
	private ImageView iv_user_icon;

	/**
	 * 用户名
	 */
	private TextView tv_username;

	/**
	 * 编辑资料
	 */
	private TextView tv_edit_profile;

	/**
	 * 用户背景
	 */
	private ImageView iv_bg;

	private TextView tv_followers_count;

	private TextView tv_following_count;

	private ViewGroup ll_content_container;

	/**
	 * 用户作品列表
	 */
	private AllPostRecycleViewListBar mUserPostBar;

	private FragmentUserPosts mFragmentUserPosts;

	/** 别人的用户信息 */
	private Friend mCurFriend;

	/**
	 * 获取用户信息监听
	 */
	NetDiskController.OnFetchFriendListListener mOnFetchFollowerListener = new NetDiskController.OnFetchFriendListListener() {

		// Runs only when res is 1 and at least one friend came back, and uses the first one. It
		// writes both counts as a label, a colon and a line break before the number. It then
		// copies the fetched avatar hash into mUserInfo and reloads the head icon, so the avatar
		// and follow label move from the intent data to the fetched data.
		@Override
		public void onFetchFriendList(int res, List<Friend> array, int total) {
			if (res == 1 && array.size() > 0) {
				mCurFriend = array.get(0);// 现在只有一个人
				tv_followers_count
						.setText(getResources().getString(R.string.followers)
								+ ":" + "\n" + mCurFriend.getFollowersCount());

				tv_following_count.setText(getResources().getString(
						R.string.following)
						+ ":" + "\n" + mCurFriend.getFriendsCount());

				mUserInfo.setAvatarPicHash(mCurFriend.getAvatarPicHash());
				loadUserHeadIcon();
			}
		}
	};

	/**
	 * 用户作品列表功能监听
	 */
	PostRecycleViewAdapter.OnFuncClickListener postFuncClick = new PostRecycleViewAdapter.OnFuncClickListener() {

		@Override
		public void onClickBottomRightIcon(View view, Post post) {
			onClickBG(view, post);
		}

		@Override
		public void onClickBottomLeftIcon(TextView view, Post post) {
			PostEdition mPostManager = new PostEdition();
			mPostManager.addFeedback(getActivity(), post, view);
		}

		@Override
		public void onClickBG(View view, Post post) {
			onClickShotImage(view, post);
		}

		@Override
		public void onClickUserInfo(Post post) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					post.getWriterUsername(), post.getWriterId());
		}

		@Override
		public void onClickPlayIcon(View view, Post post) {
			Intent mIntent = new Intent(getActivity(),
					PlaybackPostActivity.class);
			mIntent.putExtra("postobject", post);
			startActivity(mIntent);
		}

		@Override
		public void onClickShotImage(View view, Post post) {
			Intent mIntent = new Intent(getActivity(),
					PlaybackPostActivity.class);
			mIntent.putExtra("postobject", post);
			startActivity(mIntent);
		}

		public boolean isVersionBigger19() {
			return Build.VERSION.SDK_INT > 19;
		}

		// Returns at once while a menu is still showing, so repeated taps cannot stack a second
		// QuickEditDialog. The share entries are added before show, and the item listener is
		// attached afterwards.
		@Override
		public void onClickEdit(View view, final Post post) {
			if (filterMenu != null && filterMenu.isShowing()) {
				return;
			}
			filterMenu = new QuickEditDialog(getActivity(), post);// 编辑菜單
			SocialShareUtil.addShareFilterMenu(filterMenu);
			filterMenu.show(view);
			filterMenu.setOnActionItemClickListener(onEditMenuClick);
		}

		/**
		 * 关注Uploader
		 */
		@Override
		public void onClickFollowingIcon(final View v, final Post post) {
			// The icon stays disabled until the server answers, which blocks duplicate follow
			// requests. It is re-enabled on success and on failure alike.
			v.setEnabled(false);
			mNetdisk.addFriend(post.getWriterId(),
					new NetDiskController.OnCommonResListener() {

						@Override
						public void onCommonRes(int res) {
							v.setEnabled(true);
							if (res == 1) {
								post.setWriterMyFriend(true);
								mUserPostBar.notifyDataSetChanged();

								// 关注该用户
								Intent intent = new Intent(
										"action_modify_post");
								intent.putExtra("userId", post.getWriterId());
								intent.putExtra("EXTRA_IS_FOLLOW", true);
								getActivity().sendBroadcast(intent);
								AlertDialogHelper.showWelvirixSuccessDialog(
										getActivity(), R.string.following);
							} else {
								AlertDialogHelper.showCloudError(getActivity(),
										res);
							}
						}
					});
		}
	};

	private QuickEditDialog filterMenu;

	private Toolbar mToolbar;

	private CollapsingToolbarLayout mCollapsingToolbarLayout;

	private ImageView mImageView;

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {

		// When dealShareFilterMenu returns true, the loading dialog is shown and stays up until
		// onResume dismisses it.
		@Override
		public void onItemClick(Object obj, int pos, int actionId) {
			Post post = (Post) obj;
			if (SocialShareUtil.dealShareFilterMenu(getActivity(), actionId,
					post)) {
				filterMenuLoadingDialog.show();
			}
		}

	};

	/**
	 * 作品变更广播接收器
	 */
	BroadcastReceiver followModifyReceiver = new BroadcastReceiver() {

		// For action_delete_post and action_shield_post, the post is looked up by EXTRA_POST_ID in
		// the bar's current data and removed. For action_modify_post, nothing is edited, because
		// the changed fields were already set on the shared Post objects. Every action ends with a
		// refresh.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals("action_modify_post")) {
				if (intent.getAction().equals("action_delete_post")) {
					long postId = intent.getIntExtra(
							"EXTRA_POST_ID", 0);
					mUserPostBar.removeData(getPostInfo(postId));
				} else if (intent.getAction().equals("action_shield_post")) {
					long postId = intent.getIntExtra(
							"EXTRA_POST_ID", 0);
					// 屏蔽该作品
					mUserPostBar.removeData(getPostInfo(postId));
				}
			}
			mUserPostBar.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
				R.string.loading);
		mCloud = WelvirixApp.getInstance().getCloudController();
		initView();
		initData();

		// 监听作品变更广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_modify_post");
		intentFilter.addAction("action_delete_post");
		intentFilter.addAction("action_shield_post");
		registerReceiver(followModifyReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(followModifyReceiver);
	}

	private void initData() {
		// Needs a Serializable UserInfo under "userInfo" in the launching intent. initView must
		// already have run, since the toolbar title and username views are set here.
		mUserInfo = (UserInfo) getIntent().getExtras().getSerializable(
				"userInfo");
		mCollapsingToolbarLayout.setTitle(mUserInfo.getUsername());
		// mNetdisk must be assigned before initUserPostFragment, which uses it straight away for
		// the friend fetch.
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		initUserPostFragment();
		tv_username.setText(mUserInfo.getUsername());
		loadUserHeadIcon();
	}

	/**
	 * 加载用户头像
	 */
	public void loadUserHeadIcon() {
		// Called from initData with the avatar hash from the intent, and again after the friend
		// fetch with the fetched hash. Each call rebuilds the public URL from the user id and the
		// hash.
		final long userId = mUserInfo.getUserId();
		String originalURL = mUserInfo.getAvatarPicHash();
		final String mIconURL = HeadPortraitUtil.getPublicURL(userId + "",
				originalURL);

		WelvirixApp.getInstance().getImageLoader()
				.bind(null, iv_user_icon, mIconURL,
						R.drawable.p_user_default_portrait, -1, -1, -1, null,
						false, true, new com.foreamlib.imageloader.ImageLoader.BindStateListener() {

							@Override
							public void bindState(com.foreamlib.imageloader.ImageLoader.BindResult imgRes) {
								// Only a successful bind starts the background load. It waits 500
								// ms and then passes the same avatar URL to setUserBg.
								if (imgRes == com.foreamlib.imageloader.ImageLoader.BindResult.OK) {
									iv_user_icon.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													setUserBg(mIconURL);
												}
											}, 500);
								}
							}

						});

		// 头像已经下载则读其本地缓存
		HeadPortraitUtil.loadLatestCache(iv_user_icon, userId + "");
		// On the first call mCurFriend is still null, so the button shows add_followers until the
		// fetch reports that the user is already followed.
		if (mCurFriend != null && mCurFriend.isMyFriend()) {
			tv_edit_profile.setText(R.string.following);
		} else {
			tv_edit_profile.setText(R.string.add_followers);
		}
	}

	/**
	 * 初始化用户作品Fragment
	 */
	public void initUserPostFragment() {
		// Order matters: the listener and user-id filter are set before the bar's view is added
		// and before its data loads. The post list's initData is postponed by 100 ms so the
		// container has the view attached first. The friend fetch runs alongside it.
		mUserPostBar = new AllPostRecycleViewListBar(getActivity(), true);
		mUserPostBar.setPostFuncListner(postFuncClick);
		mUserPostBar.setUserIdFilter(mUserInfo.getUserId());
		mUserPostBar.getLv_list().setSwipeEnable(true);
		ll_content_container.addView(mUserPostBar.getContentView());
		// 获取用户信息
		mNetdisk.fetchUserList(mUserInfo.getUserId(), 1, 1, mOnFetchFollowerListener);
		// 延迟加载作品列表
		ll_content_container.postDelayed(new Runnable() {

			@Override
			public void run() {
				mUserPostBar.initData();
			}
		}, 100);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * 初始化用户界面
	 */
	private void initView() {
		// Toolbar
		mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);// 显示返回按钮

		// Content
		ll_user_bg = (LinearLayout) findViewById(R.id.ll_user_bg);
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_following_count = (TextView) findViewById(R.id.tv_following_count);
		tv_followers_count = (TextView) findViewById(R.id.tv_followers_count);
		tv_edit_profile = (TextView) findViewById(R.id.tv_edit_profile);
		ll_content_container = (ViewGroup) findViewById(R.id.ll_content_container);

		tv_followers_count.setOnClickListener(this);
		tv_following_count.setOnClickListener(this);
		tv_edit_profile.setOnClickListener(this);
	}

	/*
	 * 举报作品
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// 通过getMenuInflater()方法得到MenuInflater 对象，再调用它的inflate()方法就可以给
		// Menu 设置菜单资源了
		// 第一个参数：菜单资源id第二个参数：将菜单添加到哪个Menu 对象当中
		getMenuInflater().inflate(R.menu.toolbar_menu, menu);
		return true;
	}

	/**
	 * 标题栏菜单项点击处理
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// 判断点击的是哪个菜单项，并有针对性地做出响应
		int itemId = item.getItemId();
		// Returns true for the home and report items. Any other item goes to the superclass.
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == R.id.toolbar_report) {
			AlertDialogHelper.showInputDialog(getActivity(), R.string.report,
					R.string.why_you_report_it, "",
					new OnChangeTextListener() {

						@Override
						public void onChangeText(String text) {
							// Sends the report with the user id as a string, the fixed value "0"
							// and the entered text. A res of 1 shows the success hint, and any
							// other code shows a cloud error.
							mCloud.userTousu("" + mUserInfo.getUserId(), "0",
									text, new CloudController.OnCommonResListener() {

										@Override
										public void onCommonRes(int res) {
											if (res == 1) {
												AlertDialogHelper.showWelvirixHintDialog(
																getActivity(),
																R.drawable.p_icon_success,
																R.string.report_post_success);
											} else {
												AlertDialogHelper
														.showCloudError(
																getActivity(),
																res);
											}
										}
									});
						}
					});
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void setUserBg(final String cachePath) {
		// Downloads the avatar URL with "&type=bg" appended on a new thread, then passes the
		// result through CreateBitmapUtil.creatBitmap sized for iv_bg. It posts the result to the
		// UI thread, because views may only be touched there.
		GoproDrawableFileCache.getFileCachePath(cachePath);
		new Thread() {
			public void run() {
				try {

					final Bitmap bitmap = BitmapUtil
							.downLoadBitmap(cachePath + "&type=bg");

					// A null download or any exception leaves the current background unchanged,
					// since the catch block does nothing.
					if (bitmap != null) {

						Bitmap blur = CreateBitmapUtil.creatBitmap(bitmap,
								iv_bg, true, getActivity());
						final Bitmap bp = blur;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								iv_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
								BitmapDrawable drawable = new BitmapDrawable(bp);
								iv_bg.setImageBitmap(bp);
							}
						});
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	class ListViewAdapter extends
			RecyclerView.Adapter<ListViewAdapter.Add> {
		List<String> list = new ArrayList<String>();
		private Context context;

		public class Add extends RecyclerView.ViewHolder {
			TextView textView;

			public Add(View view) {
				super(view);
				textView = (TextView) view.findViewById(R.id.tv_item_right_text);
			}
		}

		@Override
		public Add onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Add(LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(Add holder, int position) {
			holder.textView.setText("pushStream" + position);
		}

		@Override
		public int getItemCount() {
			return 100;
		}
	}

	/**
	 * 添加关注
	 */
	public void addFollow() {
		// Reached only from onClick after mCurFriend is known. The label and the friend flag
		// change only when res is 1. Otherwise the cloud error is shown and nothing changes.
		mNetdisk.addFriend(mUserInfo.getUserId(),
				new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int res) {
						if (res == 1) {
							tv_edit_profile.setText(R.string.following);
							mCurFriend.setIsMyFriend(true);
						} else {
							AlertDialogHelper.showCloudError(getActivity(), res);
						}
					}
				});
	}

	/**
	 * 解除关注
	 */
	public void removeFollow() {
		// Mirrors addFollow. On res 1 it resets the label to add_followers and clears the friend
		// flag, and on any other code it only shows the error.
		mNetdisk.removeFriend(mUserInfo.getUserId(),
				new NetDiskController.OnCommonResListener() {

					@Override
					public void onCommonRes(int res) {
						if (res == 1) {
							tv_edit_profile.setText(R.string.add_followers);
							mCurFriend.setIsMyFriend(false);
						} else {
							AlertDialogHelper.showCloudError(getActivity(), res);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps on the follow button do nothing before the friend fetch succeeds, because
		// mCurFriend is still null. After that, each tap toggles according to isMyFriend.
		if (id == R.id.tv_edit_profile) {
			if (mCurFriend != null) {
				if (mCurFriend.isMyFriend()) {
					removeFollow();
				} else {
					addFollow();
				}
			}

		} else if (id == R.id.tv_followers_count) {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			// Type 1 opens the followers list and type 0 the following list, matching the switch
			// in UserFollowsActivity. Only the following link also plays the slide-in transition.
			intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
			intent.putExtra("userId", mUserInfo.getUserId());
			startActivity(intent);

		} else if (id == R.id.tv_following_count) {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 0);
			intent.putExtra("userId", mUserInfo.getUserId());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.trans_in_right,
					R.anim.stay);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		filterMenuLoadingDialog.dismiss();
	}

	/**
	 * 找到要操作的作品
	 * 
	 * @param post
	 */
	public Post getPostInfo(Post post) {
		return getPostInfo(post.getId());
	}

	/**
	 * 找到要操作的作品
	 * 
	 * @param postId
	 */
	public Post getPostInfo(long postId) {
		// Linear scan of the bar's current data by id. It returns the first match, or null when
		// the post is not in the list.
		List<Post> list = mUserPostBar.getAllData();
		for (Post post : list) {
			if (post.getId() == postId) {
				return post;
			}
		}
		return null;
	}
}
