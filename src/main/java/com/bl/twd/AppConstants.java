package com.bl.twd;

/**
 * Values the app learns at run time and shares between screens.
 */
public class AppConstants {

    /**
     * The distribution channel ("xiaomi2", "huawei" ...). Empty until a screen reads it from
     * Utils.getAppChannel().
     */
    public static String appChannel = "";

    /**
     * The advertising track id of the install, read once by EventReporter.
     */
    public static String trackId = "";

    /**
     * Set by MineFragment from the user's ban record: true while the account is banned (state
     * "1").
     */
    public static boolean sdkReady = false;
}
