// Replacement of the maker's library class com.foreamlib.imageloader.DrawableFileCache: a file
// cache of pictures under the app's cache folder ("drawable_cache"), one file per id; a path is
// given only for an id whose file exists. Its Store also serves GoproDrawableFileCache.
package com.foreamlib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class DrawableFileCache {

	private static final Store sStore = new Store("drawable_cache");

	public static void initFileCache(Context context) {
		sStore.init(context);
	}

	/** Path of the cached file of this id, or null when there is none. */
	public static String getFileCachePath(String id) {
		return sStore.getPath(id);
	}

	public static void addFileCache(Bitmap bit, String id) {
		sStore.put(bit, id);
	}

	/** Stops the downloads into this cache that are under way. */
	public static void killAllTask() {
		sStore.killAll();
	}

	/** One cache folder: the files, their writes and the downloads into it. */
	static class Store {
		private final String mName;
		private File mDir;
		private final Set<HttpURLConnection> mLoads = new HashSet<HttpURLConnection>();

		Store(String name) {
			mName = name;
		}

		synchronized void init(Context context) {
			File dir = new File(context.getApplicationContext().getCacheDir(), mName);
			if (!dir.equals(mDir)) {
				mDir = dir;
				mDir.mkdirs();
			}
		}

		/** The file of an id: the id with unsafe characters replaced, hashed when long. */
		synchronized File file(String id) {
			if (mDir == null || id == null || id.length() == 0) {
				return null;
			}
			String name = id.replaceAll("[^A-Za-z0-9._-]", "_");
			if (name.length() > 100) {
				name = Integer.toHexString(id.hashCode()) + "_" + name.substring(name.length() - 60);
			}
			return new File(mDir, name);
		}

		String getPath(String id) {
			File f = file(id);
			return f != null && f.isFile() ? f.getPath() : null;
		}

		boolean put(Bitmap bit, String id) {
			File f = file(id);
			if (f == null || bit == null) {
				return false;
			}
			File tmp = new File(f.getPath() + ".tmp");
			try {
				OutputStream out = new FileOutputStream(tmp);
				try {
					boolean png = id.toLowerCase().endsWith(".png");
					bit.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
				return tmp.renameTo(f);
			} catch (IOException e) {
				tmp.delete();
				return false;
			}
		}

		/** Downloads url into the file of id and returns that file (null when there is no cache). */
		File download(String url, String id) throws IOException {
			File f = file(id);
			if (f == null) {
				return null;
			}
			File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			synchronized (mLoads) {
				mLoads.add(conn);
			}
			try {
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[16 * 1024];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
					in.close();
				}
				if (!tmp.renameTo(f)) {
					throw new IOException("cannot store " + f);
				}
				return f;
			} finally {
				tmp.delete();
				synchronized (mLoads) {
					mLoads.remove(conn);
				}
				conn.disconnect();
			}
		}

		void killAll() {
			ArrayList<HttpURLConnection> loads;
			synchronized (mLoads) {
				loads = new ArrayList<HttpURLConnection>(mLoads);
				mLoads.clear();
			}
			for (HttpURLConnection conn : loads) {
				conn.disconnect();
			}
		}
	}
}
