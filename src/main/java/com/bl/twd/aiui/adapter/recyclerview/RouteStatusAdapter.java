/*
 * Shows route entries as "name:status" rows with one highlighted row tracked by selectedPosition,
 * which starts at 0. setSelectedPosition moves the highlight and asks for both affected rows to be
 * rebound. convert compares each item's index with selectedPosition to pick the selected state and
 * the text colour.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.R;
import com.bl.twd.network.bean.RouteStatusesBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class RouteStatusAdapter extends BaseQuickAdapter<RouteStatusesBean, RouteStatusAdapter.RouteStatusViewHolder>  {

    public int selectedPosition = 0;

    public RouteStatusAdapter() {
        super(R.layout.item_text_select3);

    }

    public RouteStatusAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Notifies the old row first so it loses the highlight; when position equals the old one, the
     * same row is notified twice.
     */
    public void setSelectedPosition(int position) {
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull RouteStatusViewHolder holder, RouteStatusesBean item) {
        // The index comes from looking the item up in the adapter's data, not from the holder.
        int position = getItemPosition(item);
        // For example, name "R1" and status text "idle" give "R1:idle".
        holder.contentTv.setText(String.format("%s:%s",item.getName(),item.getStatusStr()));
        holder.rootLayout.setSelected(selectedPosition == position);
        if(selectedPosition == position) {
            holder.contentTv.setTextColor(getContext().getColor(R.color.white));
        } else {
            holder.contentTv.setTextColor(getContext().getColor(R.color.title_color));
        }
        holder.iconIv.setSelected(item.isBusy());


    }

    /**
     * Reads the data at selectedPosition, so the list must hold an entry at that index.
     */
    public RouteStatusesBean getSelectedItem(){
        return getData().get(selectedPosition);
    }

    static class RouteStatusViewHolder extends BaseViewHolder {

        private final TextView contentTv;
        private final ImageView iconIv;
        private final ConstraintLayout rootLayout;

        public RouteStatusViewHolder(@NonNull View view) {
            super(view);
            contentTv = findView(R.id.content_tv);
            iconIv = findView(R.id.iv);
            rootLayout = findView(R.id.cl);
        }
    }

}
