package com.welvirix.bar;

import android.content.Context;

import com.foxda.GoProController.HTMLFile;

import java.util.List;

/**
 * The date-grouped list of the camera's files, browsed over Wi-Fi direct. It is the same list as
 * GroupListHTMLEventFileBar, which reads the camera's folders (or shows a given file list); the
 * Wi-Fi-direct screens know it under this name.
 */
public class GroupListHTMLFileBar extends GroupListHTMLEventFileBar {

	public GroupListHTMLFileBar(Context context) {
		super(context);
	}

	public GroupListHTMLFileBar(Context context, List<HTMLFile> filelist) {
		super(context, filelist);
	}
}
