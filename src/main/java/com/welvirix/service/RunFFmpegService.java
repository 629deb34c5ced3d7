package com.welvirix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.vov.vitamio.FFmpegNativeHelper;
import io.vov.vitamio.Vitamio;

/**
 * Runs the FFmpeg command started with the action "com.welvirix.service.RunFFmpegService"
 * (extra EXTRA_FFMPEG_CMD), one command after another on a worker thread, and after each one
 * broadcasts "com.welvirix.finishcmd" so the editing screen starts its next command.
 */
public class RunFFmpegService extends Service {
	private static final String TAG = "RunFFmpegService";

	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

	@Override
	public void onCreate() {
		super.onCreate();
		// the FFmpeg library is found under the data directory Vitamio is given
		Vitamio.isInitialized(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String cmd = intent == null ? null : intent.getStringExtra("EXTRA_FFMPEG_CMD");
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (cmd != null) {
					try {
						int ret = FFmpegNativeHelper.getInstance().ffmpegRunCommand(RunFFmpegService.this, cmd);
						Log.d(TAG, "ffmpeg " + ret + ": " + cmd);
					} catch (LinkageError e) {
						// the FFmpeg library is not on this device
						Log.e(TAG, "FFmpeg not available", e);
					}
				}
				sendBroadcast(new Intent("com.welvirix.finishcmd").setPackage(getPackageName()));
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		mWorker.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
