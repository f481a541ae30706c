/*
 * Shows a bottom share panel whose views are bound by ButterKnife. Each of the three option rows
 * sends a fixed code to the ItemClickListener and then closes the panel; the close icon only
 * closes it. onCreate reads shareType once, and a value of 1 hides the poster row. setShareType
 * and setItemsClickListener therefore both need to be called before show().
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

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.net.callback.ItemClickListener;

public class ShareDialog extends Dialog {

    Context context;
    int shareType;
    ItemClickListener itemClickListener;

    @BindView(R.id.m_wx_ll)
    LinearLayout mWxLl;
    @BindView(R.id.m_poster_ll)
    LinearLayout mPosterLl;
    @BindView(R.id.m_link_ll)
    LinearLayout mLinkLl;

    public ShareDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setItemsClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Binding has to come after setContentView, because the @BindView fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        Window window = getWindow();
        if (window != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }

        // Read only in onCreate, so setShareType has effect only before the first show.
        if (shareType == 1) {
            mPosterLl.setVisibility(View.GONE);
        } else {
            mPosterLl.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.m_wx_ll, R.id.m_poster_ll, R.id.m_link_ll, R.id.m_close_iv})
    public void onViewClicked(View view) {
        // Codes do not follow row order: m_wx_ll sends 2, m_poster_ll sends 1 and m_link_ll sends
        // 3. itemClickListener is called with no null check.
        switch (view.getId()) {
            case R.id.m_wx_ll:
                itemClickListener.onItemsClick(2);
                dismiss();
                break;
            case R.id.m_poster_ll:
                itemClickListener.onItemsClick(1);
                dismiss();
                break;
            case R.id.m_link_ll:
                itemClickListener.onItemsClick(3);
                dismiss();
                break;
            case R.id.m_close_iv:
                dismiss();
                break;
        }
    }

    public void setShareType(int type) {
        shareType = type;
    }
}
