/*
 * Shows a bottom panel where a logged-in user types a redeem code and posts it to the server. A
 * tap on the pay view checks for an empty code and then for login before submitCoupon runs.
 * submitCoupon shows a progress dialog, sends the code as JSON and waits for the callbacks. Either
 * callback shows a toast, then closes the progress dialog and this dialog.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.manager.AccountManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;

import java.util.HashMap;

public class CashCouponDialog extends Dialog implements View.OnClickListener, ActionCallback {

    Context context;
    EditText couponEt;
    TextView payView;
    ImageView closeView;
    /**
     * Created fresh by each submitCoupon call and dismissed by whichever callback fires, before
     * the panel itself closes.
     */
    ProgressDialog progressDialog;

    public CashCouponDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_close_iv:
                dismiss();
                break;
            case R.id.m_pay_tv:
                // Empty input stops here with a prompt toast; login is checked only once a code is
                // present.
                if (StringUtil.isEmpty(couponEt.getText().toString())) {
                    ToastUtil.show(context, "请输入兑换码号");
                } else {
                    if (UserManager.getInstance().isLogin()) {
                        submitCoupon();
                    } else {
                        // The context is cast to Activity, so this dialog must be built with an
                        // Activity for the logged-out path to work.
                        Utils.goLogin((Activity) context);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cash_coupon);
        Window window = getWindow();
        if (window != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        couponEt = (EditText) findViewById(R.id.m_coupon_et);
        closeView = (ImageView) findViewById(R.id.m_close_iv);
        payView = (TextView) findViewById(R.id.m_pay_tv);

        payView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    private void submitCoupon() {
        String code = couponEt.getText().toString();
        // Repeats the empty check, returning before any progress dialog is shown or request is
        // made.
        if (StringUtil.isEmpty(code)) {
            showToast("请输入兑换码！");
            return;
        }
        progressDialog = ProgressDialog.show(context, null, "兑换中，请稍候...");
        // The body is a JSON object with a single "code" key holding the typed text, posted with
        // the identifier "1140".
        HashMap map = new HashMap<>();
        map.put("code", code);
        String params = new Gson().toJson(map);
        HttpClient.post(getContext(), "1140", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                // Refreshes the account data after a successful redeem, then shows a toast and
                // closes both the progress dialog and the panel.
                AccountManager.getInstance(context).refresh("", null);
                CashCouponDialog.this.showToast("兑换成功");
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
            }

            @Override
            public void onFailed(String message) {
                // Shows the server's message when there is one, or else a generic failure toast.
                // The panel also closes on failure, so the user must reopen it to try again.
                if (!StringUtil.isEmpty(message)) {
                    CashCouponDialog.this.showToast(message);
                } else {
                    CashCouponDialog.this.showToast("兑换失败");
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                dismiss();
            }
        });
    }
}
