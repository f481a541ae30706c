/*
 * Turns one DBWorkInfo record into a finished video, resuming from whatever stage its status
 * string records. setWorkInfo dispatches on that status: it can poll a remote endpoint until
 * images are ready, download the images, then download the voice and subtitles, and then compose.
 * The work type picks how the video is built: a slideshow whose pan frames are written as numbered
 * JPEGs and encoded by FfmpegConverter, GIF and image segments that are concatenated, or one tall
 * scrolling image. Optional background music is mixed in, and subtitles and a backdrop are added
 * before onTaskFinished or onTaskFailed stores status "9" or "8". Shared state sits on a
 * double-checked singleton and in static progress fields that a bound foreground service and a
 * minute timer report, while crop work blocks on a CountDownLatch until every image task counts
 * down.
 */
package com.bl.twd.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bl.twd.BaseApplication;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.db.DBManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.network.bean.WorkTaskBean;
import com.bl.twd.network.bean.WorkTaskBean2;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.service.MyForegroundService;
import com.bl.twd.service.ProgressBinder;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.common.base.Stopwatch;
import com.google.gson.reflect.TypeToken;
import logging.core.util.AppLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * All pipeline state is per instance except progress, statusText and running, which are static and
 * so shared by every instance, including any built through the public constructor.
 */
public class VideoGenerator implements ActionCallback {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile VideoGenerator sInstance;
    /**
     * requestTask posts its poll runnable here, so each poll starts on the main thread after its
     * delay.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the timer thread, executor threads and callbacks all read it;
     * onTaskFinished, onTaskFailed and the polling failure branches reset it to null.
     */
    volatile DBWorkInfo currentTask;
    /**
     * Kept so that a later requestTask can remove a still-pending poll before it schedules a new
     * one.
     */
    private Runnable pollRunnable;
    /**
     * Despite the Ms suffix, mixBackgroundMusic adds this to the between(t) bounds as seconds and
     * names its silence file after ten times the value.
     */
    private int delayMs = 0;
    /**
     * Leading silence before the first voice copy; mixBackgroundMusic recomputes it on every call
     * as bgmDelayBase + bgmLoopBase.
     */
    private float bgmDelaySec = 0;
    /**
     * The base and loop values below are only summed at the start of each mixBackgroundMusic call,
     * so a change affects the next mix and none already running.
     */
    float bgmDelayBase = 0f;
    float anchorDelayBase = 0f;
    float anchorDelaySec =0f;
    int bgmLoopBase = 0;
    int anchorLoopBase = 0;
    int anchorLoopOffset = 0;
    /**
     * The starting value of 2 is overwritten by anchorDelayBase + anchorLoopBase on each mix; the
     * sum is the trailing silence appended after the last voice copy.
     */
    private float totalDelaySec = 2;
    /**
     * When true, loopCount is recomputed from the voice and music lengths, and a mix that does not
     * outrun the music lasts as long as the music.
     */
    private boolean loopBgm = false;
    /**
     * Number of voice copies in the concatenated track; it keeps its last value if recomputing it
     * fails, and it is clamped to at least 1.
     */
    private int loopCount = 1;
    /**
     * When true, the music outside the summed between(t) windows plays at 0.28 of its set volume;
     * when false, both branches of the volume expression are equal.
     */
    private boolean keepBgmVolume = true;
    /**
     * Null until the foreground service connects in setWorkInfo, and again after a disconnect;
     * updateStatus silently skips notifying while it is null.
     */
    private ProgressBinder progressBinder;
    /**
     * Milliseconds of scheduled polling delay added up so far; it is compared with timeoutMs
     * before each re-poll.
     */
    private long totalDuration = 0;
    /**
     * 10 × 60 × 1000 = 600000 ms, the polling budget.
     */
    private long timeoutMs = 10 * 60 * 1000;
    private int pollIntervalMs = 3000;  // 每次轮询间隔 3秒
    /**
     * Counts re-downloads that were triggered because the first image file was missing; up to
     * three are allowed before composing goes ahead anyway.
     */
    private int retryCount = 0;
    Stopwatch stopwatch = Stopwatch.createStarted();
    /**
     * A percentage shown in the service notification; the timer adds 5 each minute, and the final
     * states set it to 100.
     */
    public static int progress = 0;
    /**
     * The last label sent, which the timer re-sends with each new progress value.
     */
    public static String statusText = "生成中";
    /**
     * Set true once any stage starts; setWorkInfo reads it together with currentTask to decide
     * whether to turn away a new work.
     */
    public static boolean running = false;

    /**
     * Every instance starts its own progress timer, so only one instance, the singleton, should be
     * created.
     */
    public VideoGenerator() {
        startProgressTimer();
    }

