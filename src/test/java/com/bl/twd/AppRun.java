package com.bl.twd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.server.StandInServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /** Waits until the activity starts another one, and starts that one as Android would. */
    public static Activity follow(Activity from, long timeoutMs) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, timeoutMs);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return start(cls, intent).get();
    }

    /**
     * Destroys every activity started here, as leaving the app would: the app's singletons (RxBus subscribers,
     * view listeners) outlive a test, so no screen of one test may stay alive into the next.
     */
    public static void finishAll() {
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        started.clear();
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
