/*
 * Lists saved ClipRecord entries with BaseQuickAdapter and item_fav_records, writing each record's
 * content into content_tv. Implementing LoadMoreModule turns on the library's load-more support
 * for paging. The nested holder adds no fields and only serves as the adapter's holder type.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.db.entity.ClipRecord;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.module.LoadMoreModule;

public class FavRecordAdapter extends BaseQuickAdapter<ClipRecord, FavRecordAdapter.FavRecordViewHolder> implements LoadMoreModule {
    public FavRecordAdapter() {
        super(R.layout.item_fav_records);
    }

    @Override
    protected void convert(@NonNull FavRecordViewHolder helper, ClipRecord item) {
        TextView viewById = helper.getView(R.id.content_tv);
        viewById.setText(item.content);
    }

    static class FavRecordViewHolder extends BaseViewHolder {

        public FavRecordViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
