package com.bl.twd.aiui.dialog;

import android.app.Activity;

import com.bl.twd.net.callback.ItemClickListener;

/**
 * The payment sheet, reporting the chosen way as a pay type: 2 for Alipay, 1 for WeChat.
 */
public class PayTypeDialog extends PayDialog {

    public PayTypeDialog(Activity activity) {
        super(activity);
    }

    public void setOnPayTypeSelectedListener(final OnPayTypeSelectedListener listener) {
        setListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int payType) {
                listener.onPayTypeSelected(payType);
            }
        });
    }

    public interface OnPayTypeSelectedListener {

        void onPayTypeSelected(int payType);
    }
}
