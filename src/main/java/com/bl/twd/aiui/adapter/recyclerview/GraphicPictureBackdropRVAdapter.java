/*
 * Lists backdrop choices and tracks one selected index, which starts at 0 and changes only through
 * setSelectedIndex. An item with id -1 shows as an add-image tile on a plain colour; any other
 * item shows its own drawable resource as the background.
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

public class GraphicPictureBackdropRVAdapter extends BaseQuickAdapter<TextBean, GraphicPictureBackdropRVAdapter.ViewHolder> {

    private int selectedIndex;

    public GraphicPictureBackdropRVAdapter() {
        super(R.layout.item_graphic_picture_backdrop);
        selectedIndex = 0;
    }

    public TextBean getSelectedItem() {
        // The index starts at 0, so this expects at least one item in the list.
        return getItem(selectedIndex);
    }


    @Override
    protected void convert(@NonNull ViewHolder holder, TextBean item) {
        // An id of -1 marks the add tile, and its imgId is not used.
        if (item.id == -1) {
            holder.addImageText.setVisibility(View.VISIBLE);
            holder.backgroundImage.setBackgroundResource(R.color.backgroud7);
        } else {
            holder.addImageText.setVisibility(View.GONE);
            holder.backgroundImage.setBackgroundResource(item.imgId);
        }
    }

    public void setSelectedIndex(int index) {
        // Out-of-range and unchanged indices are ignored, so no redraw is issued.
        if (index < 0 || index >= getItemCount())
            return;
        if (selectedIndex == index)
            return;
        int oldValue = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        // The old row is redrawn only if its index still falls inside the list, which may have
        // shrunk since it was set.
        if (oldValue >= 0 && oldValue < getItemCount())
            notifyItemChanged(oldValue);
    }

    public static class ViewHolder extends BaseViewHolder {

        private final TextView addImageText;     // ”+“按钮
        private final ImageView backgroundImage; // 背景图片

        public ViewHolder(@NonNull View view) {
            super(view);
            addImageText = findView(R.id.add_image_tv);
            backgroundImage = findView(R.id.bg_iv);
        }
    }
}
