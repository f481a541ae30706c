/* Stand-in for the Xiaomi game/app joint SDK (com.xiaomi.gamecenter.appjoint, shipped only from Xiaomi's
 * developer site, served by no registry here). Init always succeeds. miLogin signs the user in to a LOCAL
 * account: a uid made once on this device and kept in SharedPreferences. miUniPay never takes money and
 * never reports a payment as done: it always answers MI_PAY_CANCEL. Results arrive on the main thread. */
package com.xiaomi.gamecenter.appjoint;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.appjoint.entry.MiAccountInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiAppInfo;
import com.xiaomi.gamecenter.appjoint.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {

    private static final String PREFS_NAME = "mi_local_account";
    private static final String KEY_UID = "uid";

    private static Application sApplication;
    private static MiCommplatform sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MiAppInfo mAppInfo;
    private MiAccountInfo mLoginInfo;
    private boolean mToastDisplay = true;
    private boolean mAlertDialogDisplay = true;
    private OnAlertListener mOnAlertListener;

    private MiCommplatform() {
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public static void Init(Context context, MiAppInfo appInfo, final OnInitProcessListener listener) {
        if (sApplication == null && context != null) {
            sApplication = (Application) context.getApplicationContext();
        }
        getInstance().mAppInfo = appInfo;
        if (listener != null) {
            getInstance().mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.finishInitProcess(MiErrorCode.MI_INIT_SUCCESS, "初始化成功");
                }
            });
        }
    }

    /**
     * The toast and dialog flags and mOnAlertListener are stored but never read in this stub, so
     * they change nothing. The Xiaomi SDK uses them for its own prompts and alerts.
     */
    public void setToastDisplay(boolean toastDisplay) {
        mToastDisplay = toastDisplay;
    }

    public void setAlertDialogDisplay(boolean alertDialogDisplay) {
        mAlertDialogDisplay = alertDialogDisplay;
    }

    public void setOnAlertListener(OnAlertListener onAlertListener) {
        mOnAlertListener = onAlertListener;
    }

    /** 本次运行中登录的账号，未登录为null */
    public MiAccountInfo getLoginInfo() {
        return mLoginInfo;
    }

    /**
     * 登录到本机账号：uid第一次登录时生成并保存在SharedPreferences里，以后都用同一个
     */
    public void miLogin(Activity activity, final OnLoginProcessListener listener, int loginType, String accountType,
                        String extra) {
        Context context = sApplication != null ? sApplication : activity.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            // Unlike the Xiaomi SDK, which signs the user in to a Xiaomi account, this stub makes
            // the uid itself; masking with Long.MAX_VALUE keeps it non-negative, and the session
            // id built below is a new random UUID on every call rather than one from a server.
            uid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString(KEY_UID, uid).apply();
        }
        final MiAccountInfo accountInfo = new MiAccountInfo(uid, UUID.randomUUID().toString());
        mLoginInfo = accountInfo;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.finishLoginProcess(MiErrorCode.MI_LOGIN_SUCCESS, accountInfo);
                }
            }
        });
    }

    /**
     * 支付：这里没有计费，永远回答未支付（支付取消）
     */
    public void miUniPay(Activity activity, MiBuyInfo miBuyInfo, final OnPayProcessListener listener, String payType,
                         String extra) {
        // Unlike the Xiaomi SDK, which opens its payment flow, this stub shows no UI and ignores
        // activity, miBuyInfo, payType and extra.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.finishPayProcess(MiErrorCode.MI_PAY_CANCEL, "支付取消");
                }
            }
        });
    }
}
