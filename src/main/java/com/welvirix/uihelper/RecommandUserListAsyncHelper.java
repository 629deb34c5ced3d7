package com.welvirix.uihelper;

import android.content.Context;

/**
 * List state helper of the friends' posts feed. Besides the usual spinner it tells its listener
 * how each load ended: -1 when the feed came back empty (the screen then recommends users to
 * follow), 1 when it holds posts and 0 when loading failed.
 */
public class RecommandUserListAsyncHelper extends ListAsyncHelper {

	public interface getAsyncStatusListener {
		int getStatus(int status);
	}

	private getAsyncStatusListener mListener;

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
		if (mListener != null) {
			mListener.getStatus(count == 0 ? -1 : 1);
		}
	}

	@Override
	public void onLoadFailed(int code, int loadedCount) {
		super.onLoadFailed(code, loadedCount);
		if (mListener != null) {
			mListener.getStatus(0);
		}
	}
}
