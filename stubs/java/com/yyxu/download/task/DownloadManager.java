// Replacement of the maker's library class com.yyxu.download.task.DownloadManager: downloads each
// queued task from its uri (HTTP, or a file: uri of the cloud store) into the file named by its
// local uri, going on over HTTP from the bytes already in that file (a file the server cannot go
// on from, and any file: uri, is fetched anew); progress and status are kept in the task table and broadcast as
// "com.yyxu.download.taskupdate".
package com.yyxu.download.task;

import android.content.Context;

import com.yyxu.download.services.TaskManager;
import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadManager extends TaskManager {

	private volatile HttpURLConnection mConnection;

	public DownloadManager(Context context) {
		super(context, TYPE_DOWNLOAD, "com.yyxu.download.taskupdate");
	}

	@Override
	protected int runTask(TaskData data) {
		File file = new File(data.getLocal_uri());
		HttpURLConnection conn = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			long done = file.length();
			URLConnection c = new URL(data.getUri()).openConnection();
			conn = c instanceof HttpURLConnection ? (HttpURLConnection) c : null;
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			if (done > 0 && conn != null) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			mConnection = conn;
			if (!isRunning(data)) {
				return TaskData.STATUS_PAUSED;
			}
			int code = conn == null ? HttpURLConnection.HTTP_OK : conn.getResponseCode();
			long len = c.getContentLengthLong();
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				data.setTotal_size(len < 0 ? 0 : done + len);
			} else if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
				data.setTotal_size(len < 0 ? 0 : len);
			} else if (code == 416 && ("bytes */" + done).equals(conn.getHeaderField("Content-Range"))) {
				data.setTotal_size(done);
				data.setBytes_so_far(done);
				updateProgress(data, true);
				return TaskData.STATUS_DONE;
			} else if (code == 416 && file.delete()) {
				conn.disconnect();
				return runTask(data);
			} else {
				return TaskData.STATUS_STOPPED;
			}
			data.setBytes_so_far(done);
			updateProgress(data, true);
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file, done > 0);
			try {
				byte[] buf = new byte[16 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					data.setBytes_so_far(done);
					updateProgress(data, false);
					if (!isRunning(data)) {
						return TaskData.STATUS_PAUSED;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (data.getTotal_size() <= 0) {
				data.setTotal_size(done);
			}
			updateProgress(data, true);
			return TaskData.STATUS_DONE;
		} catch (Exception e) {
			return isRunning(data) ? TaskData.STATUS_STOPPED : TaskData.STATUS_PAUSED;
		} finally {
			mConnection = null;
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void cancelRunning() {
		HttpURLConnection conn = mConnection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
