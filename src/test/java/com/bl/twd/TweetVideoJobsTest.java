package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.LocalMaterialActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SplashActivity;
import com.bl.twd.aiui.adapter.recyclerview.MontageTweetMaterialAdapter;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.utils.Utils;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmActivity;
import com.bl.twd.aiui.activity.tools.CartoonTweetActivity;
import com.bl.twd.aiui.activity.tools.ExtractInnovationActivity;
import com.bl.twd.aiui.activity.tools.HotColumnActivity;
import com.bl.twd.aiui.activity.tools.VideoInnovationActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.aiui.activity.tools.MontageTweetActivity;
import com.bl.twd.aiui.activity.tools.StoryboardActivity;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.event.RefreshEvent;
import com.hwangjr.rxbus.RxBus;
import com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A7 / A8: text-to-video creation and storyboard tweets, from the home tab to the works tab. */
@RunWith(RobolectricTestRunner.class)
public class TweetVideoJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.signedOut();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    /** J42: home menu 图文成片, a text with the AI painting style, sign in, apply: the work shows on the works tab. */
    @Test
    public void galleryFilmWithAiPicturesCreatesAWorkOnTheWorksTab() throws Exception {
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        MainActivity main = home.get();
        AppRun.click(main.findViewById(R.id.menu_rv), 1);
        Activity film = AppRun.follow(main, 5000);
        assertTrue(film instanceof GalleryFilmActivity);

        String text = "春天来了，小河边的柳树发芽了。孩子们在草地上放风筝。";
        ((EditText) film.findViewById(R.id.input_et)).setText(text);
        film.findViewById(R.id.tv_apply).performClick();
        AppRun.signInFrom(film);
        film.findViewById(R.id.tv_apply).performClick();

        backToMain(film, home);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("任务创建完成", ShadowToast.getTextOfLatestToast());
        assertEquals(text.substring(0, 12), firstWorkName(main));
    }

    /** J47: home 小说漫画视频, a story split into shots (1034), then 生成视频: narrated (1055) and kept as a local work. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures VideoGenerator cuts into frames are real files
    public void cartoonTweetStoryboardBecomesALocalWork() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        MainActivity main = home.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.cartoon_tweet_iv).performClick();
        Activity cartoon = AppRun.follow(main, 5000);
        assertTrue(cartoon instanceof CartoonTweetActivity);

        ((EditText) cartoon.findViewById(R.id.input_et)).setText("月亮升起来了。小猫坐在屋顶上。它在等朋友。");
        cartoon.findViewById(R.id.tv_apply).performClick();
        Activity storyboard = AppRun.follow(cartoon, 10000);
        assertTrue(storyboard instanceof StoryboardActivity);
        ListView shots = storyboard.findViewById(R.id.m_storyboard_lv);
        assertEquals(3, shots.getAdapter().getCount());
        assertEquals("小猫坐在屋顶上。", ((StoryboardBean) shots.getAdapter().getItem(1)).getScreenWords());

        storyboard.findViewById(R.id.m_generate_tv).performClick();
        backToMain(storyboard, home);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        DBWorkInfo saved = AppRun.newestLocalWork();
        assertEquals(3, saved.type);
        assertEquals(3, saved.imagesUrl.split(",").length);
        assertTrue(saved.mp3Url.startsWith(server.getBaseUrl()));

        // back on the main screen, the works tab hands the work on to VideoGenerator, which composes it on the device
        DBWorkInfo work = AppRun.composedLocalWork(home);
        File video = new File(work.mp4CachePath);
        double speech = Double.parseDouble(AppRun.probe(new File(work.getSaveTtsMp3Path()), null, "format=duration"));
        double length = Double.parseDouble(AppRun.probe(video, null, "format=duration"));
        assertTrue(speech + " s of speech, " + length + " s of video", Math.abs(length - speech) < 2);
        assertEquals("h264", AppRun.probe(video, "v:0", "stream=codec_name"));
        assertEquals("aac", AppRun.probe(video, "a:0", "stream=codec_name"));

        // the works list shows it done, and its row plays the composed video
        RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
        WorkTaskAdapter rows = (WorkTaskAdapter) ((RecyclerView) main.findViewById(R.id.work_rv)).getAdapter();
        AppRun.waitFor(() -> rows.getData().stream().anyMatch(row -> row.getId().equals("" + work.localId)), 10000);
        WorkTaskBean3 row = rows.getData().stream().filter(r -> r.getId().equals("" + work.localId)).findFirst().get();
        assertEquals(1, row.getStatus());
        assertEquals(work.mp4CachePath, row.getResult());
    }

    /** J48: a home hot topic opens its screen, and its text goes through the same storyboard (1034). */
    @Test
    public void hotColumnTopicOpensTheStoryboard() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        AppRun.click(main.findViewById(R.id.home_hot_column), 1);
        Activity column = AppRun.follow(main, 5000);
        assertTrue(column instanceof HotColumnActivity);

        ((EditText) column.findViewById(R.id.input_et)).setText("宫门深深。她提灯走过长廊。");
        column.findViewById(R.id.tv_apply).performClick();
        Activity storyboard = AppRun.follow(column, 10000);
        ListView shots = storyboard.findViewById(R.id.m_storyboard_lv);
        assertEquals(2, shots.getAdapter().getCount());
        assertEquals("她提灯走过长廊。", ((StoryboardBean) shots.getAdapter().getItem(1)).getScreenWords());
    }

    /** J43: home 素材混剪 with a clip from the album: uploaded, then 1035 makes the work the works tab lists. */
    @Test
    public void montageWithAnAlbumVideoUploadsItAndCreatesAWork() throws Exception {
        File clip = clip("album.mp4", 3);
        AppRun.allFilesAccess();
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        MainActivity main = home.get();
        AppRun.click(main.findViewById(R.id.menu_rv), 0);
        Activity montage = AppRun.follow(main, 5000);
        assertTrue(montage instanceof MontageTweetActivity);

        String text = "清晨的城市慢慢醒来。";
        ((EditText) montage.findViewById(R.id.input_et)).setText(text);
        RecyclerView materials = montage.findViewById(R.id.material_rv);
        AppRun.waitFor(() -> materials.getAdapter() != null, 10000); // the commonly used videos, as the screen loads them
        AppRun.click(montage.findViewById(R.id.material_tab_rv), 1);
        AppRun.click(materials, 0);
        pick(montage, clip);
        montage.findViewById(R.id.tv_apply).performClick();

        backToMain(montage, home);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(text.substring(0, 10), firstWorkName(main));
    }

    /**
     * J44 + J45: home 爆款复刻, a share link: its words are extracted (1021, 1043) into the remake screen; 生成视频 with
     * album pictures uploads them and 1035 makes the work the works tab lists.
     */
    @Test
    public void viralRemakeFromALinkWithAlbumPicturesCreatesAWork() throws Exception {
        File red = picture("red.png", "red");
        File blue = picture("blue.png", "blue");
        AppRun.allFilesAccess();
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        MainActivity main = home.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.explosive_copy_iv).performClick();
        Activity innovation = AppRun.follow(main, 5000);
        assertTrue(innovation instanceof VideoInnovationActivity);

        ((EditText) innovation.findViewById(R.id.m_link_et)).setText("小河流水哗啦啦。 https://v.example.com/s/abc1 复制打开");
        innovation.findViewById(R.id.m_extract_tv).performClick();
        AppRun.signInFrom(innovation);
        innovation.findViewById(R.id.m_extract_tv).performClick();
        Activity remake = AppRun.follow(innovation, 20000);
        assertTrue(remake instanceof ExtractInnovationActivity);
        String extracted = ((EditText) remake.findViewById(R.id.input_text_et)).getText().toString();
        assertEquals("小河流水哗啦啦。 复制打开", extracted);

        remake.findViewById(R.id.generate_video_btn).performClick();
        chooseMode("使用相册图片");
        pick(remake, red, blue);

        backToMain(remake, home);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(extracted.substring(0, 12), firstWorkName(main));
    }

    /** J44 rule: a non-VIP user extracts as many links as the free count allows; the next one stops at the VIP prompt. */
    @Test
    public void linkExtractionStopsAtTheVipPromptWhenTheFreeCountIsUsed() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity innovation = AppRun.start(VideoInnovationActivity.class, null).get();
        EditText link = innovation.findViewById(R.id.m_link_et);
        for (int i = 0; i < AppConfig.getInstance().getFreeLimit(); i++) {
            link.setText("第" + i + "段。 https://v.example.com/s/free" + i);
            Thread.sleep(1000); // the extract button ignores a tap within a second of the last one
            innovation.findViewById(R.id.m_extract_tv).performClick();
            assertTrue(AppRun.follow(innovation, 20000) instanceof ExtractInnovationActivity);
        }

        link.setText("再来一段。 https://v.example.com/s/more");
        Thread.sleep(1000);
        innovation.findViewById(R.id.m_extract_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("使用此功能需要开通VIP会员!", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(innovation).peekNextStartedActivity());
    }

    /** J46: 视频设置 from 图文成片: 16:9 and save render the subtitle preview (1069) and the screen shows the new ratio. */
    @Test
    public void videoSettingsSaveRendersThePreviewAndTheRatioShows() throws Exception {
        Activity film = AppRun.start(GalleryFilmActivity.class, null).get();
        film.findViewById(R.id.video_ll).performClick();
        Activity settings = AppRun.follow(film, 5000);
        assertTrue(settings instanceof VideoSettingActivity);
        AppRun.settle(1000); // the font list (1197 fontList)

        AppRun.click(settings.findViewById(R.id.rv_radio), 1);
        settings.findViewById(R.id.tv_save).performClick();
        AppRun.waitFor(settings::isFinishing, 10000);

        String preview = SPUtils.get("video_preview", "");
        assertTrue(preview.startsWith(server.getBaseUrl()));
        assertEquals("640x360", probeSize(preview));
        assertEquals("16:9", ((TextView) film.findViewById(R.id.video_tv)).getText().toString());
    }

    /** J46: 更多视频 on the 视频素材 tab opens the material library; the chosen material joins the common list, selected. */
    @Test
    public void moreVideosPutsTheChosenLibraryMaterialFirstInTheCommonList() throws Exception {
        SPUtils.put("version", Utils.getVersionCode());
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        MainActivity main = (MainActivity) AppRun.follow(splash, 20000);
        AppRun.waitFor(() -> !CopySampleManager.getInstance().getMaterials().isEmpty(), 10000);
        AppRun.click(main.findViewById(R.id.menu_rv), 1);
        Activity film = AppRun.follow(main, 5000);

        AppRun.click(film.findViewById(R.id.material_tab_rv), 1);
        RecyclerView common = film.findViewById(R.id.material_rv);
        AppRun.waitFor(() -> common.getAdapter() instanceof MontageTweetMaterialAdapter
                && "更多视频".equals(((MontageTweetMaterialAdapter) common.getAdapter()).getData()
                .get(common.getAdapter().getItemCount() - 1).getTitle()), 10000);
        AppRun.click(common, common.getAdapter().getItemCount() - 1);
        Intent libraryIntent = AppRun.requestFor(film, LocalMaterialActivity.class.getName(), 5000).intent;
        Activity library = AppRun.start(LocalMaterialActivity.class, libraryIntent).get();
        AppRun.settle(500);
        RecyclerView materials = findView(library.getWindow().getDecorView(), RecyclerView.class);
        AppRun.click(materials, 1);
        assertTrue(library.isFinishing());
        DBMaterialBean chosen = (DBMaterialBean) shadowOf(library).getResultIntent().getSerializableExtra("key");
        shadowOf(film).receiveResult(libraryIntent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        MontageTweetMaterialAdapter adapter = (MontageTweetMaterialAdapter) common.getAdapter();
        assertEquals(chosen.getVideourl(), adapter.getItem(0).getVideourl());
        assertEquals("更多视频", adapter.getItem(adapter.getItemCount() - 1).getTitle());
        assertEquals(chosen.getVideourl(), adapter.getSelectedItem().getVideourl());
        assertTrue(SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "").contains(chosen.getVideourl()));
    }

    /** J46 rule: an empty common list (as saved, "[]") still ends in the 更多视频 entry, on both screens that show it. */
    @Test
    public void anEmptyCommonListStillOffersMoreVideos() throws Exception {
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "[]");
        Activity film = AppRun.start(GalleryFilmActivity.class, null).get();
        AppRun.click(film.findViewById(R.id.material_tab_rv), 1);
        Activity montage = AppRun.start(MontageTweetActivity.class, null).get();
        for (Activity screen : new Activity[]{film, montage}) {
            RecyclerView common = screen.findViewById(R.id.material_rv);
            AppRun.waitFor(() -> common.getAdapter() instanceof MontageTweetMaterialAdapter
                    && common.getAdapter().getItemCount() > 0, 10000);
            MontageTweetMaterialAdapter adapter = (MontageTweetMaterialAdapter) common.getAdapter();
            assertEquals(1, adapter.getItemCount());
            assertEquals("更多视频", adapter.getItem(0).getTitle());
        }
    }

    /** J42 rule: a banned word stops the creation at the sensitivity check, names the word and creates no work. */
    @Test
    public void sensitiveWordStopsGalleryFilmBeforeTheWorkIsCreated() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity film = AppRun.start(GalleryFilmActivity.class, null).get();
        String word = "赌博";
        ((EditText) film.findViewById(R.id.input_et)).setText("今天的故事里有" + word + "出现。");
        film.findViewById(R.id.tv_apply).performClick();

        AppRun.waitFor(() -> ("敏感词：" + word).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(film).peekNextStartedActivity());
    }

    /**
     * J42 rule: a non-VIP account's free video seconds run out with use: after one video, a text that a fresh
     * account could still afford gets the server's message and no work.
     */
    @Test
    public void freeVideoSecondsRunOutWithUseForANonVipUser() throws Exception {
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity film = AppRun.start(GalleryFilmActivity.class, null).get();
        EditText input = film.findViewById(R.id.input_et);
        input.setText(repeat("风吹过山岗。", 40)); // 40 characters: a 12-second video
        film.findViewById(R.id.tv_apply).performClick();
        backToMain(film, home);

        input.setText(repeat("云飘过天空。", 196)); // 51 seconds: more than the 48 left
        film.findViewById(R.id.tv_apply).performClick();
        AppRun.waitFor(() -> "剩余视频时长不足，开通会员即可继续生成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(film).peekNextStartedActivity());
        assertEquals("风吹过山岗。风吹过山岗。", firstWorkName(home.get()));
        assertEquals(1, ((WorkTaskAdapter) ((RecyclerView) home.get().findViewById(R.id.work_rv)).getAdapter()).getData().size());
    }

    private static String repeat(String unit, int length) {
        StringBuilder text = new StringBuilder();
        while (text.length() < length) {
            text.append(unit);
        }
        return text.substring(0, length);
    }

    // ------------------------------------------------------------------ helpers

    /** Width x height of a picture or clip the server serves, by ffprobe. */
    private static String probeSize(String url) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=width,height", "-of", "csv=s=x:p=0", url).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** Picks the generation mode whose title starts with the text in the open mode dialog, and confirms. */
    private static void chooseMode(String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof RadioButton && ((RadioButton) view).getText().toString().startsWith(title)) {
                view.performClick();
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T findView(View root, Class<T> cls) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** A clip of the given seconds made with ffmpeg (a test pattern with a tone). */
    private static File clip(String name, int seconds) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=15:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-pix_fmt", "yuv420p", "-shortest", file.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return file;
    }

    /** A picture made with ffmpeg. */
    private static File picture(String name, String color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "color=c=" + color + ":size=320x480", "-frames:v", "1",
                file.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        return file;
    }

    /**
     * Follows the picker the screen opened, hands it the files (as the album would show them), presses done and
     * gives the picker's result back to the screen.
     */
    private static void pick(Activity from, File... files) throws Exception {
        Intent intent = AppRun.requestFor(from, PickerActivity.class.getName(), 5000).intent;
        assertEquals(PickerActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        Intent shown = new Intent(intent).putStringArrayListExtra(PickerConfig.DEFAULT_SELECTED_LIST, paths);
        Activity picker = AppRun.start(PickerActivity.class, shown).get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the screen to open MainActivity and hands the intent to the running one, as Android does for
     * the main screen kept in the task (MainActivity reads the tab "index" in onNewIntent).
     */
    private static void backToMain(Activity from, ActivityController<MainActivity> home) throws Exception {
        AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        home.newIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The name of the newest work the works tab lists, once it lists one. */
    private static String firstWorkName(Activity main) throws Exception {
        RecyclerView list = main.findViewById(R.id.work_rv);
        AppRun.waitFor(() -> list.getAdapter() != null && !((WorkTaskAdapter) list.getAdapter()).getData().isEmpty(), 10000);
        return ((WorkTaskAdapter) list.getAdapter()).getData().get(0).getTaskName();
    }
}
