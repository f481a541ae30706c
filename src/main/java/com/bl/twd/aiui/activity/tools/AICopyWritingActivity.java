/*
 * Shows a two-column grid of text styles taken from DataManager and opens
 * AICopyGenerationUnifyActivity for the tapped style. setupRecyclerView builds the adapter and
 * stores it in the field. onItemClick later reads that field to turn a tapped position back into
 * its TextBean, so it depends on setupRecyclerView having run first.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bl.twd.binding.AICopyWritingBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.recyclerview.AICopyWritingRVAdapter;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.utils.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class AICopyWritingActivity extends BaseVBActivity<AICopyWritingBinding> {
    /**
     * Set in setupRecyclerView; the click handler reads it to resolve a position into an item.
     */
    AICopyWritingRVAdapter adapter;

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.titleBarView);
        setupImmersionBarWithView(getBinding().contentRoot, true, false);
        setupRecyclerView();
    }

    private void onItemClick(
            BaseQuickAdapter<?, ?> baseAdapter,
            View view,
            int position
    ) {
        // The listener passes only a position, so the bean is fetched from the adapter that owns
        // the list.
        TextBean index = adapter.getItem(position);
        // The whole bean is logged as JSON before the next screen starts.
        logging.core.util.AppLogger.print(GsonUtils.beanToJson(index));
        Intent it = new Intent(this, AICopyGenerationUnifyActivity.class);
        // The bean travels under "key", so the receiving screen must read the same key.
        it.putExtra("key", index);
        startActivity(it);
    }

    private void setupRecyclerView() {
        List<TextBean> styles = DataManager.getInstance().getNovelCoverStyles();
        adapter = new AICopyWritingRVAdapter();
        adapter.setList(styles);
        adapter.setOnItemClickListener((
                baseAdapter,
                view,
                position
        ) -> onItemClick(baseAdapter, view, position));
        // Two columns, so items fill rows left to right, two per row.
        getBinding().recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        getBinding().recyclerView.setAdapter(adapter);
    }
}
