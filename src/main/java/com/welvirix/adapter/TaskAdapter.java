/*
 * Binds upload or download task records to list rows and reports row taps back to a listener.
 * getItemView inflates or reuses a row and its ViewHolder, then initFileItemView fills it from the
 * task's title, size, status and byte counts, and attaches click handlers that pass the same
 * TaskData to OnFuncClickListener. The taskType given at construction decides whether pending and
 * paused rows show the upload or the download icon. Separately, setTaskId records a task and the
 * positions for a sliding row animation, and startAnim runs that slide, guarded by animLock. At
 * the end it reports animEndP through OnAnimListener and updates taskMap.
 */
package com.welvirix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.foreamlib.boss.ctrl.StandInCamera;
import com.yyxu.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Row type is TaskData; mOnFuncClickListener and mOnAnimListener may stay null, and every callback
 * checks for that before use.
 */
public class TaskAdapter extends BaseFunctionAdapter<TaskData> {

	private static final String TAG = "TaskAdapter";
	private Context mContext;
	final LayoutInflater inflater;
	private OnFuncClickListener mOnFuncClickListener;
	/**
	 * taskType is compared only against DIALOG_TYPE_UPLOADLIST, so any other value shows the
	 * download icon.
	 */
	public static final int DIALOG_TYPE_UPLOADLIST = 0;
	public static final int DIALOG_TYPE_DOWNLOADLIST = 1;
	private int taskType = DIALOG_TYPE_UPLOADLIST;
	private long taskid;
	/**
	 * Starts at -1 so that the first setTaskId call is not treated as a repeat of the previous
	 * task id.
	 */
	private long lastTaskId = -1;
	List<String> taskIdList = new ArrayList<String>();
	/**
	 * Maps a task id to whether its slide-out animation has finished: false when setTaskId first
	 * sees the id, true after a slide-out, removed after a slide-in.
	 */
	Map<Long, Boolean> taskMap = new HashMap<Long, Boolean>();
	List<TaskData> list = new ArrayList<TaskData>();
	OnAnimListener mOnAnimListener;

	/**
	 * Row positions stored by setTaskId; animEndP is also the position reported to OnAnimListener
	 * when an animation ends.
	 */
	int startP;
	int endP;
	TaskData startData;
	TaskData endData;
	int animEndP;
	/**
	 * Set once an animation starts and cleared in onAnimationEnd, so startAnim ignores new
	 * requests while a slide is running.
	 */
	boolean animLock = false;

	public void setOnAnimListener(OnAnimListener onAnimListener) {
		this.mOnAnimListener = onAnimListener;
	}

	public TaskAdapter(Context context, int type) {
		this.mContext = context;
		taskType = type;
		inflater = LayoutInflater.from(context);
	}

	public void setOnFuncClickListener(OnFuncClickListener listener) {
		this.mOnFuncClickListener = listener;
	}

	/**
	 * Returns the view stored in a recycled view's tag, which is the view itself, or inflates a
	 * new "loading" row and tags it with itself so it can be found again on reuse.
	 */
	private View initLoadingMoreUi(View convertView) {
		View loadingMoreView;
		if (convertView != null) {
			loadingMoreView = (View) convertView.getTag();
		} else {
			loadingMoreView = inflater.inflate(R.layout.item_loading_more_msg, null);
			TextView tv_loadingmore = (TextView) loadingMoreView.findViewById(R.id.tv_loading_more);
			tv_loadingmore.setText(mContext.getString(R.string.loading));
			loadingMoreView.setTag(loadingMoreView);
		}
		return loadingMoreView;
	}

	/**
	 * Picks the largest unit in steps of 1024 that keeps the value at or above 1, e.g. 1536 gives
	 * 1.50 KB and 3221225472 gives 3.00 GB; values under 1024, including 0, stay in bytes, e.g.
	 * 500 gives 500.00 B.
	 */
	String getSizeStr(long length) {
		float sizeParsed = length;
		String sizeUnit = " B";
		if (length < 1024) {
			sizeParsed = length;
			sizeUnit = " B";
		} else if (length < 1024 * 1024) {
			sizeParsed = (float) length / 1024;
			sizeUnit = " KB";
		} else if (length < 1024 * 1024 * 1024) {
			sizeParsed = (float) length / (1024 * 1024);
			sizeUnit = " MB";
		} else {
			sizeParsed = (float) length / (1024 * 1024 * 1024);
			sizeUnit = " GB";
		}

		// String.format without a Locale uses the device default, so the decimal separator may be
		// a comma.
		String sizeString = String.format("%.2f", sizeParsed) + sizeUnit;

		return sizeString;
	}

