package com.bl.twd.aiui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import com.bl.twd.db.DBManager;
import com.bl.twd.db.entity.ClipRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo_2;

import java.util.concurrent.Executors;

/**
 * Deletes the clicked record by session id, then removes its row once the delete completes.
 */
class HistoryRecordsActivity$2 implements Oo_2 {
    final HistoryRecordsActivity activity;

    HistoryRecordsActivity$2(HistoryRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void Oo0(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        ClipRecord record = (ClipRecord) adapter.O〇〇o〇0(position);
        // Each click creates a new single-thread executor for the listener. The adapter and
        // position are captured now, for use after the delete finishes.
        DBManager.getInstance().deleteRecord(record.sessionId).addListener(new HistoryRecordsActivity$2$DeleteListener(this,adapter,position), Executors.newSingleThreadExecutor());
    }
}
