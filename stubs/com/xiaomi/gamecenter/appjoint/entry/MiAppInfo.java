/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * the app's id and key. */
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAppInfo {

    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
