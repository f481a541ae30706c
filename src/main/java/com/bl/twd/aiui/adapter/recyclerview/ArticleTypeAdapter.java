/*
 * Shows article types as rows of names and marks the row at selectedPosition as selected.
 * setSelectedPosition moves the mark and rebinds every row.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.ArticleTypeBean;

/**
 * The article types as a row of names (item_text_select); one is selected, the first at the start.
 */
public class ArticleTypeAdapter extends BaseListAdapter<ArticleTypeBean> {

    /**
     * Any value outside the list, such as -1, leaves every row unmarked.
     */
    private int selectedPosition = 0;

    public ArticleTypeAdapter(Context context) {
        super(context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TypeViewHolder();
    }

    private final class TypeViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        /**
         * Field initializers run after super(R.layout.item_text_select) returns, so these lookups
         * come after the row layout has been handed up.
         */
        private final TextView contentView = findViewById(R.id.content_tv);
        private final ImageView selectView = findViewById(R.id.select_iv);

        private TypeViewHolder() {
            super(R.layout.item_text_select);
        }

        @Override
        public void bindView(int position) {
            contentView.setText(getItem(position).getName());
            // Only the check image takes the selected state; the name is set but not marked.
            selectView.setSelected(selectedPosition == position);
        }
    }
}
