package com.welvirix.util;

import com.foreamlib.api.WelvirixCamCtrl;

/**
 * Hears the camera's live-setup status while receiving. It rides on the camera's message
 * receiver (WelvirixCamCtrl), whose heartbeats go on or stop apart from this.
 */
public class UDPMsgReceiver {

	public interface OnReceiveUDPMsgListener {
		void onReceiveUDPMsg(UdpMsg msg);
	}

	private static UDPMsgReceiver mInstance;

	private OnReceiveUDPMsgListener mListener;

	private final WelvirixCamCtrl.OnReceiveStatusListener mStatusListener = new WelvirixCamCtrl.OnReceiveStatusListener() {
		@Override
		public void onReceiveStatus(int code) {
			if (mListener != null) {
				mListener.onReceiveUDPMsg(new UdpMsg(code));
			}
		}
	};

	public static UDPMsgReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new UDPMsgReceiver();
		}
		return mInstance;
	}

	public void setOnReceiveUDPMsgListener(OnReceiveUDPMsgListener listener) {
		mListener = listener;
	}

	public void startReceive() {
		WelvirixCamCtrl.getInstance().setOnReceiveStatusListener(mStatusListener);
	}

	public void stopReceive() {
		WelvirixCamCtrl.getInstance().setOnReceiveStatusListener(null);
	}
}
