/*
 * Exercises tool screens by starting each activity directly from an Intent under Robolectric and
 * driving its views. Each outcome is checked in files on disk, in bytes captured from MediaStore,
 * in SPUtils preferences, in toasts, or in the StandInServer's account records. Every test begins
 * signed out with all-files access and ends with AppRun.finishAll(). Sign-in happens either up
 * front through PreLoginActivity or mid-flow through AppRun.signInFrom, after which the
 * interrupted tap is repeated. Inputs are generated with ffmpeg into a temporary folder, and
 * outputs are inspected with AppRun.probe field queries; tests that compose videos run in native
 * graphics mode and read the result through composed().
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.Manifest;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import com.bl.twd.aiui.activity.tools.ChatTweetVBActivity;
import com.bl.twd.aiui.activity.RoleManageActivity;
import com.bl.twd.aiui.activity.StoryboardFrameActivity;
import com.bl.twd.aiui.activity.tools.GraphicPictureActivity;
import com.bl.twd.aiui.activity.tools.EditeTextActivity;
import com.bl.twd.aiui.activity.tools.ScrollingTweetsActivity;
import com.bl.twd.aiui.activity.tools.LuxuryCarDubActivity;
import com.bl.twd.aiui.activity.tools.LuxuryCarListActivity;
import org.robolectric.RuntimeEnvironment;
import com.bl.twd.aiui.activity.VideoWorkEditorActivity;
import com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter;
import com.bl.twd.network.bean.VideoEditBean;
import com.bl.twd.network.bean.WorkTaskBean3;
import java.util.HashMap;
import java.util.Map;
import android.widget.GridView;
import com.bl.twd.aiui.activity.mine.VipCenterActivity3;
import com.bl.twd.aiui.dialog.CashCouponDialog;
import com.bl.twd.manager.VipManager;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.ListView;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.tools.EmojiStoryBoardActivity;
import com.bl.twd.aiui.activity.tools.NovelFilmActivity;
import com.bl.twd.aiui.activity.tools.StoryboardActivity;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.LuxuryCar;
import com.bl.twd.network.bean.StoryboardBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import java.util.List;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.fragment.VideoCreationFragment;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.tools.VideoSecondCreationActivity;
import com.bl.twd.aiui.activity.tools.WorkListActivity;
import com.bl.twd.aiui.adapter.recyclerview.RecordsVideoAdapter;
import com.bl.twd.manager.UserManager;
import com.bl.twd.aiui.activity.tools.CartoonTweetActivity;
import com.bl.twd.aiui.activity.tools.VideoBackdropSettingActivity;
import com.bl.twd.aiui.activity.tools.VideoCoverActivity;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import android.view.View;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A5/A6/A8/A10/A11/A12 screens nothing in the app opens (J36, J37, J41, J49-J53, J61, J63, J70), each by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class TweetToolsJobsTest {
    /**
     * Holds the clips and pictures made by clip() and picture(); JUnit creates it before each test
     * and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Each test starts signed out, which is why several flows below tap once, pass through
        // signInFrom, and then tap again.
        server = AppRun.signedOut();
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    /** J36: a picked picture goes onto a picked video as its cover (an attached picture stream), after sign-in. */
    @Test
    public void coverPictureIsAttachedToTheVideo() throws Exception {
        Activity cover = AppRun.start(VideoCoverActivity.class, new Intent()).get();
        // The first pick answers the video chooser with a 2-second clip; the second pick, after
        // the cover button, answers the picture chooser with a 64x64 red image.
        AppRun.pick(cover, 5000, clip("clip.mp4", 2));
        cover.findViewById(R.id.pick_cover_button).performClick();
        AppRun.pick(cover, 5000, picture("cover.png", "red"));
        // Captures the bytes written into the MediaStore video collection. It is set up before
        // converting so the later write lands in it, and its size is compared with the work file.
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The first convert tap, made while signed out, is interrupted by sign-in; the repeat
        // after signInFrom does the conversion.
        cover.findViewById(R.id.convert_button).performClick();
        AppRun.signInFrom(cover);
        cover.findViewById(R.id.convert_button).performClick();
        // The TOOLS_RESTRICT preference reaching 1 is the signal this test uses for the conversion
        // having finished; the timeout is the longest in the class.
        AppRun.waitFor(() -> SPUtils.get("TOOLS_RESTRICT", 0) == 1, 60000);

        File[] works = new File(CommonConfig.getWorksPath()).listFiles();
        // Exactly one file in the works folder, and its length must equal what was written to the
        // gallery, so the saved copy is the same output.
        assertEquals(1, works.length);
        assertEquals(works[0].length(), gallery.size());
        // Expects two video streams: the h264 clip and, as v:1, an mjpeg image carrying the
        // attached_pic disposition, which is how ffmpeg marks cover art. The length stays the
        // clip's 2 s.
        assertEquals("h264\nmjpeg", AppRun.probe(works[0], "v", "stream=codec_name"));
        assertEquals("1", AppRun.probe(works[0], "v:1", "disposition=attached_pic"));
        assertDuration(2.0, works[0]);
    }

    /** J37: the 1076 list, a backdrop chosen and downloaded; the tweet screen shows its name through VIDEO_BACKDROP. */
    @Test
    public void chosenBackdropIsDownloadedAndShownOnTheTweetScreen() throws Exception {
        // The tweet screen is started first and kept alive, so it can show the saved backdrop's
        // name without being restarted.
        Activity tweet = AppRun.start(CartoonTweetActivity.class, new Intent()).get();
        Activity setting = AppRun.start(VideoBackdropSettingActivity.class, new Intent()).get();
        RecyclerView list = setting.findViewById(R.id.recycler_view);
        // The list is expected to hold three backdrops from the server; position 1 is the one
        // later read back as bd02.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000);
        clickItem(list, 1); // 星空
        setting.findViewById(R.id.save_button).performClick();
        // The setting screen finishing is taken as the end of the save and download.
        AppRun.waitFor(setting::isFinishing, 20000);

        // The choice is stored as JSON under BACKGROUND_VIDEO. It must name bd02 and point at a
        // local, non-empty h264 file.
        VideoBackdropBean saved = GsonUtils.jsonToBean((String) SPUtils.get("BACKGROUND_VIDEO", ""), VideoBackdropBean.class);
        assertEquals("bd02", saved.getUniqueNo());
        assertTrue(new File(saved.getLocalPath()).length() > 0);
        assertEquals("h264", AppRun.probe(new File(saved.getLocalPath()), "v", "stream=codec_name"));
        // The already-open tweet screen picked up the new choice and shows its name in pace_tv.
        assertEquals("星空", ((TextView) tweet.findViewById(R.id.pace_tv)).getText().toString());
    }

    /**
     * J41: a share link (1021) is re-created with the first effect (1197 videoVfxType) by 1084; 我的作品 opens the
     * works list on its second-creation page, which lists the new job (1031).
     */
    @Test
    public void linkIsReCreatedAndTheJobIsListedUnderMyWorks() throws Exception {
        Activity creation = AppRun.start(VideoSecondCreationActivity.class, new Intent()).get();
        // Waits for the effects list to be filled, so the apply tap has an effect to send with the
        // link.
        AppRun.waitFor(() -> ((RecyclerView) creation.findViewById(R.id.vfx_select_rv)).getAdapter() != null, 10000);
        ((EditText) creation.findViewById(R.id.et)).setText("好看的视频 https://v.example.com/s/second1");
        // The input mixes text with a link. The first apply, made while signed out, leads to
        // sign-in; the repeat creates the job, confirmed by the expected toast.
        creation.findViewById(R.id.tv_apply).performClick();
        AppRun.signInFrom(creation);
        creation.findViewById(R.id.tv_apply).performClick();
        AppRun.waitFor(() -> "任务创建成功，请到我的作品中查看".equals(ShadowToast.getTextOfLatestToast()), 20000);

        creation.findViewById(R.id.right_tv).performClick();
        // right_tv opens the works list, which must land on page index 1, the page that holds the
        // second-creation fragment.
        Activity works = AppRun.follow(creation, 5000);
        assertTrue(works instanceof WorkListActivity);
        assertEquals(1, ((ViewPager) works.findViewById(R.id.m_work_vp)).getCurrentItem());
        // Finds the VideoCreationFragment among the fragments and takes its recycler_view; the
        // fragment must already have a view.
        RecyclerView list = ((FragmentActivity) works).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoCreationFragment).findFirst().get().requireView().findViewById(R.id.recycler_view);
        // the page's floating refresh buttons reload the lists
        ShadowWindowManagerImpl windows = Shadow.extract(works.getWindowManager());
        // Lets the floating windows be added before they are scanned.
        AppRun.settle(500);
        for (View view : windows.getViews()) {
            // Taps refresh_iv in each window that has one, so the second-creation list reloads
            // from the server.
            if (view.findViewById(R.id.refresh_iv) != null) {
                view.findViewById(R.id.refresh_iv).performClick();
            }
        }
        // After the reload the list holds exactly one record, and its task name starts with the
        // second-creation prefix.
        AppRun.waitFor(() -> ((RecordsVideoAdapter) list.getAdapter()).getData().size() == 1, 10000);
        assertTrue(((RecordsVideoAdapter) list.getAdapter()).getData().get(0).getTaskName().startsWith("视频二创"));
    }

    /** J41 rule: an uploaded video longer than the account's free seconds is refused by 1084 with 400: the VIP page. */
    @Test
    public void uploadedVideoBeyondTheFreeSecondsOpensTheVipPage() throws Exception {
        // Signs in before opening the screen, so the apply tap goes straight to the server instead
        // of to sign-in.
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity creation = AppRun.start(VideoSecondCreationActivity.class, new Intent()).get();
        AppRun.waitFor(() -> ((RecyclerView) creation.findViewById(R.id.vfx_select_rv)).getAdapter() != null, 10000);
        // These two taps switch the source to a local video and open the picker, which is answered
        // with a clip one second longer than the account's free seconds.
        creation.findViewById(R.id.video_local_tv).performClick();
        creation.findViewById(R.id.video_local_ll).performClick();
        AppRun.pick(creation, 5000, clip("long.mp4", StandInServer.FREE_VIDEO_SECONDS + 1));
        // Pauses for more than a second before applying, as this class does before the follow-up
        // taps on a screen.
        AppRun.settle(1100);
        creation.findViewById(R.id.tv_apply).performClick();
        // The server's 400 refusal should bring up VipCenterActivity2.
        Activity vip = AppRun.follow(creation, 30000);
        assertTrue(vip instanceof VipCenterActivity2);
        // The refused upload must leave the account's free seconds unchanged.
        assertEquals(StandInServer.FREE_VIDEO_SECONDS, server.account(UserManager.userId).freeVideoSeconds);
    }

    /** J49 mode 0: the novel tweet's text is split into shots (1034) on the storyboard screen. */
    @Test
    public void novelTweetOpensTheStoryboard() throws Exception {
        // The mode is passed as the "key" extra: 0 here for the novel tweet, 1 below for the emoji
        // tweet.
        Activity novel = AppRun.start(NovelFilmActivity.class, new Intent().putExtra("key", 0)).get();
        ((EditText) novel.findViewById(R.id.et)).setText("雨停了。街灯亮了。");
        novel.findViewById(R.id.tv_edit).performClick();
        Activity storyboard = AppRun.follow(novel, 10000);
        assertTrue(storyboard instanceof StoryboardActivity);
        // The text has two sentences ending in the full-width stop, so two shots are expected.
        assertEquals(2, ((ListView) storyboard.findViewById(R.id.m_storyboard_lv)).getAdapter().getCount());
    }

    /**
     * J49 mode 1: the emoji tweet's shots get GIFs from "AI匹配" (1050), 生成 narrates them (1055) into a local work
     * of type 3, which the works tab hands to VideoGenerator: a video as long as the speech, GIFs and all.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiTweetWithMatchedGifsIsComposedToAVideo() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        // The MainActivity controller is kept so composed() can later have its works tab build the
        // video.
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        Activity novel = AppRun.start(NovelFilmActivity.class, new Intent().putExtra("key", 1)).get();
        // Mode 1 is confirmed by the screen title before any text is entered.
        assertEquals("表情包推文", ((TextView) novel.findViewById(R.id.m_title_tv)).getText().toString());
        ((EditText) novel.findViewById(R.id.et)).setText("今天好开心。我们去吃火锅吧。");
        novel.findViewById(R.id.tv_edit).performClick();
        Activity emoji = AppRun.follow(novel, 10000);
        assertTrue(emoji instanceof EmojiStoryBoardActivity);
        RecyclerView shots = emoji.findViewById(R.id.rv);
        // Holds the adapter's own data list, so the waits below see the shots change in place.
        List<StoryboardBean> data = ((BaseQuickAdapter<StoryboardBean, ?>) shots.getAdapter()).getData();
        assertEquals(2, data.size());

        // the first shot's picture is deleted; AI匹配 fills it with a GIF
        clickItem(shots, 0, R.id.del_iv);
        // Only the emptied first shot should get a GIF; the assertion after the wait checks that
        // the second shot keeps its png.
        emoji.findViewById(R.id.ai_matching).performClick();
        AppRun.waitFor(() -> data.get(0).getPicUrl().endsWith(".gif"), 10000);
        assertTrue(data.get(1).getPicUrl().endsWith(".png"));
        // Pauses before the generate tap, which follows other taps on this screen.
        AppRun.settle(1100);
        emoji.findViewById(R.id.tv_edit).performClick();
        // Generating hands the flow back to MainActivity. The started Intent is peeked while
        // waiting, then taken off to check its target.
        AppRun.waitFor(() -> shadowOf(emoji).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(emoji).getNextStartedActivity().getComponent().getClassName());

        // The work must be of type 3. Its video must be within 2 s of the narration, measured from
        // the saved TTS mp3; for example, 6.4 s of speech allows 4.4 to 8.4 s of video.
        File video = composed(home, 3);
        double speech = Double.parseDouble(AppRun.probe(new File(AppRun.newestLocalWork().getSaveTtsMp3Path()), null, "format=duration"));
        double length = Double.parseDouble(AppRun.probe(video, null, "format=duration"));
        // The failure message carries both durations so a mismatch shows by how much.
        assertTrue(speech + " s of speech, " + length + " s of video", Math.abs(length - speech) < 2);
        assertEquals("h264", AppRun.probe(video, "v:0", "stream=codec_name"));
    }

    /** J49 rule: background music that can't be read fails the emoji tweet's work instead of leaving it being made. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadableBackgroundMusicFailsTheWork() throws Exception {
        // Writes plain text into a file named .mp3, so the music cannot be decoded.
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp3");
        Files.write(music.toPath(), "no sound here".getBytes(StandardCharsets.UTF_8));
        CommonSetting.instance().setIsBackgroundMusic(true);
        // The setting is a display name and a file path joined by a semicolon.
        CommonSetting.instance().setBackgroundMusicPath("broken.mp3;" + music.getPath());
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        Activity novel = AppRun.start(NovelFilmActivity.class, new Intent().putExtra("key", 1)).get();
        ((EditText) novel.findViewById(R.id.et)).setText("今天好开心。我们去吃火锅吧。");
        novel.findViewById(R.id.tv_edit).performClick();
        Activity emoji = AppRun.follow(novel, 10000);
        // Pauses before generating, as in the emoji test above.
        AppRun.settle(1100);
        emoji.findViewById(R.id.tv_edit).performClick();
        AppRun.waitFor(() -> shadowOf(emoji).peekNextStartedActivity() != null, 20000);

        // The checks run inside try so the finally can switch background music off again even if
        // an assertion fails.
        try {
            // The finished local work must carry status "8" and the music error text, rather than
            // staying in the making.
            DBWorkInfo work = AppRun.finishedLocalWork(home);
            assertEquals("8", work.status);
            assertEquals("音乐损坏或该格式不支持，请重新导入或换首歌", work.error);
        } finally {
            CommonSetting.instance().setIsBackgroundMusic(false); // the setting outlives the test
        }
    }

    /** J70: a redeem code (1140) adds its seconds once and the account is read again; a used code is refused. */
    @Test
    public void redeemCodeCountsOnceAndLeavesVipOff() throws Exception {
        // Issues a code worth 30 seconds, so a successful redeem should give FREE_VIDEO_SECONDS +
        // 30 on the server.
        String code = server.issueRedeemCode(30);
        Activity vip = AppRun.start(VipCenterActivity3.class, new Intent()).get();
        // The coupon dialog is built and shown directly on the VIP screen rather than opened
        // through it.
        CashCouponDialog dialog = new CashCouponDialog(vip);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.m_coupon_et)).setText(code);
        dialog.findViewById(R.id.m_pay_tv).performClick();
        // The first submit, made while signed out, leads to sign-in; the dialog must still be
        // showing for the second submit.
        AppRun.signInFrom(vip);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.m_pay_tv).performClick();
        AppRun.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Redeeming adds the seconds on the server but does not turn VIP on in VipManager.
        assertEquals(StandInServer.FREE_VIDEO_SECONDS + 30, server.account(UserManager.userId).freeVideoSeconds);
        assertFalse(VipManager.getInstance().isVip());

        // A fresh dialog submits the same code again; it is refused and the total stays at
        // FREE_VIDEO_SECONDS + 30.
        CashCouponDialog again = new CashCouponDialog(vip);
        again.show();
        ((EditText) again.findViewById(R.id.m_coupon_et)).setText(code);
        again.findViewById(R.id.m_pay_tv).performClick();
        AppRun.waitFor(() -> "兑换码无效或已使用".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(StandInServer.FREE_VIDEO_SECONDS + 30, server.account(UserManager.userId).freeVideoSeconds);
    }

    /** J70: the older VIP page lists the plans and the remaining quota (1180); paying stays unpaid and VIP off. */
    @Test
    public void olderVipPagePaysNothing() throws Exception {
        Activity vip = AppRun.start(VipCenterActivity3.class, new Intent()).get();
        // Waits until the plan grid has an adapter with at least one plan.
        AppRun.waitFor(() -> {
            GridView plans = vip.findViewById(R.id.m_vip_gv);
            return plans.getAdapter() != null && plans.getAdapter().getCount() > 0;
        }, 10000);
        // The first pay tap, made while signed out, leads to sign-in; the repeat proceeds to
        // payment.
        AppRun.tap(vip.findViewById(R.id.m_pay_tv));
        AppRun.signInFrom(vip);
        AppRun.tap(vip.findViewById(R.id.m_pay_tv));
        // Confirms the next dialog, picks the m_alipay_ll option in the payment dialog, then
        // presses the alert's positive button.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_sure_tv));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.m_alipay_ll));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The payment ends with the failure toast, and VIP stays off both on the server account
        // and in VipManager.
        AppRun.waitFor(() -> "支付失败!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(server.account(UserManager.userId).vip);
        assertFalse(VipManager.getInstance().isVip());
    }

    /**
     * J63: a finished work's storyboard in the editor: 生成视频 waits for a redraw; a selected shot is redrawn from
     * the prompt (1080), then 1074 makes the new work, which the works tab lists.
     */
    @Test
    public void editedStoryboardBecomesANewWorkOnTheWorksTab() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        // A finished work (status 1) is added to the account on the server. The same map,
        // round-tripped through JSON, becomes the WorkTaskBean3 the editor receives.
        Map<String, Object> done = new HashMap<>();
        done.put("id", "9001");
        done.put("taskName", "海边日落");
        done.put("status", 1);
        server.account(UserManager.userId).works.add(done);
        WorkTaskBean3 work = GsonUtils.jsonToBean(GsonUtils.beanToJson(done), WorkTaskBean3.class);
        // The edit data has two shots whose pictures are served from the server's /files path,
        // with subtitles on and a 9:16 ratio.
        VideoEditBean edit = GsonUtils.jsonToBean("{\"list\":[{\"screenWords\":\"太阳落下。\",\"picUrl\":\"" + server.getBaseUrl()
                + "/files/a.png\"},{\"screenWords\":\"海鸥飞过。\",\"picUrl\":\"" + server.getBaseUrl() + "/files/b.png\"}],"
                + "\"enableSrt\":true,\"ratio\":\"9:16\",\"voicePath\":\"\",\"workPath\":\"\"}", VideoEditBean.class);
        Activity editor = AppRun.start(VideoWorkEditorActivity.class,
                new Intent().putExtra("key", work).putExtra("key2", edit)).get();
        // Generating before any redraw must start nothing.
        AppRun.tap(editor.findViewById(R.id.tv_video));
        assertTrue(shadowOf(editor).peekNextStartedActivity() == null);

        ((EditText) editor.findViewById(R.id.input_et)).setText("金色的海面");
        // Redrawing with no shot selected only shows the prompt asking for a shot.
        AppRun.tap(editor.findViewById(R.id.redraw_tv));
        assertEquals("请选择需要调整的分镜", ShadowToast.getTextOfLatestToast());
        RecyclerView shots = editor.findViewById(R.id.img_rv);
        // Selects shot 1 and pauses before redrawing it with the entered prompt.
        clickItem(shots, 1);
        Thread.sleep(1000);
        AppRun.tap(editor.findViewById(R.id.redraw_tv));
        List<StoryboardBean> list = ((BaseQuickAdapter<StoryboardBean, ?>) shots.getAdapter()).getData();
        // Only the selected shot gets a /redraw/ picture; shot 0 still ends in a.png.
        AppRun.waitFor(() -> list.get(1).getPicUrl().contains("/redraw/"), 10000);
        assertTrue(list.get(0).getPicUrl().endsWith("/a.png"));

        // Pauses before generating, which follows the redraw tap.
        Thread.sleep(1000);
        AppRun.tap(editor.findViewById(R.id.tv_video));
        AppRun.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 10000);
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The returned Intent is delivered to the live MainActivity, which must switch to page 2
        // and list the new work first, named after the original with the edit suffix.
        home.newIntent(back);
        assertEquals(2, ((ViewPager) home.get().findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView works = home.get().findViewById(R.id.work_rv);
        AppRun.waitFor(() -> works.getAdapter() != null && !((WorkTaskAdapter) works.getAdapter()).getData().isEmpty(), 10000);
        assertEquals("海边日落-编辑", ((WorkTaskAdapter) works.getAdapter()).getData().get(0).getTaskName());
    }

    /**
     * J61: a luxury-car category (1058) and its templates (1059); the dub screen records a voice-over for the
     * template's length, downloads the template and mixes both; the mix is saved to the gallery after sign-in (free
     * count).
     */
    @Test
    public void luxuryCarTemplateIsDubbedMixedAndSaved() throws Exception {
        // Recording needs RECORD_AUDIO, so it is granted on the application shadow before the dub
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity cars = AppRun.start(LuxuryCarListActivity.class, new Intent()).get();
        ViewPager pager = cars.findViewById(R.id.luxury_car_pager);
        // The pager should hold two categories; a short settle lets the first page's fragment
        // create its list.
        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2, 10000);
        AppRun.settle(300);
        // The first fragment is taken as the first category's page, and its luxury_car_list must
        // show two templates.
        RecyclerView list = ((FragmentActivity) cars).getSupportFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.luxury_car_list);
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        // Taps the create button inside the first template's item, which should open the dub
        // screen.
        clickItem(list, 0, R.id.luxury_car_create);
        Activity dub = AppRun.follow(cars, 5000);
        assertTrue(dub instanceof LuxuryCarDubActivity);

        // the recording runs for the template's 3 s, then the template is downloaded and mixed with it
        AppRun.tap(dub.findViewById(R.id.recording_btn));
        // The result layout becoming visible marks the end of recording.
        AppRun.waitFor(() -> dub.findViewById(R.id.luxury_car_recording_result_layout).getVisibility() == View.VISIBLE, 20000);
        File mixDir = new File(CommonConfig.getFilesAudioMixPath(), "c101");
        // The mix is written into a folder named after template c101 with a mix_ prefix. The
        // settle after it gives the write time to finish before the file is probed.
        AppRun.waitFor(() -> mixDir.list() != null && java.util.Arrays.stream(mixDir.list()).anyMatch(n -> n.startsWith("mix_")), 30000);
        AppRun.settle(500);
        File mix = java.util.Arrays.stream(mixDir.listFiles()).filter(f -> f.getName().startsWith("mix_")).findFirst().get();
        // The mix must hold one video and one audio stream, in that order, and last the template's
        // 3 s to within 0.15 s.
        assertEquals("video\naudio", AppRun.probe(mix, null, "stream=codec_type"));
        assertDuration(3.0, mix);

        // preview, save: sign-in first, then the free count lets it into the gallery
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // The preview's positive button saves. The first attempt, made while signed out, leads to
        // sign-in; after it the gallery must receive exactly the mix's bytes.
        AppRun.tap(dub.findViewById(R.id.luxury_car_dub_preview));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        AppRun.signInFrom(dub);
        AppRun.tap(dub.findViewById(R.id.luxury_car_dub_preview));
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.positive));
        AppRun.waitFor(() -> gallery.size() == mix.length(), 10000);
    }

    /** J61 rule: a template that cannot be downloaded after the take closes the loading dialog and says so. */
    @Test
    public void luxuryCarTemplateDownloadFailureIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Builds a one-second template whose URL points at a file this test expects the download
        // to fail on.
        LuxuryCar car = GsonUtils.jsonToBean("{\"title\":\"无\",\"duration\":1,\"templateName\":\"无.mp4\",\"templateNo\":\"c999\","
                + "\"templateUrl\":\"" + server.getBaseUrl() + "/files/cars/c999.mp4\"}", LuxuryCar.class);
        Activity dub = AppRun.start(LuxuryCarDubActivity.class,
                new Intent().putExtra(LuxuryCarDubActivity.LUXURY_CAR_VIDEO_KEY, car)).get();
        // Recording is started; the download that follows the take is the step expected to fail.
        AppRun.tap(dub.findViewById(R.id.recording_btn));
        AppRun.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // After the failure the latest dialog, the loading one, must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * J50: a two-role chat (the role box switches the speaker); 生成视频 opens the VIP page without VIP; for a member
     * the chat's long screenshot becomes a local work of type 4, which VideoGenerator scrolls into a video.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatTweetBecomesAScrollingVideoForAMember() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        Activity chat = AppRun.start(ChatTweetVBActivity.class, new Intent()).get();
        // a chat longer than the 9:16 frame, so that it scrolls: the two roles take turns
        for (int i = 0; i < 16; i++) {
            ((CheckBox) chat.findViewById(R.id.role_cb)).setChecked(i % 2 == 1);
            ((EditText) chat.findViewById(R.id.input_et)).setText(i % 2 == 0 ? "今晚吃什么？" + i : "火锅吧！" + i);
            // Sixteen sends with the role box flipped each time: even turns use one role and text,
            // odd turns the other, each numbered.
            AppRun.tap(chat.findViewById(R.id.send_tv));
        }
        // Each send must add exactly one chat item.
        assertEquals(16, ((RecyclerView) chat.findViewById(R.id.chat_rv)).getAdapter().getItemCount());

        // Without VIP, generating opens VipCenterActivity2 instead of making a work.
        AppRun.tap(chat.findViewById(R.id.right_tv));
        assertTrue(AppRun.follow(chat, 5000) instanceof VipCenterActivity2);

        // AppRun.member() is used to make the account a member, and a pause comes before the same
        // tap is repeated.
        AppRun.member();
        Thread.sleep(1000);
        AppRun.tap(chat.findViewById(R.id.right_tv));
        AppRun.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        // The new local work takes its title from the first message.
        assertEquals("今晚吃什么？0", AppRun.newestLocalWork().title);
        // The work must be of type 4; its video must be h264 and longer than one second, so it
        // actually scrolls.
        File video = composed(home, 4);
        assertEquals("h264", AppRun.probe(video, "v:0", "stream=codec_name"));
        assertTrue(Double.parseDouble(AppRun.probe(video, null, "format=duration")) > 1);
    }

    /**
     * J51 + J53: the scrolling tweet takes its text from 编辑文案; for a member 生成视频 keeps it as a local work of
     * type 5, which VideoGenerator scrolls into a video. Without VIP the same tap opens the VIP page.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scrollingTweetBecomesAScrollingVideoForAMember() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        Activity tweet = AppRun.start(ScrollingTweetsActivity.class, new Intent()).get();
        // AppRun.requestFor finds the request the tweet screen made for EditeTextActivity, and
        // that Intent starts the editor, so the result can be matched to the request.
        Activity edit = AppRun.start(EditeTextActivity.class, AppRun.requestFor(tweet, EditeTextActivity.class.getName(), 5000).intent).get();
        ((EditText) edit.findViewById(R.id.input_edit)).setText("第一行字。\n第二行字。\n第三行字。");
        AppRun.tap(edit.findViewById(R.id.confirm_text));
        // The editor's result code and Intent are passed back to the tweet screen by hand with
        // receiveResult, keyed by the editor's starting Intent.
        shadowOf(tweet).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.settle(300);
        // The tweet screen shows the entered text unchanged, line breaks included.
        assertEquals("第一行字。\n第二行字。\n第三行字。", ((TextView) tweet.findViewById(R.id.content_text)).getText().toString());

        AppRun.tap(tweet.findViewById(R.id.right_tv));
        // Without VIP, generating opens the VIP page.
        assertTrue(AppRun.follow(tweet, 5000) instanceof VipCenterActivity2);

        AppRun.member();
        Thread.sleep(1000);
        AppRun.tap(tweet.findViewById(R.id.right_tv));
        AppRun.waitFor(() -> shadowOf(tweet).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(tweet).getNextStartedActivity().getComponent().getClassName());
        // The work must be of type 5, and its video must be h264 and longer than one second.
        File video = composed(home, 5);
        assertEquals("h264", AppRun.probe(video, "v:0", "stream=codec_name"));
        assertTrue(Double.parseDouble(AppRun.probe(video, null, "format=duration")) > 1);
    }

    /** J52: the picture tweet lays its text out from 编辑文案; saving the pictures is for members, into the gallery. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureTweetIsSavedToTheGalleryForAMember() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity tweet = AppRun.start(GraphicPictureActivity.class, new Intent()).get();
        Activity edit = AppRun.start(EditeTextActivity.class, AppRun.requestFor(tweet, EditeTextActivity.class.getName(), 5000).intent).get();
        ((EditText) edit.findViewById(R.id.input_edit)).setText("春眠不觉晓，处处闻啼鸟。");
        AppRun.tap(edit.findViewById(R.id.confirm_text));
        // Returns the editor's result to the picture screen by hand, as in the scrolling test.
        shadowOf(tweet).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        AppRun.settle(300);
        // The entered text must be laid out into at least one item.
        assertTrue(((RecyclerView) tweet.findViewById(R.id.text_recycler)).getAdapter().getItemCount() > 0);

        AppRun.tap(tweet.findViewById(R.id.right_tv));
        assertTrue(AppRun.follow(tweet, 5000) instanceof VipCenterActivity2);

        AppRun.member();
        // The image-collection capture is set up after membership is granted and before the save
        // tap, so the saved picture is caught.
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Thread.sleep(1000);
        AppRun.tap(tweet.findViewById(R.id.right_tv));
        AppRun.waitFor(() -> "保存成功，请到相册查看".equals(ShadowToast.getTextOfLatestToast()), 20000);
        // Decodes the captured bytes; a portrait bitmap, taller than it is wide, is expected.
        android.graphics.Bitmap saved = BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size());
        assertTrue(saved.getWidth() > 0 && saved.getHeight() > saved.getWidth());
    }

    /** J53: the storyboard prototype shows the sample shots and their roles; 角色设置 opens the role list. */
    @Test
    public void storyboardPrototypeShowsShotsAndOpensTheRoles() throws Exception {
        Activity frame = AppRun.start(StoryboardFrameActivity.class, new Intent()).get();
        // The prototype shows 5 sample shots and 4 roles, and the role list it opens must show the
        // same 4 roles.
        assertEquals(5, ((RecyclerView) frame.findViewById(R.id.left_rv)).getAdapter().getItemCount());
        assertEquals(4, ((RecyclerView) frame.findViewById(R.id.role_rv)).getAdapter().getItemCount());
        AppRun.tap(frame.findViewById(R.id.tv_role_setting));
        Activity roles = AppRun.follow(frame, 5000);
        assertTrue(roles instanceof RoleManageActivity);
        assertEquals("角色管理", ((TextView) roles.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals(4, ((RecyclerView) roles.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    /** The newest local work, which must be of the type; the works tab hands it to VideoGenerator: the video made. */
    private static File composed(ActivityController<MainActivity> home, int type) throws Exception {
        // Fails fast if the newest local work is not of the expected type, then lets the works tab
        // compose it and returns its mp4 cache file.
        assertEquals(type, AppRun.newestLocalWork().type);
        return new File(AppRun.composedLocalWork(home).mp4CachePath);
    }

    /** Lays the list out as the screen would and taps the item at the position. */
    private static void clickItem(RecyclerView list, int position) {
        // View.NO_ID tells the three-argument form to click the item view itself.
        clickItem(list, position, View.NO_ID);
    }

    /** ... or the view of that id in the item. */
    private static void clickItem(RecyclerView list, int position, int id) {
        // Idles the main looper so pending adapter updates land, then scrolls and forces a measure
        // and a 2000x2000 layout, so a view holder exists for the position.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        // findViewHolderForAdapterPosition returns null if the position was not laid out, and the
        // test then fails here with a NullPointerException.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == View.NO_ID ? item : item.findViewById(id)).performClick();
    }

    private static void assertDuration(double seconds, File file) throws Exception {
        // Allows 0.15 s either way: an expected 2.0 accepts 1.85 to 2.15 s.
        double duration = Double.parseDouble(AppRun.probe(file, null, "format=duration"));
        assertTrue(file + ": " + duration + " s", Math.abs(duration - seconds) < 0.15);
    }

    /** A clip of 320x240 with sound, made with ffmpeg. */
    private String clip(String name, int seconds) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Two lavfi inputs, a 25 fps test pattern and a sine tone, each of the given length.
        // -shortest ends output at the shorter one, and -y overwrites an existing file.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", file.getPath());
        return file.getPath();
    }

    /** A 64x64 picture of one colour. */
    private String picture(String name, String colour) throws Exception {
        File file = new File(tmp.getRoot(), name);
        // Writes a single frame from a solid-colour source; ffmpeg picks the image format from the
        // file name's extension.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=" + colour + ":size=64x64", "-frames:v", "1", file.getPath());
        return file.getPath();
    }
}
