package com.welvirix.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.font.FontManager;
import com.foreamlib.boss.model.DeviceInfo;

/**
 * Base of the app's screens. Every screen closes on the "action_finish_all_activity" broadcast
 * and hears "action_login" / "action_logout" through onChangeUserInfo. A swipe to the right that
 * starts at the left edge acts as the back key unless the screen turns it off with
 * disAbleSwipeBack. It also offers a loading dialog, toasts and a title-bar runner whose left
 * button closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

	private static final int USER_INFO_LOGOUT = 0;
	private static final int USER_INFO_LOGIN = 1;

	private static final int SWIPE_EDGE_DP = 24;
	private static final int SWIPE_DISTANCE_DP = 100;

	protected Activity activity = this;
	protected View mContentView;

	private WelvirixLoadingDialog mLoadingDialog;
	private boolean mSwipeBackEnabled = true;
	private boolean mSwipeTracking = false;
	private float mSwipeStartX;
	private float mSwipeStartY;

	/**
	 * Runner for a plain title bar: the left button (0) closes the screen.
	 */
	protected TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int id) {
			if (id == 0) {
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	private final BroadcastReceiver mBaseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("action_finish_all_activity".equals(action)) {
				finish();
			} else if ("action_login".equals(action)) {
				onChangeUserInfo(USER_INFO_LOGIN);
			} else if ("action_logout".equals(action)) {
				onChangeUserInfo(USER_INFO_LOGOUT);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter("action_finish_all_activity");
		filter.addAction("action_login");
		filter.addAction("action_logout");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBaseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBaseReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBaseReceiver);
		hideLoadingDialog();
		super.onDestroy();
	}

	protected Activity getActivity() {
		return this;
	}

	/**
	 * Called when the signed-in user changes; cause is USER_INFO_LOGIN or USER_INFO_LOGOUT.
	 */
	protected void onChangeUserInfo(int cause) {
	}

	/**
	 * Offers the firmware upgrade of a connected camera; screens that can show it override this.
	 */
	public void showFirewareUpgradeDialog(DeviceInfo devInfo, String videoUrl) {
	}

	public void showLoadingDialog(int resId) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new WelvirixLoadingDialog(this, resId);
		} else {
			mLoadingDialog.setMessage(resId);
		}
		if (!isFinishing()) {
			mLoadingDialog.show();
		}
	}

	public void hideLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void changeFont() {
		FontManager.changeFonts(findViewById(android.R.id.content));
	}

	public void disAbleSwipeBack() {
		mSwipeBackEnabled = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSwipeBackEnabled) {
			trackSwipeBack(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void trackSwipeBack(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mSwipeTracking = ev.getX() < dp(SWIPE_EDGE_DP);
			mSwipeStartX = ev.getX();
			mSwipeStartY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mSwipeTracking) {
				mSwipeTracking = false;
				float dx = ev.getX() - mSwipeStartX;
				float dy = Math.abs(ev.getY() - mSwipeStartY);
				if (dx > dp(SWIPE_DISTANCE_DP) && dy < dx / 2) {
					onBackPressed();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSwipeTracking = false;
			break;
		default:
			break;
		}
	}

	private float dp(int value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
