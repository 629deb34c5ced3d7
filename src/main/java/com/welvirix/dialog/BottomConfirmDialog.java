package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * A question at the bottom of the screen with confirm and cancel, and an optional detail text
 * (what a new firmware brings). For a newly found camera it also shows the camera's name and a
 * "remind me next time" box, checked at first. Cancel only closes the dialog until
 * setOnConcellListener gives it another action.
 */
public class BottomConfirmDialog extends BottomDialog {

	private final TextView tv_cam_name;
	private final CheckBox cb_remind;

	public BottomConfirmDialog(Activity activity, String msg, View root) {
		this(activity, msg, root, null);
	}

	public BottomConfirmDialog(Activity activity, String msg, View root, String detail) {
		super(activity, root, R.layout.views_dialog_bottom_confirm);
		((TextView) findViewById(R.id.views_tv_bcd_msg)).setText(msg);
		TextView tv_detail = (TextView) findViewById(R.id.views_tv_bcd_detail);
		if (detail != null && detail.length() > 0) {
			tv_detail.setText(detail);
		} else {
			tv_detail.setVisibility(View.GONE);
		}
		tv_cam_name = (TextView) findViewById(R.id.views_tv_bcd_cam_name);
		cb_remind = (CheckBox) findViewById(R.id.views_cb_bcd_remind);
	}

	public void setCamName(String camName) {
		tv_cam_name.setText(camName);
		tv_cam_name.setVisibility(View.VISIBLE);
	}

	public void setCheckBoxVisiable(boolean visible) {
		cb_remind.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		cb_remind.setOnCheckedChangeListener(listener);
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		findViewById(R.id.views_tv_bcd_confirm).setOnClickListener(listener);
	}

	public void setOnConcellListener(View.OnClickListener listener) {
		findViewById(R.id.views_tv_cancel).setOnClickListener(listener);
	}
}
