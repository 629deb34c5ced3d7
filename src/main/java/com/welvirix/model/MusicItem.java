package com.welvirix.model;

import java.io.Serializable;

/**
 * A background music track of the video editor; the list is kept as a serialized file.
 */
public class MusicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** A track the server recommends. */
	public static final int MUSIC_RECONMAND = 1;

	private int musicFileId;
	private String musicName;
	private String musicPath;
	private int type;

	public int getMusicFileId() {
		return musicFileId;
	}

	public void setMusicFileId(int musicFileId) {
		this.musicFileId = musicFileId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getMusicPath() {
		return musicPath;
	}

	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
