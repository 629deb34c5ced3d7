package com.welvirix.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.drift.driftlife.R;
import com.welvirix.adapter.TimeShiftAdapter;
import com.welvirix.bar.TimeShiftListBar;
import com.foreamlib.cloud.model.Shift;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooser of a recorded part (time shift) of a live channel: the days on the left, the parts of
 * the chosen day on the right, and, while the channel is live, a button back to the live
 * picture. The part tapped becomes the current one (getCurTimeShift) before the listener hears
 * it.
 */
public class TimeShiftsBottomDialog extends BottomDialog {

	public interface OnClickFuncListener {
		void onClickShift(Shift curShift);

		void onClickLive();
	}

	private final List<Shift> mShifts;
	private final TimeShiftListBar mDayBar;
	private final TimeShiftListBar mHourBar;
	private Shift mCurShift;
	private OnClickFuncListener mOnClickFuncListener;

	public TimeShiftsBottomDialog(Activity activity, View root, List<Shift> shifts, Shift curShift,
			boolean isLive) {
		super(activity, root, R.layout.views_dialog_time_shifts);
		mShifts = shifts != null ? shifts : new ArrayList<Shift>();
		mCurShift = curShift;

		View tv_live = findViewById(R.id.views_tv_shift_live);
		tv_live.setVisibility(isLive ? View.VISIBLE : View.GONE);
		tv_live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mOnClickFuncListener != null) {
					mOnClickFuncListener.onClickLive();
				}
			}
		});

		mDayBar = new TimeShiftListBar(activity, TimeShiftListBar.SHOW_DAY);
		mHourBar = new TimeShiftListBar(activity, TimeShiftListBar.SHOW_HOUR);
		((ViewGroup) findViewById(R.id.views_fl_shift_days)).addView(mDayBar.getContentView());
		((ViewGroup) findViewById(R.id.views_fl_shift_hours)).addView(mHourBar.getContentView());
		mDayBar.setFuncListner(new TimeShiftAdapter.OnFuncClickListener() {
			@Override
			public void onClickText(View v, Shift shift) {
				showDay(shift);
			}
		});
		mHourBar.setFuncListner(new TimeShiftAdapter.OnFuncClickListener() {
			@Override
			public void onClickText(View v, Shift shift) {
				mCurShift = shift;
				dismiss();
				if (mOnClickFuncListener != null) {
					mOnClickFuncListener.onClickShift(shift);
				}
			}
		});

		// One entry per day, in the order of the parts.
		List<Shift> days = new ArrayList<Shift>();
		List<String> dayKeys = new ArrayList<String>();
		for (Shift shift : mShifts) {
			if (!dayKeys.contains(dayOf(shift))) {
				dayKeys.add(dayOf(shift));
				days.add(shift);
			}
		}
		mDayBar.setListData(days);
		if (mCurShift != null) {
			showDay(mCurShift);
		} else if (!days.isEmpty()) {
			showDay(days.get(0));
		}
	}

	/**
	 * The day part of the part's start ("yyyy-MM-dd HH:mm:ss").
	 */
	private static String dayOf(Shift shift) {
		String time = shift.getCreate_time();
		return time != null && time.length() >= 10 ? time.substring(0, 10) : "";
	}

	private void showDay(Shift dayShift) {
		List<Shift> parts = new ArrayList<Shift>();
		for (Shift shift : mShifts) {
			if (dayOf(shift).equals(dayOf(dayShift))) {
				parts.add(shift);
			}
		}
		mDayBar.setSelection(dayShift);
		mHourBar.setListData(parts);
		mHourBar.setSelection(mCurShift);
	}

	public void setOnClickFuncListener(OnClickFuncListener listener) {
		mOnClickFuncListener = listener;
	}

	public Shift getCurTimeShift() {
		return mCurShift;
	}
}
