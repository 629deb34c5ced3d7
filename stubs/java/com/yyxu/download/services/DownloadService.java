// Replacement of the maker's library class com.yyxu.download.services.DownloadService: the service
// the app starts with the action "com.yyxu.download.services.IDownloadService"; extra task_type
// picks the manager (0 downloads, 1 uploads), cmd_type 2 starts that manager's queue (tasks left
// pending or running by an earlier run included). The transfers run on the manager's worker thread
// while the service keeps the app alive.
package com.yyxu.download.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("cmd_type", -1) == 2) {
			int type = intent.getIntExtra("task_type", TaskManager.TYPE_DOWNLOAD);
			TaskManager.getManager(this, type == TaskManager.TYPE_UPLOAD ? TaskManager.TYPE_UPLOAD
					: TaskManager.TYPE_DOWNLOAD).startTasks();
		}
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
