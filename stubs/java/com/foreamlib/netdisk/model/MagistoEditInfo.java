// Replacement of the maker's library class com.foreamlib.netdisk.model.MagistoEditInfo: the choices of an automatic video edit (the source files, the theme and the soundtrack) handed from screen to screen.
package com.foreamlib.netdisk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MagistoEditInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<NetdiskFile> fileList = new ArrayList<NetdiskFile>();
	private ThemeInfo themeInfo;
	private NetdiskFile track;

	public MagistoEditInfo() {
	}

	public List<NetdiskFile> getFileList() {
		return fileList;
	}

	public void setFileList(List<NetdiskFile> fileList) {
		this.fileList = fileList;
	}

	public ThemeInfo getThemeInfo() {
		return themeInfo;
	}

	public void setThemeInfo(ThemeInfo themeInfo) {
		this.themeInfo = themeInfo;
	}

	public NetdiskFile getTrack() {
		return track;
	}

	public void setTrack(NetdiskFile track) {
		this.track = track;
	}
}
