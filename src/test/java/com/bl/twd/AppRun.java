package com.bl.twd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.widget.CheckBox;
import com.bl.twd.aiui.activity.mine.PreLoginActivity;
import com.bl.twd.manager.UserManager;
import android.view.View;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.server.StandInServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        if (server == null) {
            server = new StandInServer();
            EnvConfig.setBaseUrl(server.start());
        }
        return server;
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

    /**
     * Signs in on the login screen the app opened (PreLoginActivity), as a person would: tick the terms, tap login
     * (code 1002 on the stand-in server). A person reads the terms first; the login button ignores a tap within 1 s
     * (wall clock) of the app's last guarded click, which may be another test's.
     */
    public static void signIn(Activity login) throws Exception {
        if (!(login instanceof PreLoginActivity)) {
            throw new AssertionError("not the login screen: " + login);
        }
        Thread.sleep(1000);
        ((CheckBox) login.findViewById(R.id.m_agree_cb)).setChecked(true);
        login.findViewById(R.id.m_login_tv).performClick();
        waitFor(() -> UserManager.getInstance().isLoggedIn() && login.isFinishing(), 20000);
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
                } else if (entry[0].equals("duration")) {
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                            String.valueOf(Math.round(Double.parseDouble(entry[1]) * 1000)));
                }
            }
            probe.waitFor();
        }
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null, timeoutMs);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).getNextStartedActivity(); // the same start, in the list follow() reads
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
    public static void finishAll() throws InterruptedException {
        // what the app has queued runs first: ButterKnife's click guard opens again only on the main looper
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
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
}
