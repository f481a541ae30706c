/* Stand-in for the mingyang common SDK (com.mingyang.common, a private SDK no registry serves):
 * the SDK's single instance holding its user settings. */
package com.mingyang.common;

public class CommonSdk {

    private static CommonSdk sInstance;

    private final UserConfig mUserConfig = new UserConfig();

    private CommonSdk() {
    }

    public static synchronized CommonSdk getInstance() {
        if (sInstance == null) {
            sInstance = new CommonSdk();
        }
        return sInstance;
    }

    public UserConfig getUserConfig() {
        return mUserConfig;
    }
}
