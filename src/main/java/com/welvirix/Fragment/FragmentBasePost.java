/*
 * Base fragment for a scrolling list of posts. A subclass supplies the list bar, title bar and
 * edit menu, and this class inflates the shared layout, attaches those bars and wires post taps to
 * playback, profile, feedback and follow actions. The call order matters: onCreate fetches the
 * controllers and registers a broadcast receiver on the application context, onCreateView inflates
 * mContentView and looks up its containers, and onViewCreated builds the bars into those
 * containers. Post changes arrive as activity results or as broadcasts, and both paths find the
 * matching item in mListPostBar by id, then refresh, replace or remove it and notify the adapter.
 */
package com.welvirix.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.activity.MainActivity;
import com.welvirix.activity.PlaybackPostActivity;
import com.welvirix.activity.SelectFileActivity;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.NotificationBar;
import com.welvirix.bar.PostBaseListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.VideoPlayerBar;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.welvirix.gifutil.GifImageView;
import com.welvirix.notification.NotificationManager;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FlyVideoPostUi;
import com.welvirix.view.component.PopUpLinearLayout;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.sqlite.NotifyData;
import com.yyxu.download.sqlite.TaskData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class FragmentBasePost extends BaseFragment implements MainActivity.OnScrollListener,
		ListBar.LoadingListener {
	private static final String TAG = "FragmentBasePost";

	/**
	 * Called from initAllBar right after CreateTitleBar, so a subclass that sets blur_container
	 * while building its title bar hands that view to the listener.
	 */
	public interface OnPopBlurListener {
		void onGetView(View blurView);
	}

	private OnPopBlurListener onPopBlurListener;

	public void setOnPopBlurListener(OnPopBlurListener onPopBlurListener) {
		this.onPopBlurListener = onPopBlurListener;
	}

	private ViewGroup ll_main;
	private ImageView home_post_phone;
	private ImageView home_post_say;
	protected ViewGroup fl_blur_container;
	private ViewGroup fl_player_container;
	private ViewGroup fl_comment_container;
	private ViewGroup fl_photo_container;

	private boolean mEnableAddPost = true;
	/**
	 * When true, a type 2 notification reloads the whole list; set through
	 * setEnableAutoRefreshByUploadFinish.
	 */
	private boolean mAutoRefreshByUploadFinish = true;
	private boolean isPopAnim = false;
	/**
	 * Index of the post last opened through its background, or -1 when that post is not in the
	 * list.
	 */
	private int mCurPosition;
	private Post mCurPost;
	protected View blur_container;
	private PostBaseListBar mListPostBar;
	private int mMsgCnt = 0;
	/**
	 * When true, updateTitleRightIcon2 leaves the upload icon and its animation untouched.
	 */
	protected boolean isTrends = false;

	public View getBlur_container() {
		return blur_container;
	}

	/**
	 * Only true dismisses the dialog. The dialog is created in onCreateView, so this must not run
	 * before the view exists.
	 */
	@Override
	public void sendMessage(Boolean b) {
		if (b)
			filterMenuLoadingDialog.dismiss();
	}

	public CloudController mCloud;
	protected WelvirixLoadingDialog filterMenuLoadingDialog;
	private ViewGroup mContentView;
	private ViewGroup rl_list_container;
	private GifImageView gifImageView;
	private ViewGroup rl_notification_container;
	private ViewGroup rl_title_container;
	private int offset = 0;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mContentView.removeAllViews();
	}

	public ViewGroup getNotificationContainer() {
		return rl_notification_container;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!isResumed()) {
			return;
		}
	}

	public void setEnableAutoRefreshByUploadFinish(boolean bRefresh) {
		mAutoRefreshByUploadFinish = bRefresh;
	}

	/**
	 * Compares raw pixel sizes: 1920x1080 gives 0, while 1080x1920 or a square display gives
	 * ORIENTATION_PORTRAIT.
	 */
	@SuppressWarnings("deprecation")
	private int getCurOrientation() {
		WindowManager m = this.getActivity().getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		if (d.getHeight() < d.getWidth()) {
			return 0;
		} else {
			return Configuration.ORIENTATION_PORTRAIT;
		}
	}

	@Override
	public void refreshListData() {
		mListPostBar.refreshAllData();
	}

	/**
	 * A null bar is ignored and the current one stays. Otherwise the container's views are
	 * replaced by the new bar's view and its data is reloaded.
	 */
	public void swtichListPostBar(final PostBaseListBar listBar) {
		if (listBar == null) {
			return;
		}

		mListPostBar = listBar;

		rl_list_container.removeAllViews();
		rl_list_container.addView(mListPostBar.getContentView());
		mListPostBar.refreshAllData();
		mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
	}

	// 不包含图片和视频类型上传
	private List<TaskData> postsTaskfilter(List<TaskData> datas) {
		List<TaskData> filtered = new ArrayList<TaskData>();
		for (int i = 0; i < datas.size(); i++) {
			TaskData taskData = datas.get(i);
			if (taskData.getMime_type().equals("post")) {
				filtered.add(taskData);
			}
		}
		return filtered;
	}

	ListBar.OnRefreshAllDataListener mOnRefreshAllDataListener = new ListBar.OnRefreshAllDataListener() {

		@Override
		public void beforeRefreshAllData() {
		}

		@Override
		public void afterRefreshAllData() {
		}

	};

	View.OnClickListener mClickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onKeyBack();
		}
	};

	/**
	 * Scrolls the list by the same y offset as the drag, so the list moves with the embedded
	 * player.
	 */
	FlyVideoPostUi.OnDragPlayerInEmbedModeListener mOnDragPlayerInEmbedModeListener = new FlyVideoPostUi.OnDragPlayerInEmbedModeListener() {

		@Override
		public void onDragPlayerInEmbedMode(int yOffset) {
			mListPostBar.scrollListBy(yOffset);
		}
	};
	View.OnClickListener onClickRightIcon2 = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	/**
	 * Request code 1 makes onActivityResult reload the whole list when the picker returns
	 * RESULT_OK.
	 */
	View.OnClickListener onAddPost = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), SelectFileActivity.class);
			startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.trans_in_right,
					R.anim.stay);
		}
	};

	View.OnClickListener onNavigateClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};

	View.OnClickListener onBlurToogle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			fl_blur_container.setVisibility(View.GONE);
		}
	};

	/**
	 * The overlay is shown when the menu reports CLOSE and hidden for any other status.
	 */
	PopUpLinearLayout.OnPopMenuItemClickListener onPopBlur = new PopUpLinearLayout.OnPopMenuItemClickListener() {

		@Override
		public void onClick(View v, PopUpLinearLayout.Status status) {

			if (status == PopUpLinearLayout.Status.CLOSE) {
				fl_blur_container.setVisibility(View.VISIBLE);
			} else {
				fl_blur_container.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Only notify type 2 acts: it reloads the list if auto refresh is on and passes 2000 to the
	 * reward listener when one is set. Every other type is ignored.
	 */
	NotificationManager.OnLoadNotificationListener mOnLoadNotificationListener = new NotificationManager.OnLoadNotificationListener() {

		@Override
		public void onLoadNotifyBar(NotificationBar notificationBar,
				NotifyData notifyItem) {
			if (notifyItem.getNotify_type() == 2) {
				if (mAutoRefreshByUploadFinish) {
					mListPostBar.refreshAllData();
				}
				if (onPopRewardListener != null) {
					onPopRewardListener.onPopAnim(2000);
				}
			}
		}
	};

	/**
	 * Edits replace the post with the same id. Deletes and shields read the int extra, which
	 * defaults to 0, look that id up and remove what is found. The adapter is notified after every
	 * action, matched or not. mListPostBar is created in onViewCreated, so this assumes a
	 * broadcast arrives only after that.
	 */
	BroadcastReceiver followModifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_modify_post")) {
				Serializable object = intent.getSerializableExtra("postobject");
				if (object != null) {
					replacePostInfo((Post) object);
				}
				mListPostBar.notifyDataSetChanged();
			} else if (intent.getAction().equals("action_delete_post")) {
				int post_id = intent.getIntExtra("EXTRA_POST_ID", 0);
				Post originalPost = getPostInfo(post_id);
				mListPostBar.removeData(originalPost);
			} else if (intent.getAction().equals("action_shield_post")) {
				int meta_id = intent.getIntExtra("EXTRA_POST_ID", 0);
				Post toDelPost = getPostInfo(meta_id);
				mListPostBar.removeData(toDelPost);
			}
			mListPostBar.notifyDataSetChanged();
		}
	};

	/**
	 * Shot image and play icon open playback without comments, the bottom right icon opens it with
	 * comments, and a background tap records the position before delegating to the shot image
	 * path.
	 */
	PostAdapter.OnFuncClickListener postFuncClick = new PostAdapter.OnFuncClickListener() {

		@Override
		public void onClickEdit(View v, Post post) {
			popupEditMenu(v, post);
		}

		@Override
		public void onClickUserInfo(Post post) {
			ActivityUtil.startUserPostsActivity(getActivity(),
					post.getWriterUsername(), post.getWriterId());
		}

		@Override
		public void onClickShotImage(final View v, final Post post) {
			Post oldPost = mCurPost;
			mCurPost = post;
			intentPlaybackPost(post);
		}

		// True only above API 19, so KitKat itself returns false.
		public boolean isVersionBigger19() {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onClickBottomLeftIcon(TextView v, Post post) {

			PostEdition mPostEdition = new PostEdition();
			mPostEdition.addFeedback(getActivity(), post, v);
		}

		@Override
		public void onClickPlayIcon(View v, Post post) {
			Post oldPost = mCurPost;
			mCurPost = post;
			intentPlaybackPost(post);
		}

		@Override
		public void onClickBG(View v, Post post) {
			mCurPost = post;
			mCurPosition = getCurPostPos(post);
			onClickShotImage(v, post);
		}

		@Override
		public void onClickBottomRightIcon(View v, Post post) {
			mCurPost = post;
			intentPlaybackPost(post, true);
		}

		@Override
		public void onClickFollowingIcon(final View v, final Post item) {
			// The progress bar and the disabled view block repeat taps until the reply arrives,
			// and both are restored before res is checked.
			if (mTitleBar != null)
				mTitleBar.showProgressBar();
			v.setEnabled(false);
			mNetdisk.addFriend(item.getWriterId(),
					new NetDiskController.OnCommonResListener() {

						@Override
						public void onCommonRes(int res) {
							if (mTitleBar != null)
								mTitleBar.hideProgressBar();
							v.setEnabled(true);
							// The activity is read when the reply arrives and null-checked,
							// because the fragment may have been detached by then.
							Activity activity = getActivity();
							// On res 1 the writer is marked as a friend and action_modify_post is
							// broadcast with the writer id. That intent carries no postobject, so
							// this fragment's receiver only notifies its adapter. Any other res
							// shows a cloud error.
							if (res == 1) {
								item.setWriterMyFriend(true);
								mListPostBar.notifyDataSetChanged();
								Intent i = new Intent(
										"action_modify_post");
								i.putExtra("userId", item.getWriterId());
								i.putExtra("EXTRA_IS_FOLLOW", true);
								WelvirixApp.getInstance().sendBroadcast(i);
								if (activity != null)
									AlertDialogHelper.showWelvirixSuccessDialog(
											activity, R.string.following);
							} else if (activity != null) {
								AlertDialogHelper.showCloudError(activity,
										res);
							}
						}
					});
		}
	};

	/**
	 * initAllBar uses the result without a null check, so it must not return null. CreateTitleBar
	 * may return null.
	 */
	abstract PostBaseListBar CreateListBar();

	abstract void popupEditMenu(View v, Post i);

	abstract VideoPlayerBar createVideoPlayerBar();

	abstract TitleBar CreateTitleBar();

	/**
	 * Final, so subclasses shape the screen only through the abstract factories. The loading
	 * dialog is built before the layout so that onResume and sendMessage can dismiss it.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(),
				R.string.loading);
		Log.d(TAG, "onCreateView");
		initView(inflater);
		return mContentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs here because initAllBar adds views into the containers that initView looked up.
		initAllBar();
		if (null != mListPostBar) {
			mListPostBar.setPostFuncListner(postFuncClick);
		}
	}

	/**
	 * The title bar is built and attached first, then the list bar is created, initialised and
	 * added. Fonts are changed last so they also cover the views just added.
	 */
	public void initAllBar() {
		mTitleBar = CreateTitleBar();
		if (onPopBlurListener != null) {
			onPopBlurListener.onGetView(blur_container);
		}

		if (mTitleBar != null) {
			mTitleBar.attachTitleBar(rl_title_container);
		}

		if (mTitleBar != null) {
			mTitleBar.initRightIcon2(R.drawable.p_icon_upload,
					onClickRightIcon2);
		}
		if (mTitleBar != null) {
			mTitleBar.setOnClickUploadIcon(onClickRightIcon2);
		}

		mListPostBar = CreateListBar();
		mListPostBar.setOnRefreshAllDataListener(mOnRefreshAllDataListener);
		mListPostBar.initData();
		rl_list_container.addView(mListPostBar.getContentView());

		FontManager.changeFonts(mContentView);
	}

	public void initView(LayoutInflater inflater) {
		// Inflated with a null parent, so the root's layout_ attributes from XML are not applied
		// here.
		mContentView = (ViewGroup) inflater.inflate(R.layout.fragment_home,
				null);

		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		rl_list_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_list_container);
		gifImageView = (GifImageView) mContentView
				.findViewById(R.id.gifImageView);
		home_post_phone = (ImageView) mContentView
				.findViewById(R.id.home_post_phone);
		home_post_say = (ImageView) mContentView
				.findViewById(R.id.home_post_say);
		rl_notification_container = (ViewGroup) mContentView.findViewById(R.id.rl_notification_container);
		rl_title_container = (ViewGroup) mContentView.findViewById(R.id.rl_title_container);

	}

	protected void showAddPostButton(boolean bShow) {
	}

	/**
	 * Null until initView has run.
	 */
	protected ViewGroup getContainer() {
		if (rl_list_container != null) {
			return rl_list_container;
		}
		return null;
	}

	/**
	 * Code 1 reloads the list. Code 3 swaps in the edited post. Code 5 is the request code of
	 * intentPlaybackPost, so any RESULT_OK from playback removes the list's copy of the returned
	 * post.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				mListPostBar.refreshAllData();
				break;
			case 3:
				Serializable object = data.getSerializableExtra("postobject");
				if (object != null) {
					replacePostInfo((Post) object);
				}
				mListPostBar.notifyDataSetChanged();
				break;
			case 5:
				Post deleteObject = (Post) data
						.getSerializableExtra("postobject");
				Post originalPost = getPostInfo(deleteObject);
				mListPostBar.removeData(originalPost);
				mListPostBar.notifyDataSetChanged();

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Linear scan that replaces only the first item with the same id. With no match the list is
	 * left as is. It does not notify the adapter; callers do that.
	 */
	public void replacePostInfo(Post modifiedPost) {
		for (int i = 0; i < mListPostBar.getAllData().size(); i++) {
			if (mListPostBar.getAllData().get(i)
					.getId() == modifiedPost.getId()) {
				mListPostBar.replaceItem(mListPostBar.getAllData().get(i),
						modifiedPost);
				break;
			}
		}
	}

	/**
	 * Returns the list's own instance rather than the deserialized copy, so removeData gets an
	 * object that is really in the list.
	 */
	public Post getPostInfo(Post post) {
		long id = post.getId();
		return getPostInfo(id);
	}

	/**
	 * Null when no item has this id. Int ids from intent extras widen to long, so a missing extra
	 * searches for id 0.
	 */
	public Post getPostInfo(long id) {
		for (Post i : mListPostBar.getAllData()) {
			if (i.getId() == id) {
				return i;
			}
		}
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controllers are fetched before any view exists, because click handlers such as the
		// follow action rely on them.
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("action_modify_post");
		intentfilter.addAction("action_delete_post");
		intentfilter.addAction("action_shield_post");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().getApplicationContext().registerReceiver(
					followModifyReceiver, intentfilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().getApplicationContext().registerReceiver(
					followModifyReceiver, intentfilter);
		}

		setOnLoadNotificationListener(mOnLoadNotificationListener);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the same application context used in onCreate. getActivity must still
		// be non-null at this point.
		getActivity().getApplicationContext().unregisterReceiver(
				followModifyReceiver);
	}

	/**
	 * 右上角缓冲在处理对象
	 */
	private void updateTitleRightIcon2() {

		// An empty upload queue hides the icon and stops its animation, and a queue of one or more
		// tasks shows and animates it. On the trends page neither happens.
		boolean bUploadTaskEmpty = WelvirixApp.getInstance().getUploadManager()
				.getTaskDatas(false).size() == 0;

		if (bUploadTaskEmpty) {
			if (mTitleBar != null) {
				if (isTrends) {// 当为热点话题页面时，不做显示
				} else {

					mTitleBar.hideUploadIcon();
					mTitleBar.clearAnimation();
				}
			}
		} else {
			if (mTitleBar != null) {
				if (isTrends) {// 当为热点话题页面时，不做显示
				} else {
					mTitleBar.showUploadIcon();
					mTitleBar
							.arrowStartAnimation(R.anim.trans_up_and_disappear);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onresume:FragmentBasePost");
		filterMenuLoadingDialog.dismiss();
		IntentFilter intentfilter = new IntentFilter();

		intentfilter.addAction("com.yyxu.upload.taskupdate");
		updateTitleRightIcon2();
		NewMessageCntReceiver.getInstance().notifyLastMsg();

		// An account whose username is "anonymous" triggers the anonymous-user notification on
		// every resume.
		if (mCloud.getLoginInfo().getUsername().equals("anonymous")) {
			ActivityUtil.sendAnonymousNotificaiotn();
		}
	}

	public void intentPlaybackPost(Post post) {
		intentPlaybackPost(post, false);
	}

	/**
	 * The post goes out under "postobject", the same key onActivityResult reads back. Request code
	 * 5 links the result to the removal branch there.
	 */
	public void intentPlaybackPost(Post post, boolean showComment) {
		Intent intent = new Intent(getActivity(), PlaybackPostActivity.class);
		intent.putExtra("postobject", post);
		intent.putExtra("showcomment", showComment);
		startActivityForResult(intent, 5);
		getActivity().overridePendingTransition(R.anim.trans_in_right,
				R.anim.stay);
	}

	/**
	 * Returns -1 for null or for an id not in the list. For example, with ids [7, 9, 12] a post
	 * with id 9 gives 1.
	 */
	private int getCurPostPos(Post mCurPost) {
		if (mCurPost == null)
			return -1;
		List<Post> datas = mListPostBar.getAllData();
		for (int index = 0; index < datas.size(); index++) {
			if (mCurPost.getId() == datas.get(index).getId()) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Checks only the vertical axis, in screen coordinates, and requires the view to lie strictly
	 * inside. With the parent at top 100 and height 500 and the view at top 150 and height 200,
	 * 150 > 100 and 350 < 600, so the result is true. Touching either edge gives false.
	 */
	private boolean isViewInParent(View view, View parentView) {
		if (view == null) {
			return false;
		}
		boolean ret;
		int parentLoc[] = new int[2];
		int viewLoc[] = new int[2];

		parentView.getLocationOnScreen(parentLoc);
		view.getLocationOnScreen(viewLoc);

		if (viewLoc[1] > parentLoc[1]
				&& (viewLoc[1] + view.getHeight() < parentLoc[1] + parentView
						.getHeight())) {
			ret = true;
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns true only when the blur overlay is visible, which consumes the back press;
	 * performClick passes it to whatever click listener the overlay has.
	 */
	private boolean onKeyBack() {
		if (fl_blur_container != null
				&& fl_blur_container.getVisibility() == View.VISIBLE) {
			fl_blur_container.performClick();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent arg1) {
		// Short-circuit: onKeyBack runs only for the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
			return true;
		} else {
			return super.onKeyUp(keyCode, arg1);
		}
	}

	/**
	 * The view must already have layout params, or param is null.
	 */
	private void setLayoutHeight(View view, int h) {
		ViewGroup.LayoutParams param = view.getLayoutParams();
		param.height = h;
		view.setLayoutParams(param);
	}

	@Override
	public void onScrollChange(int offsetX) {
		// The offset becomes the top margin. For example, 120 pushes the list down 120 px. Each
		// call replaces the list's params with new match-parent RelativeLayout params.
		RelativeLayout.LayoutParams margin = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		margin.setMargins(0, offsetX, 0, 0);
		mListPostBar.getLv_list().setLayoutParams(margin);
		mListPostBar.getLv_list().invalidate();
	}

	/**
	 * Shows the notification container during an upload and removes it from layout otherwise.
	 */
	public void setIsUpload(boolean isUpload) {
		if (isUpload) {
			rl_notification_container.setVisibility(View.VISIBLE);
		} else {
			rl_notification_container.setVisibility(View.GONE);
		}
	}

}
