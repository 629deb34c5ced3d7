// Stand-in of the Vitamio player's io.vov.vitamio.MediaMetadataRetriever (a renderer): hands on to android.media.MediaMetadataRetriever (paths with a scheme go as URLs, a file:// address as its path); a local file's frame that reader gives nothing of is taken with the system's ffmpeg.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class MediaMetadataRetriever {
	private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();
	private String mPath;

	public MediaMetadataRetriever(Context context) {
	}

	public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
		mPath = path.startsWith("file://") ? path.substring("file://".length()) : path;
		if (mPath.contains("://")) {
			mRetriever.setDataSource(mPath, new HashMap<String, String>());
		} else {
			mRetriever.setDataSource(mPath);
		}
	}

	public Bitmap getFrameAtTime(long timeUs) {
		Bitmap b = mRetriever.getFrameAtTime(timeUs);
		if (b != null || mPath == null || mPath.contains("://")) {
			return b;
		}
		try {
			File out = File.createTempFile("frame", ".jpg");
			Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-v", "error", "-ss", String.valueOf(timeUs / 1e6), "-i", mPath,
					"-frames:v", "1", out.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			b = p.waitFor() == 0 ? BitmapFactory.decodeFile(out.getPath()) : null;
			out.delete();
			return b;
		} catch (Exception e) {
			return null;
		}
	}

	public void release() {
		try {
			mRetriever.release();
		} catch (IOException e) {
			// nothing held any more
		}
	}
}
