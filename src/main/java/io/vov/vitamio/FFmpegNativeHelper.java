/*
 * Builds ffmpeg command lines as strings and runs them in one of two ways: in-process through a
 * native entry point, or by handing them to a service in the app's own package. The static
 * initializer loads libffmpeg.so from the app data directory and registers it natively, and that
 * must succeed before any method is reachable. The command builders append to a queue the caller
 * owns, in the order the commands must run. ffmpegRunCommand turns one command string into an argv
 * array for the native call.
 */
package io.vov.vitamio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.vov.vitamio.utils.ContextUtils;
import io.vov.vitamio.utils.FileUtils;

import java.util.List;
import java.util.Queue;

public class FFmpegNativeHelper {
    static {
        // The library is expected in a libs/ folder. That folder name is joined directly onto the
        // string ContextUtils.getDataDir returns, with no separator added.
        String libPath = ContextUtils.getDataDir() + "libs/";
        Log.e("LIB ROOT: %s",libPath);
        System.load(libPath + "libffmpeg.so");
        // After System.load makes the natives available, the same path is also passed to the
        // native loader.
        loadFFmpeg_native(libPath + "libffmpeg.so");
    }

    public static FFmpegNativeHelper mFFmpegNativeHelper = null;

    /**
     * Creates one shared instance lazily on the first call, but the public constructor still
     * allows other instances.
     */
    public static FFmpegNativeHelper getInstance() {
        if (mFFmpegNativeHelper == null)
            mFFmpegNativeHelper = new FFmpegNativeHelper();
        return mFFmpegNativeHelper;
    }

    private Queue<String> cmdQueue;

    public FFmpegNativeHelper() {

    }

    //ffmpeg -y -ss 3.0 -t 6.0 -i in.mp4 -vcodec copy -acodec copy -t 8 out.mp4
    public String getCropVideoCmd(Context context, String srcPath, String outPath, String startTime, String dur, int seconds) {
        // With startTime "3.0", dur "6.0" and seconds 8, this yields the command in the comment
        // above. The -ss and -t before -i seek into and limit the input, and the trailing -t caps
        // the output.
        String cropCmd = "ffmpeg -y -ss %s -t %s -i %s -vcodec copy -acodec copy -t %d %s";
        cropCmd = String.format(cropCmd, startTime, dur, srcPath, seconds, outPath);
        return cropCmd;
    }

    @Deprecated
    public void getCmd_vedio_add_music(Queue<String> cmdsQue, boolean hasOriginVoice, String mp3Path, String srcPath, String destPath, String dealPath, List<Integer> barsIndexs, int duration) {
        String tempAvi = dealPath + "temp.avi";
        String tempMp4 = dealPath + "temp.mp4";
        String tempMp3 = dealPath + "temp.mp3";
        FileUtils.copyFile(mp3Path, tempMp3, true);

        String createAvi = "ffmpeg -y -i " + srcPath + " -vcodec copy -an " + tempAvi;
        String addMusic = "ffmpeg -y -i %s -i %s -vcodec copy -acodec copy -t " + duration + " %s";
        cmdsQue.offer(createAvi);
        cmdsQue.offer(String.format(addMusic, tempAvi, tempMp3, destPath));
        if (barsIndexs != null && barsIndexs.size() != 0) {
            String black_white = "ffmpeg -y -i " + tempMp4 + " -vf colorchannelmixer=.3588:.7044:.1368:0:.2990:.5870:.1140:0:.2392:.4696:.0912 -strict -2 -t " + duration + " " + destPath;
            cmdsQue.offer(black_white);
        }
    }

    /**
     * Copies the music to temp.mp3 under dealPath, then queues one audio command, plus a
     * colorchannelmixer pass when barsIndexs is non-empty.
     */
    public void cmd_vedio_add_music(Queue<String> cmdsQue, boolean hasOriginVoice, String mp3Path, String srcPath, String destPath, String dealPath, List<Integer> barsIndexs, int duration) {
        String tempMp3 = dealPath + "temp.mp3";
        FileUtils.copyFile(mp3Path, tempMp3, true);

        // Music is input 0 and the video is input 1. amerge yields four channels, and pan folds
        // c0+c2 into the left channel and c1+c3 into the right, while the video from input 1 is
        // copied.
        if (hasOriginVoice) {
            String mix_mp3 = "ffmpeg -i %s -i %s -filter_complex [0:a][1:a]amerge,pan=stereo:c0<c0+c2:c1<c1+c3[out] -map 1:v -map [out] -c:v copy -strict -2 %s";
            String addMusic = String.format(mix_mp3, tempMp3, srcPath, destPath);
            cmdsQue.offer(addMusic);
        } else {
            // Without original voice the music replaces the audio, and -t duration limits the
            // output length in seconds.
            String addMusic = "ffmpeg -i %s -i %s -c:v libx264 -c copy -aspect 16:9 -r 30 -t %d %s";
            cmdsQue.offer(String.format(addMusic, tempMp3, srcPath, duration, destPath));
        }
        // This pass reads srcPath, writes destPath, and uses duration as its output limit.
        if (barsIndexs != null && barsIndexs.size() != 0) {
            String black_white = "ffmpeg -y -i " + srcPath + " -vf colorchannelmixer=.3588:.7044:.1368:0:.2990:.5870:.1140:0:.2392:.4696:.0912 -strict -2 -t " + duration + " " + destPath;
            cmdsQue.offer(black_white);
        }
    }

    public void startService(Context context, String cmd) {
        Intent intent = new Intent("com.welvirix.service.RunFFmpegService");
        intent.putExtra("EXTRA_FFMPEG_CMD", cmd);
        // setPackage restricts this action to a service in the caller's own package, and the
        // command travels as the EXTRA_FFMPEG_CMD string extra.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public int ffmpegRunCommand(Context context, String cmd) {
        // An empty command returns 1 without reaching the native code.
        if(cmd.isEmpty()) {
           return 1;
        }

        // Splitting on single spaces makes each token one argv entry, with "ffmpeg" as argv[0].
        // Quoting is not handled, so a path that contains a space becomes several arguments.
        String[] cmd_array = cmd.split(" ");
        for(int i=0;i<cmd_array.length;i++){
            Log.d("ffmpeg-jni",cmd_array[i]);
        }
        // Returns the native status code unchanged.
        return  ffmpegRun(cmd_array.length,cmd_array);
    }

    public native int ffmpegRun(int argc, String[] argv);
    private static native boolean loadFFmpeg_native(String ldVlcLibPath);


}
