/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * told when init finishes. */
package com.xiaomi.gamecenter.appjoint;

public interface OnInitProcessListener {

    void finishInitProcess(int code, String msg);
}
