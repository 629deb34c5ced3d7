// Replacement of the maker's library class com.foreamlib.imageloader.ImageLoader: loads pictures
// from local files, content: URIs and HTTP URLs (a video gives its first frame) on a pool of the
// given number of threads, scales them to the asked (or the screen's) size and shows them in the
// bound ImageView, showing the default resource meanwhile. Pictures fetched over HTTP and video
// frames are kept in GoproDrawableFileCache under the caller's cache id (or the URL); the last
// boolean of the long bind forms says whether a cached picture may be used. The owner argument,
// the int after the size and the frame/original flags are not needed here.
package com.foreamlib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ImageLoader {

	public enum BindResult {
		LOADING, OK, FAIL
	}

	public interface BindStateListener {
		void bindState(BindResult result);
	}

	private final ExecutorService mPool;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final Map<ImageView, Request> mBound = new WeakHashMap<ImageView, Request>();
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public ImageLoader(int threads) {
		mPool = Executors.newFixedThreadPool(threads);
	}

	public void bind(ImageView iv, String url, int defaultRes, String cacheId, boolean original,
			BindStateListener listener) {
		load(iv, url, defaultRes, -1, -1, cacheId, true, listener);
	}

	public void bind(Object owner, ImageView iv, String url, int defaultRes, int width, int height,
			boolean useCache) {
		load(iv, url, defaultRes, width, height, null, useCache, null);
	}

	public void bind(Object owner, ImageView iv, String url, int defaultRes, int width, int height,
			String cacheId, boolean isFrame, boolean useCache) {
		load(iv, url, defaultRes, width, height, cacheId, useCache, null);
	}

	public void bind(Object owner, ImageView iv, String url, int defaultRes, int width, int height,
			int p6, String cacheId, boolean isFrame, boolean useCache) {
		load(iv, url, defaultRes, width, height, cacheId, useCache, null);
	}

	public void bind(Object owner, ImageView iv, String url, int defaultRes, int width, int height,
			int p6, String cacheId, boolean isFrame, boolean useCache, BindStateListener listener) {
		load(iv, url, defaultRes, width, height, cacheId, useCache, listener);
	}

	public void bind(Object owner, ImageView iv, String url, int defaultRes, Object p4, int width,
			int height, int p7, String cacheId, boolean isFrame, boolean useCache) {
		load(iv, url, defaultRes, width, height, cacheId, useCache, null);
	}

	/** Forgets the load bound to this view; its result is not shown. */
	public void unbind(ImageView iv) {
		Request r = mBound.remove(iv);
		if (r != null) {
			r.mFuture.cancel(true);
		}
	}

	public void cancelImageLoading() {
		for (Request r : new ArrayList<Request>(mBound.values())) {
			r.mFuture.cancel(true);
		}
		mBound.clear();
	}

	private void load(ImageView iv, String url, int defaultRes, int width, int height, String cacheId,
			boolean useCache, BindStateListener listener) {
		if (iv == null) {
			return;
		}
		unbind(iv);
		if (defaultRes > 0) {
			iv.setImageResource(defaultRes);
		}
		if (url == null || url.length() == 0) {
			state(listener, BindResult.FAIL);
			return;
		}
		GoproDrawableFileCache.sStore.init(iv.getContext());
		DisplayMetrics dm = iv.getResources().getDisplayMetrics();
		Request r = new Request(iv, url, cacheId != null ? cacheId : url,
				width > 0 ? width : Math.min(dm.widthPixels, 2048),
				height > 0 ? height : Math.min(dm.heightPixels, 2048), useCache, listener);
		Bitmap b = useCache ? mMemory.get(r.memoryKey()) : null;
		if (b != null) {
			iv.setImageBitmap(b);
			state(listener, BindResult.OK);
			return;
		}
		state(listener, BindResult.LOADING);
		mBound.put(iv, r);
		r.mFuture = mPool.submit(r);
	}

	private static void state(BindStateListener listener, BindResult result) {
		if (listener != null) {
			listener.bindState(result);
		}
	}

	private class Request implements Runnable {
		final WeakReference<ImageView> mView;
		final Context mContext;
		final String mUrl, mKey;
		final int mWidth, mHeight;
		final boolean mUseCache;
		final BindStateListener mListener;
		Future<?> mFuture;

		Request(ImageView iv, String url, String key, int width, int height, boolean useCache,
				BindStateListener listener) {
			mView = new WeakReference<ImageView>(iv);
			mContext = iv.getContext().getApplicationContext();
			mUrl = url;
			mKey = key;
			mWidth = width;
			mHeight = height;
			mUseCache = useCache;
			mListener = listener;
		}

		String memoryKey() {
			return mKey + "@" + mWidth + "x" + mHeight;
		}

		@Override
		public void run() {
			Bitmap b = null;
			try {
				b = fetch();
			} catch (Exception e) {
				b = null;
			}
			final Bitmap bitmap = b;
			if (bitmap != null) {
				mMemory.put(memoryKey(), bitmap);
			}
			mMain.post(new Runnable() {
				public void run() {
					ImageView iv = mView.get();
					if (iv == null || mBound.get(iv) != Request.this) {
						return;
					}
					mBound.remove(iv);
					if (bitmap != null) {
						iv.setImageBitmap(bitmap);
					}
					state(mListener, bitmap != null ? BindResult.OK : BindResult.FAIL);
				}
			});
		}

		private Bitmap fetch() throws Exception {
			DrawableFileCache.Store cache = GoproDrawableFileCache.sStore;
			String cached = mUseCache ? cache.getPath(mKey) : null;
			if (cached != null) {
				Bitmap b = decodeFile(cached);
				if (b != null) {
					return b;
				}
			}
			String lower = mUrl.toLowerCase(Locale.US);
			boolean http = lower.startsWith("http://") || lower.startsWith("https://");
			boolean content = lower.startsWith("content:");
			String path = lower.startsWith("file://") ? Uri.parse(mUrl).getPath() : mUrl;
			boolean video = content ? String.valueOf(mContext.getContentResolver().getType(Uri.parse(mUrl)))
					.startsWith("video/") : isVideoName(http ? Uri.parse(mUrl).getPath() : path);
			if (video) {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					if (http) {
						mmr.setDataSource(mUrl, new HashMap<String, String>());
					} else if (content) {
						mmr.setDataSource(mContext, Uri.parse(mUrl));
					} else {
						mmr.setDataSource(path);
					}
					Bitmap frame = mmr.getFrameAtTime();
					if (frame == null && !http && !content) {	// the reader gives nothing in this host: the player's reader takes it with ffmpeg
						io.vov.vitamio.MediaMetadataRetriever player = new io.vov.vitamio.MediaMetadataRetriever(mContext);
						player.setDataSource(path);
						frame = player.getFrameAtTime(0);
						player.release();
					}
					if (frame == null) {
						return null;
					}
					Bitmap b = scale(frame);
					cache.put(b, mKey);
					return b;
				} finally {
					mmr.release();
				}
			}
			if (http) {
				File f = cache.download(mUrl, mKey);
				return f != null ? decodeFile(f.getPath()) : null;
			}
			if (content) {
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				InputStream in = mContext.getContentResolver().openInputStream(Uri.parse(mUrl));
				try {
					BitmapFactory.decodeStream(in, null, o);
				} finally {
					in.close();
				}
				o.inSampleSize = sampleSize(o.outWidth, o.outHeight);
				o.inJustDecodeBounds = false;
				in = mContext.getContentResolver().openInputStream(Uri.parse(mUrl));
				try {
					return BitmapFactory.decodeStream(in, null, o);
				} finally {
					in.close();
				}
			}
			return decodeFile(path);
		}

		private Bitmap decodeFile(String path) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			o.inSampleSize = sampleSize(o.outWidth, o.outHeight);
			o.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, o);
		}

		private int sampleSize(int w, int h) {
			int size = 1;
			while (w / (size * 2) >= mWidth && h / (size * 2) >= mHeight) {
				size *= 2;
			}
			return size;
		}

		private Bitmap scale(Bitmap b) {
			int size = sampleSize(b.getWidth(), b.getHeight());
			return size == 1 ? b : Bitmap.createScaledBitmap(b, b.getWidth() / size, b.getHeight() / size, true);
		}
	}

	private static boolean isVideoName(String path) {
		if (path == null) {
			return false;
		}
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".mp4") || p.endsWith(".mov") || p.endsWith(".3gp") || p.endsWith(".avi")
				|| p.endsWith(".mkv") || p.endsWith(".m4v") || p.endsWith(".ts");
	}
}
