/*
 * Shows the examples of one category in a two-column grid and opens VideoPlayActivity when one is
 * tapped. onResume marks the fragment prepared and calls lazyLoad, and onLazyLoad runs
 * loadExamples. loadExamples reads the category id from the arguments, asks DataManager for
 * examples, and binds the first result whose cat_id matches.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bl.twd.aiui.activity.tools.VideoPlayActivity;
import com.bl.twd.aiui.adapter.recyclerview.HomeExampleAdapter2;
import com.bl.twd.binding.ExampleListBinding;
import com.bl.twd.manager.DataManager;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.network.bean.HomeExampleResult;
import com.bl.twd.utils.GsonUtils;

import java.util.List;

import logging.core.util.AppLogger;

public class ToolExampleFragment extends BaseBindingFragment<ExampleListBinding> {

    /**
     * Read from argument "key" in loadExamples.
     */
    private String categoryId;

    public static ToolExampleFragment newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString("key", categoryId);
        ToolExampleFragment fragment = new ToolExampleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private HomeExampleAdapter2 adapter;
    private HomeExampleResult currentResult;

    /**
     * Left empty: the adapter and layout manager are only set once data arrives.
     */
    @Override
    protected void setupViews() {

    }

    private void loadExamples() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("key");
            AppLogger.log(GsonUtils.beanToJson(categoryId));
        }
        // The callback handles success only, and the grid is built inside it.
        DataManager.getInstance().getHomeExamplesByCategory(categoryId, new ResultCallback<List<HomeExampleResult>>() {
            @Override
            public void onSuccess(List<HomeExampleResult> data) {
                // Scans the results in order. If none has a matching cat_id, no adapter is set and
                // the grid stays empty.
                for (HomeExampleResult result : data) {
                    if (!result.getCat_id().equals(categoryId)) {
                        continue;
                    }
                    currentResult = result;
                    adapter = new HomeExampleAdapter2();
                    adapter.setList(currentResult.getList());
                    adapter.setOnItemClickListener((baseAdapter, page_id, position) -> {
                        HomeExampleBean bean = adapter.getItem(position);
                        // Stamps the category id on the tapped bean so the player receives it
                        // along with the example.
                        bean.setCat_id(currentResult.getCat_id());
                        AppLogger.log(GsonUtils.beanToJson(bean));
                        VideoPlayActivity.start(getContext(), bean);
                    });
                    getBinding().recyclerView.setAdapter(adapter);
                    getBinding().recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    // Stops at the first match, so later results with the same cat_id are ignored.
                    return;
                }

            }
        });
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadExamples();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the view ready before lazyLoad is asked to run.
        this.isPrepared = true;
        lazyLoad();
    }

}
