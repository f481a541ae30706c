/*
 * Shows TextBean entries as rows of a picture and a title, using the adapter_ai_copy_writing
 * layout; BaseQuickAdapter creates the holders and calls convert once for each row it binds.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class AiCopyWritingAdapter extends BaseQuickAdapter<TextBean, AiCopyWritingAdapter.AiCopyWritingViewHolder> {
    public AiCopyWritingAdapter() {
        super(R.layout.adapter_ai_copy_writing);
    }

    @Override
    protected void convert(@NonNull AiCopyWritingViewHolder holder, TextBean item) {
        // Both views are fetched through the holder on every bind, because the holder subclass
        // keeps no view fields of its own.
        ImageView imageView = holder.getView(R.id.copy_writing_pic);
        TextView textView = holder.getView(R.id.copy_writing_title);
        // Passing the ImageView as the Glide target means a new request on a recycled row replaces
        // the earlier request for that same view.
        Glide.with(imageView)
                .load(item.imgId)
                .into(imageView);

        textView.setText(item.title);
    }

    static class AiCopyWritingViewHolder extends BaseViewHolder {
        public AiCopyWritingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
