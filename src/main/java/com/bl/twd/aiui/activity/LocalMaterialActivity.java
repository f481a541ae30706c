/*
 * Shows one MaterialFragment, created with 1, in a ViewPager linked to a sliding tab strip with a
 * single title. Back presses, pause, resume and destroy are forwarded to GSYVideoManager, so a
 * video played inside the fragment follows the activity's lifecycle.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.fragment.MaterialFragment;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

public class LocalMaterialActivity extends BaseActivity {

    @BindView(R.id.title_layout)
    LinearLayout mRootLl;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    /**
     * The tab strip pairs titles with pages by index, so this array has one entry for the one
     * fragment.
     */
    private String titles[] = new String[]{"素材库"};
    private FragmentTabAdapter pagerAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, LocalMaterialActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_material;
    }

    @Override
    protected void initView() {
        applyImmersionBar(mRootLl,false);

        fragments.add(MaterialFragment.newInstance(1));
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
        // setViewPager must come after the pager has its adapter, because it builds its tabs from
        // the pager's pages.
        mSlideTab.setViewPager(mViewPager, titles);
    }


    @Override
    public void onBackPressed() {
        // A video in window fullscreen consumes the back press and returns to normal size; only
        // otherwise does the activity finish.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every video the fragment may have started, since this activity keeps no player
        // reference of its own.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.shuyu.gsyvideoplayer.GSYVideoManager.onResume();
    }
}
