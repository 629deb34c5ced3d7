package com.welvirix.broadcastreceiver;

import android.os.Handler;
import android.os.Looper;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.foreamlib.netdisk.model.NetdiskMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the cloud for the user's unread messages now and then, and tells the listener the list
 * and its count. Messages marked read here leave the list at once.
 */
public class NewMessageCntReceiver {

	private static final long SHORT_INTERVAL = 30 * 1000;
	private static final long LONG_INTERVAL = 5 * 60 * 1000;

	private static NewMessageCntReceiver mInstance;

	public interface OnNewMsgCntChangeListener {
		void onNewMessageCntChange(List<NetdiskMsg> msgList, int count);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnNewMsgCntChangeListener mListener;
	private List<NetdiskMsg> mUnread = new ArrayList<NetdiskMsg>();
	private long mInterval = SHORT_INTERVAL;

	private final Runnable mFetch = new Runnable() {
		@Override
		public void run() {
			// every type, unread only, all of them (page size 0)
			WelvirixApp.getInstance().getNetdiskController().fetchMessageList(-1, NetdiskMsg.flag_unRead, 1, 0,
					new NetDiskController.OnFetchMessageListListener() {
						@Override
						public void onFetchMessageList(int code, List<NetdiskMsg> list, int totalCount) {
							if (code == 1) {
								mUnread = new ArrayList<NetdiskMsg>(list);
								notifyLastMsg();
							}
						}
					});
			mHandler.postDelayed(this, mInterval);
		}
	};

	public static NewMessageCntReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new NewMessageCntReceiver();
		}
		return mInstance;
	}

	public void setOnNewMsgCntChangeListener(OnNewMsgCntChangeListener listener) {
		mListener = listener;
	}

	/** Asks at once and then every interval; a second call starts the asking over. */
	public void startDetectNewMessage() {
		mHandler.removeCallbacks(mFetch);
		mHandler.post(mFetch);
	}

	/** From now on asks only every few minutes. */
	public void setUpdateLongInternal() {
		mInterval = LONG_INTERVAL;
	}

	/** Tells the listener the unread messages known now. */
	public void notifyLastMsg() {
		if (mListener != null) {
			mListener.onNewMessageCntChange(new ArrayList<NetdiskMsg>(mUnread), mUnread.size());
		}
	}

	/** Marks every unread message of the same type as msg read, here and on the cloud. */
	public void markSimilarMsgsAsRead(NetdiskMsg msg) {
		List<NetdiskMsg> similar = new ArrayList<NetdiskMsg>();
		for (NetdiskMsg m : mUnread) {
			if (m.getType() == msg.getType()) {
				similar.add(m);
			}
		}
		if (similar.isEmpty()) {
			return;
		}
		int[] ids = new int[similar.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = similar.get(i).getId();
			similar.get(i).setState(NetdiskMsg.flag_read);
		}
		mUnread.removeAll(similar);
		WelvirixApp.getInstance().getNetdiskController().markMessageAsRead(ids,
				new NetDiskController.OnMarkMessageAsReadListener() {
					@Override
					public void onMarkMessageAsRead(int result) {
					}
				});
		notifyLastMsg();
	}
}
