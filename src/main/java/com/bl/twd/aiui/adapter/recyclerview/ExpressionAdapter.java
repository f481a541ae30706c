/*
 * Shows TextBean content strings in item_chat_exp rows through BaseQuickAdapter. Taps on the text
 * view are sent to the library's child-click listener, which callers set.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ExpressionAdapter extends BaseQuickAdapter<TextBean, ExpressionAdapter.ExpressionViewHolder> {
    public ExpressionAdapter() {
        super(R.layout.item_chat_exp);
        // Registering tv here makes a tap on it reach the child-click listener rather than only
        // the row click.
        addChildClickViewIds(R.id.tv);
    }

    @Override
    protected void convert(@NonNull ExpressionViewHolder holder, TextBean item) {
        holder.contentView.setText(item.content);
    }

    static class ExpressionViewHolder extends BaseViewHolder {
        private final TextView contentView = findView(R.id.tv);

        public ExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
