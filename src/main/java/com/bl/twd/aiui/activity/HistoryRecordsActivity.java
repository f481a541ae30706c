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
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Ou3007Oou30070O00_2;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo_2;
import com.chad.library.u30070u3007oO08.Oo0.ou3007.u3007oOOo8;

import java.util.List;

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

    private void queryRecordsByPage(long page, Observer<List<ClipRecord>> observer) {
        // Each call observes a fresh query tied to this activity's lifecycle.
        DBManager.getInstance().queryRecordsFrom(page, 4L).observe(this, observer);
    }

    private void queryAllRecords(Observer<List<ClipRecord>> observer) {
        DBManager.getInstance().queryRecords(4L).observe(this, observer);
    }

    @Override
    protected void initView() {
        mTitle.setText("历史记录");
        setupImmersionBar(mRootLl, false, true);
        adapter = new HistoryRecordAdapter();
        adapter.〇0(itemClickListener);
        adapter.ooO8(itemChildClickListener);
        // Load-more is wired to the adapter here; loadMoreListener fetches later batches.
        adapter.OOO8o().oO8OO0(true);
        adapter.OOO8o().Oo0(loadMoreListener);
        // Inflated with a null parent, so the empty view's root layout params are not applied.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.item_empty_advanced_original, null);
        adapter.o08Oo(emptyView);
        recordsList.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recordsList.setLayoutManager(linearLayoutManager);
        recordsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 10dp below it. Only the first item also gets 10dp above, so the
                // list starts with a 10dp gap and items are 10dp apart.
                int space = Utils.dip2px(HistoryRecordsActivity.this, 10f);
                int bottomSpace = Utils.dip2px(HistoryRecordsActivity.this, 10f);
                //判断是否是第一条
                if (parent.getChildAdapterPosition(view) == 0) {
                    //第一条加上间距
                    outRect.set(0, space, 0, bottomSpace);
                } else {
                    outRect.set(0, 0, 0, bottomSpace);
                }
            }
        });
        // Fills the adapter with the initial records; later batches come through loadMoreListener.
        queryAllRecords(new Observer<List<ClipRecord>>() {
            @Override
            public void onChanged(List<ClipRecord> recordList) {
                adapter.〇oo0oo0(recordList);
            }
        });
    }

    private Oo_2 itemChildClickListener = new HistoryRecordsActivity$2(this);
    private Ou3007Oou30070O00_2 itemClickListener = new Ou3007Oou30070O00_2() {
        @Override
        public void Oo0(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            ClipRecord record = (ClipRecord) adapter.O〇〇o〇0(position);
            Intent showIntent = new Intent(HistoryRecordsActivity.this, ShowHistoryRecordsActivity.class);
            // ShowHistoryRecordsActivity receives only the session id, under this key.
            showIntent.putExtra("KEY_SHOW_HISTORY_RECORD", record.sessionId);
            startActivity(showIntent);
        }
    };
    private u3007oOOo8 loadMoreListener = new u3007oOOo8() {
        @Override
        public void Oo0() {
            // The number of items already shown is passed as the page argument. For example, after
            // 4 items are loaded, 4 is passed.
            int page = adapter.o0().size();
            queryRecordsByPage(page, recordList -> onPageLoaded(recordList));
        }

        private void onPageLoaded(List<ClipRecord> recordList) {
            // An empty batch takes a separate load-more branch, and only a non-empty batch is
            // handed to the adapter.
            if (recordList.isEmpty()) {
                adapter.OOO8o().o〇(true);
            } else {
                adapter.〇〇(recordList);
                adapter.OOO8o().〇〇〇o8oo8O();
            }
        }
    };

}
