/*
 * Shows the signed-in user's account settings and app settings as two swipeable pages under a
 * two-option title bar, and lets the user change their name and portrait. onCreate wires the
 * pager, the title options and the pull gesture together. Selecting a page, by swipe or by title
 * option, highlights the matching option and reloads that page's data. Tapping the portrait opens
 * a source chooser that starts the camera or the gallery, and onActivityResult turns the result
 * into a file path for a crop dialog. After a portrait or name change, the head bar is reloaded
 * from the cloud login info and an action_login broadcast is sent.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.AppSettingListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.bar.UserHeadBar;
import com.welvirix.bar.UserSettingListBar;
import com.welvirix.dialog.PhotoCutDialog;
import com.welvirix.font.FontManager;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.foreamlib.netdisk.ctrl.NetDiskController;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class GenSettingActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private AppSettingListBar mAppSettingListBar;

	private static final int REQUEST_PIC_FROM_GALLERY = 0;
	private static final int REQUEST_PIC_FROM_CAMERA = 1;
	/**
	 * File path of the picture to crop, set before the camera starts or read from the gallery
	 * result. It is kept across recreation through onSaveInstanceState so the camera result can
	 * still find its file.
	 */
	private String mShootPicPath;

	private UserHeadBar mUserHeadBar;

	private UserSettingListBar mUserSettingListBar;
	private ViewPager vp_settings;

	/**
	 * Index picked in the source dialog; -1 means the user confirmed without tapping an item.
	 */
	private int mSelId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path if the activity was recreated while the camera was open;
		// without it the camera result would open the crop dialog with a null path.
		if (savedInstanceState != null) {
			mShootPicPath = savedInstanceState.getString("mShootPicPath");
		}
		// Announces action_login on entry so its receivers can refresh; the same broadcast follows
		// each successful name or portrait change.
		sendBroadcast(new Intent("action_login"));
		Bundle paramet = getIntent().getExtras();
		// setting_type picks the starting page: 0 opens the user settings page and 1 the app
		// settings page.
		int type = paramet.getInt("setting_type");
		PullToFlyLinearLayout contentRoot = (PullToFlyLinearLayout) LayoutInflater
				.from(this).inflate(R.layout.activity_gensetting, null);
		setContentView(contentRoot);
		ViewGroup title_Container = (ViewGroup) findViewById(R.id.rl_title_container);
		initView(contentRoot);

		vp_settings = (ViewPager) contentRoot.findViewById(R.id.vp_settings);

		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(title_Container);
		mTitleBar.setOptionTitle(R.string.title_account, R.string.title_setting);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setOptionTitleFunctionRunner(optionRunner);
		mAppSettingListBar = new AppSettingListBar(getActivity());

		mUserSettingListBar = new UserSettingListBar(getActivity());
		mUserSettingListBar.setOnChangeSettingListener(onchangeusersetting);

		// The head bar is drawn as the header row of the user settings list, so it scrolls with
		// that list.
		mUserHeadBar = new UserHeadBar(getActivity());
		mUserHeadBar.setOnClickFunc(mOnClickHead);
		mUserHeadBar.setBaseInfo(WelvirixApp.getInstance().getCloudController()
				.getLoginInfo());
		mUserSettingListBar
				.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {
					@Override
					public View onGetView(int position, View convertView,
										  ViewGroup parent) {
						return mUserHeadBar.getView(convertView);
					}
				});
		vp_settings.setAdapter(mPagerAdater);
		vp_settings.setOnPageChangeListener(onPageChange);
		vp_settings.setCurrentItem(type);
		FontManager.changeFonts(contentRoot);
		contentRoot
				.setOnPullToFlyListener(new PullToFlyListener() {

					@Override
					public boolean onPullToFlylistener(int direction) {
						// Closes the screen only for pull direction 1 while the user page is
						// showing; returning false leaves the gesture unhandled on the app page.
						if (direction == 1
								&& vp_settings.getCurrentItem() == 0) {
							finish();
							overridePendingTransition(R.anim.stay,
									R.anim.trans_out_right);
							return true;
						}
						return false;
					}
				});

	}

	private void SelectPhotoSource() {
		final String[] items = new String[] {
				getResources().getString(R.string.from_camera),
				getResources().getString(R.string.from_local_pic) };

		// Reset so that confirming without a tap falls to the camera branch, matching the item
		// preselected at index 0.
		mSelId = -1;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.sele_pic_source);

		builder.setSingleChoiceItems(items, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						mSelId = id;
					}
				});

		builder.setNegativeButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Both -1 (no tap) and 0 choose the camera; 1 chooses the gallery.
						if (mSelId <= 0) {
							getPicFromCamera();
						} else {
							getPicFromGallery();
						}
					}
				});

		builder.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog dialog = builder.create();

		dialog.show();
	}

	protected void getPicFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC_FROM_GALLERY);
	}

	protected void getPicFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Camera shots go into a dlion folder on external storage, named by the current time as a
		// 14-digit yyyyMMddHHmmss stamp plus .jpg.
		String path = Environment.getExternalStorageDirectory().toString()
				+ "/dlion/";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String photoName = dateFormat.format(new Date(
				System.currentTimeMillis()))
				+ ".jpg";

		System.out.println(photoName);

		File cameraFile = new File(path);

		// Check if exists
		if (!cameraFile.exists())
			cameraFile.mkdirs();

		File pictureFile = new File(path, photoName);
		// Stored before launching because, with EXTRA_OUTPUT given, the camera result carries no
		// path; onActivityResult reads this field instead.
		mShootPicPath = path + photoName;

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFile));

		// lower quality
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		startActivityForResult(intent, REQUEST_PIC_FROM_CAMERA);
	}

	public void onDestroy() {
		super.onDestroy();

	}

	public void onPause() {
		super.onPause();

	}

	public void onResume() {
		super.onResume();
		// Refreshes only the page currently showing; page 0 is the user settings list.
		if (vp_settings.getCurrentItem() == 0)
			this.mUserSettingListBar.refreshAllData();
		else
			this.mAppSettingListBar.refreshAllData();
	}

	/**
	 * The back key closes the screen with the same slide-out animation as the title arrow and the
	 * pull gesture.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mShootPicPath", mShootPicPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks are ignored, leaving any earlier path in mShootPicPath untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PIC_FROM_GALLERY) {
				// A null Intent, a missing DATA column or an empty cursor throws here; the
				// user is told the picture could not be loaded and no crop dialog opens.
				try {
					Uri originalUri = data.getData();
					// The gallery returns a content Uri, so the DATA column is queried to get a
					// file path the crop dialog can open.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null,
							null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					mShootPicPath = cursor.getString(column_index);
					showUploadPicDialog(mShootPicPath);
				} catch (Exception e) {
					AlertDialogHelper.showWelvirixFailDialog(this, R.string.save_photo_fail);
				}
			} else if (requestCode == REQUEST_PIC_FROM_CAMERA) {
				// Uses the path stored by getPicFromCamera, since the camera wrote straight to
				// that file.
				showUploadPicDialog(mShootPicPath);
			}
		}
	}

	private void showUploadPicDialog(String picPath) {
		PhotoCutDialog mPhotoCutDialog = new PhotoCutDialog(this, picPath);
		mPhotoCutDialog.getWindow().setWindowAnimations(R.style.CustomDialog);
		mPhotoCutDialog.show();
		mPhotoCutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// A null bitmap means no crop was produced, so the head bar and the broadcast
				// receivers are left alone.
				PhotoCutDialog dlg = (PhotoCutDialog) dialog;
				if (dlg.getBitmp() == null) {
					return;
				}
				// Reloads the head bar from the cloud login info, not from the cropped bitmap, so
				// it shows whatever the login info now holds.
				mUserHeadBar.setBaseInfo(WelvirixApp.getInstance()
						.getCloudController().getLoginInfo());
				sendBroadcast(new Intent("action_login"));
			}
		});
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int icon) {
			// Icon 0 is the left arrow set in onCreate; other icons do nothing.
			if (icon == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	private TitleBar.OptionTitleFunctionRunner optionRunner = new TitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int index) {
			// Selecting a title option moves the pager; onPageSelected then marks the option,
			// keeping the two in step.
			vp_settings.setCurrentItem(index);
		}
	};

	public PagerAdapter mPagerAdater = new PagerAdapter() {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = null;
			if (position == 0)
				view = mUserSettingListBar.getContentView();
			else
				view = mAppSettingListBar.getContentView();
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			return view;

		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	};

	/**
	 * Only the loading hooks act, showing and hiding the title bar spinner while the user settings
	 * list works; the other callbacks are empty.
	 */
	UserSettingListBar.OnChangeUserSettingListener onchangeusersetting = new UserSettingListBar.OnChangeUserSettingListener() {

		@Override
		public void showLoadingUi() {
			mTitleBar.showProgressBar();
		}

		@Override
		public void onModifyCamName(String newCamName) {
		}

		@Override
		public void hideLoadingUi() {
			mTitleBar.hideProgressBar();
		}

		@Override
		public void onSwitchToDirectMode() {
		}

		@Override
		public void onDataChange() {
		}
	};
	ViewPager.OnPageChangeListener onPageChange = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the title option highlight matching the page, whether the change came from a
			// swipe or from optionRunner, then reloads that page's data.
			mTitleBar.setCurOption(arg0);
			if (arg0 == 0) {
				if (mUserSettingListBar != null)
					mUserSettingListBar.initData();
			} else {
				if (mAppSettingListBar != null)
					mAppSettingListBar.initData();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	UserHeadBar.OnClickFunc mOnClickHead = new UserHeadBar.OnClickFunc() {

		@Override
		public void onClickUserName(View v) {
			// The old name is read before the dialog opens so LoginUtil can rename the stored
			// login entry from it on success.
			final String oldUserName = mCloud.getLoginInfo().getUsername();
			AlertDialogHelper
					.showInputDialog(getActivity(), R.string.modify_username,
							R.string.modify_username, oldUserName,
							new OnChangeTextListener() {
								@Override
								public void onChangeText(final String newText) {
									// The spinner shows for the life of the request and is hidden
									// on any result.
									mTitleBar.showProgressBar();
									mNetdisk.setUsername(newText,
											new NetDiskController.OnCommonResListener() {

												@Override
												public void onCommonRes(
														int result) {
													mTitleBar.hideProgressBar();
													// 1 means the request succeeded
													if (result == 1) {
														// On success the saved login name is renamed, the
														// head bar is reloaded and action_login is
														// broadcast; any other result shows the cloud error
														// for that code.
														LoginUtil
																.modifyLoginUserName(
																		oldUserName,
																		newText);
														mUserHeadBar
																.setBaseInfo(WelvirixApp
																		.getInstance()
																		.getCloudController()
																		.getLoginInfo());
														sendBroadcast(new Intent(
																"action_login"));
													} else {
														AlertDialogHelper
																.showCloudError(
																		getActivity(),
																		result);
													}
												}
											});
								}
							});
		}

		@Override
		public void onClickPortrait(View v) {
			SelectPhotoSource();
		}
	};

	private void initView(View v) {
	}

}
