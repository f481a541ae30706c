/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * the signed-in account. */
package com.xiaomi.gamecenter.appjoint.entry;

public class MiAccountInfo {

    private final String uid;
    private final String sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }
}
