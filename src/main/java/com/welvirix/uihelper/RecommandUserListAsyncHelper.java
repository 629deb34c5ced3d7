package com.welvirix.uihelper;

import android.content.Context;

/**
 * List state helper of the friends' posts feed. Besides the usual spinner it tells its listener
 * how loading ends: -1 when the feed came back empty (the screen then recommends users to
 * follow), 1 when it holds posts and 0 when loading failed. A status is reported only when it
 * differs from the last one, so loading further pages does not rebuild the screen.
 */
public class RecommandUserListAsyncHelper extends ListAsyncHelper {

	public interface getAsyncStatusListener {
		int getStatus(int status);
	}

	private getAsyncStatusListener mListener;
	private Integer mLastStatus;

	public RecommandUserListAsyncHelper(Context context) {
		super(context);
	}

	public void setGetAsyncStatusListener(getAsyncStatusListener listener) {
		mListener = listener;
	}

	@Override
	protected String getEmptyText() {
		return "";
	}

	@Override
	public void onLoaded(int count) {
		super.onLoaded(count);
		report(count == 0 ? -1 : 1);
	}

	@Override
	public void onLoadFailed(int code, int loadedCount) {
		super.onLoadFailed(code, loadedCount);
		report(0);
	}

	private void report(int status) {
		if (mListener != null && (mLastStatus == null || mLastStatus != status)) {
			mLastStatus = status;
			mListener.getStatus(status);
		}
	}
}
