/*
 * Lists saved clip records from DBManager in a paged RecyclerView and offers copy, delete and
 * clear-all from a bottom popup opened by a long press. initView builds the adapter, then observes
 * queryRecords(4) and replaces the whole list on each emission. When the user scrolls to the end,
 * the load-more listener asks queryMoreRecords for four records starting at the current row count
 * and appends them. Delete and clear change the database first and update the adapter on the UI
 * thread once the returned future completes. The popup is closed and the toast shown immediately.
 */
package com.bl.twd.aiui.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bl.twd.ui.popup.MenuDialogBuilder;
import com.bl.twd.ui.popup.PopupDialog;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.FavRecordAdapter;
import com.bl.twd.db.DBManager;
import com.bl.twd.db.entity.ClipRecord;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import java.util.List;

public class FavoriteRecordsActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitle;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.records_list)
    RecyclerView recordsList;

    /**
     * Created in initView, so the load-more and menu callbacks that read it rely on initView
     * having run.
     */
    private FavRecordAdapter recordsAdapter;

    /**
     * Requests the next page starting at the adapter's current item count: after 8 items the query
     * starts at offset 8. An empty page calls loadMoreEnd(true); otherwise the page goes to
     * addData, followed by loadMoreComplete.
     */
    private OnLoadMoreListener dataObserver = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            int positionStart = recordsAdapter.getData().size();
            loadRecords(positionStart, list -> {
                if (list.isEmpty()) {
                    recordsAdapter.getLoadMoreModule().loadMoreEnd(true);
                } else {
                    recordsAdapter.addData(list);
                    recordsAdapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        }
    };

    private void handleCopy(int position, PopupDialog popupDialog, View clickedView) {
        // The position was captured when the row was long-pressed, and the record is looked up
        // from it when the menu item is tapped. Only its content field is copied.
        ClipRecord clipRecord = recordsAdapter.getItem(position);
        ClipboardHelper.getInstance().copyText(FavoriteRecordsActivity.this, clipRecord.content);
        popupDialog.dismiss();
        showToast("复制成功");
    }

    private void handleDelete(int position, PopupDialog popupDialog, View clickedView) {
        ClipRecord clipRecord = recordsAdapter.getItem(position);
        // The listener runs on the completing thread, so the adapter change is posted back to the
        // UI thread. The row is removed by its record, wherever it sits in the list by then.
        DBManager.getInstance().deleteRecord(clipRecord.id).addListener(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recordsAdapter.remove(clipRecord);
                    }
                });
            }
        }, Runnable::run);
        // Dismissal and the success toast do not wait for the delete to finish, so the toast can
        // appear before the row is gone.
        popupDialog.dismiss();
        showToast("删除成功");
    }

    private void handleClear(PopupDialog popupDialog, View clickedView) {
        DBManager.getInstance().clearRecords().addListener(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void run() {
                        // Clearing the adapter's backing list directly bypasses the adapter's own
                        // change notifications. notifyDataSetChanged then redraws every row and
                        // lets the empty view show.
                        recordsAdapter.getData().clear();
                        recordsAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, Runnable::run);
        popupDialog.dismiss();
        showToast("清空成功");
    }

    private void showPopupMenu(View anchorView, int position) {
        // The popup is anchored to the pressed row's head_iv view. Each of the three menu ids
        // routes to its handler with the row's position.
        new MenuDialogBuilder.Builder(this, R.layout.popup_copy_clear2)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setOnClick(R.id.del_tv, (popupDialog, clickedView) -> handleDelete(position, popupDialog, clickedView))
                .setOnClick(R.id.copy_tv, (popupDialog, clickedView) -> handleCopy(position, popupDialog, clickedView))
                .setOnClick(R.id.del_all_tv, (popupDialog, clickedView) -> handleClear(popupDialog, clickedView))
                .setGravity(Gravity.BOTTOM)
                .showAt(anchorView.findViewById(R.id.head_iv));
    }

    private void observeRecords(Observer<List<ClipRecord>> observer) {
        // First page of four records. Observing with this activity as lifecycle owner stops
        // delivery once the activity is destroyed.
        DBManager.getInstance().queryRecords(4)
                .observe(this, observer);
    }

    private void loadRecords(long startOffset, Observer<List<ClipRecord>> observer) {
        // Each call observes a new query starting at startOffset with a page size of 4. The
        // observer stays registered for the activity's lifetime, so any later emission of that
        // query runs the append again.
        DBManager.getInstance().queryMoreRecords(startOffset, 4)
                .observe(this, observer);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favorite_records;
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);
        mTitle.setText("收藏记录");

        recordsAdapter = new FavRecordAdapter();
        // The listener uses the current row count as the next offset.
        recordsAdapter.getLoadMoreModule().setEnableLoadMore(true);
        recordsAdapter.getLoadMoreModule().setOnLoadMoreListener(dataObserver);
        // Shown while the list has no rows, including after clear-all.
        recordsAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.item_empty_fav, null));
        recordsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                showPopupMenu(view, position);
                return false;
            }
        });

        recordsList.setAdapter(recordsAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recordsList.setLayoutManager(manager);
        recordsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets a 10dp bottom gap, and only the row at adapter position 0 also
                // gets a 10dp top gap. The spacing between rows therefore stays a single 10dp.
                int topOffset = Utils.dip2px(FavoriteRecordsActivity.this, 10f);
                int bottomOffset = Utils.dip2px(FavoriteRecordsActivity.this, 10f);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, topOffset, 0, bottomOffset);
                } else {
                    outRect.set(0, 0, 0, bottomOffset);
                }
            }
        });

        observeRecords(new Observer<List<ClipRecord>>() {
            @Override
            public void onChanged(List<ClipRecord> records) {
                // setList replaces all rows, so a later emission of this first-page query resets
                // the list to that page and drops any appended pages.
                recordsAdapter.setList(records);
            }
        });
    }
}
