/*
 * Reads the two fields when the OK button is pressed, checks that the message is not blank and
 * sends both to the cloud behind a loading dialog. A status of 1 closes the screen with a toast
 * and a slide-out animation. Any other value shows the cloud error and leaves the typed text in
 * place for another try.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.drift.driftlife.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.cloud.ctrl.CloudController;

/**
 * The feedback form of the settings: a message and an optional contact, sent to the cloud
 * (userFeedback); the screen closes once the cloud keeps it.
 */
public class FeedbackActivity extends WelvirixOnlineBaseActivity {

	private EditText et_feedback, et_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens1_fl_title));
		titleBar.setTitle(R.string.useback, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setTitleBarRunner(runner);
		et_feedback = (EditText) findViewById(R.id.screens1_et_feedback);
		et_contact = (EditText) findViewById(R.id.screens1_et_contact);
		findViewById(R.id.screens1_bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	private void send() {
		String content = et_feedback.getText().toString().trim();
		// Only the message is required. The contact is trimmed and sent even when it is empty, and
		// a message of only spaces counts as empty after the trim.
		if (TextUtils.isEmpty(content)) {
			AlertDialogHelper.showWelvirixFailDialog(this, R.string.not_empty);
			return;
		}
		showLoadingDialog(R.string.sending_request);
		mCloud.userFeedback(content, et_contact.getText().toString().trim(), new CloudController.OnCommonResListener() {
			@Override
			public void onCommonRes(int status) {
				// The dialog is hidden before the status is read, so it goes away on both
				// outcomes.
				hideLoadingDialog();
				if (status == 1) {
					showToast(R.string.screens1_feedback_sent);
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				} else {
					AlertDialogHelper.showCloudError(getActivity(), status);
				}
			}
		});
	}
}
