// Stand-in of the camera (a device): reads the file list of the camera's card from the HTML folder pages
// of its HTTP server (http://<camera.host>/DCIM/, then every folder whose "NAME/" matches the filter), off
// the main thread, and answers on the main thread. A camera that does not answer is reported to the
// no-response listener.
package com.foxda.GoProController;

import android.os.Handler;
import android.os.Looper;

import com.foreamlib.boss.ctrl.BossListener;
import com.foreamlib.boss.ctrl.StandInCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlFileListLoader {
	public interface OnGetFilelistListener {
		void onGetFilelist(List<HTMLFile> mfilelist);
	}

	private static final Pattern ENTRY = Pattern.compile("<a href=\"([^\"]+)\">[^<]*</a> (\\S+ \\S+) (\\d+)");
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final String mFilter;
	private BossListener.OnNoResponseListener mNoResponse;
	private int mGeneration;

	public HtmlFileListLoader(String filterExpress) {
		mFilter = filterExpress;
	}

	public void setOnNoResponseListener(BossListener.OnNoResponseListener listener) {
		mNoResponse = listener;
	}

	/** Drops the answers of the lists still being read. */
	public void cancelAllTask() {
		mGeneration++;
	}

	public void fetchHTMLFileList(final OnGetFilelistListener listener) {
		final int generation = mGeneration;
		new Thread("stand-in camera file list") {
			@Override
			public void run() {
				final List<HTMLFile> files = new ArrayList<HTMLFile>();
				boolean answered = true;
				try {
					String base = "http://" + StandInCamera.host() + "/DCIM/";
					for (String[] folder : entries(base)) {
						if (folder[0].endsWith("/") && folder[0].matches(mFilter)) {
							files.addAll(HTMLFile.fromEntries(base + folder[0], entries(base + folder[0])));
						}
					}
				} catch (IOException e) {
					answered = false;
				}
				final boolean ok = answered;
				mHandler.post(new Runnable() {
					public void run() {
						if (generation != mGeneration) {
							return;
						}
						if (ok) {
							listener.onGetFilelist(files);
						} else if (mNoResponse != null) {
							mNoResponse.onNoResponse();
						}
					}
				});
			}
		}.start();
	}

	/** The entries {name, date, size} of one folder page. */
	private static List<String[]> entries(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n != -1; n = in.read(buf)) {
				page.write(buf, 0, n);
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		List<String[]> list = new ArrayList<String[]>();
		Matcher m = ENTRY.matcher(page.toString("UTF-8"));
		while (m.find()) {
			list.add(new String[]{m.group(1), m.group(2), m.group(3)});
		}
		return list;
	}
}
