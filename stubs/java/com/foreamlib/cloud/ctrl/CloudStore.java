// Replacement of the maker's cloud server and its client library (com.foreamlib...): the one local store that
// CloudController and NetDiskController answer from, plus the helper that delivers their answers.
// Everything lives under <files dir>/cloud: store.json holds one JSON array per kind of record, each record
// with a unique "id" from one sequence, and data/ holds the bytes of uploads, cloud files, pictures and
// snapshots. Kinds written by the app's calls: user, session, code (verification codes), upload, file,
// post, comment, vote, fav, follow, msg, pk, point, report, feedback, viewlog, cam, channel, shift, live, videotask,
// uploadtask, directcam. Kinds read only (catalogues an operator or a test adds with add()): tag, portal,
// theme, music (NetdiskFile records with the file in data/), creditpackage, soft (ModuleInfo records with
// the firmware file in data/), appstart (one PhotoItem record), notice, relay.
package com.foreamlib.cloud.ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CloudStore {
	private static CloudStore sInstance;
	private static final Handler sMain = new Handler(Looper.getMainLooper());

	private final File mDir;
	private final File mFile;
	private JSONObject mDb;

	private CloudStore(File dir) {
		mDir = dir;
		mFile = new File(dir, "store.json");
		new File(dir, "data").mkdirs();
		try {
			mDb = mFile.exists() ? new JSONObject(new String(read(mFile), "UTF-8")) : new JSONObject();
		} catch (Exception e) {
			mDb = new JSONObject();
		}
	}

	/** The store of this app's files folder (one per process, shared by every controller). */
	public static synchronized CloudStore get(Context context) {
		if (sInstance == null) {
			sInstance = new CloudStore(new File(context.getApplicationContext().getFilesDir(), "cloud"));
		}
		return sInstance;
	}

	/** The store once a controller has opened it, else null. */
	public static synchronized CloudStore get() {
		return sInstance;
	}

	/** Hands an answer to the main thread; nothing is sent to a null listener. */
	public static void answer(Object listener, Runnable r) {
		if (listener != null) {
			sMain.post(r);
		}
	}

	/** Runs slow work (file copies, media) off the main thread, then the answer on it. */
	public static void work(final Object listener, final Runnable job, final Runnable done) {
		new Thread(new Runnable() {
			public void run() {
				job.run();
				answer(listener, done);
			}
		}).start();
	}

	/** Drops every answer not delivered yet. */
	public static void cancelAnswers() {
		sMain.removeCallbacksAndMessages(null);
	}

	// ---- records ----

	public synchronized List<JSONObject> list(String kind) {
		JSONArray a = mDb.optJSONArray(kind);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	/** Records of a kind whose key equals value (compared as text); key null keeps all. */
	public synchronized List<JSONObject> where(String kind, String key, Object value) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : list(kind)) {
			if (key == null || String.valueOf(value).equals(o.optString(key, null))) {
				l.add(o);
			}
		}
		return l;
	}

	public synchronized JSONObject find(String kind, String key, Object value) {
		List<JSONObject> l = where(kind, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public JSONObject get(String kind, long id) {
		return find(kind, "id", id);
	}

	/** Stores a new record, giving it the next id and its creation time; returns it. */
	public synchronized JSONObject add(String kind, JSONObject rec) {
		long id = mDb.optLong("seq") + 1;
		set(mDb, "seq", id);
		if (!rec.has("id")) {
			set(rec, "id", id);
		}
		if (!rec.has("time")) {
			set(rec, "time", System.currentTimeMillis());
		}
		JSONArray a = mDb.optJSONArray(kind);
		if (a == null) {
			a = new JSONArray();
			set(mDb, kind, a);
		}
		a.put(rec);
		save();
		return rec;
	}

	public synchronized void remove(String kind, JSONObject rec) {
		JSONArray a = mDb.optJSONArray(kind);
		JSONArray b = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != rec) {
				b.put(a.optJSONObject(i));
			}
		}
		set(mDb, kind, b);
		save();
	}

	/** Writes the store after records were changed in place. */
	public synchronized void save() {
		try {
			File tmp = new File(mDir, "store.json.tmp");
			OutputStream out = new FileOutputStream(tmp);
			out.write(mDb.toString().getBytes("UTF-8"));
			out.close();
			tmp.renameTo(mFile);
		} catch (IOException e) {
			android.util.Log.e("CloudStore", "cannot write " + mFile, e);
		}
	}

	// ---- data files ----

	/** A file under data/. */
	public File data(String name) {
		return new File(new File(mDir, "data"), name);
	}

	/** The address of a stored file: a file URL on this machine. */
	public static String url(File f) {
		return f == null ? null : "file://" + f.getAbsolutePath();
	}

	public static String url(String path) {
		return path == null ? null : url(new File(path));
	}

	public static boolean copy(File from, File to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] b = new byte[65536];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	static byte[] read(File f) throws IOException {
		InputStream in = new FileInputStream(f);
		byte[] b = new byte[(int) f.length()];
		int n = 0;
		while (n < b.length) {
			int r = in.read(b, n, b.length - n);
			if (r < 0) {
				break;
			}
			n += r;
		}
		in.close();
		return b;
	}

	/** Hex MD5 of a file's bytes (null when it cannot be read). */
	public static String md5(File f) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(f);
			byte[] b = new byte[65536];
			int n;
			while ((n = in.read(b)) > 0) {
				md.update(b, 0, n);
			}
			in.close();
			StringBuilder sb = new StringBuilder();
			for (byte x : md.digest()) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// ---- JSON and list helpers ----

	/** A JSON object from key, value pairs. */
	public static JSONObject json(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			set(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static JSONObject set(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	/** A copy of a record (answers hand out copies, never the stored object). */
	public static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static boolean has(JSONArray a, Object value) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (String.valueOf(value).equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	/** Newest first (by id, which grows with every record). */
	public static List<JSONObject> newest(List<JSONObject> l) {
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("id"), a.optLong("id"));
			}
		});
		return l;
	}

	/** Page number page (from 1) of size items. */
	public static <T> List<T> page(List<T> l, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (size <= 0 || from >= l.size()) {
			return from == 0 && size <= 0 ? l : new ArrayList<T>();
		}
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	/** Date and time as the server writes them, e.g. 2024-05-01T10:20:30. */
	public static String dateTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(ms));
	}
}
