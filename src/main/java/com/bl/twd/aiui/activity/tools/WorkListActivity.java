/*
 * Builds a two-page ViewPager and keeps the two tab labels in step with it: clicking a tab moves
 * the pager, and a page change recolours the tabs. The fragment list and mTabs must stay in the
 * same order, because one index is used for both. The requested start page is clamped to a valid
 * page and shown without animation.
 */
package com.bl.twd.aiui.activity.tools;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.fragment.VideoCreationFragment;
import com.bl.twd.aiui.fragment.WorkVideoRemoveSubtitlesFragment;

import java.util.ArrayList;

/**
 * 我的作品（视频工具）：两页，0 为视频去字幕的任务，1 为视频二创的任务；"key" 为打开时的页，默认 0。
 */
public class WorkListActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TextView[] mTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work_list;
    }

    @Override
    protected void initView() {
        setTitleText("我的作品");
        mViewPager = findViewById(R.id.m_work_vp);
        mTabs = new TextView[]{findViewById(R.id.m_tab_subtitles_tv), findViewById(R.id.m_tab_creation_tv)};

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new WorkVideoRemoveSubtitlesFragment());
        fragments.add(new VideoCreationFragment());
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // With two pages, this limit keeps both fragments alive while switching between them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(v -> mViewPager.setCurrentItem(index));
        }

        int index = getIntent().getIntExtra("key", 0);
        // Out-of-range requests such as -1 or 5 fall back to page 0.
        if (index < 0 || index >= fragments.size()) {
            index = 0;
        }
        mViewPager.setCurrentItem(index, false);
        // selectTab is called directly because moving to page 0 when it is already the current
        // page fires no page-selected callback.
        selectTab(index);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            // The selected tab gets the highlight colour and every other tab gets the plain
            // colour.
            mTabs[i].setTextColor(i == position ? Color.parseColor("#FF6953") : Color.parseColor("#333333"));
        }
    }
}
