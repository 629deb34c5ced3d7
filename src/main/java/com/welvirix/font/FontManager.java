package com.welvirix.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives text views the app's typefaces (assets/fonts/app_font.ttf, and app_font_large.ttf for
 * big titles). Not the framework's font manager.
 */
public class FontManager {

	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_LARGE = 1;

	private static final String FONT_NORMAL = "fonts/app_font.ttf";
	private static final String FONT_LARGE = "fonts/app_font_large.ttf";

	private static Typeface sNormal;
	private static Typeface sLarge;

	private static Typeface getTypeface(Context context, int type) {
		if (type == TYPE_LARGE) {
			if (sLarge == null) {
				sLarge = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_LARGE);
			}
			return sLarge;
		}
		if (sNormal == null) {
			sNormal = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONT_NORMAL);
		}
		return sNormal;
	}

	/** Every text view in the view and its children gets the app's typeface. */
	public static void changeFonts(View view) {
		if (view instanceof TextView) {
			changeFonts((TextView) view, TYPE_NORMAL);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				changeFonts(group.getChildAt(i));
			}
		}
	}

	/** The text view gets the typeface of the type (TYPE_LARGE for big titles). */
	public static void changeFonts(TextView textView, int type) {
		textView.setTypeface(getTypeface(textView.getContext(), type));
	}
}
