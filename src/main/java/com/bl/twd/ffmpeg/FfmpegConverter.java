/*
 * Builds ffmpeg command lines for video and audio edits and runs each one as an external process,
 * using ffprobe queries for duration, frame size and whether audio is present. Every public
 * operation assembles its arguments through cmd, which prepends overwrite and error-only logging
 * flags, and hands them to submit together with an action id and the output path. submit chooses
 * the thread and delivers the callback. execute creates the output directory, runs the process,
 * and counts a run as successful only when the exit code is 0 and a non-empty output file exists.
 * Helpers format numbers with three decimals and round pixel sizes down to even values for yuv420p
 * output.
 */
package com.bl.twd.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.net.callback.ApiCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 音视频处理：每个任务运行一次系统的 ffmpeg 程序（ffprobe 读时长）。
 * 在主线程调用时任务放到后台线程，回调回到主线程；在其他线程调用时当场执行完再回调，
 * 所以后台流程可以在调用返回后直接使用输出文件。成功时 onSuccess(action, 输出路径)，
 * 失败时 onError(action, ffmpeg 的错误信息)。返回值是任务的 Future。
 */
public class FfmpegConverter {

    /**
     * Bare program names, so ProcessBuilder finds both executables through the process's PATH.
     */
    private static final String FFMPEG = "ffmpeg";
    private static final String FFPROBE = "ffprobe";

    /**
     * submit posts callbacks here for tasks that were started from the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool gives each main-thread task a thread, reusing idle ones, with no cap on how
     * many ffmpeg processes run at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 图片序列 0.jpg、1.jpg … 合成视频，时长 duration 秒，画面缩放到 resolution（如 "720x1280"）并居中补边。
     */
    public static void imagesToVideo(int frameRate, String imgDir, double duration, String resolution, String outPath, ConvertCallback callback) {
        // -start_number 0 makes ffmpeg read 0.jpg first; with frameRate 25 and duration 4.0, -t
        // 4.000 keeps 100 frames.
        List<String> cmd = cmd("-framerate", String.valueOf(frameRate), "-start_number", "0",
                "-i", dir(imgDir) + "%d.jpg", "-t", num(duration),
                "-vf", scaleFilter(resolution) + ",format=yuv420p",
                "-r", String.valueOf(frameRate), "-c:v", "libx264", outPath);
        submit(cmd, 0, outPath, callback);
    }

    /**
     * 给视频配上音轨（替换原有声音），画面不重新编码。
     */
    public static void addAudioToVideo(String videoPath, String audioPath, String outPath, int action, ConvertCallback callback) {
        // Takes the first video stream of input 0 and the first audio stream of input 1; without
        // -shortest the output lasts until the longer of the two ends.
        List<String> cmd = cmd("-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-c:a", "aac", outPath);
        submit(cmd, action, outPath, callback);
    }

    /**
     * 烧入字幕：字体名、颜色（#RRGGBB）、字号和底边距交给 subtitles 滤镜的样式。
     */
    public static void addSrt(String inPath, String srtPath, String fontName, String fontColor, String fontSize, String marginV, String outPath, ConvertCallback callback) {
        // FontName is left out when empty, so the subtitle renderer's default font is used.
        StringBuilder style = new StringBuilder();
        if (fontName != null && !fontName.isEmpty()) {
            style.append("FontName=").append(fontName).append(",");
        }
        // Example: fontSize "24", fontColor "#FF8800", marginV "30" give
        // FontSize=24,PrimaryColour=&H000088FF,MarginV=30.
        style.append("FontSize=").append(fontSize)
                .append(",PrimaryColour=").append(assColor(fontColor))
                .append(",MarginV=").append(marginV);
        // The style sits in single quotes so its commas are not read as separators between
        // filters.
        String filter = "subtitles=" + filterPath(srtPath) + ":force_style='" + style + "'";
        List<String> cmd = cmd("-i", inPath, "-vf", filter, "-c:v", "libx264", "-c:a", "copy", outPath);
        submit(cmd, 0, outPath, callback);
    }

