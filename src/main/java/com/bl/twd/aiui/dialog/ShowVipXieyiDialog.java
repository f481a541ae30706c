/*
 * Asks the user to confirm a membership step. The cancel icon closes the dialog. The sure view
 * calls callback.onConfirm and then closes it. The agreement text opens HelpActivity with a fixed
 * title and address and leaves the dialog open.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.mine.HelpActivity;
import com.bl.twd.net.callback.UserToolCallback;

public class ShowVipXieyiDialog extends Dialog {

    Context context;

    /**
     * Must be set before the sure view is tapped, since onConfirm is called with no null check.
     */
    UserToolCallback callback;

    int flag;

    public ShowVipXieyiDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setCallback(UserToolCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        ButterKnife.bind(this);

    }

    @OnClick({R.id.m_cancle_iv, R.id.m_sure_tv, R.id.m_xieyi_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_sure_tv:
                callback.onConfirm();
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // context is cast to Activity, so the dialog must be created with an Activity; the
                // dialog is not dismissed here.
                HelpActivity.start((Activity) context, "会员协议", "https://www.agreement.example/newapp/default/#/pages/agreement/agreement?app=AI原创视频&abb=Example&c=Example Corp&type=tw");
                break;
        }
    }
}
