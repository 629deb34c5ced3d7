package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.drift.driftlife.R;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.boss.model.SavedWifi;

/**
 * Edits one saved Wi-Fi network: a new one (no item given) gets a name and a password, a saved
 * one keeps its name and gets a new password. OK with a name and a password of 8 or more
 * characters (or none, for an open network) closes with the result; cancel closes with none.
 */
public class ModifyWifiDialog extends Dialog {

	private static final int MIN_PASSWORD_LENGTH = 8;

	private final Activity mActivity;
	private final EditText et_ssid;
	private final EditText et_password;
	private SavedWifi mModifiedWifi;

	public ModifyWifiDialog(Activity activity, SavedWifi item) {
		super(activity, R.style.no_bg_dialog);
		mActivity = activity;
		setContentView(R.layout.views_dialog_modify_wifi);
		et_ssid = (EditText) findViewById(R.id.views_et_wifi_ssid);
		et_password = (EditText) findViewById(R.id.views_et_wifi_pwd);
		if (item != null) {
			et_ssid.setText(item.ssid);
			et_ssid.setEnabled(false);
			et_password.setText(item.password);
		}
		findViewById(R.id.views_tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.views_tv_wifi_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String ssid = et_ssid.getText().toString().trim();
		String password = et_password.getText().toString();
		if (ssid.length() == 0) {
			AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.wrong_ssid);
			return;
		}
		if (password.length() > 0 && password.length() < MIN_PASSWORD_LENGTH) {
			AlertDialogHelper.showWelvirixFailDialog(mActivity, R.string.pwd_length_at_least_8);
			return;
		}
		mModifiedWifi = new SavedWifi();
		mModifiedWifi.ssid = ssid;
		mModifiedWifi.password = password;
		dismiss();
	}

	/**
	 * The network as edited, or null when the dialog was cancelled.
	 */
	public SavedWifi getModifiedWifi() {
		return mModifiedWifi;
	}
}
