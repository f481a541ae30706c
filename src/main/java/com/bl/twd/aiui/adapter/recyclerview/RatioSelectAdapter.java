/*
 * Single-choice list of aspect-ratio labels, where the selected row is shown with the selected
 * state and white text and the rest with the title colour. The selection is kept as a position and
 * starts at the first row.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.annotation.NonNull;

public class RatioSelectAdapter extends BaseQuickAdapter<TextBean, RatioSelectAdapter.RatioViewHolder> {
    static class RatioViewHolder extends BaseViewHolder {
        final TextView ratioText;

        public RatioViewHolder(View itemView) {
            super(itemView);
            ratioText = itemView.findViewById(R.id.tv_ratio);
        }

    }
    private int selectedIndex = 0;

    public void setSelectedIndex(int newSelectedIndex) {
        int lastSelectedIndex = selectedIndex;
        selectedIndex = newSelectedIndex;

        notifyItemChanged(lastSelectedIndex);
        // Redrawing the old and new positions is enough, because convert decides the look from
        // selectedIndex alone.
        notifyItemChanged(selectedIndex);
    }
    public int getSelectedIndex(){
        return selectedIndex;
    }

    public TextBean getSelectedItem(){
        if (getData().isEmpty()) return null;
        // The stored index is clamped into range and written back, e.g. index 5 with 3 items
        // becomes 2, so a shrunken list still returns its last row.
        if (selectedIndex < 0) selectedIndex = 0;
        if (selectedIndex >= getItemCount()) selectedIndex = getItemCount() - 1;
        return getItem(selectedIndex);
    }

    public RatioSelectAdapter() {
        super(R.layout.item_video_ratio2);
    }
    public RatioSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull RatioViewHolder holder, TextBean ratioBean) {
        // The position is found by looking the bean up in the data list rather than taken from the
        // holder.
        int index = getItemPosition(ratioBean);
        if (selectedIndex == index) {
            holder.ratioText.setSelected(true);
            holder.ratioText.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.ratioText.setSelected(false);
            holder.ratioText.setTextColor(getContext().getResources().getColor(R.color.title_color));

        }

        holder.ratioText.setText(ratioBean.title);
    }
}
