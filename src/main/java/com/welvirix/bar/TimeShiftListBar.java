/*
 * Lists Shift entries through a TimeShiftAdapter whose mode comes from type. Callers supply data
 * with setListData, which replaces the held list and reloads. Each load reports that whole list as
 * a single page.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.TimeShiftAdapter;
import com.foreamlib.cloud.model.Shift;

import java.util.ArrayList;
import java.util.List;

public class TimeShiftListBar extends ListBar<Shift>{

	public static final int SHOW_DAY = 0;
	public static final int SHOW_HOUR = 1;

	protected TimeShiftAdapter mAdapter;
	private List<Shift> mShiftList;


	public void setFuncListner(TimeShiftAdapter.OnFuncClickListener listner) {
		mAdapter.setOnFuncClickListener(listner);
	}

	public TimeShiftListBar(Context context, int type) {
		super(context, 0);
		mAdapter = new TimeShiftAdapter(context, type);
		setListAdapter(mAdapter);
		mShiftList = new ArrayList<Shift>();
	}

	/**
	 * Notifying the adapter redraws the rows with the new selection without reloading the list.
	 */
	public void setSelection(Shift shift) {
		mAdapter.setSelection(shift);
		mAdapter.notifyDataSetChanged();
	}
	
	public void setListData(List<Shift> shifts) {
		mShiftList = shifts;
		refreshAllData();
	}

	@Override
	protected void absLoadData(int page) {

		// mShiftList starts empty, so a load before setListData shows no rows; a null passed to
		// setListData makes size() throw here.
		List<Shift> datas = mShiftList;
		int totalPageCount = 1;
		int totalCount = 0;
		totalCount = datas.size();
		onFetchData(totalPageCount, datas, 0, totalCount, null);
	}
}
