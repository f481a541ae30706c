/*
 * Walks through the home page under Robolectric, starting MainActivity directly against AppRun's
 * server. Each test waits until the server's data has filled a list or shown a view, taps it and
 * follows the started activity. It then checks what the intent carries along: the example bean
 * under "key", and on the make-same screen the text under "key2" and the category id under "key".
 * The poster tests set the all-files-access app op before opening the poster, then read the
 * content resolver's insert records to see whether an image was written. The helpers find laid-out
 * list items, a ViewPager page's fragment and grid, and views by exact text.
 */
package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.VideoExampleActivity;
import com.bl.twd.aiui.activity.tools.CartoonTweetActivity;
import com.bl.twd.aiui.activity.tools.MakeMoneyActivity;
import com.bl.twd.aiui.activity.tools.VideoPlayActivity;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.server.StandInServer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** A1: browse the home page and play an example (J3), every example by category (J4), save the poster (J5). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // Kept so that the first test can check that the example's video URL points at this
        // server.
        server = AppRun.server();
    }

    @After
    public void finish() throws Exception {
        AppRun.finishAll();
    }

    @Test
    public void carouselExamplePlaysAndMakeSameOpensCartoonTweetWithItsText() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        RecyclerView carousel = main.findViewById(R.id.creative_video_pager);
        // The carousel is empty until the server's examples arrive; the layout manager check also
        // keeps item lookup from running too early.
        AppRun.waitFor(() -> carousel.getLayoutManager() != null && carousel.getAdapter().getItemCount() > 0, 10000);
        assertTrue(carousel.getAdapter().getItemCount() <= 7);

        View first = itemView(carousel, 0);
        first.performClick();
        VideoPlayActivity play = (VideoPlayActivity) AppRun.follow(main, 5000);
        HomeExampleBean example = play.getIntent().getParcelableExtra("key");
        // The video URL must point at this server, so the player loads from it.
        assertTrue(example.getVideo_url().startsWith(server.getBaseUrl()));

        GSYBaseVideoPlayer player = play.findViewById(R.id.video_player);
        // Playback starts asynchronously; the test waits until the player reports the playing
        // state.
        AppRun.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, 10000);

        play.findViewById(R.id.make_same_button).performClick();
        Activity tweet = AppRun.follow(play, 5000);
        assertTrue(tweet instanceof CartoonTweetActivity);
        // Make-same passes the example's text as "key2" and its category id as "key".
        assertEquals(example.getExample_text(), tweet.getIntent().getStringExtra("key2"));
        assertEquals(example.getCat_id(), tweet.getIntent().getStringExtra("key"));
    }

    @Test
    public void seeMoreShowsOneTabPerCategoryAndItsVideosPlay() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        main.findViewById(R.id.example_see_more).performClick();
        FragmentActivity examples = (FragmentActivity) AppRun.follow(main, 5000);
        assertTrue(examples instanceof VideoExampleActivity);

        ViewPager pager = examples.findViewById(R.id.example_view_pager);
        // More than one page is needed because page 1, the second category, is opened below.
        AppRun.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 10000);
        pager.setCurrentItem(1);
        // grid() returns null until page 1's view exists and its list holds videos, so the wait
        // keeps polling.
        AppRun.waitFor(() -> grid(pager, 1) != null, 10000);
        RecyclerView grid = grid(pager, 1);

        itemView(grid, 0).performClick();
        VideoPlayActivity play = (VideoPlayActivity) AppRun.follow(examples, 5000);
        HomeExampleBean example = play.getIntent().getParcelableExtra("key");
        // the second tab holds the second category's videos only
        assertEquals(pagerTabCategory(examples, 1), example.getCat_id());
        GSYBaseVideoPlayer player = play.findViewById(R.id.video_player);
        AppRun.waitFor(() -> player.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, 10000);
    }

    @Test
    public void bannerOpensThePosterAndSaveWritesItToTheGallery() throws Exception {
        // MODE_ALLOWED grants all-files access, so the save goes straight to the gallery.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        Activity poster = openPoster();
        assertTrue(poster instanceof MakeMoneyActivity);

        poster.findViewById(R.id.save_button).performClick();
        AppRun.waitFor(() -> !shadowOf(poster.getContentResolver()).getInsertStatements().isEmpty(), 10000);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(poster.getContentResolver()).getInsertStatements();
        // Exactly one insert into external images, typed as PNG.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
    }

    @Test
    public void posterSaveWithoutStorageAccessAsksForItAndSavesNothing() throws Exception {
        // MODE_ERRORED denies the access, so the save must stop and ask for it.
        allFilesAccess(AppOpsManager.MODE_ERRORED);
        Activity poster = openPoster();

        poster.findViewById(R.id.save_button).performClick();
        // Gives the click half a second to raise the dialog.
        AppRun.settle(500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "存储权限用于保存图片!"));
        // No insert record shows that nothing reached the gallery.
        assertTrue(shadowOf(poster.getContentResolver()).getInsertStatements().isEmpty());
    }

    /** Home → the make-money banner (shown as the server's config asks) → the poster page. */
    private static Activity openPoster() throws Exception {
        MainActivity main = AppRun.start(MainActivity.class, null).get();
        View banner = main.findViewById(R.id.banner_view);
        // The banner becomes visible only once the server's config asks for it; tapping it earlier
        // would do nothing.
        AppRun.waitFor(() -> banner.getVisibility() == View.VISIBLE, 5000);
        banner.performClick();
        return AppRun.follow(main, 5000);
    }

    /** Whether the user has given the app "all files access" in the system settings. */
    private static void allFilesAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the manage-external-storage op for this app's uid and package on the shadow
        // AppOpsManager.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName(), mode);
    }

    /** The laid-out view of an item, as a tap would find it. */
    private static View itemView(RecyclerView list, int position) throws InterruptedException {
        // The view holder is null until the item is laid out; after the wait it is looked up
        // again.
        AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The grid of the pager's page, once it holds videos. */
    private static RecyclerView grid(ViewPager pager, int page) {
        View child = pageView(pager, page);
        RecyclerView grid = child == null ? null : findRecycler(child);
        // Null unless the page has a RecyclerView with at least one item, so callers can poll with
        // it.
        return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 ? grid : null;
    }

    private static View pageView(ViewPager pager, int page) {
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment)
                pager.getAdapter().instantiateItem(pager, page);
        return fragment.getView();
    }

    private static String pagerTabCategory(FragmentActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.example_view_pager);
        androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment)
                pager.getAdapter().instantiateItem(pager, page);
        // The page fragment's "key" argument holds its category id, compared with the tapped
        // example's.
        return fragment.getArguments().getString("key");
    }

    private static View findText(View view, String text) {
        // Needs an exact match of the whole text; the search is depth-first and returns the first
        // match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView findRecycler(View view) {
        // Depth-first; returns the first RecyclerView found in the page, or null.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
