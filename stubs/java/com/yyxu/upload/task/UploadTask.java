// Replacement of the maker's library class com.yyxu.upload.task.UploadTask: sends the file named
// by the task's local uri to the put uri the cloud gave (TaskData.getUri()): an http(s) uri gets
// an HTTP PUT, any other uri is a path (or file: uri) in the cloud store and the file is copied
// there. Runs on a thread pool; preUpload, updateProcess (with bytes_so_far/total_size updated)
// and finishUpload(task, 1 on success, -1 on failure) reach the listener on the main thread;
// a cancelled task reports nothing more.
package com.yyxu.upload.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadTask implements Runnable {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final TaskData mData;
	private final UploadTaskListener mListener;
	private final URL mUrl;
	private volatile boolean mCancelled;
	private long mLastProgress;

	public UploadTask(Context context, TaskData data, UploadTaskListener listener) throws MalformedURLException {
		mData = data;
		mListener = listener;
		String uri = data.getUri();
		mUrl = uri != null && (uri.startsWith("http://") || uri.startsWith("https://")) ? new URL(uri) : null;
	}

	public TaskData getTaskData() {
		return mData;
	}

	public void cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
	}

	public void executeOnThreadPool() {
		mListener.preUpload(this);
		POOL.execute(this);
	}

	@Override
	public void run() {
		final Long result = upload();
		if (!mCancelled) {
			mMain.post(new Runnable() {
				public void run() {
					mListener.finishUpload(UploadTask.this, result);
				}
			});
		}
	}

	/** Tells the progress; by default to the listener on the main thread. */
	void progress() {
		mMain.post(new Runnable() {
			public void run() {
				if (!mCancelled) {
					mListener.updateProcess(UploadTask.this);
				}
			}
		});
	}

	/** Sends the file on the calling thread: 1 done, 0 cancelled, -1 failed. */
	long upload() {
		File src = new File(mData.getLocal_uri());
		long total = src.length();
		long done = 0;
		mData.setTotal_size(total);
		mData.setBytes_so_far(0);
		HttpURLConnection conn = null;
		try {
			OutputStream out;
			if (mUrl != null) {
				conn = (HttpURLConnection) mUrl.openConnection();
				conn.setRequestMethod("PUT");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(total);
				out = conn.getOutputStream();
			} else {
				String uri = mData.getUri();
				File dst = new File(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
				if (dst.getParentFile() != null) {
					dst.getParentFile().mkdirs();
				}
				out = new FileOutputStream(dst);
			}
			InputStream in = new FileInputStream(src);
			try {
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (mCancelled) {
						return 0;
					}
					out.write(buf, 0, n);
					done += n;
					mData.setBytes_so_far(done);
					long now = System.currentTimeMillis();
					if (now - mLastProgress >= 200 || done == total) {
						mLastProgress = now;
						progress();
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (conn != null && conn.getResponseCode() / 100 != 2) {
				return -1;
			}
			return 1;
		} catch (Exception e) {
			return mCancelled ? 0 : -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
