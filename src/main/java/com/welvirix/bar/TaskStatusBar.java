/*
 * Builds a bottom status strip that shows a count message for either the download or the upload
 * queue, and attaches it to a given parent. attachBar must run first, because it creates ll_msg_bg
 * and tv_message, which every other method uses; calling those methods earlier dereferences null.
 * updateTaskStatus reads a task count from the app-wide download or upload manager and formats it
 * into the message. showTaskStatus and hideTaskStatus animate the strip in and out.
 */
package com.welvirix.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drift.driftlife.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.font.FontManager;
import com.welvirix.util.CommonAnimation;

import java.util.Locale;

public class TaskStatusBar {

	public static final int TYPE_DOWNLOADLIST = 0;
	public static final int TYPE_UPLOADLIST = 1;

	/**
	 * Stays as download until attachBar sets it, so updateTaskStatus reads the download manager by
	 * default.
	 */
	private int mTaskType = TYPE_DOWNLOADLIST;

	ViewGroup ll_msg_bg;
	TextView tv_message;		   //任务数量

	TitleFunctionRunner mTitleFunctionRunner = null;

	public void attachBar(ViewGroup parent, int type) {
		mTaskType = type;
		ll_msg_bg = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.bar_task_status, null);
		tv_message = (TextView) ll_msg_bg.findViewById(R.id.tv_message);
		// The icon is set as the left compound drawable; any type other than the download constant
		// gets the upload icon.
		if (mTaskType == TYPE_DOWNLOADLIST) {
			tv_message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_icon_download, 0, 0, 0);
		} else {
			tv_message.setCompoundDrawablesWithIntrinsicBounds(R.drawable.p_icon_upload, 0, 0, 0);
		}
		FontManager.changeFonts(ll_msg_bg);
		// The strip fills the parent's width and is only as tall as its content.
		parent.addView(ll_msg_bg, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * 底部进度条和数量监听
	 * @param listner
	 */
	public void setOnClickTaskStatusBarListener(View.OnClickListener listner) {
		ll_msg_bg.setOnClickListener(listner);
	}

	public void updateTaskStatus(Context context) {
		String s0 = null;
		// Only the count from getTaskDatas(false) reaches the screen. It is formatted with the
		// default locale into the string resource, so a count of 3 fills the placeholder with 3.
		if (mTaskType == TYPE_DOWNLOADLIST) {
			s0 = String.format(Locale.getDefault(), context.getString(R.string._files_is_downloading),
					WelvirixApp.getInstance().getDownloadManager().getTaskDatas(false).size());
			String.format(Locale.getDefault(), context.getString(R.string._files_is_downloaded),
					WelvirixApp.getInstance().getDownloadManager().getTaskDatas(true).size());
		} else {
			s0 = String.format(Locale.getDefault(), context.getString(R.string._files_is_uploading),
					WelvirixApp.getInstance().getUploadManager().getTaskDatas(false).size());
			String.format(Locale.getDefault(), context.getString(R.string._files_is_uploaded),
					WelvirixApp.getInstance().getUploadManager().getTaskDatas(true).size());
		}
		// Runs on every call and overwrites the previous text, so repeated updates show only the
		// latest count.
		tv_message.setText(s0);

	}

	public void showTaskStatus() {
		// Both show and hide animate the same view that attachBar created, switched only by the
		// boolean flag.
		CommonAnimation.popPushBottomView(ll_msg_bg, true);
	}

	public void hideTaskStatus() {
		CommonAnimation.popPushBottomView(ll_msg_bg, false);
	}

	public void setTitleBarRunner(TitleFunctionRunner runner) {
		mTitleFunctionRunner = runner;
	}

	public interface TitleFunctionRunner {
		public void clickFunc(View v, int func_id);
	}

}
