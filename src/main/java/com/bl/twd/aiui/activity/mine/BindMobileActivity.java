/*
 * Lets a user type a phone number, request an SMS code and bind the number once the typed code
 * matches the one the server returned. Clicks go through onViewClicked, which validates the input
 * and then starts either requestSmsCode or bindPhone. Network callbacks hand results to the
 * handler, so toasts and the resend countdown run on the main thread. The countdown shares that
 * handler and the countdown field. Leaving by the back key, the back icon or skip logs the account
 * out, and onDestroy clears every pending message and runnable.
 */
package com.bl.twd.aiui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.RegexUtils;
import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.BindPhoneRequest;
import com.bl.twd.net.SmsCodeRequest;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;

public class BindMobileActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_phone_et)
    EditText mPhoneEt;
    @BindView(R.id.m_code_tv)
    TextView mCodeTv;
    @BindView(R.id.m_code_et)
    EditText mCodeEt;
    @BindView(R.id.m_skip_tv)
    GradientView mSkipTv;
    /**
     * type is read from the launching intent in initView. status holds the intent's status extra
     * until a bind succeeds, when it becomes "onSuccess".
     */
    String type;
    String phone, code, status;
    /**
     * Code returned by the SMS request. The bind click compares the typed code to it with equals,
     * so before any code has arrived (null) every bind attempt ends in the mismatch toast.
     */
    String verifyCode;
    /**
     * Seconds left on the resend button. initView sets it to countdownSeconds, and it is set again
     * when a countdown ends, so each round starts at 60.
     */
    private int countdown;
    private final int countdownSeconds = 60;
    private static final int MSG_CODE_SENT = 0;//消息：验证码已发送
    private static final int MSG_TOAST = 1;//消息：Toast提示
    private static final int MSG_FINISH = 3;//消息：结束界面
    private static final int MSG_FINISH_WITH_TOAST = 4;//消息：结束界面并显示Toast提示
    /**
     * Built while the activity is being constructed, so it uses that thread's looper. Callbacks
     * send messages here instead of touching views. Any message handled after finish() has been
     * called is dropped by the isFinishing check.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case MSG_CODE_SENT:
                    ToastUtil.showToast(BindMobileActivity.this, "验证码已发送!");
                    // The countdown starts only after the server confirms the send, so a failed
                    // request leaves the button clickable.
                    startCountdown();
                    break;
                case MSG_TOAST:
                    // msg.obj carries the failure text supplied by the request callbacks.
                    String message = (String) msg.obj;
                    ToastUtil.showToast(BindMobileActivity.this, message);
                    break;
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_FINISH_WITH_TOAST:
                    message = (String) msg.obj;
                    ToastUtil.showToast(BindMobileActivity.this, message);
                    finish();
                    break;
            }
        }
    };
    /**
     * Sends the phone field, which the click handler sets just before calling this. The callbacks
     * only store the code and post messages, so no view is touched from the callback.
     */
    private void requestSmsCode() {
        SmsCodeRequest request = new SmsCodeRequest(this);
        request.send(new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                verifyCode = data;
                // 向主线程发送消息，提示验证码已发送
                handler.sendEmptyMessage(MSG_CODE_SENT);
            }
            @Override
            public void onFailed(String info) {
                // The failure text travels in obj to the MSG_TOAST branch.
                Message message = new Message();
                message.obj = info;
                message.what = MSG_TOAST;
                handler.sendMessage(message);
            }
        }, phone);
    }
    /**
     * Disables the button and shows the current count at once, then schedules countdownRunnable
     * one second later. With countdown at 60, the first label reads 60s.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
        handler.postDelayed(countdownRunnable, 1000);
    }
    /**
     * Each tick decrements first, then reposts itself while the value is still non-negative. From
     * 60 the labels run 59s down to 0s. On the tick that reaches -1, the plain label, the red
     * colour and clickability come back and countdown is reset to 60.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_color));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = countdownSeconds;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.red));
            }
        }
    };
    /**
     * The phone is stored in UserManager and initialize() runs before the request is sent, so both
     * happen whatever the outcome.
     */
    private void bindPhone() {
        UserManager.getInstance().phone = phone;
        UserManager.getInstance().initialize();
        BindPhoneRequest request = new BindPhoneRequest(this);
        // Success calls finish() directly, while failure goes through the handler as a toast.
        request.send(new BindPhoneRequest.Callback() {
            @Override
            public void onFailed(String info) {
                Message message = new Message();
                message.what = MSG_TOAST;
                message.obj = info;
                handler.sendMessage(message);
            }
            @Override
            public void onSuccess(String data) {
                status = "onSuccess";
                // On success the isBind flag is cleared, the account is logged out and a
                // login_complete RefreshEvent is posted on the "refresh" RxBus tag before the
                // screen closes.
                SPUtils.put("isBind", false);
                AccountManager.getInstance(BindMobileActivity.this)
                        .logout("", null);
                RxBus.get().post("refresh", new RefreshEvent("login_complete"));
                finish();
            }
        });
    }
    @Override
    protected void initView() {
        type = getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("手机绑定");
        countdown = countdownSeconds;
        // With no status extra the skip option is shown. With any status, isBind is set to true
        // and skip is hidden.
        if (StringUtil.isEmpty(status)) {
            mSkipTv.setVisibility(View.VISIBLE);
        } else {
            SPUtils.put("isBind", true);
            mSkipTv.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // The logout runs after super.onBackPressed has already finished the activity.
        super.onBackPressed();
        AccountManager.getInstance(BindMobileActivity.this)
                .logout("", null);
    }

    @OnClick({R.id.m_back_iv, R.id.m_code_tv, R.id.m_bind_tv, R.id.m_skip_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            // The back icon and skip share one branch: log out, then close.
            case R.id.m_skip_tv:
                AccountManager.getInstance(BindMobileActivity.this)
                        .logout("", null);
                finish();
                break;
            case R.id.m_code_tv:
                // Stored in the field because requestSmsCode reads phone from there.
                phone = mPhoneEt.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号!");
                    return;
                }
                if (!RegexUtils.isMobile(phone)) {
                    ToastUtil.showToast(this, "手机号格式不正确!");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.m_bind_tv:
                // The checks run in order: phone present, phone format, code present, code equal
                // to verifyCode. The first one that fails shows its toast and stops the click.
                phone = mPhoneEt.getText().toString();
                code = mCodeEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号!");
                    return;
                }
                if (!RegexUtils.isMobile(phone)) {
                    ToastUtil.showToast(this, "手机号格式不正确!");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, "请输入验证码!");
                    return;
                }
                if (!code.equals(verifyCode)) {
                    ToastUtil.showToast(this, "验证码不正确!");
                    return;
                }
                bindPhone();
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }
    @Override
    protected void onDestroy() {
        // Stops a running countdown and drops queued toasts, so none of them run against this
        // activity after it is gone.
        super.onDestroy();
        // 移除Handler中的所有消息和Runnable
        handler.removeCallbacksAndMessages(null);
    }
}