    public void readFileNormalized(String path) {
        try {
            File file = new File(path);
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int bytesRead;
            StringBuilder content = new StringBuilder();
            while ((bytesRead = fis.read(buffer)) != -1) {
                content.append(new String(buffer, 0, bytesRead));
            }
            fis.close();
            // 处理文件内容
            String contentStr = content.toString();
            // 在contentStr上进行处理，将数字替换为1
            contentStr = contentStr.replaceAll("\\d+", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits duration evenly across the images, queues one ListCropImageTask per image on
     * CropExecutor, waits for all of them, and then encodes the numbered frames. Each image gets
     * round(duration / n × frameRate) frames, numbered on from the previous image. For example,
     * 10.0 s, 4 images and 25 fps give round(62.5) = 63 frames each, starting at 0, 63, 126 and
     * 189, which is 252 frames in total rather than 250. The call blocks, so
     * generateImagesFromList runs it on BackgroundExecutor.
     */
    private void cropImagesAsync(List<String> imgUrlList, String videoAssetsPath, Double duration, Integer resolution, ConvertCallback callback) {
        try {
            int frameRate = currentTask.frameRate;
            // 创建倒计时锁存器
            CountDownLatch latch = new CountDownLatch(imgUrlList.size());

            String imgSavePath = videoAssetsPath + "img/";
            // 确保图片保存目录存在
            FileUtil.deleteDir(imgSavePath);
            FileUtil.createDir(imgSavePath);
            int startFrameNum = 0;
            // 开始图片裁剪
            int processSize = imgUrlList.size();
            TaskTracker.getInstance().start("图片裁剪", "");
            for (int i = 0; i < processSize; i++) {
                String attachmentImageUrl = imgUrlList.get(i);
                // The same value on every pass; the per-image rounding is why the total frame
                // count can drift from duration × frameRate.
                int imgLastFrameNum = (int) Math.round(duration / imgUrlList.size() * frameRate);
                ListCropImageTask listCropImageTask = new ListCropImageTask(this, attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
                CropExecutor.getInstance().execute(listCropImageTask);
                startFrameNum += imgLastFrameNum;
            }
            // 等待所有图片裁剪完成
            latch.await();
            TaskTracker.getInstance().finish("图片裁剪", "", currentTask);
            // 开始视频合成
            TaskTracker.getInstance().start("视频合成", "");
            // The crops use the numeric resolution id, while the encoder gets the task's
            // resolution string; the result goes to the transfer path and the given callback takes
            // over.
            FfmpegConverter.imagesToVideo(frameRate, videoAssetsPath + "img/", duration, currentTask.resolution, currentTask.getWorksCacheTransferPath(), callback);
        } catch (InterruptedException e) {   // 处理中断异常
            // An interrupt while waiting is rethrown unchecked on the executor thread, and the
            // callback is never invoked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reached through cropImagesPublic; the arguments pass straight to cropImagesCore, which also
     * counts down the latch.
     */
    private void cropImagesDelegate(String attachmentImageUrl, int imgLastFrameNum, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        cropImagesCore(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
    }

    /**
     * Uses the same even frame split as cropImagesAsync, but takes the work explicitly, records no
     * tracker stages, and encodes to the works cache path. After that it chains into addSubtitle
     * instead of passing the caller's callback to the encoder.
     */
    private void cropAndComposeImages(DBWorkInfo workInfo, List<String> attachmentImageUrlList, String videoAssetsPath, Double duration, Integer resolution, ConvertCallback callback) {
        try {
            int frameRate = workInfo.frameRate;
            CountDownLatch latch = new CountDownLatch(attachmentImageUrlList.size());

            String imgSavePath = videoAssetsPath + "img/";
            // 删除目录及其内容
            FileUtil.deleteDir(imgSavePath);
            FileUtil.createDir(imgSavePath);
            int startFrameNum = 0;

            // 开始图片裁剪
            int processSize = attachmentImageUrlList.size();
            for (int i = 0; i < processSize; i++) {
                String attachmentImageUrl = attachmentImageUrlList.get(i);
                int imgLastFrameNum = (int) Math.round(duration / attachmentImageUrlList.size() * frameRate);
                ComposeCropImageTask composeCropImageTask = new ComposeCropImageTask(this, attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
                CropExecutor.getInstance().execute(composeCropImageTask);
                startFrameNum += imgLastFrameNum;
            }

            latch.await();
            // Only onSuccess is overridden here, so an encoding error does not reach the outer
            // callback from this method.
            FfmpegConverter.imagesToVideo(frameRate, videoAssetsPath + "img/", duration, workInfo.resolution, workInfo.getWorksCachePath(), new ConvertCallback() {
                @Override
                public void onSuccess(int code, String mp4SavePath) {
                    addSubtitle(workInfo, callback, code);
                }
            });
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Finishes a composed video in one of two ways. When a subtitle URL exists and subtitles are
     * enabled, they are burned from the works cache file into the subtitle path, and
     * SubtitleCallback carries on. Otherwise an optional backdrop described by bgmTemplate is
     * applied, and the task is then marked finished. The variable called width holds the font
     * size: it is parsed from videoSubtitleSize, defaults to 30, and for every resolution id
     * except 4 it is scaled by the video's width over its height. For example, 30 on a 1080×1920
     * video gives 32400 / 1920 = 16 in integer arithmetic.
     */
    final void addSubtitle(DBWorkInfo workInfo, ConvertCallback callback, int code) {
        if (StringUtil.isNotBlank(workInfo.srtUrl) && CommonSetting.instance().getIsSrt()) {
            // Removes any subtitle output left by an earlier attempt before the burn writes a new
            // one.
            FileUtil.delFile(workInfo.getWorksCacheSrtMp4Path());
            int resolutionId = DataManager.getInstance().findResolution(workInfo.resolution).id;
            int width = 30;
            try {
                width = Integer.parseInt(workInfo.videoSubtitleSize);
            } catch (Exception ex) {
                AppLogger.d("font size is err");
            }
            // Bottom margin by resolution id: 1 → 70, 2 → 45, 3 → 50, 4 → 40, and any other id
            // keeps 80.
            int margin = 80;
            if (resolutionId == 1) {
                margin = 70;
            } else if (resolutionId == 2) {
                margin = 45;
            }else if (resolutionId == 3) {
                margin = 50;
            }else if (resolutionId == 4) {

                margin = 40;
            }
            String videoPath = workInfo.getWorksCachePath();
            if (resolutionId != 4) {
                int[] wh = Utils.getVideoWidthHeight(videoPath);
                // Multiplying before dividing keeps precision in integer arithmetic; dividing
                // first would turn 1080/1920 into 0.
                width = width * wh[0] / wh[1];
            }
            AppLogger.d("compositeVideoAddSrt fontSize = " + width);
            FfmpegConverter.addSrt(videoPath, workInfo.getSaveTtsSrtPath(), workInfo.videoSubtitle, workInfo.videoSubtitleColor, width + "", margin + "", workInfo.getWorksCacheSrtMp4Path(), new SubtitleCallback(this, workInfo, callback));
        } else {
            if (StringUtil.isNotBlank(workInfo.bgmTemplate)) {
                // bgmTemplate holds a VideoBackdropBean as JSON; the backdrop is used only when
                // its local file exists on disk.
                VideoBackdropBean videoBackdropBean = GsonUtils.jsonToBean(workInfo.bgmTemplate, VideoBackdropBean.class);
                if (StringUtil.isNotBlank(videoBackdropBean.getLocalPath()) && FileUtil.isExist(videoBackdropBean.getLocalPath())) {
                    // Lays the backdrop file under the cached mp4 with offset 0, writes the
                    // backdrop output path, and closes the composition stage on either outcome.
                    FfmpegConverter.addVideoBackdrop(workInfo.getWorksCacheMp4Path(), videoBackdropBean.getLocalPath(), workInfo.getWorksCacheVideoBackdropMp4Path(), 0, new ConvertCallback() {
                        @Override
                        public void onError(int code, String message) {
                            TaskTracker.getInstance().finish("视频合成", "视频合成失败", currentTask);
                            onTaskFailed(workInfo, callback, code, message);
                        }

                        @Override
                        public void onSuccess(int code, String mp4SavePath) {
                            TaskTracker.getInstance().finish("视频合成", "", currentTask);
                            onTaskFinished(workInfo, callback, code);
                        }
                    });
                } else {
                    // A missing backdrop file only shows a message: the stage is closed and the
                    // task is still marked finished, without a backdrop.
                    showError("视频背景丢失");
                    TaskTracker.getInstance().finish("视频合成", "", currentTask);
                    onTaskFinished(workInfo, callback, code);
                }
            } else {
                // No subtitles and no backdrop, so the encoded video is final as it stands.
                TaskTracker.getInstance().finish("视频合成", "", currentTask);
                onTaskFinished(workInfo, callback, code);
            }
        }
    }

    /**
     * Reached through cropImagesPublic2; forwards its arguments unchanged to cropImagesCore.
     */
    private void cropImagesDelegate2(String attachmentImageUrl, int imgLastFrameNum, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        cropImagesCore(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
    }

    /**
     * Builds a scrolling video from one tall image by writing one frame per 2-pixel step, so the
     * clip length follows the image height: frameNum / frameRate seconds, for example 580 frames
     * at 25 fps give 23.2 s. In the dispatch path, workInfo and currentTask are the same object,
     * so reading resolution and paths from currentTask matches the work.
     */
    private void composeChatTweet(DBWorkInfo workInfo, String videoAssetsPath, String imgUrl, float videoRatio) {
        try {
            TaskTracker.getInstance().start("视频合成", "聊天/滚动推文");
            int frameRate = workInfo.frameRate;
            // 删除目录及其内容
            String imgSavePath = videoAssetsPath + "img/";
            FileUtil.deleteDir(imgSavePath);
            FileUtil.createDir(imgSavePath);
            // 将 Bitmap 对象保存为文件
            int frameNum = cropImageSlices(imgUrl, 0, imgSavePath, 2, videoRatio, null);
            FfmpegConverter.imagesToVideo(frameRate, videoAssetsPath + "img/", (double) frameNum / frameRate, currentTask.resolution, currentTask.getWorksCacheTransferPath(), new ChatTweetCallback(this, workInfo));
        } catch (Exception e) {
            // Any failure, such as an image that cannot be decoded, is rethrown on the executor
            // thread, and ChatTweetCallback is never reached.
            throw new RuntimeException(e);
        }
    }

    /**
     * Subtitle burn for the concatenation path, scaled differently from addSubtitle. Id 1 shrinks
     * the font by 9/16 (32 → 18) with margin 70, id 2 uses margin 45, id 3 uses margin 50 with 3/4
     * of the font, and any other id keeps the parsed size and margin 70. A videoSubtitleSize that
     * is not numeric throws NumberFormatException here, since nothing catches it. Without
     * subtitles, the callback gets workInfo.mp4CachePath instead of inPath.
     */
    private void addSrtAndFinish(DBWorkInfo workInfo, String inPath, String outPath, ConvertCallback callback, int code) {
        if (StringUtil.isNotBlank(workInfo.srtUrl) && CommonSetting.instance().getIsSrt()) {
            FileUtil.delFile(outPath);
            int resolutionId = DataManager.getInstance().findResolution(workInfo.resolution).id;
            int width = Integer.parseInt(workInfo.videoSubtitleSize);
            int margin = 70;
            if (resolutionId == 1) {
                width = width * 9 / 16;
            } else if (resolutionId == 2) {
                margin = 45;
            }else if (resolutionId == 3) {
                margin = 50;
                width = width * 3 / 4;
            }
            AppLogger.d("compositeVideoAddSrt");

            FfmpegConverter.addSrt(inPath, workInfo.getSaveTtsSrtPath(), workInfo.videoSubtitle, workInfo.videoSubtitleColor, width + "", margin + "", outPath, callback);
        } else if (callback != null) {
            callback.onSuccess(code, workInfo.mp4CachePath);
        }
    }

    /**
     * The order matters. The total-time stage is closed while currentTask is still set, because
     * finish receives it. The record gets status "9", its output path and its cover before it is
     * saved. currentTask is cleared last, which also stops the timer from advancing progress.
     */
    final void onTaskFinished(DBWorkInfo workInfo, ConvertCallback callback, int code) {
        TaskTracker.getInstance().finish("任务总耗时", "成功", currentTask);
        workInfo.status = "9";
        workInfo.mp4CachePath = workInfo.getWorksCachePath();
        workInfo.getCoverUrlAndSave();
        DBManager.getInstance().updateWorkInfo(workInfo);
        if (callback != null) {
            callback.onSuccess(code, workInfo.mp4CachePath);
        }
        progress = 100;
        updateStatus("生成成功", 100);
        currentTask = null;
    }

    /**
     * Saves status "8" and the error text and passes the error to the callback when there is one.
     * The static progress is not changed here; the notification gets 100, and clearing currentTask
     * stops the timer.
     */
    final void onTaskFailed(DBWorkInfo workInfo, ConvertCallback callback, int code, String errorMessage) {
        workInfo.status = "8";
        workInfo.mp4CachePath = workInfo.getWorksCachePath();
        workInfo.error = errorMessage;
        TaskTracker.getInstance().finish("任务总耗时", "失败", workInfo);
        DBManager.getInstance().updateWorkInfo(workInfo);
        if (callback != null) {
            callback.onError(code, errorMessage);
        }
        updateStatus("生成失败", 100);
        LogUtils.saveDebugLog("生成失败 errorMessage::" + errorMessage);
        LogUtils.saveDebugLog("生成失败 workTaskBean::" + GsonUtils.beanToJson(workInfo));
        currentTask = null;
    }

    private int[] getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding only the bounds reads the size from the file header without allocating pixels;
        // a file that cannot be decoded leaves both values at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Writes round(25 × duration) pan frames at a fixed 25 fps, for example 4 s → 100 frames, then
     * encodes them to mp4SavePath. The crop runs synchronously with no latch, and the encoder gets
     * no callback, so the caller gets no result signal.
     */
    private void generateStaticImageVideo(String srcImg, String dstDir, String mp4SavePath, long duration, int resolutionId) {
        String imgSavePath = dstDir + "img/";
        FileUtil.deleteDir(imgSavePath);
        FileUtil.createDir(imgSavePath);
        int frameRate = 25;

        int imgLastFrameNum = Math.round(((float) frameRate) * duration);
        cropImagesCore(srcImg, imgLastFrameNum, 0, imgSavePath, resolutionId, null);
        FfmpegConverter.imagesToVideo(frameRate, imgSavePath, duration, currentTask.resolution, mp4SavePath, null);
    }

    /**
     * Runs on BackgroundExecutor and gives each file in the image folder an equal share of the
     * voice length. The share is the voice length in whole seconds divided by the file count, and
     * it is rounded: 23500 ms over 4 files gives 23 / 4.0 = 5.75, which becomes 6 s. GIFs become
     * mp4 clips that are looped or cut to that share. Other images become pan clips of that
     * length. Everything in the video folder is then concatenated.
     */
    private void generateEmojiVideos(DBWorkInfo workInfo, ConvertCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File imgDirFile = new File(workInfo.imageSavePath);
                // 获取目录下的所有文件名
                String[] fileNames = imgDirFile.list();
                // An empty or unreadable folder leaves the count at 1, so the divisor below is
                // never zero.
                int fileCount = 1;
                if (fileNames != null && fileNames.length > 0) {
                    fileCount = fileNames.length;
                }
                long ttsLength = Math.round(AudioPlayer.getDuration(workInfo.getSaveTtsMp3Path()) / 1000 / (fileCount * 1.0f));
                File[] gifFiles = imgDirFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return "gif".equals(FileUtil.getExtensionNameFromUrl(pathname.getAbsolutePath()));
                    }
                });
                if (gifFiles != null && gifFiles.length > 0) {
                    for (File gifFile : gifFiles) {
                        String gifSavePath = gifFile.getAbsolutePath();
                        String nameNoEx = FileUtil.getFileNameNoEx(gifFile.getName());
                        String mp4Name = nameNoEx + ".mp4";
                        // The clip is named after the GIF's base name so that concatVideos can
                        // order it by number together with the image clips.
                        String videoDir = workInfo.getSaveVideoPath();
                        File mp4File = new File(videoDir, mp4Name);
                        int[] widthHeight = getImageSize(gifSavePath);
                        FfmpegConverter.gifToVideo(gifSavePath, mp4File.getAbsolutePath(), widthHeight[0], widthHeight[1], workInfo.videoRatio, null);
                        // Clip length in whole seconds, floored at 1 so that an unreadable clip
                        // still counts as a real length in the comparisons.
                        long currentTtsLength = AudioPlayer.getDuration(mp4File.getAbsolutePath()) / 1000;
                        if (currentTtsLength <= 0) {
                            currentTtsLength = 1;
                        }
                        // A shorter clip is renamed to old_<name> and looped back out to the
                        // original name, and the old copy is deleted on success. A longer clip is
                        // cut from 0 the same way. A clip exactly the share's length is left as it
                        // is.
                        if (currentTtsLength < ttsLength) {
                            File srcFile = new File(videoDir, "old_" + mp4Name);
                            boolean renameTo = mp4File.renameTo(srcFile);
                            if (renameTo) {
                                FfmpegConverter.loopVideo(srcFile.getAbsolutePath(), mp4File.getAbsolutePath(), ttsLength * 1.0f, false, new ConvertCallback() {
                                    @Override
                                    public void onSuccess(int code, String mp4SavePath) {
                                        srcFile.delete();
                                    }
                                });
                            }
                        } else {
                            if (currentTtsLength > ttsLength) {
                                File srcFile = new File(videoDir, "old_" + mp4Name);
                                boolean renameTo = mp4File.renameTo(srcFile);
                                if (renameTo) {
                                    FfmpegConverter.cutVideo(srcFile.getAbsolutePath(), "0", ttsLength * 1.0f, mp4File.getAbsolutePath(), new ConvertCallback() {
                                        @Override
                                        public void onSuccess(int code, String mp4SavePath) {
                                            srcFile.delete();
                                        }

                                        @Override
                                        public void onError(int code, String message) {
                                            showError("裁剪失败");
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                File[] otherFiles = imgDirFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return !"gif".equals(FileUtil.getExtensionNameFromUrl(pathname.getAbsolutePath()));
                    }
                });
                if (otherFiles != null && otherFiles.length > 0) {
                    for (File img : otherFiles) {
                        String noExName = FileUtil.getFileNameNoEx(img.getName());
                        String srcImg = img.getAbsolutePath();
                        String dstDir = workInfo.getSaveImageTempPath();
                        String mp4SavePath = workInfo.getSaveVideoPath();
                        File mp4F = new File(mp4SavePath, noExName + ".mp4");
                        // The resolution is looked up again for each file; it only chooses between
                        // the vertical and horizontal pan in cropImagesCore.
                        int resolutionId = DataManager.getInstance().findResolution(workInfo.resolution).id;
                        generateStaticImageVideo(srcImg, dstDir, mp4F.getAbsolutePath(), ttsLength, resolutionId);
                    }
                }
                // Called after both loops, with the outer callback, so the result of the whole
                // emoji run is reported from the concatenation step.
                concatVideos(workInfo, callback);
            }
        });
    }

    /**
     * Double-checked locking: the unsynchronised read is fast once the instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static VideoGenerator getInstance() {
        if (sInstance == null) {
            synchronized (VideoGenerator.class) {
                if (sInstance == null) {
                    sInstance = new VideoGenerator();
                }
            }
        }
        return sInstance;
    }

    /**
     * Fetches the voice and subtitles and then chooses the next path. If any GIF is in the image
     * folder, it goes to the emoji tweet; otherwise it stores the voice path and composes. Status
     * "5" is set before either branch, but it is saved only after the chosen path has been
     * started. A download error closes the download stage and fails the task with code 400.
     */
    private void downloadTts(DBWorkInfo workInfo) {
        AppLogger.d("开始下载TTS");
        running = true;
        Downloader.getInstance().downloadTts(workInfo, new DownloadCallbacks.DownloadResultCallback() {
            @Override
            public void onSuccess(String ttsSavePath) {
                TaskTracker.getInstance().finish("下载资源", "", currentTask);
                File imgDir = new File(workInfo.imageSavePath);
                // 获取目录下的gif文件名
                String[] fileNames = imgDir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return "gif".equals(FileUtil.getExtensionNameFromUrl(name));
                    }
                });
                workInfo.status = "5";
                if (fileNames != null && fileNames.length > 0) {
                    generateEmojiTweet(workInfo);
                } else {
                    workInfo.ttsSavePath = ttsSavePath;
                    startComposite(workInfo);
                }
                DBManager.getInstance().updateWorkInfo(workInfo);
            }

            @Override
            public void onError(String message) {
                TaskTracker.getInstance().finish("下载资源", "音频和字幕下载失败", currentTask);
                onTaskFailed(workInfo, null, 400, "音频和字幕下载失败" + message);
            }
        });
    }

    /**
     * Downloads the work's images when it has any, then stores status "3", the image folder and
     * currentTask before moving on to downloadTts. With no images, the download is skipped, but
     * the same status and hand-off still happen.
     */
    private void downloadImages(DBWorkInfo task) {
        AppLogger.d("开始下载image");
        running = true;
        AppLogger.d(GsonUtils.beanToJson(task.getImages()));
        if (task.getImages() != null && !task.getImages().isEmpty()) {
            // 有图片要下载
            TaskTracker.getInstance().start("下载资源", "");
            Downloader.getInstance().downloadImages(task, new DownloadCallbacks.DownloadResultCallback() {
                @Override
                public void onSuccess(String imageSavePath) {
                    task.status = "3";
                    task.imageSavePath = imageSavePath;
                    DBManager.getInstance().updateWorkInfo(task);
                    currentTask = task;
                    downloadTts(task);
                }

                @Override
                public void onError(String message) {
                    TaskTracker.getInstance().finish("下载资源", "图片下载失败", currentTask);
                    onTaskFailed(task, null, 400, "图片下载失败");
                }

            });
        } else {
            task.status = "3";
            DBManager.getInstance().updateWorkInfo(task);
            currentTask = task;
            downloadTts(task);
        }
    }

    /**
     * Builds a voice track padded with silence files, a time-based volume expression for the
     * music, and then mixes the two into getMixPath. The music volume is its setting × 0.63 / 10,
     * so "50" gives 3.15; bgmVolume must be numeric or parseFloat throws. The voice setting
     * defaults to "50", giving 5.0, and a value above 1 maps to v × 1.3 + 9 dB (15.5 dB). A value
     * in (0, 1] maps to v × 9 + 1 (0.5 → 5.5), and 0 is passed as "0".
     */
    private void mixBackgroundMusic(DBWorkInfo workInfo, ConvertCallback callback) {
        String bgmVolume = workInfo.bgmVolume;
        String anchorVolume = workInfo.anchorVolume;
        if (StringUtil.isEmpty(anchorVolume)) {
            anchorVolume = "50";
        }
        float bgmAudioVolume_ = (float) (Float.parseFloat(bgmVolume) * 0.63);
        float bgmAudioVolume = bgmAudioVolume_ / 10.0f;
        float anchorAudioVolume = Float.parseFloat(anchorVolume) / 10.0f;
        if (anchorAudioVolume > 1) {
            anchorAudioVolume = anchorAudioVolume * 1.3f + 9f;
        } else if (anchorAudioVolume > 0) {
            anchorAudioVolume = anchorAudioVolume * 9f + 1;
        }
        // The three delays are rebuilt from the base fields on every call, so values left by a
        // previous mix do not carry over.
        bgmDelaySec = bgmDelayBase + bgmLoopBase;
        delayMs = (int)anchorDelaySec + anchorLoopOffset;
        totalDelaySec = anchorDelayBase + anchorLoopBase;

        String bgPath = workInfo.bgmPath;
        // An empty path, or one naming the built-in track, selects the bundled raw resource, which
        // is copied into the music folder only if it is not already there.
        if (StringUtil.isEmpty(bgPath) || bgPath.contains("diamond.mp3") || bgPath.contains("diamond.wav")) {
            bgPath = CommonConfig.getMusicPath() + "diamond.mp3";
            File file = new File(bgPath);
            if (!file.exists()) {
                FileUtil.copyFilesFromRaw(BaseApplication.getInstance(), R.raw.diamond,"diamond.mp3", CommonConfig.getMusicPath());
            }
        }
        // A non-mp3 source is converted once to <path>.mp3, and later runs reuse that converted
        // file.
        if (!bgPath.endsWith("mp3")) {
            File file = new File(bgPath + ".mp3");
            if (file.exists()) {
                bgPath = bgPath + ".mp3";
            } else {
                FfmpegConverter.convertToMp3(bgPath, bgPath + ".mp3", null);
                bgPath = bgPath + ".mp3";
            }
        }
        // Music length in whole seconds. A zero music or voice length shows an error and reports
        // it to the callback.
        long bgmAudioDuration = AudioPlayer.getDuration(bgPath) / 1000;
        // The voice length stays in milliseconds; the music length above is truncated, so any
        // music shorter than 1000 ms counts as zero.
        Long anchorAudioDuration = AudioPlayer.getDuration(workInfo.getSaveTtsMp3Path());
        if (bgmAudioDuration == 0 || anchorAudioDuration == 0) {
            showError("音乐损坏或该格式不支持，请重新导入或换首歌");
            // Both callers in this class pass a non-null callback, so it is used here without a
            // null check.
            callback.onError(-1, "音乐损坏或该格式不支持，请重新导入或换首歌");
            return;
        }

        if (loopBgm) {
            try {
                // The full music length in milliseconds is passed here, not the truncated seconds;
                // an IOException keeps whatever loopCount the previous mix left.
                loopCount = Utils.getLoopTimes(anchorAudioDuration, AudioPlayer.getDuration(bgPath), bgmDelaySec, delayMs, totalDelaySec);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (loopCount < 1) {
            loopCount = 1;
        }
        // Voice length in whole seconds, truncated; the between(t) bounds below are all whole
        // seconds.
        long anchorDuration = anchorAudioDuration / 1000;
        long between_s = 0;
        long between_e = 0;
        // 最近一段延迟音频的结束时间
        long segmentEnd = 0;
        // The prefix is four characters long, so a length above 4 later means at least one window
        // has been added and needs a joining "+".
        String between = "'if(";

            String audioList = "";
            if (bgmDelaySec > 0) {
                between_e = (long) bgmDelaySec;
                segmentEnd = between_e;
                // Silence files are named after tenths of a second, so a 1.5 s lead gives
                // ".delay/15.mp3" and opens the first window between(t,0,1).
                audioList =  CommonConfig.getSignPath() + ".delay/"+ ((int)(bgmDelaySec*10)) +".mp3";
                between = "'if(between(t\\,"+between_s+"\\," + between_e + "\\)";

            }
            // Worked trace with no lead delay, delayMs 2, a 10 s voice, two loops and a 2 s tail.
            // Pass 0 appends voice|delay20, and its window starts at 0 + 10, plus 1 because i is
            // even, giving between(t,11,13). The last pass appends the voice again and ends at 13
            // + 10 = 23. The tail then adds delay20 and between(t,23,25).
            for (int i = 0; i < loopCount; i++) {
                if (i == loopCount - 1) {
                    if (StringUtil.isEmpty(audioList)) {
                        audioList = workInfo.getSaveTtsMp3Path();
                    } else {
                        audioList = audioList + "|" + workInfo.getSaveTtsMp3Path();
                    }
                    // With no delays, segmentEnd stays 0, so the last voice copy ends at
                    // anchorDuration.
                    between_e = segmentEnd + anchorDuration;
                } else {
                    if (delayMs > 0) {
                        if (StringUtil.isEmpty(audioList)) {
                            audioList = "";
                        } else {
                            audioList = audioList + "|";
                        }
                        audioList = audioList + workInfo.getSaveTtsMp3Path() + "|" + CommonConfig.getSignPath() + ".delay/" + (int)(10.0 * delayMs) + ".mp3";
                        between_s = between_e + anchorDuration;
                        if (i % 2 == 0) {
                            between_s += 1;
                        }
                        between_e = between_s + delayMs;
                        segmentEnd = between_e;
                        if (between.length() > 4) {
                            between = between + "+";
                        }
                        between = between + "between(t\\," + between_s + "\\," + between_e + "\\)";
                    } else {
                        between_e = between_e + anchorDuration;
                        if (StringUtil.isEmpty(audioList)) {
                            // With no gap configured, the first non-final pass starts the list
                            // with the delay file named 1 before the voice.
                            audioList = CommonConfig.getSignPath() + ".delay/1.mp3";
                            audioList = audioList + "|" + workInfo.getSaveTtsMp3Path();
                        } else {
                            audioList = audioList + "|" + workInfo.getSaveTtsMp3Path();
                        }
                    }
                }
            }
            if (totalDelaySec > 0) {
                audioList = audioList + "|" + CommonConfig.getSignPath() + ".delay/" + ((int)(totalDelaySec * 10.0f)) + ".mp3";
                between_s = between_e;
                between_e = (long) (between_e + totalDelaySec);
                if (between.length() > 4) {
                    between = between + "+";
                }
                between = between + "between(t\\," + between_s + "\\," + between_e + "\\)";
            }
            // Parts are joined with "|" into one combined file, which is then measured again, so
            // every later timing uses the real concatenated length.
            FfmpegConverter.concatAudio(audioList, workInfo.getSaveTtsMp3CombineStrPath(), null);
            anchorAudioDuration = AudioPlayer.getDuration(workInfo.getSaveTtsMp3CombineStrPath());
            // Adding 500 before dividing rounds to the nearest second: 24600 ms gives 25.
            anchorDuration = (anchorAudioDuration + 500) / 1000;
            String afrt = "\\," + bgmAudioVolume + "\\," + bgmAudioVolume + ")'";
            if (keepBgmVolume) {
                // The else-branch volume is formatted with the pattern #.##, so 3.15 × 0.28 =
                // 0.882 becomes 0.88.
                afrt = "\\," + bgmAudioVolume + "\\," + Utils.setFormat("#.##",""+(bgmAudioVolume * 0.28)) + ")'";
            }
            if (between.length() > 4) {
                between = between + afrt;
            } else {
                // With no window added, the whole voice span from 0 to its rounded length becomes
                // the single window.
                between = "'if(between(t\\,0\\," + anchorDuration + "\\)" + afrt;
            }
            // A voice track longer than the music sets the mix length. Otherwise the length is the
            // music's when looping and the voice's when not, and the two calls differ only in that
            // length and the boolean flag.
            if (anchorDuration > bgmAudioDuration) {
                FfmpegConverter.mixAudio(bgPath, workInfo.getSaveTtsMp3CombineStrPath(), anchorDuration + "", between, (anchorAudioVolume == 0 ? "0" : anchorAudioVolume + "dB"), workInfo.getMixPath(), false, callback);
            } else {
                String mixDuration = "";
                if (loopBgm) {
                    mixDuration = bgmAudioDuration + "";
                } else {
                    mixDuration = anchorDuration + "";
                }
                FfmpegConverter.mixAudio(bgPath, workInfo.getSaveTtsMp3CombineStrPath(), mixDuration, between, (anchorAudioVolume == 0 ? "0" : anchorAudioVolume + "dB"), workInfo.getMixPath(), true, callback);
            }
    }

    /**
     * Puts the audio onto the video with mode 2, then checks that the output is non-empty before
     * subtitling. Both calls in this class pass getWorksCacheTTS as outPath, so the file that is
     * checked is the same one addSrtAndFinish reads.
     */
    private void addMp3ToVideo(DBWorkInfo workInfo, String videoPath, String audioPath, String outPath, ConvertCallback callback) {
        File outFile = new File(outPath);
        AppLogger.d("compositeVideoAddMP3");
        FfmpegConverter.addAudioToVideo(videoPath, audioPath, outPath, 2, new ConvertCallback() {
            @Override
            public void onSuccess(int code, String mp4SavePath) {
                if (outFile.exists() && outFile.length() > 0) {
                    addSrtAndFinish(workInfo, workInfo.getWorksCacheTTS(), workInfo.getWorksCacheSrtMp4Path(), callback, code);
                } else {
                    callback.onError(-1, "srt文件不存在或者损坏!");
                }
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(code, message);
            }
        });
    }

    /**
     * Concatenates every non-empty file in the video folder in numeric name order: "2.mp4" comes
     * before "10.mp4", unlike a plain string sort. The result is checked on disk; then, if there
     * is background music, the mix is put on the video, and otherwise the plain voice track is. An
     * empty folder or an empty concatenation result goes straight to callback.onError with -1.
     */
    private void concatVideos(DBWorkInfo workInfo, ConvertCallback callback) {
        File mp4SavePath = new File(workInfo.getSaveVideoPath());
        File mp4Concat = new File(workInfo.getWorksCacheConcat());
// 获取目录中的所有文件
        File[] files = mp4SavePath.listFiles();
        if (files != null && files.length > 0) {
            List<String> mp4SegmentList = new ArrayList<>();
            // 对文件进行排序
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    // 将文件名解析为数字并进行比较
                    String name1 = FileUtil.getFileNameNoEx(file1.getName());
                    String name2 = FileUtil.getFileNameNoEx(file2.getName());
                    int num1 = 0;
                    int num2 = 0;
                    try {
                        num1 = Integer.parseInt(name1);
                    } catch (NumberFormatException e) {
                        // 文件名不是数字时按0处理
                    }

                    try {
                        num2 = Integer.parseInt(name2);
                    } catch (NumberFormatException e) {
                        // 同上
                    }

                    // Subtraction gives the sign the sort needs: a negative value puts file1
                    // first.
                    return num1 - num2;
                }
            });
            for (File file : files) {
                if (file.exists() && file.length() > 0) {
                    mp4SegmentList.add(file.getAbsolutePath());
                }
            }
            FfmpegConverter.concatVideos(mp4SegmentList, workInfo.getWorksCacheConcat(), null);
            if (mp4Concat.exists() && mp4Concat.length() > 0) {
                if (StringUtil.isNotBlank(workInfo.bgmPath)) {
                    mixBackgroundMusic(workInfo, new ConvertCallback() {
                        @Override
                        public void onSuccess(int code, String mp4SavePath) {
                            addMp3ToVideo(workInfo, workInfo.getWorksCacheConcat(), workInfo.getMixPath(), workInfo.getWorksCacheTTS(), callback);
                        }

                        @Override
                        public void onError(int code, String message) {
                            callback.onError(code, message);
                        }
                    });
                } else {
                    addMp3ToVideo(workInfo, workInfo.getWorksCacheConcat(), workInfo.getSaveTtsMp3Path(), workInfo.getWorksCacheTTS(), callback);
                }
            } else {
                callback.onError(-1, "拼接视频不存在, 或者被损坏!");
            }
        } else {
            callback.onError(-1, "拼接需要的资源不存在, 或者被损坏!");
        }
    }

    public void startComposite(DBWorkInfo workInfo) {
        startComposite2(workInfo, null);
    }

    /**
     * With background music the images are laid over the mixed track. Without it they use the TTS
     * file. A mix error closes the tracker stage and fails the task.
     */
    public void startComposite2(DBWorkInfo workInfo, ConvertCallback callback) {
        running = true;
        if (StringUtil.isNotBlank(workInfo.bgmPath)) {
            TaskTracker.getInstance().start("音频处理", "");
            mixBackgroundMusic(workInfo, new ConvertCallback() {
                @Override
                public void onSuccess(int code, String mp4SavePath) {
                    TaskTracker.getInstance().finish("音频处理", "", currentTask);
                    // The timestamp is refreshed only after a successful mix, just before the
                    // images are composed over the mixed track.
                    workInfo.timeStamp = System.currentTimeMillis();
                    DBManager.getInstance().updateWorkInfo(workInfo);
                    AppLogger.d("compositeVideo");
                    composeVideoWithImages(workInfo, workInfo.getSaveImagePathAsList(), workInfo.getMixPath(), workInfo.videoRatio, workInfo.resolution, workInfo.getWorksCachePath(), callback);
                }

                @Override
                public void onError(int code, String message) {
                    TaskTracker.getInstance().finish("音频处理", "添加背景音乐失败", currentTask);
                    onTaskFailed(workInfo, callback, code, message);
                }
            });
        } else {
            AppLogger.d("compositeVideo");
            composeVideoWithImages(workInfo, workInfo.getSaveImagePathAsList(), workInfo.getSaveTtsMp3Path(), workInfo.videoRatio, workInfo.resolution, workInfo.getWorksCachePath(), callback);
        }
    }

    /**
     * With no images, the work's local video gets the audio directly, written to videoAssetsPath,
     * and addSubtitle follows. With images, the slideshow lasts the audio length in seconds plus
     * 1.5, truncated by longValue (24.5 → 24). Frames go to the image temp folder, and
     * ListComposeCallback receives the audio path and the real output path.
     */
    private void composeVideoWithImages(DBWorkInfo workInfo, List<String> imgPathList, String ttsPath, float videoRatio, String resolution, String videoAssetsPath, ConvertCallback convertCallback) {
        if (imgPathList == null || imgPathList.isEmpty()) {
            AppLogger.d("compositeVideoAddMP3");
            TaskTracker.getInstance().start("视频合成", "");
            FfmpegConverter.addAudioToVideo(workInfo.videoLocal, ttsPath, videoAssetsPath, 2, new ConvertCallback() {
                @Override
                public void onError(int code, String message) {
                    TaskTracker.getInstance().finish("视频合成", "视频合成失败", currentTask);
                    onTaskFailed(workInfo, convertCallback, code, message);
                }

                @Override
                public void onSuccess(int code, String mp4SavePath) {
                    AppLogger.d("addSrt");
                    addSubtitle(workInfo, convertCallback, code);
                }
            });
        } else {
            TaskTracker.getInstance().start("视频合成", "");
            long duration = Double.valueOf((FfmpegConverter.getDuration(ttsPath) / 1000) + 1.5).longValue();
            int out = DataManager.getInstance().findResolution(resolution).id;
            generateImagesFromList(imgPathList, (double) duration, workInfo.getSaveImageTempPath(), out, new ListComposeCallback(this, ttsPath, videoAssetsPath, workInfo, convertCallback));
        }
    }

    /**
     * An empty list only logs, and the callback is never called. If the first image file is
     * missing and fewer than three retries have been used, the download chain is restarted, which
     * returns here through downloadTts; otherwise cropping runs on BackgroundExecutor.
     */
    public void generateImages(DBWorkInfo workInfo, List<String> imgUrlList, Double duration, String videoAssetsPath, Integer resolution, ConvertCallback callback) {
        if (imgUrlList == null || imgUrlList.isEmpty()) {
            AppLogger.d("图片不可为空");
        } else if (retryCount < 3 && !FileUtil.isExist(imgUrlList.get(0))) {
            downloadImages(workInfo);
            retryCount++;
        } else {
            AppLogger.d("图片列表：" + GsonUtils.beanToJson(imgUrlList));
            BackgroundExecutor.getInstance().execute(() -> {
                cropAndComposeImages(workInfo, imgUrlList, videoAssetsPath, duration, resolution, callback);
            });
        }
    }

    /**
     * Entry point that resumes a work by its status. A null work clears the state. A work is
     * refused while another task is running and isNotGenerating() is true, unless the new work's
     * status is "1". The progress service is bound once per binder lifetime. Then status "1" polls
     * when field is set and composes directly otherwise. "2" downloads images, "3" and "4"
     * download the voice, "5" composes, and "8" and "9" reset to a final display.
     */
    public void setWorkInfo(DBWorkInfo workInfo) {
        AppLogger.d("setLoopWorkInfo");
        if (workInfo == null) {
            currentTask = null;
            running = false;
            AppLogger.d("暂无任务");
            return;
        }
        if (running && currentTask != null && currentTask.isNotGenerating()) {
            if (!"1".equals(workInfo.status)) {
                AppLogger.d("有正在执行的任务 ::" + GsonUtils.beanToJson(currentTask));
                return;
            }
        }
        if (progressBinder == null) {
            Intent startIntent = new Intent(BaseApplication.getInstance(), MyForegroundService.class);
            BaseApplication.getInstance().bindService(startIntent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is cast to ProgressBinder and sent the current progress at once,
                    // so the notification does not wait for the next timer tick.
                    progressBinder = (ProgressBinder) service;
                    progressBinder.updateProgress("作品正在生成中，当前进度 ", progress);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    AppLogger.d("mBinder = null");
                    progressBinder = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }

        if (hasCurrentTask()) {
            AppLogger.d("已有任务：：" + workInfo.status);
        }
        if ("1".equals(workInfo.status)) {
            currentTask = workInfo;
            if ("1".equals(currentTask.status)) {
                if (StringUtil.isNotEmpty(workInfo.field)) {
                    requestTask();
                } else {
                    dispatchByType(workInfo);
                }
                updateStatus("生成中", progress);
            } else {
                AppLogger.d("任务不在生产中：：" + currentTask.status);
            }
        } else if ("2".equals(workInfo.status)) {
            currentTask = workInfo;
            AppLogger.d("下载图片");
            downloadImages(workInfo);
            updateStatus("下载图片", progress);
        } else if ("3".equals(workInfo.status) || "4".equals(workInfo.status)) {
            currentTask = workInfo;
            AppLogger.d("下载语音和字幕");
            downloadTts(workInfo);
            updateStatus("配音", progress);
        } else if ("5".equals(workInfo.status)) {
            dispatchByType(workInfo);
        } else if ("8".equals(workInfo.status)) {
            AppLogger.d("生成失败");
            currentTask = null;
            running = false;
            progress = 100;
            updateStatus("生成失败", 100);
        } else if ("9".equals(workInfo.status)) {
            AppLogger.d("生成成功");
            currentTask = null;
            progress = 100;
            updateStatus("生成成功", 100);
            running = false;
        }
    }

    /**
     * statusText is stored even when no binder is connected, so the timer can send the label once
     * the service is bound.
     */
    private void updateStatus(String newStatus, int newProgress) {
        statusText = newStatus;
        if (progressBinder != null) {
            progressBinder.updateProgress(newStatus, newProgress);
        }
    }

    /**
     * Marks the work as composing and picks a builder by type. Types 1, 2, 6, 7 and any unlisted
     * type use the image-and-voice composite, 3 uses the emoji tweet, and 4 and 5 use the
     * scrolling image. The ratio for type 4 is 16/9 and for type 5 is 9/16; with a 1080-wide
     * background, cropImageSlices then makes frames 607 or 1920 pixels high.
     */
    private void dispatchByType(DBWorkInfo workInfo) {
        workInfo.status = "5";
        running = true;
        currentTask = workInfo;
        updateStatus("生成视频", progress);
        switch (currentTask.type) {
            case 1:
            case 2:
            case 6:
            case 7:
                AppLogger.d("合并语音和字幕");
                startComposite(currentTask);
                break;
            case 3:
                AppLogger.d("Emoji图片资源转成视频");
                generateEmojiTweet(workInfo);
                break;
            case 4:
                AppLogger.d("聊天推文");
                generateChatTweetVideo(currentTask, 1.7777778f);
                break;
            case 5:
                AppLogger.d("滚动推文");
                generateChatTweetVideo(currentTask, 0.5625f);
                break;
            default:
                AppLogger.d("合并语音和字幕");
                startComposite(currentTask);
                break;
        }
    }

    /**
     * A missing chat image logs and returns without changing the task's status or currentTask.
     */
    private void generateChatTweetVideo(DBWorkInfo task, float ratio) {
        String imgPath = CommonConfig.getChatTweetImagePath();
        if (!FileUtil.isExist(imgPath)) {
            AppLogger.d("图片不可为空");
            return;
        }
        AppLogger.d("聊天推文图片：" + imgPath);
        String videoAssetsPath = task.getSaveImageTempPath();
        BackgroundExecutor.getInstance().execute(() -> {
            composeChatTweet(task, videoAssetsPath, imgPath, ratio);
        });
    }

    /**
     * Wraps generateEmojiVideos so that the composition stage is closed and the task is finished
     * or failed according to the concatenation's result.
     */
    private void generateEmojiTweet(DBWorkInfo task) {
        running = true;
        TaskTracker.getInstance().start("视频合成", "");
        generateEmojiVideos(task, new ConvertCallback() {
            @Override
            public void onSuccess(int code, String mp4SavePath) {
                TaskTracker.getInstance().finish("视频合成", "表情包推文成功", currentTask);
                onTaskFinished(task, null, code);
            }

            @Override
            public void onError(int code, String message) {
                TaskTracker.getInstance().finish("视频合成", "表情包推文失败", currentTask);
                onTaskFailed(task, null, code, message);
            }
        });
    }

    public boolean hasCurrentTask() {
        return this.currentTask != null;
    }

    /**
     * Public entry point for the crop task objects; the delegate behind it stays private.
     */
    public void cropImagesPublic(String attachmentImageUrl, int imgLastFrameNum, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        cropImagesDelegate(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
    }

    public void cropImagesPublic2(String attachmentImageUrl, int imgLastFrameNum, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        cropImagesDelegate2(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath, resolution, latch);
    }

    /**
     * Polls the remote endpoint until the work's assets are ready. The first wait is (txt length /
     * 100) × 3 s, using integer division first, with a floor of 10 s: 1500 characters give 45000
     * ms, and 250 give 6000, raised to 10000. The endpoint call is "1028". A success reply with a
     * completion message saves status "4" and the URLs and moves on to downloadImages. A pending
     * reply re-posts after pollIntervalMs until the accounted time passes timeoutMs. Any other
     * reply marks the work failed.
     */
    public void requestTask() {
        AppLogger.d("requestTask");
        if (currentTask == null) {
            AppLogger.d("暂无任务");
            return;
        }
        if (!"1".equals(currentTask.status)) {
            AppLogger.d("任务不在生产中：：" + currentTask.status);
            return;
        }

        // Cancelling the old poll and resetting the counters makes a restart begin a fresh timeout
        // budget, with no second poll still pending.
        if (pollRunnable != null) {

            totalDuration = 0;
            retryCount = 0;
            mainHandler.removeCallbacks(pollRunnable);
        }
        TaskTracker.getInstance().start("任务总耗时", "");
        TaskTracker.getInstance().start("图片生成中", "");
        int waitTime = currentTask.txt.length() / 100 * 3 * 1000;
        if (waitTime < 10000) {
            waitTime = 10000;
        }
        AppLogger.d("开始请求：：" + waitTime);
        totalDuration = totalDuration + waitTime;

        pollRunnable = new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new HashMap<>();
                params.put("filed", currentTask.field);
                params.put("key", currentTask.key);
                params.put("type", "2");
                HttpClient.post(BaseApplication.getInstance(), "1028", params, new ApiCallback() {
                    @Override
                    public void onFailed(String error) {
                        onTaskFailed(currentTask, null, 200, "生成失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtils.saveDebugLog("1028::" + result);
                        WorkTaskBean workTaskBean = null;
                        try {
                            try {
                                // The reply is read as WorkTaskBean first, and if that throws, as
                                // WorkTaskBean2 converted to the same shape; a failure in the
                                // second parse falls through to the outer catch.
                                BaseNetBean<WorkTaskBean> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<WorkTaskBean>>() {
                                }.getType());
                                workTaskBean = baseNetBean.getData();
                            } catch (Exception ex) {
                                BaseNetBean<WorkTaskBean2> baseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<WorkTaskBean2>>() {
                                }.getType());
                                workTaskBean = baseNetBean.getData().toWorkTaskBean();
                            }
                            if (workTaskBean.getCode() == 200) {
                                if ("已完成".equals(workTaskBean.getMessage()) || "生成成功".equals(workTaskBean.getMessage())) {
                                    currentTask.status = "4";
                                    if (StringUtil.isNotEmpty(workTaskBean.getData().getPicUrl())) {
                                        currentTask.imagesUrl = workTaskBean.getData().getPicUrl();
                                    }
                                    currentTask.mp3Url = workTaskBean.getData().getMp3Url();
                                    currentTask.srtUrl = workTaskBean.getData().getSrtUrl();
                                    DBManager.getInstance().updateWorkInfo(currentTask);
                                    AppLogger.d("任务完成");
                                    TaskTracker.getInstance().finish("图片生成中", "图片生成完成", currentTask);
                                    downloadImages(currentTask);
                                } else if ("生成失败".equals(workTaskBean.getMessage())) {
                                    AppLogger.d("任务失败：：" + workTaskBean.getMessage());
                                    TaskTracker.getInstance().finish("图片生成中", "图片生成失败", currentTask);
                                    // Unlike onTaskFailed, this branch and the two below save
                                    // status "8" directly, store no error text, call no callback,
                                    // and leave the static progress as it is.
                                    currentTask.status = "8";
                                    DBManager.getInstance().updateWorkInfo(currentTask);
                                    currentTask = null;
                                    updateStatus("生成失败", 100);
                                } else {
                                    AppLogger.d("任务进行中 mTotalDuration = " + totalDuration);
                                    // Only the scheduled delays are counted, not network time.
                                    // Starting from 45000 ms with 3000 ms per re-poll, the check
                                    // first fails when the total reaches 603000, after 186
                                    // re-polls.
                                    if (timeoutMs < totalDuration) {
                                        AppLogger.d("任务失败：：" + workTaskBean.getMessage());
                                        currentTask.status = "8";
                                        DBManager.getInstance().updateWorkInfo(currentTask);
                                        currentTask = null;
                                        updateStatus("生成失败:超时", 100);
                                    } else {
                                        totalDuration = totalDuration + pollIntervalMs;
                                        //继续轮询
                                        mainHandler.postDelayed(pollRunnable, pollIntervalMs);
                                    }
                                }
                            } else if (workTaskBean.getCode() == 400) {
                                AppLogger.d("任务不在生产中：：" + workTaskBean.getCode());
                                TaskTracker.getInstance().finish("图片生成中", "图片生成失败", currentTask);
                                currentTask.status = "8";
                                DBManager.getInstance().updateWorkInfo(currentTask);
                                currentTask = null;
                                updateStatus("生成失败", 100);
                            } else {
                                AppLogger.d("任务失败：：" + workTaskBean.getMessage());
                                TaskTracker.getInstance().finish("图片生成中", "图片生成失败", currentTask);
                                currentTask.status = "8";
                                DBManager.getInstance().updateWorkInfo(currentTask);
                                currentTask = null;
                                updateStatus("生成失败", 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including null reply data, fails the task through
                            // onTaskFailed and logs both the message and the raw reply.
                            onTaskFailed(currentTask, null, 200, "生成失败");
                            LogUtils.saveDebugLog("1028异常e::" + e.getMessage());
                            LogUtils.saveDebugLog("1028异常result::" + result);
                        }
                    }
                });
            }
        };
        mainHandler.postDelayed(pollRunnable, waitTime);
    }

    /**
     * A java.util.Timer runs the task on its own thread right away and then every 60 s. Each tick
     * while a task is active and not in state "8" or "9" adds 5. A value at 100 wraps to 0 before
     * the step, so it becomes 5. While the task is still generating, a value that reaches 100 is
     * held at 95 instead.
     */
    public void startProgressTimer() {
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (currentTask != null && !"8".equals(currentTask.status) && !"9".equals(currentTask.status)) {
                    if (progress >= 100) {
                        progress = 0;
                    }
                    progress = progress + 5;
                    if (!currentTask.isNotGenerating() && progress >= 100) {
                        progress = 95;
                    }
                    updateStatus(statusText, progress);
                }
            }
        };
        timer.schedule(task, 0, 60 * 1000);
    }

    /**
     * Writes copyNum identical frames named startFrameNum onward, for example start 63 with 63
     * copies gives 63.jpg through 125.jpg. Any existing file of the same name is deleted first,
     * and the first failure stops the remaining copies.
     */
    private void copyImageNTimes(String sourceImageFilePath, int copyNum, int startFrameNum, String imgSavePath){
        for (int i = 0; i < copyNum; i++) {
            int frameNum = startFrameNum + i;
            try {
                String imgPath = imgSavePath + frameNum + ".jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(sourceImageFilePath);
                File file = new File(imgPath);
                if (file.exists()) {
                    file.delete();
                }
                // 将 Bitmap 对象保存为文件
                FileUtil.saveBitmapToFile(bitmap, imgPath);
            } catch (Exception e) {
                AppLogger.e(String.format("复制图片失败，图片地址：%s，错误信息：%s", sourceImageFilePath, e.getMessage()));
                break;
            }
        }
    }

    /**
     * Draws windows of a tall text image over a background, one frame per offset-pixel step, and
     * returns the number of frames written. Frames are bgWidth × (bgWidth / videoRatio). The text
     * sits inset by half the width difference, and the window height is reduced by that difference
     * so the margins match. For example, with a 1080 background, ratio 0.5625 and 1000-wide text,
     * frames are 1920 high, the inset is 40, and the window is 1840. The latch, if given, is
     * counted down and the background recycled in the finally block.
     */
    public int cropImageSlices(String imageFilePath, int startFrameNum, String imgSavePath, int offset, float videoRatio, CountDownLatch latch){
        int frameNum = 0;
        Bitmap background = BitmapFactory.decodeFile(CommonConfig.getChatTweetImageBgPath());
        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        int heightBg = (int)(bgWidth / videoRatio);
        int windowHeight = heightBg;

        try {
            AppLogger.d("开始裁剪图片："+imageFilePath);
            AppLogger.d("开始裁剪图片：isExist = "+FileUtil.isExist(imageFilePath));
            Bitmap textImage = BitmapFactory.decodeFile(imageFilePath);
            int imageWidth = textImage.getWidth();
            int imageHeight = textImage.getHeight();
            int widthDiff = bgWidth - imageWidth;
            int interval = widthDiff / 2;
            if (imageWidth != bgWidth) {
                windowHeight = heightBg - widthDiff;
            }
            AppLogger.d("图片裁剪宽高：width = "+imageWidth+":height = "+imageHeight+":height2 = "+windowHeight);
            AppLogger.d("背景图片裁剪宽高："+bgWidth+":"+bgHeight+":heightBg2 = "+heightBg);
            AppLogger.d("背景图与字图宽度差 widthDiff："+widthDiff);
            AppLogger.d("背景图与字图宽度差 interval ："+interval);

            int y = 0;
            // A text image no taller than the frame, when it is the first segment, is not
            // scrolled; it is drawn at the inset for the configured chat-tweet seconds × the
            // task's frame rate.
            if (y + heightBg >= imageHeight && startFrameNum == 0) {
                // 说明图片不够长，通过定义多个复制固定帧图片解决。
                int imgLastFrameNum = AppConfig.getInstance().getChatTweetDuration() * currentTask.frameRate;
                for (int i = 0; i < imgLastFrameNum; i++) {
                    Bitmap frame = Bitmap.createBitmap(bgWidth, heightBg, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(frame);
                    canvas.drawBitmap(background, 0, 0, null);
                    canvas.drawBitmap(textImage, interval, interval, null);
                    int fNum = startFrameNum + frameNum;
                    frameNum++;
                    FileUtil.saveBitmapToFile(frame, imgSavePath + fNum + ".jpg");
                }
                textImage.recycle();
            } else{
                // y moves before each slice, so the first window starts at offset and not at 0.
                // With a 3000-high image, an 1840 window and a step of 2, slices run from y = 2 to
                // y = 1160, which is 580 frames.
                while (true) {
                    if (y + windowHeight < imageHeight) {
                        y = y + offset;
                        Bitmap slice = Bitmap.createBitmap(textImage, 0, y, imageWidth, windowHeight);
                        Bitmap frame = Bitmap.createBitmap(bgWidth, heightBg, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(frame);
                        canvas.drawBitmap(background, 0, 0, null);
                        canvas.drawBitmap(slice,  interval,  interval, null);
                        int fNum = startFrameNum + frameNum;
                        frameNum++;
                        FileUtil.saveBitmapToFile(frame, imgSavePath + fNum + ".jpg");
                        slice.recycle();
                    } else {
                        break;
                    }
                }
                // 回收原始图片的 Bitmap 对象
                textImage.recycle();
            }
        }catch (Exception e) {
            // Frames written before a failure are kept, and frameNum still counts them, so the
            // caller encodes whatever was produced.
            AppLogger.d("图片切割失败，不平移图片，错误信息为:"+e);
        }finally {
            // 表示任务完成
            if (latch != null) {
                latch.countDown();
            }
            background.recycle();
        }
        return frameNum;
    }

    /**
     * Same guard and retry rule as generateImages, but the re-download uses currentTask, and
     * cropping goes through cropImagesAsync with its tracker stages and transfer-path output.
     */
    public void generateImagesFromList(List<String> imgUrlList, Double duration, String videoAssetsPath, Integer resolution, ConvertCallback callback) {
        if (imgUrlList == null || imgUrlList.isEmpty()) {
            AppLogger.d("图片不可为空");
        } else if (retryCount < 3 && !FileUtil.isExist(imgUrlList.get(0))) {
            downloadImages(currentTask);
            retryCount++;
        } else {
            AppLogger.d("图片列表：" + GsonUtils.beanToJson(imgUrlList));
            BackgroundExecutor.getInstance().execute(() -> {
                cropImagesAsync(imgUrlList, videoAssetsPath, duration, resolution, callback);
            });
        }
    }

    /**
     * Writes imgLastFrameNum pan frames for one image, starting at startFrameNum. A portrait image
     * is copied as still frames. With resolution id 4, a full-width window 720 pixels high slides
     * down one pixel per frame. Any other id slides a square window of side height sideways.
     * Either pan bounces: it turns back when the window reaches the far edge and forward again at
     * 0. For example, on a 1920×1080 image x climbs to 840 and then falls.
     */
    public void cropImagesCore(String attachmentImageUrl, int imgLastFrameNum, int startFrameNum, String imgSavePath, int mResolution, CountDownLatch latch) {
        try {
            AppLogger.d("开始裁剪图片："+attachmentImageUrl);
            AppLogger.d("开始裁剪图片：isExist = "+FileUtil.isExist(attachmentImageUrl));
            Bitmap bitmap = BitmapFactory.decodeFile(attachmentImageUrl);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if (width < height) {
                // 图片宽度小于高度，通过复制固定帧图片解决。
                AppLogger.d("图片宽度小于高度，无法移动");
                copyImageNTimes(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath);
            } else if (mResolution == 4) {
                // 裁剪高度720
                int heightBg = 720;
                // 记录滚动高度是增加还是减少。
                boolean flag = true;
                //对移动视频做处理
                int y = 0;
                // This branch needs a landscape image at least 721 pixels high; otherwise the
                // first createBitmap throws, and the catch block copies still frames instead.
                for (int frameNum = 0; frameNum < imgLastFrameNum; frameNum++) {
                    //移动图片
                    if (y == 0) {
                        flag = true;
                    } else if (y + heightBg >= height) {
                        flag = false;
                    }
                    if (flag) {
                        y++;
                        Bitmap bitmap3 = Bitmap.createBitmap(bitmap, 0, y, width, heightBg);
                        int num = startFrameNum + frameNum;
                        FileUtil.saveBitmapToFile(bitmap3, imgSavePath + num + ".jpg");
                    } else {
                        if (y - 1 >= 0) {
                            y--;
                            Bitmap bitmap3 = Bitmap.createBitmap(bitmap, 0, y, width, heightBg);
                            int num = startFrameNum + frameNum;
                            FileUtil.saveBitmapToFile(bitmap3, imgSavePath + num + ".jpg");
                        }
                    }
                }
            } else {
                int x = 0;
                // 记录滚动宽度是增加还是减少。
                boolean flag = true;
                // A square image also lands here; the first crop at x = 1 then runs past the right
                // edge, so it goes to the still-frame copy as well.
                for (int i = 0; i < imgLastFrameNum; i++) {
                    //移动图片
                    if (x == 0) {
                        flag = true;
                    } else if (x + height >= width) {
                        flag = false;
                    }
                    if (flag) {
                        x++;
                        Bitmap bitmap3 = Bitmap.createBitmap(bitmap, x, 0, height, height);
                        int num = startFrameNum + i;
                        FileUtil.saveBitmapToFile(bitmap3, imgSavePath + num + ".jpg");
                    } else {
                        if (x - 1 >= 0) {
                            x--;
                            Bitmap bitmap3 = Bitmap.createBitmap(bitmap, x, 0, height, height);
                            int num = startFrameNum + i;
                            FileUtil.saveBitmapToFile(bitmap3, imgSavePath + num + ".jpg");
                        }
                    }
                }
            }
        } catch (Exception e) {
            //图片切割失败，
            AppLogger.d("图片切割失败，不平移图片，错误信息为:" + e);
            //复制图片n遍
            copyImageNTimes(attachmentImageUrl, imgLastFrameNum, startFrameNum, imgSavePath);
        } finally {
            // Counted down on every path, including failures, so the single await in the
            // crop-and-encode methods is always released once per image.
            if (latch != null) {
                latch.countDown();
            }
        }
    }

}
