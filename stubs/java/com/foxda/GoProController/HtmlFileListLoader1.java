// Stand-in of the camera (a device): turns a folder listing the camera sent (RemoteCam event 4101,
// {"listing":[{"NAME":"SIZE bytes|yyyy-MM-dd HH:mm:ss"}, ...]}) into the files of that folder, with URLs on
// the camera's HTTP server (DCIM/<folder>/ or EVENT/), and answers on the main thread.
package com.foxda.GoProController;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.ctrl.StandInCamera;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HtmlFileListLoader1 {
	public interface OnGetFilelistListener {
		void onGetFilelist(List<HTMLFile> filelist);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mGeneration;

	public HtmlFileListLoader1(String filterExpress) {
	}

	/** The listing comes from the camera's channel, so there is no request here that could go unanswered. */
	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
	}

	public void cancelAllTask() {
		mGeneration++;
	}

	public void fetchHTMLFileList(final OnGetFilelistListener listener, String data, String strCurFolder) {
		String base = "http://" + StandInCamera.host() + ("EVENT".equals(strCurFolder) ? "/EVENT/" : "/DCIM/" + strCurFolder + "/");
		final List<HTMLFile> files = HTMLFile.fromEntries(base, entries(data));
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			public void run() {
				if (generation == mGeneration) {
					listener.onGetFilelist(files);
				}
			}
		});
	}

	/** The entries {name, date, size} of a listing; names of folders end with "/". */
	static List<String[]> entries(String data) {
		List<String[]> list = new ArrayList<String[]>();
		try {
			JSONArray listing = new JSONObject(data).getJSONArray("listing");
			for (int i = 0; i < listing.length(); i++) {
				JSONObject entry = listing.getJSONObject(i);
				for (Iterator<String> it = entry.keys(); it.hasNext();) {
					String name = it.next();
					String[] value = entry.getString(name).split("\\|");
					list.add(new String[]{name, value[1], value[0].replace(" bytes", "")});
				}
			}
		} catch (JSONException e) {
			// not a listing: no entries
		}
		return list;
	}
}
