package com.welvirix.util;

import android.app.Activity;

import java.util.Queue;

import io.vov.vitamio.FFmpegNativeHelper;

/**
 * Runs the FFmpeg commands of a video edit one after another in the background once run() is
 * called. The listener
 * hears the progress as " (done/total)" after each command and, at the end, whether every
 * command worked; both on the main thread. A failed command ends the run.
 */
public class RunFFmpegQueue {

	public interface OnPrecessStatusListener {
		void onPrecessStatus(String progress);

		void onPrecessOk(boolean isOk);
	}

	private final Activity activity;
	private final Queue<String> cmdQueue;
	private final OnPrecessStatusListener listener;

	public RunFFmpegQueue(Activity activity, Queue<String> cmdQueue, OnPrecessStatusListener listener) {
		this.activity = activity;
		this.cmdQueue = cmdQueue;
		this.listener = listener;
	}

	/** Starts the commands on a thread of their own and returns at once. */
	public void run() {
		new Thread("RunFFmpegQueue") {
			@Override
			public void run() {
				int total = cmdQueue.size();
				int done = 0;
				boolean ok = true;
				String cmd;
				while ((cmd = cmdQueue.poll()) != null) {
					int ret;
					try {
						ret = FFmpegNativeHelper.getInstance().ffmpegRunCommand(activity, cmd);
					} catch (LinkageError e) {
						// the FFmpeg library is not on this device
						android.util.Log.e("RunFFmpegQueue", "FFmpeg not available", e);
						ret = -1;
					}
					// the FFmpeg wrapper answers 1 for a command done (as for an empty one)
					if (ret != 1) {
						ok = false;
						break;
					}
					done++;
					final String progress = " (" + done + "/" + total + ")";
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.onPrecessStatus(progress);
						}
					});
				}
				final boolean result = ok;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onPrecessOk(result);
					}
				});
			}
		}.start();
	}
}
