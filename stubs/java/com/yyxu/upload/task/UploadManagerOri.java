// Replacement of the maker's library class com.yyxu.upload.task.UploadManagerOri: uploads each
// queued task's local file to the cloud replacement (NetDiskController): uploadPutFile gives the
// put uri and session, an UploadTask sends the bytes, addUploadFile turns the session into a cloud
// file named by the task title; a task of mime type "post" is then published with createFilePost
// (fields from the JSON in extraData, and addUploadTask for one bound platform). Progress and
// status are kept in the task table and broadcast as "com.yyxu.upload.taskupdate".
package com.yyxu.upload.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.foreamlib.cloud.ctrl.CloudController;
import com.foreamlib.netdisk.ctrl.NetDiskController;
import com.yyxu.download.services.TaskManager;
import com.yyxu.download.sqlite.TaskData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UploadManagerOri extends TaskManager {

	private final Handler mMain = new Handler(Looper.getMainLooper());
	private NetDiskController mNetdisk;
	private volatile UploadTask mRunning;

	public UploadManagerOri(Context context) {
		super(context, TYPE_UPLOAD, "com.yyxu.upload.taskupdate");
	}

	@Override
	protected int runTask(final TaskData data) {
		try {
			final String name = data.getTitle() != null ? data.getTitle() : new File(data.getLocal_uri()).getName();
			final long len = new File(data.getLocal_uri()).length();
			Step put = new Step() {
				public void run() {
					if (mNetdisk == null) {
						mNetdisk = new NetDiskController(CloudController.getInstance(mContext));
					}
					mNetdisk.uploadPutFile(name, len, new NetDiskController.OnUploadPutFileListener() {
						public void onUploadPutFile(int code, String uri, String sessionId) {
							mUri = uri;
							mSession = sessionId;
							done(code);
						}
					});
				}
			};
			if (!put.call() || !isRunning(data)) {
				return TaskData.STATUS_STOPPED;
			}
			TaskData send = new TaskData();
			send.setLocal_uri(data.getLocal_uri());
			send.setUri(put.mUri);
			UploadTask task = new UploadTask(mContext, send, null) {
				@Override
				void progress() {
					data.setBytes_so_far(getTaskData().getBytes_so_far());
					data.setTotal_size(getTaskData().getTotal_size());
					updateProgress(data, false);
				}
			};
			mRunning = task;
			if (!isRunning(data)) {
				return TaskData.STATUS_PAUSED;
			}
			long result = task.upload();
			if (result != 1) {
				return result == 0 ? TaskData.STATUS_PAUSED : TaskData.STATUS_STOPPED;
			}
			data.setBytes_so_far(len);
			data.setTotal_size(len);
			updateProgress(data, true);
			final String session = put.mSession;
			Step add = new Step() {
				public void run() {
					mNetdisk.addUploadFile(session, name, new NetDiskController.OnAddUploadFileListener() {
						public void onAddUploadFile(int code, int fileId) {
							mId = fileId;
							done(code);
						}
					});
				}
			};
			if (!add.call()) {
				return TaskData.STATUS_STOPPED;
			}
			if ("post".equals(data.getMime_type()) && !publish(new JSONObject(data.getExtraData()), add.mId)) {
				return TaskData.STATUS_STOPPED;
			}
			return TaskData.STATUS_DONE;
		} catch (Exception e) {
			return TaskData.STATUS_STOPPED;
		} finally {
			mRunning = null;
		}
	}

	/** createFilePost for the uploaded file, then addUploadTask when one platform is bound. */
	private boolean publish(final JSONObject post, final int fileId) throws Exception {
		JSONArray array = post.optJSONArray("categories");
		final int[] categories = new int[array == null ? 0 : array.length()];
		for (int i = 0; i < categories.length; i++) {
			categories[i] = array.getInt(i);
		}
		Step create = new Step() {
			public void run() {
				mNetdisk.createFilePost(post.optString("title"), post.optString("content"), categories,
						post.optInt("isPublish", 1), fileId, post.optString("columnId", null),
						post.optString("coverImageSessionId", null),
						new NetDiskController.onCommenResWithIntAndLongListener() {
							public void onCommonRes(int code, int cid, long spaceLeft) {
								done(code);
							}
						});
			}
		};
		if (!create.call()) {
			return false;
		}
		final String platform = post.optString("platform", null);
		if (platform == null) {
			return true;
		}
		Step share = new Step() {
			public void run() {
				mNetdisk.addUploadTask(fileId, post.optString("content"), platform, "", "",
						new NetDiskController.addUploadTaskListener() {
							public void OnAddUploadTaskRes(int code, int cid) {
								done(code);
							}
						});
			}
		};
		return share.call();
	}

	@Override
	protected void cancelRunning() {
		UploadTask task = mRunning;
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * One call to the cloud made on the main thread; the worker waits (at most 2 minutes) for its
	 * answer.
	 */
	private abstract class Step implements Runnable {
		private final CountDownLatch mLatch = new CountDownLatch(1);
		private int mCode = -1;
		String mUri;
		String mSession;
		int mId;

		void done(int code) {
			mCode = code;
			mLatch.countDown();
		}

		boolean call() throws InterruptedException {
			mMain.post(this);
			return mLatch.await(2, TimeUnit.MINUTES) && mCode == 1;
		}
	}
}
