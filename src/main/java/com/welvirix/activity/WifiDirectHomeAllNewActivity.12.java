package com.welvirix.activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ambarella.remotecam.RemoteCam;
import com.ambarella.remotecam.connectivity.IChannelListener;
import com.drift.driftlife.R;
import com.welvirix.Fragment.FragmentWifiCamVideoAndCapture;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.uihelper.TempImageView;
import com.welvirix.util.CameraActionManager;
import com.welvirix.view.component.TabIcsIndicator;
import io.vov.vitamio.ThumbnailUtils;
import io.vov.vitamio.widget.VideoView;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WifiDirectHomeAllNewActivity extends WifiDirectBaseActivity
        implements View.OnClickListener, HandlerInWeakRef.HandleMessageListener, IChannelListener, VideoView.Zoomlistener {
    int width_zoom_percent;
    private ImageView zoom_percent;
    int height_zoom_percent;
    ViewGroup.LayoutParams para_zoom_percent;

    private ImageView zoom_all, zoom_all_land;
    private ImageView zoom_percent_land;
    private ViewGroup rl_zoom_container;//包含所有放大条
    private ViewGroup rl_title_container;
    private ViewGroup rl_control;//包含三个Tab,拍摄按钮、右下角顾缩略图四块
    private ViewGroup videoview_container;
    private ViewGroup rl_cam_video_fun_land;
    private ViewGroup fl_blur_container_land;
    private TabIcsIndicator icsindicator;
    private TabIcsIndicator icsindicator_land;
    private ViewGroup tabicsindicator_land;
    private ImageView iv_start;
    private TextView TipString;
    private ImageView iv_start_land;
    private TextView tv_message_land;
    private ImageView iv_recording, iv_recording_land;
    private TextView tv_rec_time_land;
    int Height_zoom_all;
    private ViewGroup rl_zoom_container_land;
    private ViewGroup ll_cam_status_container_land;
    private TempImageView iv_cam_file;
    private Bitmap Screenshot;
    private VideoView mVideoView;
    private boolean isStopStream = false;
    private boolean isLandscapeMode = false;
    boolean isDelay = false;

    boolean isVideoMode;
    boolean isWorking = true;
    boolean isDoAnim = true;
    boolean isbackgrandCome = true;
    int width_zoom_all_land;
    int zoom_times = 0;
    boolean isOncreate = false;
    CameraActionManager manager;
    RemoteCam mRemoteCam;
    String ssid;
    private int mType;
    private static final int[] CONTENT = new int[]{R.string.mode_shoot_internal_video,
            R.string.mode_shoot_internal_photo,
            R.string.mode_shoot_internal_time_lapse_photo,
            R.string.mode_shoot_internal_time_lapse_video};

    /**
     * The screenshot is captured only while the field is null; later calls reuse the first bitmap.
     */
    public void getFlash(View v) {
        //摄像机截屏
        if (Screenshot == null)
            Screenshot = mVideoView.getScreenShot();
        AlphaAnimation al = new AlphaAnimation(0.1f, 0.6f);
        al.setDuration(200);
        al.setRepeatMode(Animation.RESTART);
        v.startAnimation(al);
    }

    public void showAnim(Bitmap Screenshot) {
        //缩略图展示
        final Animation atfa = AnimationUtils.loadAnimation(this,
                R.anim.tempview_show);
        // The 150 x 150 thumbnail is scaled up to 200 x 200 by drawCircleView01.
        final Bitmap bit = drawCircleView01(ThumbnailUtils.extractThumbnail(Screenshot, 150, 150));
        iv_cam_file.setImageBitmap(bit);
        iv_cam_file.startAnimation(atfa);
        atfa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_cam_file.setImageBitmap(bit);
            }
        });
    }

    /**
     * 开始执行一个切换模式动画
     */
    public void showSwitchmode(final View v) {
        final Animation atfa = AnimationUtils.loadAnimation(this,
                R.anim.switch_mode);
        v.startAnimation(atfa);
        atfa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The circle of radius 100 centred at (100, 100) exactly fills the 200 x 200 bitmap. ARGB_8888
     * leaves the corners outside it transparent. CLAMP only matters at the edges, since the source
     * is scaled to the same size.
     */
    public Bitmap drawCircleView01(Bitmap bit) {
        //缩略图转化为圆形
        Bitmap bit_zoomed = Bitmap
                .createScaledBitmap(bit, 200, 200, true);
        Bitmap bit_circle = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bit_circle);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Shader shader = new BitmapShader(bit_zoomed, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);

        //绘制圆环图案1
        canvas.drawCircle(100, 100, 100, paint);

        return bit_circle;
    }

    /**
     * Measuring with UNSPECIFIED gives the bar's natural size whatever its parent allows. That
     * size is kept in height_zoom_percent and width_zoom_percent for later use. The bar is then
     * collapsed to zero width in portrait or zero height in landscape, and hidden.
     */
    public void getZoompercentWidth(View view) {
        //测量放大条高度，为后续动画所需
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height_zoom_percent = view.getMeasuredHeight();
        width_zoom_percent = view.getMeasuredWidth();
        para_zoom_percent = view.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            para_zoom_percent.width = 0;
            para_zoom_percent.height = Height_zoom_all;
        } else {
            para_zoom_percent.height = 0;
            para_zoom_percent.width = width_zoom_all_land;
            Log.d("WifiDirectHomeAllNewActivity", "横屏了：" + width_zoom_all_land);
        }
        view.setLayoutParams(para_zoom_percent);
        view.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cleared when the activity leaves the foreground.
        isbackgrandCome = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * zoom_times stays within 0 to 5. A positive distanceX zooms out one step, anything else zooms
     * in one step. At either limit no command is sent; a toast is shown and message 9 is queued
     * 2000 ms later. Gestures are ignored outside video mode.
     */
    @Override
    public void gesturesChangeListener(float distanceX) {
        //滑动改变相机焦距（电子变焦）
        if (!isVideoMode) {
            return;
        }
        if (distanceX > 0) {
            if (zoom_times > 0) {
                zoom_times--;
                getZoomCommend(zoom_times);
                Message msg_zoom = new Message();
                msg_zoom.what = 8;
                handler.sendMessage(msg_zoom);
            } else {
                Message mm = new Message();
                mm.what = 9;
                handler.sendMessageDelayed(mm, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_smaller), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (zoom_times < 5) {
                zoom_times++;
                getZoomCommend(zoom_times);
                Message msg_zoom = new Message();
                msg_zoom.what = 8;
                msg_zoom.obj = zoom_times;
                handler.sendMessage(msg_zoom);
            } else {
                Message mm = new Message();
                mm.what = 9;
                handler.sendMessageDelayed(mm, 2000);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_bigger), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Zoom bars are shown only in video mode. Any pending message 9 is removed when isDelay is
     * set.
     */
    @Override
    public void checkListener(boolean large) {
        //查看是否显示放大条，显示时和拍摄过程不能显示
        if (large && isVideoMode) {
            if (isDelay) {
                handler.removeMessages(9);
                isDelay = false;
            }
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                zoom_all.setVisibility(View.VISIBLE);
                zoom_percent.setVisibility(View.VISIBLE);
            } else {
                rl_zoom_container_land.setVisibility(View.VISIBLE);
                zoom_all_land.setVisibility(View.VISIBLE);
                zoom_percent_land.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A swipe must pass 200 in either direction to count. Negative moves to the previous mode and
     * positive to the next. The bounds keep mType within 0 to 3, matching the four CONTENT
     * entries. Ignored while isWorking is false.
     */
    @Override
    public void modeZoomListener(float distanceX) {
        //滑动切换相机模式
        if (!isWorking) {
            return;
        }
        if (distanceX < -200) {
            if (mType <= 3 && mType > 0) {

                changeMode(mType - 1);
            }
        } else if (distanceX > 200) {
            if (mType >= 0 && mType < 3) {
                changeMode(mType + 1);
            }
        }
    }

    public void changeMode(int mType) {
        //图形界面模式改变，准备下一步步切换相机真正模式
        switchMode(mType);
        // Cleared before setIndicator runs, so any code reached from setIndicator reads isDoAnim
        // as false.
        isDoAnim = false;
        setIndicator(mType);
    }

    /**
     * Divides before multiplying, so the remainder is dropped first. With a height of 103: 103 / 5
     * = 20, and step 1 gives 80, not 82. Step 0 is the full height; any value outside 0 to 4 gives
     * 0.
     */
    public int getaddress_land(int zoomid_land) {
        switch (zoomid_land) {
            case 0:
                return height_zoom_percent;
            case 1:
                return (height_zoom_percent / 5) * 4;
            case 2:
                return (height_zoom_percent / 5) * 3;
            case 3:
                return (height_zoom_percent / 5) * 2;
            case 4:
                return (height_zoom_percent / 5);
        }
        return 0;
    }

    /**
     * Step n sends the string of 2n to the camera, for example step 3 sends "6". Only steps 0 to 5
     * send anything; any other value sends no command.
     */
    public void getZoomCommend(int zoom_times) {
        //电子变焦
        switch (zoom_times) {
            case 0:
                mRemoteCam.Zoom("0");
                break;
            case 1:
                mRemoteCam.Zoom("2");
                break;
            case 2:
                mRemoteCam.Zoom("4");
                break;
            case 3:
                mRemoteCam.Zoom("6");
                break;
            case 4:
                mRemoteCam.Zoom("8");
                break;
            case 5:
                mRemoteCam.Zoom("10");
                break;
        }
    }

    public void setV(int visibility) {
        rl_title_container.setVisibility(visibility);
        rl_control.setVisibility(visibility);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
//  横屏
            isLandscapeMode = true;
            mVideoView.setLayoutFullScreen(true);
            // Read before the landscape widgets change, then applied to icsindicator_land at the
            // end, so the selected mode carries across the rotation.
            int TempCurPosition = icsindicator.getmCurPosition();
            Log.e("WifiDirectHomeAllNewActivity", "kc test: icsindicator.getmCurPosition( ) " + icsindicator.getmCurPosition());
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            params1.width = getRealWidth(getActivity());
            params1.height = getRealHeight(getActivity());
            Log.e("WifiDirectHomeAllNewActivity", "kc test: params1.width" + params1.width + "params1.height" + params1.height);
            getActivity().getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE);
            mVideoView.setLayoutParams(params1);


            rl_zoom_container.setVisibility(View.GONE);
            rl_cam_video_fun_land.setVisibility(View.VISIBLE);
            icsindicator_land.setVisibility(View.VISIBLE);
            int temp = icsindicator_land.getmCurPosition();


            tabicsindicator_land.setVisibility(View.VISIBLE);
            icsindicator_land.setOnTabselectedListener(TABLS);

            // Start and recording buttons are mirrored from the portrait ones. While recording,
            // the landscape tab strip is hidden so the mode cannot be switched.
            if (iv_start.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.VISIBLE);
                iv_recording_land.setVisibility(View.INVISIBLE);
                icsindicator_land.setVisibility(View.VISIBLE);
            } else if (iv_recording.getVisibility() == View.VISIBLE) {
                iv_start_land.setVisibility(View.GONE);
                iv_recording_land.setVisibility(View.VISIBLE);
                iv_recording_land.setEnabled(true);
                icsindicator_land.setVisibility(View.GONE);
            }
            if (videoview_container.getVisibility() == View.VISIBLE) {
                fl_blur_container_land.setVisibility(View.VISIBLE);
                // Only the timelapsing and bursting texts are carried over to the landscape
                // message; any other text in TipString is not copied.
                if (getResources().getString(R.string.timelapsing).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(TipString.getText().toString())) {
                    tv_message_land.setText(getResources().getString(R.string.bursting));
                }
            }
            videoview_container.setVisibility(View.GONE);
            getZoompercentWidth(zoom_percent_land);
            zoom_percent_land.setVisibility(View.VISIBLE);
            tv_rec_time_land.setVisibility(View.VISIBLE);
            ll_cam_status_container_land.setVisibility(View.VISIBLE);
            icsindicator_land.setCurrentItem(TempCurPosition);
            setV(View.GONE);
        } else {
//竖屏
            isLandscapeMode = false;
            mVideoView.setLayoutFullScreen(false);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            int temp1 = videoview_container.getLayoutParams().height;
            ViewGroup.LayoutParams params1 = mVideoView.getLayoutParams();
            // Portrait keeps a 16:9 preview at full screen width, using integer division; a width
            // of 1080 gives a height of 607.
            params1.height = getWindowManager().getDefaultDisplay().getWidth() * 9 / 16;
            params1.width = getWindowManager().getDefaultDisplay().getWidth();
            Log.e("WifiDirectHomeAllNewActivity", "kc test: params1.width" + params1.width + "params1.height" + params1.height);
            mVideoView.setLayoutParams(params1);

            if (iv_start_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.VISIBLE);
                iv_recording.setVisibility(View.GONE);
                icsindicator.setVisibility(View.VISIBLE);
            } else if (iv_recording_land.getVisibility() == View.VISIBLE) {
                iv_start.setVisibility(View.GONE);
                iv_recording.setVisibility(View.VISIBLE);
                icsindicator.setVisibility(View.GONE);
            }
            setV(View.VISIBLE);
            if (fl_blur_container_land.getVisibility() == View.VISIBLE) {
                videoview_container.setVisibility(View.VISIBLE);
                if (getResources().getString(R.string.timelapsing).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.timelapsing));
                } else if (getResources().getString(R.string.bursting).equals(tv_message_land.getText().toString())) {
                    TipString.setText(getResources().getString(R.string.bursting));
                }
            } else {
                videoview_container.setVisibility(View.GONE);
            }
            fl_blur_container_land.setVisibility(View.GONE);
            rl_zoom_container.setVisibility(View.VISIBLE);
            Log.e("WifiDirectHomeAllNewActivity", "icsindicator_land.getmCurPosition():" + icsindicator_land.getmCurPosition());

            // Runs 100 ms later on the main looper. It reads the landscape position when it runs,
            // not when it is posted.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    icsindicator.setCurrentItem(icsindicator_land.getmCurPosition());
                }
            }, 100);
            tabicsindicator_land.setVisibility(View.INVISIBLE);
            icsindicator_land.setVisibility(View.GONE);
            getZoompercentWidth(zoom_percent);
            rl_cam_video_fun_land.setVisibility(View.GONE);
            rl_zoom_container_land.setVisibility(View.GONE);
            tv_rec_time_land.setVisibility(View.GONE);
            ll_cam_status_container_land.setVisibility(View.GONE);
        }
        // Called only after every view for the new orientation has been set.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Interrupting only asks the old thread to stop; it may still be running. The returned thread
     * is not started here, so the caller must start it.
     */
    private Thread getThread() {
        if (thread != null) {
            thread.interrupt();
        }
        return thread = new Thread(new QueueRunnable());
    }

    /**
     * Function to get the width of the physical display, including system decorations.
     * <p/>
     * 获取全屏时的宽高
     */
    public static int getRealWidth(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int realWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realWidth = displayMetrics.widthPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realWidth = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                realWidth = displayMetrics.widthPixels;
            }

        }

        return realWidth;
    }

    /**
     * Function to get the height of the physical display, including system decorations.
     */
    public static int getRealHeight(Context context) {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        int realHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            realHeight = displayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                realHeight = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                realHeight = displayMetrics.heightPixels;
            }

        }


        return realHeight;
    }



    private Timer timer;
    private int reloadTimes;
    private int mBufferPercentage;

    /**
     * A one-shot check 1000 ms after scheduling. It runs on the Timer thread, so it does not touch
     * views; it posts message 11 through the handler instead. Buffer percentage and reload count
     * are reset before scheduling, so a stale value cannot skip the check.
     */
    private void initReloadTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Log.e("WifiDirectHomeAllNewActivity", "kc test: come to reload Stream timer run");
                // Below 10 percent the stream is stopped and marked stopped. Message 11 then
                // follows 50 ms later.
                if (mBufferPercentage < 10) {
                    //网络重新加载
                    mVideoView.stopPlayback();
                    Message message = new Message();
                    message.what = 11;
                    isStopStream = true;
                    handler.sendMessageDelayed(message, 50);
                    Log.e("WifiDirectHomeAllNewActivity", "kc test: 缓冲未到达20%,需重新加载");
                } else {
                    // 终止timer
                    stopReloadTimer();
                }
            }

        };
        reloadTimes = 0;
        mBufferPercentage = 0;
        timer.schedule(task, 1000);
    }


    /**
     * Can be called more than once and from the timer's own task; after it runs, timer is null
     * until initReloadTimer creates a new one.
     */
    private void stopReloadTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static enum ACTIVITY_STATE {
        RESUME, PAUSE
    }

    Thread thread;

    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }
    }

    private void freshIvPhotoRes() {
    }

    private void initTest() {

    }

    /**
     * initVideoView runs on this worker thread. Message 11 is sent 2000 ms later through the
     * handler rather than touching the UI here.
     */
    class QueueRunnable implements Runnable {

        @Override
        public void run() {
            initVideoView();
            Message mm = new Message();
            mm.what = 11;
            handler.sendMessageDelayed(mm, 2000);
        }
    }

    public class BTTask extends AsyncTask<Void, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            initVideoView();
            return true;
        }

        /**
         * Runs on the UI thread after initVideoView has finished in the background. The extra
         * timeout option is added only for SSIDs matched by isNewGhostModel. The buffer is 204800
         * bytes, which is 200 KiB.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Map<String, String> map = new HashMap<>();
            map.put("analyzeduration", "200000");
            if (isNewGhostModel(ssid)) {
                map.put("timeout", "2000000");
            }
            mVideoView.setBufferSize(204800);
            mVideoView.setVideoURI(Uri.parse("tcp://192.168.42.1:8001"), map);
            Log.e("WifiDirectHomeAllNewActivity", "kc test: come to onPostExecute");
            // Set before message 11 is sent 1000 ms later, so its handler sees the stream as
            // already requested.
            isOncreate = true;
            Message mm = new Message();
            mm.what = 11;
            handler.sendMessageDelayed(mm, 1000);
        }

    }

    class CamFunAdapter extends FragmentPagerAdapter {

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

        }

        public CamFunAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page is a new fragment for its mode index; the pager keeps and reuses fragments it
         * has already created.
         */
        @Override
        public Fragment getItem(int position) {
            return FragmentWifiCamVideoAndCapture.newInstance(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps any position inside the four titles.
            return getString(CONTENT[position % CONTENT.length]);
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }
    }

    /**
     * A case-sensitive substring match on the SSID. ssid must not be null.
     */
    private boolean isNewGhostModel(String ssid) {
        if (ssid.contains("GHOST 4K") || ssid.contains("GHOST X") || ssid.contains("GHOST XL") ||
                (ssid.contains("X3")) || ssid.contains("X5")) {
            return true;
        }
        return false;
    }
}
