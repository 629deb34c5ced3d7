/*
 * Lists the four transitions as choices under a fixed title and checks the one passed in. Tapping
 * any choice first closes the dialog, then hands that transition to the listener if one is set.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * Chooser of the transition into a clip, the current one checked; the listener hears the one
 * tapped.
 */
public class VideoTransitionBottomDialog extends BottomDialog {

	public enum TRANSITION_TYPE {
		None, Dissolve, Wipe, Rectangle
	}

	/**
	 * Holds the text for each transition, looked up by the enum's ordinal, so this order must
	 * match the order of TRANSITION_TYPE.
	 */
	private static final int[] NAMES = { R.string.views_transition_none, R.string.views_transition_dissolve,
			R.string.views_transition_wipe, R.string.views_transition_rectangle };

	public interface OnClickFuncListener {
		void onWhatPosClick(TRANSITION_TYPE type);
	}

	private OnClickFuncListener mOnClickFuncListener;

	public VideoTransitionBottomDialog(Activity activity, View root, TRANSITION_TYPE current) {
		super(activity, root, R.layout.views_dialog_bottom_choice);
		((TextView) findViewById(R.id.views_tv_choice_title)).setText(R.string.views_select_transition);
		for (final TRANSITION_TYPE type : TRANSITION_TYPE.values()) {
			// Only the choice equal to current is checked, so a null current leaves every choice
			// unchecked.
			addChoice(activity.getString(NAMES[type.ordinal()]), type == current, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (mOnClickFuncListener != null) {
						mOnClickFuncListener.onWhatPosClick(type);
					}
				}
			});
		}
	}

	public void setOnClickFuncListener(OnClickFuncListener listener) {
		mOnClickFuncListener = listener;
	}
}
