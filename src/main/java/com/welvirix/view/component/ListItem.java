package com.welvirix.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * A settings row: the title given as android:text in the layout, a red badge, a text on the right,
 * a check mark for the chosen row of a group, and an arrow.
 */
public class ListItem extends LinearLayout {

	private TextView tv_title;
	private View v_badge;
	private TextView tv_right;
	private ImageView iv_select;

	public ListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.views_list_item, this, true);
		tv_title = (TextView) findViewById(R.id.views_tv_li_title);
		v_badge = findViewById(R.id.views_v_li_badge);
		tv_right = (TextView) findViewById(R.id.views_tv_li_right);
		iv_select = (ImageView) findViewById(R.id.views_iv_li_select);

		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		tv_title.setText(a.getText(0));
		a.recycle();
	}

	public void setmRightText(String text) {
		tv_right.setText(text);
	}

	public void setSelect(boolean select) {
		setSelected(select);
		iv_select.setVisibility(select ? View.VISIBLE : View.GONE);
	}

	public void showBadge(boolean show) {
		v_badge.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
