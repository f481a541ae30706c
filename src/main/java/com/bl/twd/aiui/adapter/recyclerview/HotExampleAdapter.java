/*
 * Lists example titles in the adapter_hot_example row; the base class builds the holders and calls
 * convert for each item.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.Example;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class HotExampleAdapter extends BaseQuickAdapter<Example, HotExampleAdapter.HotExampleViewHolder>  {

    public HotExampleAdapter() {
        super(R.layout.adapter_hot_example);
    }

    @Override
    protected void convert(@NonNull HotExampleViewHolder holder, Example item) {
        // The holder caches no fields, so the text view is fetched from the holder by id on each
        // bind.
        TextView textView = holder.getView(R.id.hot_example);
        textView.setText(item.getTitle());
    }

    static class HotExampleViewHolder extends BaseViewHolder {

        public HotExampleViewHolder(@NonNull View view) {
            super(view);

        }
    }

}
