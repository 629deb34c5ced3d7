package com.welvirix.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * A choice of a theme or filter shown as its picture above its name, without the radio mark; the
 * checked one is drawn fully opaque, the others faded.
 */
public class ThemeRadioButton extends RadioButton {

	public ThemeRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable(null);
		setGravity(Gravity.CENTER);
		setAlpha(isChecked() ? 1f : 0.5f);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setAlpha(checked ? 1f : 0.5f);
	}
}
