/*
 * Runs the launch screen. On create it keeps the host of any launching URI as a post id, seeds
 * preferences and starts a post-category request. It then schedules two delayed tasks on the
 * content view. The first may swap in a cached promotional picture that opens a web page when
 * tapped. The second performs the automatic login with stored credentials and then opens
 * MainActivity with the post id, whatever the login result. The isFinish flag is shared with both
 * tasks, so once a tap has left the screen they do nothing.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.NetworkUtil2;
import com.welvirix.util.PreferenceUtil;
import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.cloud.model.PhotoItem;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Tag;
import com.foreamlib.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import com.welvirix.uihelper.HandlerInWeakRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

/**
 * Splash screen. After 500 ms it may show a cached picture, and after 1500 ms it logs the kept
 * user in again (loginToServer) and opens MainActivity. This gives the picture about a second on
 * screen unless the user taps it first.
 */
@SuppressWarnings("deprecation")
public class WelcomeActivity extends Activity implements HandlerInWeakRef.HandleMessageListener {
	private static final String TAG = "WelcomeActivity";
	private View mContentView;
	private ImageView iv_background;
	/**
	 * Stays null unless the activity was launched with a data URI; it is passed on to MainActivity
	 * even when null.
	 */
	private String mPostId = null; 
	private CloudController mCloud;
	private NetDiskController mNetdiskCtrl;
	private static final int MSG_SHOW_LOADING = 1;
	/**
	 * This activity is given as the message listener, so MSG_SHOW_LOADING ends up in handleMessage
	 * below.
	 */
	private final MyHandler mHandler = new MyHandler(this);

	private LinearLayout ll_progressbar;
	private ProgressBar progressbar;
	/**
	 * Set only when the promotional picture is tapped; both delayed runnables check it, so neither
	 * the picture nor the login and MainActivity launch run after the web page was opened.
	 */
	boolean isFinish = false;
	private long beginTime = System.currentTimeMillis();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater li = LayoutInflater.from(this);
		mContentView = li.inflate(R.layout.activity_welcome, null);
		setContentView(mContentView);
		iv_background = (ImageView) WelcomeActivity.this
				.findViewById(R.id.iv_background);
		mCloud = (CloudController) WelvirixApp.getInstance()
				.getCloudController();
		mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
		Intent postIntent = getIntent();
		if(postIntent != null){
			Uri data = postIntent.getData();
			if(data != null){
				mPostId = data.getHost(); 
				//welcomeactivity启动后，finish所有其他activity
				sendBroadcast(new Intent("action_finish_all_activity"));
			}
		}
		
		// The flag defaults to true, so the two default camera passwords are written on the first
		// launch only; clearing it keeps later launches from overwriting values changed since.
		if(PreferenceUtil.getBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", true)) {
			PreferenceUtil.putString("TYPE_COMPASS_DEFAULT_PASSWORD", "1234567890");
			PreferenceUtil.putString("TYPE_X1_DEFAULT_PASSWORD", "foreamx1");
			PreferenceUtil.putBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", false);
		}
		
