// Stand-in of the Vitamio player's io.vov.vitamio.MediaMetadataRetriever (a renderer): hands on to android.media.MediaMetadataRetriever (paths with a scheme go as URLs).
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.HashMap;

public class MediaMetadataRetriever {
	private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();

	public MediaMetadataRetriever(Context context) {
	}

	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
		if (path.contains("://")) {
			mRetriever.setDataSource(path, new HashMap<String, String>());
		} else {
			mRetriever.setDataSource(path);
		}
	}

	public Bitmap getFrameAtTime(long timeUs) {
		return mRetriever.getFrameAtTime(timeUs);
	}

	public void release() {
		try {
			mRetriever.release();
		} catch (IOException e) {
			// nothing held any more
		}
	}
}
