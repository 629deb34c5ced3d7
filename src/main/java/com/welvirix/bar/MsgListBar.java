/*
 * Messages are loaded page by page from the netdisk controller. The type and state filters are
 * plain fields, so they take effect on the next load.
 */
package com.welvirix.bar;

import android.content.Context;

import com.welvirix.adapter.MessageAdapter;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskMsg;

import java.util.List;

/**
 * The logged-in user's messages, newest first: of one group (setMsgType, NetdiskMsg.TYPE_COMMENT
 * or TYPE_NOTIFY; 0 all) and state (setMsgState, 0 unread only, -1 the whole history).
 */
public class MsgListBar extends ListBar<NetdiskMsg> {

	private static final int PAGE_SIZE = 20;
	private final NetDiskController mNetdisk;
	private final MessageAdapter mMessageAdapter;
	private int mMsgType = 0;
	private int mMsgState = 0;

	public MsgListBar(Context context) {
		super(context, 0);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();
		mMessageAdapter = new MessageAdapter(context);
		setListAdapter(mMessageAdapter);
	}

	public void setPostFuncListner(MessageAdapter.OnFuncClickListener listener) {
		mMessageAdapter.setOnFuncClickListener(listener);
	}

	public void setMsgType(int msgType) {
		mMsgType = msgType;
	}

	public void setMsgState(int msgState) {
		mMsgState = msgState;
	}

	public int getMsgState() {
		return mMsgState;
	}

	@Override
	protected void absLoadData(int first) {
		// The list offset becomes a 1-based page number: first 45 with 20 per page gives page 3.
		final int page = first / PAGE_SIZE + 1;
		mNetdisk.fetchMessageList(mMsgType, mMsgState, page, PAGE_SIZE,
				new NetDiskController.OnFetchMessageListListener() {
					@Override
					public void onFetchMessageList(int code, List<NetdiskMsg> list, int totalCount) {
						// Results are placed at the page's start, (3-1)*20 = 40, so a mid-page
						// offset reloads the whole page. The server's total count is passed on
						// unchanged.
						onFetchData(code, list, (page - 1) * PAGE_SIZE, totalCount, null);
					}
				});
	}
}
