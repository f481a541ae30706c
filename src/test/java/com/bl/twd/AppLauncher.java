/*
 * Starts the app as a person would under Robolectric and saves a PNG of the screen it lands on.
 * The activity and its string extras come from system properties, or else the manifest's launcher
 * activity is used.
 */
package com.bl.twd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Starts the app" (README): the stand-in server, then the manifest's LAUNCHER activity (or
 * -Dlaunch.activity=fully.qualified.Name, with -Dlaunch.extras=key=value,... as string extras) under Robolectric;
 * writes target/screenshots/launch-<Activity>.png. -Dlaunch.agree=true agrees to the statement on a first run and
 * follows the app on to MainActivity. Not a test: surefire's default includes skip it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        AppRun.server();
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        } else {
            intent = new Intent();
            String extras = System.getProperty("launch.extras", "");
            // Each comma-separated pair splits at its first '=', so a=b=c gives key a and value
            // b=c. A pair without '=', or one starting with it, is skipped, as is the empty
            // default.
            for (String pair : extras.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The component is set on both kinds of intent, so AppRun.start builds exactly the named
        // activity.
        intent.setClassName(context, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = AppRun.start(cls, intent).get();
        if (Boolean.getBoolean("launch.agree")) {
            // On a first run the launched activity opens the statement screen. It is captured
            // before agreeing, and then the next screen started from the first activity is
            // followed.
            Activity statement = AppRun.follow(activity, 5000);
            AppRun.screenshot(statement, new File("target/screenshots/launch-" + statement.getClass().getSimpleName() + ".png"));
            statement.findViewById(R.id.m_sure_tv).performClick();
            activity = AppRun.follow(activity, 20000);
        }
        // Three seconds of looper and server time pass before the final screenshot.
        AppRun.settle(3000);
        File png = AppRun.screenshot(activity, new File("target/screenshots/launch-" + activity.getClass().getSimpleName() + ".png"));
        System.out.println("Launched " + name + " -> " + png.getAbsolutePath());
    }
}
