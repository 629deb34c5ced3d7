/*
 * Makes a thumbnail of the video at workingPath for a given time and shows it in an ImageView
 * without blocking the UI thread. createThumb starts an AsyncTask on a new cached thread pool; in
 * the background it grabs the frame with Vitamio's MediaMetadataRetriever and shrinks it by an
 * integer factor from calSampleSize. onPostExecute then sets the bitmap on the view and calls the
 * listener. workingPath and mOnFinishListener are shared by all tasks and read when a task runs or
 * finishes, so a later setWorkingPath or createThumb call changes what earlier, unfinished tasks
 * use.
 */
package com.welvirix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import io.vov.vitamio.MediaMetadataRetriever;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * 建立指定时间点的缩略图
 */
public class VideoThumbCreator {

    public static final String TAG = "MP4PARSER";

    private String workingPath;

    private Context context;

    /**
     * Replaced on every createThumb call; the finishing task calls whichever listener is set at
     * that moment.
     */
    OnFinishListener mOnFinishListener;

    // 处理完成后，显示和判断
    public interface OnFinishListener {
        public void onFinish(ImageView view, String path);
    }

    public void setWorkingPath(String workingPath) {
        this.workingPath = workingPath;
    }

    public VideoThumbCreator(Context context, String workingPath) {
        this.context = context;
        this.workingPath = workingPath;
    }

    public void createThumb(ImageView view, long time, int w, int h, OnFinishListener listener) {
        mOnFinishListener = listener;
        // Logs the source path and requested time at error level under the MP4PARSER tag.
        Log.e(TAG, workingPath + ":" + time);
        TrimmVideo trim = new TrimmVideo(view, time, w, h);

        trim.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private class TrimmVideo extends AsyncTask<Void, Void, Void> {

        private Bitmap image = null;

        private ImageView view;
        private long time;
        private int width;
        private int height;

        private TrimmVideo(ImageView view, long time, int width, int height) {
            this.view = view;
            this.time = time;
            this.width = width;
            this.height = height;
        }

        /**
         * Picks a whole-number shrink factor that is at least the larger of the width and height
         * ratios, and at least the smallest power of two that keeps the pixel count near one
         * million or below. Example: a 1920x1080 frame (2,073,600 pixels) asked for at 320x180 has
         * ratio 6; the power loop stops at 4, so 6 is used, giving 320x180. The same frame asked
         * for at full size has ratio 1, so 4 wins and it becomes 480x270. A zero or negative
         * request returns 1.
         */
        private int calSampleSize(int width, int height, int reqWidth,
                                  int reqHeight) {
            int sampleSize = 1;
            if (reqHeight > 0 && reqWidth > 0) {
                float scaleY = (float) height / reqHeight;
                float scaleX = (float) width / reqWidth;

                float max = scaleX;
                if (scaleY > scaleX) {
                    max = scaleY;
                }

                sampleSize = (int) Math.ceil(max > 0.0f ? max : 1.0f);

                int times = 1;
                float pix = width * height;
                while (times * 1000000f < pix) {
                    times = times << 1;
                }

                if (sampleSize < times) {
                    sampleSize = times;
                }
            }

            return sampleSize;
        }

        public Bitmap createVideoThumbnailFromVimatio(Context context, String filename, long pixFrequency) {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever(context);
            // If setDataSource fails, the error is only printed and the code still tries to read a
            // frame; any failure there leaves the bitmap null.
            try {
                retriever.setDataSource(filename);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bitmap = retriever.getFrameAtTime(pixFrequency);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Released on both paths so the native retriever is freed even when no frame came
            // back.
            retriever.release();
            return bitmap;
        }

        public void getVideoThumb(String filename, ImageView videoCover, long pixFrequency, int width, int height) {

            Bitmap b = createVideoThumbnailFromVimatio(context, filename, pixFrequency);
            // A missing frame leaves image null, which later clears the view.
            if (b == null) {
                image = null;
                return;
            }
            // Scale the image
            int s = calSampleSize(b.getWidth(), b.getHeight(), width, height);

            if (s > 1) {
                // Sizes use integer division; the unscaled frame is recycled once the smaller copy
                // exists.
                Bitmap bb = Bitmap.createScaledBitmap(b, b.getWidth() / s, b.getHeight() / s, true);
                b.recycle();
                image = bb;
            } else {
                image = b;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getVideoThumb(workingPath, view, time,
                    width, height);
            return null;
        }

        @Override
        protected void onPostExecute(Void packet) {
            super.onPostExecute(packet);

            //展示video缩略图
            view.setImageBitmap(image);

            if (mOnFinishListener != null) {
                mOnFinishListener.onFinish(view, null);
            }
        }

    }
}
