/*
 * Lazily created single holder whose getVersion asks Utils for the installed version code on each
 * call, with no caching.
 */
package com.bl.twd.app;

import com.bl.twd.utils.Utils;

/**
 * 当前安装的应用版本号。
 */
public class VersionProvider {

    private static volatile VersionProvider instance;

    private VersionProvider() {
    }

    public static VersionProvider getInstance() {
        // Double-checked locking: the volatile field lets this unlocked check see a fully built
        // instance, and the second check under the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (VersionProvider.class) {
                if (instance == null) {
                    instance = new VersionProvider();
                }
            }
        }
        return instance;
    }

    public int getVersion() {
        return Utils.getVersionCode();
    }
}
