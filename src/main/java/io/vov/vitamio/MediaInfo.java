/*
 * Turns a list of video parts into an ordered queue of ffmpeg command strings that crop, retime,
 * join and score them, and writes the concat list file as a side effect. Each stage reads paths
 * set by the stage before it: tempCropPath, tempSpeedPath, tempConcatPath, maskPath, then outPath.
 * A stage with nothing to do points its output path at its input instead of queuing a command.
 * MediaPart builds its temp paths from the static dealDir when it is created, so a MediaInfo must
 * exist before its parts.
 */
package io.vov.vitamio;

import android.util.Log;

import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Random;

public class MediaInfo {
    public List<MediaPart> widgets = new ArrayList<MediaPart>();
    public String outPath;          //最终文件存储位置
    public String musicPath;         //背景所使用的音乐
    public String maskPath;          //蒙版层生成路径
    public String watermarkFilePath; //水印文件路径
    public static String dealDir;

    private String temptxtPath;
    private boolean haveOrigAudio = false;
    public String tempConcatPath;    //合成文件临时存储位置
    private int totalLength = 0;    //处理后总时长
    private Queue<String> mCmdQue;

    public MediaInfo(String outPath, String dealPath, String watermarkPath) {
        this.outPath = outPath;
        this.watermarkFilePath = watermarkPath;
        dealDir = dealPath;
        // Both generated names embed a timestamp and a random suffix, but the concat list file has
        // a fixed name, so two instances using one dealDir share it.
        this.tempConcatPath = dealDir + "/concat_" + getRandomNum() + ".mp4";
        this.maskPath = dealDir + "/mask_" + getRandomNum() + ".mp4";
        this.temptxtPath = dealDir + "/video_list_info.txt";
    }

    /**
     * 添加裁剪指令，流程：裁剪 -》变速 -》合成 -》添加音乐 -》添加水印
     *
     * @throws Exception
     */
    public Queue getCmdQue() throws Exception {
        // Each call starts a fresh queue. The commands are only queued, not run, and the step
        // order matters because each step reads the paths the previous one set.
        mCmdQue = new LinkedList<>();
        getCropList();
        getSpeedList();
        getConcatList();
        getAddMusic();
        getWatermark();
        return mCmdQue;
    }

    public void getCropList() {
        for (MediaPart widget : widgets) {
            // A cutendTime of 0 marks an uncut part, which is used straight from srcPath. For
            // example, a cut from 5 to 20 gives a duration of 15, which limits both the input read
            // and the output.
            if (widget.cutendTime != 0) {
                int __duration = widget.cutendTime - widget.cutstartTime;
                String cropCmd = String.format("ffmpeg -y -ss %s -t %s -i %s -vcodec copy -acodec copy -t %d %s",
                        widget.cutstartTime, __duration, widget.srcPath, __duration, widget.tempCropPath);
                mCmdQue.offer(cropCmd);
            } else {
                widget.tempCropPath = widget.srcPath;
            }
        }
    }

    //处理变速
    public void getSpeedList() {
        boolean isSpeedUp = isContainsSpeedUp();   //判断是否有变速处理
        for (MediaPart widget : widgets) {
            // Once any part is retimed, parts at speed 1 or 0 are raised to 1.01, so every part
            // goes through the same setpts re-encode. 1/1.01 formats as 0.99.
            if (isSpeedUp && (widget.speed == 1f || widget.speed == 0)) {
                widget.speed = 1.01f;
            }
            if (widget.speed != 1f && widget.speed != 0) {
                Log.e("speed", widget.speed + "");
                // Locale.US forces a dot as the decimal separator in the filter expression. Speed
                // 2 gives setpts=0.50*PTS, which halves each timestamp, and speed 0.5 gives 2.00.
                DecimalFormat mDecimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
                String theOut = mDecimalFormat.format(1.0 / widget.speed);
                String theIn = mDecimalFormat.format(widget.speed);
                String speedCmd = "ffmpeg -y -i %s -vf setpts=" + theOut + "*PTS -an -strict -2 %s";
                speedCmd = String.format(speedCmd, widget.tempCropPath, widget.tempSpeedPath);
                mCmdQue.offer(speedCmd);
                // The retimed file is written with -an and so has no audio, and the music step
                // reads this flag to choose between merging and replacing audio.
                haveOrigAudio = false;
            } else {
                widget.tempSpeedPath = widget.tempCropPath;
            }
        }
    }

