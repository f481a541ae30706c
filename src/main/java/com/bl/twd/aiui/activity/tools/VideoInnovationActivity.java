/*
 * Hosts two extraction pages, one for short-video links and one for local audio and video, in a
 * ViewPager with a MagicIndicator tab bar. initView creates the fragments in the same order as
 * tabTitles, so tab i and page i match. The back icon closes the screen.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.TitleNavigatorAdapter;
import com.bl.twd.aiui.adapter.TitleNavigatorAdapterImpl;
import com.bl.twd.aiui.fragment.LocalVideoExtractFragment;
import com.bl.twd.aiui.fragment.ShortVideoExtractFragment;
import com.bl.twd.widget.MyCommonNavigator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * 视频ai创新
 */
public class VideoInnovationActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    ViewGroup mRootLl;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    /**
     * The order must match the fragments added in initView: index 0 is the link page and index 1
     * is the local page.
     */
    private final String[] tabTitles = new String[]{"短视频链接", "本地音视频"};
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_innovation;
    }

    @Override
    protected void initView() {
        applyImmersionBar(mRootLl, false);
        fragments.add(new ShortVideoExtractFragment());
        fragments.add(new LocalVideoExtractFragment());

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The limit equals the fragment count, so both pages stay alive when switching tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());

        MyCommonNavigator navigator = new MyCommonNavigator(this);
        navigator.setSkimOver(true);

        TitleNavigatorAdapter titleNavigatorAdapter = new TitleNavigatorAdapterImpl();
        titleNavigatorAdapter.bindViewPager(mViewPager);
        titleNavigatorAdapter.setTitles(tabTitles);
        navigator.setAdapter(titleNavigatorAdapter);
        mMagicIndicator.setNavigator(navigator);
        // The first tab is marked selected before binding so the indicator matches page 0 from the
        // start.
        mMagicIndicator.onPageSelected(0);
        // From here on, page swipes and tab taps stay in sync both ways.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

}
