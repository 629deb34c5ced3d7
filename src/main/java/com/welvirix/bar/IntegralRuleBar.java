/*
 * Shows the point rules in a list without dividers and gives subclasses the netdisk controller so
 * they can fetch their own rows. A load fetches the whole rule list in one call, whatever row
 * index is asked for.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.FastScrollSectionIndexer;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.IntegralRule;

import java.util.ArrayList;

/**
 * The ways to earn points, each with its name and the points it gives.
 */
public class IntegralRuleBar extends ListBar<IntegralRule> {

	/**
	 * Protected so that subclasses such as ExchangeRecordsBar can make their own requests.
	 */
	protected final NetDiskController mNetdisk;

	public IntegralRuleBar(Context context) {
		super(context, 0);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		setListAdapter(new BaseFunctionAdapter<IntegralRule>() {
			@Override
			public View getItemView(View convertView, ViewGroup parent, IntegralRule rule,
					FastScrollSectionIndexer indexer, int position) {
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.adapters_item_line, null);
				}
				((TextView) convertView.findViewById(R.id.tv_title)).setText(rule.getName());
				((TextView) convertView.findViewById(R.id.tv_sub)).setText(
						mContext.getString(R.string.membership_points) + ": " + rule.getPoint());
				return convertView;
			}
		});
	}

	@Override
	protected void absLoadData(int first) {
		mNetdisk.findPointValueSum(new NetDiskController.OnFetchPointTransactionListListener() {
			@Override
			public void onFetchPointList(int result, ArrayList<IntegralRule> list, int totalNum) {
				// Offset 0 replaces all rows, and the total is the list's own size, so ListBar
				// never asks for a second page. A null list keeps the rows already shown.
				onFetchData(result, list, 0, list == null ? 0 : list.size(), null);
			}
		});
	}
}
