package com.bl.twd.aiui.activity;

class HistoryRecordsActivity$2$DeleteListener$RemoveItemTask implements Runnable {
    final HistoryRecordsActivity$2$DeleteListener outer;

    HistoryRecordsActivity$2$DeleteListener$RemoveItemTask(HistoryRecordsActivity$2$DeleteListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // Uses the position captured at click time, not a fresh lookup.
        outer.adapter.〇OO(outer.position);
    }
}
