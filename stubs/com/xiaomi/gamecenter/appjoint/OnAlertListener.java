/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * told the SDK's alerts. */
package com.xiaomi.gamecenter.appjoint;

public interface OnAlertListener {

    void onAlert(int code, String msg, String extra);
}
