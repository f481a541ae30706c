/*
 * Binds a list of TextBean cards into a fixed item layout through BaseQuickAdapter, each card
 * showing a background image, an avatar image and a name.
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

public class AICopyWritingRVAdapter extends BaseQuickAdapter<TextBean, AICopyWritingRVAdapter.Holder> {
    public AICopyWritingRVAdapter() {
        super(R.layout.item_ai_copy_writing);
    }


    @Override
    protected void convert(@NonNull Holder holder, TextBean bean) {
        // Both images are set as view backgrounds from resource ids held in the bean: imgId2 for
        // the card and imgId for the avatar. Neither is loaded through Glide.
        holder.bgIv.setBackgroundResource(bean.imgId2);
        //头像
        holder.headIv.setBackgroundResource(bean.imgId);
        holder.nameTv.setText(bean.title);
    }

    public AICopyWritingRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    public static class Holder extends BaseViewHolder {
        private final TextView nameTv = findView(R.id.name_tv);
        private final ImageView headIv = findView(R.id.head_iv);
        private final ImageView bgIv = findView(R.id.bg_iv);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
