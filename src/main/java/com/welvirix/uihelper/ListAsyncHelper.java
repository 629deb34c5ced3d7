package com.welvirix.uihelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.driftlife.R;

/**
 * Shows the state of a list's loading over the list: a spinner while the first page loads, a
 * tip when the list came back empty and a notice when loading failed. A list bar holds one and
 * reports each load to it; once rows are shown the helper stays out of sight.
 */
public abstract class ListAsyncHelper {

	protected final Context mContext;
	private View mView;
	private ProgressBar pb_loading;
	private TextView tv_status;

	public ListAsyncHelper(Context context) {
		mContext = context;
	}

	/**
	 * The text shown when the list is empty.
	 */
	protected abstract String getEmptyText();

	protected int getTextColor() {
		return mContext.getResources().getColor(R.color.base_async_text);
	}

	public View getView(ViewGroup parent) {
		if (mView == null) {
			mView = LayoutInflater.from(mContext).inflate(R.layout.base_list_async_status, parent, false);
			pb_loading = (ProgressBar) mView.findViewById(R.id.base_pb_async_loading);
			tv_status = (TextView) mView.findViewById(R.id.base_tv_async_status);
			tv_status.setTextColor(getTextColor());
			mView.setVisibility(View.GONE);
		}
		return mView;
	}

	/**
	 * A load started; the spinner shows only while no row is loaded yet.
	 */
	public void onLoading(int loadedCount) {
		if (mView == null) {
			return;
		}
		if (loadedCount == 0) {
			mView.setVisibility(View.VISIBLE);
			pb_loading.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.GONE);
		} else {
			hide();
		}
	}

	/**
	 * A load succeeded and the list now holds count rows.
	 */
	public void onLoaded(int count) {
		if (count == 0) {
			showText(getEmptyText());
		} else {
			hide();
		}
	}

	/**
	 * A load failed with code; the notice shows only over an empty list.
	 */
	public void onLoadFailed(int code, int loadedCount) {
		if (loadedCount == 0) {
			showText(mContext.getString(R.string.base_async_load_failed));
		} else {
			hide();
		}
	}

	public void hide() {
		if (mView != null) {
			mView.setVisibility(View.GONE);
		}
	}

	protected void showText(String text) {
		if (mView == null) {
			return;
		}
		mView.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_status.setVisibility(View.VISIBLE);
		tv_status.setText(text);
	}
}
