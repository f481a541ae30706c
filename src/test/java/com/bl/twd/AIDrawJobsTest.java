/*
 * Drives the home menu's AI drawing flow under Robolectric. Each test opens the drawing page
 * through openDrawing and usually signs in through signIn. It then taps, types and asserts on
 * views, toasts, dialogs and the activities started next. Every test begins signed out against the
 * StandInServer from AppRun, and finish destroys every screen it started and clears UserManager
 * again, since the app's singletons live across tests. Server answers arrive on other threads, so
 * results are awaited with AppRun.follow, waitFor or settle rather than read right after a tap.
 * Pictures are checked by fetching the drawn URL and reading its pixel size.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.AIDrawActivity;
import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.activity.AIDrawSoleActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SplashActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.adapter.recyclerview.HomeMenuAdapter;
import com.bl.twd.aiui.fragment.AIDrawFragment;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import android.provider.MediaStore;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J14 text-to-image and J15 the picture's page: AI绘画 from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class AIDrawJobsTest {
    private StandInServer server;

    /**
     * Runs before each test: AppRun.signedOut starts the server once for the whole run and signs
     * out whoever a previous test left signed in.
     */
    @Before
    public void startServer() throws Exception {
        server = AppRun.signedOut();
    }

    /**
     * Destroys every activity AppRun started and ends any membership AppRun.member made, then
     * clears the signed-in user so the next test starts signed out.
     */
    @After
    public void finish() throws Exception {
        AppRun.finishAll();
        UserManager.getInstance().clear();
    }

    @Test
    public void sampleDrawnFromTheHomeMenuOpensThePictureInItsRatio() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        EditText input = draw.findViewById(R.id.input_et);

        // Item 0 of the samples list fills the prompt box and picks the sample's style, which this
        // test expects to show as 写实.
        click(draw.findViewById(R.id.example_rv), 0);
        assertEquals("清晨的雪山脚下，一片平静的湖泊倒映着蓝天白云", input.getText().toString());
        // the sample's style (写实) sits behind "更多风格", its ratio is 16:9
        assertEquals("写实", ((TextView) draw.findViewById(R.id.style_tv2)).getText().toString());

        AppRun.tap(draw.findViewById(R.id.submit_gv));
        // The picture page opens once the server answers; follow waits up to 20 s for the start
        // and then starts that activity itself.
        Activity info = AppRun.follow(draw, 20000);

        assertTrue(info instanceof AIDrawInfoActivity);
        AiDrawInfo2 picture = info.getIntent().getParcelableExtra("key");
        assertEquals(input.getText().toString(), ((TextView) info.findViewById(R.id.call_word_tv)).getText().toString());
        // At 16:9 and 1024 wide, the height is 1024 × 9 / 16 = 576, so the fetched picture must be
        // 1024×576.
        BufferedImage image = fetch(picture.getPic_url());
        assertEquals(1024, image.getWidth());
        assertEquals(576, image.getHeight());
        // One free drawing is spent. The other tests expect 2 before any drawing, so one drawing
        // leaves 1.
        assertEquals(1, FreeDrawQuota.getInstance().getRemainingCount());
        // The image view is checked only after a second of looper and server time, so its height
        // is read once the picture has been handled.
        AppRun.settle(1000);
        assertTrue(info.findViewById(R.id.imageView).getLayoutParams().height > 0);
    }

    @Test
    public void styleChosenInTheMoreStylesSheetAndOwnPromptAreDrawn() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        RecyclerView styles = draw.findViewById(R.id.style_rv);
        // The style row shows four entries; clicking index 3 opens a sheet listing more styles
        // instead of choosing one in the row.
        assertEquals(4, styles.getAdapter().getItemCount());

        click(styles, 3);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView all = sheet.findViewById(R.id.recycler_view);
        // Choosing in the sheet shows the style in style_tv2 on the drawing page.
        click(all, 3);
        assertEquals("写实", ((TextView) draw.findViewById(R.id.style_tv2)).getText().toString());
        // Ratio item 0 replaces the style's own ratio, and the picture checked below is portrait,
        // 576×1024.
        click(draw.findViewById(R.id.picture_scale_rv), 0);

        ((EditText) draw.findViewById(R.id.input_et)).setText("海边的灯塔");
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        Activity info = AppRun.follow(draw, 20000);

        AiDrawInfo2 picture = info.getIntent().getParcelableExtra("key");
        assertEquals("海边的灯塔", picture.getPrompt());
        BufferedImage image = fetch(picture.getPic_url());
        assertEquals(576, image.getWidth());
        assertEquals(1024, image.getHeight());
    }

    @Test
    public void leavingWhileThePictureIsDrawnOpensNothing() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        ((EditText) draw.findViewById(R.id.input_et)).setText("海边的灯塔");
        // This uses performClick alone, not AppRun.tap, so the looper is not run and the fragment
        // is removed before anything the click queued is handled.
        draw.findViewById(R.id.submit_gv).performClick();
        // the page is gone before 1083 answers
        FragmentManager pages = draw.getSupportFragmentManager();
        // commitNow removes the fragment at once, found by the tag the activity gives it.
        pages.beginTransaction().remove(pages.findFragmentByTag("AiDrawTextToImageFragment")).commitNow();
        AppRun.settle(3000);
        // Three seconds are given for a late answer, and by then no activity may have been
        // started.
        assertNull(shadowOf(draw).peekNextStartedActivity());
    }

    @Test
    public void pictureCopiesItsPromptAndAMemberSavesIt() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        ((EditText) draw.findViewById(R.id.input_et)).setText("夜空下的古城");
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        Activity info = AppRun.follow(draw, 20000);
        // the "画同款" button is for gallery pictures, not for a fresh one
        assertEquals(android.view.View.GONE, info.findViewById(R.id.submit_gv).getVisibility());

        // The copy button puts the drawn prompt on the clipboard as the first item of its clip.
        AppRun.tap(info.findViewById(R.id.copy_gv));
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("夜空下的古城", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // storage allowed, but saving to the album is for members: a non-VIP user is sent to the VIP center
        AppRun.allFilesAccess();
        AppRun.tap(info.findViewById(R.id.download_gv));
        // With storage allowed but no membership, the first download opens the VIP center and
        // shows a toast instead of saving.
        Intent vip = shadowOf(info).getNextStartedActivity();
        assertEquals(VipCenterActivity2.class.getName(), vip.getComponent().getClassName());
        assertEquals("请开通会员", ShadowToast.getTextOfLatestToast());

        // a member saves the picture: the drawn picture reaches the gallery
        AppRun.member();
        // This is registered before the tap, so the bytes the app writes for the first new image
        // in the gallery collection land in this stream.
        ByteArrayOutputStream gallery = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppRun.tap(info.findViewById(R.id.download_gv));
        // The test waits up to 10 s for any bytes to reach the stream.
        AppRun.waitFor(() -> gallery.size() > 0, 10000);
        BufferedImage saved = ImageIO.read(new ByteArrayInputStream(gallery.toByteArray()));
        BufferedImage drawn = fetch(((AiDrawInfo2) info.getIntent().getParcelableExtra("key")).getPic_url());
        // Width, height and the colour at (10,10) are joined into one string, so a failure shows
        // all three side by side.
        assertEquals(drawn.getWidth() + "x" + drawn.getHeight() + " " + drawn.getRGB(10, 10),
                saved.getWidth() + "x" + saved.getHeight() + " " + saved.getRGB(10, 10));
    }

    @Test
    public void freeDrawingsRunOutThenGeneratingOpensTheVipCenter() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        EditText input = draw.findViewById(R.id.input_et);
        // Two drawings spend both free ones, and each picture page is closed before the next
        // prompt.
        for (String prompt : new String[]{"第一张画", "第二张画"}) {
            input.setText(prompt);
            AppRun.tap(draw.findViewById(R.id.submit_gv));
            Activity info = AppRun.follow(draw, 20000);
            info.finish();
        }
        assertEquals(0, FreeDrawQuota.getInstance().getRemainingCount());

        input.setText("第三张画");
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        // With none left, generating opens the VIP center straight away.
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(VipCenterActivity2.class.getName(), next.getComponent().getClassName());
        AppRun.settle(500);
        // Half a second later no further activity has been started, so the tap did not also open a
        // picture page.
        assertNull(shadowOf(draw).peekNextStartedActivity());
    }

    @Test
    public void reinstallDoesNotGiveTheDrawingsBackTheServerAsksForMembership() throws Exception {
        // A fixed ANDROID_ID is set before the app starts, so the device looks the same across the
        // cleared data below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "h18-reinstalled-phone");
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        EditText input = draw.findViewById(R.id.input_et);
        for (String prompt : new String[]{"第一张画", "第二张画"}) {
            input.setText(prompt);
            AppRun.tap(draw.findViewById(R.id.submit_gv));
            AppRun.follow(draw, 20000).finish();
        }
        AppRun.finishAll();

        // clearing the app's data: the phone and its account on the server stay the same
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().clear().commit();
        UserManager.getInstance().clear();
        draw = openDrawing();
        signIn(draw);
        // After the clear the app counts two free drawings again, though the server has already
        // served two to this device.
        assertEquals(2, FreeDrawQuota.getInstance().getRemainingCount());
        ((EditText) draw.findViewById(R.id.input_et)).setText("第三张画");
        AppRun.tap(draw.findViewById(R.id.submit_gv));

        // The refusal comes from the server, so the test waits up to 20 s for an AlertDialog, not
        // a toast, to be showing.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("该功能为会员专享，开通会员继续使用", message(prompt));
        AppRun.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(VipCenterActivity2.class.getName(), next.getComponent().getClassName());
        // The refused drawing spent nothing from the local count.
        assertEquals(2, FreeDrawQuota.getInstance().getRemainingCount());
    }

    @Test
    public void sensitiveWordsAreMarkedAndBlankOrEmptyPromptsAreRefused() throws Exception {
        AIDrawActivity draw = openDrawing();
        signIn(draw);
        EditText input = draw.findViewById(R.id.input_et);

        // An empty prompt is refused with a toast before any drawing starts.
        input.setText("");
        assertEquals("请输入具体描述", toastAfterSubmit(draw));

        // the app sends a blank prompt; the server refuses it with its message
        input.setText("   ");
        assertEquals("请输入具体描述", toastAfterSubmit(draw));

        input.setText("街头赌博的人群");
        // A prompt holding a listed word is refused with a toast naming the word, and the word is
        // coloured in the box.
        assertEquals("敏感词：赌博", toastAfterSubmit(draw));
        ForegroundColorSpan[] marks = ((Spanned) input.getText()).getSpans(0, input.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        // The mark starts at index 2, because the two characters 街头 come before 赌博.
        assertEquals(2, ((Spanned) input.getText()).getSpanStart(marks[0]));
        assertNull(shadowOf(draw).peekNextStartedActivity());
        // None of the three refusals spent a free drawing or opened a page.
        assertEquals(2, FreeDrawQuota.getInstance().getRemainingCount());
    }

    @Test
    public void clearingTheTextAsksFirstAndLongTextIsCutTo200() throws Exception {
        AIDrawActivity draw = openDrawing();
        EditText input = draw.findViewById(R.id.input_et);
        StringBuilder text = new StringBuilder();
        // 25 × 10 characters is 250, which the box cuts to its 200 limit, so the counter reads
        // 200/200.
        for (int i = 0; i < 25; i++) {
            text.append("一二三四五六七八九十");
        }
        input.setText(text);
        assertEquals(200, input.length());
        assertEquals("200/200", ((TextView) draw.findViewById(R.id.number_tv)).getText().toString());

        AppRun.tap(draw.findViewById(R.id.clear_tv));
        // Idling the looper lets anything the tap queued run before the latest dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要清空文本？", message(ask));
        // The negative button keeps the text; the positive one below empties it, and the counter
        // falls to 0/200.
        AppRun.tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(200, input.length());

        AppRun.tap(draw.findViewById(R.id.clear_tv));
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("", input.getText().toString());
        assertEquals("0/200", ((TextView) draw.findViewById(R.id.number_tv)).getText().toString());
    }

    @Test
    public void generatingSignedOutOpensTheSignIn() throws Exception {
        AIDrawActivity draw = openDrawing();
        ((EditText) draw.findViewById(R.id.input_et)).setText("海边的灯塔");
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(PreLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void galleryTabsAreListedOnceWhenThePageIsShownAgain() throws Exception {
        // the drawing gallery (ai画板) as a drawing screen holds it
        FragmentActivity host = (FragmentActivity) AppRun.start(AIDrawSoleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AIDrawSoleActivity.class)).get();
        FragmentManager pages = host.getSupportFragmentManager();
        AIDrawFragment gallery = new AIDrawFragment();
        pages.beginTransaction().replace(R.id.content_fl, gallery).commitNow();
        // The view pager's adapter is set once the gallery's categories have arrived, and waitFor
        // runs the looper in the meantime.
        AppRun.waitFor(() -> gallery.getBinding().viewPager.getAdapter() != null, 10000);
        // Detaching and then attaching the same instance destroys and re-creates its view, as
        // showing the page again does.
        pages.beginTransaction().detach(gallery).commitNow();
        pages.beginTransaction().attach(gallery).commitNow();
        AppRun.waitFor(() -> gallery.getBinding().viewPager.getAdapter() != null, 10000);
        // There are three tabs, as after the first load, so showing the page again does not add
        // the categories a second time.
        assertEquals(3, gallery.getBinding().viewPager.getAdapter().getCount());

        // a gallery left before its categories arrive
        pages.beginTransaction().replace(R.id.content_fl, new AIDrawFragment()).commitNow();
        pages.beginTransaction().replace(R.id.content_fl, new Fragment()).commitNow();
        // No assertion follows: the settle lets a late answer reach the removed gallery, and the
        // test fails only if handling it throws.
        AppRun.settle(1500);
    }

    /** The app from its launcher to the home tab's "AI绘画" entry, with the drawing options loaded. */
    private AIDrawActivity openDrawing() throws Exception {
        SPUtils.put("version", Utils.getVersionCode());
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        // The splash opens MainActivity by itself, and follow waits up to 20 s for it.
        MainActivity main = (MainActivity) AppRun.follow(splash, 20000);
        RecyclerView menu = main.findViewById(R.id.menu_rv);
        HomeMenuAdapter menus = (HomeMenuAdapter) menu.getAdapter();
        // The position stays -1 if no item has id 2, and click's check then fails the test. With
        // several matches the last one wins, since the loop does not stop.
        int position = -1;
        for (int i = 0; i < menus.getItemCount(); i++) {
            if (menus.getItem(i).id == 2) {
                position = i;
            }
        }
        click(menu, position);
        AIDrawActivity draw = (AIDrawActivity) AppRun.follow(main, 5000);
        RecyclerView ratios = draw.findViewById(R.id.picture_scale_rv);
        // Waiting for the ratio list's adapter makes sure the drawing options are loaded before
        // any test taps them.
        AppRun.waitFor(() -> ratios.getAdapter() != null, 20000);
        shadowOf(Looper.getMainLooper()).idle();
        return draw;
    }

    /** Generating while signed out opens the sign-in; agreeing and signing in comes back. */
    private void signIn(AIDrawActivity draw) throws Exception {
        // While signed out, this tap opens PreLoginActivity (see
        // generatingSignedOutOpensTheSignIn). signInFrom follows it, signs in and returns once the
        // login screen is finishing and the user is logged in.
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        AppRun.signInFrom(draw);
    }

    /** Taps "generate" and waits for the toast it leads to. */
    private static String toastAfterSubmit(Activity draw) throws Exception {
        // The toast record is reset first, or a toast from an earlier submit would end the wait at
        // once.
        ShadowToast.reset();
        AppRun.tap(draw.findViewById(R.id.submit_gv));
        AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps a list's item as a person would (scrolled into view first). */
    private static void click(RecyclerView list, int position) {
        // A -1 from openDrawing's search fails here rather than inside the list.
        assertTrue(position >= 0);
        // Unlike AppRun.click, this neither measures nor lays out the list by hand. The item must
        // be laid out by the screen itself, or the holder is null and the assert names the
        // position.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not laid out", holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // Reads the text an AlertDialog shows in the platform's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static BufferedImage fetch(String url) throws Exception {
        // The URL is opened directly and the stream is closed however ImageIO.read ends.
        // ImageIO.read returns null when no reader knows the format.
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }
}
