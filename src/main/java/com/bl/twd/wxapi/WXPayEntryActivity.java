/*
 * Activity that receives WeChat Pay results. On creation it builds the WeChat API object and hands
 * it the launch intent, and any later intent is handed over the same way. The SDK then calls
 * onResp. For a pay response, success notifies PayProcessorOne and closes the page, a user cancel
 * closes it silently, and any other error code stays on screen with its number until the OK button
 * is tapped.
 */
package com.bl.twd.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bl.twd.R;
import com.bl.twd.common.pay.PayProcessorOne;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页面
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler, View.OnClickListener{
    private static final String TAG = "WXPayEntryActivity";

    private TextView resultTitle;

    private IWXAPI wxApi;

    private void initView() {
        resultTitle = (TextView) findViewById(R.id.wxpay_result_title);
        findViewById(R.id.wxpay_result_ok).setOnClickListener(this);
        // The API object is created here rather than at field declaration, and onNewIntent relies
        // on this having run first.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // Parses the launch intent and calls back onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onClick(View view) {
        // The OK button is the only way out when an error code is shown.
        if (view.getId() == R.id.wxpay_result_ok) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_result);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps later getIntent calls on the newest result.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay commands are handled, and other response types leave the page unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The title first shows the raw code. For example, errCode -1 matches neither case
            // below, so the title stays reading the code -1.
            resultTitle.setText(String.format("微信支付结果：%s", String.valueOf(resp.errCode)));
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // On success the code text is replaced before PayProcessorOne is told of the
                    // payment and the page closes.
                    resultTitle.setText(String.format("支付成功"));
                    PayProcessorOne.getInstance(this).onPaySuccess();
                    finish();
                    break;
                // A user cancel closes the page without notifying the pay processor.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
