/*
 * Base activity for one cloud camera's live channel: a video player at the top, a comment panel
 * for the current post, a panel for creating a new channel, and a list of earlier channels.
 * onCreate reads the camera from the launching intent, builds the views in initView, derives the
 * camera status, then asks the cloud to publish the camera; only after that succeeds does
 * loadStream start or stage playback. Creating or connecting a channel chains asynchronous cloud
 * and net-disk calls, and each chain ends by making the first fetched post current and collapsing
 * the creation panels. setCamStatus turns the status into visible UI and into the result code
 * handed back to the caller. initView must run before setCamStatus, onPause or onResume, because
 * those use the views and the comment fragment it creates.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentPostComment;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.adapter.SelectFriendBaseAdapter;
import com.welvirix.bar.ChannelPlayerBar;
import com.welvirix.bar.GroupListHisChannelBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.uihelper.DefaultListAsyncHelper;
import com.welvirix.uihelper.ListAsyncHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.CommonAnimation;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.CloudCamListItem;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.NetworkUtil;
import com.foreamlib.util.StringUtil;
import com.foxda.models.GroupViewItem;

import java.io.Serializable;
import java.util.List;

public abstract class CloudChannelBaseActivity extends WelvirixOnlineBaseActivity {
	private final static String TAG = "NewChannelBaseActivity";

	/**
	 * Camera states kept in mCamStatus; setCamStatus maps each one to a panel layout and a result
	 * code.
	 */
	public final static int STATUS_NONE = 0;
	public final static int STATUS_BROADCASTING = 1;
	public final static int STATUS_IDLE = 2;

	/**
	 * Values for the shared mSelected: TYPE_SECRET sends type 0 to createChannel and the other two
	 * send 1; TYPE_PART also shares the new post with the selected friends.
	 */
	public final static int TYPE_PUBLIC = 1;
	public final static int TYPE_SECRET = 2;
	public final static int TYPE_PART = 3;
	private Activity mContext;
	/**
	 * Orientation last requested through manualSwitchOrientaion.
	 */
	private int mManualScreenOri;

	protected ChannelPlayerBar mCurVideoPlayer = null;
	protected Post mCurPost = null;
	protected CloudCamListItem mCurCam = null;
	private int mCamStatus = STATUS_NONE;
	private PullToFlyRelativeLayout fl_main;
	private ViewGroup rl_player_container;
	private ViewGroup rl_comment_container;
	private ViewGroup rl_broasting;
	private TextView tv_connect_channel;
	private ImageView iv_broasting_icon;
	private EditText dt_create_channel;
	private TextView tv_create_channel;
	private ViewGroup rl_createchl_container;
	private ViewGroup rl_oldchl_list_container;
	private ViewGroup rl_input_title_container;
	private TextView tv_title_cancel;
	private TextView tv_title_create;
	private FragmentPostComment mFragmentPostComment;
	private View mContentView;
	private int activity_result;
	private GroupListHisChannelBar mGroupListHisChannelBar;
	/**
	 * Static, so every instance sees the same value; onCreate resets it to TYPE_SECRET each time
	 * the activity is created.
	 */
	public static int mSelected = TYPE_PUBLIC;
	private TextView tv_cat;
	private ViewGroup ll_options;
	private ImageView iv_lock;
	private TextView tv_sliding_up;
	private TextView tv_sliding_down;
	private ViewGroup rl_top;
	/**
	 * Category code sent with createChannel; 700 matches the last entry of choicesInt in the
	 * category dialog, so it is the default until the user picks one.
	 */
	private int mCategory = 700;

	/**
	 * Index checked when the category dialog opens; -1 means no item is checked.
	 */
	private int mCurCatSelect = -1;
	/**
	 * Set only when camPublish reports 1. loadStream checks it, so an onResume that runs before
	 * the publish finishes plays nothing.
	 */
	private boolean havePublishCam = false;

	/**
	 * Stops playback on pause; onResume calls loadStream again to restart it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mFragmentPostComment.onPause();
		if (mCurVideoPlayer != null) {
			mCurVideoPlayer.stopPlayback();
		}
	}

	/**
	 * Returns a new helper on each call, with no caching.
	 */
	protected ListAsyncHelper getAsyncHelper() {
		return new DefaultListAsyncHelper(this,
				R.string.AsyncHelper_tips2);
	}

	protected void updatePostInfo(Post post) {
		mFragmentPostComment.setCurPost(post);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Resets the static visibility choice, so onResume shows the locked icon by default.
		mSelected = CloudChannelBaseActivity.TYPE_SECRET;
		Intent intent = getIntent();
		// Uses the same extra key that setCamStatus puts into the result intent for STATUS_IDLE.
		Serializable cam = intent.getSerializableExtra("cloudcamobject");
		if (cam != null) {
			mCurCam = (CloudCamListItem) cam;
		}
		mContentView = LayoutInflater.from(this).inflate(
				R.layout.activity_newchannel, null);
		setContentView(mContentView);
		initView(mContentView);
		// No camera means STATUS_NONE; with a camera, missing current channel data means idle and
		// present data means broadcasting.
		if (mCurCam == null) {
			setCamStatus(STATUS_NONE);
		} else {
			if (mCurCam.getCurrent_channel_data() == null) {
				setCamStatus(STATUS_IDLE);
			} else {
				setCamStatus(STATUS_BROADCASTING);
			}
			// Publishing is asynchronous, and 1 counts as success here as in every other cloud
			// callback in this class; on success the stream loads immediately, otherwise the error
			// code is shown.
			mCloud.camPublish(mCurCam.getCamera_id(),
					new CloudController.OnCamPublishListener() {
						public void onCamPublish(int res) {
							if (res == 1) {
								havePublishCam = true;
								loadStream();
							} else {
								AlertDialogHelper.showCloudError(getActivity(), res);
							}
						}
					});

		}

		// The history list only lives until a post becomes current, because every path that picks
		// or creates a post sets this field to null, and onResume then stops calling initData.
		mGroupListHisChannelBar = new GroupListHisChannelBar(getActivity());
		mGroupListHisChannelBar
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						Log.d(TAG, "firstVisibleItem:" + firstVisibleItem);
					}
				});
		rl_oldchl_list_container.addView(
				mGroupListHisChannelBar.getContentView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mGroupListHisChannelBar
				.setOnItemClickListener(new GroupListBaseAdapter.OnItemClickListener() {

					@Override
					public void onItemClick(GroupViewItem group, int itemIndex) {
						// Assumes each entry in the group's files is a Post; any other type would
						// throw ClassCastException at this cast.
						Post post = (Post) group.files.get(itemIndex);
						mCurPost = post;
						if (mCurPost != null) {
							mFragmentPostComment.setCurPost(mCurPost);
							rl_top.setVisibility(View.VISIBLE);
							rl_input_title_container
									.setVisibility(View.GONE);
							CommonAnimation.popPushBottomView(
									rl_comment_container, true);
							rl_createchl_container
									.setVisibility(View.GONE);
							rl_input_title_container
									.removeAllViews();
							rl_createchl_container.removeAllViews();
							// Drops the history list; its view stays attached, but onResume no
							// longer refreshes it.
							mGroupListHisChannelBar = null;

						}
					}
				});

		// Created after initView so that rl_player_container already exists for
		// addMainContentView.
		mCurVideoPlayer = new ChannelPlayerBar(this);

		if (mCurVideoPlayer != null) {
			addMainContentView(mCurVideoPlayer.getView());
			mCurVideoPlayer.setOnClickBackListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// Shows the loading hint until loadStream hands the player a camera or a post.
		mCurVideoPlayer.setLoadingHint();
	}

	/**
	 * Landscape lets the player fill the container height and hides comments; portrait restores a
	 * 16:9 height, e.g. a width of 1080 gives 1080*9/16 = 607 after integer division, and shows
	 * comments again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (mCurVideoPlayer != null) {
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rl_player_container.setLayoutParams(params);
				rl_comment_container.setVisibility(View.GONE);

			} else {
				int screen_width = getWindowManager().getDefaultDisplay()
						.getWidth();
				int player_height = (screen_width * 9) / 16;
				ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
				params.height = player_height;
				rl_player_container.setLayoutParams(params);
				rl_comment_container.setVisibility(View.VISIBLE);
			}
			mCurVideoPlayer.onConfigureChange();
		}
	}

	/**
	 * Plays nothing until the player exists and the camera publish has succeeded. On a mobile
	 * connection it only stages the stream (standby); on other connections it starts playback.
	 * Without a camera it falls back to the current post's video.
	 */
	private void loadStream() {
		if (mCurVideoPlayer != null && havePublishCam) {
			if (mCurCam != null && mCurVideoPlayer instanceof ChannelPlayerBar) {
				if (NetworkUtil.checkMobileNetworkConnection(this)) {
					mCurVideoPlayer.standbyCam(mCurCam, mCurPost);
				} else {
					mCurVideoPlayer.playCam(mCurCam, mCurPost);
				}
			} else {
				if (NetworkUtil.checkMobileNetworkConnection(this)) {
					mCurVideoPlayer.standbyVideo(mCurPost);
				} else {
					mCurVideoPlayer.playVideo(mCurPost);
				}
			}

		}
	}

	/**
	 * Refreshes the history list only while it still exists, sets the lock icon to match
	 * mSelected, then restarts the stream stopped in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mFragmentPostComment.onResume();
		if (mGroupListHisChannelBar != null) {
			mGroupListHisChannelBar.initData();
		}
		if (iv_lock != null) {
			if (mSelected != TYPE_PART) {
				if (mSelected == TYPE_PUBLIC) {
					iv_lock.setImageResource(R.drawable.p_icon_unlock);
				} else if (mSelected == TYPE_SECRET) {
					iv_lock.setImageResource(R.drawable.p_icon_lock);
				}
			}
		}
		super.onResume();
		loadStream();
	}

	/**
	 * Index 0 puts the view first among the container's children, so it draws beneath the others.
	 */
	protected void addMainContentView(View vContent) {
		rl_player_container.addView(vContent, 0);
	}

	/**
	 * Looks up every view, sizes the player and the creation panel from the screen, and attaches
	 * all click handlers. It reads mCurCam, so the intent extra must be read before this call.
	 */
	private void initView(View rootView) {
		mFragmentPostComment = new FragmentPostComment(this);
		fl_main = (PullToFlyRelativeLayout)rootView.findViewById(R.id.fl_main);
		rl_player_container = (ViewGroup) rootView
				.findViewById(R.id.rl_player_container);
		rl_comment_container = (ViewGroup) rootView
				.findViewById(R.id.rl_comment_container);
		rl_broasting = (ViewGroup) rootView.findViewById(R.id.rl_broasting);
		tv_connect_channel = (TextView) rootView.findViewById(R.id.tv_connect_channel);
		iv_broasting_icon = (ImageView) rootView
				.findViewById(R.id.iv_broasting_icon);
		dt_create_channel = (EditText) rootView.findViewById(R.id.dt_create_channel);
		tv_create_channel = (TextView) rootView
				.findViewById(R.id.tv_create_channel);
		rl_top = (ViewGroup) rootView.findViewById(R.id.rl_top);
		rl_createchl_container = (ViewGroup) rootView
				.findViewById(R.id.rl_createchl_container);
		rl_input_title_container = (ViewGroup) rootView
				.findViewById(R.id.rl_input_title_container);
		tv_title_cancel = (TextView) rootView
				.findViewById(R.id.tv_title_cancel);
		tv_title_create = (TextView) rootView
				.findViewById(R.id.tv_title_create);
		rl_oldchl_list_container = (ViewGroup) rootView
				.findViewById(R.id.rl_oldchl_list_container);
		ll_options = (ViewGroup) rootView.findViewById(R.id.ll_options);
		tv_cat = (TextView) rootView.findViewById(R.id.tv_cat);
		iv_lock = (ImageView) rootView.findViewById(R.id.iv_lock);

		ll_options.setVisibility(View.GONE);
		iv_lock.setSelected(true);

		tv_sliding_up = (TextView) rootView.findViewById(R.id.tv_sliding_up);
		tv_sliding_down = (TextView) rootView
				.findViewById(R.id.tv_sliding_down);

		// INVISIBLE rather than GONE keeps the title bar in layout, so its height can be measured
		// later; the bringToFront calls leave rl_top on top, then the title input, then the
		// creation panel.
		rl_input_title_container.setVisibility(View.INVISIBLE);
		rl_createchl_container.bringToFront();
		rl_input_title_container.bringToFront();
		rl_top.bringToFront();

		tv_sliding_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tv_sliding_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		int screen_width = getWindowManager().getDefaultDisplay().getWidth();
		int screen_height = getWindowManager().getDefaultDisplay().getHeight();
		// Example for a 1080x1920 screen: the player is 607 high, and the creation panel below it
		// starts at 607 with height 1920 - 480 - 607 - 20 = 813.
		int player_height = (screen_width * 9) / 16;
		ViewGroup.LayoutParams params = rl_player_container.getLayoutParams();
		params.height = player_height;
		rl_player_container.setLayoutParams(params);
		RelativeLayout.LayoutParams createchl_params = (RelativeLayout.LayoutParams) rl_createchl_container
				.getLayoutParams();
		createchl_params.topMargin = player_height;
		createchl_params.height = screen_height - 4 * screen_height / 16
				- player_height - 20;
		rl_createchl_container.setLayoutParams(createchl_params);
		// Pull state 1 closes the screen with a slide-out-right animation and reports the gesture
		// as handled; any other state returns false.
		fl_main.setOnPullToFlyListener(new PullToFlyListener() {
			@Override
			public boolean onPullToFlylistener(int pullState) {
				if(pullState == 1)
				{
					finish();
					CloudChannelBaseActivity.this.overridePendingTransition(R.anim.stay,R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		// The comment fragment's view is attached but hidden; the paths that make a post current
		// later pass the container to CommonAnimation.popPushBottomView.
		rl_comment_container.addView(mFragmentPostComment.getView(),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl_comment_container.setVisibility(View.GONE);

		// Status is derived again here, from the same rule onCreate uses, so the broadcasting
		// views are set before publishing starts.
		if (mCurCam == null) {
			setCamStatus(STATUS_NONE);
		} else {
			if (mCurCam.getCurrent_channel_data() != null) {
				setCamStatus(STATUS_BROADCASTING);
			} else {
				setCamStatus(STATUS_IDLE);
			}
		}

		if (this.mCurPost != null) {
			mFragmentPostComment.setCurPost(mCurPost);
		}
		tv_connect_channel.setOnClickListener(clickConnectChannelLs);
		iv_broasting_icon.setOnClickListener(clickDisconnectChannelLs);
		tv_create_channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInputText(true);
			}
		});
		tv_title_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleInputText(false);
			}
		});
		// Opens a single-choice dialog with mCurCatSelect checked. A tap stores the index and maps
		// it through choicesInt; e.g. which = 2 gives category 300 and the pets label.
		tv_cat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.category));
				final CharSequence[] choicesStr = { getString(R.string.drone),
						getString(R.string.journey),
						getString(R.string.pets),
						getString(R.string.emotions),
						getString(R.string.fasion),
						getString(R.string.sports),
						getString(R.string.others) };
				int selected = mCurCatSelect;
				// category codes, in the same order as choicesStr
				final int[] choicesInt = { 100,
						200, 300,
						400, 500,
						600, 700 };
				builder.setSingleChoiceItems(choicesStr, selected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								mCurCatSelect = which;
								mCategory = choicesInt[mCurCatSelect];
								tv_cat.setText(choicesStr[mCurCatSelect]);
								dialog.dismiss();
							}
						});
				AlertDialog dlg = builder.create();
				dlg.show();
			}
		});
		iv_lock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		tv_title_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An empty title stops here with a hint, before any loading dialog is shown.
				if (StringUtil.isNon(dt_create_channel.getText().toString())) {
					AlertDialogHelper.showWelvirixHintDialog(getActivity(),
							R.string.descript_cant_empty);
					return;
				}
				// The loading dialog is passed down the chain, so whichever callback ends it
				// (error here, sharePost or refresh) dismisses it.
				final WelvirixLoadingDialog dlg = new WelvirixLoadingDialog(
						getActivity(), R.string.loading);
				dlg.show();
				final String title = dt_create_channel.getText().toString();

				// Only TYPE_SECRET gives type 0; public and part channels both send 1.
				int type = mSelected == TYPE_SECRET ? 0 : 1;
				// The title is passed as both of the first two arguments; the callback returns the
				// new post id, which sharePost or refresh uses.
				mCloud.createChannel(title, title, mCategory, type, "",
						new CloudController.OnCreateChannelListener() {
							@Override
							public void onCreateChannel(int rscode,
									int channel_id, int post_id) {
								if (rscode == 1) {
									if (mSelected == CloudChannelBaseActivity.TYPE_PART) {
										sharePost(post_id, dlg);
									} else {
										refresh(post_id, dlg);
									}
								} else {
									dlg.dismiss();
									AlertDialogHelper.showCloudError(
											getActivity(), rscode);
								}
							}
						});
			}
		});
	}

	/**
	 * Shares the new post with the statically held friend selection, then refreshes. A null
	 * selection only dismisses the dialog, with no refresh and no error; an empty selection sends
	 * an empty id array.
	 */
	private void sharePost(final long post_id, final WelvirixLoadingDialog dlg) {
		if (SelectFriendBaseAdapter.mSelectFriend == null) {
			dlg.dismiss();
			return;
		}
		int[] ids = new int[SelectFriendBaseAdapter.mSelectFriend.size()];
		for (int i = 0; i < SelectFriendBaseAdapter.mSelectFriend.size(); i++) {
			ids[i] = SelectFriendBaseAdapter.mSelectFriend.get(i).getId();
		}
		mNetdisk.sharePost(post_id, ids, new CloudController.OnSharePostListener() {
			@Override
			public void onSharePost(int rscode) {
				if (rscode == 1) {
					refresh(post_id, dlg);
				} else {
					dlg.dismiss();
					AlertDialogHelper.showCloudError(getActivity(), rscode);
				}
			}
		});
	}

	/**
	 * Fetches the user's post list for post_id and treats the first post as the new channel. The
	 * dialog is dismissed first on every outcome. Success collapses the input and creation panels,
	 * shows the comment panel and drops the history list. An rscode of 1 with no posts still shows
	 * the error dialog, with code 1.
	 */
	private void refresh(long post_id, final WelvirixLoadingDialog dlg) {
		mNetdisk.refreshMyPostList(post_id, new NetDiskController.OnFetchPostListListener() {
			@Override
			public void onFetchPostList(int rscode, List<Post> posts, int state) {
				dlg.dismiss();
				if (rscode == 1 && posts != null
						&& posts.size() > 0) {
					mCurPost = posts.get(0);
					rl_top.setVisibility(View.VISIBLE);
					rl_input_title_container.setVisibility(View.GONE);
					CommonAnimation.popPushBottomView(rl_comment_container,
							true);
					rl_createchl_container.setVisibility(View.GONE);
					mFragmentPostComment.setCurPost(mCurPost);
					rl_input_title_container.removeAllViews();
					rl_createchl_container.removeAllViews();
					mGroupListHisChannelBar = null;
				} else {
					AlertDialogHelper.showCloudError(getActivity(), rscode);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Disables the tapped view until the cloud answers, so repeated taps cannot send overlapping
	 * disconnects. Success moves the camera to STATUS_IDLE. It reads mCurCam, so a camera must be
	 * present.
	 */
	private View.OnClickListener clickDisconnectChannelLs = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.setEnabled(false);
			mCloud.disconnectChannel(mCurCam.getCamera_id(),
					new CloudController.OnCommonResListener() {

						@Override
						public void onCommonRes(int result_code) {
							v.setEnabled(true);
							if (result_code == 1) {
								setCamStatus(STATUS_IDLE);
							} else {
								AlertDialogHelper.showCloudError(getActivity(),
										result_code);
							}
						}
					});
		}
	};
	/**
	 * With a current post it connects the camera straight to that post's reference id. Without
	 * one, after confirmation it creates a default channel named camera name + " " + the live
	 * string with type 0, fetches the post list, connects the camera to the new channel id as a
	 * string, and only then adopts the first post. The view stays disabled until the chain ends,
	 * and each failure step re-enables it.
	 */
	private View.OnClickListener clickConnectChannelLs = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (mCurPost == null) {
				AlertDialogHelper.showConfirmDialog(getActivity(),
						R.string.use_default_channel_hint,
						R.string.use_default_channel_hint,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								v.setEnabled(false);
								final String defaultName = mCurCam
										.getCamera_name()
										+ " "
										+ getString(R.string.live);
								mCloud.createChannel(defaultName, defaultName,
										mCategory, 0, "",
										new CloudController.OnCreateChannelListener() {
											@Override
											public void onCreateChannel(
													int result_code,
													final int channel_id, int post_id) {
												if (result_code == 1) {
													mNetdisk.refreshMyPostList(
															post_id,
															new NetDiskController.OnFetchPostListListener() {
																@Override
																public void onFetchPostList(
																		int rscode,
																		final List<Post> posts,
																		int state) {
																	if (rscode == 1
																			&& posts != null
																			&& posts.size() > 0) {
																		mCloud.connectChannel(
																				mCurCam.getCamera_id(),
																				channel_id
																						+ "",
																				1,
																				new CloudController.OnCommonResListener() {
																					@Override
																					public void onCommonRes(
																							int result_code) {
																						// Re-enabled before checking the result, so both
																						// outcomes leave the button usable.
																						v.setEnabled(true);
																						if (result_code == 1) {
																							mCurPost = posts
																									.get(0);
																							mFragmentPostComment
																									.setCurPost(mCurPost);
																							CommonAnimation
																									.popPushBottomView(
																											rl_comment_container,
																											true);
																							rl_createchl_container
																									.setVisibility(View.GONE);
																							setCamStatus(STATUS_BROADCASTING);
																							rl_input_title_container
																									.removeAllViews();
																							rl_createchl_container
																									.removeAllViews();
																							mGroupListHisChannelBar = null;
																							rl_input_title_container
																									.setVisibility(View.GONE);
																						} else {
																							AlertDialogHelper
																									.showCloudError(
																											getActivity(),
																											result_code);
																						}
																					}
																				});

																	} else {
																		v.setEnabled(true);
																		AlertDialogHelper
																				.showCloudError(
																						getActivity(),
																						rscode);
																	}
																}
															});

												} else {
													v.setEnabled(true);
													AlertDialogHelper
															.showCloudError(
																	getActivity(),
																	result_code);
												}
											}
										});
							}
						});
			} else {
				// This path skips the confirm dialog and channel creation entirely.
				v.setEnabled(false);
				mCloud.connectChannel(mCurCam.getCamera_id(),
						mCurPost.getAttachedObjectReferenceId(),
						1,
						new CloudController.OnCommonResListener() {
							@Override
							public void onCommonRes(int result_code) {
								v.setEnabled(true);
								if (result_code == 1) {
									setCamStatus(STATUS_BROADCASTING);
								} else {
									AlertDialogHelper.showCloudError(
											getActivity(), result_code);
								}
							}
						});
			}
		}
	};

	/**
	 * Also sets the activity result, so the caller sees the last status set before finish: 10 for
	 * broadcasting, 11 with the camera extra for idle, and nothing new for STATUS_NONE.
	 */
	protected void setCamStatus(int status) {
		mCamStatus = status;
		switch (status) {
		case STATUS_NONE:
			iv_broasting_icon.clearAnimation();
			rl_broasting.setVisibility(View.GONE);
			break;
		case STATUS_BROADCASTING:
			setResult(10);
			rl_broasting.setVisibility(View.VISIBLE);
			iv_broasting_icon.setVisibility(View.VISIBLE);
			tv_connect_channel.setVisibility(View.GONE);
			AnimationSet animationSet = (AnimationSet) AnimationUtils
					.loadAnimation(this, R.anim.an_broadcasting);
			// Clears any running animation before starting the new one, so the broadcasting
			// animation restarts from its beginning.
			iv_broasting_icon.clearAnimation();
			iv_broasting_icon.startAnimation(animationSet);
			break;
		case STATUS_IDLE:
			Intent intent = new Intent();
			intent.putExtra("cloudcamobject", mCurCam);
			setResult(11, intent);
			iv_broasting_icon.clearAnimation();
			rl_broasting.setVisibility(View.VISIBLE);
			iv_broasting_icon.setVisibility(View.GONE);
			tv_connect_channel.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Records the requested orientation and applies it; the back key uses this to leave landscape.
	 */
	private void manualSwitchOrientaion(int ori) {
		mManualScreenOri = ori;
		setRequestedOrientation(mManualScreenOri);
	}

	// 0 when the display is wider than tall, 1 otherwise
	private int getCurOrientation() {

		WindowManager windowManager = mContext.getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();

		if (display.getHeight() < display.getWidth()) {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
	}

	/**
	 * True while the title input is open; the back key reads it to decide between closing the
	 * input and finishing.
	 */
	private boolean isInputChannel = false;

	/**
	 * Opening shows the title input and category options, hides rl_top and the keyboard's target
	 * gets focus; closing reverses this. In both cases the creation panel's top margin follows
	 * whichever bar is now on top, using sizes from the last layout pass.
	 */
	private void toggleInputText(boolean inputChannel) {
		isInputChannel = inputChannel;
		if (!inputChannel) {
			dt_create_channel.clearFocus();
			dt_create_channel.setVisibility(View.GONE);
			ll_options.setVisibility(View.GONE);
			tv_create_channel.setVisibility(View.VISIBLE);
			rl_input_title_container.setVisibility(View.GONE);
			rl_top.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_createchl_container
					.getLayoutParams();
			// Uses the measured height because rl_top has just been made visible and has not been
			// laid out again yet.
			params.topMargin = rl_top.getMeasuredHeight();
			rl_createchl_container.setLayoutParams(params);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(dt_create_channel.getWindowToken(),
							0);
		} else {
			dt_create_channel.requestFocus();
			dt_create_channel.setVisibility(View.VISIBLE);
			ll_options.setVisibility(View.VISIBLE);
			tv_create_channel.setVisibility(View.GONE);
			CommonAnimation.popPushTopView(rl_input_title_container, true);
			rl_top.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_createchl_container
					.getLayoutParams();
			params.topMargin = rl_input_title_container.getHeight();
			rl_createchl_container.setLayoutParams(params);
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(dt_create_channel, 0);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In landscape, back only turns the screen to portrait and does not close it. In
			// portrait it closes the title input first if open, otherwise it finishes. Back is
			// always consumed.
			if (getCurOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				manualSwitchOrientaion(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				Log.d(TAG, "dt_create_channel.hasFocus:"+dt_create_channel.hasFocus());
				if (isInputChannel) {
					toggleInputText(false);
				} else {
					finish();
				}
			}
			return true;

		default:
			break;
		}
		// Other keys, and back when it is not handled above, go to the default handling.
		return super.onKeyUp(keyCode, event);
	}

}
