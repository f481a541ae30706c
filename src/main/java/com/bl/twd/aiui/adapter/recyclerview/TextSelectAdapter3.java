/*
 * Single-choice list of TextBean titles. selectedPosition marks one row, whose TextView gets
 * setSelected(true) so that selected-state resources apply to it. setSelectedPosition redraws only
 * the old row and the new row. getSelectedTag turns the chosen title into a lowercase tag with a
 * leading dot, so "Java" gives ".java".
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

// 扩展基础的适配器
public class TextSelectAdapter3 extends BaseQuickAdapter<TextBean, TextSelectAdapter3.TextSelectViewHolder> {

    /**
     * Starts at 0, so the first row is selected. Writing this field directly skips the redraw that
     * setSelectedPosition performs.
     */
    public int selectedPosition = 0;

    public TextSelectAdapter3() {
        super(R.layout.item_text_select2);
    }

    public TextSelectAdapter3(int layoutResId) {
        super(layoutResId);
    }

    public void setSelectedPosition(int position) {
        int lastPosition = this.selectedPosition;
        this.selectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public String getSelectedTag() {
        // Needs non-empty data and a selectedPosition inside its range, as getSelectedItem does.
        return "." + getData().get(selectedPosition).title.toLowerCase();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull TextSelectViewHolder holder, TextBean item) {
        // The row index comes from looking up the item in the data, because convert is not given a
        // position.
        int position = getItemPosition(item);
        holder.contentView.setText(item.title);
        holder.contentView.setSelected(selectedPosition == position);
        // The text is white whether or not the row is selected.
        holder.contentView.setTextColor(getContext().getColor(R.color.white));
    }

    public TextBean getSelectedItem() {
        return getData().get(selectedPosition);
    }

    static class TextSelectViewHolder extends BaseViewHolder {
        private final TextView contentView = findView(R.id.content_tv);

        public TextSelectViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
