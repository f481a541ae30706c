/*
 * Lists text sample names and tracks one selected position that callers read and change. Because
 * convert only sets the name, changing the selection rebinds the old and new rows without altering
 * how they look here.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TextSamplesRVAdapter extends BaseQuickAdapter<AICopyWritingStyleScaleExample.TextSamplesBean, TextSamplesRVAdapter.Holder> {

    /**
     * Starts at 0, so the first sample counts as selected before any call.
     */
    private int selectedPosition;

    public TextSamplesRVAdapter() {
        super(R.layout.item_example);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class Holder extends BaseViewHolder {
        private final TextView nameTv;

        public Holder(@NonNull View view) {
            super(view);

            nameTv = findView(R.id.tv);
        }
    }

    @Override
    protected void convert(@NonNull Holder holder, AICopyWritingStyleScaleExample.TextSamplesBean item) {
        holder.nameTv.setText(item.getName());
    }

    public void setSelectedPosition(int newSelectedPosition) {
        // Ignores repeats and positions outside 0 to count-1, so notifications go out only for a
        // real change.
        if (newSelectedPosition == this.selectedPosition || newSelectedPosition < 0 || newSelectedPosition >= getItemCount()) {
            return;
        }

        int oldNotifyPosition = this.selectedPosition;
        this.selectedPosition = newSelectedPosition;
        notifyItemChanged(oldNotifyPosition);
        notifyItemChanged(this.selectedPosition);
    }
}
