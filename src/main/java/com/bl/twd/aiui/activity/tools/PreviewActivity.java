/*
 * Shows a grid of preview images built from the string list in the launching intent's "previews"
 * extra, under a fixed title, with back and close controls that both end the screen.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.PreviewAdapter;

import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    PreviewAdapter previewAdapter;
    ArrayList<String> previewList;

    @BindView(R.id.m_pic_gv)
    GridView mPicGv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    /**
     * Both ids fall through to the same finish call.
     */
    @OnClick({R.id.m_back_iv, R.id.m_close_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
            case R.id.m_close_tv:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        // Binding must come first, because mTitleTv and mPicGv stay null until ButterKnife fills
        // them.
        ButterKnife.bind(this);
        // getStringArrayListExtra returns null when the intent has no "previews" extra, and that
        // value is passed to the adapter as is.
        previewList = getIntent().getStringArrayListExtra("previews");
        mTitleTv.setText("三联封面");
        applyImmersionBarDefault(findViewById(R.id.m_root_ll));
        previewAdapter = new PreviewAdapter(this);
        previewAdapter.setData(previewList);
        mPicGv.setAdapter(previewAdapter);
    }
}
