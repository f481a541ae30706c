/*
 * Drives the app's launch flow under Robolectric. On a first run the splash screen leads to the
 * statement screen, and agreeing there, either directly or through the refusal dialog, reaches
 * MainActivity. A stored version code skips the statement and goes straight to MainActivity. Each
 * test gets its server from AppRun.server() before it runs, and AppRun.finishAll() closes
 * everything after it.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SplashActivity;
import com.bl.twd.aiui.activity.StatementActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1: start the app and give consent, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The field is not read by these tests; the server is started so the splash screen's
        // config request is answered, which the last assertion of the first test checks.
        server = AppRun.server();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    @Test
    public void firstRunAgreeingLoadsConfigAndOpensMain() throws Exception {
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        // A fresh start with no stored "version" should bring up the statement screen, reached by
        // following from splash.
        Activity statement = AppRun.follow(splash, 5000);
        assertTrue(statement instanceof StatementActivity);

        statement.findViewById(R.id.m_sure_tv).performClick();
        // This follows from splash again, not from statement, and allows a longer wait, because
        // the remote config is loaded before MainActivity is reached.
        Activity main = AppRun.follow(splash, 20000);

        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        // Agreeing stores the current version code under "version". This is the value the third
        // test pre-stores to make a start look like a later one.
        assertEquals(Utils.getVersionCode(), SPUtils.get("version", 0));
        // the remote config came from the stand-in server
        assertTrue(AppConfig.getInstance().getPosterUrl().startsWith(EnvConfig.baseUrl));
    }

    @Test
    public void refusingShowsTheDialogThatOnlyAgreeLeaves() throws Exception {
        Activity splash = AppRun.start(SplashActivity.class, null).get();
        Activity statement = AppRun.follow(splash, 5000);

        statement.findViewById(R.id.m_cancle_tv).performClick();
        // Idles the main looper so the dialog raised by the refusal is shown before ShadowDialog
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.disagreement));
        // The dialog cannot be cancelled and the consent flag reads false, so the agreement button
        // is what the test uses to move on.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(SPUtils.get("agree_permission", true));

        dialog.findViewById(R.id.agreement).performClick();
        assertTrue(AppRun.follow(splash, 20000) instanceof MainActivity);
    }

    @Test
    public void laterStartWithStoredVersionGoesStraightToMain() throws Exception {
        // Pre-storing the current version code makes this start take the path of a returning user.
        SPUtils.put("version", Utils.getVersionCode());
        Activity splash = AppRun.start(SplashActivity.class, null).get();

        assertTrue(AppRun.follow(splash, 20000) instanceof MainActivity);
    }
}
