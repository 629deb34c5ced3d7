/*
 * Moments are built off the main thread and handed to the list on the main looper. absLoadData
 * raises a generation counter and starts a worker thread. Under a lock, the worker extracts frames
 * for a video or fetches the photo, then posts the result back. A load that a newer call has
 * replaced is dropped both before its work and before delivery. Pictures are written to
 * cache/moments under index-based names, so each new set overwrites the last one.
 */
package com.welvirix.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.welvirix.adapter.MomentsAdapter;
import com.foxda.GoProController.HTMLFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The moments of one file, a camera file (HTMLFile) or a local one: for a video, frames taken at
 * random times (a new set on each refreshMomentsData), for a photo the photo itself. Each moment
 * is saved as a picture in the cache folder; the first one shows in the preview image.
 */
public class MomentsBar extends ListBar<String> {

	/**
	 * init is called on the caller's thread when a load starts; inited is called on the main
	 * thread only after a current result has reached the list and the preview.
	 */
	public interface DataInitedListener {
		void init();

		void inited();
	}

	/**
	 * This is an upper bound: frames that fail to extract are skipped, so a video may give fewer
	 * moments.
	 */
	private static final int MOMENT_COUNT = 6;
	/**
	 * Wider frames are scaled down to this width with their aspect kept; narrower frames are saved
	 * at their own size.
	 */
	private static final int MOMENT_WIDTH = 640;

	private final MomentsAdapter mMomentsAdapter;
	private final String mSource;
	private final boolean mIsVideo;
	private final boolean mIsRemote;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Random mRandom = new Random();
	/**
	 * The lock serializes extraction, so two loads never write the same moment_N files at once.
	 */
	private final Object mMomentsLock = new Object();
	/**
	 * It is volatile because the main thread writes it and both the worker thread and the posted
	 * runnable read it.
	 */
	private volatile int mGeneration;
	private ImageView mPreview;
	private DataInitedListener mDataInitedListener;

	public MomentsBar(Context context, HTMLFile file) {
		// Camera files of type 0 count as videos; any other type counts as a photo.
		this(context, file.getBigFileUrl(), file.getType() == 0, true);
	}

	public MomentsBar(Context context, File file) {
		// A local file is a video unless its name ends in .jpg, .png or .bmp, in any case.
		this(context, file.getPath(), !isPhoto(file.getName()), false);
	}

	private MomentsBar(Context context, String source, boolean isVideo, boolean isRemote) {
		super(context, 0);
		mSource = source;
		mIsVideo = isVideo;
		mIsRemote = isRemote;
		mMomentsAdapter = new MomentsAdapter(context);
		setListAdapter(mMomentsAdapter);
	}

	private static boolean isPhoto(String name) {
		String lower = name.toLowerCase(Locale.getDefault());
		return lower.endsWith(".jpg") || lower.endsWith(".png") || lower.endsWith(".bmp");
	}

	public void setImageView(ImageView preview) {
		mPreview = preview;
		mMomentsAdapter.setImageView(preview);
	}

	public void setDataInitedListener(DataInitedListener listener) {
		mDataInitedListener = listener;
	}

	public void setOnFuncClickListener(MomentsAdapter.OnFuncClickListener listener) {
		mMomentsAdapter.setOnFuncClickListener(listener);
	}

	/** Takes a new set of moments. */
	public void refreshMomentsData() {
		refreshAllData();
	}

	@Override
	protected void absLoadData(int first) {
		if (mDataInitedListener != null) {
			mDataInitedListener.init();
		}
		final int generation = ++mGeneration;
		new Thread() {
			@Override
			public void run() {
				final List<String> moments;
				synchronized (mMomentsLock) {
					// A newer load started while this thread waited for the lock, so the work is
					// skipped.
					if (generation != mGeneration) {
						return;
					}
					moments = mIsVideo ? takeFrames() : takePhoto();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// This is checked again because a newer load may have started during the
						// extraction; its result must not be overwritten by this older one.
						if (generation != mGeneration) {
							return;
						}
						// Code is 1 when there is at least one moment and 0 otherwise; the whole
						// list goes in at offset 0 with its size as the total.
						onFetchData(moments.isEmpty() ? 0 : 1, moments, 0, moments.size(), null);
						if (mPreview != null && !moments.isEmpty()) {
							mPreview.setImageBitmap(BitmapFactory.decodeFile(moments.get(0)));
						}
						if (mDataInitedListener != null) {
							mDataInitedListener.inited();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * mkdirs runs on each call, so the folder is recreated if the cache was cleared.
	 */
	private File momentFile(int index) {
		File dir = new File(mContext.getCacheDir(), "moments");
		dir.mkdirs();
		return new File(dir, "moment_" + index + ".jpg");
	}

	private List<String> takeFrames() {
		List<String> moments = new ArrayList<String>();
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (mIsRemote) {
				retriever.setDataSource(mSource, new HashMap<String, String>());
			} else {
				retriever.setDataSource(mSource);
			}
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// A missing duration gives 0, and then every frame is taken at time 0.
			long durationMs = duration == null ? 0 : Long.parseLong(duration);
			for (int i = 0; i < MOMENT_COUNT; i++) {
				// A random millisecond time is turned into microseconds. For example, a duration
				// of 10000 ms and nextDouble 0.25 give 2500 ms, which is 2,500,000 µs.
				// CLOSEST_SYNC snaps to a sync frame, so moments may repeat.
				long timeUs = durationMs > 0 ? (long) (mRandom.nextDouble() * durationMs) * 1000 : 0;
				Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if (frame == null) {
					continue;
				}
				if (frame.getWidth() > MOMENT_WIDTH) {
					// The height keeps the ratio: 1920x1080 becomes 640x360.
					frame = Bitmap.createScaledBitmap(frame, MOMENT_WIDTH,
							frame.getHeight() * MOMENT_WIDTH / frame.getWidth(), true);
				}
				// The index is the count saved so far, so file names stay contiguous even when
				// frames are skipped.
				File out = momentFile(moments.size());
				OutputStream os = new FileOutputStream(out);
				frame.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				moments.add(out.getPath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return moments;
	}

	private List<String> takePhoto() {
		List<String> moments = new ArrayList<String>();
		if (!mIsRemote) {
			// A local photo is used in place, with no copy made.
			moments.add(mSource);
			return moments;
		}
		File out = momentFile(0);
		// A remote photo is downloaded into moment_0.jpg; try-with-resources closes both streams.
		try (InputStream is = new URL(mSource).openStream(); OutputStream os = new FileOutputStream(out)) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
			// The path is added only after the whole copy succeeds; on failure the list stays
			// empty.
			moments.add(out.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return moments;
	}
}
