/*
 * Builds each row of a setting list from one SettingItem, picking its layout and widgets by type,
 * and turns taps into edits of that item. Choice rows open a single-choice dialog over seletion,
 * and switch rows flip cur_position. Both kinds then go through onChanged, which redraws the list,
 * notifies the change listener and then runs the row's callback, in that order. Text rows, button
 * rows and invalid choice rows call the callback directly, without onChanged.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.bar.CamSettingListBar;
import com.welvirix.model.SettingItem;

/**
 * Rows of the camera and user setting lists, by SettingItem.type: 0 a label, 5 a divider, 1 a
 * choice (a dialog of the seletion texts sets cur_position), 2 a text on the right (tappable when
 * it has a callback), 3 a button, 4 an on/off switch. A change made here is redrawn and reported
 * to the OnChangeSettingListener (onDataChange) before the row's callback runs.
 */
public class SettingItemAdapter extends BaseFunctionAdapter<SettingItem> {

	public interface SettingCallBackListener {
		void onSetSomething(SettingItem item);
	}

	private final Activity mContext;
	private CamSettingListBar.OnChangeSettingListener mOnChangeSettingListener;
	private int mTitleCorId = 0;

	public SettingItemAdapter(Activity context) {
		mContext = context;
	}

	public void setOnChangeSettingListener(CamSettingListBar.OnChangeSettingListener listener) {
		mOnChangeSettingListener = listener;
	}

	/** Colour resource of the rows' titles; 0 keeps the layout's colour. */
	public void setTitleCorId(int colorRes) {
		mTitleCorId = colorRes;
		notifyDataSetChanged();
	}

	private void onChanged(SettingItem item) {
		notifyDataSetChanged();
		if (mOnChangeSettingListener != null) {
			mOnChangeSettingListener.onDataChange();
		}
		if (item.callback != null) {
			item.callback.onSetSomething(item);
		}
	}

