package com.welvirix.bar;

import android.app.Activity;

import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.IntegralRule;

import java.util.ArrayList;

/**
 * The logged-in user's point exchange records, newest first, in the rows of IntegralRuleBar (what
 * the points went to or came from, and how many).
 */
public class ExchangeRecordsBar extends IntegralRuleBar {

	private static final int PAGE_SIZE = 20;

	public ExchangeRecordsBar(Activity activity) {
		super(activity);
	}

	@Override
	protected void absLoadData(int first) {
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchPointTransactionList(page, PAGE_SIZE, new NetDiskController.OnFetchPointTransactionListListener() {
			@Override
			public void onFetchPointList(int result, ArrayList<IntegralRule> list, int totalNum) {
				onFetchData(result, list, (page - 1) * PAGE_SIZE, totalNum, null);
			}
		});
	}
}
