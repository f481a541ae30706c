/*
 * Lists script categories from DataManager in a two-column grid and opens AIScriptDetailActivity
 * with a title. A tapped category passes its own title, and the view with id ll passes the fixed
 * title "自由编写". The layout comes from getLayoutId, and ButterKnife fills the annotated view fields
 * from it. initView dereferences those fields, so it relies on them being bound first.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.main.AIScriptDetailActivity;
import com.bl.twd.aiui.adapter.recyclerview.ImageTextRVAdapter;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class AIScriptActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    /**
     * Starts this screen with no extras; everything it shows comes from DataManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AIScriptActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);
        mTitleTv.setText("AI脚本");
        // A local adapter that the anonymous listener below captures, so the listener can look up
        // items by position.
        ImageTextRVAdapter adapter = new ImageTextRVAdapter(R.layout.item_ai_script);
        adapter.setList(DataManager.getInstance().getScriptCategories());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(
                    @NonNull BaseQuickAdapter<?, ?> baseAdapter,
                    @NonNull View view,
                    int position
            ) {
                // The listener gets only a position, so the TextBean is looked up in the
                // adapter. Its title is logged, then passed on as the detail screen's title.
                logging.core.util.AppLogger.print(adapter.getItem(position).title);
                AIScriptDetailActivity.start(AIScriptActivity.this,
                        adapter.getItem(position).title);
            }
        });
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new GridLayoutManager(this, 2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_script;
    }


    /**
     * The free-writing entry opens the same detail screen as the categories, but with a fixed
     * title in place of a category title.
     */
    @OnClick(R.id.ll)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.ll) {
            AIScriptDetailActivity.start(this, "自由编写");
        }
    }
}
