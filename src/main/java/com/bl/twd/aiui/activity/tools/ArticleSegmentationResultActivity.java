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

/**
 * Lists the segments passed in from ArticleSegmentationActivity. Tapping a segment copies its text
 * to the clipboard.
 */
public class ArticleSegmentationResultActivity extends BaseVBActivity<ArticleSegmentationResultBinding> {
    private ArticleSegmentationResultRVAdapter resultAdapter;
    private ArrayList<TextBean> segments;

    @Override
    protected void initView() {
        ImmersionBar.with(this)
                  .〇OO80o(getBinding().titleBar.titleBarView)
                  .O0O80088(true)
                  .〇〇o(true)
                  .OoOo〇(true)
                  .o8Oo(16)
                  .O00OO88();
        setTitleText("文章内容分段");
        Intent it = getIntent();
        if (it != null) {
            // This has to match the "key" extra that ArticleSegmentationActivity writes with
            // putParcelableArrayListExtra.
            segments = it.getParcelableArrayListExtra("key");
        } else {
            showToast("分段失败");
            finish();
        }
        resultAdapter = new ArticleSegmentationResultRVAdapter();
        resultAdapter.〇oo0oo0(segments);
        resultAdapter.ooO8(new com.chad.library.u30070u3007oO08.Oo0.ou3007.Oo_2() {
            @Override
            public void Oo0(
                    @NonNull BaseQuickAdapter<?, ?> adapter,
                    @NonNull View view,
                    int position
            ) {
                // The copied text is the segment's title field, which holds the chunk text set
                // during segmentation.
                ClipboardHelper.getInstance().copyText(ArticleSegmentationResultActivity.this,
                        ((TextBean) resultAdapter.O〇〇o〇0(position)).title);
            }
        });
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(resultAdapter);

        setupListeners();
    }

    /**
     * Empty. The click handling is set up in initView.
     */
    private void setupListeners() {
    }
}
