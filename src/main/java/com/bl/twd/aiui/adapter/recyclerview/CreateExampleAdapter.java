/*
 * Shows TextBean examples as title and text rows while capping how many rows are reported. getSize
 * is overridden to return visibleCount instead of the list size. toggleExpand switches between
 * showing every item and showing at most three. visibleCount starts at 0, so getSize reports zero
 * until setVisibleCount or toggleExpand sets it.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;

public class CreateExampleAdapter extends BaseListAdapter<TextBean> {
    private int layoutId = R.layout.item_create_example;

    public CreateExampleAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    int visibleCount=0;

    public CreateExampleAdapter(Context context) {
        super(context);
    }

    /**
     * No bounds check is made here, and no notify is sent.
     */
    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }
    @SuppressLint("NotifyDataSetChanged")
    public void toggleExpand(){
        // At full size the list collapses to min(3, size): 10 items become 3, and 2 items stay 2.
        // Otherwise it expands to every item, so with 2 items each toggle leaves the count at 2.
        if (visibleCount==getItems().size()){
            visibleCount =Math.min(3, getItems().size());
        }else {
            visibleCount =getItems().size();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExampleViewHolder();
    }

    @Override
    public int getSize() {
        return visibleCount;
    }

    private final class ExampleViewHolder extends ClickViewHolder {
        private final TextView titleView = findViewById(R.id.title_tv);
        private final TextView contentView = findViewById(R.id.content_tv);

        @Override
        public void bindView(final int position) {
            TextBean item = getItem(position);
            titleView.setText(item.title);
            contentView.setText(item.text);
        }

        private ExampleViewHolder() {
            super(layoutId);
        }
    }
}
