/*
 * Drives the year-end topic screen, YearEndTopicActivity, through its video, script, avatar and
 * drawing buttons. Each test reaches a tool with open, then checks what the StandInServer, the
 * gallery or the drawn pictures hold afterwards. The video tools ask
 * GalleryFilmConfirmationActivity for a result: confirmScript plays both sides of that exchange,
 * and streamed waits until the confirmation's text has stopped arriving. Most tests sign in first
 * through PreLoginActivity. Pictures are made by ffmpeg in the app's cache folder, and after each
 * test every activity is finished and UserManager is cleared.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.activity.AIDrawSoleActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.year.CreativeAvatarActivity;
import com.bl.twd.aiui.activity.year.YearEndTopicActivity;
import com.bl.twd.aiui.activity.year.YearEndVideoGenerationActivity;
import com.bl.twd.aiui.activity.year.YearEndVideoScriptActivity;
import com.bl.twd.aiui.adapter.recyclerview.WorkTaskAdapter;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.widget.StreamEditText;
import com.xiaopo.flying.sticker.StickerView;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J54–J57: the year-end topic (新年专题), opened by its Intent as Android would start it. */
@RunWith(RobolectricTestRunner.class)
public class YearEndJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // server is read by several tests for the account's works, and by the avatar test for its
        // decoration count.
        server = AppRun.signedOut();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
        // UserManager is reached through getInstance, so its state outlives the activities. It is
        // cleared after each test, since most tests sign in.
        UserManager.getInstance().clear();
    }

    /** J54: 新年祝福, the text written by AI (1038) and confirmed, then 1035 makes the cloud work the works tab lists. */
    @Test
    public void blessingVideoWrittenByAiBecomesACloudWork() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        // A controller is kept for MainActivity so the intent the tool starts later can be handed
        // to this same instance with newIntent.
        ActivityController<MainActivity> home = AppRun.start(MainActivity.class, null);
        Activity video = open(R.id.btn_blessing);
        assertTrue(video instanceof YearEndVideoGenerationActivity);
        assertEquals("如：阖家欢乐", ((EditText) video.findViewById(R.id.title_input)).getHint().toString());

        ((EditText) video.findViewById(R.id.title_input)).setText("阖家欢乐");
        ((EditText) video.findViewById(R.id.content_input)).setText("家人团圆");
        // The script comes back from the confirmation and must carry both the title and the
        // content typed above.
        String text = confirmScript(video, R.id.generate_button);
        assertTrue(text, text.contains("阖家欢乐") && text.contains("家人团圆"));

        // After confirming, the tool must start MainActivity within 20 s. That intent is taken off
        // the shadow and delivered to the running home, rather than starting a second copy.
        AppRun.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null, 20000);
        Intent main = shadowOf(video).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        home.newIntent(main);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the main pager page that the delivered intent is expected to show, the one
        // holding work_rv.
        assertEquals(2, ((ViewPager) home.get().findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView works = home.get().findViewById(R.id.work_rv);
        // The work list fills later, so the test allows 10 s for a non-empty adapter before
        // reading the first task.
        AppRun.waitFor(() -> works.getAdapter() != null && !((WorkTaskAdapter) works.getAdapter()).getData().isEmpty(), 10000);
        // The task is named with the script's first 12 characters; substring(0, 12) throws if the
        // script is shorter than 12.
        assertEquals(text.substring(0, 12), ((WorkTaskAdapter) works.getAdapter()).getData().get(0).getTaskName());
    }

    /** J54 with album pictures: they are uploaded, and 1035 makes the work from them. */
    @Test
    public void summaryVideoFromAlbumPicturesUploadsThem() throws Exception {
        // Two 320x320 single-colour PNGs in the app's cache folder, picked from the album below.
        File red = picture("red.png", "red");
        File blue = picture("blue.png", "blue");
        AppRun.allFilesAccess();
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity video = open(R.id.btn_summary);
        AppRun.click(video.findViewById(R.id.duration_recycler_view3), 3);
        RecyclerView materials = video.findViewById(R.id.material_recycler_view);
        // Position 0 of the material list is tapped before the pick. With two pictures chosen the
        // list holds 3 items: the 2 pictures plus one more.
        AppRun.click(materials, 0);
        AppRun.pick(video, 5000, red.getPath(), blue.getPath());
        assertEquals(3, materials.getAdapter().getItemCount());

        ((EditText) video.findViewById(R.id.title_input)).setText("展望新年");
        String text = confirmScript(video, R.id.generate_button);
        AppRun.waitFor(() -> shadowOf(video).peekNextStartedActivity() != null, 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        // The upload is checked on the server: the account's first work is named with the script's
        // first 12 characters, as in the blessing test.
        assertEquals(text.substring(0, 12), server.account(UserManager.userId).works.get(0).get("taskName"));
    }

    /** J55: 视频脚本, theme, length and audience stream into the script (1038, 11392); confirm opens 图文成片 with it. */
    @Test
    public void videoScriptStreamsAndOpensTheGalleryFilm() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity script = open(R.id.btn_video_script);
        assertTrue(script instanceof YearEndVideoScriptActivity);

        ((EditText) script.findViewById(R.id.input_edit)).setText("年夜饭");
        // In this screen duration_recycler_view holds the audiences, as the own-audience test
        // shows. Picking position 2 in each list, with the theme typed, must bring 年夜饭, 2分钟左右 and
        // 宝妈 into the streamed text.
        AppRun.click(script.findViewById(R.id.style_recycler_view), 2);
        AppRun.click(script.findViewById(R.id.duration_recycler_view), 2);
        AppRun.tap(script.findViewById(R.id.btn_generate));
        // This screen starts its confirmation as a plain start, so AppRun.follow finds it, unlike
        // the video screens, which confirmScript handles.
        Activity confirm = AppRun.follow(script, 5000);
        String text = streamed(confirm);
        assertTrue(text, text.contains("年夜饭") && text.contains("2分钟左右") && text.contains("宝妈"));

        AppRun.tap(confirm.findViewById(R.id.confirm_button));
        Activity film = AppRun.follow(confirm, 5000);
        assertTrue(film instanceof GalleryFilmActivity);
        // Confirming opens GalleryFilmActivity with the streamed script in input_et, character for
        // character.
        assertEquals(text, ((EditText) film.findViewById(R.id.input_et)).getText().toString());
    }

    /** J56: 创意头像, a photo from the album, a decoration (1086), a text in a downloaded font, saved to the gallery. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the saved avatar is a real PNG
    public void creativeAvatarWithDecorationAndTextIsSavedToTheGallery() throws Exception {
        File photo = picture("photo.png", "red");
        BitmapFactory.decodeFile(photo.getPath());
        // All-files access is granted before the avatar screen opens; this test does not sign in.
        AppRun.allFilesAccess();
        Activity avatar = open(R.id.btn_creative_avatar);
        assertTrue(avatar instanceof CreativeAvatarActivity);
        StickerView stickers = avatar.findViewById(R.id.sticker_view);

        AppRun.tap(avatar.findViewById(R.id.add_imge_tv));
        AppRun.pick(avatar, 5000, photo.getPath());
        // Adding the photo hides the add tile and puts the photo on the sticker view as its first
        // sticker.
        assertEquals(View.GONE, avatar.findViewById(R.id.add_imge_tv).getVisibility());
        assertEquals(1, stickers.getStickerCount());

        RecyclerView decorations = avatar.findViewById(R.id.decoration_rv);
        AppRun.waitFor(() -> decorations.getAdapter() != null, 10000);
        // The decoration list holds one item more than the server's avatarDecorations. Tapping
        // position 2 adds a second sticker once the decoration arrives, within 10 s.
        assertEquals(1 + server.avatarDecorations, decorations.getAdapter().getItemCount());
        AppRun.click(decorations, 2);
        AppRun.waitFor(() -> stickers.getStickerCount() == 2, 10000);

        // Tab 1 shows the fonts. Picking font 1 with text typed adds the text as a third sticker;
        // the wait allows 20 s for the font to be downloaded first.
        AppRun.click(avatar.findViewById(R.id.tab_rv), 1);
        RecyclerView fonts = avatar.findViewById(R.id.font_rv);
        AppRun.waitFor(() -> fonts.getAdapter() != null, 10000);
        ((EditText) avatar.findViewById(R.id.input_et)).setText("新年快乐");
        AppRun.click(fonts, 1);
        AppRun.waitFor(() -> stickers.getStickerCount() == 3, 20000);

        // The gallery capture must be set up before apply. The PNG written is decoded with ImageIO
        // and must match the sticker view's laid-out width and height.
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppRun.tap(avatar.findViewById(R.id.tv_apply));
        // The toast is read right after the tap, so the save is expected to be done by the time
        // tap returns.
        assertEquals("成功保存到相册", ShadowToast.getTextOfLatestToast());
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(gallery.toByteArray()));
        assertEquals(stickers.getWidth(), saved.getWidth());
        assertEquals(stickers.getHeight(), saved.getHeight());
    }

    /** J57 (J19): 新年壁纸, a built-in sample drawn (1083) at the computer wallpaper's size, and a member saves it. */
    @Test
    public void wallpaperSampleIsDrawnInTheChosenResolutionAndSaved() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity sole = open(R.id.btn_wallpaper);
        assertTrue(sole instanceof AIDrawSoleActivity);
        RecyclerView samples = sole.findViewById(R.id.example_rv);
        // The wallpaper screen has its own 3 samples and 2 sizes, present without waiting. Only
        // the styles come from the server, so only they are waited for.
        assertEquals(3, samples.getAdapter().getItemCount());
        RecyclerView sizes = sole.findViewById(R.id.picture_scale_rv);
        assertEquals(2, sizes.getAdapter().getItemCount());
        // its own sizes, but the styles still come from 1197 twToImgStyle
        RecyclerView styles = sole.findViewById(R.id.style_rv);
        AppRun.waitFor(() -> styles.getAdapter() != null, 10000);
        assertEquals(4, styles.getAdapter().getItemCount());

        AppRun.click(samples, 1);
        EditText input = sole.findViewById(R.id.input_et);
        // Sample 1 fills the prompt with text containing 蛇年大吉; size 1 is the one drawn at
        // 1024x576.
        assertTrue(input.getText().toString().contains("蛇年大吉"));
        AppRun.click(sizes, 1);
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        Activity info = AppRun.follow(sole, 20000);
        assertTrue(info instanceof AIDrawInfoActivity);
        // The result screen receives the drawing as an AiDrawInfo2 parcel under "key". Its pic_url
        // is fetched and decoded to check the size.
        BufferedImage drawn = ImageIO.read(new URL(((AiDrawInfo2) info.getIntent().getParcelableExtra("key")).getPic_url()));
        assertEquals("1024x576", drawn.getWidth() + "x" + drawn.getHeight());

        // Saving is done with all-files access and as a member. The test waits up to 10 s for
        // gallery bytes, which must decode to the same 1024x576.
        AppRun.allFilesAccess();
        AppRun.member();
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppRun.tap(info.findViewById(R.id.download_gv));
        AppRun.waitFor(() -> gallery.size() > 0, 10000);
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(gallery.toByteArray()));
        assertEquals("1024x576", saved.getWidth() + "x" + saved.getHeight());
    }

    /** J57 / J19: 祝福海报 has no sizes of its own: they and the styles come from 1197 twToImgStyle; a style is chosen. */
    @Test
    public void posterTakesSizesAndStylesFromTheServer() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity sole = open(R.id.btn_poster);
        RecyclerView sizes = sole.findViewById(R.id.picture_scale_rv);
        // Here the sizes also come from the server, so their adapter is awaited; the styles are
        // then counted without a wait of their own.
        AppRun.waitFor(() -> sizes.getAdapter() != null, 10000);
        RecyclerView styles = sole.findViewById(R.id.style_rv);
        assertEquals(4, styles.getAdapter().getItemCount());

        AppRun.click(sole.findViewById(R.id.example_rv), 0);
        AppRun.click(styles, 1);
        // The chosen style's name, read from the adapter's item 1, must be what style_tv2 shows.
        String style = ((com.bl.twd.network.bean.PaintingStyleBean) ((com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter)
                styles.getAdapter()).getItem(1)).getStyleName();
        assertEquals(style, ((TextView) sole.findViewById(R.id.style_tv2)).getText().toString());
        AppRun.click(sizes, 0);
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        Activity info = AppRun.follow(sole, 20000);
        AiDrawInfo2 picture = info.getIntent().getParcelableExtra("key");
        // Size 0 draws portrait at 576x1024, and the prompt from sample 0 contains 新春快乐.
        assertTrue(picture.getPrompt().contains("新春快乐"));
        BufferedImage drawn = ImageIO.read(new URL(picture.getPic_url()));
        assertEquals("576x1024", drawn.getWidth() + "x" + drawn.getHeight());
    }

    /** The video buttons pass the tool gate: signed out they open the login; with the day's free uses spent, the VIP tip. */
    @Test
    public void videoButtonsAskForTheLoginAndStopAtTheVipTipWhenTheFreeUsesAreSpent() throws Exception {
        // The topic is started with no intent. Signed out, btn_year_review leads to
        // PreLoginActivity, where the sign-in happens.
        Activity topic = AppRun.start(YearEndTopicActivity.class, null).get();
        AppRun.tap(topic.findViewById(R.id.btn_year_review));
        Activity login = AppRun.follow(topic, 5000);
        assertTrue(login instanceof PreLoginActivity);
        AppRun.signIn(login);

        // TOOLS_RESTRICT is set equal to AppConfig's free limit, 3 for a limit of 3, which spends
        // the day's free uses. btn_summary then shows the VIP tip dialog and starts no activity.
        SPUtils.put("TOOLS_RESTRICT", AppConfig.getInstance().getFreeLimit());
        AppRun.tap(topic.findViewById(R.id.btn_summary));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertNull(shadowOf(topic).peekNextStartedActivity());
    }

    /** Length limits: the year-end text stops at 500, the drawing prompt is cut to 200 with a notice, a custom audience at 20. */
    @Test
    public void textsStopAtTheirLimits() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity video = open(R.id.btn_summary);
        EditText content = video.findViewById(R.id.content_input);
        // 600 characters typed are cut to 500, and the counter reads 500/500.
        content.setText(repeat("岁", 600));
        assertEquals(500, content.length());
        assertEquals("500/500", ((TextView) video.findViewById(R.id.count_text)).getText().toString());

        // The drawing screen is started directly with key 2 and a title. 250 characters are cut to
        // 200, and the notice dialog shows.
        Activity sole = AppRun.start(AIDrawSoleActivity.class, new Intent().putExtra("key", 2).putExtra("KEY_TITLE", "祝福海报")).get();
        EditText prompt = sole.findViewById(R.id.input_et);
        prompt.setText(repeat("福", 250));
        assertEquals(200, prompt.length());
        assertEquals("200/200", ((TextView) sole.findViewById(R.id.number_tv)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The audience option 其他群体 takes the user's own words (up to 20), and those are what the script is written for. */
    @Test
    public void ownAudienceIsWhatTheScriptIsWrittenFor() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity script = open(R.id.btn_video_script);
        ((EditText) script.findViewById(R.id.input_edit)).setText("拜年");
        RecyclerView audiences = script.findViewById(R.id.duration_recycler_view);
        // Position 5 of the audience list is the own-audience option, which shows footer_input_et.
        AppRun.click(audiences, 5);
        EditText own = script.findViewById(R.id.footer_input_et);
        // repeat gives 15 × 2 = 30 characters, cut to 20. The four characters of 退休老人 then show as
        // 4/20.
        own.setText(repeat("长辈", 15));
        assertEquals(20, own.length());
        own.setText("退休老人");
        assertEquals("4/20", ((TextView) script.findViewById(R.id.footer_size_tv)).getText().toString());

        AppRun.tap(script.findViewById(R.id.btn_generate));
        String text = streamed(AppRun.follow(script, 5000));
        // With no style picked, the script is expected to carry 不限 beside the user's own audience.
        assertTrue(text, text.contains("退休老人") && text.contains("不限"));
    }

    /**
     * Failed generation: a text with a sensitive word is refused (1042), and one longer than the free video seconds
     * (1035): each shows why, and no work is made.
     */
    @Test
    public void refusedTextsMakeNoWork() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity video = open(R.id.btn_year_review);
        EditText title = video.findViewById(R.id.title_input);
        title.setText("远离赌博");
        confirmScript(video, R.id.generate_button);
        // A title with a sensitive word is refused, and the reason is toasted within 10 s.
        AppRun.waitFor(() -> "敏感词：赌博".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // the refused text is put back in the content box with its word marked: cleared, and a long title instead
        assertEquals("内容包含敏感词赌博", ((EditText) video.findViewById(R.id.content_input)).getText().toString());
        AppRun.tap(video.findViewById(R.id.clear_text_button));
        // 30 × 4 = 120 characters of title exceed the free video seconds and bring the
        // remaining-time toast. After 500 ms no screen has started and the account has no work.
        title.setText(repeat("新年快乐", 30));
        confirmScript(video, R.id.generate_button);
        AppRun.waitFor(() -> "剩余视频时长不足，开通会员即可继续生成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppRun.settle(500);
        assertNull(shadowOf(video).peekNextStartedActivity());
        assertEquals(0, server.account(UserManager.userId).works.size());
    }

    /** Failed generation: with the free drawings used up, 生成 opens the VIP center instead of drawing. */
    @Test
    public void drawingWithoutFreeDrawingsOpensTheVipCenter() throws Exception {
        AppRun.signIn(AppRun.start(PreLoginActivity.class, null).get());
        Activity sole = open(R.id.btn_wallpaper);
        // Each round uses sample i, so FREE_DRAW_TIMES can be at most the wallpaper's 3 samples.
        // Each result screen is finished, and the main thread gets 1 s before the next round.
        for (int i = 0; i < StandInServer.FREE_DRAW_TIMES; i++) {
            AppRun.click(sole.findViewById(R.id.example_rv), i);
            AppRun.tap(sole.findViewById(R.id.submit_gv));
            AppRun.follow(sole, 20000).finish();
            AppRun.settle(1000);
        }
        // With the free drawings used up, submit starts VipCenterActivity2 at once; it is read
        // without waiting.
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        Intent next = shadowOf(sole).getNextStartedActivity();
        assertEquals(VipCenterActivity2.class.getName(), next.getComponent().getClassName());
    }

    /** Opens the topic by its Intent, taps the button and follows the screen it opens. */
    private static Activity open(int button) throws Exception {
        // The topic gets an empty Intent; follow waits up to 5 s for the screen the button starts.
        Activity topic = AppRun.start(YearEndTopicActivity.class, new Intent()).get();
        AppRun.tap(topic.findViewById(button));
        return AppRun.follow(topic, 5000);
    }

    /** Taps the button that opens the confirmation for a result, lets the text stream in, confirms it and hands it back. */
    private static String confirmScript(Activity from, int button) throws Exception {
        AppRun.tap(from.findViewById(button));
        // Robolectric records startActivityForResult instead of launching it. requestFor waits up
        // to 5 s for the request to the confirmation, which is then started with that same intent.
        ShadowActivity.IntentForResult request = AppRun.requestFor(from, GalleryFilmConfirmationActivity.class.getName(), 5000);
        Activity confirm = AppRun.start(GalleryFilmConfirmationActivity.class, request.intent).get();
        String text = streamed(confirm);
        AppRun.tap(confirm.findViewById(R.id.confirm_button));
        // Confirming must finish the confirmation. Its result code and intent are handed back to
        // from through receiveResult, and idling lets from act on them before the text is
        // returned.
        assertTrue(confirm.isFinishing());
        shadowOf(from).receiveResult(request.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    /**
     * The confirmation's text once the stream has ended: typed out and no more coming for a second (its buttons are
     * lit only when the stream closes while the text is still being typed).
     */
    private static String streamed(Activity confirm) throws Exception {
        StreamEditText edit = confirm.findViewById(R.id.content_edit);
        String text;
        do {
            // Each round waits up to 20 s for text that is neither thinking nor typing, takes it,
            // then waits 1 s. If typing resumed or the text changed in that second, another round
            // follows.
            AppRun.waitFor(() -> edit.length() > 0 && !edit.isThinking() && !edit.isTyping(), 20000);
            text = edit.getText().toString();
            AppRun.settle(1000);
        } while (edit.isTyping() || !text.equals(edit.getText().toString()));
        return text;
    }

    private static String repeat(String unit, int times) {
        // Appends unit the given number of times: repeat("新年快乐", 30) is 120 characters.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < times; i++) {
            text.append(unit);
        }
        return text.toString();
    }

    /** A picture made with ffmpeg. */
    private static File picture(String name, String color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // lavfi's color source makes one 320x320 frame of the named colour; -y overwrites a file
        // of the same name left in the cache folder.
        AppRun.exec("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=" + color + ":size=320x320",
                "-frames:v", "1", file.getAbsolutePath());
        return file;
    }
}
