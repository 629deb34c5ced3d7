package com.welvirix.uihelper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that passes every message to a listener it holds only weakly, so
 * a queued message never keeps an activity or bar alive. It can also repeat one message at a
 * fixed interval until stopLoopMsg is called.
 */
public class HandlerInWeakRef extends Handler {

	public interface HandleMessageListener {
		void handleMessage(Message msg);
	}

	private final WeakReference<HandleMessageListener> mListener;
	private boolean mLooping = false;
	private int mLoopWhat;
	private int mLoopDelay;

	public HandlerInWeakRef(HandleMessageListener listener) {
		super(Looper.getMainLooper());
		mListener = new WeakReference<HandleMessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		HandleMessageListener listener = mListener.get();
		if (listener == null) {
			// The owner is gone, so a running loop ends here.
			mLooping = false;
			return;
		}
		listener.handleMessage(msg);
		if (mLooping && msg.what == mLoopWhat) {
			sendEmptyMessageDelayed(mLoopWhat, mLoopDelay);
		}
	}

	/**
	 * Sends message what at once and then again every delayMs milliseconds. A loop already
	 * running is replaced.
	 */
	public void beginLoopMsg(int what, int delayMs) {
		stopLoopMsg();
		mLoopWhat = what;
		mLoopDelay = delayMs;
		mLooping = true;
		sendEmptyMessage(what);
	}

	public void stopLoopMsg() {
		if (mLooping) {
			mLooping = false;
			removeMessages(mLoopWhat);
		}
	}
}