	/**
	 * Inflates item_task and caches its child views in a ViewHolder stored as the row's tag on
	 * first use; a recycled row only gets its holder back from the tag. Either way, the row is
	 * then rebound to the given task.
	 */
	@Override
	public View getItemView(View contentView, ViewGroup parent, TaskData data, FastScrollSectionIndexer indexer, int position) {
		ViewHolder viewHolder = null;
		View loadingMoreView = null;
		if (contentView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating with a null parent means layout parameters from the layout's root element
			// are not applied.
			loadingMoreView = inflater.inflate(R.layout.item_task, null);
			viewHolder.tv_name = (TextView) loadingMoreView.findViewById(R.id.uploadlist_item_tv_name);
			viewHolder.tv_status = (TextView) loadingMoreView.findViewById(R.id.uploadlist_item_tv_status);
			viewHolder.tv_progress = (TextView) loadingMoreView.findViewById(R.id.tv_uploadlist_item_progress);

			viewHolder.iv_delete = (ImageView) loadingMoreView.findViewById(R.id.iv_uploadlist_item_delete);
			viewHolder.iv_resume = (ImageView) loadingMoreView.findViewById(R.id.iv_uploadlist_item_resume);

			viewHolder.iv_running = (ImageView) loadingMoreView.findViewById(R.id.iv_running);
			viewHolder.iv_restart = (ImageView) loadingMoreView.findViewById(R.id.iv_restart);
			viewHolder.iv_pending = (ImageView) loadingMoreView.findViewById(R.id.iv_pending);

			viewHolder.pb_taskprogress = (ProgressBar) loadingMoreView.findViewById(R.id.pb_taskprogress);
			viewHolder.contentView = loadingMoreView;
			viewHolder.iv_shot = (ImageView) loadingMoreView.findViewById(R.id.iv_shot);
			loadingMoreView.setTag(viewHolder);

			contentView = loadingMoreView;
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		initFileItemView(viewHolder, data, position);

		return contentView;
	}

	/**
	 * Rebinds every field on each call because rows are recycled: text, visibility and listeners
	 * left over from another task would otherwise show through.
	 */
	private void initFileItemView(final ViewHolder viewHolder, final TaskData data, int position) {

		viewHolder.tv_name.setText("");
		viewHolder.tv_status.setText("");
		viewHolder.tv_progress.setText("");
		viewHolder.tv_name.setText("");
		viewHolder.tv_status.setText("");
		viewHolder.iv_shot.setVisibility(View.VISIBLE);
		viewHolder.iv_shot.setImageResource(R.color.home_bg);

		viewHolder.tv_name.setText(data.getTitle());
		viewHolder.iv_delete.setVisibility(View.VISIBLE);
		viewHolder.tv_status.setText(getSizeStr(data.getTotal_size()));
		// Progress widgets are hidden by default and only the running case turns them back on.
		viewHolder.pb_taskprogress.setVisibility(View.GONE);
		viewHolder.tv_progress.setVisibility(View.GONE);
		switch (data.getStatus()) {
		case 2: // running
			// A total of 10 bytes or less shows no size text while running.
			if (data.getTotal_size() > 10) {
				viewHolder.tv_status.setText(getSizeStr(data.getTotal_size()));
			} else {
				viewHolder.tv_status.setText("");
			}
			viewHolder.pb_taskprogress.setVisibility(View.VISIBLE);
			viewHolder.tv_progress.setVisibility(View.VISIBLE);
			viewHolder.iv_pending.setVisibility(View.INVISIBLE);
			viewHolder.iv_running.setVisibility(View.VISIBLE);
			viewHolder.iv_restart.setVisibility(View.INVISIBLE);
			viewHolder.iv_delete.setVisibility(View.INVISIBLE);
			viewHolder.iv_running.setImageResource(R.drawable.p_task_pause);
			// Computed in float as a percentage, e.g. 512 of 2048 bytes gives 25.0, shown as
			// "25.0%" and passed to the bar as 25.
			float progress = ((data.getBytes_so_far()) * 100.0f / data.getTotal_size());
			viewHolder.pb_taskprogress.setProgress((int) progress);
			viewHolder.tv_progress.setText(String.format(Locale.getDefault(), "%.1f%%", progress));

			break;
		// The pending icon is chosen here but kept invisible; only the paused case below reveals
		// it, which is what lets a paused task be resumed from the row.
		case 1: { // pending
			viewHolder.tv_status.setText(R.string.file_pending);
			if (taskType == DIALOG_TYPE_UPLOADLIST) {
				viewHolder.iv_pending.setImageResource(R.drawable.p_task_upload);
			} else {
				viewHolder.iv_pending.setImageResource(R.drawable.p_task_download);
			}
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.iv_pending.setVisibility(View.INVISIBLE);
			viewHolder.iv_running.setVisibility(View.INVISIBLE);
			viewHolder.iv_restart.setVisibility(View.INVISIBLE);

			break;
		}
		case 4: { // paused
			viewHolder.tv_status.setText(R.string.file_pause);
			if (taskType == DIALOG_TYPE_UPLOADLIST) {
				viewHolder.iv_pending.setImageResource(R.drawable.p_task_upload);
			} else {
				viewHolder.iv_pending.setImageResource(R.drawable.p_task_download);
			}
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.iv_pending.setVisibility(View.VISIBLE);
			viewHolder.iv_running.setVisibility(View.INVISIBLE);
			viewHolder.iv_restart.setVisibility(View.INVISIBLE);

			break;
		}
		case 8: { // done
			viewHolder.iv_pending.setVisibility(View.INVISIBLE);
			viewHolder.iv_running.setVisibility(View.INVISIBLE);
			viewHolder.iv_restart.setVisibility(View.INVISIBLE);
			viewHolder.tv_status.setText(R.string.done);
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			break;
		}
		// Only stopped tasks show the restart icon, which also resumes the task when tapped.
		case 16: { // stopped
			viewHolder.tv_status.setText(R.string.stopped);
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
			viewHolder.iv_pending.setVisibility(View.INVISIBLE);
			viewHolder.iv_running.setVisibility(View.INVISIBLE);
			viewHolder.iv_restart.setVisibility(View.VISIBLE);

			break;
		}
		// Any other status keeps the defaults set above: size text, delete icon visible, progress
		// hidden.
		default:
			break;
		}

		if (data.getUri() == null || !data.getUri().contains("http://" + StandInCamera.host())) {
			Log.e(TAG, "kc test: getUri is null.");
			WelvirixApp.getInstance().getImageLoader()
					.bind(this, viewHolder.iv_shot, data.getLocal_uri(), R.drawable.shape_rect_white_edge_rad4, 320, 320, 4,
							data.getLocal_uri() + ".task3", true, true);
		} else {
			WelvirixApp.getInstance().getImageLoader()
					.bind(this, viewHolder.iv_shot, data.getUri(), R.drawable.shape_rect_white_edge_rad4, 320, 320, 4,
							data.getUri() + ".task3", true, true);
		}

		Log.e(TAG, "kc test: data.getLocal_uri() is " + data.getLocal_uri() + "data.getUri() is " + data.getUri());

		// Listeners are replaced on every bind so each closure holds the task currently shown in
		// this recycled row.
		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickDelete(data);
				}
			}
		});

		viewHolder.iv_running.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickPause(data);
				}
			}
		});

		// The pending and restart icons both map to onClickResume.
		viewHolder.iv_pending.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickResume(data);
				}
			}
		});

		viewHolder.iv_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickResume(data);
				}
			}
		});

		viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(data);
				}
			}
		});

	}

	/**
	 * Per-row cache of child views, stored in the row's tag by getItemView.
	 */
	public class ViewHolder {
		public TextView tv_progress;
		public TextView tv_name;
		public TextView tv_status;
		public ImageView iv_delete;
		public ImageView iv_resume;
		public ImageView iv_running;
		public ImageView iv_restart;
		public ImageView iv_pending;
		public ProgressBar pb_taskprogress;
		public View contentView;
		public ImageView iv_shot;
	}

	/**
	 * Callbacks for row actions, each receiving the TaskData bound to the row that was tapped.
	 */
	public interface OnFuncClickListener {
		public void onClickItem(TaskData data);

		public void onClickDelete(TaskData data);

		public void onClickPause(TaskData data);

		public void onClickResume(TaskData data);
	}

	/**
	 * Told the row position stored in animEndP when a slide animation ends.
	 */
	public interface OnAnimListener {
		void onPosition(int pos);
	}

	/**
	 * Adds taskId to taskMap as not yet animated if it is absent, then returns -1 when it equals
	 * the last id seen. Otherwise it stores the positions and returns animEndP + 1, e.g. animEndP
	 * 5 gives 6.
	 */
	public int setTaskId(long taskId, List<TaskData> list, int startP, int endP, int animEndP, int firstRow) {

		if (taskMap.get(taskId) == null) {
			taskMap.put(taskId, false);
		}

		if (lastTaskId == taskId) {
			return -1;
		}
		taskid = taskId;
		lastTaskId = taskId;
		this.startP = startP;
		this.endP = endP;
		this.animEndP = animEndP;
		return animEndP + 1;
	}

	/**
	 * Slides contentView horizontally by one width of the view over 350 ms; animState true slides
	 * it in from the right, false slides it out to the right.
	 */
	private void startAnim(final View contentView, final long taskId, final boolean animState) {

		if (animLock) {
			return;
		}
		TranslateAnimation animation = null;
		if (animState) {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		} else {
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
		}
		// Fill-after keeps the view at its end offset until clearAnimation is called in
		// onAnimationEnd.
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setDuration(350);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animLock = false;
				if (animState) {
					if (mOnAnimListener != null) {
						mOnAnimListener.onPosition(animEndP);
					}
					contentView.clearAnimation();
					taskMap.remove(taskId);
				} else {
					if (mOnAnimListener != null) {
						mOnAnimListener.onPosition(animEndP);
					}
					contentView.clearAnimation();
					taskMap.put(taskId, true);
				}
			}
		});
		contentView.startAnimation(animation);
		// The lock is set after the animation starts, and onAnimationEnd clears it again.
		animLock = true;
	}
}
