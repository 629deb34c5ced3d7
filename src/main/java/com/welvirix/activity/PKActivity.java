/*
 * Fills a paged ListBar with the followed users through PkAdapter, whose challenge button calls
 * invite. When a PK event id comes in the intent, the user's messages are fetched as well. The
 * header above the list is then filled from the first message about that event whose type has a
 * known text. The list and the header load independently, each from its own cloud call.
 */
package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.adapter.PkAdapter;
import com.welvirix.bar.ListBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.Friend;
import com.foreamlib.netdisk.model.MessageContent;
import com.foreamlib.netdisk.model.NetdiskMsg;

import java.util.List;

/**
 * PK (a points challenge between two users): the users the logged-in user follows, with their
 * points, each of whom can be challenged. Opened for one PK (extra EXTRA_PKENVENT_ID, from the
 * PK messages) it first tells how that PK stands: challenged, accepted, declined or won.
 */
public class PKActivity extends WelvirixOnlineBaseActivity {

	private static final int PAGE_SIZE = 20;

	private PkAdapter mPkAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screens2_activity_title_list);
		TitleBar titleBar = new TitleBar(this);
		titleBar.attachTitleBar((ViewGroup) findViewById(R.id.screens2_fl_title));
		titleBar.setTitle(R.string.screens2_pk, false);
		titleBar.setLeftIconRes(R.drawable.p_arrow_left);
		titleBar.setRightIconRes(R.color.trans0);
		titleBar.setTitleBarRunner(runner);

		mPkAdapter = new PkAdapter(this);
		mPkAdapter.setOnFuncClickListener(new PkAdapter.OnFuncClickListener() {
			@Override
			public void onPkClickMsg(View view, Friend friend) {
				invite(view, friend);
			}
		});
		ListBar<Friend> friendBar = new ListBar<Friend>(this, 1) {
			@Override
			protected void absLoadData(final int first) {
				// ListBar asks by item offset and the cloud by 1-based page. An offset of 0 loads
				// page 1, 20 loads page 2, and 45 loads page 3 because of integer division.
				mNetdisk.fetchMyFriendList(first / PAGE_SIZE + 1, PAGE_SIZE, new NetDiskController.OnFetchFriendListListener() {
					@Override
					public void onFetchFriendList(int code, List<Friend> list, int totalCount) {
						onFetchData(code, list, first, totalCount, null);
					}
				});
			}
		};
		friendBar.setListAdapter(mPkAdapter);
		((ViewGroup) findViewById(R.id.screens2_fl_list)).addView(friendBar.getContentView());
		friendBar.initData();

		// The value is -1 when the extra is absent, so a plain launch shows only the list and
		// never fetches messages.
		long pkEventId = getIntent().getLongExtra("EXTRA_PKENVENT_ID", -1);
		if (pkEventId != -1) {
			showEvent(pkEventId);
		}
	}

	private void invite(final View view, final Friend friend) {
		// a PK is a challenge between the two users, over no post of theirs
		mNetdisk.invitePK(friend.getId(), 0, new NetDiskController.OnCommonResListener() {
			@Override
			public void onCommonRes(int result) {
				// Status 1 marks the row's view for that user and shows the sent hint. Any other
				// status drops the user from the adapter and shows the cloud error.
				if (result == 1) {
					mPkAdapter.setSelectedView(view, friend);
					AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.screens2_pk_sent);
				} else {
					mPkAdapter.remove(friend);
					mPkAdapter.setSelectedView(view, friend);
					AlertDialogHelper.showCloudError(getActivity(), result);
				}
			}
		});
	}

	/** The newest of the user's messages about that PK tells its state. */
	private void showEvent(final long pkEventId) {
		mNetdisk.fetchMessageList(0, -1, 1, 0, new NetDiskController.OnFetchMessageListListener() {
			@Override
			public void onFetchMessageList(int code, List<NetdiskMsg> list, int totalCount) {
				if (code != 1) {
					return;
				}
				// Messages about other events, or with no content, are skipped. A matching message
				// whose type has no text lets the search go on to the next one, and when nothing
				// matches the header stays hidden.
				for (NetdiskMsg msg : list) {
					MessageContent c = msg.getContent();
					if (c != null && c.getPkEventId() == pkEventId) {
						String text = describe(msg.getType(), c);
						if (text != null) {
							TextView tv_header = (TextView) findViewById(R.id.screens2_tv_header);
							tv_header.setText(text);
							tv_header.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
			}
		});
	}

	private String describe(int type, MessageContent c) {
		switch (type) {
		case 208:
			return getString(R.string.screens2_pk_invited, c.getInitiatorUsername(), c.getTargetUsername());
		case 209:
			return getString(R.string.screens2_pk_accepted, c.getInitiatorUsername(), c.getTargetUsername());
		case 210:
			return getString(R.string.screens2_pk_rejected, c.getTargetUsername());
		// The winner's name is picked by comparing ids. A winner id equal to the initiator's shows
		// the initiator, and any other id shows the target.
		case 212:
			return getString(R.string.screens2_pk_won, c.getWinnerUserId() == c.getInitiatorUserId()
					? c.getInitiatorUsername() : c.getTargetUsername());
		default:
			return null;
		}
	}
}
