/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * told when a payment finishes. */
package com.xiaomi.gamecenter.appjoint;

public interface OnPayProcessListener {

    void finishPayProcess(int code, String msg);
}
