/*
 * Shows a full-screen translucent help overlay whose hint image depends on the type and the device
 * language. It also records in PreferenceUtil that the hint has been shown. A tap on the
 * highlighted area dismisses the overlay and forwards a click to pointView; any other tap only
 * dismisses it.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.drift.driftlife.R;
import com.welvirix.util.PreferenceUtil;

import java.util.Locale;

public class HowToUseDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView iv_text_hint;
	private View mPointView;
	private int mTypeIndex;
	private int language;

	public final static int TYPE_HOW_TO_OPEN_HELP = 0;

	/**
	 * Defaults to true, so a type counts as first use until show writes false for it.
	 */
	public static boolean isFirstUse(int type) {
		return PreferenceUtil.getBoolean(PreferenceUtil.FirstUse(type), true);
	}

	@Override
	public void show() {
		super.show();
		// The flag is cleared as soon as the overlay shows, whether or not the user taps it.
		PreferenceUtil.putBoolean(PreferenceUtil.FirstUse(mTypeIndex), false);
	}

	/**
	 * The window is sized to the full display width and height; pointView is the view that
	 * receives the forwarded click.
	 */
	public HowToUseDialog(Context context, int typeIndex, View pointView) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mTypeIndex = typeIndex;
		mContext = context;
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		getWindow().setLayout(width, height);
		mPointView = pointView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewContent = LayoutInflater.from(getContext()).inflate(
				R.layout.dialog_howtouse, null);
		setContentView(viewContent);
		findViewById(R.id.iv_highline_area).setOnClickListener(this);
		viewContent.setOnClickListener(this);
		initView();
	}

	private void initView() {
		Resources resources = mContext.getResources();
		Configuration configuration = resources.getConfiguration();
		Locale locale = configuration.locale;
		// Any Chinese-language locale gets language 0 and the _cn image; every other locale gets 1
		// and the _en image. Only TYPE_HOW_TO_OPEN_HELP sets an image.
		if (Locale.CHINESE.getLanguage().equals(locale.getLanguage())) {
			language = 0;
		} else {
			language = 1;
		}
		iv_text_hint = (ImageView) findViewById(R.id.iv_text_hint);
		if (mTypeIndex == TYPE_HOW_TO_OPEN_HELP) {
			if (language == 0) {
				iv_text_hint
						.setImageResource(R.drawable.p_open_help_hint_cn);
			} else {
				iv_text_hint
						.setImageResource(R.drawable.p_open_help_hint_en);
			}
		}

	}

	@Override
	public void onClick(View view) {
		// Dismisses first, then forwards the click only when the highlighted area was tapped.
		dismiss();
		if (view.getId() == R.id.iv_highline_area) {
			mPointView.performClick();
		}
	}

}
