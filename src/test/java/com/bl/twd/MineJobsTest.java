/*
 * Robolectric tests of the Mine tab: signing in from the header, the quota and member labels and
 * the refresh countdown, the profile, complaint and sign-out flow, the member centre, bills, the
 * customer service QR code, and the about page with its contact, evaluation, privacy and log
 * screens. startSignedOut runs before each test: it takes the server from AppRun.signedOut, starts
 * MainActivity and taps the Mine tab. Menu rows are reached through menuItem, and signIn drives
 * the login page as a user would. Results are checked both on screen and in the server's
 * per-account records.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.aiui.activity.LogActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.mine.AboutActivity;
import com.bl.twd.aiui.activity.mine.BillsActivity;
import com.bl.twd.aiui.activity.mine.ContactActivity;
import com.bl.twd.aiui.activity.mine.ContactCustomerServiceActivity;
import com.bl.twd.aiui.activity.mine.EvaActivity;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity2;
import com.bl.twd.manager.UserManager;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.SPUtils;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A13: the Mine tab (J71, J72), bills (J73), customer service (J74), about (J75), evaluation (J76), logs (J77). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Queried for the account records (free quota, sent evaluations) that the screens must match.
     */
    private StandInServer server;
    /**
     * The MainActivity started in setup, already on the Mine tab. The helpers below look up views
     * in it.
     */
    private MainActivity main;

    @Before
    public void startSignedOut() throws Exception {
        server = AppRun.signedOut();
        main = AppRun.start(MainActivity.class, null).get();
        main.findViewById(R.id.m_mine_ll).performClick();
        // Gives the Mine tab time to lay out before a test looks up its views.
        AppRun.settle(200);
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    @Test
    public void signingInFromTheHeaderShowsTheAccountAndItsRemainingQuota() throws Exception {
        TextView quota = main.findViewById(R.id.video_time_tv);
        TextView pictures = main.findViewById(R.id.image_frequency_tv);
        // Signed out, the name shows the sign-in prompt and both quota labels show the ***
        // placeholder.
        assertEquals("请登录", ((TextView) main.findViewById(R.id.m_name_tv)).getText().toString());
        assertEquals("***", quota.getText().toString());

        signIn(R.id.m_userinfo_ll);

        TextView id = main.findViewById(R.id.m_userinfo_tv);
        // The picture quota leaving *** marks the account data as loaded. Only then are the labels
        // compared, otherwise they could still hold the placeholder.
        AppRun.waitFor(() -> !"***".equals(pictures.getText().toString()), 10000);
        assertEquals("ID：" + UserManager.getInstance().userId, id.getText().toString());
        StandInServer.Account account = server.account(UserManager.userId);
        // The picture label is the account's freeDrawTimes followed by 张. The remaining video
        // seconds are read from MineFragment's static field and must equal freeVideoSeconds.
        assertEquals(account.freeDrawTimes + "张", pictures.getText().toString());
        assertEquals(String.valueOf(account.freeVideoSeconds), String.valueOf(com.bl.twd.aiui.fragment.MineFragment.remainVideoDuration));
        assertFalse("***".equals(quota.getText().toString()));
        assertEquals("开通会员尊享高级特权", ((TextView) main.findViewById(R.id.m_viptime_tv)).getText().toString());

        // 刷新会员 asks again, then rests for 10 s
        TextView refresh = main.findViewById(R.id.refresh_vip_tv);
        refresh.performClick();
        AppRun.settle(300);
        // Right after the click the button is disabled and shows an 已刷新( countdown. The 20 s wait
        // covers the 10 s rest before the text and clickability come back.
        assertFalse(refresh.isClickable());
        assertTrue(refresh.getText().toString().startsWith("已刷新("));
        AppRun.waitFor(() -> "刷新会员".equals(refresh.getText().toString()), 20000);
        assertTrue(refresh.isClickable());
    }

    @Test
    public void signedInUserSeesTheProfileSendsAComplaintAndSignsOut() throws Exception {
        signIn(R.id.m_userinfo_ll);
        // Once signed in, the same header row opens the profile instead of the login page.
        // AppRun.follow returns the activity that the tap started.
        main.findViewById(R.id.m_userinfo_ll).performClick();
        Activity profile = AppRun.follow(main, 5000);
        assertEquals("用户ID：" + UserManager.userId, ((TextView) profile.findViewById(R.id.m_user_id_tv)).getText().toString());

        // Menu row 4 opens the complaint form. Row 5, used below, opens the settings page with the
        // sign-out button.
        menuItem(4).performClick();
        Activity complaint = AppRun.follow(main, 5000);
        ((EditText) complaint.findViewById(R.id.m_content_et)).setText("导出的视频没有声音");
        complaint.findViewById(R.id.m_submit_tv).performClick();
        AppRun.waitFor(complaint::isFinishing, 10000);
        // The server keeps each account's evaluations in the order received, so the last entry is
        // the complaint just sent.
        java.util.List<java.util.Map<String, String>> sent = server.account(UserManager.userId).evaluations;
        assertEquals("导出的视频没有声音", sent.get(sent.size() - 1).get("content"));

        menuItem(5).performClick();
        Activity settings = AppRun.follow(main, 5000);
        settings.findViewById(R.id.m_logout_tv).performClick();
        // Sign-out asks for confirmation in an AppCompat AlertDialog. Pressing its positive button
        // confirms.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(settings::isFinishing, 5000);
        assertFalse(UserManager.getInstance().isLoggedIn());
        TextView name = main.findViewById(R.id.m_name_tv);
        // The header goes back to the sign-in prompt and the quota to *** once the sign-out
        // reaches the tab, which can take a moment, hence the wait.
        AppRun.waitFor(() -> "请登录".equals(name.getText().toString()), 5000);
        assertEquals("***", ((TextView) main.findViewById(R.id.image_frequency_tv)).getText().toString());
    }

    @Test
    public void signInNeedsTheTermsTicked() throws Exception {
        main.findViewById(R.id.m_userinfo_ll).performClick();
        Activity login = AppRun.follow(main, 5000);
        // Logging in without ticking the terms box, which signIn would tick, must be refused with
        // a toast and leave the login page open.
        login.findViewById(R.id.m_login_tv).performClick();
        AppRun.settle(500);

        assertEquals("请先阅读并同意用户服务条款和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void vipCenterBeforeSigningInFindsNoRefuelPackForTheDevice() throws Exception {
        // Row 0 opens VipCenterActivity2 even when signed out.
        menuItem(0).performClick();
        Activity vip = AppRun.follow(main, 5000);
        assertTrue(vip instanceof VipCenterActivity2);
        // the refuel page asks 1180 for this device's packs: none before signing in
        AppRun.waitFor(() -> vip.findViewById(R.id.layout_oil_info) != null
                && vip.findViewById(R.id.layout_oil_info).getVisibility() == View.GONE, 10000);
        assertFalse(vip.isFinishing());
    }

    @Test
    public void billsOfAnAccountThatBoughtNothingShowTheEmptyList() throws Exception {
        signIn(R.id.m_userinfo_ll);
        menuItem(1).performClick();
        Activity bills = AppRun.follow(main, 5000);
        assertTrue(bills instanceof BillsActivity);
        // Gives the bills request time to finish before the empty view and the adapter count are
        // read.
        AppRun.settle(1000);

        assertEquals(View.VISIBLE, bills.findViewById(R.id.m_empty_ll).getVisibility());
        assertEquals(0, ((android.widget.ListView) bills.findViewById(R.id.m_bill_lv)).getAdapter().getCount());
    }

    @Test
    public void customerServiceShowsTheAccountsQrCodeAndSavesIt() throws Exception {
        // Signed out, row 2 leads to PreLoginActivity rather than the service page.
        menuItem(2).performClick();
        assertTrue(AppRun.follow(main, 5000) instanceof PreLoginActivity);

        signIn(R.id.m_userinfo_ll);
        Context context = RuntimeEnvironment.getApplication();
        // Marks all-files access as allowed for this package's uid in Robolectric's AppOpsManager,
        // so the save below finds the permission granted.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        menuItem(2).performClick();
        Activity service = AppRun.follow(main, 5000);
        assertTrue(service instanceof ContactCustomerServiceActivity);
        // The QR code URL is cached in SPUtils under CreateQyQrCode followed by the user id. A
        // non-empty value means the fetch has finished, and the URL must point into the server's
        // /files/service/qr- path.
        String key = "CreateQyQrCode" + UserManager.getInstance().userId;
        AppRun.waitFor(() -> !((String) SPUtils.get(key, "")).isEmpty(), 10000);
        assertTrue(((String) SPUtils.get(key, "")).contains(server.getBaseUrl() + "/files/service/qr-"));

        service.findViewById(R.id.save_btn).performClick();
        // The save is confirmed by an insert reaching the shadow ContentResolver, not by a toast.
        AppRun.waitFor(() -> !shadowOf(service.getContentResolver()).getInsertStatements().isEmpty(), 10000);
    }

    @Test
    public void aboutOpensContactAndEvaluationIsSentOnceRatedAndSignedIn() throws Exception {
        Activity about = openAbout();
        about.findViewById(R.id.m_contact_ll).performClick();
        assertTrue(AppRun.follow(about, 5000) instanceof ContactActivity);

        about.findViewById(R.id.m_eva_ll).performClick();
        Activity eva = AppRun.follow(about, 5000);
        assertTrue(eva instanceof EvaActivity);
        // Submitting before any rating is given is refused with a toast.
        eva.findViewById(R.id.m_eva_tv).performClick();
        AppRun.settle(200);
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());

        ((SimpleRatingBar) eva.findViewById(R.id.m_eva_star)).setRating(4f);
        ((EditText) eva.findViewById(R.id.m_input_et)).setText("好用");
        // The counter shows the input length over the 200 limit: 好用 is 2 characters, giving 2/200.
        assertEquals("2/200", ((TextView) eva.findViewById(R.id.m_limit_tv)).getText().toString());
        // With a rating and text but no account, the submit opens the login flow. signInFrom
        // completes it from the evaluation page, and the second submit then sends.
        eva.findViewById(R.id.m_eva_tv).performClick();
        AppRun.signInFrom(eva);

        eva.findViewById(R.id.m_eva_tv).performClick();
        AppRun.waitFor(eva::isFinishing, 10000);
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());
        java.util.List<java.util.Map<String, String>> sent = server.account(UserManager.userId).evaluations;
        java.util.Map<String, String> last = sent.get(sent.size() - 1);
        assertEquals("满意度测评", last.get("title"));
        // The evaluation's content is the rating and the text joined by |, so a 4f rating and 好用
        // give 4.0|好用.
        assertEquals("4.0|好用", last.get("content"));
    }

    @Test
    public void aboutLinksOpenThePrivacyPolicyAndTheCollectedInformationList() throws Exception {
        Activity about = openAbout();
        // The version row checks with the server and reports the latest version by a toast.
        about.findViewById(R.id.m_version_ll).performClick();
        AppRun.settle(200);
        assertEquals("已是最新版!", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.m_privacy_ll).performClick();
        Activity help = AppRun.follow(about, 5000);
        android.webkit.WebView web = help.findViewById(R.id.m_web_view);
        // The privacy row opens a page whose WebView loads a URL under the server's /web/ path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/web/"));

        about.findViewById(R.id.m_personal_ll).performClick();
        Activity personal = AppRun.follow(about, 5000);
        android.widget.ListView device = personal.findViewById(R.id.m_device_lv);
        AppRun.waitFor(() -> device.getChildCount() > 0, 5000);
        // Tapping the first row of the device-information list opens a detail page that carries
        // type 3 in its intent and shows non-empty text.
        device.performItemClick(device.getChildAt(0), 0, device.getItemIdAtPosition(0));
        Activity detail = AppRun.follow(personal, 5000);
        assertEquals(3, detail.getIntent().getIntExtra("type", -1));
        assertFalse(((TextView) detail.findViewById(R.id.m_content_tv)).getText().toString().isEmpty());
    }

    @Test
    public void logsAreClearedFromTheLogPage() throws Exception {
        Activity about = openAbout();
        about.findViewById(R.id.m_log_ll).performClick();
        Activity logs = AppRun.follow(about, 5000);
        assertTrue(logs instanceof LogActivity);
        // Writes a log line so that the log file exists. Otherwise the clear below would have
        // nothing to remove.
        LogUtils.saveLogFile("日志测试");
        assertTrue(new File(LogUtils.logFilePath).exists());

        logs.findViewById(R.id.m_clear_ll).performClick();
        AppRun.settle(200);
        assertEquals("日志已清除!", ShadowToast.getTextOfLatestToast());
        // Clearing deletes both the log file and the debug file.
        assertFalse(FileUtil.isExist(LogUtils.logFilePath));
        assertFalse(FileUtil.isExist(LogUtils.debugFilePath));

        // With the files gone, tapping to open the log only shows 文件不存在.
        logs.findViewById(R.id.m_log_ll).performClick();
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Menu row 3 is the about page. The instanceof check fails the test if a different activity
     * opened.
     */
    private Activity openAbout() throws Exception {
        menuItem(3).performClick();
        Activity about = AppRun.follow(main, 5000);
        assertTrue(about instanceof AboutActivity);
        return about;
    }

    /** Signs in as a person would: the view opens the login page, tick the terms, log in. */
    private void signIn(int viewId) throws Exception {
        main.findViewById(viewId).performClick();
        AppRun.signInFrom(main);
        // The 1.5 s settle gives the account data time to reach the Mine tab before the caller
        // checks it.
        AppRun.settle(1500);
    }

    /** The Mine menu's row at position, laid out as a tap would find it. */
    private View menuItem(int position) throws InterruptedException {
        RecyclerView menu = main.findViewById(R.id.rv);
        // A row far off screen has no view holder, so the list is scrolled first and the holder
        // waited for up to 5 s before its item view is returned.
        menu.scrollToPosition(position);
        AppRun.waitFor(() -> menu.findViewHolderForAdapterPosition(position) != null, 5000);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }
}
