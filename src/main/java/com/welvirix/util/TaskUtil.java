package com.welvirix.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvirix.app.WelvirixApp;
import com.foreamlib.boss.model.CamFile;
import com.foreamlib.netdisk.model.NetdiskFile;
import com.foxda.GoProController.HTMLFile;
import com.yyxu.download.sqlite.TaskData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Queues downloads into the app's folders and uploads to the cloud. The transfer managers keep
 * the tasks; the transfer service started here runs them while the app is in the background.
 */
public class TaskUtil {

	static final int TASK_DOWNLOAD = 0;
	static final int TASK_UPLOAD = 1;

	/** A camera file of the Wi-Fi direct list, into the download folder under its save name. */
	public static void downloadHTMLFile(Context context, HTMLFile file) {
		addDownload(file.getBigFileUrl(), FileUtil.getDownloadPath() + "/" + file.generateSaveFileName(),
				file.generateSaveFileName());
	}

	/** A photo the camera just took, into the download folder under its name on the camera. */
	public static void downloadTakephotoHTMLFile(Activity activity, String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		addDownload(url, FileUtil.getDownloadPath() + "/" + name, name);
	}

	/**
	 * A file of the camera's list into the download folder; with overwrite a copy already there
	 * is replaced, without it a copy there is kept.
	 */
	public static void downloadCamFile(Context context, CamFile file, boolean overwrite) {
		File local = new File(FileUtil.getDownloadPath(), file.getName());
		if (overwrite) {
			local.delete();
		} else if (local.exists()) {
			return;
		}
		addDownload(file.getDownLoadUrl(), local.getPath(), file.getName());
	}

	public static void downloadNetFile(Activity activity, NetdiskFile file) {
		addDownload(file.getDownloadUrl(), FileUtil.getDownloadPath() + "/" + file.getFullName(), file.getFullName());
	}

	public static void downloadNetFile(Activity activity, List<NetdiskFile> files) {
		for (NetdiskFile file : files) {
			downloadNetFile(activity, file);
		}
	}

	/** A background music track into the music folder; without overwrite a track already there is kept. */
	public static void downloadMusicFile(String url, String fileName, boolean overwrite) {
		File local = new File(FileUtil.getMusicPath(), fileName);
		if (overwrite) {
			local.delete();
		} else if (local.exists()) {
			return;
		}
		addDownload(url, local.getPath(), fileName);
	}

	/** The picture or video of the start screen into its cache file; nothing when there is no url. */
	public static void downloadAppStartPhoto(String url, String filePath) {
		if (url == null) {
			return;
		}
		addDownload(url, filePath, new File(filePath).getName());
	}

	/** Puts the file into the user's cloud files. */
	public static void uploadLocalFile(File file) {
		TaskData data = new TaskData();
		data.setLocal_uri(file.getPath());
		data.setTitle(file.getName());
		data.setTotal_size(file.length());
		WelvirixApp.getInstance().getUploadManager().addTask(data);
		startService(TASK_UPLOAD);
	}

	/**
	 * Uploads the file and then publishes it as a post with these details; with one bound
	 * platform the post is also shared there.
	 */
	public static void publishLocalFile(Activity activity, File file, String title, String content, int[] categories,
			int isPublish, String[] bindTo, String columnId, String coverImageSessionId) {
		JSONObject extra = new JSONObject();
		try {
			extra.put("title", title);
			extra.put("content", content);
			JSONArray cats = new JSONArray();
			if (categories != null) {
				for (int c : categories) {
					cats.put(c);
				}
			}
			extra.put("categories", cats);
			extra.put("isPublish", isPublish);
			extra.put("columnId", columnId);
			extra.put("coverImageSessionId", coverImageSessionId);
			if (bindTo != null && bindTo.length == 1) {
				extra.put("platform", bindTo[0]);
			}
		} catch (JSONException e) {
			android.util.Log.e("TaskUtil", "post details", e);
		}
		TaskData data = new TaskData();
		data.setLocal_uri(file.getPath());
		data.setTitle(file.getName());
		data.setTotal_size(file.length());
		data.setMime_type("post");
		data.setExtraData(extra.toString());
		WelvirixApp.getInstance().getUploadManager().addTask(data);
		startService(TASK_UPLOAD);
	}

	static void addDownload(String url, String localPath, String title) {
		TaskData data = new TaskData();
		data.setUri(url);
		data.setLocal_uri(localPath);
		data.setTitle(title);
		WelvirixApp.getInstance().getDownloadManager().addTask(data);
		startService(TASK_DOWNLOAD);
	}

	/** The transfer service runs the queue of that task type (cmd_type 2) and keeps the app up meanwhile. */
	static void startService(int taskType) {
		WelvirixApp app = WelvirixApp.getInstance();
		Intent intent = new Intent("com.yyxu.download.services.IDownloadService");
		intent.putExtra("task_type", taskType);
		intent.putExtra("cmd_type", 2);
		intent.setPackage(app.getPackageName());
		app.startService(intent);
	}
}
