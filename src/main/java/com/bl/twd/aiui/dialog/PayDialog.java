/*
 * Offers a bottom-anchored choice between two payment rows plus a cancel row. onCreate inflates
 * the layout, makes the window full width at the screen bottom, and hides the m_wx_ll row when
 * AppConfig reports it disabled. Tapping the m_alipay_ll row reports 2 and the m_wx_ll row reports
 * 1 to the ItemClickListener, and then the dialog closes.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.R;
import com.bl.twd.manager.AppConfig;

public class PayDialog extends Dialog implements View.OnClickListener {
    LinearLayout alipayLayout;
    LinearLayout wxLayout;
    TextView cancelView;
    Context context;
    ItemClickListener listener;
     public PayDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }


    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is used without a null check, so setListener must be called before a payment
     * row can be tapped. Cancel only dismisses.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_alipay_ll) {
            listener.onItemsClick(2);
            dismiss();
        } else if (id == R.id.m_wx_ll) {
            listener.onItemsClick(1);
            dismiss();
        } else if (id == R.id.m_cancle_tv) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        Window window = getWindow();
        if (window != null) {
            // Full width with height wrapping the content, so the rows sit as a sheet along the
            // bottom edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
        alipayLayout = (LinearLayout) findViewById(R.id.m_alipay_ll);
        wxLayout = (LinearLayout) findViewById(R.id.m_wx_ll);
        cancelView = (TextView) findViewById(R.id.m_cancle_tv);
        // GONE removes the row and its space, so the remaining rows close up.
        if (!AppConfig.getInstance().isWxPayEnabled()) {
            wxLayout.setVisibility(View.GONE);
        }
        alipayLayout.setOnClickListener(this);
        wxLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

}
