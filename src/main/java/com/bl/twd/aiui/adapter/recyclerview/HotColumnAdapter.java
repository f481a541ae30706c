/*
 * Shows TextBean entries as image-only tiles in the item_hot_column layout, loading each item's
 * imgId through ImageLoader with its default options. No text is bound.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HotColumnAdapter extends BaseQuickAdapter<TextBean, HotColumnAdapter.HotColumnViewHolder> {


    public HotColumnAdapter() {
        super(R.layout.item_hot_column);
    }

    public HotColumnAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull HotColumnViewHolder holder, TextBean item) {
        // The image is the only view bound, so a tile's whole look comes from imgId.
        ImageLoader.with(getContext())
                .defaultOptions()
                .load(item.imgId)
                .into(holder.hotImage);

    }

    static class HotColumnViewHolder extends BaseViewHolder {
        private final ImageView hotImage;

        public HotColumnViewHolder(@NonNull View itemView) {
            super(itemView);
            hotImage = findView(R.id.hot_column_iv);
        }
    }
}
