/*
 * One user record, fetched by the logged-in user's id, is turned into five fixed rows: a title row
 * with the user name, then total points, monthly points, monthly position and rank. Each load
 * rebuilds the whole list.
 */
package com.welvirix.bar;

import android.content.Context;

import com.drift.driftlife.R;
import com.welvirix.adapter.MembershipItemAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.UserSettingItem;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's membership: total points, points and rank of the month and level, read
 * from his own user record.
 */
public class MyMembershipBar extends ListBar<UserSettingItem> {

	private final NetDiskController mNetdisk;

	public MyMembershipBar(Context context) {
		super(context, 0);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		setListAdapter(new MembershipItemAdapter(context));
	}

	@Override
	protected void absLoadData(int first) {
		// first is ignored, because the result is always the full list of rows.
		mNetdisk.fetchUserList(WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId(), 1, 1,
				new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
						ArrayList<UserSettingItem> rows = new ArrayList<UserSettingItem>();
						// Rows are built only for code 1 with a non-empty list; otherwise an empty
						// list goes on with the server's code.
						if (code == 1 && list != null && list.size() > 0) {
							Friend me = list.get(0);
							// The title row differs from the value rows by its fifth argument (0
							// here, 2 for the others) and shows the user name as right-hand text.
							UserSettingItem title = new UserSettingItem("", 0, R.string.membership_membership, "", 0, null);
							title.right_item_text = me.getUserName();
							rows.add(title);
							rows.add(new UserSettingItem("", 0, R.string.membership_current_points,
									String.valueOf(me.getTotalRating()), 2, null));
							rows.add(new UserSettingItem("", 0, R.string.membership_points,
									String.valueOf(me.getMonthlyRating()), 2, null));
							rows.add(new UserSettingItem("", 0, R.string.membership_month_rank,
									String.valueOf(me.getPosition()), 2, null));
							rows.add(new UserSettingItem("", 0, R.string.membership_rank,
									String.valueOf(me.getRank()), 2, null));
						}
						// The total is the number of rows built, either 5 or 0.
						onFetchData(code, rows, 0, rows.size(), null);
					}
				});
	}
}
