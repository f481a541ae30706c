/*
 * Shows OriginalExtraInfo entries as rows with a label, an icon resource and a container whose
 * background marks whether the entry is selected. The selection lives in each item's isSelect flag
 * rather than in the adapter. So a caller that changes the flag must notify the adapter before the
 * row redraws with its new background.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.R;
import com.bl.twd.network.bean.OriginalExtraInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class OriginalExtraRVAdapter extends BaseQuickAdapter<OriginalExtraInfo, OriginalExtraRVAdapter.OriginalExtraHolder> {

    public OriginalExtraRVAdapter() {
        super(R.layout.adapter_original_extra_function);
    }

    static class OriginalExtraHolder extends BaseViewHolder {

        private final TextView titleTv;

        private final ImageView iconIv;
        private final ConstraintLayout itemLayout;

        public OriginalExtraHolder(@NonNull View view) {
            super(view);
            titleTv = findView(R.id.original_function_btn);
            iconIv = findView(R.id.title_iv);
            itemLayout = findView(R.id.item_cl);
        }
    }

    @Override
    protected void convert(@NonNull OriginalExtraHolder holder, OriginalExtraInfo item) {
        holder.titleTv.setText(item.getExtraText());
        holder.iconIv.setImageResource(item.getImageResId());
        // Both branches set white text, so only the container background tells a selected row from
        // an unselected one. Each branch sets both values so a recycled row does not keep the
        // previous item's look.
        if (item.isSelect()) {
            holder.titleTv.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.itemLayout.setBackgroundResource(R.drawable.stoke_theme_ce8efff_r12);
        }else {
            holder.titleTv.setTextColor(getContext().getResources().getColor(R.color.white));
            holder.itemLayout.setBackgroundResource(R.drawable.rect_23242b_r7);
        }
    }

}
