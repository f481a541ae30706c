/*
 * Shows example categories, each row holding a title and a nested two-column grid of that
 * category's examples. Tapping an example in a grid logs it as JSON and opens VideoPlayActivity
 * for it. Only the no-argument constructor registers apply_tv as a child-click view.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.VideoPlayActivity;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.network.bean.HomeExampleResult;
import com.bl.twd.utils.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeExampleAdapter extends BaseQuickAdapter<HomeExampleResult, HomeExampleAdapter.HomeExampleViewHolder> {

    public HomeExampleAdapter() {
        super(R.layout.item_home_example_tab);
        addChildClickViewIds(R.id.apply_tv);
    }

    public HomeExampleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull HomeExampleViewHolder holder, HomeExampleResult item) {
        holder.titleView.setText(item.getCat_name());

        // A new inner adapter and layout manager are built on every bind, so each row's grid
        // always shows the list of the category it is bound to.
        HomeExampleAdapter2 adapter = new HomeExampleAdapter2();
        adapter.setList(item.getList());
        // The inner adapter itself is passed on, because the listener's adapter argument is a raw
        // type and cannot give back a typed HomeExampleBean.
        adapter.setOnItemClickListener((baseAdapter, view, position) -> onItemClick(adapter, baseAdapter, view, position));
        holder.recyclerView.setAdapter(adapter);
        holder.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
    }


    static class HomeExampleViewHolder extends BaseViewHolder {
        private final TextView titleView;
        private final RecyclerView recyclerView;

        public HomeExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = findView(R.id.title_tv);
            recyclerView = findView(R.id.recycler_view);
        }
    }


    private void onItemClick(HomeExampleAdapter2 adapter, BaseQuickAdapter baseAdapter, View view, int position) {
        HomeExampleBean item = adapter.getItem(position);
        // Writes the tapped example as JSON to the log before the player is started.
        logging.core.util.AppLogger.d(GsonUtils.beanToJson(item));

        VideoPlayActivity.start(getContext(), item);
    }
}
