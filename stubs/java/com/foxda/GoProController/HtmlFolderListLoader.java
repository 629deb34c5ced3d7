// Stand-in of the camera (a device): picks from a listing of the camera's DCIM folder (RemoteCam event
// 4101) the folders whose "NAME/" matches the filter, and answers their names on the main thread.
package com.foxda.GoProController;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.ctrl.BossListener;

import java.util.ArrayList;
import java.util.List;

public class HtmlFolderListLoader {
	public interface OnGetFolderListListener {
		void onGetFolderList(List<String> filelist);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mFilter;
	private int mGeneration;

	public HtmlFolderListLoader(String filterExpress) {
		mFilter = filterExpress;
	}

	/** The listing comes from the camera's channel, so there is no request here that could go unanswered. */
	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
	}

	public void cancelAllTask() {
		mGeneration++;
	}

	public void fetchHTMLFolderList(final OnGetFolderListListener listener, String data) {
		final List<String> folders = new ArrayList<String>();
		for (String[] e : HtmlFileListLoader1.entries(data)) {
			if (e[0].endsWith("/") && e[0].matches(mFilter)) {
				folders.add(e[0].substring(0, e[0].length() - 1));
			}
		}
		final int generation = mGeneration;
		mHandler.post(new Runnable() {
			public void run() {
				if (generation == mGeneration) {
					listener.onGetFolderList(folders);
				}
			}
		});
	}
}
