/*
 * Shows TextBean titles as a single-choice list, marking the chosen row through the text view's
 * selected state. setSelectedIndex stores the index and redraws every row. convert then compares
 * each item's list position with the stored index.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SingleSelectTextAdapter extends BaseQuickAdapter<TextBean, SingleSelectTextAdapter.SingleSelectTextViewHolder> {

    /**
     * -1 leaves every row unselected until a caller sets an index.
     */
    public int selectedIndex = -1;

    public SingleSelectTextAdapter() {
        super(R.layout.item_text5);
    }

    public SingleSelectTextAdapter(int layoutResId) {
        super(layoutResId);
    }


    public void setSelectedIndex(int position) {
        selectedIndex = position;
        // Every row is redrawn, so the previous selection is cleared without needing to know its
        // index.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull SingleSelectTextViewHolder holder, TextBean item) {
        holder.textView.setText(item.title);
        // Only the selected flag is set here; how a selected row looks depends on the drawables
        // and colours in the row layout.
        holder. textView.setSelected(selectedIndex == getItemPosition(item));
    }


    static class SingleSelectTextViewHolder extends BaseViewHolder {
        private final TextView textView;

        public SingleSelectTextViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = findView(R.id.tv);
        }

    }
}
