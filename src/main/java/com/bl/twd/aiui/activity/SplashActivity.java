/*
 * Launch screen that makes the user accept the privacy terms before the app starts. initView
 * registers on RxBus and compares the stored "version" value with the current version code. A
 * match runs init directly; otherwise StatementActivity opens, and its buttons post "refresh"
 * events back to onRefresh. Acceptance stores the version code and runs init, which starts the
 * SDKs and waits for AppConfig's callback to load data and schedule the move to MainActivity.
 * Refusal records it and shows a dialog that cannot be cancelled, whose links, like the delayed
 * start, go through the one Handler.
 */
package com.bl.twd.aiui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.UserSession;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.aiui.activity.personal.PrivacyUtil;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.DataLoader;
import com.bl.twd.manager.UserManager;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.umeng.commonsdk.UMConfigure;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {
    private static final int MSG_GO_MAIN = 1;
    private static final int MSG_LINK_CLICK = 2;
    private static final int MSG_SHOW_REFUSE_DIALOG = 2000;
    private static final String VERSION_KEY = "version";
    /**
     * Handler built on the main thread's looper; it dispatches the delayed start, link clicks from
     * LinkSpan and the refusal dialog, and returning false still lets Handler's own handleMessage
     * run.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_GO_MAIN:
                    goToMain();
                    break;
                case MSG_LINK_CLICK:
                    // arg1 is the LinkSpan type: 1 opens the user agreement, and any other value
                    // (2 here) opens the privacy policy titled with the app name.
                    if (message.arg1 == 1)
                        HelpActivity.start(SplashActivity.this, "用户服务条款", (String) message.obj);
                    else
                        HelpActivity.start(SplashActivity.this, getString(R.string.app_name) + "隐私政策", (String) message.obj);

                    break;
                case MSG_SHOW_REFUSE_DIALOG:
                    showPrivacyDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * Version code of the running build, compared with the value saved when the user last agreed.
     */
    private int currentVersion() {
        return Utils.getVersionCode();
    }

    /**
     * Marks permission as agreed and starts the SDKs; the rest of startup waits until AppConfig
     * calls finish on the registered callback.
     */
    private void init() {
        SPUtils.put("agree_permission", true);
        BaseApplication.getInstance().initSdks();
        AppConfig.getInstance().setInitCallback(new AppConfig.InitCallback() {
            @Override
            public void finish() {
                DataLoader.getInstance().loadAll();
                completeInit();
            }
        });
    }

    /**
     * 显示用户协议
     */
    private void openStatement() {
        startActivity(new Intent(this, StatementActivity.class));
    }

    private void checkVersion() {
        // Defaults to 0 when nothing was stored, so a first launch always goes to the statement
        // screen. After an upgrade the stored code (e.g. 11) differs from the new one (e.g. 12),
        // so the user is asked again.
        int currentVersion = SPUtils.get(VERSION_KEY, 0);
        if (currentVersion == currentVersion()) {
            init();
        } else {
            openStatement();
        }
    }

    private void goToMain() {
        // Clears every pending message so nothing queued runs against the activity that is
        // finishing.
        handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void completeInit() {
        // The cloud SDK is started only when the session has no summary yet.
        if (StringUtil.isEmpty(UserSession.getInstance().summary)) {
            BaseApplication.getInstance().initCloudSdk();
        }
        PrivacyUtil.isAgreePrivacy = true;
        // Uses the SDK device id when UserManager has one, otherwise the device id from Utils.
        BaseApplication.setSummary(UserManager.getInstance().hasSdkDeviceId() ? UserManager.getInstance().sdkDeviceId : Utils.getDeviceId(this));
        // Moves to MainActivity 1500 ms after init completes; onDestroy removes this message if
        // the activity goes away first.
        handler.sendEmptyMessageDelayed(MSG_GO_MAIN, 1500);
    }

    private void showPrivacyDialog() {
        final Dialog dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // it is first shown.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);
        String text = "感谢您使用" + getString(R.string.app_name) + "软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView content = (TextView) dialog.findViewById(R.id.content);
        SpannableString ss = new SpannableString(text);
        // Links every occurrence of the marker text; index++ moves the search past the current
        // match. The text holds each marker once, so each gets one span.
        int index = text.indexOf("《用户协议》");
        while (index != -1) {
            ss.setSpan(new LinkSpan(this, 1, Utils.getUserStatementUrl()), index, index + "《用户协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = text.indexOf("《用户协议》", index);
        }
        index = text.indexOf("《隐私政策》");
        while (index != -1) {
            ss.setSpan(new LinkSpan(this, 2, Utils.getPricacyUrl()), index, index + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index++;
            index = text.indexOf("《隐私政策》", index);
        }
        content.setText(ss);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving the version code means the next launch with this build skips the
                // statement and goes straight to init.
                SPUtils.put(VERSION_KEY, Utils.getVersionCode());
                init();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the whole process.
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void initView() {
        // Registers before checkVersion so that the agree or refuse event posted by
        // StatementActivity is received here.
        RxBus.get().register(this);
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Receives the "refresh" events that StatementActivity posts, delivered on the main thread.
     */
    @Subscribe(tags = @Tag("refresh"), thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        switch (event.key) {
            case "agree_xieyi":
                // Agreement on the statement screen has the same effect as the dialog's agree
                // button.
                SPUtils.put(VERSION_KEY, Utils.getVersionCode());
                init();
                break;
            case "refuse_xieyi":
                // Refusal reports the denied grant to Umeng and clears the permission flag, then
                // posts a message to show the consent dialog again.
                UMConfigure.submitPolicyGrantResult(this, false);
                SPUtils.put("agree_permission", false);
                handler.sendEmptyMessage(MSG_SHOW_REFUSE_DIALOG);
                break;
        }
    }

    /**
     * 隐私政策和用户协议点击事件
     */
    private class LinkSpan extends ClickableSpan {
        int type;
        private Context context;
        private String url;

        public LinkSpan(SplashActivity context, int type, String url) {
            this.context = context;
            this.url = url;
            this.type = type;
        }

        @Override
        public void onClick(View view) {
            // The click only posts a message carrying the URL and type; the Handler picks the page
            // title and opens HelpActivity.
            Message message = handler.obtainMessage(MSG_LINK_CLICK);
            message.obj = url;
            message.arg1 = type;
            message.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Blue, with no underline, so the links read as inline text.
            ds.setColor(Color.BLUE);
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
