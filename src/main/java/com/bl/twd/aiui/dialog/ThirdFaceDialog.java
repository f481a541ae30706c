/*
 * Shows a bottom panel with three option rows and a cancel row, all handled by one onClick. Each
 * option sends its position to the ItemClickListener and leaves the panel open. Only the cancel
 * row dismisses it.
 */
package com.bl.twd.aiui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.net.callback.ItemClickListener;

public class ThirdFaceDialog extends Dialog implements View.OnClickListener {

    Context context;
    TextView thirdTv, sixTv, nineTv, cancelTv;
    /**
     * Must be set before any option is tapped, since onClick calls it with no null check.
     */
    ItemClickListener itemClickListener;

    public ThirdFaceDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setItemsClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Options send 0, 1 and 2 in layout order (m_third_tv, m_six_tv, m_nine_tv) and do not
        // dismiss the dialog.
        switch (view.getId()) {
            case R.id.m_third_tv:
                itemClickListener.onItemsClick(0);
                break;
            case R.id.m_six_tv:
                itemClickListener.onItemsClick(1);
                break;
            case R.id.m_nine_tv:
                itemClickListener.onItemsClick(2);
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_third_face);
        Window window = getWindow();
        // Makes the dialog a full-width panel pinned to the bottom of the screen, using the
        // BottomAnimStyle window animations.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        thirdTv = findViewById(R.id.m_third_tv);
        sixTv = findViewById(R.id.m_six_tv);
        nineTv = findViewById(R.id.m_nine_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);

        // All four views share this dialog's onClick, which tells them apart by view id.
        thirdTv.setOnClickListener(this);
        sixTv.setOnClickListener(this);
        nineTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }
}
