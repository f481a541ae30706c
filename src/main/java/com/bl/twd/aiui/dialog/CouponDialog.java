/*
 * Fills a coupon offer from a view binding inside onCreate. Because Dialog runs onCreate when the
 * dialog is first shown, setCoupon and setChargeInfo must be called before show; later calls do
 * not refresh the views. The two setter pairs are aliases of each other. Prices arrive as strings
 * and are parsed as floats to work out the pay price. The countdown starts only when the end time
 * is in the future, and it is stopped when the root view leaves the window.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.Locale;

import com.bl.twd.R;
import com.bl.twd.binding.DialogUseCouponBinding;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.network.bean.CouponInfos;
import com.bl.twd.utils.StringUtil;

/**
 * Offers the user's coupon on the first VIP plan: the plan's price, the coupon and the price
 * after it, with a countdown to the coupon's end (end_time, in epoch seconds). The buy button
 * closes the dialog and tells the listener, which starts the payment; close just closes.
 */
public class CouponDialog extends Dialog {

    /**
     * Any of these left null leaves the matching views as the layout defines them. Both prices
     * need a non-null coupon and chargeInfo.
     */
    private CouponInfos coupon;
    private ChargeInfo chargeInfo;
    private ItemClickListener listener;

    public CouponDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
    }

    public void setCouponInfos(CouponInfos coupon) {
        setCoupon(coupon);
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    public void setOnConfirmListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        setOnConfirmListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogUseCouponBinding binding = DialogUseCouponBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A tap outside does not close the dialog, so the close and buy buttons (or Back) are the
        // ways out.
        setCanceledOnTouchOutside(false);

        if (coupon != null) {
            binding.mPriceTv.setText(coupon.price);
        }
        if (chargeInfo != null) {
            binding.descTv.setText(chargeInfo.getTitle());
            binding.mOldPriceTv.setText("￥" + chargeInfo.getPromotionPrice());
            if (coupon != null) {
                // For example, promotion price "99.00" with coupon "20" gives 79.0, shown as
                // "79.00". Locale.US keeps the decimal point a dot. A price string that is not a
                // number throws NumberFormatException.
                float payPrice = Float.parseFloat(chargeInfo.getPromotionPrice()) - Float.parseFloat(coupon.price);
                binding.mDiscountPriceTv.setText(String.format(Locale.US, "%.2f", payPrice));
            }
        }
        long remain = 0;
        if (coupon != null && !StringUtil.isEmpty(coupon.end_time)) {
            // end_time is in seconds and is scaled to milliseconds. For example, an end 100 s from
            // now gives 100000.
            remain = Long.parseLong(coupon.end_time) * 1000 - System.currentTimeMillis();
        }
        // A missing or past end time leaves remain at zero or below, and the whole countdown row
        // is hidden.
        if (remain > 0) {
            binding.mCouponTimeTv.start(remain);
        } else {
            binding.couponTimeLayout.setVisibility(View.GONE);
        }

        binding.mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.mBuyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and then the listener is told, always with item 0.
                dismiss();
                if (listener != null) {
                    listener.onItemsClick(0);
                }
            }
        });
        binding.getRoot().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The timer is stopped whenever the view is detached, whichever way the dialog was
                // closed.
                binding.mCouponTimeTv.stop();
            }
        });
    }
}
