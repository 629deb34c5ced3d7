package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout of a pop-up menu that opens and closes; its item listener hears the menu's status.
 */
public class PopUpLinearLayout extends LinearLayout {

	public enum Status {
		OPEN, CLOSE
	}

	public interface OnPopMenuItemClickListener {
		void onClick(View v, Status status);
	}

	public PopUpLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
