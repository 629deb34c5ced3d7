// Stand-in of the camera (a device): the one camera that every controller stand-in (BossController,
// RemoteCam, MWController, LocalController, WelvirixCamCtrl and the list loaders) talks to. It keeps its
// settings, mode and record state in one JSON object (keys are the field names of the models built from it),
// keeps what it shoots in a media folder of its own (its card: DCIM/100MEDIA, EVENT) and serves that folder
// over HTTP. Settings (system properties): "camera.host" is the camera address, default "192.168.42.1" as the
// app names it; set it to 127.0.0.1:PORT to run the HTTP server there (port 0 takes a free port);
// "camera.dir" is the media folder (default <tmp>/standin-camera), "camera.model" the model (default GHOST 4K).
package com.foreamlib.boss.ctrl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class StandInCamera {
	private static final long CARD_KB = 8L * 1024 * 1024;
	/** Setting names the app sends -> state key; "photo.", "timelapse." and "burst." keys belong to that mode's settings. */
	private static final String[][] KEYS = {{"vres", "video_res"}, {"pres", "photo_size"}, {"tl_interval", "continue_shooting"},
			{"led", "led_indicator"}, {"beep", "beep_indicator"}, {"off", "auto_shutdown_threshold"},
			{"ap_auto_start", "white_balance"}, {"wb", "white_balance"}, {"key_sensitivity", "contrast"}, {"cntrst", "contrast"},
			{"indication_lang", "NTC"}, {"sres", "stream_resolution"}, {"sbr", "stream_bitrate"}, {"vbr", "videoBitrate"},
			{"mic", "mic_sensitivity"}, {"fd_set_mic_sensitivity", "mic_sensitivity"}, {"stamp", "time_stamp"},
			{"vfov", "video_fov"}, {"vrotate", "video_rotation"}, {"vflk", "flicker"}, {"vfr", "video_framerate"},
			{"ae", "meter_mode"}, {"scene", "scene_mode"}, {"dirstream", "direct_streaming"}, {"dircloud", "direct_cloud"},
			{"fd_set_photo_scene", "photo.scene_mode"}, {"fd_set_photo_fov", "photo.photo_fov"},
			{"fd_set_photo_exposure", "photo.exposure"}, {"fd_set_timelapse_scene", "timelapse.scene_mode"},
			{"fd_set_timelapse_resolution", "timelapse.photo_res"}, {"fd_set_timelapse_interval", "timelapse.interval"},
			{"fd_set_timelapse_fov", "timelapse.photo_fov"}, {"fd_set_timelapse_exposure", "timelapse.exposure"},
			{"fd_set_photoburst_scene", "burst.scene_mode"}, {"fd_set_photoburst_resolution", "burst.photo_res"},
			{"fd_set_photoburst_fov", "burst.photo_fov"}, {"fd_set_photoburst_exposure", "burst.exposure"},
			{"fd_set_photoburst_duration", "burst.duration"}, {"fd_set_photoburst_capture_rate", "burst.capture_rate"},
			{"photo_res", "photo_size"}};
	/**
	 * The boss interface's video_res codes (CamSettingListBar: 1080p25, 1080p30, 720p25, 720p30, 720p50, 720p60) as the
	 * newer interface's {video_resolution, video_frame_rate} codes of the GHOST models (the homes' CAMV4KRES, CAM4KVRAT);
	 * the other models' video_resolution codes are the video_res codes.
	 */
	private static final int[][] VRES = {{3, 1}, {3, 2}, {4, 1}, {4, 2}, {4, 3}, {4, 4}};

	private static String sHost = System.getProperty("camera.host", "192.168.42.1");
	private static StandInCamera sCamera;

	/** The camera's address as "host" or "host:port"; read it for every URL of the camera. */
	public static String host() {
		get();
		return sHost;
	}

	public static synchronized StandInCamera get() {
		if (sCamera == null) {
			sCamera = new StandInCamera();
			sCamera.serve();
		}
		return sCamera;
	}

	public final File root = new File(System.getProperty("camera.dir",
			new File(System.getProperty("java.io.tmpdir"), "standin-camera").getPath()));
	private final String model = System.getProperty("camera.model", "GHOST 4K");
	private JSONObject state;
	private long recStart, lapseStart, lastShot, lastChange = System.currentTimeMillis();
	public String pushUrl;
	public File firmware;

	private StandInCamera() {
		state = defaults();
		folder().mkdirs();
		new File(root, "EVENT").mkdirs();
	}

	private JSONObject defaults() {
		JSONObject o = new JSONObject();
		try {
			o.put("modelName", model).put("model_name", model).put("name", model).put("version", "3012")
					.put("serialNumber", "4K" + Integer.toHexString(model.hashCode() & 0xffff).toUpperCase(Locale.US))
					.put("MACAddress", "02:00:00:42:00:01").put("battery", 80).put("video_resolution", model.startsWith("GHOST") ? 3 : 1)
					.put("video_frame_rate", 2).put("photo_size", 0).put("timelapse_interval", 1)
					.put("continue_shooting", 1).put("led_indicator", 1).put("beep_indicator", 1).put("speaker", 2)
					.put("time", now()).put("ssid", "").put("wifiList", new JSONArray()).put("wifi_ssid", model)
					.put("photo", new JSONObject()).put("timelapse", new JSONObject()).put("burst", new JSONObject());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/** The state with the values the camera works out when asked (card space, running times, clock). */
	public synchronized JSONObject json() {
		try {
			JSONObject o = new JSONObject(state.toString());
			long free = Math.max(0, CARD_KB - used(root) / 1024);
			int rec = recStart > 0 ? seconds(recStart) : lapseStart > 0 ? seconds(lapseStart) : 0;
			o.put("available", String.valueOf(free)).put("capacity", String.valueOf(CARD_KB))
					.put("memory", free >= 1024 * 1024 ? String.format(Locale.US, "%.1fG", free / 1048576f)
							: String.format(Locale.US, "%.1fM", free / 1024f))
					.put("rec_status", recStart > 0 || lapseStart > 0 ? 1 : 0).put("rec_timelapse", rec)
					.put("recording_timelapse", rec).put("mode", state.optInt("capture_mode"))
					.put("mWifiInfo", new JSONObject().put("wifi_ssid", state.optString("wifi_ssid")))
					.put("photo_res", o.optInt("photo_size"));
			for (int i = 0; i < VRES.length; i++) {
				if (model.startsWith("GHOST") ? VRES[i][0] == o.optInt("video_resolution") && VRES[i][1] == o.optInt("video_frame_rate")
						: i == o.optInt("video_resolution")) {
					o.put("video_res", i);
				}
			}
			return o;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** The state seen from one mode's settings ("photo", "timelapse", "burst"): that mode's values win. */
	public synchronized JSONObject json(String group) {
		JSONObject o = json();
		JSONObject g = state.optJSONObject(group);
		try {
			for (Iterator<String> it = g.keys(); it.hasNext();) {
				String k = it.next();
				o.put(k, g.get(k));
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	private static int seconds(long since) {
		return Math.max(1, (int) ((SystemClock.elapsedRealtime() - since) / 1000));
	}

	/** Stores a setting under the name the app sends (see KEYS) or, for any other name, under that name. */
	public synchronized void set(String name, Object value) {
		String key = name;
		for (String[] k : KEYS) {
			if (k[0].equals(name)) {
				key = k[1];
			}
		}
		if (key.equals("video_res")) {
			// one setting for both interfaces, kept in the newer interface's codes
			key = "video_resolution";
			if (model.startsWith("GHOST")) {
				set("video_frame_rate", VRES[(Integer) value][1]);
				value = VRES[(Integer) value][0];
			}
		}
		try {
			int dot = key.indexOf('.');
			if (dot > 0) {
				state.getJSONObject(key.substring(0, dot)).put(key.substring(dot + 1), value);
			} else {
				state.put(key, value);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public synchronized void restoreDefaults() {
		state = defaults();
		lastShot = 0;	// no shot in progress for a following shutter press to join
	}

	public synchronized void setMode(int mode) {
		set("capture_mode", mode);
	}

	public synchronized int mode() {
		return state.optInt("capture_mode");
	}

	public synchronized boolean recording() {
		return recStart > 0;
	}

	public synchronized void startRecord() {
		recStart = SystemClock.elapsedRealtime();
	}

	/** Ends the recording and stores it as a short video file with a JPEG thumbnail; null when none ran. */
	public synchronized File stopRecord() {
		if (recStart == 0) {
			return null;
		}
		int secs = seconds(recStart);
		recStart = 0;
		File f = new File(folder(), String.format(Locale.US, "VD%06d.MP4", next()));
		try {
			write(f, ("stand-in video, " + secs + " s, resolution " + state.optInt("video_resolution") + ", frame rate "
					+ state.optInt("video_frame_rate") + "\n").getBytes("UTF-8"));
			jpeg(new File(folder(), f.getName().replace(".MP4", ".THM")), next());
			JSONObject table = mediaTable();
			table.put(f.getName(), state.optInt("video_resolution") + "x" + state.optInt("video_frame_rate"));
			write(new File(root, "mediaTable"), table.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
		return f;
	}

	public synchronized boolean lapseRunning() {
		return lapseStart > 0;
	}

	public synchronized void lapse(boolean run) {
		lapseStart = run ? SystemClock.elapsedRealtime() : 0;
	}

	/** False while the last shot is still being taken (under a second ago): a second shutter press joins it. */
	public synchronized boolean shutter() {
		long t = SystemClock.uptimeMillis();
		if (lastShot > 0 && t - lastShot < 1000) {
			return false;
		}
		lastShot = t;
		return true;
	}

	/** Takes a photo; a burst of n > 1 shares one number, e.g. PH000012_1.JPG .. PH000012_3.JPG. Returns the last file. */
	public synchronized File photo(int n) {
		int num = next();
		File f = null;
		for (int i = 1; i <= n; i++) {
			f = new File(folder(), n == 1 ? String.format(Locale.US, "PH%06d.JPG", num) : String.format(Locale.US, "PH%06d_%d.JPG", num, i));
			try {
				jpeg(f, num + i);
			} catch (IOException e) {
				return null;
			}
		}
		return f;
	}

	private void jpeg(File f, int seed) throws IOException {
		Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.rgb(40 + seed * 53 % 200, 60 + seed * 31 % 180, 80 + seed * 17 % 160));
		OutputStream out = new FileOutputStream(f);
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} finally {
			out.close();
			b.recycle();
		}
		lastChange = System.currentTimeMillis();
	}

	private void write(File f, byte[] data) throws IOException {
		OutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		lastChange = System.currentTimeMillis();
	}

	private int next() {
		int max = 0;
		String[] names = folder().list();
		for (String s : names == null ? new String[0] : names) {
			if (s.length() >= 8 && s.substring(2, 8).matches("\\d{6}")) {
				max = Math.max(max, Integer.parseInt(s.substring(2, 8)));
			}
		}
		return max + 1;
	}

	/** The folder the camera shoots into: 100DRIFT for the Ghost and Stealth models, 100MEDIA for the others. */
	public File folder() {
		return new File(root, "DCIM/" + (model.contains("Ghost") || model.contains("Stealth") ? "100DRIFT" : "100MEDIA"));
	}

	public synchronized long lastChange() {
		return lastChange;
	}

	/** The newest file the camera shot, or null. */
	public synchronized File latest() {
		File[] files = folder().listFiles();
		File last = null;
		for (File f : files == null ? new File[0] : files) {
			if (!f.getName().endsWith(".THM") && (last == null || f.getName().compareTo(last.getName()) > 0)) {
				last = f;
			}
		}
		return last;
	}

	/** The photos and videos on the card (the thumbnails they come with left out), oldest first. */
	public synchronized File[] media() {
		File[] files = folder().listFiles((dir, name) -> !name.endsWith(".THM"));
		files = files == null ? new File[0] : files;
		Arrays.sort(files);
		return files;
	}

	/** A file as the camera reports it in its events, e.g. C:/DCIM/100MEDIA/PH000001.JPG. */
	public String eventPath(File f) {
		return "C:" + f.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
	}

	/**
	 * The file behind a camera path the app names: an URL of the camera, a card path (/tmp/SD0/..., also with
	 * the JSON-escaped slashes \/), or a path under DCIM such as 100MEDIA/PH000001.JPG.
	 */
	public File file(String path) {
		String p = path.replace("\\/", "/");
		if (p.startsWith("http://")) {
			int slash = p.indexOf('/', 7);
			p = slash < 0 ? "/" : p.substring(slash);
		} else if (p.startsWith("/tmp/SD0")) {
			p = p.substring(8);
		} else if (!p.startsWith("/")) {
			p = "/DCIM/" + p;
		}
		return new File(root, p);
	}

	/** Deletes a file with its thumbnail and media-table entry; true when it is gone afterwards. */
	public synchronized boolean delete(String path) {
		File f = file(path);
		if (f.isFile()) {
			f.delete();
			new File(f.getParentFile(), f.getName().replace(".MP4", ".THM")).delete();
			try {
				JSONObject table = mediaTable();
				table.remove(f.getName());
				write(new File(root, "mediaTable"), table.toString().getBytes("UTF-8"));
			} catch (IOException e) {
				return false;
			}
			lastChange = System.currentTimeMillis();
		}
		return !f.exists();
	}

	/** Empties the card. */
	public synchronized void format() {
		clear(new File(root, "DCIM"));
		clear(new File(root, "EVENT"));
		new File(root, "mediaTable").delete();
		folder().mkdirs();
		new File(root, "EVENT").mkdirs();
		lastChange = System.currentTimeMillis();
	}

	private static void clear(File dir) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				clear(f);
			}
			f.delete();
		}
	}

	private JSONObject mediaTable() {
		try {
			return new JSONObject(new String(read(new File(root, "mediaTable")), "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	private static long used(File dir) {
		long n = 0;
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			n += f.isDirectory() ? used(f) : f.length();
		}
		return n;
	}

	private static byte[] read(File f) throws IOException {
		byte[] b = new byte[(int) f.length()];
		InputStream in = new FileInputStream(f);
		try {
			int n = 0;
			while (n < b.length) {
				int r = in.read(b, n, b.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} finally {
			in.close();
		}
		return b;
	}

	/** Copies a file onto the card (firmware upload), reporting whole percents; returns the copy or null. */
	public File put(File src, String name, Progress progress) {
		File dst = new File(root, name);
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			try {
				long total = Math.max(1, src.length()), done = 0;
				int last = -1;
				byte[] buf = new byte[16 * 1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					int pct = (int) (done * 100 / total);
					if (pct != last) {
						progress.onProgress(last = pct);
					}
				}
				if (last != 100) {
					progress.onProgress(100);
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return dst;
	}

	public interface Progress {
		void onProgress(int percent);
	}

	/**
	 * A folder as the camera lists it: {"listing":[{"NAME":"SIZE bytes|yyyy-MM-dd HH:mm:ss"}, ...]}, folders
	 * with a trailing "/".
	 */
	public String listing(File dir) {
		JSONArray list = new JSONArray();
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			for (File f : files) {
				try {
					list.put(new JSONObject().put(f.getName() + (f.isDirectory() ? "/" : ""),
							(f.isDirectory() ? 0 : f.length()) + " bytes|" + fmt.format(new Date(f.lastModified()))));
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return "{\"rval\":0,\"msg_id\":1282,\"listing\":" + list + "}";
	}

	/** Starts the HTTP server when the camera address is a loopback one; port 0 takes a free port. */
	private void serve() {
		int colon = sHost.lastIndexOf(':');
		String name = colon < 0 ? sHost : sHost.substring(0, colon);
		int port = colon < 0 ? 80 : Integer.parseInt(sHost.substring(colon + 1));
		try {
			InetAddress addr = InetAddress.getByName(name);
			if (!addr.isLoopbackAddress()) {
				return;
			}
			final ServerSocket server = new ServerSocket(port, 50, addr);
			sHost = name + ":" + server.getLocalPort();
			Thread t = new Thread("stand-in camera http") {
				@Override
				public void run() {
					while (true) {
						try {
							final Socket s = server.accept();
							Thread c = new Thread("stand-in camera http client") {
								@Override
								public void run() {
									answer(s);
								}
							};
							c.setDaemon(true);
							c.start();
						} catch (IOException e) {
							return;
						}
					}
				}
			};
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			throw new RuntimeException("stand-in camera cannot serve " + sHost, e);
		}
	}

	/** GET/HEAD of a file (with "Range: bytes=N-") or of a folder (an HTML list of links, dates and sizes). */
	private void answer(Socket s) {
		try {
			InputStream in = s.getInputStream();
			String request = line(in), range = null;
			for (String h = line(in); h.length() > 0; h = line(in)) {
				if (h.toLowerCase(Locale.US).startsWith("range:")) {
					range = h.substring(6).trim();
				}
			}
			String[] parts = request.split(" ");
			OutputStream out = s.getOutputStream();
			File f = parts.length > 1 ? new File(root, URLDecoder.decode(parts[1].split("\\?")[0], "UTF-8")) : root;
			byte[] body;
			String type;
			if (f.isDirectory()) {
				StringBuilder html = new StringBuilder("<html><body>\n");
				File[] files = f.listFiles();
				if (files != null) {
					Arrays.sort(files);
					SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
					for (File c : files) {
						String n = c.getName() + (c.isDirectory() ? "/" : "");
						html.append("<a href=\"").append(n).append("\">").append(n).append("</a> ")
								.append(fmt.format(new Date(c.lastModified()))).append(' ').append(c.isDirectory() ? 0 : c.length()).append("<br>\n");
					}
				}
				body = html.append("</body></html>\n").toString().getBytes("UTF-8");
				type = "text/html";
			} else if (f.isFile()) {
				body = read(f);
				String n = f.getName().toUpperCase(Locale.US);
				type = n.endsWith(".JPG") || n.endsWith(".THM") ? "image/jpeg" : n.endsWith(".MP4") ? "video/mp4"
						: n.equals("MEDIATABLE") ? "application/json" : "application/octet-stream";
			} else {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
				out.close();
				return;
			}
			int from = 0;
			String status = "200 OK";
			if (range != null && range.startsWith("bytes=") && f.isFile()) {
				from = Integer.parseInt(range.substring(6).split("-")[0].trim());
				status = from < body.length ? "206 Partial Content" : "416 Range Not Satisfiable";
				from = Math.min(from, body.length);
			}
			out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + (body.length - from)
					+ (status.startsWith("206") ? "\r\nContent-Range: bytes " + from + "-" + (body.length - 1) + "/" + body.length : "")
					+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			if (parts[0].equals("GET") && !status.startsWith("416")) {
				out.write(body, from, body.length - from);
			}
			out.close();
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder b = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.append((char) c);
			}
		}
		return b.toString();
	}
}
