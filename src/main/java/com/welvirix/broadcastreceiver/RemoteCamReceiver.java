package com.welvirix.broadcastreceiver;

import com.ambarella.remotecam.connectivity.IChannelListener;
import com.welvirix.app.WelvirixApp;

/**
 * Hands the camera's channel events to the one screen that listens now. Made, it takes the
 * events of the app's camera connection; setmInstance(null) and getInstance() take them again
 * after the connection was replaced.
 */
public class RemoteCamReceiver implements IChannelListener {

	private static RemoteCamReceiver mInstance;

	private IChannelListener mListener;

	public static RemoteCamReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new RemoteCamReceiver();
			WelvirixApp.getInstance().getRemoteCam().setChannelListener(mInstance);
		}
		return mInstance;
	}

	public static void setmInstance(RemoteCamReceiver instance) {
		mInstance = instance;
	}

	/** The listener that gets the events from now on, in place of the one before. */
	public void setChannelListenerr(IChannelListener listener) {
		mListener = listener;
	}

	/** Stops the events to the listener if it is the one that gets them. */
	public void removeChannelListener(IChannelListener listener) {
		if (mListener == listener) {
			mListener = null;
		}
	}

	@Override
	public void onChannelEvent(int state, int event, Object context, String... param) {
		if (mListener != null) {
			mListener.onChannelEvent(state, event, context, param);
		}
	}
}
