/*
 * Binds MakeMoneyStrategyBean entries to rows showing a name, a description and an icon loaded by
 * Glide. The no-argument constructor uses item_make_money_strategy and registers err_tv and
 * go_make_money_tv, whose clicks the library reports through its child-click listener. The
 * constructor that takes a layout id registers no child clicks.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.MakeMoneyStrategyBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MakeMoneyStrategyAdapter extends BaseQuickAdapter<MakeMoneyStrategyBean, MakeMoneyStrategyAdapter.StrategyViewHolder> {

    public MakeMoneyStrategyAdapter() {
        super(R.layout.item_make_money_strategy);
        addChildClickViewIds(R.id.err_tv,R.id.go_make_money_tv);
    }

    public MakeMoneyStrategyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull StrategyViewHolder helper, MakeMoneyStrategyBean item) {
        helper.nameView.setText(item.getName());
        helper.descView.setText(item.getDesc());
        Glide.with(getContext()).load(item.getIcon()).into(helper.iconView);
    }

    static class StrategyViewHolder extends BaseViewHolder {
        /**
         * Looked up once per holder. convert fills only name, description and icon, so the status,
         * error and more views keep whatever state the layout gives them.
         */
        private final TextView nameView = findView(R.id.tv_name);
        private final TextView statusView = findView(R.id.tv_status);
        private final TextView descView = findView(R.id.tv_desc);
        private final TextView errView = findView(R.id.err_tv);
        private final ImageView iconView = findView(R.id.iv);
        private final ImageView moreView = findView(R.id.iv_more);

        public StrategyViewHolder(@NonNull View view) {
            super(view);
        }
    }
}
