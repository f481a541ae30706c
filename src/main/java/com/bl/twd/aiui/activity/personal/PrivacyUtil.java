/*
 * A single process-wide static flag that starts out false every time the process starts.
 */
package com.bl.twd.aiui.activity.personal;

/**
 * 隐私政策的同意状态：用户在启动页同意后置为 true，之后才可收集个人信息。
 */
public class PrivacyUtil {

    public static boolean isAgreePrivacy = false;
}
