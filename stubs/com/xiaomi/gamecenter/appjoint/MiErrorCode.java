/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's developer site, served by no registry here):
 * the result codes this stand-in reports (the values the app's callers test). */
package com.xiaomi.gamecenter.appjoint;

public class MiErrorCode {

    /** 初始化成功 */
    public static final int MI_INIT_SUCCESS = -2001;
    /** 登录成功 */
    public static final int MI_LOGIN_SUCCESS = -3007;
    /** 支付失败 */
    public static final int MI_PAY_FAILURE = -4000;
    /** 参数错误 */
    public static final int MI_ERROR_PARAMS = -4002;
    /** 支付取消 */
    public static final int MI_PAY_CANCEL = -4005;
}
