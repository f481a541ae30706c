package com.bl.twd;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {
    /** The package manager, built from the manifest in resources.ap_, starts the app at SplashActivity. */
    @Test
    public void launcherIsSplashActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        assertEquals("com.bl.twd.aiui.activity.SplashActivity", info.activityInfo.name);
        assertEquals("AI Creator", context.getString(R.string.app_name));
    }
}
