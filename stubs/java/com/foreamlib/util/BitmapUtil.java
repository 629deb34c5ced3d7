// Replacement of the maker's library class com.foreamlib.util.BitmapUtil: loading, cutting, scaling, marking and saving pictures.
package com.foreamlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapUtil {
	/** Longest side of a picture loaded for use (bigger files are decoded at a halved size until they fit). */
	private static final int MAX_SIDE = 1920;
	/** Longest side of a picture loaded small (for thumbnails and blurred backgrounds). */
	private static final int SMALL_SIDE = 256;

	/** Loads a picture file at a size fit for use; null when it cannot be decoded. */
	public static Bitmap loadBitmap(String path) {
		return loadBitmap(path, false);
	}

	/** Loads a picture file, small when asked; null when it cannot be decoded. */
	public static Bitmap loadBitmap(String path, boolean small) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		int limit = small ? SMALL_SIDE : MAX_SIDE;
		int sample = 1;
		while (side / sample > limit) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Fetches and decodes a picture from a web address; null when that fails. */
	public static Bitmap downLoadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The width x height part of bitmap whose top left corner is at (left, top). */
	public static Bitmap cutBitmap(Bitmap bitmap, int left, int top, int width, int height) {
		return Bitmap.createBitmap(bitmap, left, top, width, height);
	}

	/** bitmap scaled to width x height. */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** Writes bitmap to path: PNG when the name ends in ".png", else JPEG. */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				if (path.toLowerCase().endsWith(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} else {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			android.util.Log.e("BitmapUtil", "saveBitmap " + path, e);
		}
	}

	/** The mark picture with name written after it in white, on one transparent strip as tall as the mark. */
	public static Bitmap waterMarkBitmap2(Bitmap mark, String name) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(mark.getHeight() * 0.6f);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		String text = name == null ? "" : name;
		int gap = mark.getHeight() / 4;
		int width = mark.getWidth() + gap + (int) Math.ceil(paint.measureText(text));
		Bitmap result = Bitmap.createBitmap(width, mark.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mark, 0, 0, null);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float baseline = (mark.getHeight() - fm.ascent - fm.descent) / 2;
		canvas.drawText(text, mark.getWidth() + gap, baseline, paint);
		return result;
	}
}
