package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.view.View;

import com.bl.twd.manager.VipManager;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.utils.Utils;

/**
 * Tells the user the free uses are spent. Its button opens the VIP center; only a user who is VIP
 * by the time they tap it is let through to the listener.
 */
public class FreeLimitDialog extends ConfirmDialog2 {

    private final Activity activity;
    private ItemClickListener itemClickListener;

    public FreeLimitDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
        setTitleText("免费次数已用完");
        setMessage("您的免费次数已用完，开通会员后可继续使用");
        setNegativeButton("取消", null);
        setPositiveButton("开通会员", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VipManager.getInstance().isVip()) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemsClick(0);
                    }
                } else {
                    Utils.goVipCenter(FreeLimitDialog.this.activity, 0);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