    /**
     * 按列表顺序拼接视频，各段统一成第一段的尺寸后重新编码；没有声音的段补静音。
     */
    public static Object concatVideos(List<String> inputs, String outPath, ConvertCallback callback) {
        List<String> cmd = cmd();
        for (String input : inputs) {
            cmd.add("-i");
            cmd.add(input);
        }
        // Size comes from the first input by ffprobe; when it can't be read, each missing
        // dimension falls back to 720x1280.
        int[] size = getVideoSize(inputs.isEmpty() ? "" : inputs.get(0));
        // even rounds down to an even number, so a 721-pixel width becomes 720.
        int w = even(size[0] > 0 ? size[0] : 720);
        int h = even(size[1] > 0 ? size[1] : 1280);
        StringBuilder filter = new StringBuilder();
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < inputs.size(); i++) {
            // Every segment is scaled to fit w×h with its aspect ratio kept, padded to centre it,
            // and set to square pixels, 25 fps and yuv420p, because concat needs all segments to
            // match.
            filter.append("[").append(i).append(":v]scale=").append(w).append(":").append(h)
                    .append(":force_original_aspect_ratio=decrease,pad=").append(w).append(":").append(h)
                    .append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=25,format=yuv420p[v").append(i).append("];");
            // hasAudio runs ffprobe once per input; a silent segment gets a generated silent
            // stereo track so every concat pair has both video and audio.
            if (hasAudio(inputs.get(i))) {
                filter.append("[").append(i).append(":a]aresample=44100,aformat=channel_layouts=stereo[a").append(i).append("];");
            } else {
                // getDuration is in milliseconds: 3500 ms becomes "3.500"; an unreadable duration
                // gives 0 and so a zero-length silence.
                filter.append("anullsrc=r=44100:cl=stereo,atrim=duration=")
                        .append(num(getDuration(inputs.get(i)) / 1000.0)).append("[a").append(i).append("];");
            }
            joined.append("[v").append(i).append("][a").append(i).append("]");
        }
        // With two inputs the tail reads [v0][a0][v1][a1]concat=n=2:v=1:a=1[v][a].
        filter.append(joined).append("concat=n=").append(inputs.size()).append(":v=1:a=1[v][a]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]", "-map", "[a]",
                "-c:v", "libx264", "-c:a", "aac", outPath));
        return submit(cmd, 0, outPath, callback);
    }

    /**
     * 背景音乐与配音混合。volumeExpr 是背景音乐随时间变化的音量表达式，anchorVolume 是配音音量
     * （"0" 或 "xxdB"）；loop 为 true 时背景音乐循环。输出长度为 duration 秒。
     */
    public static void mixAudio(String bgmPath, String voicePath, String duration, String volumeExpr, String anchorVolume, String outPath, boolean loop, ConvertCallback callback) {
        List<String> cmd = cmd();
        // -stream_loop -1 sits before the first -i, so only the music repeats, endlessly; -t
        // duration ends the output.
        if (loop) {
            cmd.addAll(Arrays.asList("-stream_loop", "-1"));
        }
        cmd.addAll(Arrays.asList("-i", bgmPath, "-i", voicePath));
        // eval=frame re-evaluates volumeExpr on every frame, so the expression can change over
        // time; normalize=0 keeps both inputs at their set levels instead of letting amix scale
        // them down.
        String filter = "[0:a]volume=" + volumeExpr + ":eval=frame[bg];[1:a]volume=" + anchorVolume
                + "[vo];[bg][vo]amix=inputs=2:duration=longest:normalize=0[a]";
        cmd.addAll(Arrays.asList("-filter_complex", filter, "-map", "[a]", "-t", duration,
                "-c:a", "libmp3lame", outPath));
        submit(cmd, 0, outPath, callback);
    }

    /**
     * 把视频放到背景（图片或视频）上，然后输出：视频宽度缩放到背景宽度的 scaleX 倍，
     * 左上角放在背景的 (cutX, cutY) 比例位置；时长取前景视频。
     */
    public static Object composeBackground(String videoPath, String backdropPath, String outPath, float cutX, float cutY, float cutWidth, float cutHeight, float scaleX, float scaleY, float rectW, float rectH, int action, ConvertCallback callback) {
        // scale2ref sizes the foreground against [bg]: with a 720-wide backdrop and scaleX 0.5 the
        // width is trunc(720*0.5/2)*2 = 360, and h=-2 keeps the aspect ratio with an even height;
        // the top-left corner goes to main_w*cutX, main_h*cutY.
        String overlay = "[1:v][bg]scale2ref=w=trunc(main_w*" + num(scaleX) + "/2)*2:h=-2[fg][bg2];"
                + "[bg2][fg]overlay=x=main_w*" + num(cutX) + ":y=main_h*" + num(cutY)
                + ":shortest=1,format=yuv420p[v]";
        return submit(backdropCmd(videoPath, backdropPath, overlay, outPath), action, outPath, callback);
    }

    /**
     * 视频放在背景视频（或图片）中央，宽度适配背景，时长取前景视频。
     */
    public static void addVideoBackdrop(String videoPath, String backdropPath, String outPath, int action, ConvertCallback callback) {
        // The foreground takes the backdrop's full width and is centred both ways; shortest=1
        // stops when the foreground ends, because the backdrop loops forever.
        String overlay = "[1:v][bg]scale2ref=w=main_w:h=-2[fg][bg2];"
                + "[bg2][fg]overlay=x=(main_w-overlay_w)/2:y=(main_h-overlay_h)/2:shortest=1,format=yuv420p[v]";
        submit(backdropCmd(videoPath, backdropPath, overlay, outPath), action, outPath, callback);
    }

    /**
     * 背景（图片循环，或视频循环）为输入 0、视频为输入 1；背景宽高取偶数后记为 [bg]，overlay 把视频叠到
     * [bg] 上得到 [v]；声音取视频的，时长取前景视频。
     */
    private static List<String> backdropCmd(String videoPath, String backdropPath, String overlay, String outPath) {
        List<String> cmd = cmd();
        // Both loop options come before the backdrop's -i, so only the backdrop repeats,
        // endlessly; shortest=1 and -shortest end the output with the foreground.
        if (isImage(backdropPath)) {
            cmd.addAll(Arrays.asList("-loop", "1"));
        } else {
            cmd.addAll(Arrays.asList("-stream_loop", "-1"));
        }
        cmd.addAll(Arrays.asList("-i", backdropPath, "-i", videoPath));
        // Backdrop dimensions are rounded down to even numbers for yuv420p.
        String filter = "[0:v]scale=trunc(iw/2)*2:trunc(ih/2)*2[bg];" + overlay;
        // The trailing ? makes the audio map optional, so a foreground without sound still
        // succeeds.
        cmd.addAll(Arrays.asList("-filter_complex", filter, "-map", "[v]", "-map", "1:a?",
                "-c:v", "libx264", "-c:a", "aac", "-shortest", outPath));
        return cmd;
    }

    /**
     * 按顺序拼接音频，paths 以 "|" 分隔，输出 mp3。
     */
    public static void concatAudio(String paths, String outPath, ConvertCallback callback) {
        // The regex escapes the pipe so it splits on the literal character; "a.mp3|b.wav" gives
        // two inputs.
        String[] parts = paths.split("\\|");
        List<String> cmd = cmd();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            cmd.add("-i");
            cmd.add(parts[i]);
            // Each input is resampled to 44.1 kHz stereo so concat receives matching streams.
            filter.append("[").append(i).append(":a]aresample=44100,aformat=channel_layouts=stereo[a").append(i).append("];");
        }
        for (int i = 0; i < parts.length; i++) {
            filter.append("[a").append(i).append("]");
        }
        // With two parts the filter ends [a0][a1]concat=n=2:v=0:a=1[a].
        filter.append("concat=n=").append(parts.length).append(":v=0:a=1[a]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[a]", "-c:a", "libmp3lame", outPath));
        submit(cmd, 0, outPath, callback);
    }

    public static void convertToMp3(String inPath, String outPath, ConvertCallback callback) {
        // -vn drops any video stream, such as embedded cover art, so only audio is encoded.
        submit(cmd("-i", inPath, "-vn", "-c:a", "libmp3lame", outPath), 0, outPath, callback);
    }

    /**
     * 音频格式转换，格式由输出文件的扩展名决定。
     */
    public static Object convert(String inPath, String outPath, ConvertCallback callback) {
        // ffmpeg chooses the container and default codecs from the output file's extension.
        return submit(cmd("-i", inPath, "-vn", outPath), 0, outPath, callback);
    }

    /**
     * 音频转成 outPath 的格式；成功时 onSuccess(输出路径)，失败时 onFailed(错误信息)。
     */
    public static Object convert(String inPath, String outPath, final ApiCallback callback) {
        // Adapts to ApiCallback: the action id is dropped and the output path or error text is
        // passed on.
        return submit(cmd("-i", inPath, "-vn", outPath), 0, outPath, new ConvertCallback() {
            @Override
            public void onSuccess(int action, String outputPath) {
                callback.onSuccess(outputPath);
            }

            @Override
            public void onError(int action, String error) {
                callback.onFailed(error);
            }
        });
    }

    /**
     * 给视频设置封面图片（作为附加图片流写入）。
     */
    public static Object convert(String videoPath, String coverPath, String outPath, ConvertCallback callback) {
        // All streams of both inputs are copied, except the second output video stream, which is
        // encoded as mjpeg and marked attached_pic; that stream is the cover when the source has
        // one video stream.
        List<String> cmd = cmd("-i", videoPath, "-i", coverPath, "-map", "0", "-map", "1",
                "-c", "copy", "-c:v:1", "mjpeg", "-disposition:v:1", "attached_pic", outPath);
        return submit(cmd, 0, outPath, callback);
    }

    /**
     * 视频格式转换，格式由输出文件的扩展名决定。
     */
    public static Object convertFormat(String inPath, String outPath, ConvertCallback callback) {
        return submit(cmd("-i", inPath, outPath), 0, outPath, callback);
    }

    /**
     * 裁剪画面：宽 width、高 height，左上角 (left, top)，单位为视频像素。
     */
    public static Object cropVideo(String inPath, float width, float height, float left, float top, String outPath, ConvertCallback callback) {
        // Example: width 719.6 and height 1280.4 round to 720 and 1280 and stay even; a width of
        // 721 would become 720, while left and top are only rounded.
        String filter = "crop=" + even(Math.round(width)) + ":" + even(Math.round(height)) + ":"
                + Math.round(left) + ":" + Math.round(top);
        return submit(cmd("-i", inPath, "-vf", filter, "-c:v", "libx264", "-c:a", "copy", outPath), 0, outPath, callback);
    }

    /**
     * 去掉视频的声音，画面不重新编码。
     */
    public static Object removeAudio(String inPath, String outPath, ConvertCallback callback) {
        return submit(cmd("-i", inPath, "-c:v", "copy", "-an", outPath), 0, outPath, callback);
    }

    /**
     * 变速：画面和声音都按 speed 倍播放（声音保持音调）。
     */
    public static Object changeSpeed(String inPath, float speed, String outPath, ConvertCallback callback) {
        // setpts=PTS/speed with speed 2 halves every timestamp, so the video plays twice as fast.
        List<String> cmd = cmd("-i", inPath, "-filter:v", "setpts=PTS/" + num(speed));
        if (hasAudio(inPath)) {
            // atempo 每级只接受 0.5 到 2 倍，超出时分几级相乘
            StringBuilder atempo = new StringBuilder();
            // Trace: speed 5 gives atempo=2.0,atempo=2.0,atempo=1.250; speed 0.2 gives
            // atempo=0.5,atempo=0.5,atempo=0.800, whose product is 0.2.
            double rest = speed;
            while (rest > 2.0) {
                atempo.append("atempo=2.0,");
                rest /= 2.0;
            }
            while (rest < 0.5) {
                atempo.append("atempo=0.5,");
                rest /= 0.5;
            }
            atempo.append("atempo=").append(num(rest));
            cmd.addAll(Arrays.asList("-filter:a", atempo.toString(), "-c:a", "aac"));
        }
        // The video is always re-encoded, because the setpts filter can't be used with stream
        // copy.
        cmd.addAll(Arrays.asList("-c:v", "libx264", outPath));
        return submit(cmd, 0, outPath, callback);
    }

    /**
     * 从 start 秒起截取 duration 秒。
     */
    public static void cutVideo(String inPath, String start, float duration, String outPath, ConvertCallback callback) {
        // start is passed through as given and placed before -i to seek the input; re-encoding
        // lets the cut begin at that time rather than at a keyframe.
        submit(cmd("-ss", start, "-i", inPath, "-t", num(duration), "-c:v", "libx264", "-c:a", "aac", outPath), 0, outPath, callback);
    }

    /**
     * 循环播放视频直到 duration 秒；keepAudio 为 false 时去掉声音。
     */
    public static void loopVideo(String inPath, String outPath, float duration, boolean keepAudio, ConvertCallback callback) {
        // The input repeats without end and -t duration stops the output.
        List<String> cmd = cmd("-stream_loop", "-1", "-i", inPath, "-t", num(duration), "-c:v", "libx264");
        if (keepAudio) {
            cmd.addAll(Arrays.asList("-c:a", "aac"));
        } else {
            cmd.add("-an");
        }
        cmd.add(outPath);
        submit(cmd, 0, outPath, callback);
    }

    /**
     * gif 转 mp4：尺寸取偶数，按画面比例 videoRatio（宽/高）补边。
     */
    public static void gifToVideo(String gifPath, String outPath, int width, int height, float videoRatio, ConvertCallback callback) {
        // Both sides are at least 2 so that even() and the ratio maths never start from zero.
        int w = Math.max(width, 2);
        int h = Math.max(height, 2);
        // Widens whichever side the ratio needs: 300x200 with ratio 0.5625 keeps w 300, raises h
        // to round(300/0.5625) = 533, and even() then gives 300x532.
        if (videoRatio > 0) {
            w = Math.max(w, Math.round(h * videoRatio));
            h = Math.max(h, Math.round(w / videoRatio));
        }
        w = even(w);
        h = even(h);
        // The gif is scaled to fit w×h and padded to the centre; faststart moves the mp4 index to
        // the front of the file.
        String filter = "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad=" + w + ":" + h
                + ":(ow-iw)/2:(oh-ih)/2,format=yuv420p";
        submit(cmd("-i", gifPath, "-vf", filter, "-movflags", "faststart", "-c:v", "libx264", outPath), 0, outPath, callback);
    }

    /**
     * 媒体文件时长（毫秒），读不出时为 0。
     */
    public static long getDuration(String path) {
        // ffprobe prints bare seconds such as 12.345000, which becomes 12345 ms; "N/A" or an empty
        // reply fails to parse and gives 0.
        String out = probe("-show_entries", "format=duration", path);
        try {
            return Math.round(Double.parseDouble(out.trim()) * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 视频的显示宽高（竖转 90/270 度时宽高互换），读不出时为 {0, 0}。
     */
    public static int[] getVideoSize(String path) {
        // Output is width, height and, when present, a rotation value: "1080 1920 -90" is turned
        // and gives {1920, 1080}; any error text that ffprobe prints instead fails to parse and
        // gives {0, 0}.
        String[] out = probe("-select_streams", "v:0", "-show_entries", "stream=width,height:stream_side_data=rotation", path).split("\\s+");
        try {
            int width = Integer.parseInt(out[0]);
            int height = Integer.parseInt(out[1]);
            // The % 180 == 90 test matches both ±90 and ±270.
            boolean turned = out.length > 2 && Math.abs(Integer.parseInt(out[2])) % 180 == 90;
            return turned ? new int[]{height, width} : new int[]{width, height};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    // ------------------------------------------------------------------

    private static List<String> cmd(String... args) {
        // -y overwrites the output without asking, and -loglevel error limits the output to error
        // lines, which execute returns as the message.
        List<String> cmd = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-hide_banner", "-loglevel", "error"));
        cmd.addAll(Arrays.asList(args));
        return cmd;
    }

    /**
     * Returns the pool's Future for main-thread callers, or an already completed FutureTask for
     * other callers.
     */
    private static Future<?> submit(final List<String> cmd, final int action, final String outPath, final ConvertCallback callback) {
        // The thread is chosen at call time: a call from the main thread runs in the background,
        // and any other call runs where it is made.
        final boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final String error = execute(cmd, outPath);
                // With a null callback the command still runs and nothing is reported.
                if (callback == null) {
                    return;
                }
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(action, outPath);
                        } else {
                            callback.onError(action, error);
                        }
                    }
                };
                // Main-thread callers get the callback posted back to the main thread; other
                // callers get it inline, before submit returns.
                if (onMain) {
                    mainHandler.post(report);
                } else {
                    report.run();
                }
            }
        };
        if (onMain) {
            return executor.submit(task);
        }
        // FutureTask.run runs the task on the calling thread, so submit blocks until ffmpeg exits;
        // an exception thrown by the callback is stored in the future instead of reaching the
        // caller.
        FutureTask<Void> future = new FutureTask<>(task, null);
        future.run();
        return future;
    }

    /**
     * 运行一条命令，成功（退出码 0 且输出文件不为空）时返回 null，否则返回错误信息。
     */
    private static String execute(List<String> cmd, String outPath) {
        // The parent directory is created first so that ffmpeg can write the output file.
        File out = new File(outPath);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Merging stderr into stdout lets one reader drain everything, so the process can't
            // stall on a full pipe and its error text ends up in output.
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // The output is read to its end before waitFor, which keeps the pipe from filling
            // while the process runs.
            String output = read(process);
            int code = process.waitFor();
            // A zero exit code alone is not enough: the output file must also exist and be
            // non-empty.
            if (code == 0 && out.exists() && out.length() > 0) {
                return null;
            }
            // With no output at all, the message is built from the exit code, for example "ffmpeg
            // exit 1".
            return output.isEmpty() ? "ffmpeg exit " + code : output;
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so callers never receive a
            // null error.
            return String.valueOf(e.getMessage());
        }
    }

    private static String probe(String... args) {
        // These options make ffprobe print only the values, one per line, without section wrappers
        // or key names; getDuration, getVideoSize and hasAudio parse that form.
        List<String> cmd = new ArrayList<>(Arrays.asList(FFPROBE, "-v", "error", "-of", "default=noprint_wrappers=1:nokey=1"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String output = read(process);
            // The exit code is ignored; callers judge the result by parsing the output.
            process.waitFor();
            return output;
        } catch (Exception e) {
            // If ffprobe can't start, the empty result makes callers fall back to 0, {0, 0} or no
            // audio.
            return "";
        }
    }

    /**
     * Joins the lines with \n and leaves out the final line break.
     */
    private static String read(Process process) throws java.io.IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
        reader.close();
        return sb.toString();
    }

    /**
     * Like getVideoSize, but returns the stored width and height without swapping for rotation;
     * {0, 0} when the output can't be parsed.
     */
    private static int[] videoSize(String path) {
        String out = probe("-select_streams", "v:0", "-show_entries", "stream=width,height", path);
        String[] lines = out.trim().split("\\s+");
        try {
            return new int[]{Integer.parseInt(lines[0]), Integer.parseInt(lines[1])};
        } catch (Exception e) {
            return new int[]{0, 0};
        }
    }

    private static boolean hasAudio(String path) {
        // Each audio stream prints its index, so empty output means no audio; it also means no
        // audio when ffprobe fails.
        return !probe("-select_streams", "a", "-show_entries", "stream=index", path).trim().isEmpty();
    }

    private static boolean isImage(String path) {
        // The extension check ignores case; a null path counts as not an image.
        String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }

    private static String scaleFilter(String resolution) {
        // "720x1280" gives a fit-and-pad to that size; any other form, such as "720*1280" or null,
        // only rounds the input dimensions down to even numbers.
        if (resolution != null && resolution.matches("\\d+x\\d+")) {
            String[] wh = resolution.split("x");
            String w = wh[0];
            String h = wh[1];
            return "scale=" + w + ":" + h + ":force_original_aspect_ratio=decrease,pad=" + w + ":" + h + ":(ow-iw)/2:(oh-ih)/2";
        }
        return "scale=trunc(iw/2)*2:trunc(ih/2)*2";
    }

    /** #RRGGBB → ASS 颜色 &H00BBGGRR */
    private static String assColor(String color) {
        // Null or malformed colours fall back to opaque white; in an 8-digit value the first two
        // digits are dropped, so "#80FF0000" is read as FF0000 and gives &H000000FF.
        if (color == null) {
            return "&H00FFFFFF";
        }
        String hex = color.startsWith("#") ? color.substring(1) : color;
        if (hex.length() == 8) {
            hex = hex.substring(2);
        }
        if (hex.length() != 6) {
            return "&H00FFFFFF";
        }
        return ("&H00" + hex.substring(4, 6) + hex.substring(2, 4) + hex.substring(0, 2)).toUpperCase(Locale.ROOT);
    }

    /** 滤镜参数中的路径：转义冒号、反斜杠和引号 */
    private static String filterPath(String path) {
        // Each backslash becomes four and each colon gets two backslashes, giving two levels of
        // escaping: "/sdcard/a:b.srt" becomes /sdcard/a\\:b.srt.
        return path.replace("\\", "\\\\\\\\").replace(":", "\\\\:").replace("'", "\\\\\\'");
    }

    private static String dir(String path) {
        // "/data/img" becomes "/data/img/" so that the frame pattern can be appended directly.
        return path.endsWith("/") ? path : path + "/";
    }

    private static int even(int value) {
        // Rounds down to even with a floor of 2: 721 → 720, 1 → 2, 0 → 2.
        return Math.max(2, value - value % 2);
    }

    private static String num(double value) {
        // Locale.US keeps the decimal point a dot whatever the device language; 2.5 becomes
        // "2.500".
        return String.format(Locale.US, "%.3f", value);
    }
}
