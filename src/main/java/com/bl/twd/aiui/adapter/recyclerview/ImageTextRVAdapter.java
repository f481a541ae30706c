/*
 * Binds TextBean items into rows of the item_image_text layout, with each item's title as the text
 * and its imgId as the icon's background drawable. The holder finds both views once when it is
 * created, and convert fills them each time a row is bound.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ImageTextRVAdapter extends BaseQuickAdapter<TextBean, ImageTextRVAdapter.ImageTextHolder> {

    public ImageTextRVAdapter() {
        super(R.layout.item_image_text);
    }

    static class ImageTextHolder extends BaseViewHolder {
        private final TextView textTv;
        private final ImageView iconIv;

        public ImageTextHolder(@NonNull View view) {
            super(view);

            textTv = findView(R.id.tv);
            iconIv = findView(R.id.iv);
        }
    }

    @Override
    protected void convert(@NonNull ImageTextHolder holder, TextBean item) {
        holder.textTv.setText(item.title);
        holder.iconIv.setBackgroundResource(item.imgId);
    }

    /**
     * Lets a caller supply another layout, which still needs views with the ids tv and iv, because
     * the holder looks them up by those ids and convert writes to both.
     */
    public ImageTextRVAdapter(int layoutResId) {
        super(layoutResId);
    }
}
