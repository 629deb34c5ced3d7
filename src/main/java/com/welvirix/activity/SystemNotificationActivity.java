/*
 * Shows the system notification list under a title bar and closes on back, on title index 0 or on
 * a completed pull gesture. The list bar is created once in onCreate and loaded with initData. It
 * is refreshed again on every onResume, including the first one.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.bar.SystemNotificationMsgListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.font.FontManager;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;

public class SystemNotificationActivity extends WelvirixOnlineBaseActivity {

	private TitleBar mTitleBar;
	private SystemNotificationMsgListBar mUserSettingItemBar;
	
	ViewGroup rl_main_container,rl_title_container;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "action_login" broadcast is sent each time this activity is created.
		this.sendBroadcast(new Intent("action_login"));
		
		LayoutInflater mInflater = LayoutInflater.from(this); 
    	PullToFlyLinearLayout mContentView = (PullToFlyLinearLayout)mInflater.inflate(R.layout.activity_usersetting, null);
    	
    	setContentView(mContentView); 
    	rl_title_container = (ViewGroup)findViewById(R.id.rl_title_container);
		rl_main_container = (ViewGroup)findViewById(R.id.rl_main_container);
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.notification_system_notification, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		
		// Fonts are applied before the list bar is added to rl_main_container.
		FontManager.changeFonts(mContentView);
		
		mUserSettingItemBar  =new SystemNotificationMsgListBar(getActivity());
		rl_main_container.addView(mUserSettingItemBar.getContentView());
		mUserSettingItemBar.initData();
		
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int state) {
				// Only pull state 1 closes the screen; other states return false and are left
				// unhandled.
				if(state == 1){
					finish();
					// 反转
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				
				return false;
			}
		});
	}
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int n) {
			switch (n) {
				case 0:
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					break;
				case 1:
					break;
				default:
					break;
				}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}	

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after initData on first show as well, so the list is loaded twice on creation.
		mUserSettingItemBar.refreshAllData();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back always closes this screen with the slide-out animation; no other handler is
		// consulted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// 反转
			overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}	
}
