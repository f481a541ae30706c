/*
 * Shows avatar choices where each TextBean carries its own selected flag, so several items can be
 * selected at once. toggleSelected flips one flag and refreshes that row. convert draws either a
 * local image inside an add-image block or a remote image, plus the selection background.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class CreativeAvatarRVAdapter extends BaseQuickAdapter<TextBean, CreativeAvatarRVAdapter.Holder> {
    public CreativeAvatarRVAdapter() {
        super(R.layout.item_creative_avatar);
    }

    /**
     * Each call inverts the flag, so two calls on the same row restore its original state.
     */
    public void toggleSelected(int position){
        if (position >= 0 && position <= getItemCount()) {
          TextBean item =getItem(position);
          item.selected = !item.selected;
            notifyItemChanged(position);
        }
    }

    @Override
    protected void convert(@NonNull Holder holder, TextBean bean) {
        // A nonzero imgId marks a local drawable entry, which is shown inside the add-image block
        // while the normal image is hidden as INVISIBLE and keeps its space. Otherwise the block
        // is removed and getImgUrl is loaded, with a default image on error.
        if (bean.imgId != 0) {
            Glide.with(getContext())
                    .load(bean.imgId)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.addImageIv);
            holder.addImageLl.setVisibility(View.VISIBLE);
            holder.imageIv.setVisibility(View.INVISIBLE);
        } else {
            holder.addImageLl.setVisibility(View.GONE);
            holder.imageIv.setVisibility(View.VISIBLE);
            Glide.with(getContext())
                    .load(bean.getImgUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .error(R.drawable.default_image)
                    .into(holder.imageIv);
        }
        holder.bgSelectIv.setSelected(bean.selected);
    }

    public CreativeAvatarRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    public static class Holder extends BaseViewHolder {
        private final ImageView imageIv = findView(R.id.iv);
        private final ImageView closeIv = findView(R.id.close_iv);
        private final ImageView bgSelectIv = findView(R.id.bg_select_iv);
        private final ImageView addImageIv = findView(R.id.add_image_iv);
        private final LinearLayout addImageLl = findView(R.id.add_image_ll);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

}
