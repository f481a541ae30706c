/*
 * Shows billing history entries as rows holding a description and a time, using one item layout
 * and a holder that looks up the two text views once when it is created.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.Bills;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ExpendRecordsRVAdapter extends BaseQuickAdapter<Bills.HistoryBean, ExpendRecordsRVAdapter.ExpendRecordsViewHolder> {

    public ExpendRecordsRVAdapter() {
        super(R.layout.item_expend_records);
    }

    @Override
    protected void convert(@NonNull ExpendRecordsViewHolder holder, Bills.HistoryBean item) {
        // Description and time are shown as given, with no formatting.
        holder.titleText.setText(item.getDescription());
        holder.timeText.setText(item.getTime());

        if ("1".equals(item.getType())){
        }else if ("2".equals(item.getType())){
        }
    }

    /**
     * Looked up once per inflated view, so convert only sets text.
     */
    static class ExpendRecordsViewHolder extends BaseViewHolder {

        private final TextView titleText;
        private final TextView timeText;

        public ExpendRecordsViewHolder(@NonNull View view) {
            super(view);
            titleText = findView(R.id.title_tv);
            timeText = findView(R.id.time_tv);
        }
    }

}
