// Stand-in of the camera (a device): one file on the camera's card as its listings describe it (URLs on
// the camera's HTTP server, size, date). Photos of one burst (PH000012_1.JPG, PH000012_2.JPG, ...) form one
// entry whose list holds them all; any other file's list holds just itself.
package com.foxda.GoProController;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HTMLFile implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String extend;
	private String bigFileUrl;
	private String thmUrl;
	private long size;
	private long createTime;
	private int type;
	private String photoType;
	private int videoResolution;
	private int videoFps;
	private List<HTMLFile> list = new ArrayList<HTMLFile>();

	HTMLFile(String url, long size, long createTime, String thmUrl) {
		String file = url.substring(url.lastIndexOf('/') + 1);
		int dot = file.lastIndexOf('.');
		name = dot < 0 ? file : file.substring(0, dot);
		extend = dot < 0 ? "" : file.substring(dot + 1);
		bigFileUrl = url;
		this.thmUrl = thmUrl;
		this.size = size;
		this.createTime = createTime;
		type = extend.equalsIgnoreCase("MP4") || extend.equalsIgnoreCase("MOV") ? 0 : 1;
		photoType = type == 0 ? "Video" : "Photo";
		list.add(this);
	}

	/**
	 * Files of one folder listing, newest first: entries are {name, "yyyy-MM-dd HH:mm:ss", size} under baseUrl.
	 * A video's .THM is its thumbnail, not an entry of its own.
	 */
	static List<HTMLFile> fromEntries(String baseUrl, List<String[]> entries) {
		List<String> names = new ArrayList<String>();
		for (String[] e : entries) {
			names.add(e[0]);
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		List<HTMLFile> files = new ArrayList<HTMLFile>();
		for (String[] e : entries) {
			String n = e[0];
			if (n.endsWith("/") || n.toUpperCase(Locale.US).endsWith(".THM") || n.equals("mediaTable")) {
				continue;
			}
			String thm = n.substring(0, Math.max(0, n.lastIndexOf('.'))) + ".THM";
			long time;
			try {
				time = fmt.parse(e[1]).getTime();
			} catch (ParseException ex) {
				time = 0;
			}
			files.add(new HTMLFile(baseUrl + n, Long.parseLong(e[2]), time, names.contains(thm) ? baseUrl + thm : null));
		}
		Collections.sort(files, new Comparator<HTMLFile>() {
			public int compare(HTMLFile a, HTMLFile b) {
				return a.createTime != b.createTime ? (a.createTime > b.createTime ? -1 : 1) : b.name.compareTo(a.name);
			}
		});
		List<HTMLFile> grouped = new ArrayList<HTMLFile>();
		for (HTMLFile f : files) {
			HTMLFile head = null;
			int bar = f.name.lastIndexOf('_');
			for (HTMLFile g : grouped) {
				if (bar > 0 && f.type == 1 && g.name.startsWith(f.name.substring(0, bar + 1))) {
					head = g;
				}
			}
			if (head == null) {
				grouped.add(f);
			} else {
				head.list.add(f);
				head.photoType = "Burst";
			}
		}
		return grouped;
	}

	/** The key of this file in the camera's media table: its file name. */
	public String generateKeyValue() {
		return getNameWithExtend();
	}

	public String generateSaveFileName() {
		return getNameWithExtend();
	}

	public String getBigFileUrl() {
		return bigFileUrl;
	}

	/** The camera keeps no smaller copy of its files. */
	public String getSamllFileUrl() {
		return null;
	}

	public String getThmUrl() {
		return thmUrl;
	}

	public long getCreateTime() {
		return createTime;
	}

	public List<HTMLFile> getList() {
		return list;
	}

	public String getName() {
		return name;
	}

	public String getNameWithExtend() {
		return extend.length() == 0 ? name : name + "." + extend;
	}

	public String getPhotoType() {
		return photoType;
	}

	public long getSize() {
		return size;
	}

	/** 0 video, 1 image. */
	public int getType() {
		return type;
	}

	public int getVideoFps() {
		return videoFps;
	}

	public void setVideoFps(int videoFps) {
		this.videoFps = videoFps;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public void setVideoResolution(int videoResolution) {
		this.videoResolution = videoResolution;
	}

	/** The camera's resolution and frame-rate codes, e.g. "2/1". */
	public String getVideoResolutionString() {
		return videoResolution + "/" + videoFps;
	}
}
