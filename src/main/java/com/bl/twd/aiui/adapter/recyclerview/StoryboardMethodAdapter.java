/*
 * Shows drawing-method choices, each a TextBean with a title, a description and an icon, and
 * tracks at most one selected row. convert asks BaseQuickAdapter for the item's index and marks
 * the row layout as selected when that index matches selectedPosition. The style section is shown
 * only for beans that carry a nested mTextBean. setSelectedPosition checks the index and then
 * refreshes only the old and new rows.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class StoryboardMethodAdapter extends BaseQuickAdapter<TextBean, StoryboardMethodAdapter.ViewHolder> {

    /**
     * -1 means nothing is selected; setSelectedPosition cannot set it back to -1, because it
     * ignores negative indexes.
     */
    int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public StoryboardMethodAdapter(@Nullable List<TextBean> data) {
        super(R.layout.item_storyboard_drawing_method, data);
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, TextBean item) {
        // The index comes from looking the item up in the data list, so if the same bean appears
        // twice, both rows get the first index.
        int index = getItemPosition(item);
        helper.titleView.setText(item.title);
        helper.contentView.setText(item.text);
        helper.itemLayout.setSelected(selectedPosition == index);
        helper.imageView.setBackgroundResource(item.imgId);
        if (item.mTextBean != null) {
            helper.styleLayout.setVisibility(View.VISIBLE);
        } else {
            helper.styleLayout.setVisibility(View.GONE);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // An index outside the list is ignored and leaves the current selection unchanged.
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return;
        }
        // Selecting the row that is already selected does nothing, which avoids a needless redraw.
        if (this.selectedPosition == selectedPosition) {
            return;
        }
        final int last = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(this.selectedPosition);
        // The old index is refreshed only if it was a real row, so the starting -1 is skipped; for
        // example, moving from -1 to 2 redraws only row 2.
        if (last >= 0 && last < getItemCount()){
            notifyItemChanged(last);
        }
    }

    static class ViewHolder extends BaseViewHolder {

        final ImageView imageView = findView(R.id.iv);
        final TextView titleView = findView(R.id.title_tv);
        final TextView contentView = findView(R.id.content_tv);
        final View styleLayout = findView(R.id.style_ll);
        final View itemLayout = findView(R.id.item_ll);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
