package com.welvirix.util;

import com.foxda.GoProController.HTMLFile;

import java.util.List;

/**
 * The camera file group that the Wi-Fi direct file screens share: the files of the group opened
 * last, and whether it is a group of several shots (time-lapse or burst).
 */
public class CamData {

	private static CamData mInstance;

	private List<HTMLFile> list;
	private boolean aBoolean;

	public static CamData getInstance() {
		if (mInstance == null) {
			mInstance = new CamData();
		}
		return mInstance;
	}

	public List<HTMLFile> getList() {
		return list;
	}

	public void setList(List<HTMLFile> list) {
		this.list = list;
	}

	public boolean isaBoolean() {
		return aBoolean;
	}

	public void setaBoolean(boolean aBoolean) {
		this.aBoolean = aBoolean;
	}
}
