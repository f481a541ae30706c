/*
 * Drives the Tools tab's video and audio tools end to end under Robolectric. Each test opens
 * MainActivity, reaches a tool by its title and feeds it clips that ffmpeg makes in a temporary
 * folder. It then presses the tool's start button through run, which passes the login gate, waits
 * for the shared TOOLS_RESTRICT counter to reach 1 and returns the one file in the works folder.
 * That file is measured with AppRun.probe for its streams, size, container and duration. Tests
 * start signed out with all-files access, and AppRun.finishAll runs after each one.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.tools.VideoCutNextActivity;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.SPUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31-J35 and the Tools tab's speed, trim and audio-extraction tools, from MainActivity to the file ffmpeg writes. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Every test starts signed out, so a tool's first press is expected to open the login screen.
     * The StandInServer that signedOut returns is not kept, because no test here reads the
     * server's account.
     */
    @Before
    public void startServer() throws Exception {
        AppRun.signedOut();
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    @Test
    public void stripAudioLeavesTheVideoWithoutSound() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频去音频");
        assertEquals("视频去音频", ((TextView) tool.findViewById(R.id.title_tv)).getText().toString());
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        File out = run(tool, R.id.start_remove, VIDEOS);

        // An empty answer for the audio streams means the output has no audio track, while the
        // video keeps the source's 320x240. probe answers one value per line, so joining the lines
        // with commas gives "320,240".
        assertEquals("", AppRun.probe(out, "a", "stream=index"));
        assertEquals("320,240", AppRun.probe(out, "v", "stream=width,height").replace('\n', ','));
    }

    @Test
    public void convertFormatWritesTheChosenContainer() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频格式转换");
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        // The format list is tapped by its visible text AVI. The output must then carry both the
        // .avi name and the avi container, and still last the source's 2 s.
        AppRun.click(tool.findViewById(R.id.format_list), "AVI");
        File out = run(tool, R.id.start_convert, VIDEOS);

        assertTrue(out.getName().endsWith(".avi"));
        assertEquals("avi", AppRun.probe(out, null, "format=format_name"));
        assertDuration(2.0, out);
    }

    @Test
    public void cropToOneToOneKeepsTheMiddleSquare() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频裁剪");
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        AppRun.settle(300);
        AppRun.click(tool.findViewById(R.id.ratio_list), "1:1");
        File out = run(tool, R.id.cut_button, VIDEOS);

        // Cropping 320x240 to 1:1 keeps the full height: min(320, 240) = 240, so the square is
        // 240x240 and the 2 s length is unchanged.
        assertEquals("240,240", AppRun.probe(out, "v", "stream=width,height").replace('\n', ','));
        assertDuration(2.0, out);
    }

    @Test
    public void joinTwoVideosSumsTheirDurations() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频拼接");
        tool.findViewById(R.id.add_button).performClick();
        AppRun.pick(tool, 5000, clip("a.mp4"), clip("b.mp4"));
        // The add button opens the picker once; with two clips chosen it is hidden (View.GONE).
        assertEquals(View.GONE, tool.findViewById(R.id.add_button).getVisibility());
        File out = run(tool, R.id.convert_button, VIDEOS);

        // Two 2 s clips end to end give 2 + 2 = 4 s at the clips' own 320x240.
        assertDuration(4.0, out);
        assertEquals("320,240", AppRun.probe(out, "v", "stream=width,height").replace('\n', ','));
    }

    @Test
    public void joinKeepsClipsFilmedUprightUpright() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频拼接");
        tool.findViewById(R.id.add_button).performClick();
        // Both clips carry the rotate=90 tag that upright adds, so the joined video is expected
        // turned: width and height swap from 320x240 to 240x320.
        AppRun.pick(tool, 5000, upright(clip("a.mp4")), upright(clip("b.mp4")));
        File out = run(tool, R.id.convert_button, VIDEOS);

        assertEquals("240,320", AppRun.probe(out, "v", "stream=width,height").replace('\n', ','));
    }

    @Test
    public void doubleSpeedHalvesTheDuration() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频变速");
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        ((SeekBar) tool.findViewById(R.id.m_speed_sb)).setProgress(150);
        // With the speed bar at progress 150, the 2 s clip must come out at 2 / 2 = 1 s and still
        // hold an AAC audio stream.
        File out = run(tool, R.id.m_start_speed_tv, VIDEOS);

        assertDuration(1.0, out);
        assertEquals("aac", AppRun.probe(out, "a", "stream=codec_name"));
    }

    @Test
    public void trimKeepsTheChosenRange() throws Exception {
        Activity tool = openTool(R.id.video_assistant_list, "视频剪辑");
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        // from 0.5 s to 1.5 s of the 2 s clip
        ((SeekBar) tool.findViewById(R.id.m_start_sb)).setProgress(250);
        ((SeekBar) tool.findViewById(R.id.m_end_sb)).setProgress(750);
        File out = run(tool, R.id.m_start_tailor_tv, VIDEOS);

        // The kept range is 1.5 − 0.5 = 1.0 s, checked with assertDuration's 0.15 s margin.
        assertDuration(1.0, out);
    }

    @Test
    public void extractAudioWritesAnMp3WithoutPicture() throws Exception {
        Activity tool = openTool(R.id.audio_assistant_list, "音频提取");
        AppRun.pick(tool, 5000, clip("clip.mp4"));
        // Audio extraction writes to the audio collection, so run watches MediaStore.Audio rather
        // than VIDEOS for the gallery copy.
        File out = run(tool, R.id.m_start_extract_tv, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

        assertEquals("mp3", AppRun.probe(out, null, "format=format_name"));
        assertEquals("", AppRun.probe(out, "v", "stream=index"));
        assertDuration(2.0, out);
    }

    @Test
    public void backgroundIsMadeThenExportStopsAtTheVipPromptAndAMemberExportsIt() throws Exception {
        Activity entry = openTool(R.id.video_assistant_list, "视频背景");
        // opened without a video, the screen goes on to the step that picks one and places it in the 9:16 frame
        Activity place = AppRun.follow(entry, 5000);
        // That next screen must be VideoCutNextActivity; the clip is picked there, and m_next_tv
        // moves on to the tool itself.
        assertTrue(place instanceof VideoCutNextActivity);
        AppRun.pick(place, 5000, clip("clip.mp4"));
        AppRun.settle(300);
        place.findViewById(R.id.m_next_tv).performClick();
        Activity tool = AppRun.follow(place, 5000);
        // The test waits up to 10 s for the backdrop list's adapter before pressing apply.
        AppRun.waitFor(() -> ((RecyclerView) tool.findViewById(R.id.recycler_view)).getAdapter() != null, 10000);
        AppRun.settle(300);

        // the first backdrop (selected) is downloaded, then the login gate
        tool.findViewById(R.id.apply_tv).performClick();
        // The first apply press leads to login. After signing in, the second press makes the
        // video, and TOOLS_RESTRICT reaching 1 shows that one use was counted.
        AppRun.signInFrom(tool);
        tool.findViewById(R.id.apply_tv).performClick();
        AppRun.waitFor(() -> SPUtils.get("TOOLS_RESTRICT", 0) == 1, 60000);

        // The made video is read from the cache path, not the works folder: 360x640 is the 9:16
        // frame, and its 2 s length follows the clip.
        File made = new File(CommonConfig.getCacheTempImageBackgroundVideoFilePath());
        assertEquals("360,640", AppRun.probe(made, "v", "stream=width,height").replace('\n', ','));
        assertDuration(2.0, made);

        // save: a user without VIP gets the VIP prompt, and nothing is exported
        Dialog saved = ShadowDialog.getLatestDialog();
        // The dialog shown after making is kept in saved so its positive button can be pressed
        // again once the user is a member; pressing it now puts the VIP tip on top.
        saved.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("使用此功能需要开通VIP会员!", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, new File(CommonConfig.getWorksPath()).list().length);

        // a member exports it: the made video reaches the works folder and the gallery
        AppRun.member();
        // The gallery capture is set up before the second export, so the bytes written to the
        // video collection land in gallery.
        ByteArrayOutputStream gallery = AppRun.mediaStore(VIDEOS);
        Thread.sleep(600); // the tip's double-tap guard
        saved.findViewById(R.id.positive).performClick();
        AppRun.waitFor(() -> "成功导出到相册".equals(ShadowToast.getTextOfLatestToast()), 20000);
        File[] exported = new File(CommonConfig.getWorksPath()).listFiles();
        assertEquals(1, exported.length);
        // The gallery copy must be exactly as long as the one exported file, which keeps the made
        // 360x640, 2 s video.
        assertEquals(exported[0].length(), gallery.size());
        assertEquals("360,640", AppRun.probe(exported[0], "v", "stream=width,height").replace('\n', ','));
        assertDuration(2.0, exported[0]);
    }

    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    /**
     * Reads the container duration in seconds and accepts it within 0.15 s. For 2.0, a reading of
     * 1.92 passes and 1.84 fails; the failure message names the file and the value measured.
     */
    private static void assertDuration(double seconds, File file) throws Exception {
        double duration = Double.parseDouble(AppRun.probe(file, null, "format=duration"));
        assertTrue(file + ": " + duration + " s", Math.abs(duration - seconds) < 0.15);
    }

    /** A 2 s clip of 320x240 with sound, made with ffmpeg. */
    private String clip(String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Two lavfi inputs, a 25 fps test pattern and a sine tone, both 2 s long. -shortest ends
        // the file with the shorter stream, and -y overwrites a file of the same name in this
        // test's TemporaryFolder.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", file.getPath());
        return file.getPath();
    }

    /** MainActivity -> Tools tab -> the tool of that title in that list: the screen it opens. */
    private Activity openTool(int list, String title) throws Exception {
        // Each call starts a new MainActivity, then finds the tool in the given list by its title.
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        return AppRun.openTool(main, list, title);
    }

    /**
     * Presses the tool's start button, signs in on the login screen it opens (agree, log in), presses it again and
     * waits until the tool has counted a use: the one file in the works folder, a copy of which is in the gallery.
     */
    /** The clip as a phone held upright stores it: the same frames, marked to be shown turned by 90 degrees. */
    private String upright(String clip) throws Exception {
        // The upright copy sits next to the clip: a.mp4 becomes a-upright.mp4.
        String path = clip.replace(".mp4", "-upright.mp4");
        // -c copy keeps the encoded streams as they are and only sets rotate=90 on the first video
        // stream, so the stored frames stay 320x240.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-i", clip, "-c", "copy", "-metadata:s:v:0", "rotate=90", path);
        return path;
    }

    /**
     * The gallery capture starts before the first press so the export's bytes are caught.
     * TOOLS_RESTRICT, read with a default of 0, must reach 1 within 60 s. The works folder must
     * then hold exactly one entry, whose length equals the bytes the gallery received.
     */
    private File run(Activity tool, int button, Uri collection) throws Exception {
        ByteArrayOutputStream gallery = AppRun.mediaStore(collection);
        tool.findViewById(button).performClick();
        AppRun.signInFrom(tool);
        tool.findViewById(button).performClick();
        AppRun.waitFor(() -> SPUtils.get("TOOLS_RESTRICT", 0) == 1, 60000);
        File[] works = new File(CommonConfig.getWorksPath()).listFiles();
        assertEquals(1, works.length);
        assertEquals(works[0].length(), gallery.size());
        return works[0];
    }
}
