/*
 * Drives the app's text tools from the launcher under Robolectric: start() goes through the splash
 * screen to the main screen, openTool picks a tool, and each test fills in the form, passes the
 * login tip with signIn and follows the started activities while the StandInServer answers. The
 * server field is the state the tests share: startServer sets it up signed out before each test,
 * and resultPage flips its requestInResultPage flag and drops AppConfig's cached instance so that
 * the next start reads the flag again. finish drains the main looper, closes every activity and
 * turns the flag back on when a test turned it off. The helpers read dialog messages, red spans,
 * fragments and views by their text.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bl.twd.aiui.activity.AICopyWritingActivity2;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.ResultShowActivity;
import com.bl.twd.aiui.activity.SplashActivity;
import com.bl.twd.aiui.activity.main.CheckWordsActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.activity.main.OriginalActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.tools.AICopyGenerationActivity;
import com.bl.twd.aiui.activity.tools.SpecialCreateActivity;
import com.bl.twd.aiui.extract.AddMediaActivity;
import com.bl.twd.aiui.extract.ExtractCopyActivity;
import com.bl.twd.aiui.extract.ExtractCopyVideoFragment;
import com.bl.twd.aiui.extract.ExtractResultActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J21-J26: AI copywriting, the text tools, rewrite, sensitive words, copy extraction and streamed scripts, from the start. */
@RunWith(RobolectricTestRunner.class)
public class CopyJobsTest {
    /**
     * Gives each test a fresh directory, deleted afterwards; only the local-video test writes its
     * generated clip here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set up again for each test; tests change its requestInResultPage flag only through
     * resultPage, so that the cached config follows the change.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The account starts signed out, so every tool below meets the login tip before its first
        // real request.
        server = AppRun.signedOut();
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        // runs what the last clicks left queued (ButterKnife lets clicks through again from there)
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.finishAll();
        // Only tests that called resultPage(false) leave the flag off; turning it back on here
        // also clears the cached config for the next test.
        if (!server.requestInResultPage) {
            resultPage(true);
        }
    }

    /**
     * Sets the server's requestInResultPage and lets the next start load the config again, as a new process
     * would (AppConfig is loaded once per process, and the app's singletons outlive a test).
     */
    private void resultPage(boolean onResultPage) throws Exception {
        server.requestInResultPage = onResultPage;
        // Clearing the private static instance by reflection drops the config built by an earlier
        // start; without this the new flag value would never be read.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aiCopywritingTemplateWritesAboutTheTopic() throws Exception {
        // openTool goes from the splash screen to the main screen, then taps the tool with this
        // title in the AI tools list.
        Activity list = openTool(R.id.ai_tools_list, "AI文案");
        assertTrue(list instanceof AICopyWritingActivity2);
        // Tapping a template category leads on to the create form for that template.
        AppRun.click(list.findViewById(R.id.copy_writing_list), "情感关系");
        Activity create = AppRun.follow(list, 5000);
        assertTrue(create instanceof SpecialCreateActivity);

        // Row 0 of the form takes the topic; create() handles the login tip and returns the screen
        // that follows.
        input(create, 0).setText("异地恋");
        Activity result = create(create);

        assertTrue(result instanceof ResultShowActivity);
        // the page streams the text in (1038)
        EditText field = result.findViewById(R.id.m_result_et);
        // The text arrives piece by piece, so reading it before the closing full stop would see
        // only part of it.
        AppRun.waitFor(() -> field.getText().toString().endsWith("。"), 10000);
        String text = field.getText().toString();
        assertTrue(text, text.contains("异地恋") && text.contains("100字"));
        // One successful generation counts exactly one use under TOOLS_RESTRICT.
        assertEquals(1, SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void shortenKeepsTheFirstHalfOfTheSentences() throws Exception {
        Activity create = openTool(R.id.text_polishing_list, "AI缩写");
        input(create, 0).setText("春天来了。花都开了。鸟儿在唱歌。我们去郊游。");
        Activity result = create(create);

        EditText field = result.findViewById(R.id.m_result_et);
        // Of the four input sentences only the first two are expected back; waiting for their
        // length and then settling 300 ms lets any further streamed text show up before the exact
        // comparison.
        AppRun.waitFor(() -> field.length() >= "春天来了。花都开了。".length(), 10000);
        AppRun.settle(300);
        assertEquals("春天来了。花都开了。", field.getText().toString());
    }

    @Test
    public void writeHelpRunsOutForANonVipUserAndOpensTheVipCenter() throws Exception {
        Activity create = openTool(R.id.text_polishing_list, "AI润色");
        input(create, 0).setText("这个方法非常简单。");
        // create() spends the first free use; this tap spends the second, and follow waits for its
        // result screen.
        create(create);
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        AppRun.follow(create, 10000);

        // the day's two free uses are gone: the next one stops at the VIP center
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        Activity vip = AppRun.follow(create, 5000);
        assertTrue(vip instanceof VipCenterActivity2);
        // The toast shows the trial_procedure string and the counter stays at 2, so the blocked
        // third attempt counts no use.
        assertEquals(create.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        assertEquals(2, SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void withoutTheResultPageTheTextComesWholeFromTheServer() throws Exception {
        // With the flag off, the server sends the whole text in one answer, and it reaches the
        // result screen as the "result" intent extra.
        resultPage(false);
        Activity create = openTool(R.id.text_polishing_list, "AI扩写");
        input(create, 0).setText("这个方法非常简单。");
        Activity result = create(create);

        // The expected text is the input, a newline, then the reworded sentence.
        assertEquals("这个方法非常简单。\n换句话说，这个办法十分简便。", result.getIntent().getStringExtra("result"));
        assertEquals("这个方法非常简单。\n换句话说，这个办法十分简便。",
                ((EditText) result.findViewById(R.id.m_result_et)).getText().toString());
    }

    @Test
    public void forbiddenWordsAreShownBackWithoutTheResultPage() throws Exception {
        resultPage(false);
        Activity create = openTool(R.id.text_polishing_list, "AI缩写");
        input(create, 0).setText("他因为赌博输光了家产。");
        // The steps of create() are done by hand because no result screen follows: the forbidden
        // word makes the form show a dialog instead.
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        signIn(create);
        AppRun.tap(create.findViewById(R.id.m_create_tv));

        // The check answer arrives asynchronously; message() returns "" while no dialog is up, so
        // the wait keeps polling instead of failing.
        AppRun.waitFor(() -> message(ShadowDialog.getLatestDialog()).contains("违规"), 10000);
        assertEquals("'他因为赌博输光了家产。'以上内容含有违规，请修改后重试!", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void forbiddenWordsAreMarkedOnTheResultPage() throws Exception {
        Activity list = openTool(R.id.ai_tools_list, "AI文案");
        AppRun.click(list.findViewById(R.id.copy_writing_list), "社会热点");
        Activity create = AppRun.follow(list, 5000);
        input(create, 0).setText("打击赌博");
        // With the result page on, the forbidden word reaches the result screen instead of a
        // dialog.
        Activity result = create(create);

        EditText text = result.findViewById(R.id.m_result_et);
        AppRun.waitFor(() -> text.length() > 0, 10000);
        assertEquals("内容包含敏感词：赌博", text.getText().toString());
        // marked() returns the red spans, so the word must be both named in the text and coloured.
        assertEquals(Arrays.asList("赌博"), marked(text));
    }

    @Test
    public void pseudoOriginalRewritesTheText() throws Exception {
        Activity original = openTool(R.id.text_polishing_list, "AI伪原创");
        assertTrue(original instanceof OriginalActivity);
        ((EditText) original.findViewById(R.id.m_content_et)).setText("这个方法非常简单。我们马上开始。");
        // The first tap only meets the login prompt; after signing in the second tap sends the
        // rewrite.
        AppRun.tap(original.findViewById(R.id.m_original_tv));
        signIn(original);
        AppRun.tap(original.findViewById(R.id.m_original_tv));

        EditText result = original.findViewById(R.id.m_result_et);
        AppRun.waitFor(() -> result.length() > 0, 10000);
        // The two input sentences come back reworded and in swapped order.
        assertEquals("我们立刻着手。这个办法十分简便。", result.getText().toString());

        // the rewrite service cannot be reached: the loading closes and the failure is told
        String baseUrl = EnvConfig.baseUrl;
        // Pointing the base URL at a local port makes the rewrite request fail to connect; the
        // finally block restores the old URL so the teardown and later tests reach the server
        // again.
        EnvConfig.baseUrl = "http://127.0.0.1:9";
        try {
            AppRun.tap(original.findViewById(R.id.m_original_tv));
            AppRun.waitFor(() -> "改写失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        } finally {
            EnvConfig.baseUrl = baseUrl;
        }
        // The loading dialog must be closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sensitiveWordCheckListsAndMarksTheWords() throws Exception {
        Activity check = openTool(R.id.ai_tools_list, "敏感词检测");
        assertTrue(check instanceof CheckWordsActivity);
        EditText content = check.findViewById(R.id.m_content_et);
        content.setText("网络诈骗和赌博都是违法的。");
        AppRun.tap(check.findViewById(R.id.m_check_tv));
        signIn(check);
        AppRun.tap(check.findViewById(R.id.m_check_tv));

        TextView result = check.findViewById(R.id.m_result_tv);
        AppRun.waitFor(() -> result.length() > 0, 10000);
        // The summary names the words in the server's order, while marked() below lists them in
        // text order: 诈骗 comes before 赌博 in the input.
        assertEquals("检测到2个敏感词：赌博、诈骗", result.getText().toString());
        // the words are marked red in the text
        assertEquals(Arrays.asList("诈骗", "赌博"), marked(content));

        content.setText("今天天气很好。");
        AppRun.tap(check.findViewById(R.id.m_check_tv));
        AppRun.waitFor(() -> "未检测到敏感词".equals(result.getText().toString()), 10000);
        // The clean text also counts a use, so the two checks leave the counter at 2.
        assertEquals(2, SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void copyFromAShareLinkOpensTheSpokenText() throws Exception {
        Activity extract = openTool(R.id.ai_tools_list, "文案提取");
        assertTrue(extract instanceof ExtractCopyActivity);
        String share = "这家店的面太好吃了 https://v.example.com/s/AbC123/ 复制此链接打开";
        ((EditText) extract.findViewById(R.id.m_link_et)).setText(share);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        signIn(extract);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));

        Activity result = AppRun.follow(extract, 30000);
        assertTrue(result instanceof ExtractResultActivity);
        // The expected text is the share text with the link and the space after it removed.
        assertEquals("这家店的面太好吃了 复制此链接打开", ((EditText) result.findViewById(R.id.m_content_et)).getText().toString());
        // The extracted text is kept in the link history under LINK_DATA.
        assertTrue(SPUtils.getLink("LINK_DATA", "[]").toString().contains("复制此链接打开"));

        // the same link again comes from the history, with no use counted
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        assertTrue(AppRun.follow(extract, 5000) instanceof ExtractResultActivity);
        // Still 1: the repeat comes from the history rather than the server.
        assertEquals(1, SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void textWithoutALinkShowsTheServersMessage() throws Exception {
        Activity extract = openTool(R.id.ai_tools_list, "文案提取");
        ((EditText) extract.findViewById(R.id.m_link_et)).setText("没有链接的一段话");
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        signIn(extract);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));

        AppRun.waitFor(() -> "未识别到视频链接".equals(ShadowToast.getTextOfLatestToast()), 10000);

        // a second try asks the server again instead of opening an empty result page
        while (shadowOf(extract).getNextStartedActivity() != null) {
        }
        // Clearing the toast keeps the next wait from matching the toast of the first try.
        ShadowToast.reset();
        AppRun.settle(1100);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        AppRun.waitFor(() -> "未识别到视频链接".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertNull(shadowOf(extract).getNextStartedActivity());
    }

    @Test
    public void localVideoIsUploadedForRecognition() throws Exception {
        File clip = new File(tmp.getRoot(), "talk.mp4");
        // Writes a 2-second clip with a 320x240 test pattern and a sine tone; -shortest ends the
        // file with the shorter stream.
        AppRun.exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=duration=2", "-shortest", clip.getPath());
        MediaVideos.path = clip.getPath();
        // Registers MediaVideos under the media store authority, so the app's media queries get
        // the one clip row.
        Robolectric.setupContentProvider(MediaVideos.class, MediaStore.AUTHORITY);

        Activity extract = openTool(R.id.ai_tools_list, "文案提取");
        // Switches to the local audio/video tab, whose page is an ExtractCopyVideoFragment.
        click(extract, "本地音视频");
        // The page is found through its fragment class, and its views are searched within that
        // fragment.
        View page = fragment((FragmentActivity) extract, ExtractCopyVideoFragment.class).getView();
        AppRun.tap(page.findViewById(R.id.m_choice_tv));
        Activity media = AppRun.follow(extract, 5000);
        assertTrue(media instanceof AddMediaActivity);
        ListView list = media.findViewById(R.id.m_media_lv);
        // Picking the first row returns the clip to the extract page; idling the looper lets that
        // delivery run.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice label now shows the clip's title from the cursor row.
        assertTrue(((TextView) page.findViewById(R.id.m_choice_tv)).getText().toString().startsWith("talk"));

        AppRun.tap(page.findViewById(R.id.m_extract_tv));
        signIn(extract);
        AppRun.tap(page.findViewById(R.id.m_extract_tv));

        // the server knows no speech in this clip: its answer is shown, and no use is counted
        AppRun.waitFor(() -> "未识别到语音内容".equals(ShadowToast.getTextOfLatestToast()), 30000);
        // A failed recognition counts no use, so the counter is still 0.
        assertEquals(0, SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void extractionAfterTheFreeUsesAsksForVip() throws Exception {
        Activity extract = openTool(R.id.ai_tools_list, "文案提取");
        EditText link = extract.findViewById(R.id.m_link_et);
        link.setText("第一条 https://v.example.com/s/1/");
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        signIn(extract);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        // The first tap only meets the login prompt; after signing in, the first and second links
        // each spend one free use.
        assertTrue(AppRun.follow(extract, 30000) instanceof ExtractResultActivity);
        link.setText("第二条 https://v.example.com/s/2/");
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        assertTrue(AppRun.follow(extract, 30000) instanceof ExtractResultActivity);

        // both free uses are gone
        link.setText("第三条 https://v.example.com/s/3/");
        AppRun.settle(600);
        AppRun.tap(extract.findViewById(R.id.m_extract_tv));
        // With both uses spent, the tap shows a VIP tip instead of a result; its positive button
        // leads to the VIP center.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("使用此功能需要开通VIP会员!", message(tip));
        AppRun.tap(tip.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppRun.follow(extract, 5000) instanceof VipCenterActivity2);
    }

    @Test
    public void aiScriptStreamsAndComesBackIntoTheGalleryFilmText() throws Exception {
        Activity main = start();
        // The main screen's menu item opens the gallery film page, whose AI button opens the
        // script form.
        AppRun.click(main.findViewById(R.id.menu_rv), "图文成片");
        Activity film = AppRun.follow(main, 5000);
        AppRun.tap(film.findViewById(R.id.ai_generate_tv));
        Activity ai = AppRun.follow(film, 5000);
        assertTrue(ai instanceof AICopyGenerationActivity);
        // the screens started for a result, in order (the results are delivered as the screens close)
        Intent aiRequest = shadowOf(film).getNextStartedActivityForResult().intent;
        ((EditText) ai.findViewById(R.id.input_edit_text)).setText("小狗找到了回家的路");
        AppRun.tap(ai.findViewById(R.id.generate_button));
        Activity confirm = AppRun.follow(ai, 5000);
        assertTrue(confirm instanceof GalleryFilmConfirmationActivity);

        // the stream needs an account: the login screen opens; back on the form, generate again
        signIn(confirm);
        // Going back finishes the confirmation page; the start record popped next is that first
        // confirmation, so the following pop returns the second one.
        confirm.onBackPressed();
        assertTrue(confirm.isFinishing());
        shadowOf(ai).getNextStartedActivityForResult();
        AppRun.tap(ai.findViewById(R.id.generate_button));
        confirm = AppRun.follow(ai, 5000);
        Intent confirmRequest = shadowOf(ai).getNextStartedActivityForResult().intent;
        // the script is typed out as it streams in: the topic and the chosen length
        TextView content = confirm.findViewById(R.id.content_edit);
        // The stream is complete once the text ends with the chosen length.
        AppRun.waitFor(() -> content.getText().toString().endsWith("不限。"), 20000);
        String text = content.getText().toString();
        assertTrue(text, text.contains("小狗找到了回家的路"));

        AppRun.tap(confirm.findViewById(R.id.confirm_button));
        assertTrue(confirm.isFinishing());
        // Results are passed back by hand in reverse order: the confirmation's result to the AI
        // form, then the AI form's result to the film page.
        shadowOf(ai).receiveResult(confirmRequest, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(ai.isFinishing());
        shadowOf(film).receiveResult(aiRequest, shadowOf(ai).getResultCode(), shadowOf(ai).getResultIntent());
        // The film page's input field must hold exactly the streamed script.
        assertEquals(text, ((EditText) film.findViewById(R.id.input_et)).getText().toString());
    }

    /** The device's video collection: one clip. */
    public static class MediaVideos extends ContentProvider {
        /**
         * Static, because Robolectric builds the provider itself; it must be set before
         * setupContentProvider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready; the write methods below change
            // nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Values are placed by position: path, title, then 2000. addRow throws unless the
            // caller's projection has exactly three columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "talk", 2000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the launcher to the main screen, once the copy templates and examples have loaded. */
    private Activity start() throws Exception {
        // Stores the current version code under "version" so that the splash sees a stored version
        // equal to the app's.
        SPUtils.put("version", Utils.getVersionCode());
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        Activity main = AppRun.follow(splash, 20000);
        assertTrue(main instanceof MainActivity);
        // The sort list fills once the copy templates have loaded; tests that tap template
        // categories need them.
        AppRun.waitFor(() -> !CopySampleManager.getInstance().getSortList().isEmpty(), 10000);
        return main;
    }

    /** From the start to the Tools tab's tool of that title in that list. */
    private Activity openTool(int list, String title) throws Exception {
        return AppRun.openTool(start(), list, title);
    }

    /**
     * Presses create, signs in from the tip the form shows, presses create again and returns the result screen.
     */
    private Activity create(Activity create) throws Exception {
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录，请先登录!", message(tip));
        AppRun.tap(tip.getButton(AlertDialog.BUTTON_POSITIVE));
        signIn(create);
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        return AppRun.follow(create, 10000);
    }

    private void signIn(Activity from) throws Exception {
        AppRun.signInFrom(from);
    }

    /** The text field of the form's n-th row. */
    private static EditText input(Activity create, int n) {
        // Rows are the children of R.id.layout, counted from 0; an index past the last row makes
        // getChildAt return null and the lookup throw.
        ViewGroup rows = create.findViewById(R.id.layout);
        return rows.getChildAt(n).findViewById(R.id.m_input_et);
    }

    private static String message(android.app.Dialog dialog) {
        // A null dialog or a missing message view gives "" rather than an exception.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The parts of the field marked red, in text order. */
    private static List<String> marked(EditText field) {
        Spanned text = field.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Subtracting span starts cannot overflow because both lie between 0 and the text length.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<String> parts = new ArrayList<>();
        for (ForegroundColorSpan span : spans) {
            parts.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        return parts;
    }

    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Returns the first attached fragment of that class; none fails the test with the class
        // name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Clicks the view of the screen that shows the text. */
    private static void click(Activity activity, String text) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case,
        // and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(text, found.isEmpty() ? null : found.get(0));
        found.get(0).performClick();
        // settle(0) runs what the click queued.
        AppRun.settle(0);
    }
}
