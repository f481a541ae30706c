package com.bl.twd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.hjq.toast.ToastUtils;
import com.umeng.commonsdk.UMConfigure;

/**
 * The application class: keeps the instance and the screen width, follows the activity in front,
 * and starts the SDKs once the user has agreed to the privacy terms (SplashActivity calls initSdks).
 * Nothing here touches the network before that.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;
    private static FragmentActivity currentActivity;

    public static int screenWidth;

    /**
     * The device id reported by the cloud SDK; empty while no cloud SDK has reported one.
     */
    private String sdkDeviceId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        ToastUtils.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof FragmentActivity) {
                    currentActivity = (FragmentActivity) activity;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * The activity in front, or null when none is resumed yet.
     */
    public static FragmentActivity getContext() {
        return currentActivity;
    }

    public static void setSummary(String summary) {
        UserSession.getInstance().summary = summary;
    }

    /**
     * Runs after the user agreed to the privacy terms: reports the consent to umeng and starts it.
     * umeng reads its app key and channel from the manifest meta-data UMENG_APPKEY and
     * UMENG_CHANNEL.
     */
    public void initSdks() {
        UMConfigure.submitPolicyGrantResult(this, true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * Starts the cloud SDK that reports the device id. No such SDK is part of this build, so the id
     * stays empty and callers fall back to Utils.getDeviceId.
     */
    public void initCloudSdk() {
    }

    public String getSdkDeviceId() {
        return sdkDeviceId;
    }
}
