/*
 * Shows, in a vertical list, the segments that the segmentation screen sent under "key". Tapping a
 * registered child view in a row copies that row's title text to the clipboard through
 * ClipboardHelper. The adapter is filled once in initView, and the click handler reads back from
 * the same adapter by position.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.binding.ArticleSegmentationResultBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.recyclerview.ArticleSegmentationResultRVAdapter;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.ClipboardHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class ArticleSegmentationResultActivity extends BaseVBActivity<ArticleSegmentationResultBinding> {
    private ArticleSegmentationResultRVAdapter resultAdapter;
    /**
     * Holds the list unpacked from the intent; it stays null if no extra was sent.
     */
    private ArrayList<TextBean> segments;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                  .titleBar(getBinding().titleBar.titleBarView)
                  .statusBarDarkFont(true)
                  .keyboardEnable(true)
                  .navigationBarDarkIcon(true)
                  .keyboardMode(16)
                  .init();
        setTitleText("文章内容分段");
        Intent it = getIntent();
        if (it != null) {
            // The key must match the one used when this screen was started.
            segments = it.getParcelableArrayListExtra("key");
        } else {
            showToast("分段失败");
            finish();
        }
        resultAdapter = new ArticleSegmentationResultRVAdapter();
        resultAdapter.setList(segments);
        // Fires only for the child views the adapter marks as clickable, not for taps on the whole
        // row.
        resultAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(
                    @NonNull BaseQuickAdapter<?, ?> adapter,
                    @NonNull View view,
                    int position
            ) {
                // The item is looked up by position in resultAdapter, and its title is the text
                // put on the clipboard.
                ClipboardHelper.getInstance().copyText(ArticleSegmentationResultActivity.this,
                        resultAdapter.getItem(position).title);
            }
        });
        // A single-column vertical list, so segments appear in the order they were added.
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(resultAdapter);

        setupListeners();
    }

    private void setupListeners() {
    }
}
