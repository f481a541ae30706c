package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.HistoryRecordsActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.ShowHistoryRecordsActivity;
import com.bl.twd.aiui.activity.SplashActivity;
import com.bl.twd.aiui.adapter.recyclerview.HistoryRecordAdapter;
import com.bl.twd.db.DBManager;
import com.bl.twd.network.bean.DBFavoriteRecords;
import com.bl.twd.aiui.activity.VideoWorkActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.tools.RemoveWatermarkActivity;
import com.bl.twd.aiui.activity.tools.VideoRemoveSubtitlesActivity;
import com.bl.twd.aiui.activity.tools.VideoRemoveSubtitlesSelectActivity;
import com.bl.twd.aiui.activity.tools.WorkListActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import com.bl.twd.event.RefreshEvent;
import com.hwangjr.rxbus.RxBus;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import android.provider.MediaStore;
import java.io.ByteArrayOutputStream;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** A6 and A11: cloud subtitle removal, watermark removal and the works lists, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class CloudVideoWorksTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void startServer() throws Exception {
        AppRun.server();
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    /** J38/J39: pick a clip, mark the subtitles, choose a line, submit; the job's finished result opens from 我的作品. */
    @Test
    public void removeSubtitlesUploadsTheClipAndTheWorkListOpensTheResult() throws Exception {
        String clip = clip("clip.mp4", 2);
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        Activity intro = AppRun.openTool(main, R.id.video_assistant_list, "视频去字幕");
        assertTrue(intro instanceof VideoRemoveSubtitlesActivity);
        intro.findViewById(R.id.upload_video_tv).performClick();
        Activity select = AppRun.follow(intro, 5000);
        assertTrue(select instanceof VideoRemoveSubtitlesSelectActivity);

        AppRun.pick(select, 5000, clip);
        chooseLine(select);
        pressSignedIn(select, select.findViewById(R.id.submit_btn));

        // the job is accepted: the OK dialog leads to 我的作品
        AppRun.waitFor(() -> latestDialogWith(R.id.ok_tv) != null, 30000);
        latestDialogWith(R.id.ok_tv).findViewById(R.id.ok_tv).performClick();
        Activity works = AppRun.follow(select, 5000);
        assertTrue(works instanceof WorkListActivity);

        RecyclerView list = works.findViewById(R.id.work_rv);
        com.bl.twd.aiui.adapter.recyclerview.WorkVideoAdapter jobs = (com.bl.twd.aiui.adapter.recyclerview.WorkVideoAdapter) list.getAdapter();
        // the newest job is the one just sent; the floating refresh button reloads until the server has finished it
        AppRun.settle(500);
        View refreshButton = floatingRefresh(works);
        reloadUntil(refreshButton::performClick, () -> !jobs.getData().isEmpty() && jobs.getItem(0).getStatus() == 3, 60000);
        String resultUrl = jobs.getItem(0).getResultUrl();

        // the result keeps the clip's size and length, with the marked strip changed
        File result = download(resultUrl, "result.mp4");
        assertEquals("240,320", AppRun.probe(result, "v", "stream=width,height").replace('\n', ','));
        assertEquals(2.0, Double.parseDouble(AppRun.probe(result, null, "format=duration")), 0.2);
        double marked = psnr(new File(clip), result, "0:240:240:80");
        double rest = psnr(new File(clip), result, "0:0:240:160");
        assertTrue(marked + " dB against " + rest + " dB", rest - marked > 8);

        // tapping the finished job plays it; saving it to the gallery is for members only
        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = AppRun.follow(works, 5000);
        assertTrue(player instanceof VideoRemoveSubtitlesSelectActivity);
        assertEquals(resultUrl, player.getIntent().getStringExtra("key"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.download_btn).getVisibility());
        player.findViewById(R.id.download_btn).performClick();
        assertTrue(AppRun.follow(player, 5000) instanceof VipCenterActivity2);
    }

    /** J38: while the newest job still runs, a new one is refused before anything is uploaded. */
    @Test
    public void secondSubtitleJobWaitsForTheFirst() throws Exception {
        String clip = clip("clip.mp4", 2);
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        Activity intro = AppRun.openTool(main, R.id.video_assistant_list, "视频去字幕");
        intro.findViewById(R.id.upload_video_tv).performClick();
        Activity select = AppRun.follow(intro, 5000);
        AppRun.pick(select, 5000, clip);
        chooseLine(select);
        pressSignedIn(select, select.findViewById(R.id.submit_btn));
        AppRun.waitFor(() -> latestDialogWith(R.id.ok_tv) != null, 30000);
        Dialog accepted = latestDialogWith(R.id.ok_tv);
        TextView acceptedText = accepted.findViewById(R.id.content_tv);
        String acceptedMessage = acceptedText.getText().toString();
        select.findViewById(R.id.submit_btn).performClick();
        AppRun.waitFor(() -> latestDialogWith(R.id.ok_tv) != accepted, 10000);

        TextView message = latestDialogWith(R.id.ok_tv).findViewById(R.id.content_tv);
        assertEquals("请等待上次任务完成", message.getText().toString());
        assertNotEquals(acceptedMessage, message.getText().toString());
    }

    /** J40: a non-member is sent to the VIP center before the link is parsed; the day's free count holds; a member saves the video. */
    @Test
    public void removeWatermarkStopsAtTheVipCenterForANonMemberAndSavesAMembersVideo() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", ""));
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        Activity tool = AppRun.openTool(main, R.id.ai_tools_list, "去水印");
        assertTrue(tool instanceof RemoveWatermarkActivity);

        // no link and nothing copied: the tool asks for one and is not left parsing
        pressSignedIn(tool, tool.findViewById(R.id.play_layout));
        AppRun.waitFor(() -> "请先设置视频地址".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(showsDialogWith("解析中..."));

        clipboard.setPrimaryClip(ClipData.newPlainText("link", "看看这个 https://v.example.com/s/abc123 复制打开"));
        tool.findViewById(R.id.tv_copy_url).performClick();
        TextView link = tool.findViewById(R.id.tv_copy_url);
        assertEquals("看看这个 https://v.example.com/s/abc123 复制打开", link.getText().toString());
        AppRun.settle(1100);
        tool.findViewById(R.id.play_layout).performClick();

        assertTrue(AppRun.follow(tool, 5000) instanceof VipCenterActivity2);
        assertEquals(0, SPUtils.get("RemoveWatermark", 0));

        // the day's uses are spent: the member prompt shows instead
        SPUtils.put("RemoveWatermark", AppConfig.getInstance().getFreeLimit());
        tool.findViewById(R.id.play_layout).performClick();
        AppRun.settle(300);
        assertTrue(shadowOf(tool).peekNextStartedActivity() == null);
        assertTrue(showsDialogWith("使用此功能需要开通VIP会员!"));

        // a member's link is parsed and the video without the watermark reaches the gallery
        AppRun.member();
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        tool.findViewById(R.id.play_layout).performClick();
        AppRun.waitFor(() -> gallery.size() > 0, 20000);
        File saved = tmp.newFile("saved.mp4");
        Files.write(saved.toPath(), gallery.toByteArray());
        assertEquals("video\naudio", AppRun.probe(saved, null, "stream=codec_type"));
    }

    /** J62: the works tab lists my cloud works; a finished one opens its page; rename and delete reach the server. */
    @Test
    public void worksTabListsOpensRenamesAndDeletesMyWorks() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        main.findViewById(R.id.m_mine_ll).performClick();
        AppRun.settle(300);
        if (!UserManager.getInstance().isLoggedIn()) {
            main.findViewById(R.id.m_userinfo_ll).performClick();
            AppRun.signInFrom(main);
        }
        String name = "春天的花开了，小鸟在歌唱";
        String id = makeWork(main, name);

        main.findViewById(R.id.works_ll).performClick();
        AppRun.settle(300);
        View tab = worksTab(main);
        RecyclerView list = tab.findViewById(R.id.work_rv);
        // the newest work is the one just made
        reloadUntil(CloudVideoWorksTest::reloadWorks, () -> !works(list).isEmpty() && item(list, 0).getId().equals(id), 20000);
        // while it is being made it does not open
        if (item(list, 0).isNotGenerating()) {
            AppRun.settle(300);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            AppRun.waitFor(() -> "生成中，请耐心等待".equals(ShadowToast.getTextOfLatestToast()), 5000);
        }
        reloadUntil(CloudVideoWorksTest::reloadWorks, () -> !item(list, 0).isNotGenerating(), 60000);
        assertFalse(item(list, 0).isError());

        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity page = AppRun.follow(main, 5000);
        assertTrue(page instanceof VideoWorkActivity);
        assertEquals(name, ((TextView) page.findViewById(R.id.m_name_tv)).getText().toString());
        // saving it to the gallery is for members only
        page.findViewById(R.id.m_save_tv).performClick();
        assertTrue(AppRun.follow(page, 5000) instanceof VipCenterActivity2);
        // a member saves it: the work's video reaches the gallery
        AppRun.member();
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        page.findViewById(R.id.m_save_tv).performClick();
        AppRun.waitFor(() -> gallery.size() > 0, 20000);
        File saved = tmp.newFile("work.mp4");
        Files.write(saved.toPath(), gallery.toByteArray());
        assertTrue(AppRun.probe(saved, null, "stream=codec_type").startsWith("video"));

        // rename through the more menu
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        latestDialogWith(R.id.rename_tv).findViewById(R.id.rename_tv).performClick();
        Dialog rename = latestDialogWith(R.id.rename_et);
        ((EditText) rename.findViewById(R.id.rename_et)).setText("我的花");
        rename.findViewById(R.id.submit_tv).performClick();
        AppRun.waitFor(() -> "重命名成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        reloadUntil(CloudVideoWorksTest::reloadWorks, () -> !works(list).isEmpty() && item(list, 0).getId().equals(id)
                && "我的花".equals(item(list, 0).getTaskName()), 20000);

        // delete through the more menu: gone from the server's list too
        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        latestDialogWith(R.id.del_tv).findViewById(R.id.del_tv).performClick();
        AppRun.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        reloadUntil(CloudVideoWorksTest::reloadWorks, () -> works(list).isEmpty() || !item(list, 0).getId().equals(id), 20000);
        for (WorkTaskBean3 work : works(list)) {
            assertNotEquals(id, work.getId());
        }
    }

    /** J62 rule: a work the server no longer holds (deleted on another device) is neither renamed nor deleted: the app says so and keeps the row. */
    @Test
    public void renameAndDeleteOfAWorkTheServerNoLongerHoldsFailAndKeepTheRow() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        String name = "秋天的落叶铺满了小路";
        String id = makeWork(main, name);
        main.findViewById(R.id.works_ll).performClick();
        AppRun.settle(300);
        RecyclerView list = worksTab(main).findViewById(R.id.work_rv);
        reloadUntil(CloudVideoWorksTest::reloadWorks, () -> !works(list).isEmpty() && item(list, 0).getId().equals(id)
                && !item(list, 0).isNotGenerating(), 60000);
        AppRun.server().account(UserManager.userId).works.clear();

        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        latestDialogWith(R.id.rename_tv).findViewById(R.id.rename_tv).performClick();
        Dialog rename = latestDialogWith(R.id.rename_et);
        ((EditText) rename.findViewById(R.id.rename_et)).setText("新名字");
        rename.findViewById(R.id.submit_tv).performClick();
        AppRun.waitFor(() -> "重命名失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(name, item(list, 0).getTaskName());

        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more).performClick();
        latestDialogWith(R.id.del_tv).findViewById(R.id.del_tv).performClick();
        AppRun.waitFor(() -> "删除失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(id, item(list, 0).getId());
    }

    /** J65: texts kept earlier show under a writing tool's 历史记录, newest first; one opens in full, copies, deletes. */
    @Test
    public void historyRecordsShowCopyAndDeleteKeptTexts() throws Exception {
        DBManager.getInstance().clearRecords().get();
        keep("第一段文字：春天来了");
        keep("第二段文字：夏天到了");
        // a later start of the app: the splash loads the writing tools' prompts
        SPUtils.put("version", Utils.getVersionCode());
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        MainActivity main = (MainActivity) AppRun.follow(splash, 20000);
        AppRun.waitFor(() -> CopySampleManager.getInstance().getSortInfoByPromptId("11062") != null, 20000);
        Activity create = AppRun.openTool(main, R.id.text_polishing_list, "AI润色");
        create.findViewById(R.id.m_right_tv).performClick();
        Activity history = AppRun.follow(create, 5000);
        assertTrue(history instanceof HistoryRecordsActivity);

        RecyclerView list = history.findViewById(R.id.advanced_original_records_list);
        HistoryRecordAdapter records = (HistoryRecordAdapter) list.getAdapter();
        AppRun.waitFor(() -> records.getData().size() == 2, 10000);
        assertEquals("第二段文字：夏天到了", records.getData().get(0).content);

        AppRun.settle(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity show = AppRun.follow(history, 5000);
        assertTrue(show instanceof ShowHistoryRecordsActivity);
        TextView text = show.findViewById(R.id.show_history_records_text);
        AppRun.waitFor(() -> "第一段文字：春天来了".equals(text.getText().toString()), 10000);
        show.findViewById(R.id.show_history_records_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一段文字：春天来了", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_history_delete).performClick();
        AppRun.waitFor(() -> records.getData().size() == 1, 10000);
        assertEquals("第一段文字：春天来了", records.getData().get(0).content);
        AtomicBoolean gone = new AtomicBoolean();
        DBManager.getInstance().queryRecords(4L).observeForever(left -> gone.set(left.size() == 1));
        AppRun.waitFor(gone::get, 10000);
    }

    // ------------------------------------------------------------------ helpers

    /** A text kept earlier (a chat answer kept as a record). */
    private static void keep(String text) throws Exception {
        DBFavoriteRecords record = new DBFavoriteRecords();
        record.record = text;
        DBManager.getInstance().addFavoriteRecord(record);
        Thread.sleep(5);
    }

    /** Reloads the list again and again, as a person waiting would, until the condition holds. */
    private static void reloadUntil(Runnable reload, java.util.function.BooleanSupplier condition, long timeoutMs)
            throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out after " + timeoutMs + " ms", System.currentTimeMillis() < end);
            reload.run();
            AppRun.settle(1000);
        }
    }

    /** The works tab reloads its first page on the app's REFRESH_WORK_LIST event (sent when a work is made). */
    private static void reloadWorks() {
        RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
    }

    /** The floating refresh button of 我的作品 (a window over the activity). */
    private static View floatingRefresh(Activity activity) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            View button = view.findViewById(R.id.refresh_iv);
            if (button != null) {
                return button;
            }
        }
        throw new AssertionError("no floating refresh button");
    }

    /** The works tab's view. */
    private static View worksTab(MainActivity main) {
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.bl.twd.aiui.fragment.WorkFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no works tab");
    }

    private static java.util.List<WorkTaskBean3> works(RecyclerView list) {
        return ((com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter) list.getAdapter()).getData();
    }

    private static WorkTaskBean3 item(RecyclerView list, int position) {
        return ((com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter) list.getAdapter()).getItem(position);
    }

    /** A work made earlier: a text-to-video task (1035) the account sent before. Returns its id. */
    private static String makeWork(Activity activity, String text) throws Exception {
        Map<String, Object> synth = new HashMap<>();
        synth.put("text", Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);
        params.put("synthRequest", synth);
        java.util.concurrent.atomic.AtomicReference<String> made = new java.util.concurrent.atomic.AtomicReference<>();
        HttpClient.request(activity, "1035", params, new ApiCallback() {
            @Override
            public void onSuccess(String json) {
                made.set(com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("key").getAsString());
            }
        });
        AppRun.waitFor(() -> made.get() != null, 10000);
        return made.get();
    }

    /** Waits for the processing lines (1081) and picks the first. */
    private static void chooseLine(Activity select) throws Exception {
        RecyclerView routes = select.findViewById(R.id.route_rv);
        AppRun.waitFor(() -> routes.getAdapter() != null && routes.getAdapter().getItemCount() > 0, 10000);
        AppRun.settle(300);
        routes.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The newest dialog if it shows the view, else null. */
    private static Dialog latestDialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    /** Presses the button; when the app asks to sign in first, signs in as a person would and presses it again. */
    private static void pressSignedIn(Activity from, View button) throws Exception {
        boolean signedIn = UserManager.getInstance().isLoggedIn();
        button.performClick();
        if (!signedIn) {
            AppRun.signInFrom(from);
            button.performClick();
        }
    }

    /** Whether a dialog that shows the text is on screen. */
    private static boolean showsDialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            if (dialog.isShowing()) {
                dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            }
            if (!found.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A portrait clip of 240x320 with sound, made with ffmpeg; the device's decoder reports its size, rotation and
     * length as ffprobe does.
     */
    private String clip(String name, int seconds) throws Exception {
        File file = new File(tmp.getRoot(), name);
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=240x320:rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p", file.getPath());
        String path = file.getPath();
        String[] size = AppRun.probe(file, "v", "stream=width,height").split("\n");
        long ms = Math.round(Double.parseDouble(AppRun.probe(file, null, "format=duration")) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0].trim());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1].trim());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return path;
    }

    private File download(String url, String name) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** How close two clips are inside the crop x:y:w:h: ffmpeg's average PSNR in dB (infinite when the same). */
    private static double psnr(File a, File b, String crop) throws Exception {
        String[] c = crop.split(":");
        String box = "crop=" + c[2] + ":" + c[3] + ":" + c[0] + ":" + c[1];
        String out = AppRun.exec("ffmpeg", "-v", "info", "-nostats", "-i", a.getPath(), "-i", b.getPath(),
                "-lavfi", "[0:v]" + box + "[a];[1:v]" + box + "[b];[a][b]psnr", "-f", "null", "-");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("average:(\\S+)").matcher(out);
        assertTrue(out, m.find());
        return "inf".equals(m.group(1)) ? Double.POSITIVE_INFINITY : Double.parseDouble(m.group(1));
    }
}
