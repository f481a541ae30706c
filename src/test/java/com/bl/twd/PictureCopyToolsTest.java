/*
 * Robolectric tests, run in native graphics mode so bitmaps are really decoded and drawn, that
 * start drawing, copy-writing and picture tool screens directly by Intent. They check what each
 * screen shows, sends, copies, saves to the gallery or returns. Each test starts signed out
 * against the server from AppRun.signedOut with all-files access granted; afterwards all
 * activities are finished and the user cleared. Test pictures are solid-colour PNGs written into a
 * per-test temporary folder, and gallery output captured through AppRun.mediaStore is decoded with
 * ImageIO so sizes can be compared. The helpers at the end find list items, words and texts in
 * view trees and read the clipboard and dialog messages.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.AIDrawCursesActivity;
import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.activity.AIDrawResultActivity;
import com.bl.twd.aiui.activity.AIDrawSoleActivity;
import com.bl.twd.aiui.activity.PCActivity;
import com.bl.twd.aiui.activity.PaintingSettingActivity;
import com.bl.twd.aiui.activity.ResultShowActivity;
import com.bl.twd.aiui.activity.main.AIScriptDetailActivity;
import com.bl.twd.aiui.activity.main.AdvancedSetupActivity;
import com.bl.twd.aiui.activity.main.AllCreateActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.activity.tools.AICopyGenerationUnifyActivity;
import com.bl.twd.aiui.activity.tools.AICopyWritingActivity;
import com.bl.twd.aiui.activity.tools.AIScriptActivity;
import com.bl.twd.aiui.activity.tools.ArticleSegmentationActivity;
import com.bl.twd.aiui.activity.tools.ArticleSegmentationResultActivity;
import com.bl.twd.aiui.activity.tools.AudioFaceActivity;
import com.bl.twd.aiui.activity.tools.MakeMoneyStrategyActivity;
import com.bl.twd.aiui.activity.tools.PictureSelectorActivity;
import com.bl.twd.aiui.activity.tools.PreviewActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.network.bean.ArticleTypeBean;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J6, J7, J16, J17, J20, J27-J30: screens nothing in this version opens, each opened by its Intent as
 * Android would start it: make-money strategies, the PC link, the prompt word lists, image-to-image, the
 * other picture tools, copy by genre, scripts and free creation, article segments, advanced setup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureCopyToolsTest {
    /**
     * A fresh folder for each test holds the PNG files that png writes. JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Used to publish files with putFile and to build the URLs that results must point to.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.signedOut();
        // Called in setup so each test starts with storage access granted for the gallery saves.
        AppRun.allFilesAccess();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
        // Clears the signed-in user so one test's login does not carry into the next.
        UserManager.getInstance().clear();
    }

    // ------------------------------------------------------------------ J6, J7

    @Test
    public void strategyQrCardIsSavedToTheGalleryAndTipsShow() throws Exception {
        BitmapFactory.decodeFile(png(8, 8).getPath());
        Activity strategies = open(MakeMoneyStrategyActivity.class, new Intent());
        RecyclerView list = strategies.findViewById(R.id.recycler_view);
        // The strategy list must hold three entries. Row 1's tip button and row 0's card button
        // are used below.
        AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10000);

        AppRun.tap(item(list, 1).findViewById(R.id.err_tv));
        // message reads the dialog's text view, trying the framework id first and then the app's
        // own.
        assertEquals("佣金在订单确认收货后结算，退货的订单不计佣金。", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        AppRun.tap(item(list, 0).findViewById(R.id.go_make_money_tv));
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("推文赚钱", ((TextView) card.findViewById(R.id.name_tv)).getText().toString());
        // Captures what is written to the gallery's images URI so the saved bytes can be decoded
        // below. It is set up before the tap that saves.
        ByteArrayOutputStream saved = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppRun.tap(card.findViewById(R.id.tv_apply));
        AppRun.waitFor(() -> "成功保存到相册".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // the card (name and QR picture), not the whole dialog, is the saved picture
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(saved.toByteArray()));
        View content = card.findViewById(R.id.content_cl);
        // The saved picture's width and height equal the measured size of content_cl. This is what
        // tells the card apart from the whole dialog window.
        assertEquals(content.getMeasuredWidth(), picture.getWidth());
        assertEquals(content.getMeasuredHeight(), picture.getHeight());
    }

    @Test
    public void pcLinkIsShownAndCopied() throws Exception {
        // The PC link comes from AppConfig once its config has loaded. Waiting first avoids
        // comparing against an empty link.
        AppRun.waitFor(() -> !AppConfig.getInstance().getLink().isEmpty(), 10000);
        Activity pc = open(PCActivity.class, new Intent());
        TextView link = pc.findViewById(R.id.link_tv);
        assertEquals(AppConfig.getInstance().getLink(), link.getText().toString());
        AppRun.tap(pc.findViewById(R.id.copy_link_tv));
        assertEquals(link.getText().toString(), clipboard());
        // The copied text is a working URL: opening it fetches a page that contains 电脑版.
        try (InputStream page = new URL(clipboard()).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("电脑版"));
        }
    }

    // ------------------------------------------------------------------ J16

    @Test
    public void pickedKeywordsComeBackIntoTheDrawingPrompt() throws Exception {
        // key 0 selects the text-to-image page of AIDrawSoleActivity. The image-to-image tests
        // below pass key 1.
        Activity sole = open(AIDrawSoleActivity.class, new Intent().putExtra("key", 0));
        // the text-to-image page opens the word lists on its "draw_desc_generator" event
        RxBus.get().post("refresh", new RefreshEvent("draw_desc_generator"));
        // The page starts the word lists for a result. The captured request is then started by
        // hand, and its result is delivered back with receiveResult, as Android would.
        ShadowActivity.IntentForResult request = AppRun.requestFor(sole, AIDrawCursesActivity.class.getName(), 5000);
        Activity words = AppRun.start(AIDrawCursesActivity.class, request.intent).get();
        RecyclerView right = words.findViewById(R.id.right_rv);
        AppRun.waitFor(() -> right.getAdapter() != null && right.getChildCount() > 0, 10000);
        TextView save = words.findViewById(R.id.save_tv);
        // With nothing picked, the save button reads 随机. Once a word is picked it reads 确定.
        assertEquals("随机", save.getText().toString());

        tapWord(right, "少女");
        tapWord(right, "老人");
        assertEquals("确定", save.getText().toString());
        AppRun.tap(save);
        assertTrue(words.isFinishing());
        shadowOf(sole).receiveResult(request.intent, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
        // Picked words come back in the prompt field joined by commas, in the order they were
        // tapped.
        assertEquals("少女,老人", ((EditText) sole.findViewById(R.id.input_et)).getText().toString());
    }

    @Test
    public void randomPickSelectsAtMostNineWordsOfTheLists() throws Exception {
        Activity words = open(AIDrawCursesActivity.class, new Intent());
        RecyclerView right = words.findViewById(R.id.right_rv);
        AppRun.waitFor(() -> right.getAdapter() != null && right.getChildCount() > 0, 10000);
        TextView save = words.findViewById(R.id.save_tv);

        // The first tap, with nothing picked, picks words at random and turns the label to 确定.
        // After the 1.1 s pause, the second tap returns them under TEXT.
        AppRun.tap(save);
        assertEquals("确定", save.getText().toString());
        AppRun.settle(1100);
        AppRun.tap(save);
        String text = shadowOf(words).getResultIntent().getStringExtra("TEXT");
        List<String> picked = Arrays.asList(text.split(","));
        // 5..9 draws of ids 12..341; a repeated id (or a group's last) adds no word
        assertTrue(text, !text.isEmpty() && picked.size() <= 9);
        // Each word must be one optional style prefix from the first group followed by exactly one
        // subject from the second; matches checks the whole word, so extra text fails.
        for (String word : picked) {
            assertTrue(word, word.matches("(古风|梦幻|复古|可爱|唯美|写意|清新|暗黑|金色|雨中|月下|雪中|盛夏|深秋|晨光)?"
                    + "(少女|老人|宇航员|武士|橘猫|狐狸|白鹤|森林|雪山|海边|沙漠|老街|夜市|天台|水彩|油画|赛博朋克|水墨|逆光|黄昏|霓虹灯)"));
        }
    }

    // ------------------------------------------------------------------ J17

    @Test
    public void referencePictureIsUploadedAndRedrawnWithTheStyle() throws Exception {
        // 320x240 is the size the redrawn picture must keep.
        File reference = png(320, 240);
        Activity sole = openImageToImage();
        ((EditText) sole.findViewById(R.id.input_et)).setText("油画风格的城堡");
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        // Upload and generation take several requests, so the follow waits up to 20 s for the info
        // page.
        Activity info = AppRun.follow(sole, 20000);

        assertTrue(info instanceof AIDrawInfoActivity);
        AiDrawInfo2 result = info.getIntent().getParcelableExtra("key");
        assertEquals("油画风格的城堡", result.getPrompt());
        // The result carries its prompt and a picture URL. The picture is downloaded and decoded
        // to compare it with the upload.
        BufferedImage drawn = fetch(result.getPic_url());
        // drawn from the uploaded picture: its size, washed with another colour
        assertEquals(320, drawn.getWidth());
        assertEquals(240, drawn.getHeight());
        // The reference is a single colour, so a different colour at (10,10) shows the output is
        // not the upload sent back unchanged.
        assertFalse(drawn.getRGB(10, 10) == ImageIO.read(reference).getRGB(10, 10));
        // This drawing took one use from the free quota. The refused prompt in the next test
        // leaves it at 2.
        assertEquals(1, FreeDrawQuota.getInstance().getRemaining());
    }

    @Test
    public void failedUploadOrGenerationOpensNoPicture() throws Exception {
        File reference = png(64, 64);
        // The reference file is passed in so the test can delete it before submitting.
        Activity sole = openImageToImage(reference);
        // the picked file is gone before the upload: nothing is generated
        assertTrue(reference.delete());
        ((EditText) sole.findViewById(R.id.input_et)).setText("海边的灯塔");
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        AppRun.settle(1500);
        // No next activity, the progress dialog dismissed and a failure toast: the failed upload
        // leaves the page as it was.
        assertNull(shadowOf(sole).peekNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("上传失败，请重试", ShadowToast.getTextOfLatestToast());

        // a prompt the server refuses: no picture, and no free drawing is used
        File second = png(64, 64);
        // A fresh file is picked through the same upload button for the second try.
        AppRun.tap(sole.findViewById(R.id.up_image_iv));
        AppRun.pick(sole, 5000, second.getPath());
        ((EditText) sole.findViewById(R.id.input_et)).setText("枪支");
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        AppRun.settle(3000);
        assertNull(shadowOf(sole).peekNextStartedActivity());
        // The free quota stays at 2, so a refused generation does not count as a use.
        assertEquals(2, FreeDrawQuota.getInstance().getRemaining());
    }

    @Test
    public void leavingWhileThePictureIsDrawnOpensNothing() throws Exception {
        Activity sole = openImageToImage();
        // Right after the submit, the fragment tagged AiDrawImageToImageFragment is removed
        // synchronously with commitNow. The upload's answer then arrives with no page left, and
        // the test checks that nothing is started.
        sole.findViewById(R.id.submit_gv).performClick();
        // the page is gone before the upload's answer arrives
        FragmentManager pages = ((FragmentActivity) sole).getSupportFragmentManager();
        pages.beginTransaction().remove(pages.findFragmentByTag("AiDrawImageToImageFragment")).commitNow();
        AppRun.settle(3000);
        assertNull(shadowOf(sole).peekNextStartedActivity());
    }

    @Test
    public void stylesAreListedOnceWhenThePageIsShownAgain() throws Exception {
        Activity sole = open(AIDrawSoleActivity.class, new Intent().putExtra("key", 1));
        AppRun.waitFor(() -> ((RecyclerView) sole.findViewById(R.id.style_rv)).getAdapter() != null, 10000);
        FragmentManager pages = ((FragmentActivity) sole).getSupportFragmentManager();
        Fragment page = pages.findFragmentByTag("AiDrawImageToImageFragment");
        // Detaching and reattaching rebuilds the fragment's view, so its setup runs a second time.
        // The style list must still hold 4 entries rather than each entry twice.
        pages.beginTransaction().detach(page).commitNow();
        pages.beginTransaction().attach(page).commitNow();
        RecyclerView styles = sole.findViewById(R.id.style_rv);
        AppRun.waitFor(() -> styles.getAdapter() != null, 10000);
        assertEquals(4, styles.getAdapter().getItemCount());
        // Clicking item 3 opens a dialog whose own list must also hold 4 entries.
        AppRun.click(styles, 3);
        assertEquals(4, ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void imageToImageNeedsLoginThenAFreeDrawingOrMembership() throws Exception {
        Activity sole = open(AIDrawSoleActivity.class, new Intent().putExtra("key", 1));
        // Signed out, the first submit goes through the login flow.
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        AppRun.signInFrom(sole);
        // Marking the whole free limit as used makes the next submit lead to the member centre.
        // The 1.1 s pause separates the two submit taps.
        SPUtils.put("free_draw_used", AppConfig.getInstance().getFreeLimit());
        AppRun.settle(1100);
        AppRun.tap(sole.findViewById(R.id.submit_gv));
        assertTrue(AppRun.follow(sole, 5000) instanceof VipCenterActivity2);
        // a 201-character prompt is cut to 200
        EditText input = sole.findViewById(R.id.input_et);
        // 201 copies of one character: the field keeps 200 and the counter reads 200/200.
        input.setText(new String(new char[201]).replace('\0', '字'));
        assertEquals(200, input.getText().length());
        assertEquals("200/200", ((TextView) sole.findViewById(R.id.number_tv)).getText().toString());
    }

    // ------------------------------------------------------------------ J20

    @Test
    public void oldResultPageDownloadsThePictureToTheGallery() throws Exception {
        // The server hosts a 300x200 PNG. Its URL is passed as TITLE and the prompt as TEXT, and
        // the page must save that picture at full size.
        String url = server.putFile("draw/old-result.png", pngBytes(300, 200));
        Activity result = open(AIDrawResultActivity.class, new Intent().putExtra("TITLE", url).putExtra("TEXT", "湖边的小屋"));
        assertEquals("湖边的小屋", ((TextView) result.findViewById(R.id.call_word_tv)).getText().toString());
        ByteArrayOutputStream saved = AppRun.mediaStore(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        AppRun.tap(result.findViewById(R.id.submit_gv));
        AppRun.waitFor(() -> "文件已添加到相册！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(saved.toByteArray()));
        assertEquals(300, picture.getWidth());
        assertEquals(200, picture.getHeight());
    }

    @Test
    public void paintingSettingIsStoredAndPosted() throws Exception {
        // Records the type of every RefreshEvent posted on the refresh tag while registered.
        // Unregistering in finally keeps it from receiving events from later tests.
        List<String> posted = new ArrayList<>();
        Object listener = new Object() {
            @com.hwangjr.rxbus.annotation.Subscribe(tags = {@com.hwangjr.rxbus.annotation.Tag("refresh")})
            public void onRefresh(RefreshEvent event) {
                posted.add(event.type);
            }
        };
        RxBus.get().register(listener);
        try {
            Activity setting = open(PaintingSettingActivity.class, new Intent());
            // tv_upload selects local painting settings: the choice is stored in CommonSetting,
            // the style section is hidden and a PaintingSettings event is posted.
            AppRun.tap(setting.findViewById(R.id.tv_upload));
            assertTrue(CommonSetting.instance().getIsPaintingSettingsLocal());
            assertEquals(View.GONE, setting.findViewById(R.id.painting_style_ll).getVisibility());
            assertTrue(posted.contains("PaintingSettings"));
            AppRun.tap(setting.findViewById(R.id.m_back_iv));
            assertTrue(setting.isFinishing());

            // A new instance reads the stored choice back and starts with the style section
            // hidden. ai_draw_tv switches back and shows it again.
            Activity again = open(PaintingSettingActivity.class, new Intent());
            assertEquals(View.GONE, again.findViewById(R.id.painting_style_ll).getVisibility());
            AppRun.tap(again.findViewById(R.id.ai_draw_tv));
            assertFalse(CommonSetting.instance().getIsPaintingSettingsLocal());
            assertEquals(View.VISIBLE, again.findViewById(R.id.painting_style_ll).getVisibility());
        } finally {
            RxBus.get().unregister(listener);
        }
    }

    @Test
    public void sixGridCoverIsCroppedTitledPreviewedAndSaved() throws Exception {
        // A 900x1200 source, decoded once so it is known to be readable before it is picked.
        File photo = png(900, 1200);
        BitmapFactory.decodeFile(photo.getPath());
        AppRun.signedOut();
        Activity face = open(AudioFaceActivity.class, new Intent());
        AppRun.tap(face.findViewById(R.id.m_choice_ll));
        Dialog grids = ShadowDialog.getLatestDialog();
        AppRun.tap(grids.findViewById(R.id.m_six_tv));
        // Choosing the six-grid layout starts PictureSelectorActivity for a result. As above, the
        // request is started by hand and its result delivered back to the face page.
        ShadowActivity.IntentForResult request = AppRun.requestFor(face, PictureSelectorActivity.class.getName(), 5000);
        Activity selector = AppRun.start(PictureSelectorActivity.class, request.intent).get();
        AppRun.pick(selector, 5000, photo.getPath());
        AppRun.tap(selector.findViewById(R.id.m_confirm_tv));
        shadowOf(face).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertEquals(View.VISIBLE, face.findViewById(R.id.m_set_ll).getVisibility());

        // the left title in the picked colour (the dialog starts at colorPrimary)
        AppRun.tap(face.findViewById(R.id.m_left_color_tv));
        // The colour dialog's 确定 is pressed without changing the colour, so the left title keeps
        // colorPrimary.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) face.findViewById(R.id.m_left_et)).setText("第1集");
        AppRun.tap(face.findViewById(R.id.m_left_use_tv));
        // saving needs an account
        AppRun.tap(face.findViewById(R.id.m_save_tv));
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals("您尚未登录，请先登录!", message(login));
        // The positive button of the login dialog opens the login page, which signInFrom
        // completes.
        AppRun.tap(login.findViewById(R.id.positive));
        AppRun.signInFrom(face);

        AppRun.tap(face.findViewById(R.id.m_preview_tv));
        Activity preview = AppRun.follow(face, 10000);
        assertTrue(preview instanceof PreviewActivity);
        ArrayList<String> pieces = preview.getIntent().getStringArrayListExtra("previews");
        // The preview receives six piece files, one per grid cell.
        assertEquals(6, pieces.size());
        // 9:8 crop of 900x1200 is 900x800: three columns, two rows
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pieces.get(5), size);
        // Each piece is 900/3 = 300 wide and 800/2 = 400 high. Only the bounds are decoded, so no
        // bitmap is built.
        assertEquals(300, size.outWidth);
        assertEquals(400, size.outHeight);
        int title = face.getColor(R.color.colorPrimary);
        // The left title appears in colorPrimary on the first piece. The last piece, at the bottom
        // right, has no pixel of that colour.
        assertTrue(pixels(pieces.get(0), title) > 0);
        assertEquals(0, pixels(pieces.get(5), title));
        // Pause before tapping save again after the earlier save that needed an account.
        AppRun.settle(1100);
        AppRun.tap(face.findViewById(R.id.m_save_tv));
        assertEquals("已导出到相册", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ J27

    @Test
    public void genreCopyStreamsTheThemeInTheChosenStyleAndIsCopied() throws Exception {
        // These tools need an account, so the test signs in through PreLoginActivity first.
        signIn();
        // openItem taps the 江湖武侠 entry of the copy-writing list, which must open the unified
        // generation form.
        Activity form = openItem(AICopyWritingActivity.class, R.id.recycler_view, "江湖武侠");
        assertTrue(form instanceof AICopyGenerationUnifyActivity);

        ((EditText) form.findViewById(R.id.input_edit_text)).setText("少年拜师学剑");
        AppRun.click(form.findViewById(R.id.style_recycler), "离奇");
        AppRun.click(form.findViewById(R.id.duration_recycler), "1分钟左右");
        AppRun.tap(form.findViewById(R.id.generate_button));
        Activity confirm = AppRun.follow(form, 5000);
        assertTrue(confirm instanceof GalleryFilmConfirmationActivity);
        // The confirmation page receives 1038 under key.
        assertEquals("1038", confirm.getIntent().getStringExtra("key"));

        TextView content = confirm.findViewById(R.id.content_edit);
        // The streamed text counts as finished once it ends with 。. It must contain the theme, the
        // chosen style, and 300字左右 for the 1分钟左右 duration.
        AppRun.waitFor(() -> content.getText().toString().endsWith("。"), 20000);
        String text = content.getText().toString();
        assertTrue(text, text.contains("少年拜师学剑") && text.contains("离奇") && text.contains("300字左右"));
        AppRun.tap(confirm.findViewById(R.id.confirm_button));
        // confirm_button copies the whole text to the clipboard.
        assertEquals(text, clipboard());
    }

    @Test
    public void genreCopyChecksTheCustomStyleAndTheFreeUses() throws Exception {
        signIn();
        Activity form = openItem(AICopyWritingActivity.class, R.id.recycler_view, "民间故事");
        ((EditText) form.findViewById(R.id.input_edit_text)).setText("雨夜");
        // Choosing 自定义 with its footer field empty is refused with a toast.
        AppRun.click(form.findViewById(R.id.style_recycler), "自定义");
        AppRun.tap(form.findViewById(R.id.generate_button));
        assertEquals("自定义风格不能为空", ShadowToast.getTextOfLatestToast());
        EditText custom = form.findViewById(R.id.footer_input_et);
        // 25 characters are typed and 20 are kept: the custom style field is capped at 20.
        custom.setText(new String(new char[25]).replace('\0', '悬'));
        assertEquals(20, custom.getText().length());

        // the free uses of the tools are used up: the member tip, nothing generated
        SPUtils.put("TOOLS_RESTRICT", AppConfig.getInstance().getFreeLimit());
        AppRun.settle(1100);
        AppRun.tap(form.findViewById(R.id.generate_button));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("使用此功能需要开通VIP会员!", message(tip));
        // No activity was started: the member tip stops generation.
        assertNull(shadowOf(form).peekNextStartedActivity());
    }

    // ------------------------------------------------------------------ J28

    @Test
    public void scriptCategoryFormStreamsItsScript() throws Exception {
        signIn();
        // The 带货文案 category of AIScriptActivity opens its detail form, which has a product field
        // and a selling-point field.
        Activity detail = openItem(AIScriptActivity.class, R.id.rv, "带货文案");
        assertTrue(detail instanceof AIScriptDetailActivity);
        ((EditText) detail.findViewById(R.id.m_input_et1)).setText("便携充电宝");
        ((EditText) detail.findViewById(R.id.m_input_et)).setText("超薄小巧");
        AppRun.tap(detail.findViewById(R.id.m_create_tv));
        Activity result = AppRun.follow(detail, 5000);

        assertTrue(result instanceof ResultShowActivity);
        // Script results get 1012 under key. Free creation below gets 1038.
        assertEquals("1012", result.getIntent().getStringExtra("key"));
        EditText field = result.findViewById(R.id.m_result_et);
        AppRun.waitFor(() -> field.getText().toString().endsWith("。"), 20000);
        // The result must contain the request built from both inputs, product then selling point,
        // joined by ;.
        assertTrue(field.getText().toString().contains("请以便携充电宝为产品;超薄小巧为产品卖点写带货文案"));
        // Exactly one use is recorded under TOOLS_RESTRICT for this generation.
        assertEquals(1, (int) SPUtils.get("TOOLS_RESTRICT", 0));
    }

    @Test
    public void freeCreationSendsTheChosenAudienceTagsAndLength() throws Exception {
        signIn();
        Activity create = open(AllCreateActivity.class, new Intent());
        ((EditText) create.findViewById(R.id.m_input_et)).setText("写一篇关于秋天的散文");
        AppRun.tap(create.findViewById(R.id.m_target_ll));
        // Item 3 of the audience dialog is 学生群体, as the label check below confirms.
        shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        AppRun.tap(create.findViewById(R.id.m_mark_ll));
        android.app.AlertDialog marks = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Tags 1 and 11 of the multi-choice dialog give 友善、浪漫, joined by 、 once confirmed.
        shadowOf(marks).clickOnItem(1);
        shadowOf(marks).clickOnItem(11);
        AppRun.tap(marks.getButton(AlertDialog.BUTTON_POSITIVE));
        AppRun.tap(create.findViewById(R.id.m_number_ll));
        android.app.AlertDialog number = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findFirst(number.getWindow().getDecorView(), EditText.class)).setText("600");
        AppRun.tap(number.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("学生群体", ((TextView) create.findViewById(R.id.m_target_tv)).getText().toString());
        assertEquals("友善、浪漫", ((TextView) create.findViewById(R.id.m_mark_tv)).getText().toString());

        AppRun.tap(create.findViewById(R.id.m_create_tv));
        Activity result = AppRun.follow(create, 5000);
        assertEquals("1038", result.getIntent().getStringExtra("key"));
        EditText field = result.findViewById(R.id.m_result_et);
        AppRun.waitFor(() -> field.getText().toString().endsWith("。"), 20000);
        String text = field.getText().toString();
        // The sent request carries the subject, the audience, the tags and the length, so all four
        // must appear in the streamed text.
        assertTrue(text, text.contains("写一篇关于秋天的散文") && text.contains("学生群体") && text.contains("友善、浪漫")
                && text.contains("600"));
    }

    @Test
    public void creationNeedsASubjectThenAFreeUseOrMembership() throws Exception {
        signIn();
        Activity create = open(AllCreateActivity.class, new Intent());
        // An empty subject is refused with a toast, and no activity is started.
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        assertEquals("请输入您的文章需求!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(create).peekNextStartedActivity());

        // With the free uses spent and a subject present, the tap shows the trial_procedure toast
        // and then opens the member centre.
        SPUtils.put("TOOLS_RESTRICT", AppConfig.getInstance().getFreeLimit());
        ((EditText) create.findViewById(R.id.m_input_et)).setText("写一首诗");
        AppRun.settle(1100);
        AppRun.tap(create.findViewById(R.id.m_create_tv));
        assertEquals(create.getString(R.string.trial_procedure), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRun.follow(create, 5000) instanceof VipCenterActivity2);
    }

    // ------------------------------------------------------------------ J29, J30

    @Test
    public void articleIsSplitByLengthAndASegmentIsCopied() throws Exception {
        Activity split = open(ArticleSegmentationActivity.class, new Intent());
        EditText input = split.findViewById(R.id.input_edit_text);
        EditText length = split.findViewById(R.id.length_edit_text);
        // 25 characters split at length 10 give 10 + 10 + 5, so three segments, the third being
        // the last five characters.
        input.setText("一二三四五六七八九十甲乙丙丁戊己庚辛壬癸子丑寅卯辰");
        length.setText("10");
        AppRun.tap(split.findViewById(R.id.segment_button));
        Activity result = AppRun.follow(split, 5000);

        assertTrue(result instanceof ArticleSegmentationResultActivity);
        RecyclerView list = result.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        // Lets the list lay out so that getChildAt(2) returns the third row's view.
        AppRun.settle(300);
        View third = list.getChildAt(2);
        assertEquals("子丑寅卯辰", ((EditText) third.findViewById(R.id.content_et)).getText().toString());
        AppRun.tap(third.findViewById(R.id.copy_tv));
        assertEquals("子丑寅卯辰", clipboard());

        // text no longer than one segment is refused, and so are an empty and a zero length
        for (String refused : new String[]{"25", "", "0"}) {
            // The toast is reset each round so the assertion reads this round's toast and not the
            // one left from the previous round.
            ShadowToast.reset();
            length.setText(refused);
            // The pause before each tap lets the button accept it after the previous one.
            AppRun.settle(1100);
            AppRun.tap(split.findViewById(R.id.segment_button));
            assertEquals("分段失败", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void advancedSetupReturnsTheChosenTypeReadersStylesAndRange() throws Exception {
        // Two article types with their sub-types, parcelled as the sending screen would send them.
        ArrayList<ArticleTypeBean> types = new ArrayList<>();
        types.add(articleType("小说", "悬疑", "言情", "武侠"));
        types.add(articleType("散文", "抒情", "叙事"));
        Intent intent = new Intent()
                .putStringArrayListExtra("styLe", new ArrayList<>(Arrays.asList("幽默", "严肃", "温暖")))
                .putStringArrayListExtra("reader", new ArrayList<>(Arrays.asList("学生", "上班族")))
                .putParcelableArrayListExtra("articleType", types)
                .putExtra("key_index", 1);
        Activity setup = open(AdvancedSetupActivity.class, intent);
        // Picks the second article type (散文) and its second sub-type (叙事), modification range 2,
        // and the ll2 control of the first reader row.
        item(setup.findViewById(R.id.article_type_rv), 1).performClick();
        item(setup.findViewById(R.id.article_type_rv2), 1).performClick();
        item(setup.findViewById(R.id.modification_range_rv), 2).performClick();
        item(setup.findViewById(R.id.reader_rv), 0).findViewById(R.id.ll2).performClick();
        AppRun.tap(setup.findViewById(R.id.ok_tv));

        assertTrue(setup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        Intent chosen = shadowOf(setup).getResultIntent();
        ArrayList<String> names = chosen.getStringArrayListExtra("key");
        // The first entry of the key list is the chosen sub-type. The second is a text that must
        // include 上班族.
        assertEquals("叙事", names.get(0));
        assertTrue(names.get(1), names.get(1).contains("上班族"));
        // key_index comes back as the chosen range position, 2, replacing the 1 passed in.
        assertEquals(2, chosen.getIntExtra("key_index", -1));
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> Activity open(Class<T> cls, Intent intent) {
        // setClass points the intent at the activity, so callers can put extras on a plain Intent
        // without naming the target twice.
        return AppRun.start(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).get();
    }

    private void signIn() throws Exception {
        // Signs in by opening PreLoginActivity directly, not through a screen's login prompt.
        Activity login = open(com.bl.twd.aiui.activity.mine.PreLoginActivity.class, new Intent());
        AppRun.signIn(login);
    }

    /** AIDrawSoleActivity key 1 (image-to-image) after signing in, with the reference picture picked. */
    private Activity openImageToImage(File... picked) throws Exception {
        signIn();
        Activity sole = open(AIDrawSoleActivity.class, new Intent().putExtra("key", 1));
        RecyclerView styles = sole.findViewById(R.id.style_rv);
        // Waits until all 4 styles are listed so that 水彩 can be clicked.
        AppRun.waitFor(() -> styles.getAdapter() != null && styles.getAdapter().getItemCount() == 4, 10000);
        AppRun.click(styles, "水彩");
        AppRun.tap(sole.findViewById(R.id.up_image_iv));
        // Without an argument, a new 320x240 picture is used as the reference.
        File reference = picked.length > 0 ? picked[0] : png(320, 240);
        AppRun.pick(sole, 5000, reference.getPath());
        // The pause separates the pick from the submit tap the caller makes next.
        AppRun.settle(1100);
        return sole;
    }

    /** The screen that the list screen opens for the item of that title. */
    private Activity openItem(Class<? extends Activity> cls, int list, String title) throws Exception {
        Activity screen = open(cls, new Intent());
        AppRun.click(screen.findViewById(list), title);
        return AppRun.follow(screen, 5000);
    }

    /** An article type as the sender parcels it: its name and its sub-types. */
    private static ArticleTypeBean articleType(String name, String... subTypes) {
        // Writes the name and then the sub-type list, rewinds to position 0 so CREATOR reads from
        // the start, and recycles the parcel once the object is built.
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeStringList(Arrays.asList(subTypes));
        parcel.setDataPosition(0);
        ArticleTypeBean type = ArticleTypeBean.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return type;
    }

    /** Taps the word of that exact text in the word lists' grids. */
    private static void tapWord(RecyclerView lists, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the word, ignoring case, so the
        // loop below keeps only an exact match.
        lists.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(word)) {
                View item = view;
                // Climbs from the text view until its parent is a RecyclerView other than lists,
                // so the word's own cell in an inner grid is tapped. A word not inside such a
                // nested grid would climb past lists.
                while (!(item.getParent() instanceof RecyclerView) || item.getParent() == lists) {
                    item = (View) item.getParent();
                }
                AppRun.tap(item);
                return;
            }
        }
        // No exact match anywhere fails the test.
        throw new AssertionError("no word " + word);
    }

    private static void tapText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Taps the first view whose text contains the given text. It throws if none is found.
        AppRun.tap(found.get(0));
    }

    /** How many pixels of the picture file have that colour. */
    private static int pixels(String path, int color) {
        android.graphics.Bitmap picture = BitmapFactory.decodeFile(path);
        int count = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                // Compares only the RGB bits of each pixel, so alpha differences do not matter.
                if ((picture.getPixel(x, y) & 0xffffff) == (color & 0xffffff)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The list's item at that position, scrolled into view as a person would. */
    private static View item(RecyclerView list, int position) throws InterruptedException {
        // Scrolls and then waits 200 ms so the holder for an off-screen row exists. If it still
        // does not, the lookup returns null and the next call throws.
        list.scrollToPosition(position);
        AppRun.settle(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of the class under root (depth first). */
    private static View findFirst(View root, Class<?> cls) {
        if (cls.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findFirst(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip. It throws if nothing has been
        // copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static String message(Dialog dialog) {
        // Tries the framework android.R.id.message first, then the app's own R.id.message. The
        // text is empty if there is no dialog or neither view exists.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        if (message == null && dialog != null) {
            message = dialog.findViewById(R.id.message);
        }
        return message == null ? "" : message.getText().toString();
    }

    private File png(int width, int height) throws Exception {
        // nanoTime makes the name unique within the test, because newFile refuses a name that
        // already exists and one test can write two pictures of the same size.
        File file = tmp.newFile("picture-" + width + "x" + height + "-" + System.nanoTime() + ".png");
        java.nio.file.Files.write(file.toPath(), pngBytes(width, height));
        return file;
    }

    private static byte[] pngBytes(int width, int height) throws Exception {
        // One solid colour fills the picture, so every pixel is the same and a redrawn result can
        // be told apart at any point.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 120, 200));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static BufferedImage fetch(String url) throws Exception {
        // Opens the URL, decodes the stream as a picture and closes it through try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return ImageIO.read(in);
        }
    }
}
