package com.welvirix.util;

import android.content.Context;

import com.drift.driftlife.R;

/**
 * One live-setup status the camera sent: its step code (10..29 joined the router, 30..44 signed
 * in, 45..79 stream created, 80 and up pushing the stream; -1 it could not sign in).
 */
public class UdpMsg {

	private final int mCode;

	public UdpMsg(int code) {
		mCode = code;
	}

	/**
	 * "code|text": the step code and the string resource telling the step to the user (0 when
	 * there is nothing to tell).
	 */
	public String getStatus(Context context) {
		return mCode + "|" + getTextRes();
	}

	private int getTextRes() {
		if (mCode >= 80) {
			return R.string.util_cam_status_live;
		} else if (mCode >= 45) {
			return R.string.util_cam_status_stream;
		} else if (mCode >= 30) {
			return R.string.util_cam_status_signed_in;
		} else if (mCode >= 10) {
			return R.string.util_cam_status_wifi;
		}
		return 0;
	}
}
