package com.welvirix.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.drift.driftlife.R;
import com.welvirix.Fragment.BaseFragment;
import com.welvirix.Fragment.DownloadFragment;
import com.welvirix.Fragment.FragmentModifyPwd;
import com.welvirix.Fragment.FragmentModifyUserInfo;
import com.welvirix.Fragment.FragmentMyFav;
import com.welvirix.Fragment.MessageFragment;
import com.welvirix.Fragment.TaskFragment;
import com.welvirix.bar.TitleBar;

/**
 * One screen under a title bar for the fragment the int extra "fragmenttype" names: the download
 * tasks, the upload tasks, the messages (a tapped sync message returns RESULT_OK to MainActivity,
 * set by CommentFragment), the password change or the account page. Without the extra (the
 * "like" entry of the Me tab) it shows my favourite posts.
 */
public class FragmentActivty extends WelvirixOnlineBaseActivity {

	public static final int TYPE_DOWNLOAD = 1;
	public static final int TYPE_TASK = 2;
	public static final int TYPE_MESSAGE = 3;
	public static final int TYPE_RESET_PASSWORD = 4;
	public static final int TYPE_USERINFO = 5;

	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_activty);
		int titleRes;
		switch (getIntent().getIntExtra("fragmenttype", 0)) {
		case TYPE_DOWNLOAD:
			titleRes = R.string.screens1_downloads;
			mFragment = new DownloadFragment();
			break;
		case TYPE_TASK:
			titleRes = R.string.screens1_uploads;
			mFragment = new TaskFragment();
			break;
		case TYPE_MESSAGE:
			titleRes = R.string.message;
			mFragment = new MessageFragment();
			break;
		case TYPE_RESET_PASSWORD:
			titleRes = R.string.modi_pwd;
			mFragment = new FragmentModifyPwd();
			break;
		case TYPE_USERINFO:
			titleRes = R.string.title_account;
			mFragment = new FragmentModifyUserInfo();
			break;
		default:
			titleRes = R.string.menu_left_my_favorites;
			mFragment = new FragmentMyFav();
			break;
		}
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens1_fl_title));
		titleBar.setTitle(titleRes, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitleBarRunner(runner);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.screens1_fl_fragment, mFragment).commit();
		} else {
			mFragment = getSupportFragmentManager().findFragmentById(R.id.screens1_fl_fragment);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mFragment instanceof BaseFragment && ((BaseFragment) mFragment).onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