		// Runnables posted on the view run on the main thread, which lets setBackGround touch
		// views; the 500 ms and 1500 ms delays both count from here.
		mContentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinish) {
					return;
				}
				setBackGround();
			}
		}, 500);
		mContentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isFinish) {
					return;
				}
				loginToServer();
			}
		}, 1500);
		// Runs at once and independently of the two timers; its result only fills preferences and
		// does not gate the move to MainActivity.
		initGetTagData();
	}

	private void initGetTagData() {
		mNetdiskCtrl
				.findPostCategoryList(new NetDiskController.OnFindPostCategoryListener() {

					@Override
					public void onFindPostCategory(int rtn, List<Tag> tags) {
						// The tag at index i is stored under keys ending in i, e.g. the second tag
						// goes to "TAGDATAITEM_CH1", "TAGDATAITEM_EN1" and "TAGID21"; rtn is not
						// checked, and keys from an earlier, longer list are not cleared.
						for (int i = 0; i < tags.size(); i++) {
							// 将分类的data保存到perferenceutil
							PreferenceUtil.putString("TAGDATAITEM_CH"
									+ i, tags.get(i).getI18nName().getCH());
							PreferenceUtil.putString("TAGDATAITEM_EN"
									+ i, tags.get(i).getI18nName().getEN());
							PreferenceUtil.putInt("TAGID2" + i, -1);
							PreferenceUtil.putInt("TAGID2" + i, tags
									.get(i).getId());

						}
					}
				});
	}

	/***
	 * show branddiy picture
	 */
	private void setBackGround() {
		// The picture is shown only when an item exists, its cache file exists and its current
		// type is a picture; in every other case the layout's own background stays.
		final PhotoItem.Item item = UpdateCheckerNew.getPhotoItem();
		if (item != null && item.getCacheFile(this).exists()) {
			File file2 = item.getCacheFile(this);
			if (item.getCurrent().equals(PhotoItem.type_picture)) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file2);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The stream is closed right after decoding, since the bitmap no longer needs it.
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				iv_background.setImageBitmap(bitmap);
				// The tap sets isFinish before finishing, so the still pending login task returns
				// early and MainActivity is not opened over the web page.
				iv_background.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(WelcomeActivity.this,
								WebPageActivity.class);
						Log.e(TAG, "url:" + item.getUrl());
						intent.putExtra("EXTRA_URL",
								item.getUrl());
						WelcomeActivity.this.startActivity(intent);
						isFinish = true;
						WelcomeActivity.this.finish();
					}
				});
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Writes the welcome background resource into the launching intent each time the screen
		// resumes.
		getIntent().putExtra("background_res_id", R.drawable.p_welcome_bg);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
        
	}

	/**
	 * Auto login only runs when "autologin" is true. A non-empty stored password selects the
	 * user/password login; otherwise the stored certificate and type go to the third-party login.
	 * Both callbacks end in startupOnlineHome, and without autologin it is called directly, so
	 * MainActivity opens in every case.
	 */
	private void loginToServer() {
		String username = PreferenceUtil.getString("user");
		String pw = PreferenceUtil.getString("pw");
		String userCer = PreferenceUtil.getString("cert");
		int certype = PreferenceUtil.getInt("", 0);
		if (PreferenceUtil.getBoolean("autologin", false)) {
			if(!TextUtils.isEmpty(pw)){
				mCloud.userLogin(username, pw,
						new CloudController.OnUserLoginListener() {

							@Override
							public void onUserLogin(int rtn,
									String sessionId) {
								// On rtn 1 the session id is kept, and when the network type is 1
								// the current SSID is stored as lastWifiInLogin. Each of the three
								// listed error codes shows its message and turns autologin off, so
								// the next launch does not retry the same credentials; any other
								// code changes nothing.
								if (rtn == 1) {
									PreferenceUtil.putString("LoginSesion",
											sessionId);
									if(1 == NetworkUtil.getCurrentNetworkType(WelcomeActivity.this)){
										PreferenceUtil.putString("lastWifiInLogin",NetworkUtil2.getCurrentWifiSSID(WelcomeActivity.this));
									}
								} else if (rtn == -10000010) {
									Toast.makeText(WelcomeActivity.this,
											R.string.wrong_password,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (rtn == -10000019) {
									Toast.makeText(WelcomeActivity.this,
											R.string.email_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								} else if (rtn == -10000012) {
									Toast.makeText(WelcomeActivity.this,
											R.string.user_not_register,
											Toast.LENGTH_SHORT).show();
									PreferenceUtil.putBoolean(
											"autologin", false);
								}
										startupOnlineHome();
							}
						});
			}else{
				mCloud.thirdPartyCerLogin(username, userCer, certype, new CloudController.OnThirdPartyCerLoginResListner() {
					
					@Override
					public void onThirdPartyCerLoginRes(int rtn, String sessionId) {
						// Same result handling as the password login callback above.
						if (rtn == 1) {
							PreferenceUtil.putString("LoginSesion",
									sessionId);
							if(1 == NetworkUtil.getCurrentNetworkType(WelcomeActivity.this)){
								PreferenceUtil.putString("lastWifiInLogin",NetworkUtil2.getCurrentWifiSSID(WelcomeActivity.this));
							}
						} else if (rtn == -10000010) {
							Toast.makeText(WelcomeActivity.this,
									R.string.wrong_password,
									Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean(
									"autologin", false);
						} else if (rtn == -10000019) {
							Toast.makeText(WelcomeActivity.this,
									R.string.email_not_register,
									Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean(
									"autologin", false);
						} else if (rtn == -10000012) {
							Toast.makeText(WelcomeActivity.this,
									R.string.user_not_register,
									Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean(
									"autologin", false);
						}
								startupOnlineHome();						
					}
				});
				
				
			}
			
		} else {
			startupOnlineHome();
		}
	}

	private void startupOnlineHome() {
		startMainActivity();
	}


	/**
	 * finish follows startActivity, so back from MainActivity does not return here; the transition
	 * override then replaces the default animation with a slide in from the right.
	 */
	private void startMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("EXTRA_POST_ID", mPostId);
		startActivity(intent);
		finish(); 
		overridePendingTransition(R.anim.trans_in_right, R.anim.stay);
	}

	private void initDialog() {
		ll_progressbar = (LinearLayout) findViewById(R.id.ll_progressbar);
		progressbar = (ProgressBar) findViewById(R.id.pb_status);
		if (ll_progressbar != null) {
			ll_progressbar.setVisibility(View.GONE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 3000);
	}

	static class MyHandler extends HandlerInWeakRef{
		public MyHandler(HandleMessageListener listener) {
			super(listener);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Makes the progress row visible only for MSG_SHOW_LOADING, and only if the row was found.
		if (msg.what == MSG_SHOW_LOADING) {
			if (ll_progressbar != null) {
				ll_progressbar.setVisibility(View.VISIBLE);
			}
		}
	}

}
