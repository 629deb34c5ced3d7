/*
 * Shows one user's posts, filtered by a type passed in the launching Intent, by hosting
 * FragmentUserPosts and acting as its popup-menu handler. onCreate reads the userName, userId and
 * FILTERTYPE extras, configures the fragment, and wires the pull gesture, title bar and back key
 * to close the page with a slide-out animation. The per-post menu sends each action to a
 * favourite, copy-link, remove, report or share handler. A separate photo path takes an image from
 * the camera or gallery, crops it square, shrinks it and uploads it in three chained network
 * steps. In that path the loading dialog's visibility is the cancel flag that every callback
 * checks.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;

import com.drift.driftlife.R;
import com.welvirix.Edition.PostEdition;
import com.welvirix.Fragment.FragmentUserPosts;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.dialog.QuickEditDialog;
import com.welvirix.share.SocialShareUtil;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LocalFavList;
import com.welvirix.view.component.PullToFlyFrameLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.UserInfo;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.Post;
import com.foreamlib.util.BitmapUtil;
import com.yyxu.download.sqlite.TaskData;
import com.yyxu.upload.task.UploadTask;
import com.yyxu.upload.task.UploadTaskListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.net.MalformedURLException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class UserPostsFilterActivity extends WelvirixOnlineBaseActivity implements FragmentUserPosts.PopupEditMenu{
	private static final String TAG = "MyPostsActivity";
	private PullToFlyFrameLayout mContentView;
    private FragmentUserPosts mFragmentUserPosts;
    private Friend mCurFriend;
    private int mUserId;
    String UserName;
    /**
     * The quick menu currently open, if any; onPopupEditMenu checks it so a second menu is not
     * stacked on one that is still showing.
     */
    private QuickEditDialog filterMenu;
    /**
     * Shown after a share action is dispatched and dismissed on the next onResume, so it covers
     * the time until the user returns to this page.
     */
    private WelvirixLoadingDialog filterMenuLoadingDialog;
    /**
     * Gradient bar shown while a favourite or report request is in flight and hidden in its
     * callback.
     */
    private SmoothProgressBar spb_gradient;

	//选择照片的来源
	private static final int REQUEST_PIC_FROM_GALLERY = 0x0;
	/**
	 * Request codes that onActivityResult uses to tell a gallery result from a camera result.
	 */
	private static final int REQUEST_PIC_FROM_CAMERA = 0x1;
	/**
	 * Index of the radio choice in the source dialog; it follows the order of the items array, so
	 * 0 is camera and 1 is gallery.
	 */
	private int mSelId;
	/**
	 * Path of the image to upload; for the camera it is set before the file exists. It is saved in
	 * onSaveInstanceState because the activity can be recreated while the camera is in front, and
	 * the result would otherwise find this field null.
	 */
	private String mShootPicPath;
	
	
	/**
	 * Title bar click handler; index 0 closes the page with the same animation as the pull gesture
	 * and the back key.
	 */
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int index) {
			if (index == 0) {
				UserPostsFilterActivity.this.finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	private void showProgressBar(){
		spb_gradient.setVisibility(View.VISIBLE);
	}
	private void hideProgressBar(){
		spb_gradient.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		}
		// Created here so that onResume always has a dialog to dismiss.
		filterMenuLoadingDialog = new WelvirixLoadingDialog(getActivity(), R.string.loading);
		// getExtras() must not be null; starting this activity without extras throws a
		// NullPointerException here.
		UserName = getIntent().getExtras().getString("userName");
		mUserId = getIntent().getExtras().getInt("userId");
		// A missing FILTERTYPE key reads as 0, the getInt default.
		int FilterType = getIntent().getExtras().getInt("FILTERTYPE");
		// Inflated with no parent because it becomes the content view itself; the layout root must
		// be a PullToFlyFrameLayout for this cast to succeed.
		mContentView = (PullToFlyFrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_my_postlist, null);
		setContentView(mContentView);
		spb_gradient = (SmoothProgressBar) mContentView.findViewById(R.id.spb_gradient);

        mFragmentUserPosts = new FragmentUserPosts();
        // commit() only schedules the transaction, so the setters below reach the fragment before
        // the transaction runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main, mFragmentUserPosts).commit();
        mFragmentUserPosts.setPopupEditMenu(this);
        mFragmentUserPosts.setUserIdFilter(mUserId);
        mFragmentUserPosts.setPostFilter(FilterType);
        mFragmentUserPosts.enableHeader(false);
        
        mContentView.setOnPullToFlyListener(new PullToFlyListener() {
            
            @Override
            public boolean onPullToFlylistener(int type) {
                Log.d(TAG, "onPullToFlylistener:" + type);
                // pulled to the right: close the page
                if(type == 1) {
                    finish();
                    overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
                    return true;
                }
                
                return false;
            }
        });
        
        // The user shown is rebuilt from the intent extras rather than loaded, and the fragment
        // receives it as its base info.
        UserInfo userInfo= new UserInfo();
        userInfo.setUsername(UserName);
        userInfo.setUserId(mUserId);
        mCurFriend = new Friend();

        mFragmentUserPosts.setBaseInfo(userInfo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mShootPicPath", mShootPicPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Closes the share loading dialog once the user is back from the share target.
		filterMenuLoadingDialog.dismiss();
	}

	private void startUserInfoActivity() {
		Intent intent = new Intent(getActivity(), MembershipActivity.class);
		this.startActivity(intent);
		this.getActivity().overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	/**选择使用哪种方式获取图片*/
	private void SelectPhotoSource() {
		// The order here fixes the meaning of mSelId: index 0 is camera, index 1 is gallery.
		final String[] items = { getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic) };

		// Reset to match the preselected item 0, so a choice left over from an earlier dialog is
		// not used when the user confirms without tapping an item.
		mSelId = 0;
		// 新建对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);

		builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mSelId = which;
			}
		});

		// The negative button carries the confirm label and starts the chosen source; the positive
		// button carries the cancel label and does nothing.
		builder.setNegativeButton(R.string.enter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mSelId == 0) {
					getPicFromCamera();
				} else {
					getPicFromGallery();
				}
			}
		});

		builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**从系统相册获取图片*/
	protected void getPicFromGallery() {
		// Returns a content Uri that onActivityResult resolves to a file path through MediaStore.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("image/*");  
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}

	/**从相机获取图片*/
	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定调用相机拍照后照片的储存路径
		String filepath = Environment.getExternalStorageDirectory().toString() + "/welvirix/";
		// The file name is fourteen digits, from year through second, plus .jpg, so two shots in
		// the same second share a name.
		SimpleDateFormat formatTmp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		final Date date = new Date(System.currentTimeMillis());
		String filename = formatTmp.format(date);
		filename += ".jpg";
		System.out.println(filename);
		File file = new File(filepath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File temp = new File(filepath, filename);
		mShootPicPath = filepath + filename;
		// With EXTRA_OUTPUT the camera writes the image to this file, so onActivityResult reads
		// mShootPicPath instead of the result Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}
	
	void refreshHeadPortraitAndBackground(){
		Intent intent = new Intent();
		// Notifies receivers registered for the "action_login" action; it is called only after the
		// avatar save succeeds.
		intent.setAction("action_login"); 
		sendBroadcast(intent);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and mShootPicPath keeps its earlier value.
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_PIC_FROM_GALLERY:
				try {
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					// Maps the content Uri to a file path through the DATA column. A null cursor,
					// a missing column or an empty result throws, and the catch shows the failure
					// dialog.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mShootPicPath = cursor.getString(column_index);		          
					SaveUserPhoto(mShootPicPath);
				} catch (Exception e) {					
					e.printStackTrace();
					AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
				}
				break;			
			case REQUEST_PIC_FROM_CAMERA:
				// The camera wrote to the path chosen in getPicFromCamera; if no image can be
				// loaded there, SaveUserPhoto shows its failure dialog.
				SaveUserPhoto(mShootPicPath);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Crops and scales on the calling thread and writes "<source>.small". Step 1 then reserves an
	 * upload, step 2 sends the file, and step 3 saves it as the avatar; each step starts from the
	 * previous one's callback.
	 */
	private void SaveUserPhoto(final String sourcepath) {
		final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
				getActivity(), R.string.pictrue_saving);
		// Dismissing the dialog is the only cancel signal; each later callback checks isShowing
		// and stops when it is gone.
		loadingDlg.setCancelable(true);
		loadingDlg.show();
		Bitmap resizeBitmap	= sourcepath == null ? null : BitmapUtil.loadBitmap(sourcepath);
		if (resizeBitmap == null) {
			loadingDlg.dismiss();
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
			return;
		}
		//先居中裁切方形
		int w = resizeBitmap.getWidth();
		int h = resizeBitmap.getHeight();
		// Centre crop: for 4000x3000, wLeft = 500 and a 3000x3000 square is cut from (500,0).
		// Portrait and square images take the else branch; a square gives hLeft = 0 and keeps the
		// whole image.
		if(w > h){
			int wLeft = (w-h)/2;
			resizeBitmap = BitmapUtil.cutBitmap(resizeBitmap, wLeft, 0, h, h);				
		}else{
			int hLeft = (h-w)/2;
			resizeBitmap = BitmapUtil.cutBitmap(resizeBitmap, 0, hLeft, w, w);
		}
		//大的足够小的话就不缩放了.
		w = resizeBitmap.getWidth();
		// The image is square by now, so the height works out to 360 too, and 3000x3000 becomes
		// 360x360; images 360 wide or less are kept as they are.
		if(w > 360){
			resizeBitmap = BitmapUtil.zoomBitmap(resizeBitmap, 360, (int)(360*resizeBitmap.getHeight()/(float)w));
		}
		// Written beside the source file, and replaced when the same source is saved again.
		final String smallFilePath = sourcepath + ".small"; 
		BitmapUtil.saveBitmap(resizeBitmap, smallFilePath);
		// The size is read back from disk; it is sent in step 1 and serves as the total for the
		// progress percentage.
		final long fileLen = new File(smallFilePath).length();
		// 第一步, 预备网盘图片
		mNetdisk.uploadPutFile("anyNameIsWork", fileLen, new NetDiskController.OnUploadPutFileListener() {
            
            @Override
            public void onUploadPutFile(int result, final String uri, final String sessionId) {
                // A dismissed dialog means the user cancelled, so the reserved upload is
                // abandoned.
                if (!loadingDlg.isShowing()) {
                    return;
                }
						// Result 1 means success; the returned uri is the upload target and
						// sessionId is carried through to step 3.
						if(result == 1){
					    	Log.d(TAG, "Step 1 success");
					    	//第二步 上传图片文件
					    	try {
								TaskData taskData = new TaskData();
								taskData.setLocal_uri(smallFilePath);
								taskData.setUri(uri);
								taskData.setBytes_so_far(0);
								taskData.setTotal_size(fileLen);
								taskData.setExtraData(sessionId);
								
								UploadTask taskPost = new UploadTask(getActivity(), 
										taskData, new UploadTaskListener() {
									
									@Override
									public void preUpload(UploadTask task) {
										
									}
									
									@Override
									public void updateProcess(UploadTask task) {
										// Cancels the upload once the dialog is gone; the message
										// update below is skipped in that case.
										if (!loadingDlg.isShowing()) {
											task.cancel(true);
										}
										// Integer percentage, for example 51200 of 204800 bytes
										// gives 25.
										long percent = task.getTaskData().getBytes_so_far()*100/task.getTaskData().getTotal_size();
										if(loadingDlg.isShowing()){
								    		loadingDlg.setMessage(getActivity().
								    			getString(R.string.pictrue_saving)+" "+percent +"%");
								    	}
									}
									
									@Override
									public void finishUpload(UploadTask task, Long result) {
										// An upload that finishes after the user cancelled is
										// dropped, and no avatar is saved.
										if (!loadingDlg.isShowing()) {
											return;
										}
										Log.d(TAG, "Step 2 success");
										if(result == 1){
											// Step 3 links the uploaded file, identified by the
											// session from step 1, to the user's avatar.
											mNetdisk.saveUserAvatar(sessionId,
														2,
														new NetDiskController.OnSaveUserPhotoMessageListener() {

															@Override
															public void onSaveUserPhotoMessageListener(
																	int res,
																	String photoxml) {
																// Dismissed before the result is checked, so the
																// success or failure dialog replaces it.
																loadingDlg
																		.dismiss();
																if (res == 1) {
																	Log.d(TAG,
																			"Step 3 success");
																	AlertDialogHelper.showWelvirixSuccessDialog(
																					getActivity(),
																					R.string.save_success);	
																	refreshHeadPortraitAndBackground();
																} else {
																	AlertDialogHelper
																			.showWelvirixFailDialog(
																					getActivity(),
																					R.string.save_photo_fail);
																}
															}
														});												
										}else{
											loadingDlg.dismiss();
											AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
										}
									}
								});
								// Runs the transfer off the UI thread; progress and finish come
								// back through the listener above.
								taskPost.executeOnThreadPool();
							} catch (MalformedURLException e) {
								loadingDlg.dismiss();
								AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
								e.printStackTrace();
							}
                    	} else {
							loadingDlg.dismiss();
							AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.save_photo_fail);
                    	}
                	}
            });
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// getCurOrientation reports ROTATION_0 for landscape, so back in landscape first
			// switches to portrait and consumes the key; the next back press goes on to the
			// fragment and then closes the page.
			if(getCurOrientation() == Surface.ROTATION_0) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			
			// The fragment can consume back first, and the page closes only if it does not.
			if(mFragmentUserPosts.onKeyUp(keyCode, event)) {
				return true;
			}
			this.finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Compares the display's sides rather than its real rotation: wider than tall gives
	 * ROTATION_0, and portrait or square gives ROTATION_90.
	 */
	protected int getCurOrientation() {
		Display display = this.getActivity().getWindow().getWindowManager().getDefaultDisplay();
		if (display.getHeight() < display.getWidth()) {
			return Surface.ROTATION_0;
		} else {
			return Surface.ROTATION_90;
		}
	}

	@Override
	public void onPopupEditMenu(View view, Post post) {
		if(filterMenu != null && filterMenu.isShowing()) {
			return;
		}
		
		filterMenu = new QuickEditDialog(getActivity(), post);
		// Share entries are added to the menu; their action ids match no EDIT_MENU case and go to
		// the default branch.
		SocialShareUtil.addShareFilterMenu(filterMenu);
		filterMenu.show(view);
		filterMenu.setOnActionItemClickListener(onEditMenuClick);
	}
	
    /**
     * Action ids handled by onEditMenuClick; any other id goes to the share handler.
     */
    private static final int EDIT_MENU_COLLECT = 0;
    private static final int EDIT_MENU_LINK = 1;
    private static final int EDIT_MENU_REMOVAL = 2;
    private static final int EDIT_MENU_COMPLAIN = 4;
    
    private QuickEditDialog.OnActionItemClickListener onEditMenuClick = new QuickEditDialog.OnActionItemClickListener() {
        
        @Override
        public void onItemClick(final Object source, int position, int actionId) {
            final Post post = (Post)source;
            switch(actionId) {
                case EDIT_MENU_COLLECT:   
                    showProgressBar();
                    PostEdition PostEdition = new PostEdition();
                    PostEdition.addFav(getActivity(), post, new NetDiskController.OnCommonResListener() {
                        @Override
                        public void onCommonRes(int result) {
                            hideProgressBar();
                            // The success hint depends on the local favourite list containing the
                            // post, not on the result code.
                            if(LocalFavList.getInstance().isFavPost(post)) {
                                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
                                        R.string.added_to_collection);
                            }
                        }
                    });
                    break;
                case EDIT_MENU_LINK:
                    new PostEdition().copyLink(getActivity(), post);
                    break;
                case EDIT_MENU_REMOVAL:
                	// Removal runs only after the user confirms.
                	AlertDialogHelper.showConfirmDialog(getActivity(), R.string.title_hint,
                            R.string.are_you_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Post post = (Post)source;
                                    ArrayList<Integer> postId = new ArrayList<Integer>();
                                    postId.add(post.getId());
                                    // removePost takes a list of ids; here it always holds one.
                                    mNetdisk.removePost(postId, new NetDiskController.OnCommonResListener() {
                                        
                                        @Override
                                        public void onCommonRes(int result) {
                                            Post post = (Post)source;
                                            if(result == 1) {
                                                AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success,
                                                        R.string.success);
                                                // The post is dropped from the displayed list only
                                                // after the server reports success.
                                                mFragmentUserPosts.removeData(post);
                                            } else {
                                                AlertDialogHelper.showCloudError(getActivity(), result);
                                            }
                                        }
                                    });
                                }
                            });         
                    break;
                case EDIT_MENU_COMPLAIN:
                	
                	// Starts with empty text; onChangeText receives the reason the user typed.
                	AlertDialogHelper.showInputDialog(getActivity(), R.string.report, 
                			R.string.why_you_report_it, "", new OnChangeTextListener(){

								@Override
								public void onChangeText(String str) {
									showProgressBar();
									Post clickedPost = (Post)source;
									// The writer id is turned into a string by concatenation with
									// "".
									mCloud.userTousu("" + clickedPost.getWriterId(), clickedPost.getAttachedObjectReferenceId(), str, 
											new CloudController.OnCommonResListener(){
										@Override
										public void onCommonRes(int res) {
											hideProgressBar();
											if(res == 1){
												AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.report_post_success);
											}else{
												AlertDialogHelper.showCloudError(getActivity(), res);
											}		
										}		
									});
					            }});                
                	
                	break;
                default:
                    // When the share helper handles the id and returns true, the loading dialog
                    // stays up until onResume dismisses it.
                    if(SocialShareUtil.dealShareFilterMenu(getActivity(), actionId, post)) {
                        filterMenuLoadingDialog.show();
                    }
            }            
        }
    };
}
