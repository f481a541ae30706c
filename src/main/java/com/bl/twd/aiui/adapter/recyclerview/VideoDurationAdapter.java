/*
 * Lists video-duration options as TextBean titles, with one selected row that starts at the first
 * item. setSelectedPosition moves the mark and refreshes the previous and new rows. convert sets
 * each title in white and marks the title view as selected when its index matches. getSelectedItem
 * returns the bean at the selected index and falls back to the first item when the index is
 * outside the list.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VideoDurationAdapter extends BaseQuickAdapter<TextBean, VideoDurationAdapter.ViewHolder> {

    public VideoDurationAdapter() {
        super(R.layout.item_video_duration_select);
    }

    public int selectedPosition =0;

    public void setSelectedPosition(int selectedPosition) {
        // Any int is stored as given; getSelectedItem handles an out-of-range value by returning
        // item 0.
        int last = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(last);
        notifyItemChanged(this.selectedPosition);
    }

    public TextBean getSelectedItem(){
        if (selectedPosition >= 0  && selectedPosition < getItemCount()) {
            return getItem(selectedPosition);
        }
        return getItem(0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, TextBean item) {
        int index = getItemPosition(item);
        helper.titleView.setText(item.title);
        // Every row gets the same white text, so any difference between selected and unselected
        // rows must come from the selected state set on the next line.
        helper.titleView.setTextColor(getContext().getColor(R.color.white));
        // The index is found by looking the item up in the data list, so a bean that appears twice
        // matches at its first index.
        helper.titleView.setSelected(selectedPosition == index);

    }

    public VideoDurationAdapter(int layoutResId) {
        super(layoutResId);
    }

    static class ViewHolder extends BaseViewHolder {

        private final TextView titleView = findView(R.id.content_tv);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
