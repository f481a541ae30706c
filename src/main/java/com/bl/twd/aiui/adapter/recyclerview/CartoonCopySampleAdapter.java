/*
 * Shows each VideoTextExampleBean as a single text row holding its title, bound through
 * BaseQuickAdapter into a fixed item layout.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CartoonCopySampleAdapter extends BaseQuickAdapter<VideoTextExampleBean, CartoonCopySampleAdapter.Holder> {
    public CartoonCopySampleAdapter() {
        super(R.layout.item_cartoom_copy_sample);
    }

    @Override
    protected void convert(@NonNull Holder holder, VideoTextExampleBean videoTextExampleBean) {
        // Only the title is bound. The row keeps no selection or other state of its own.
        holder.textView.setText(videoTextExampleBean.getTitle());
    }

    public static class Holder extends BaseViewHolder {
        private final TextView textView = findView(R.id.tv);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

}
