/*
 * Lists saved clip records with their text and a formatted timestamp, and supports paging through
 * the load-more module. The delete button in each row is registered as a child click target, so
 * callers handle deletion through the adapter's child click listener.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.db.entity.ClipRecord;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import androidx.annotation.NonNull;

public class HistoryRecordAdapter extends BaseQuickAdapter<ClipRecord, HistoryRecordAdapter.HistoryRecordViewHolder> implements LoadMoreModule {

    /**
     * One formatter and one Date object are shared by every bind, and the Date is reset to each
     * record's time rather than allocated per row.
     */
    private SimpleDateFormat dateFormat;
    private Date date;

    static class HistoryRecordViewHolder extends BaseViewHolder {

        public HistoryRecordViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public HistoryRecordAdapter() {
        super(R.layout.item_history_records);

        // The pattern puts three spaces between the date and the time of day.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
        this.date = new Date();
        addChildClickViewIds(R.id.item_history_delete);
    }

    @Override
    protected void convert(@NonNull HistoryRecordViewHolder holder, ClipRecord item) {
        TextView mContentTextView = (TextView) holder.getView(R.id.item_history_content);
        TextView mTimeTextView = (TextView) holder.getView(R.id.item_history_time);

        mContentTextView.setText(item.content);
        // The record time is treated as epoch milliseconds.
        date.setTime(item.time);
        mTimeTextView.setText(dateFormat.format(date));
    }
}
