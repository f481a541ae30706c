/*
 * Binds menu entries, each a title and a drawable id, into the adapter_home_menu row through the
 * BaseQuickAdapter base.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class HomeMenuAdapter extends BaseQuickAdapter<TextBean, HomeMenuAdapter.HomeMenuViewHolder>  {

    public HomeMenuAdapter() {
        super(R.layout.adapter_home_menu);
    }

    @Override
    protected void convert(@NonNull HomeMenuViewHolder holder, TextBean item) {
        holder.titleTv.setText(item.title);
        // The drawable is applied as the icon view's background, not as its image source.
        holder.iconIv.setBackgroundResource(item.imgId);
    }

    static class HomeMenuViewHolder extends BaseViewHolder {

        private final TextView titleTv;

        private final ImageView iconIv;

        /**
         * Looks up the title and icon views once, so convert only sets their content.
         */
        public HomeMenuViewHolder(@NonNull View view) {
            super(view);
            titleTv = findView(R.id.tv);
            iconIv = findView(R.id.iv);
        }
    }

}
