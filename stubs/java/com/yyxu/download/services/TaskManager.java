// Replacement of the maker's library class com.yyxu.download.services.TaskManager: the common part
// of the download and upload managers. Tasks are rows of the SQLite table "task" (database
// download_tasks.db or upload_tasks.db); one worker thread per manager runs the pending tasks one
// after another and every change is broadcast to the task lists.
// Status (TaskData): 1 pending, 2 running, 4 paused, 8 done, 16 stopped by a failure.
package com.yyxu.download.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yyxu.download.sqlite.TaskData;
import com.yyxu.download.task.DownloadManager;
import com.yyxu.upload.task.UploadManagerOri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TaskManager {

	protected static final int TYPE_DOWNLOAD = 0;
	protected static final int TYPE_UPLOAD = 1;

	private static final TaskManager[] sManagers = new TaskManager[2];

	protected final Context mContext;
	private final TaskDB mDB;
	private final String mAction;
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private boolean mQueued;
	private long mRunningId = -1;
	private long mLastNotify;

	protected TaskManager(Context context, int type, String action) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mAction = action;
		mDB = new TaskDB(mContext, type == TYPE_DOWNLOAD ? "download_tasks.db" : "upload_tasks.db");
		synchronized (TaskManager.class) {
			sManagers[type] = this;
		}
	}

	/**
	 * The manager of one task type (0 download, 1 upload); made here when the app has not made it yet.
	 */
	static synchronized TaskManager getManager(Context context, int type) {
		if (sManagers[type] == null) {
			if (type == TYPE_DOWNLOAD) {
				new DownloadManager(context);
			} else {
				new UploadManagerOri(context);
			}
		}
		return sManagers[type];
	}

	/**
	 * Runs one task on the worker thread and returns its new status (8 done, 16 failed); a task
	 * paused or deleted meanwhile is left as it is.
	 */
	protected abstract int runTask(TaskData data);

	/** Stops the transfer of the task being run (pause or delete). */
	protected abstract void cancelRunning();

	/**
	 * Queues a new task (status 1); returns its id. The transfer service starts the queue (startTasks).
	 */
	public long addTask(TaskData data) {
		ContentValues cv = toValues(data);
		cv.put("status", TaskData.STATUS_PENDING);
		long id = mDB.getWritableDatabase().insert("task", null, cv);
		data.set_id(id);
		data.setStatus(TaskData.STATUS_PENDING);
		notifyChange(id, TaskData.STATUS_PENDING);
		return id;
	}

	/** Finished tasks (status 8) when isFinishTask, else the others; newest first when newestFirst. */
	public List<TaskData> getTaskDatas(boolean isFinishTask, boolean newestFirst) {
		return query("status " + (isFinishTask ? "=" : "<>") + " ?", new String[] { "" + TaskData.STATUS_DONE },
				newestFirst);
	}

	public List<TaskData> getTaskDatas(boolean isFinishTask) {
		return getTaskDatas(isFinishTask, false);
	}

	public List<TaskData> getTaskDatas() {
		return query(null, null, false);
	}

	private TaskData getTaskData(long id) {
		List<TaskData> list = query("_id = ?", new String[] { "" + id }, false);
		return list.isEmpty() ? null : list.get(0);
	}

	/** A paused or failed task goes back to the queue. */
	public synchronized void continueTask(long id) {
		TaskData data = getTaskData(id);
		if (data != null && (data.getStatus() == TaskData.STATUS_PAUSED || data.getStatus() == TaskData.STATUS_STOPPED)) {
			setStatus(id, TaskData.STATUS_PENDING);
			startTasks();
		}
	}

	public synchronized void pauseTask(long id) {
		TaskData data = getTaskData(id);
		if (data != null && (data.getStatus() == TaskData.STATUS_PENDING || data.getStatus() == TaskData.STATUS_RUNNING)) {
			setStatus(id, TaskData.STATUS_PAUSED);
			cancelIfRunning(id);
		}
	}

	public synchronized void deleteTask(long id) {
		mDB.getWritableDatabase().delete("task", "_id = ?", new String[] { "" + id });
		cancelIfRunning(id);
		notifyChange(id, 0);
	}

	/**
	 * Starts the worker on the pending tasks (cmd_type 2 of the service). Tasks left running by an
	 * earlier process go back to pending first.
	 */
	public void startTasks() {
		synchronized (this) {
			if (mQueued) {
				return;
			}
			mQueued = true;
		}
		mWorker.execute(new Runnable() {
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("status", TaskData.STATUS_PENDING);
				mDB.getWritableDatabase().update("task", cv, "status = ?",
						new String[] { "" + TaskData.STATUS_RUNNING });
				while (true) {
					TaskData data;
					synchronized (TaskManager.this) {
						List<TaskData> pending = query("status = ?", new String[] { "" + TaskData.STATUS_PENDING },
								false);
						if (pending.isEmpty()) {
							mQueued = false;
							return;
						}
						data = pending.get(0);
						mRunningId = data.get_id();
						setStatus(data.get_id(), TaskData.STATUS_RUNNING);
						data.setStatus(TaskData.STATUS_RUNNING);
					}
					int status = runTask(data);
					synchronized (TaskManager.this) {
						mRunningId = -1;
						TaskData now = getTaskData(data.get_id());
						if (now != null && now.getStatus() == TaskData.STATUS_RUNNING) {
							setStatus(data.get_id(), status);
						}
					}
				}
			}
		});
	}

	/**
	 * Stores the progress of the running task; broadcast at most every 300 ms unless forced.
	 */
	protected void updateProgress(TaskData data, boolean force) {
		ContentValues cv = new ContentValues();
		cv.put("bytes_so_far", data.getBytes_so_far());
		cv.put("total_size", data.getTotal_size());
		mDB.getWritableDatabase().update("task", cv, "_id = ?", new String[] { "" + data.get_id() });
		long now = System.currentTimeMillis();
		if (force || now - mLastNotify >= 300) {
			mLastNotify = now;
			notifyChange(data.get_id(), TaskData.STATUS_RUNNING);
		}
	}

	/** True while the task is still wanted (not paused or deleted). */
	protected boolean isRunning(TaskData data) {
		synchronized (this) {
			return mRunningId == data.get_id();
		}
	}

	private synchronized void cancelIfRunning(long id) {
		if (mRunningId == id) {
			mRunningId = -1;
			cancelRunning();
		}
	}

	private void setStatus(long id, int status) {
		ContentValues cv = new ContentValues();
		cv.put("status", status);
		mDB.getWritableDatabase().update("task", cv, "_id = ?", new String[] { "" + id });
		notifyChange(id, status);
	}

	private void notifyChange(long id, int cmd) {
		Intent intent = new Intent(mAction);
		intent.putExtra("cmd_type", cmd);
		intent.putExtra("taskid", id);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	private List<TaskData> query(String where, String[] args, boolean newestFirst) {
		List<TaskData> list = new ArrayList<TaskData>();
		Cursor c = mDB.getReadableDatabase().query("task", null, where, args, null, null,
				"_id" + (newestFirst ? " DESC" : ""));
		try {
			while (c.moveToNext()) {
				TaskData d = new TaskData();
				d.set_id(c.getLong(c.getColumnIndexOrThrow("_id")));
				d.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
				d.setUri(c.getString(c.getColumnIndexOrThrow("uri")));
				d.setLocal_uri(c.getString(c.getColumnIndexOrThrow("local_uri")));
				d.setMime_type(c.getString(c.getColumnIndexOrThrow("mime_type")));
				d.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
				d.setTotal_size(c.getLong(c.getColumnIndexOrThrow("total_size")));
				d.setBytes_so_far(c.getLong(c.getColumnIndexOrThrow("bytes_so_far")));
				d.setExtraData(c.getString(c.getColumnIndexOrThrow("extra_data")));
				list.add(d);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues toValues(TaskData d) {
		ContentValues cv = new ContentValues();
		cv.put("title", d.getTitle());
		cv.put("uri", d.getUri());
		cv.put("local_uri", d.getLocal_uri());
		cv.put("mime_type", d.getMime_type());
		cv.put("total_size", d.getTotal_size());
		cv.put("bytes_so_far", d.getBytes_so_far());
		cv.put("extra_data", d.getExtraData());
		return cv;
	}

	private static class TaskDB extends SQLiteOpenHelper {

		TaskDB(Context context, String name) {
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE task (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
					+ " uri TEXT, local_uri TEXT, mime_type TEXT, status INTEGER, total_size INTEGER,"
					+ " bytes_so_far INTEGER, extra_data TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