    public boolean isContainsSpeedUp() {
        for (MediaPart widget : widgets) {
            if (widget.speed != 1f && widget.speed != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasUncutPart() {
        for (MediaPart widget : widgets) {
            if (widget.cutendTime == 0) {
                return true;
            }
        }
        return false;
    }

    public void getConcatList() throws Exception {
        // A single part is not concatenated. Its retimed or aliased file becomes tempConcatPath
        // directly, and a speed of 0 is treated as 1.
        if (widgets == null || widgets.size() == 1) {
            if (widgets.size() == 1) {
                if (widgets.get(0).speed == 0) {
                    widgets.get(0).speed = 1f;
                }
                int __duration = widgets.get(0).cutendTime - widgets.get(0).cutstartTime;
                // Output seconds are the cut length divided by speed, then truncated. For example,
                // 15 s at speed 2 gives 7.5, stored as 7, and an uncut part (both times 0) adds
                // nothing.
                int __durationSpeed = (int) (__duration / widgets.get(0).speed);
                totalLength += __durationSpeed;

                tempConcatPath = widgets.get(0).tempSpeedPath;
            }
        } else {
            File temptxt = new File(temptxtPath);
            if (temptxt.exists()) temptxt.delete();
            temptxt.createNewFile();
            FileOutputStream fos = new FileOutputStream(temptxt);
            String fileList = "";
            for (MediaPart widget : widgets) {
                // Each line uses the concat demuxer syntax file '<path>', and -safe 0 below lets
                // the demuxer accept absolute paths.
                fileList += "file '" + widget.tempSpeedPath + "'";
                fileList += "\n";
                if (widget.speed == 0) widget.speed = 1f;
                int __duration = widget.cutendTime - widget.cutstartTime;
                int __durationSpeed = (int) (__duration / widget.speed);
                totalLength += __durationSpeed;
            }
            fos.write(fileList.getBytes());
            fos.close();
            String concatCmd = "ffmpeg -y -f concat -safe 0 -i %s -c copy %s";
            concatCmd = String.format(concatCmd, temptxtPath, tempConcatPath);
            mCmdQue.offer(concatCmd);
        }
    }

    public void getAddMusic() {
        // Without an existing music file, the join result becomes the output of this stage.
        if (musicPath == null || !new File(musicPath).exists()) {
            maskPath = tempConcatPath;
            return;
        }
        String noSpacePath = musicPath.replaceAll(" ", "");              //去掉路径的空格，ffmgp不识别含有空格的路径
        // The space-free copy is made only when that path does not exist yet, so an existing file
        // there is reused as it is.
        if (musicPath.contains(" ") && !new File(noSpacePath).exists()) {
            FileUtils.copyFile(musicPath, noSpacePath, false);
        }
        musicPath = noSpacePath;
        if (!new File(musicPath).exists()) return;

        if (haveOrigAudio) {
            // Music is input 0 and the joined video is input 1, so -map 1:v takes the picture from
            // the join result.
            String addMusicCmd = "ffmpeg -y -i %s -i %s -filter_complex [0:a][1:a]amerge,pan=stereo:c0<c0+c2:c1<c1+c3[out] -map 1:v -map [out] -c:v copy -strict -2 %s";
            addMusicCmd = String.format(addMusicCmd, musicPath, tempConcatPath, maskPath);
            mCmdQue.offer(addMusicCmd);
        } else {
            String addMusicCmd = "ffmpeg -y -i %s -i %s -c:v libx264 -c copy -aspect 16:9 -r 30 -t %d %s";
            if (hasUncutPart()) {
                // An uncut part has no known length here, so the output ends with the shorter stream.
                addMusicCmd = "ffmpeg -y -i %s -i %s -c:v libx264 -c copy -aspect 16:9 -r 30 -shortest %s";
                addMusicCmd = String.format(addMusicCmd, musicPath, tempConcatPath, maskPath);
            } else {
                // -t uses the totalLength summed in getConcatList, so parts of 7 s and 10 s give
                // -t 17.
                addMusicCmd = String.format(addMusicCmd, musicPath, tempConcatPath, totalLength, maskPath);
            }
            mCmdQue.offer(addMusicCmd);
        }
    }

    private void getWatermark() {
        watermarkFilePath = null;
        if (watermarkFilePath == null) {
            // outPath is replaced by maskPath here, and nothing is queued.
            outPath = maskPath;
            return;
        }
        String addWatermarkCmd = "ffmpeg -y -i %s -vf 'fade=in:0:d=1,fade=out:st=29:d=4' -strict -2 %s";
        mCmdQue.add(addWatermarkCmd);
    }

    public void deleteTempPath() {
        // deleteFile(String) refuses outPath and any part's srcPath, so paths aliased to those in
        // earlier stages are left in place.
        deleteFile(temptxtPath);
        deleteFile(tempConcatPath);
        deleteFile(maskPath);

        for (MediaPart widget : widgets) {
            deleteFile(widget.tempCropPath);
            deleteFile(widget.tempSpeedPath);
        }
    }

    public boolean deleteFile(File file) {
        // Returns false for null, missing files and directories, and otherwise returns the result
        // of File.delete.
        if (file != null && file.exists() && file.isDirectory() == false) {
            return file.delete();
        } else {
            return false;
        }
    }

    // 删除单个文件
    public boolean deleteFile(String filePath) {
        if (filePath.equals(outPath)) return false;    //最终生成的文件不予删除
        for (MediaPart widget : widgets) {
            if (widget.srcPath.equals(filePath)) {   //原始文件不予删除
                return false;
            }
        }
        File file;
        // Empty paths are refused.
        if (filePath != null && filePath.length() > 0) {
            file = new File(filePath);
            return deleteFile(file);
        } else {
            return false;
        }
    }

    public static String getRandomNum() {
        String tempPath = "";
        // Produces 14 digits of time followed by an unpadded random number from 0 to 999. Names
        // made in the same second can repeat when the random parts match.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        tempPath = format.format(date) + new Random().nextInt(1000);
        return tempPath;
    }

    /**
     * One input clip. Its cut times are whole seconds as passed to -ss and -t, a speed of 1 or 0
     * means unchanged, and both temp paths are fixed from dealDir when the part is created.
     */
    public static class MediaPart {
        public String srcPath;
        public int index;
        public int nextMedaiPartIndex;
        public float speed = 1f;
        public String tempCropPath = dealDir + "/crop_" + getRandomNum() + ".mp4";
        public String tempSpeedPath = dealDir + "/speed_" + getRandomNum() + ".mp4";
        public int cutendTime;
        public int cutstartTime;
        public int mergePerform;
    }

}
