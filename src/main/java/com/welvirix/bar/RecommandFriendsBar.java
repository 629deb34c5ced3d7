package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.RecommandFriendsAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.RecommandedUser;

import java.util.List;

/**
 * A batch of users recommended to follow; each load brings a new batch (the most followed ones
 * when setHosttest(true)). The users marked in the rows are read from getDataList.
 */
public class RecommandFriendsBar extends ListBar<RecommandedUser> {

	private static final int BATCH_SIZE = 12;
	private final NetDiskController mNetdisk;
	private final RecommandFriendsAdapter mRecommandAdapter;
	private boolean mHottest = false;

	public RecommandFriendsBar(Context context) {
		super(context, 0);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mRecommandAdapter = new RecommandFriendsAdapter(context);
		setListAdapter(mRecommandAdapter);
	}

	public void setHosttest(boolean hottest) {
		mHottest = hottest;
	}

	public void setPostFuncListner(RecommandFriendsAdapter.OnFuncClickListener listener) {
		mRecommandAdapter.setOnFuncClickListener(listener);
	}

	public List<RecommandedUser> getDataList() {
		return getAllData();
	}

	@Override
	protected void absLoadData(int first) {
		mNetdisk.fetchRecommandedUserList(mHottest, BATCH_SIZE,
				new NetDiskController.OnFetchRecommandedUserListListener() {
					@Override
					public void onFetchRecommandedUserList(int code, List<RecommandedUser> list, int totalCount) {
						// one batch is the whole list
						onFetchData(code, list, 0, list == null ? 0 : list.size(), null);
					}
				});
	}
}
