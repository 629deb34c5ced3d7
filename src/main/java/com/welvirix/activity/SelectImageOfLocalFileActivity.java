package com.welvirix.activity;

import android.content.Intent;

import java.io.File;

/**
 * Picks a photo on the phone (for the head portrait); its path comes back with RESULT_OK under
 * "Image".
 */
public class SelectImageOfLocalFileActivity extends SelectLocalFileNewActivity {

	@Override
	protected boolean isPhotoOnly() {
		return true;
	}

	@Override
	protected void onPick(File file) {
		setResult(RESULT_OK, new Intent().putExtra("Image", file.getPath()));
		finish();
	}
}
