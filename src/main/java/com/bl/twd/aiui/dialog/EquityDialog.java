package com.bl.twd.aiui.dialog;

import android.content.Context;
import android.view.View;

/**
 * What VIP membership gives, opened from the VIP center's "会员权益" link.
 */
public class EquityDialog extends ConfirmDialog2 {

    public EquityDialog(Context context) {
        super(context);
        setTitleText("会员权益");
        setMessage("开通会员后，可使用全部AI创作工具，不受免费次数限制。");
        setPositiveButton("知道了", 0, 0, (View.OnClickListener) null);
    }
}
