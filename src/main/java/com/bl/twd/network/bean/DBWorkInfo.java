package com.bl.twd.network.bean;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bl.twd.utils.CommonConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A video work: what the server returns when a work is created (field, key, status, type ...)
 * and what the app keeps about it while it composes the video locally. Stored by DBManager.
 *
 * status: "1" generating on the server (polled with 1028), "2" voice ready, "3" pictures
 * downloaded, "4" server part done, "5" composing on the device, "8" failed, "9" finished.
 * type: 1, 2, 6, 7 pictures/video with voice, 3 emoji storyboard, 4 chat tweet, 5 scrolling tweet.
 *
 * Every file of a work lives in its own folder under CommonConfig.getWorksPath(), named after
 * the local row id.
 */
public class DBWorkInfo {
    /** Row id in the local database (0 until the work is stored). */
    public long localId;

    public String status;
    public int type;
    public String field;
    public String key;
    public String userId;
    public String title;
    public String txt;
    public String mainIdea;
    public String error;
    public long timeStamp;

    // voice
    public String anchorId;
    public String anchorName;
    public String anchorSpeed;
    public String anchorVolume;
    public String mp3Url;
    public String srtUrl;
    public String ttsSavePath;

    // background music and backdrop
    public String bgmPath;
    public String bgmVolume;
    /** A VideoBackdropBean as JSON. */
    public String bgmTemplate;

    // picture
    public float videoRatio;
    /** Pixel size, "720x1280". */
    public String resolution;
    /** Frames per second of the composed video. */
    public int frameRate = 25;
    /** Picture URLs or paths, separated by commas (a list's toString() or a JSON array works too). */
    public String imagesUrl;
    public String imageSavePath;
    /** A local video used instead of pictures. */
    public String videoLocal;

    // subtitles
    public String videoSubtitle;
    public String videoSubtitlePosition;
    public String videoSubtitleColor;
    public String videoSubtitleSize;

    public String mp4CachePath;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Still being made: generating on the server, downloading or composing (status 1 to 5).
     */
    public boolean isNotGenerating() {
        return "1".equals(status) || "2".equals(status) || "3".equals(status)
                || "4".equals(status) || "5".equals(status);
    }

    /**
     * The pictures named in imagesUrl.
     */
    public List<String> getImages() {
        List<String> list = new ArrayList<>();
        if (imagesUrl == null) {
            return list;
        }
        String str = imagesUrl.trim();
        if (str.startsWith("[") && str.endsWith("]")) {
            str = str.substring(1, str.length() - 1);
        }
        for (String item : str.split(",")) {
            item = item.trim();
            if (item.length() > 1 && item.startsWith("\"") && item.endsWith("\"")) {
                item = item.substring(1, item.length() - 1);
            }
            if (item.length() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    private File workDir() {
        File dir = new File(CommonConfig.getWorksPath(), "work_" + localId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private String file(String name) {
        return new File(workDir(), name).getAbsolutePath();
    }

    private String dir(String name) {
        File dir = new File(workDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The finished video: the one with backdrop if made, else the one with subtitles if made,
     * else the plain one.
     */
    public String getWorksCachePath() {
        String backdrop = getWorksCacheVideoBackdropMp4Path();
        if (new File(backdrop).exists()) {
            return backdrop;
        }
        String srt = getWorksCacheSrtMp4Path();
        if (new File(srt).exists()) {
            return srt;
        }
        return getWorksCacheMp4Path();
    }

    /** The composed video before subtitles and backdrop. */
    public String getWorksCacheMp4Path() {
        return file("video.mp4");
    }

    public String getWorksCacheSrtMp4Path() {
        return file("video_srt.mp4");
    }

    public String getWorksCacheVideoBackdropMp4Path() {
        return file("video_backdrop.mp4");
    }

    /** The pictures turned into a video, before the sound is added. */
    public String getWorksCacheTransferPath() {
        return file("transfer.mp4");
    }

    /** The video with the voice added. */
    public String getWorksCacheTTS() {
        return file("tts.mp4");
    }

    /** The clips joined into one video. */
    public String getWorksCacheConcat() {
        return file("concat.mp4");
    }

    /** The voice mixed with the background music. */
    public String getMixPath() {
        return file("mix.mp3");
    }

    public String getSaveTtsMp3Path() {
        return file("tts.mp3");
    }

    public String getSaveTtsSrtPath() {
        return file("tts.srt");
    }

    /** The voice pieces joined into one file. */
    public String getSaveTtsMp3CombineStrPath() {
        return file("tts_combine.mp3");
    }

    /** The folder the pictures are downloaded to. */
    public String getSaveImagePath() {
        return dir("images");
    }

    /** The downloaded pictures, sorted by file name. */
    public List<String> getSaveImagePathAsList() {
        List<String> list = new ArrayList<>();
        File[] files = new File(imageSavePath != null ? imageSavePath : getSaveImagePath()).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isFile() && f.length() > 0) {
                list.add(f.getAbsolutePath());
            }
        }
        return list;
    }

    /** A working folder for frames, ending with "/". */
    public String getSaveImageTempPath() {
        return dir("temp") + "/";
    }

    /** The folder of the clips made from the pictures. */
    public String getSaveVideoPath() {
        return dir("videos");
    }

    /**
     * Takes the first frame of the finished video as the cover, saves it beside the video and
     * keeps its path in coverUrl.
     */
    public void getCoverUrlAndSave() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getWorksCachePath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return;
            }
            String coverPath = file("cover.jpg");
            FileOutputStream out = new FileOutputStream(coverPath);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            coverUrl = coverPath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
