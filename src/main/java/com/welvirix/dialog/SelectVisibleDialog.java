package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.activity.CreateLiveActivity;

/**
 * Chooser of who can see a new live: everyone, only me, or part of my friends. The choice is
 * written to CreateLiveActivity.mSelected, which the live screen reads when this closes.
 */
public class SelectVisibleDialog extends BottomDialog {

	public SelectVisibleDialog(Activity activity, int current) {
		super(activity, activity.findViewById(android.R.id.content), R.layout.views_dialog_bottom_choice);
		((TextView) findViewById(R.id.views_tv_choice_title)).setText(R.string.select_who_can_see);
		addVisible(activity.getString(R.string._public), CreateLiveActivity.TYPE_PUBLIC, current);
		addVisible(activity.getString(R.string._private), CreateLiveActivity.TYPE_SECRET, current);
		addVisible(activity.getString(R.string._part), CreateLiveActivity.TYPE_PART, current);
	}

	private void addVisible(String text, final int type, int current) {
		addChoice(text, type == current, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CreateLiveActivity.mSelected = type;
				dismiss();
			}
		});
	}
}
