package com.welvirix.listener;

/**
 * The choices of a video's overflow menu.
 */
public interface VedioMenuSelectListener {
	void onDeleteClick();

	void onReportClick();

	void onShieldClick();

	void onUnfollowClick();
}
