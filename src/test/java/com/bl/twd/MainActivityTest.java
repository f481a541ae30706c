/*
 * Robolectric tests that start MainActivity through AppRun and check four things: its four-page
 * tab pager, the exit dialog for a version the server no longer accepts, the reset of daily
 * counters on the first start of a day, and the two-press back exit. startServer fetches the
 * server object before each test. finish closes every activity afterwards and puts minVersionCode
 * back to 1, because one test raises it.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bl.baseutils.util.DateUtils;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.server.StandInServer;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.SPUtils;
import com.hwangjr.rxbus.RxBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2: move between the four tabs and keep the app valid. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept for the whole test so the teardown resets minVersionCode on the same object the version
     * test changed.
     */
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.server();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
        // Undoes the 1000 that versionTheServerNoLongerServesShowsTheExitDialog sets, so the
        // raised minimum does not stay on this server object.
        server.minVersionCode = 1;
    }

    @Test
    public void bottomBarAndHomeIndexEventSwitchTheFourTabs() {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager has four pages. The bottom bar maps tools_ll to page 1 and m_mine_ll to page
        // 3, as the asserts below check.
        assertEquals(4, pager.getAdapter().getCount());

        main.findViewById(R.id.tools_ll).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Runs the main looper's pending work from the first switch before the second click, so
        // the second switch starts from a settled pager.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.m_mine_ll).performClick();
        assertEquals(3, pager.getCurrentItem());

        // A HOME_INDEX RefreshEvent posted on the "refresh" tag is a second way to switch tabs.
        // Its index field picks the page (here 2), and idling the looper lets the subscriber run
        // before the assert.
        RefreshEvent event = new RefreshEvent("HOME_INDEX");
        event.index = 2;
        RxBus.get().post("refresh", event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void versionTheServerNoLongerServesShowsTheExitDialog() throws Exception {
        // With the minimum at 1000, the start-up check is expected to store version_valid = false.
        // The wait blocks until SPUtils holds that value.
        server.minVersionCode = 1000;
        ActivityController<MainActivity> controller = AppRun.start(MainActivity.class, null);
        AppRun.waitFor(() -> !SPUtils.get("version_valid", true), 10000);

        // The dialog is only looked for after a pause and resume, so this relies on the resume
        // path showing the exit dialog once version_valid is false.
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertEquals(controller.get().getString(R.string.invalid_version), shown);
    }

    @Test
    public void firstStartOfTheDayResetsTheDailyCounters() {
        // Non-zero counters plus a last-first-start date long past make this start count as the
        // first of the day, which must zero both counters.
        SPUtils.put("RemoveWatermark", 3);
        SPUtils.put("TOOLS_RESTRICT", 5);
        CommonSetting.instance().setIsTodayFirst("2000-01-01");

        AppRun.start(MainActivity.class, null);

        assertEquals(0, SPUtils.get("RemoveWatermark", -1));
        assertEquals(0, SPUtils.get("TOOLS_RESTRICT", -1));
        // Today's date in the same yyyy-MM-dd form. DateUtils.format gets seconds as a string, so
        // the milliseconds are divided by 1000.
        String today = DateUtils.format(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
        assertEquals(today, CommonSetting.instance().getIsTodayFirst());
    }

    @Test
    public void backPressedTwiceExits() {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        // The first press only shows the exit prompt toast and leaves the activity open. Idling
        // the looper lets the toast be posted before it is read.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // A second press right after the first finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
