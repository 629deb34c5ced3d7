// Replacement of the project's com.rockerhieu.emojicon.TextViewGetLine: a TextView that tells how many lines its whole text takes at its width, whatever maxLines shows.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewGetLine extends TextView {
	public TextViewGetLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 0 while the view has no width (not laid out, or gone). */
	public int getTextmyLine() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0) {
			return 0;
		}
		return new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getLineCount();
	}
}