	private void showChoices(final SettingItem item) {
		String[] texts = new String[item.seletion.length];
		for (int i = 0; i < item.seletion.length; i++) {
			texts[i] = mContext.getString(textRes(item, i));
		}
		// A one-element array, because the anonymous listeners can't assign a local variable. It
		// holds the dialog's pick until Enter is pressed, so tapping a choice alone changes
		// nothing and Cancel drops the pick.
		final int[] choice = { item.cur_position };
		new AlertDialog.Builder(mContext).setTitle(item.textRes)
				.setSingleChoiceItems(texts, item.cur_position, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choice[0] = which;
					}
				}).setPositiveButton(R.string.enter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking the current choice again is not a change, so there is no redraw,
						// no listener call and no callback.
						if (choice[0] != item.cur_position) {
							item.cur_position = choice[0];
							onChanged(item);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		SettingItem item = (SettingItem) getItem(position);
		if (item == null) {
			return 3;
		}
		// Three layouts back the types: titles are 0, dividers are 1, and every other type shares
		// the option layout as 2, so a recycled convertView has the ids its branch looks up. For
		// example, types 1, 2, 3 and 4 all give 2. A null item gets 3, which the count of 4
		// allows.
		return item.type == 0 ? 0 : item.type == 5 ? 1 : 2;
	}

	@Override
	public View getItemView(View convertView, ViewGroup parent, final SettingItem item,
			FastScrollSectionIndexer indexer, int position) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (item.type == 5) {
			return convertView != null ? convertView : inflater.inflate(R.layout.divider_margin_usersetting, null);
		}
		if (item.type == 0) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_membership_title, null);
			}
			((TextView) convertView.findViewById(R.id.tv_item_title)).setText(item.textRes);
			((TextView) convertView.findViewById(R.id.tv_sub_title)).setText(item.info);
			return convertView;
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_usersetting_option, null);
		}
		TextView tv_lefttext = (TextView) convertView.findViewById(R.id.tv_lefttext);
		View ll_rightinfo = convertView.findViewById(R.id.ll_rightinfo);
		TextView tv_righttext = (TextView) convertView.findViewById(R.id.tv_righttext);
		ImageView iv_rightarrow = (ImageView) convertView.findViewById(R.id.iv_rightarrow);
		View rl_rightswitcher = convertView.findViewById(R.id.rl_rightswitcher);
		ImageView iv_switcher_close = (ImageView) convertView.findViewById(R.id.iv_switcher_close);
		ImageView iv_switcher_open = (ImageView) convertView.findViewById(R.id.iv_switcher_open);
		convertView.findViewById(R.id.iv_icon).setVisibility(View.GONE);

		tv_lefttext.setText(item.textRes);
		if (mTitleCorId != 0) {
			tv_lefttext.setTextColor(mContext.getResources().getColor(mTitleCorId));
		}
		tv_righttext.setTextColor(mContext.getResources().getColor(
				item.needShowUpgrade ? R.color.menu_dark_orange : R.color.txt_gray_999999));
		rl_rightswitcher.setVisibility(item.type == 4 ? View.VISIBLE : View.GONE);
		ll_rightinfo.setVisibility(item.type == 1 || item.type == 2 ? View.VISIBLE : View.GONE);
		// Listeners are cleared before the branches because option rows of different types are
		// recycled into each other; otherwise a text row with no callback would keep a choice
		// row's click.
		convertView.setOnClickListener(null);
		rl_rightswitcher.setOnClickListener(null);

		if (item.type == 1) {
			// A choice row is valid only when cur_position indexes a non-null entry of seletion.
			// For example, three entries with cur_position 3 give an empty right text, and a tap
			// then goes to the callback if the row has one.
			final boolean valid = item.seletion != null && item.cur_position >= 0 && item.cur_position < item.seletion.length
					&& item.seletion[item.cur_position] != null;
			tv_righttext.setText(valid ? mContext.getString(textRes(item, item.cur_position)) : "");
			iv_rightarrow.setVisibility(View.VISIBLE);
			if (valid || item.callback != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (valid) {
							showChoices(item);
						} else {
							item.callback.onSetSomething(item);
						}
					}
				});
			}
		} else if (item.type == 2 || item.type == 3) {
			tv_righttext.setText(item.info);
			// Only a type 2 row with a callback shows the arrow; a type 3 row with a callback can
			// be tapped but shows no arrow.
			iv_rightarrow.setVisibility(item.type == 2 && item.callback != null ? View.VISIBLE : View.GONE);
			if (item.callback != null) {
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.callback.onSetSomething(item);
					}
				});
			}
		} else if (item.type == 4) {
			// The switch reads on only when the current entry exists and its value is "1";
			// otherwise it reads off, including when cur_position is out of range.
			boolean open = item.seletion != null && item.cur_position >= 0 && item.cur_position < item.seletion.length
					&& item.seletion[item.cur_position] != null && isSwitchOn(item);
			iv_switcher_open.setImageResource(R.drawable.p_green_radio_agree_fcs);
			iv_switcher_close.setImageResource(R.drawable.p_green_radio_agree_nor);
			iv_switcher_open.setVisibility(open ? View.VISIBLE : View.GONE);
			iv_switcher_close.setVisibility(open ? View.GONE : View.VISIBLE);
			rl_rightswitcher.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Any position other than 0 becomes 0, so, for example, 2 turns into 0 rather
					// than 1.
					item.cur_position = item.cur_position == 0 ? 1 : 0;
					onChanged(item);
				}
			});
		}
		return convertView;
	}

	/** Text resource of choice i of item. */
	private static int textRes(SettingItem item, int i) {
		return item.seletion[i].textRes;
	}

	/** Whether a switch row's current choice is the "on" one (its value reads 1). */
	private static boolean isSwitchOn(SettingItem item) {
		// Calling equals on the literal keeps a null value from throwing; a null value simply
		// reads as off.
		return "1".equals(item.seletion[item.cur_position].value);
	}
}
