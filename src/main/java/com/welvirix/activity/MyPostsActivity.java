/*
 * Shows the signed-in user's own post list by hosting FragmentMyPosts and passing it the header,
 * introduction and per-post edit-menu callbacks. Profile text edits update the view at once, are
 * saved through mNetdisk, and the old text comes back if the save result is not 1. A new
 * background picture from the camera or gallery is cropped to a centred square and scaled to at
 * most 360 pixels wide. It is then written beside the source as a ".small" file and uploaded in
 * three chained steps. The last step sends an "action_login" broadcast, which this activity's own
 * receiver picks up. The fragment is created 100 ms after onCreate, so code that touches
 * mFragmentMyPosts relies on that delay having passed.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentMyPosts;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserPostListHeaderBar;
import com.welvirix.bar.UserPostListIntroductionBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.dialog.SimpleTextDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.ctrl.NetdiskURLMaker;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.netdisk.model.UserInformation;
import com.foreamlib.util.BitmapUtil;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MyPostsActivity extends WelvirixOnlineBaseActivity implements FragmentMyPosts.PopupEditMenu{
	private static final String TAG = "MyPostsActivity";
	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	
	/**
	 * Null until the delayed runnable in onCreate calls initPostFragment; a new instance is
	 * created on each call.
	 */
	private FragmentMyPosts mFragmentMyPosts;
	/**
	 * Set only when the profile query in initPostFragment returns 1; the login receiver later
	 * writes avatar hashes into it.
	 */
	private UserInformation mUserDetailInfo;
	/**
	 * Absolute path of the picture to upload. It is set before the camera is launched, so the
	 * result handler can find the file. It is saved in onSaveInstanceState and restored in
	 * onCreate, because the activity may be recreated while the camera app is in front.
	 */
	private String mShootPicPath;
	/**
	 * Shown when a share action starts from the edit menu, and dismissed in onResume when the user
	 * comes back.
	 */
	private WelvirixLoadingDialog filterMenuLoadingDialog;
	/**
	 * Index picked in the photo-source chooser; reset to 0 each time the chooser opens, so the
	 * camera is the default.
	 */
	private int mSelId;
	/**
	 * Kept so that onPopupEditMenu can refuse to open a second menu while this one is still
	 * showing.
	 */
	private QuickEditDialog filterMenu;
	private PullToFlyFrameLayout mContentView;
	/**
	 * Action ids compared against actionId in onEditMenuClick; any id that matches none of the
	 * branches there is handed to SocialShareUtil.
	 */
	private static final int EDIT_MENU_COLLECT = 0;
	private static final int EDIT_MENU_LINK = 1;
	private static final int EDIT_MENU_REMOVAL = 2;
	private static final int EDIT_MENU_COMPLAIN = 4;
	/**
	 * Thin bar shown while a favourite or removal request is running.
	 */
	private SmoothProgressBar spb_gradient;
	ViewGroup rl_notification_container;
	
	private void showProgressBar() {
		spb_gradient.setVisibility(View.VISIBLE);
	}
	private void hideProgressBar() {
		spb_gradient.setVisibility(View.GONE);
	}
	

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Header-bar callbacks; the star, remove and add taps are left empty here.
	 */
	private UserPostListHeaderBar.OnClickFunc onHeaderFunc = new UserPostListHeaderBar.OnClickFunc() {
		
		@Override
		public void onClickStar(View v) {
			
		}
		
		@Override
		public void onClickRemove(View v) {
			
		}

		@Override
		public void onClickAdd(View v) {
			
		}

		@Override
		public void onClickPortrait(View v) {
			startUserInfoActivity();
		}

		@Override
		public void onClickLeftNum(TextView v) {
			// The left count opens MyFollowsActivity with no extras. The right count opens
			// UserFollowsActivity with follow type 1 and the logged-in user's id.
			Intent intent = new Intent(getActivity(), MyFollowsActivity.class);
	        startActivity(intent);
	        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		@Override
		public void onClickRightNum(TextView v) {
			Intent intent = new Intent(getActivity(), UserFollowsActivity.class);
			intent.putExtra("EXTRA_FOLLOW_TYPE", 1);
			intent.putExtra("userId", mCloud.getLoginInfo().getUserId());
	        startActivity(intent);
	        getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}

		@Override
		public void onClickBackground(View v) {
			// Changing the background first shows a text dialog; tapping its text closes it and
			// opens the photo-source chooser.
			final SimpleTextDialog simTxtDlg = new SimpleTextDialog(getActivity(), R.string.read_and_agree);
			simTxtDlg.show();
			simTxtDlg.onOnClickTextListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					simTxtDlg.dismiss();
					SelectPhotoSource();
				}
			});
		}

		@Override
		public void onClickBack(View v) {
			finish();
		}

		@Override
		public void onClickMore(View v) {
			new Intent();
			Intent intent = new Intent();
			intent.setClass(getActivity(), UserInfoSettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
		}
		
		@Override
		public void onClickSignature(final TextView v) {
			// The old text is kept so the view can be put back if the server save fails.
			final String oldStr = v.getText().toString();
			AlertDialogHelper.showInputDialog(getActivity(), R.string.mood, R.string.mood,oldStr,new OnChangeTextListener() {
				
				@Override
				public void onChangeText(String text) {
					final String mood = text;
					v.setText(mood);
					// mUserDetailInfo must already be filled by the profile query, which happens
					// only after a result of 1.
					mUserDetailInfo.mood = mood;
					mNetdisk.saveUserInfoMessageListener(mUserDetailInfo, new NetDiskController.OnSaveUserInfoMessageListener() {
						
						@Override
						public void onSaveUserInfoMessageListener(int resultCode) {
							if(resultCode != 1){
								v.setText(oldStr);
								AlertDialogHelper.showCloudError(getActivity(), resultCode);
							}
						}
					});
				}
			});
		}
	};

	/**
	 * Any position other than 0 is ignored; closing slides the screen out to the right.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() { // position 0: left button, go back
		@Override
		public void clickFunc(View v, int position) {
			if( 0 == position){
            	finish();
            	overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            }
		}
	};

	private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
		
		@Override
		public void onItemClick(final Object source, final int position, int actionId) {
			// The source is the Post that onPopupEditMenu built the menu for.
			final Post post = (Post)source;
			
			if(EDIT_MENU_COLLECT == actionId){
				// The bar is hidden in the callback whatever the result code. The success hint
				// depends on whether LocalFavList now holds the post, not on resultCode.
				showProgressBar();
				PostEdition postEdition = new PostEdition();
				postEdition.addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
					
					@Override
					public void onCommonRes(int resultCode) {
						hideProgressBar();
						if(LocalFavList.getInstance().isFavPost(post))
							AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.added_to_collection);
					}
				});
			}else if(EDIT_MENU_LINK == actionId){
				// Types 2 and 6 both build the public file URL from the reference id as a string;
				// for example, reference id 42 becomes "42". Any other type copies the literal "No
				// URL".
				String strResult = null;
				if(post.getAttachedObjectType() == 2){
					strResult = NetdiskURLMaker.getPublicFileUrl(
							WelvirixApp.getInstance().getHostInfo(), 
							post.getAttachedObjectReferenceId() + "");
				}else if(post.getAttachedObjectType() == 6){
					strResult = NetdiskURLMaker.getPublicFileUrl(
							WelvirixApp.getInstance().getHostInfo(), 
							post.getAttachedObjectReferenceId() + "");
				}else{
					strResult = "No URL";
				}
				// Uses the older android.text.ClipboardManager, whose setText replaces the
				// clipboard contents.
				ClipboardManager cmb = (ClipboardManager)WelvirixApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE); 
				cmb.setText(strResult);
				AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success
						, R.string.copyed_to_clipboard);
			}else if(EDIT_MENU_REMOVAL == actionId){
				PostEdition edition = new PostEdition();
				// The bar is shown in onEditionBegin and hidden in onEditionDone. The post is
				// dropped from the list only when resultCode is 1.
				edition.removeMyPost(getActivity(), post, new PostEdition.OnEditionDoneListener() {
					
					@Override
					public void onEditionDone(int resultCode) {
						hideProgressBar();
						if(resultCode == 1)
							mFragmentMyPosts.removeData((Post)source);
					}

					@Override
					public void onEditionBegin() {
						showProgressBar();
					}
				});
			}else{
				// Share ids appended by SocialShareUtil.addShareFilterMenu end up here. The
				// loading dialog appears only if the util reports that it handled the id.
				if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)){
					filterMenuLoadingDialog.show();
				}
			}
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy. A login reloads the info, applies any
	 * portrait hash and refreshes the list; a logout closes the screen.
	 */
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matched by suffix, so any action ending in "action_login" or "action_logout" is
			// accepted.
			if(intent.getAction().endsWith("action_login")){
				mFragmentMyPosts.loadInfo();
				
				if(intent.getExtras() != null) {
					// SaveUserPhoto sends type 2 with the new hash, which lands in pic2. A missing
					// type reads as -1 and changes neither hash, but the info is still handed back
					// to the fragment.
					int type = intent.getExtras().getInt("EXTRA_PORTRAIT_TYPE", -1);
					String hash = intent.getExtras().getString("EXTRA_PORTRAIT_HASH");
					
					if (type == 2) {
						mUserDetailInfo.setAvatarPic2Hash(hash);
					}else if(type == 1){
						mUserDetailInfo.setAvatarPic1Hash(hash);
					}
					
					mFragmentMyPosts.setDetailInfo(mUserDetailInfo);
					// Requests the user info again with no listener, so its result is not used
					// here.
					mNetdisk.queryUserInfo(null);
				}
				mFragmentMyPosts.refreshListData();
			}else if(intent.getAction().endsWith("action_logout")){
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path, so that a camera result arriving after recreation still
		// points at the file.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		}
		
		long time = System.currentTimeMillis();
		// Created here so that onResume, which runs after onCreate, always has a dialog to
		// dismiss.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = (SmoothProgressBar)mContentView.findViewById(R.id.spb_gradient);                
		
		rl_notification_container = (ViewGroup) mContentView
				.findViewById(R.id.rl_notification_container);
		setNotificationContainer(rl_notification_container);// 重设提示框container

		// Fragment creation is posted 100 ms later on the main thread. Until it runs,
		// mFragmentMyPosts is null, and the receiver, back-key handler and edit menu all
		// dereference it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initPostFragment();
			}
		}, 100);

		// One receiver handles both actions; onReceive tells them apart.
		IntentFilter filter = new IntentFilter("action_logout");
		filter.addAction("action_login");
        getActivity().registerReceiver(loginReceiver, filter);
        
        // 滑动手势回调函数
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int action) {
				Log.d(TAG, "onPullToFlylistener:"+action);
				// Action 1 counts as the close gesture and is consumed by returning true; every
				// other action is passed on with false.
				if(1 == action){
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		
        // Logs how long onCreate took, in milliseconds.
        Log.d(TAG, "use time ="+(System.currentTimeMillis() - time));
	}


	// 加载fragment
	public void initPostFragment() {
		
		mFragmentMyPosts = new FragmentMyPosts(); 
		
		// commit only schedules the replace. The listeners set on the next lines are therefore in
		// place before the fragment's views are built on a later main-loop pass.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.ll_main, mFragmentMyPosts)
		.commit();
		
		mFragmentMyPosts.setOnClickHeaderFunc(onHeaderFunc);
		mFragmentMyPosts.SetOnClickIntroductionFunc(mOnClickIntro);
		mFragmentMyPosts.setPopupEditMenu(this);

		// 获取用户个人信息
		mNetdisk.queryUserInfo(new NetDiskController.OnQueryUserInfoListener() {
					
					@Override
					public void onGetUserInfoMessageListener(int resultCode, UserInformation info) {
						if (resultCode == 1) {
							mUserDetailInfo = info;
							mFragmentMyPosts.setDetailInfo(mUserDetailInfo);
						} else {
							AlertDialogHelper.showCloudError(getActivity(), resultCode);
						}
					}
				});

	}

	/**
	 * Introduction-bar callbacks. Each edits one field the same way as the signature, but writes
	 * into the UserInformation the bar passes in rather than into mUserDetailInfo.
	 */
	private UserPostListIntroductionBar.OnClickFunc mOnClickIntro = new UserPostListIntroductionBar.OnClickFunc() {
		@Override
		public void onClickAddress(final TextView v,final UserInformation userInfo) {
			final String oldStr = v.getText().toString();
			AlertDialogHelper.showInputDialog(getActivity(), R.string.user_addrss_view, R.string.user_addrss_view,oldStr,new OnChangeTextListener() {
				
				@Override
				public void onChangeText(String text) {
					final String strAddress = text;
					v.setText(strAddress);
					userInfo.strAddress = strAddress;
					mNetdisk.saveUserInfoMessageListener(userInfo, new NetDiskController.OnSaveUserInfoMessageListener() {
						
						@Override
						public void onSaveUserInfoMessageListener(int resultCode) {
							if(resultCode != 1){
								v.setText(oldStr);
								AlertDialogHelper.showCloudError(getActivity(), resultCode);
							}
						}
					});
				}
			});
			
		}

		@Override
		public void onCLickIntroduction(final TextView v,final UserInformation userInfo) {
			final String oldStr = v.getText().toString();
			AlertDialogHelper.showInputDialog(getActivity(), R.string.intruduction, R.string.intruduction,oldStr,new OnChangeTextListener() {
				
				@Override
				public void onChangeText(String text) {
					final String description = text;
					v.setText(description);
					userInfo.description = description;
					mNetdisk.saveUserInfoMessageListener(userInfo, new NetDiskController.OnSaveUserInfoMessageListener() {
						
						@Override
						public void onSaveUserInfoMessageListener(int resultCode) {
							if(resultCode != 1){
								v.setText(oldStr);
								AlertDialogHelper.showCloudError(getActivity(), resultCode);
							}
						}
					});
				}
			});
		}

		@Override
		public void onCLickOccupation(final TextView v,final UserInformation userInfo) {
			// Concatenating with "" gives the same string as toString here.
			final String oldStr = v.getText()+"" ;
			
			AlertDialogHelper.showInputDialog(getActivity(), R.string.profession, R.string.profession,oldStr,new OnChangeTextListener() {
				@Override
				public void onChangeText(String text) {
					final String strOccupation = text;
					v.setText(strOccupation);
					userInfo.strOccupation = strOccupation;
					mNetdisk.saveUserInfoMessageListener(userInfo, new NetDiskController.OnSaveUserInfoMessageListener() {
						
						@Override
						public void onSaveUserInfoMessageListener(int resultCode) {
							if(resultCode != 1){
								v.setText(oldStr);
								AlertDialogHelper.showCloudError(getActivity(), resultCode);
							}
						}
					});
				}
			});
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		getActivity().unregisterReceiver(loginReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Share flows leave this screen; the loading dialog they opened is closed when the user
		// returns.
		filterMenuLoadingDialog.dismiss();
	}
	
	private void startUserInfoActivity(){
		// Opens IntegralRuleActivity sliding in from the right; it is reached from a tap on the
		// portrait.
		Intent intent = new Intent(getActivity(), IntegralRuleActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}
	
	/**
	 * 选择图片来源
	 */
	private void SelectPhotoSource() {// 选择图片来源
		// Index 0 is the camera and 1 is the gallery, which matches the mSelId test in the confirm
		// button.
		String[] items = new String[2];
		items[0] = getResources().getString(R.string.from_camera);
		items[1] = getResources().getString(R.string.from_local_pic);
		mSelId = 0;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);

		// Item 0 starts checked; each tap records its index in mSelId.
		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSelId = which;
					}
				});
		// The negative button acts as confirm and the positive one as cancel. mSelId 0 opens the
		// camera; any other value opens the gallery.
		builder.setNegativeButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (mSelId == 0) {
							getPicFromCamera();

						} else {
							getPicFromGallery();
						}

					}
				});

		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {// 取消按钮不做任何内容，只是取消对话框
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				});

		// 对话框的构建过程实际上就是在调用 create()方法来创建 AlertDialog对象,显示是调用 show()。
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 从图库选择图片
	 */
	protected void getPicFromGallery() {
		// Any app that returns image content can answer; the returned uri is resolved to a path in
		// onActivityResult.
		Intent picturePathIntent = new Intent(Intent.ACTION_GET_CONTENT);
		picturePathIntent.setType("image/*");
		this.startActivityForResult(picturePathIntent, REQUEST_PIC_FROM_GALLERY);
	}

	/**
	 * 照相
	 */
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The target is external storage plus "/welvirix/" plus a 14-digit yyyyMMddHHmmss stamp
		// and ".jpg". Two shots taken in the same second get the same name.
		String pictureFileDirector = Environment.getExternalStorageDirectory()
				.toString(); // 获取保存的位置
		String pictureFileDirectoryName = "/welvirix/"; // 文件夹名
		pictureFileDirector += pictureFileDirectoryName; // 组合成新的保存的位置

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault()); // 文件的命名方式，使用拍摄时间
		String time = dateFormat.format(new Date(System.currentTimeMillis()));
		String pictureFileName = time + ".jpg";
		System.out.println(pictureFileName);

		// 创建文件夹
		File pictureFileDir = new File(pictureFileDirector);
		if (!pictureFileDir.exists()) {
			pictureFileDir.mkdirs();
		}
		File pictureFile = new File(pictureFileDirector, pictureFileName);
		// The directory string already ends in "/", so this path matches the File built on the
		// line above.
		mShootPicPath = pictureFileDirector + pictureFileName;
		// With EXTRA_OUTPUT the camera writes the image to this file, so the camera branch of
		// onActivityResult reads the path rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		this.startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the camera target if the activity is rebuilt while the camera is
		// in front.
		outState.putString("mShootPicPath", mShootPicPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for both sources.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {

				try {
					Uri mImageCaptureUri = data.getData();
					// The gallery uri is resolved to a file path through the DATA column. Any
					// exception here, such as null data or an empty cursor, ends the step with
					// a failure message and nothing saved.
					Cursor cursor = this.managedQuery(mImageCaptureUri,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mShootPicPath = cursor.getString(column_index);
					SaveUserPhoto(mShootPicPath);

				} catch (Exception e) {
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
				}

			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {

				// Relies on mShootPicPath set in getPicFromCamera, or restored in onCreate after
				// recreation.
				SaveUserPhoto(mShootPicPath);

			}
		}
	}
	
	private void SaveUserPhoto(String path) {
		// The dialog is cancelable. Each later step checks isShowing, so cancelling it stops the
		// chain at the next callback.
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
				getActivity(), R.string.pictrue_saving);
		loadingDlg.setCancelable(true);
		loadingDlg.show();

		// A null path or a failed decode closes the dialog with the failure message before any
		// file is written.
		Bitmap src = path == null ? null : BitmapUtil.loadBitmap(path);
		if (src == null) {
			loadingDlg.dismiss();
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
			return;
		}
		Bitmap temp = null;
		// Crops a centred square on the shorter side. For example, 800x600 gives len 600 and x
		// offset (800-600)/2 = 100, so a 600x600 square is cut at (100, 0); 600x800 gives a y
		// offset of 100 instead.
		if (src.getWidth() > src.getHeight()) {
			int len = src.getHeight();
			temp = BitmapUtil.cutBitmap(src, (src.getWidth() - len) / 2, 0, len,
					len);
		} else {
			int len = src.getWidth();
			temp = BitmapUtil.cutBitmap(src, 0, (src.getHeight() - len) / 2,
					len, len);
		}

		Bitmap dst = null;
		int max_width = 360;
		// temp is square, so the computed height equals max_width. For example, 600x600 becomes
		// 360x360, while a 300x300 crop is kept as it is.
		if (temp.getWidth() > max_width) {
			dst = BitmapUtil.zoomBitmap(temp, max_width,
					(int) (max_width * temp.getHeight() / (float) temp.getWidth()));
		} else {
			dst = temp;
		}
		// The scaled copy goes beside the source with ".small" appended, for example "x.jpg"
		// becomes "x.jpg.small"; the source file is not changed.
		final String small_file_path = path + ".small";
		BitmapUtil.saveBitmap(dst, small_file_path);

		File file = new File(small_file_path);
		final long file_len = file.length();
		// Step 1 asks for an upload target for file_len bytes. The callback supplies the upload
		// uri and the session id that the later steps reuse.
		mNetdisk.uploadPutFile("anyNameIsWork", file_len,
				new NetDiskController.OnUploadPutFileListener() {

					@Override
					public void onUploadPutFile(int resultCode, String uri, final String session_id) {
						if (!loadingDlg.isShowing())
							return;
						if (resultCode == 1) {
							Log.d(TAG, "Step 1 success");
							try {
								// Describes an upload of the small file from byte 0 to file_len,
								// with the session id carried as extra data.
								TaskData data = new TaskData();
								data.setLocal_uri(small_file_path);
								data.setUri(uri);
								data.setBytes_so_far(0);
								data.setTotal_size(file_len);
								data.setExtraData(session_id);

								UploadTask task = new UploadTask(getActivity(), data,
										new UploadTaskListener() {
											@Override
											public void preUpload(UploadTask task) {
											}

											@Override
											public void updateProcess(UploadTask task) {
												// A dismissed dialog cancels the task, though the
												// percentage below is still computed for this call.
												if (!loadingDlg.isShowing()) {
													task.cancel(true);
												}
												// Integer percentage; for example, 51200 of 204800
												// bytes gives 100 * 51200 / 204800 = 25.
												long prog = 100 * task.getTaskData()
														.getBytes_so_far()
														/ task.getTaskData()
																.getTotal_size();
												if (loadingDlg.isShowing()) {
													loadingDlg
															.setMessage(getActivity()
																	.getString(
																			R.string.pictrue_saving)
																	+ " " + prog + "%");
												}
											}

											@Override
											public void finishUpload(UploadTask task,
													Long result) {
												if (!loadingDlg.isShowing())
													return;
												Log.d(TAG, "Step 2 success");

												// The Long result is unboxed and compared with 1;
												// any other value ends the chain with the failure
												// message.
												if (result != 1) {
													loadingDlg.dismiss();
													AlertDialogHelper.showWelvirixFailDialog(getActivity(),
															R.string.save_photo_fail);
													return;
												}

												// type 2: background picture
												mNetdisk.saveUserAvatar(session_id, 2,
																		new NetDiskController.OnSaveUserPhotoMessageListener() {

																			@Override
																			public void onSaveUserPhotoMessageListener(
																					int resultCode,
																					String hash) {
																				// The dialog is closed whatever this final step
																				// returns.
																				loadingDlg
																						.dismiss();
																				if (resultCode != 1) {
																					AlertDialogHelper.showWelvirixFailDialog(getActivity(),
																							R.string.save_photo_fail);

																					return;
																				}
																				Log.d(TAG,
																						"Step 3 success");
																				AlertDialogHelper.showWelvirixSuccessDialog(getActivity(),
																						R.string.save_success);
																				// The broadcast reaches loginReceiver in this
																				// activity, which stores the hash as pic2 and
																				// refreshes the list.
																				Intent intent = new Intent(
																						"action_login");
																				intent.putExtra(
																						"EXTRA_PORTRAIT_TYPE",
																						2);
																				intent.putExtra(
																						"EXTRA_PORTRAIT_HASH",
																						hash);
																				sendBroadcast(intent);
																			}

																		});
											}
										});
								// Starts the upload; progress and the finish step arrive through
								// the listener above.
								task.executeOnThreadPool();

							} catch (MalformedURLException e) {
								// If building the task throws, the dialog closes with the failure
								// message and no upload starts.
								loadingDlg.dismiss();
								AlertDialogHelper.showWelvirixFailDialog(getActivity(),
										R.string.save_photo_fail);
								e.printStackTrace();
							}
						} else {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(),
									R.string.save_photo_fail);
						}
					}
				});
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// The back key works in order: landscape is turned to portrait and consumed; otherwise
			// the fragment gets the key; otherwise the screen closes with the slide-out animation.
			if (getCurOrientation() == 0) { // 现有横屏
				// 转为竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			// mFragmentMyPosts must already be created by the delayed runnable in onCreate.
			if (mFragmentMyPosts.onKeyUp(keyCode, event)) // 触发普通的返回按钮事件
				return true;
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	// 0: landscape, 1: portrait
	protected int getCurOrientation() {
		
		Display display = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay();
		// A square display counts as portrait and returns 1.
		if(display.getHeight() < display.getWidth())
			return 0;
		return 1;
	}
	@Override
	public void onPopupEditMenu(View anchor, Post post) {
		// A second tap while a menu is showing is ignored. Otherwise a new menu is built for this
		// post, the share items are appended, and the click listener is attached after show.
		if(filterMenu != null && filterMenu.isShowing()){
			return;
		}
		filterMenu = new QuickEditDialog(getActivity(), post);
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(anchor);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}
}
