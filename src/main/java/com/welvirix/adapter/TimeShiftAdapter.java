/*
 * Shows one row per Shift record, using one of two display modes fixed at construction. SHOW_DAY
 * labels the row with the shift's start day and highlights it when it falls on the same calendar
 * day as the selected shift. SHOW_HOUR shows the start time as HH:mm and the length up to the
 * break time, and highlights only the selected Shift object itself. Times come from create_time
 * and break_time strings in "yyyy-MM-dd HH:mm:ss" form, and taps on the time text go to
 * OnFuncClickListener.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.util.StringUtil2;
import com.foreamlib.cloud.model.Shift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeShiftAdapter extends BaseFunctionAdapter<Shift> {

	private static final String TAG = "PostAdapter";
	private Context mContext;
	final LayoutInflater inflater;
	public static final int SHOW_DAY = 0;
	public static final int SHOW_HOUR = 1;
	/**
	 * SHOW_DAY or SHOW_HOUR; any other value leaves the row text as it was when it was bound.
	 */
	private int mShowType = SHOW_HOUR;
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * Set by setSelection and compared on each bind, so a change shows only after the rows are
	 * rebound.
	 */
	private Shift mSelectItem;

	public interface OnFuncClickListener {
		public void onClickText(View v, Shift shift);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}

	public TimeShiftAdapter(Context context, int showType) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		mShowType = showType;
	}

	public void setSelection(Shift shift) {
		mSelectItem = shift;
	}

	/**
	 * Converts milliseconds to seconds, then shows hours when the span is over 3600 seconds,
	 * otherwise minutes, e.g. 5400000 ms gives 1.5 hours and exactly 3600000 ms gives 60.0 mins.
	 */
	private String generateTime(long time) {
		int totalSeconds = (int) (time / 1000);
		float totalHour;
		float totalMin;

		if (totalSeconds > 3600) {
			totalHour = (float) totalSeconds / 3600;
			return String.format(Locale.getDefault(), "%.1f", totalHour) + mContext.getString(R.string.hours);
		} else {
			totalMin = (float) totalSeconds / 60;
			return String.format(Locale.getDefault(), "%.1f", totalMin) + mContext.getString(R.string.mins);
		}
	}

	private void initItemView(final ViewHolder viewHolder, final Shift shift) {

		SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		SimpleDateFormat formatDay = new SimpleDateFormat(mContext.getString(R.string.replay_day_format), Locale.getDefault());
		SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm", Locale.getDefault());
		Date dateStartTime = null;
		Date dateEndTime = null;

		// If either timestamp fails to parse, the row is blanked and made unclickable, and no
		// selection state is set.
		try {
			dateStartTime = formatStart.parse(shift.getCreate_time());
			dateEndTime = formatStart.parse(shift.getBreak_time());
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.tv_time.setText("");
			viewHolder.tv_time.setOnClickListener(null);
			return;
		}
		switch (mShowType) {
			case SHOW_DAY:
				try {
					viewHolder.tv_time.setText(StringUtil2.getDateStr(mContext, formatStart.parse(shift.getCreate_time())));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// In day mode, highlighting uses calendar-day equality, so every row from the
				// selected shift's day is highlighted.
				if (isSameDay(mSelectItem, shift)) {
					viewHolder.tv_time.setSelected(true);
				} else {
					viewHolder.tv_time.setSelected(false);
				}

				break;
			case SHOW_HOUR:
				// Start time plus the duration in parentheses; the units come from string
				// resources.
				String timeText = formatHour.format(dateStartTime) + "  (" + generateTime(dateEndTime.getTime() - dateStartTime.getTime()) + ")";
				viewHolder.tv_time.setText(timeText);
				// Reference comparison: only the exact Shift object passed to setSelection is
				// highlighted, not an equal copy.
				if (mSelectItem == shift) {
					viewHolder.tv_time.setSelected(true);
				} else {
					viewHolder.tv_time.setSelected(false);
				}
				break;
			default:
				break;
		}
		viewHolder.tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickText(v, shift);
				}
			}
		});
	}

	/**
	 * Returns false when there is no selection or either create_time fails to parse. Otherwise it
	 * compares year, month and day in the default time zone, so two shifts hours apart on the same
	 * day match.
	 */
	private boolean isSameDay(Shift selectedShift, Shift shift) {
		if (selectedShift == null) {
			return false;
		}
		SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date dateStart = null;
		Date dateStartSelected = null;
		try {
			dateStartSelected = formatStart.parse(selectedShift.getCreate_time());
			dateStart = formatStart.parse(shift.getCreate_time());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return (dateStart != null && dateStartSelected != null) && (dateStart != null && dateStartSelected != null)
				&& dateStart.getYear() == dateStartSelected.getYear() && dateStart.getMonth() == dateStartSelected.getMonth()
				&& dateStart.getDate() == dateStartSelected.getDate();
	}

	/**
	 * Uses the holder from the recycled view's tag when there is one; otherwise it inflates
	 * item_shift and builds a new holder.
	 */
	@Override
	public View getItemView(View contentView, ViewGroup parent, Shift shift, FastScrollSectionIndexer indexer, int position) {
		ViewHolder viewHolder = null;
		if (contentView != null) {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.item_shift, null);
			viewHolder.contentView = contentView;
			viewHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
		}

		initItemView(viewHolder, shift);
		return contentView;
	}

	/**
	 * Cached views for one row; contentView is the inflated row root.
	 */
	private class ViewHolder {
		public TextView tv_time;
		public View contentView;
	}
}
