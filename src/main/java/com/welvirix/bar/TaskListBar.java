/*
 * Shows upload or download tasks from a TaskManager as a list, with a TaskAdapter drawing the rows
 * and a loading-more footer. Each load takes finished or unfinished tasks, as chosen by
 * isFinishTask at construction, in one batch and hands them to onFetchData as a single page. Row
 * actions go through mUploadTask: resume and pause call the TaskManager, delete removes the task
 * and then reloads, and tapping a finished item opens a video player or a photo dialog based on
 * its file extension. The type argument sets the adapter mode and which tips string the async
 * helper gets.
 */
package com.welvirix.bar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drift.driftlife.R;
import com.welvirix.activity.BaseActivity;
import com.welvirix.activity.PlaybackVideoActivity;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.TaskAdapter;
import com.welvirix.dialog.LocalFileViewDialog;
import com.welvirix.uihelper.DefaultListAsyncHelperReverse;
import com.yyxu.download.services.TaskManager;
import com.yyxu.download.sqlite.TaskData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskListBar extends ListBar<TaskData>{

	public static final int DIALOG_TYPE_DOWNLOADLIST = 1;//下载列表
	public static final int DIALOG_TYPE_UPLOADLIST = 0;//上传列表
	private static final int PAGE_SIZE = 30; //一页的行数


	protected TaskAdapter mAdapter;
	LocalFileViewDialog mPhotoViewDialog;

	private TaskManager mTaskManager;
	/**
	 * Fixed at construction and passed to getTaskDatas on every load, so one bar always shows the
	 * same task set.
	 */
	private boolean mIsFinishTask;//是否显示完成的任务


	/**
	 * Does nothing if mAdapter is still null; the constructor calls it only after creating the
	 * adapter.
	 */
	public void setPostFuncListner(TaskAdapter.OnFuncClickListener listner) {
		if (mAdapter != null) {
			mAdapter.setOnFuncClickListener(listner);
		}
	}

	TaskAdapter.OnFuncClickListener mUploadTask = new TaskAdapter.OnFuncClickListener() {

		@Override
		public void onClickResume(TaskData entity) {
			mTaskManager.continueTask(entity.get_id());
			entity.setStatus(1);
		}

		@Override
		public void onClickDelete(TaskData entity) {
			deleteTask(entity);
		}

		@Override
		public void onClickItem(TaskData entity) {
			// status 8: task finished
			if (entity.getStatus() == 8) {
				// Lowercasing makes the extension checks ignore case, so /sdcard/CLIP.MP4 becomes
				// /sdcard/clip.mp4 and matches the mp4 pattern. matches() must cover the whole
				// string, so each pattern means the path ends in that extension; any other
				// extension leads to no action.
				String path = entity.getLocal_uri().toLowerCase(Locale.getDefault());
				if (path.matches(".*\\.mp4") || path.matches(".*\\.mov") || path.matches(".*\\.3gp")) {
					Intent intent = new Intent(mContext,PlaybackVideoActivity.class);
					intent.putExtra("localobject", entity.getLocal_uri());
					mContext.startActivity(intent);
				} else if (path.matches(".*\\.jpg") || path.matches(".*\\.png") || path.matches(".*\\.bmp")) {
					// Closing a dialog that is still showing keeps at most one photo viewer on
					// screen before the field is replaced. The cast below requires mContext to be
					// a BaseActivity.
					if (mPhotoViewDialog != null && mPhotoViewDialog.isShowing()) {
						mPhotoViewDialog.dismiss();
					}
					mPhotoViewDialog = new LocalFileViewDialog((BaseActivity) mContext, true);
					List<File> photoPaths = new ArrayList<File>();
					photoPaths.add(new File(entity.getLocal_uri()));
					mPhotoViewDialog.show();
					mPhotoViewDialog.playPhotos(photoPaths, 0);
				}
			} else {
				Toast.makeText(mContext, R.string.task_task_success_to_check, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onClickPause(TaskData entity) {
			mTaskManager.continueTask(entity.get_id());
			if (entity.getStatus() == 1 || entity.getStatus() == 2) {
				mTaskManager.pauseTask(entity.get_id());
			}
		}
	};

	public TaskListBar(Context context, TaskManager taskManager, int type, boolean isFinishTask) {
		super(context, 0);

		mTaskManager = taskManager;
		mIsFinishTask = isFinishTask;
			mAdapter = new TaskAdapter(context, type);
		setListAdapter(mAdapter);
		mAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener(){

			@Override
			public View onGetView(int position, View v, ViewGroup parent) {
				View loadingView = initLoadingMoreUi(v);
				return loadingView;
			}});

		// Only the download constant gets tips8; any other value, including the upload constant,
		// falls through to tips9.
		if (type == DIALOG_TYPE_DOWNLOADLIST) {
			setAsyncHelper(new DefaultListAsyncHelperReverse(context, R.string.AsyncHelper_tips8));
		} else {
			setAsyncHelper(new DefaultListAsyncHelperReverse(context, R.string.AsyncHelper_tips9));
		}
		// Must run after mAdapter is assigned, or the null check in setPostFuncListner would skip
		// the listener.
		setPostFuncListner(mUploadTask);
	}


	/**
	 * 删除任务
	 * @param entity
	 */
	public void deleteTask(TaskData entity) {
		// The task is deleted in the manager first, so the reload that follows fetches a list
		// without it.
		mTaskManager.deleteTask(entity.get_id());
		refreshAllData();
	}


	@Override
	protected void absLoadData(int page) {

		// The page argument is ignored; each call fetches the full list at once.
		List<TaskData> datas = mTaskManager.getTaskDatas(mIsFinishTask, false);
		int totalPageCount = 1;
		int totalCount = 0;
		
		// A null result becomes an empty list, so size() and onFetchData always receive a list.
		if (datas == null) {
			datas = new ArrayList<TaskData>();
		} 

		totalCount = datas.size();
		// Everything is reported as one page from offset 0. For example, 12 tasks give
		// totalPageCount 1, offset 0 and totalCount 12.
		onFetchData(totalPageCount, datas, 0, totalCount, null);
	
	}

	private View initLoadingMoreUi(View v) {
		// A recycled footer view is returned unchanged; only the first call inflates the layout
		// and sets its loading text.
		if (v != null) {
			return v;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View loadingMoreLayout = inflater.inflate(R.layout.item_loading_more,
				null);
		TextView tvLoadingMore = (TextView) loadingMoreLayout
				.findViewById(R.id.tv_loading_more);
		tvLoadingMore.setText(mContext.getString(R.string.loading));
		return loadingMoreLayout;
	}
}
