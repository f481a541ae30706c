/*
 * Lists stored clip records and lets the user open or delete them. initView sets up the adapter
 * with an empty view, item spacing and three listeners, then observes the first query with this
 * activity as lifecycle owner and replaces the list on each emission. When the list scrolls to its
 * end, the load-more listener uses the current row count as the offset for the next query, then
 * appends the rows or ends loading. Tapping a row opens ShowHistoryRecordsActivity with the
 * record's sessionId. Tapping a child view deletes the record in the database and removes the row
 * on the UI thread once the delete completes.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.HistoryRecordAdapter;
import com.bl.twd.db.DBManager;
import com.bl.twd.db.entity.ClipRecord;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.List;
import java.util.concurrent.Executors;

public class HistoryRecordsActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitle;
    @BindView(R.id.advanced_original_records_list)
    RecyclerView recordsList;
    private HistoryRecordAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_records;
    }

    /**
     * The page argument is an offset, the number of rows already shown, and it is passed with the
     * same 4L argument as queryAllRecords; each call registers a new observer tied to this
     * activity's lifecycle.
     */
    private void queryRecordsByPage(long page, Observer<List<ClipRecord>> observer) {
        DBManager.getInstance().queryRecordsFrom(page, 4L).observe(this, observer);
    }

    private void queryAllRecords(Observer<List<ClipRecord>> observer) {
        // Feeds the observer in initView, which replaces the whole adapter list with setList each
        // time a result arrives.
        DBManager.getInstance().queryRecords(4L).observe(this, observer);
    }

    @Override
    protected void initView() {
        mTitle.setText("历史记录");
        setupImmersionBar(mRootLl, false, true);
        adapter = new HistoryRecordAdapter();
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnItemChildClickListener(itemChildClickListener);
        // Load more is turned on before the listener is attached; the listener fires when the list
        // is scrolled to its last row.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().setOnLoadMoreListener(loadMoreListener);
        // Inflated with no parent; the adapter shows it while its data is empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null);
        adapter.setEmptyView(emptyView);
        recordsList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recordsList.setLayoutManager(linearLayoutManager);
        recordsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 10dp below it, and the first row also gets 10dp above, so the
                // list starts with a gap.
                int space = Utils.dip2px(HistoryRecordsActivity.this, 10f);
                int bottomSpace = Utils.dip2px(HistoryRecordsActivity.this, 10f);
                //判断是否是第一条
                if (parent.getChildAdapterPosition(view) == 0) {
                    //第一条加上间距
                    outRect.set(0, space, 0, bottomSpace);
                } else {
                    // Rows whose adapter position is not 0 also end up here, including a view
                    // being removed, for which RecyclerView reports NO_POSITION.
                    outRect.set(0, 0, 0, bottomSpace);
                }
            }
        });
        queryAllRecords(new Observer<List<ClipRecord>>() {
            @Override
            public void onChanged(List<ClipRecord> recordList) {
                adapter.setList(recordList);
            }
        });
    }

    private OnItemChildClickListener itemChildClickListener = new OnItemChildClickListener() {

        @Override
        public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // The cast relies on every item in this adapter being a ClipRecord.
            ClipRecord record = (ClipRecord) adapter.getItem(position);
            // The listener runs directly on the completing thread and only posts to the UI thread.
            // The adapter and position are captured now, for use after the delete finishes.
            DBManager.getInstance().deleteRecord(record.sessionId).addListener(new DeleteListener(this, adapter, position), Runnable::run);
        }

        /**
         * Runs on the listener's executor once the delete has finished, and hands the row removal
         * to the UI thread.
         */
        class DeleteListener implements Runnable {
            final OnItemChildClickListener outer;
            final BaseQuickAdapter<?, ?> adapter;
            /**
             * The index is fixed at click time and used only after the delete finishes, when the
             * row at that index is removed.
             */
            final int position;

            DeleteListener(OnItemChildClickListener outer, BaseQuickAdapter<?, ?> adapter, int position) {
                this.outer = outer;
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void run() {
                // runOnUiThread runs the task at once if the delete completed on the UI thread,
                // and otherwise posts it there.
                runOnUiThread(new RemoveItemTask(this));
            }

            class RemoveItemTask implements Runnable {
                final DeleteListener outer;

                RemoveItemTask(DeleteListener outer) {
                    this.outer = outer;
                }

                @Override
                public void run() {
                    // Removes the row from the adapter's data and notifies the RecyclerView, which
                    // is allowed only on the UI thread.
                    outer.adapter.removeAt(outer.position);
                }
            }
        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            ClipRecord record = (ClipRecord) adapter.getItem(position);
            Intent showIntent = new Intent(HistoryRecordsActivity.this, ShowHistoryRecordsActivity.class);
            // ShowHistoryRecordsActivity reads the sessionId under this key to find the record to
            // show.
            showIntent.putExtra("KEY_SHOW_HISTORY_RECORD", record.sessionId);
            startActivity(showIntent);
        }
    };
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Example: with 8 rows shown, the next query starts at offset 8.
            int page = adapter.getData().size();
            queryRecordsByPage(page, recordList -> onPageLoaded(recordList));
        }

        private void onPageLoaded(List<ClipRecord> recordList) {
            if (recordList.isEmpty()) {
                // An empty page ends paging, and true hides the load-more footer instead of
                // showing an end marker.
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                adapter.addData(recordList);
                // Marking the load complete after appending lets the module trigger onLoadMore
                // again at the new end of the list.
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    };

}
