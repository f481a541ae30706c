package com.bl.twd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.db.DBManager;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.CheckBox;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.service.MyForegroundService;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.server.StandInServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Runs the app as Android would under Robolectric: the stand-in server, started activities followed, screenshots. */
public final class AppRun {
    private AppRun() {
    }

    private static StandInServer server;
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * The stand-in server, started once on a free port with the app's base URL pointed at it: the app's singletons
     * outlive a test, so the server does too. Also gives the app's uid its package, as Android does (Robolectric's
     * package manager leaves it empty).
     */
    public static synchronized StandInServer server() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setPackagesForUid(Process.myUid(), context.getPackageName());
        // the app's one bound service, created as Android would create it on bindService (Robolectric hands no binder)
        MyForegroundService service = Robolectric.setupService(MyForegroundService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, MyForegroundService.class), service.onBind(null));
        if (server == null) {
            server = new StandInServer();
            EnvConfig.setBaseUrl(server.start());
        }
        return server;
    }

    /**
     * Makes the signed-in account a member on the stand-in server (test code only: billing stays unpaid) and has
     * the app read its account again, as it does on start.
     */
    public static void member() throws Exception {
        setMember(true);
    }

    private static String member;

    private static void setMember(boolean vip) throws Exception {
        member = vip ? UserManager.userId : null;
        server.account(UserManager.userId).vip = vip;
        // the reply to a refresh sent earlier (the VIP page sends one as it opens) may land after this one's: ask again
        // until the membership holds and still holds a moment later
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            if (VipManager.getInstance().isVip() == vip) {
                settle(500);
                if (VipManager.getInstance().isVip() == vip) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the account's membership is not " + vip);
            }
            AccountManager.getInstance(RuntimeEnvironment.getApplication()).refresh("", null);
            long next = System.currentTimeMillis() + 2000;
            while (VipManager.getInstance().isVip() != vip && System.currentTimeMillis() < next) {
                settle(100);
            }
        }
    }

    /** The newest work kept on the device. */
    public static DBWorkInfo newestLocalWork() {
        List<DBWorkInfo> found = new ArrayList<>();
        DBManager.getInstance().queryRecentWorks(1L).observeForever(list -> {
            if (list != null) {
                found.addAll(list);
            }
        });
        try {
            waitFor(() -> !found.isEmpty(), 5000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return found.get(0);
    }

    /**
     * Brings the main screen back, whose works tab hands the newest local work to VideoGenerator, and waits until it
     * is composed on the device: its record, which must have reached status "9".
     */
    public static DBWorkInfo composedLocalWork(ActivityController<? extends Activity> home) throws Exception {
        DBWorkInfo work = finishedLocalWork(home);
        assertEquals(work.error, "9", work.status);
        return work;
    }

    /** The newest local work once the main screen, coming back, has made it or failed it. */
    public static DBWorkInfo finishedLocalWork(ActivityController<? extends Activity> home) throws Exception {
        // Robolectric's native graphics looks up its JNI classes on first use, which the app's parallel crop threads
        // must not race on: one decode here first
        File first = new File(RuntimeEnvironment.getApplication().getCacheDir(), "first.png");
        exec("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=c=white:size=16x16", "-frames:v", "1", first.getPath());
        BitmapFactory.decodeFile(first.getPath());
        home.pause().stop().restart().resume();
        waitFor(() -> !newestLocalWork().isNotGenerating(), 90000);
        return newestLocalWork();
    }

    /** The stand-in server, with no one signed in (UserManager is a singleton that outlives a test). */
    public static StandInServer signedOut() throws Exception {
        StandInServer running = server();
        UserManager.getInstance().clear();
        return running;
    }

    /** The user has allowed the app all-files access in the system settings. */
    public static void allFilesAccess() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (the server answers on other threads). */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Lets the app run for a while (main looper and server answers), e.g. before a screenshot. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Starts an activity as Android would (created, started, resumed, visible). */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup().visible();
        started.add(controller);
        return controller;
    }

    /** Taps a view and lets the main looper run what the tap queued (ButterKnife takes one click per looper turn). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the item of the list that shows the text. */
    public static void click(RecyclerView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        list.findContainingItemView(found.get(0)).performClick();
    }

    /** Clicks the item at position of the list, laid out first as the screen would show it. */
    public static void click(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in on the login screen the app opened (PreLoginActivity), as a person would: tick the terms, tap login
     * (code 1002 on the stand-in server). A person reads the terms first; the app's buttons ignore a tap within 1 s
     * (wall clock) of its last guarded click (Utils.isFastDoubleClick), which may be another test's.
     */
    public static void signIn(Activity login) throws Exception {
        if (!(login instanceof PreLoginActivity)) {
            throw new AssertionError("not the login screen: " + login);
        }
        Thread.sleep(1000);
        ((CheckBox) login.findViewById(R.id.m_agree_cb)).setChecked(true);
        login.findViewById(R.id.m_login_tv).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn() && login.isFinishing(), 20000);
        Thread.sleep(1000); // and is back on the screen a moment later: its next tap is not within the guard's second
    }

    /** Waits until the screen opens the login screen, and signs in there (signIn). */
    public static void signInFrom(Activity from) throws Exception {
        signIn(follow(from, 5000));
    }

    /** MainActivity -> Tools tab -> the tool of that title in that list: the screen it opens. */
    public static Activity openTool(Activity main, int list, String title) throws Exception {
        main.findViewById(R.id.tools_ll).performClick();
        settle(300);
        click(main.findViewById(list), title);
        return follow(main, 5000);
    }

    /** Waits until the activity starts another one, and starts that one as Android would. */
    public static Activity follow(Activity from, long timeoutMs) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent).get();
    }

    /**
     * Waits until the activity opens the media picker, hands it the files (its "default_list", as the device's media
     * would be), presses its done button and delivers the picker's result to the activity. The device's media decoder
     * (MediaMetadataRetriever) is told each file's video size and duration, as ffprobe reads them.
     */
    /**
     * Waits for the screen's start of the given activity for a result. Robolectric lists the starts of the whole
     * app, so an earlier start for a result (another screen's) is passed over.
     */
    public static ShadowActivity.IntentForResult requestFor(Activity from, String activity, long timeoutMs) throws Exception {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            while (next != null && !activity.equals(next.intent.getComponent().getClassName())) {
                shadowOf(from).getNextStartedActivityForResult();
                next = shadowOf(from).peekNextStartedActivityForResult();
            }
            return next != null;
        }, timeoutMs);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, in the list follow() reads
        return request;
    }

    public static void pick(Activity from, long timeoutMs, String... paths) throws Exception {
        for (String path : paths) {
            java.lang.Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height:format=duration", "-of", "default=nw=1", path).start();
            for (String line : new String(probe.getInputStream().readAllBytes(), "UTF-8").split("\n")) {
                String[] entry = line.trim().split("=");
                if (entry[0].equals("width")) {
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, entry[1]);
                } else if (entry[0].equals("height")) {
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, entry[1]);
                } else if (entry[0].equals("duration") && !entry[1].equals("N/A")) { // a picture has no duration
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf(Math.round(Double.parseDouble(entry[1]) * 1000)));
                }
            }
            probe.waitFor();
        }
        ShadowActivity.IntentForResult request = requestFor(from, "com.dmcbig.mediapicker.PickerActivity", timeoutMs);
        Intent intent = new Intent(request.intent).putStringArrayListExtra("default_list", new ArrayList<>(Arrays.asList(paths)));
        ActivityController<? extends Activity> picker = start(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent);
        ArrayList<View> done = new ArrayList<>();
        picker.get().getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        shadowOf(from).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's media store for the first file a screen saves into the collection (e.g.
     * MediaStore.Video.Media.EXTERNAL_CONTENT_URI): the bytes the app writes, so a test can check what reached the gallery.
     */
    public static ByteArrayOutputStream mediaStore(Uri collection) {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerOutputStreamSupplier(Uri.withAppendedPath(collection, "1"), () -> saved);
        return saved;
    }

    /**
     * Destroys every activity started here, as leaving the app would: the app's singletons (RxBus subscribers,
     * view listeners) outlive a test, so no screen of one test may stay alive into the next.
     */
    public static void finishAll() throws Exception {
        // what the app has queued runs first: ButterKnife's click guard opens again only on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
        // a member made by member() is a member for its test alone
        if (member != null && member.equals(UserManager.userId)) {
            setMember(false);
        }
        // the app's own click guard (Utils.isFastDoubleClick) keeps the wall-clock time of the last tap across tests:
        // the next test starts a second later, as the next person would
        Thread.sleep(1000);
    }

    /** Draws the activity's window into a PNG. */
    public static File screenshot(Activity activity, File png) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** ffprobe's values for the entries (of the selected streams, when given), one a line. */
    public static String probe(File file, String streams, String entries) throws Exception {
        if (streams == null) {
            return exec("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", file.getPath()).trim();
        }
        return exec("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entries,
                "-of", "default=nw=1:nk=1", file.getPath()).trim();
    }

    /** Runs the command (ffmpeg, ffprobe), which must succeed within a minute: its output, stderr included. */
    public static String exec(String... cmd) throws Exception {
        java.lang.Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertEquals(out, 0, process.exitValue());
        return out;
    }
}
