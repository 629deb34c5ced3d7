/*
 * A background thread fetches the playlist at mUrl every three seconds through check. Each result
 * is posted to the main thread, and the listener hears it only when it differs from the last one
 * delivered. Start and stop share mThread: the loop runs only while mThread is its own thread, and
 * results posted after a stop are dropped.
 */
package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks at a live stream's HLS playlist every few seconds and tells when its state changes:
 * 1 the stream has segments (it is live), 0 it has none, 2 the playlist cannot be reached.
 */
public class StreamChecker {

	public static final int STATE_NO_STREAM = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_NETWORK_ERROR = 2;

	private static final long INTERVAL = 3000;

	public interface OnStreamStateChangeListener {
		void onStreamStateChange(int state);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnStreamStateChangeListener mListener;
	private volatile String mUrl;
	private volatile Thread mThread;
	private int mLastState = -1;

	public void setOnStreamStatechangeListener(OnStreamStateChangeListener listener) {
		mListener = listener;
	}

	public void setURL(String url) {
		mUrl = url;
	}

	/** Starts looking (again); a check already running goes on. */
	public void startCheckStream() {
		if (mThread != null) {
			return;
		}
		// Reset so the first result after each start is delivered, even if it matches the state
		// before the stop.
		mLastState = -1;
		Thread thread = new Thread("StreamChecker") {
			@Override
			public void run() {
				// Exits once stop clears mThread or a later start installs another thread, even
				// when the interrupt landed during a request.
				while (mThread == this) {
					report(check(mUrl));
					try {
						Thread.sleep(INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mThread = thread;
		thread.start();
	}

	public void stopCheckStream() {
		Thread thread = mThread;
		mThread = null;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private static int check(String url) {
		if (url == null) {
			return STATE_NO_STREAM;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return STATE_NO_STREAM;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			String line;
			boolean hasSegment = false;
			while ((line = reader.readLine()) != null) {
				// One media segment or variant stream entry makes the stream live. A non-200
				// answer counts as no stream, and only an IOException, timeouts included, counts
				// as a network error.
				if (line.startsWith("#EXTINF") || line.startsWith("#EXT-X-STREAM-INF")) {
					hasSegment = true;
				}
			}
			reader.close();
			return hasSegment ? STATE_ACTIVE : STATE_NO_STREAM;
		} catch (IOException e) {
			return STATE_NETWORK_ERROR;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void report(final int state) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mThread == null || state == mLastState) {
					return;
				}
				mLastState = state;
				if (mListener != null) {
					mListener.onStreamStateChange(state);
				}
			}
		});
	}
}
