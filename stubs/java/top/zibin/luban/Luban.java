// Stand-in of the Luban image compressor's top.zibin.luban.Luban (a small UI library), with real compression: on a background thread each image is decoded with BitmapFactory sampling (longer side halved while it stays at least 1280 px), turned upright from its EXIF orientation and written as a JPEG (quality 60) into the target directory. Files of at most ignoreBy KB, and paths the filter refuses, come back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Luban {
	public static Builder with(Context context) {
		return new Builder(context);
	}

	public static class Builder {
		private final Context mContext;
		private final List<File> mFiles = new ArrayList<File>();
		private int mIgnoreBy;
		private String mTargetDir;
		private CompressionPredicate mFilter;
		private OnCompressListener mListener;

		Builder(Context context) {
			mContext = context;
		}

		public Builder load(File file) {
			mFiles.add(file);
			return this;
		}

		/** size in KB; files not larger are not compressed. */
		public Builder ignoreBy(int size) {
			mIgnoreBy = size;
			return this;
		}

		/** Where the compressed files go; the app's cache directory when not set. */
		public Builder setTargetDir(String targetDir) {
			mTargetDir = targetDir;
			return this;
		}

		public Builder filter(CompressionPredicate filter) {
			mFilter = filter;
			return this;
		}

		public Builder setCompressListener(OnCompressListener listener) {
			mListener = listener;
			return this;
		}

		public void launch() {
			final Handler main = new Handler(Looper.getMainLooper());
			for (final File file : mFiles) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						main.post(new Runnable() {
							@Override
							public void run() {
								if (mListener != null) {
									mListener.onStart();
								}
							}
						});
						try {
							final File result = compress(file);
							main.post(new Runnable() {
								@Override
								public void run() {
									if (mListener != null) {
										mListener.onSuccess(result);
									}
								}
							});
						} catch (final IOException e) {
							main.post(new Runnable() {
								@Override
								public void run() {
									if (mListener != null) {
										mListener.onError(e);
									}
								}
							});
						}
					}
				}).start();
			}
		}

		private File compress(File file) throws IOException {
			if ((mFilter != null && !mFilter.apply(file.getPath()))
					|| (mIgnoreBy > 0 && file.length() <= ((long) mIgnoreBy << 10))) {
				return file;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int longer = Math.max(options.outWidth, options.outHeight);
			options.inSampleSize = 1;
			while (longer / (options.inSampleSize * 2) >= 1280) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap == null) {
				throw new IOException("not an image: " + file);
			}
			int degrees = 0;
			switch (new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degrees = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degrees = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degrees = 270;
				break;
			}
			if (degrees != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degrees);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
			File dir = mTargetDir != null ? new File(mTargetDir) : mContext.getCacheDir();
			File out = File.createTempFile("luban", ".jpg", dir);
			FileOutputStream stream = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			stream.close();
			bitmap.recycle();
			return out;
		}
	}
}
