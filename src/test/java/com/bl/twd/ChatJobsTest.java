/*
 * Robolectric tests of the AI chat screen and the screens around it: streamed answers and their
 * actions, login, VIP and length gates, refusal codes in the stream, favourite answers, the
 * aggregate search and picture text recognised into the input box. Each screen is started from its
 * own Intent. The server returned by AppRun.signedOut is kept so tests can change an account's
 * free chats, and the device is marked online before each test. Most tests begin with
 * signedInChat. That method asks once to reach the login gate, signs in, grants free chats, asks
 * again and waits for a finished answer. Sends are spaced 2 s apart, and rows are laid out by hand
 * before being tapped. DeviceCamera hands a drawn JPEG to the camera screen.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.AggregateSearchActivity;
import com.bl.twd.aiui.activity.CameraActivity2;
import com.bl.twd.aiui.activity.ChatActivity;
import com.bl.twd.aiui.activity.CropActivity;
import com.bl.twd.aiui.activity.FavoriteRecordsActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.aiui.adapter.recyclerview.StreamChatAdapter;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataLoader;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * J9, J11, J12, J66: AI chat with streamed answers (gates, stream codes, the answer's actions), the search
 * screen, picture text into the chat box and the favourite answers, each screen opened by its Intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Holds the pictures the picture tests draw and encode.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Lets tests read and change an account, such as its free chat count, by user id.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.signedOut();
        AppRun.allFilesAccess();
        // the device is online (Robolectric's network has no capabilities until told)
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capability is set on the network that getActiveNetwork returns.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), online);
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    /** ChatActivity as an assistant list starts it: TITLE and TEXT (the assistant). */
    private static Activity openChat(String title) {
        // The title fills both title and name. system gives the assistant's role text, which the
        // first answer is expected to echo.
        ToolsBean tool = GsonUtils.jsonToBean("{\"id\":1,\"title\":\"" + title + "\",\"name\":\"" + title
                + "\",\"desc\":\"帮你写各类短视频文案\",\"system\":\"你是一名短视频文案写手。\"}", ToolsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("TITLE", title).putExtra("TEXT", tool);
        // The assistant travels as the ToolsBean in TEXT, next to the TITLE string.
        return AppRun.start(ChatActivity.class, intent).get();
    }

    /** The chat screen, signed in from its login gate (a fresh account's free chats on the server), and its first answer. */
    private Activity signedInChat(String title, String question) throws Exception {
        Activity chat = openChat(title);
        // This first question runs into the login gate, which signInFrom passes.
        ask(chat, question);
        AppRun.signInFrom(chat);
        // Set after signing in, since the account is looked up by UserManager.userId, which only
        // then names the new account.
        server.account(UserManager.userId).freeChatTimes = StandInServer.FREE_CHAT_TIMES;
        ask(chat, question);
        answer(chat);
        return chat;
    }

    /** Types the question and taps send, a moment after the last send (the screen ignores sends within 2 s). */
    private static void ask(Activity chat, String question) throws Exception {
        // The sleep blocks the test thread, so every ask costs 2 s of wall time.
        Thread.sleep(2000);
        ((EditText) chat.findViewById(R.id.m_input_et)).setText(question);
        AppRun.tap(chat.findViewById(R.id.m_send_iv));
    }

    /** The conversation list of the chat screen. */
    private static StreamChatAdapter list(Activity chat) {
        return (StreamChatAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Throws on an empty list, so it is called only once something has been asked.
     */
    private static StreamInfo last(Activity chat) {
        List<StreamInfo> items = list(chat).getItems();
        return items.get(items.size() - 1);
    }

    /** Waits until the last answer is typed in whole, and returns it. */
    private static String answer(Activity chat) throws Exception {
        // Waits for four things: the last item is the assistant's, it has content, the content
        // ends with the full stop "。", and the adapter has stopped typing.
        AppRun.waitFor(() -> last(chat).isAssistant() && last(chat).getContent() != null
                && last(chat).getContent().endsWith("。") && !list(chat).isTyping(), 30000);
        AppRun.settle(300);
        return last(chat).getContent();
    }

    /** The row of the list at position, laid out. */
    private static View row(Activity chat, int position) {
        RecyclerView rv = chat.findViewById(R.id.recycler_view);
        // Lays out the list 1080 wide and up to 20000 tall. Without a layout,
        // findViewHolderForAdapterPosition has no holders and returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row and taps the entry of the menu that opens. */
    private static void menu(View row, int entry) {
        row.performLongClick();
        // The menu is the latest PopupWindow seen by the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppRun.tap(popup.getContentView().findViewById(entry));
    }

    private static void button(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // Collects every view in the latest dialog whose text matches, the message included.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // the button, not a message naming it
        AppRun.tap(found.get(found.size() - 1));
    }

    private static String message(AlertDialog dialog) {
        // The standard message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text of the first item of the primary clip, which a copy must have set.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    // ------------------------------------------------------------------ J9 chat

    @Test
    public void chatStreamsAnAnswerBuiltFromTheQuestionAndHistory() throws Exception {
        Activity chat = signedInChat("文案助手", "写一句春天的文案");
        String first = last(chat).getContent();
        // The answer contains the question, its count "第1个问题" and the assistant's role text from
        // the intent.
        assertTrue(first, first.contains("写一句春天的文案") && first.contains("第1个问题") && first.contains("短视频文案写手"));

        ask(chat, "再写一句秋天的");
        String second = answer(chat);
        // the history went with the question
        assertTrue(second, second.contains("第2个问题") && second.contains("上一个问题是「写一句春天的文案」"));

        // the conversation is kept: the screen opened again shows it
        assertTrue(((String) SPUtils.get("chat_data", "文案助手", "[]")).contains("再写一句秋天的"));
        chat.finish();
        Activity again = openChat("文案助手");
        AppRun.settle(500);
        // Four items when reopened: two questions and two answers, loaded from storage.
        assertEquals(4, list(again).getItems().size());
        assertEquals(second, last(again).getContent());
    }

    @Test
    public void answerIsCopiedExportedAnsweredAgainDeletedAndCleared() throws Exception {
        Activity chat = signedInChat("标题助手", "给美食视频起个标题");
        String text = last(chat).getContent();
        // The answer is the last item, right after its question.
        int answerAt = list(chat).getItems().size() - 1;

        menu(row(chat, answerAt), R.id.copy_tv);
        assertEquals(text, clipboard());

        AppRun.tap(row(chat, answerAt).findViewById(R.id.chat_export_tv));
        String toast = ShadowToast.getTextOfLatestToast();
        // The toast's text after the prefix "已导出到 " is the exported file's path.
        File exported = new File(toast.substring("已导出到 ".length()));
        assertEquals(text, new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));

        // re-answer asks the answer's question again
        Thread.sleep(2000);
        AppRun.tap(row(chat, answerAt).findViewById(R.id.chat_reanswer_tv));
        answer(chat);
        // Before this there were two items. Re-answer adds the same question again at 2 and its
        // new answer at 3.
        assertEquals(4, list(chat).getItems().size());
        assertEquals("给美食视频起个标题", list(chat).getItems().get(2).getContent());

        // Deleting the answer at 3 leaves three items.
        AppRun.tap(row(chat, 3).findViewById(R.id.del_tv));
        assertEquals(3, list(chat).getItems().size());

        // Clearing from any row's menu empties the list and stores "[]".
        menu(row(chat, 0), R.id.del_all_tv);
        assertEquals(0, list(chat).getItems().size());
        assertEquals("[]", SPUtils.get("chat_data", "标题助手", ""));
    }

    @Test
    public void stopEndsTheAnswerAndResetStartsOver() throws Exception {
        Activity chat = signedInChat("脚本助手", "写一个开箱视频的脚本");
        // A long request, so the answer is still streaming when stop is tapped.
        ask(chat, "再写一个做饭视频的脚本，要有开场、过程和结尾，每一段都写清楚镜头和台词");
        AppRun.waitFor(() -> list(chat).isTyping(), 20000);
        AppRun.tap(chat.findViewById(R.id.m_stop_tv));
        AppRun.settle(1500);
        assertFalse(list(chat).isTyping());
        assertEquals(View.GONE, chat.findViewById(R.id.m_stop_tv).getVisibility());
        // The stopped answer was cut short, so it lacks the closing "。".
        assertFalse(last(chat).getContent().endsWith("。"));

        Thread.sleep(1000);
        AppRun.tap(chat.findViewById(R.id.reset_tv));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(chat).getItems().size());
    }

    // --------------------------------------------------------- J66 favourites

    @Test
    public void collectedAnswerIsListedCopiedDeletedAndCleared() throws Exception {
        Activity chat = signedInChat("文案助手", "写一句夏天的文案");
        String text = last(chat).getContent();
        int answerAt = list(chat).getItems().size() - 1;
        // Both the answer and the question at row 0 are added to the favourites.
        menu(row(chat, answerAt), R.id.collect_tv);
        menu(row(chat, 0), R.id.collect_tv);

        // 收藏记录 in the panel the empty send button opens
        Thread.sleep(1000);
        AppRun.tap(chat.findViewById(R.id.m_send_iv));
        AppRun.click(chat.findViewById(R.id.send_bottom_recycler), "收藏记录");
        Activity records = AppRun.follow(chat, 5000);
        assertTrue(records instanceof FavoriteRecordsActivity);
        RecyclerView rv = records.findViewById(R.id.records_list);
        // Waits for at least the two collected entries.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() >= 2, 5000);
        AppRun.settle(300);

        // Copying the second entry gives the answer's text, so the answer is listed at position 1.
        menu(rv.getChildAt(1), R.id.copy_tv);
        assertEquals(text, clipboard());

        // Deleting one entry leaves one.
        menu(rv.getChildAt(0), R.id.del_tv);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 1, 5000);

        AppRun.settle(300);
        menu(rv.getChildAt(0), R.id.del_all_tv);
        // The adapter can count an empty view as one item, so the data list itself must be empty.
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() <= 1 && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().isEmpty(), 5000);
    }

    // ----------------------------------------------------------- J9 gates

    @Test
    public void memberWithoutFreeChatsIsSentToTheVipPage() throws Exception {
        Activity chat = signedInChat("文案助手", "写一句冬天的文案");
        int before = list(chat).getItems().size();
        // Marks uses until no free times remain. The loop ends only if each setUsed(true) lowers
        // the count.
        while (FreeDrawQuota.getInstance().getFreeTimes() > 0) {
            FreeDrawQuota.getInstance().setUsed(true);
        }
        ask(chat, "再来一句");
        // The question is not added to the list when the user is sent to the VIP page.
        assertTrue(AppRun.follow(chat, 5000) instanceof VipCenterActivity2);
        assertEquals(before, list(chat).getItems().size());

        // a VIP is not counted
        AppRun.member();
        ask(chat, "再来一句");
        assertTrue(answer(chat).contains("再来一句"));
    }

    @Test
    public void tooLongQuestionAndTooLongConversationAreNotSent() throws Exception {
        Activity chat = signedInChat("文案助手", "写一句话");
        StringBuilder longText = new StringBuilder();
        // The chunk "很长的问题" is 5 characters, so 400 chunks make exactly 2000.
        while (longText.length() < 2000) {
            longText.append("很长的问题");
        }
        int before = list(chat).getItems().size();
        ask(chat, longText.toString());
        assertEquals("请精简提问内容后重试", ShadowToast.getTextOfLatestToast());
        AppRun.settle(1500);
        // neither the question nor its placeholder stays in the list
        assertEquals(before, list(chat).getItems().size());

        // more than 500 items: the screen offers to clear and start over instead of asking
        List<StreamInfo> saved = new ArrayList<>();
        // 501 items alternating user and assistant, one more than 500.
        for (int i = 0; i < 501; i++) {
            StreamInfo info = new StreamInfo(i % 2 == 0 ? "user" : "assistant");
            info.setContent("第" + i + "条");
            saved.add(info);
        }
        // Saved under "长对话", so opening that title loads all 501 items.
        SPUtils.put("chat_data", "长对话", GsonUtils.beanToJson(saved));
        Activity full = openChat("长对话");
        ask(full, "还能问吗");
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("聊天记录过多，建议清空重置？", message(offer));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the offer clears the whole conversation.
        assertEquals(0, list(full).getItems().size());
    }

    // ------------------------------------------------------ J9 stream codes

    @Test
    public void streamRefusalsReachTheirBranches() throws Exception {
        Activity chat = signedInChat("文案助手", "写一句开场白");

        // 406: sensitive words, the member prompt and the server's message as the answer, kept out of the history
        ask(chat, "怎么赌博");
        // Gives the refused answer time to stream before the wait starts checking it.
        AppRun.settle(3000);
        AppRun.waitFor(() -> "内容包含敏感词".equals(last(chat).getContent()) && !list(chat).isTyping(), 20000);
        assertTrue(last(chat).isSensitiveWords());
        // The member prompt's message is read from the latest dialog.
        assertEquals("内容包含违规信息，请修改后重试", message((AlertDialog) ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        // 400: the server's free chats are used up
        server.account(UserManager.userId).freeChatTimes = 0;
        ask(chat, "再写一句");
        AppRun.settle(3000);
        // The answer reads "次数已用完" once the server reports no free chats.
        AppRun.waitFor(() -> "次数已用完".equals(last(chat).getContent()) && !list(chat).isTyping(), 20000);

        // "用户id不存在": an account the server no longer knows goes to the login
        UserManager.userId = "gone";
        // A user id and token the server does not know.
        UserManager.getInstance().token = "gone";
        ask(chat, "还在吗");
        assertTrue(AppRun.follow(chat, 10000) instanceof PreLoginActivity);
        UserManager.getInstance().clear(); // the made-up account is not left to the next test
    }

    // -------------------------------------------------------------- J11 search

    @Test
    public void searchFindsAssistantsCreationsAndToolsAndTogglesFavourites() throws Exception {
        // Loads the app data the search uses, and waits for the tools list to fill.
        DataLoader.getInstance().loadAll();
        AppRun.waitFor(() -> CopySampleManager.getInstance().getAllTools() != null
                && !CopySampleManager.getInstance().getAllTools().isEmpty(), 10000);
        Activity search = AppRun.start(AggregateSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AggregateSearchActivity.class)).get();
        RecyclerView trending = search.findViewById(R.id.trending_search_rv);
        // One trending row for each entry of the trending_search array.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.trending_search).length,
                trending.getAdapter().getItemCount());

        // a trending word searches the AI creations
        AppRun.settle(300);
        AppRun.click(trending, "AI文案");
        AppRun.settle(300);
        RecyclerView creations = search.findViewById(R.id.ai_creation_rv);
        assertEquals(View.VISIBLE, creations.getVisibility());
        // The creations search fills "TOOLS_RIGHT_PAGE_DATA_KEY" in storage.
        AppRun.waitFor(() -> !((String) SPUtils.get("TOOLS_RIGHT_PAGE_DATA_KEY", "")).isEmpty(), 10000);

        // the AI tools of 1018 are found by a later search
        EditText box = search.findViewById(R.id.search_et);
        // Results update as the text changes, with no search button tapped.
        box.setText("作文");
        RecyclerView tools = search.findViewById(R.id.ai_tools_rv);
        assertEquals(View.VISIBLE, tools.getVisibility());
        AppRun.settle(300);
        AppRun.click(tools, "作文批改");
        Activity chat = AppRun.follow(search, 5000);
        assertTrue(chat instanceof ChatActivity);
        // The tool opens ChatActivity with its title in TITLE.
        assertEquals("作文批改", chat.getIntent().getStringExtra("TITLE"));
        // the hot tools (category -1) are not among the results
        box.setText("周报");
        assertEquals(View.GONE, tools.getVisibility());

        // an assistant opens its chat
        box.setText("文案助手");
        RecyclerView assistants = search.findViewById(R.id.private_assistant_rv);
        assertEquals(View.VISIBLE, assistants.getVisibility());

        // a creation's favourite toggles
        box.setText(CopySampleManager.getInstance().getSortInfos().get(0).title);
        AppRun.settle(300);
        View collect = creations.getChildAt(0).findViewById(R.id.collect_iv);
        AppRun.tap(collect);
        // Favourites are stored under "COLLECT_DATA" by promptId. A second tap removes the entry
        // and leaves "[]".
        assertTrue(((String) SPUtils.get("COLLECT_DATA", "[]")).contains(CopySampleManager.getInstance().getSortInfos().get(0).promptId));
        AppRun.tap(collect);
        assertEquals("[]", SPUtils.get("COLLECT_DATA", "[]"));
    }

    // -------------------------------------------------------- J12 picture text

    /** The device's camera: the JPEG of what it sees (a picture drawn by the test) for takePicture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Static, because Robolectric creates the shadow for each Camera. The test sets it before
         * the camera screen starts.
         */
        static byte[] jpeg;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback postview, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called, at once, with the test's bytes and no camera. The
            // shutter, raw and postview callbacks are never called.
            jpegCallback.onPictureTaken(jpeg, null);
        }
    }

    /** A JPEG picture, the left half red and the right half blue. */
    private File picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // With a width of 640, x 0 to 320 is red and 320 to 640 is blue.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(width / 2f, 0, width, height, paint);
        File file = tmp.newFile(width + "x" + height + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 keeps the two halves' colours clear after JPEG encoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        BitmapFactory.decodeFile(file.getPath());
        return file;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = DeviceCamera.class)
    public void photoTakenInTheChatIsRecognisedIntoTheInputBox() throws Exception {
        DeviceCamera.jpeg = Files.readAllBytes(picture(640, 480).toPath());
        // Starts the camera's free count at 0. After one recognition it must be 1.
        CommonSetting.instance().setCameraFreeNums(0);
        Activity chat = signedInChat("文案助手", "你好");

        AppRun.tap(chat.findViewById(R.id.photo_fetch_iv));
        // The picture menu's "去拍照" choice starts CameraActivity2.
        button("去拍照");
        Activity camera = AppRun.follow(chat, 5000);
        assertTrue(camera instanceof CameraActivity2);
        Thread.sleep(1000);
        AppRun.tap(camera.findViewById(R.id.take_photo_button));
        // After the picture is taken, the confirm button shows.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.m_sure_iv).getVisibility());
        AppRun.tap(camera.findViewById(R.id.m_sure_iv));
        Activity crop = AppRun.follow(camera, 5000);
        assertTrue(crop instanceof CropActivity);

        AppRun.tap(crop.findViewById(R.id.m_confirm_iv));
        EditText input = chat.findViewById(R.id.m_input_et);
        AppRun.waitFor(() -> input.getText().toString().contains("图片尺寸"), 15000);
        String text = input.getText().toString();
        // The recognised text reports the size, 640×480, and the colour of each half.
        assertTrue(text, text.startsWith("图片尺寸 640×480") && text.contains("左半 红色，右半 蓝色"));
        assertEquals(1, CommonSetting.instance().getCameraFreeNums());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureIsRecognisedAndSpentFreeUsesOpenTheVipPage() throws Exception {
        // A picture 300 wide and 400 tall.
        File picked = picture(300, 400);
        CommonSetting.instance().setCameraFreeNums(0);
        Activity chat = signedInChat("文案助手", "你好");

        AppRun.tap(chat.findViewById(R.id.photo_fetch_iv));
        button("从相册选择");
        AppRun.pick(chat, 5000, picked.getPath());
        Activity crop = AppRun.follow(chat, 5000);
        assertTrue(crop instanceof CropActivity);
        // turned a quarter: the picture sent is 400 wide
        AppRun.tap(crop.findViewById(R.id.m_right_rotate_ll));
        AppRun.tap(crop.findViewById(R.id.m_confirm_iv));
        EditText input = chat.findViewById(R.id.m_input_et);
        AppRun.waitFor(() -> input.getText().toString().contains("图片尺寸"), 15000);
        // After the quarter turn, the sent picture reports 400×300.
        assertTrue(input.getText().toString(), input.getText().toString().startsWith("图片尺寸 400×300"));

        // the camera screen's free uses spent: a non-VIP is offered the VIP page
        CommonSetting.instance().setCameraFreeNums(2);
        // The camera screen is started on its own, for a non-VIP account with the free count at 2.
        Activity camera = AppRun.start(CameraActivity2.class, new Intent(chat, CameraActivity2.class)).get();
        AppRun.tap(camera.findViewById(R.id.album_button));
        // Choosing the album with the free uses spent leads to the dialog's "开通会员" button, which
        // opens the VIP page.
        button("开通会员");
        assertTrue(AppRun.follow(camera, 5000) instanceof VipCenterActivity2);
    }
}
