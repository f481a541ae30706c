/*
 * Shows a two-page ViewPager for text extraction, with a link page and a local audio/video page,
 * and a tab indicator that follows the pager. initView builds both pages and picks the starting
 * page from the intent's "key" extra. It then wires the indicator to the pager. The activity also
 * listens on RxBus for "refresh" events and closes itself when one carries "textChange"; it
 * registers in initView and unregisters in onDestroy.
 */
package com.bl.twd.aiui.extract;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.CopyIndicatorAdapter;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.TitleNavigatorAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.widget.MyCommonNavigator;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import logging.core.util.AppLogger;

public class ExtractCopyActivity extends AudioBaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    @BindView(R.id.magic_indicator)
    MagicIndicator mMagicIndicator;
    /**
     * Index of the starting page, read from the "key" intent extra; it is 0, the link page, when
     * the extra is absent.
     */
    private int mTabIndex = 0;
    /**
     * Tab titles, in the same order as the pages added to mFragments.
     */
    private String[] mTitles = new String[]{"短视频链接", "本地音视频"};
    ArrayList<Fragment> mFragments = new ArrayList<>();

    @OnClick(R.id.m_back_iv)
    public void OnClick(View view) {
        if (view.getId() == R.id.m_back_iv) {
            finish();
        }
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        mTitleTv.setText("文案提取");
        setViewVisible(mRootLl, false);

        mTabIndex = getIntent().getIntExtra("key", 0);

        // The link fragment is built without arguments, so its mode stays null and it runs in
        // text-extraction mode rather than watermark mode.
        mFragments.add(new ExtractCopyLinkFragment());
        mFragments.add(new ExtractCopyVideoFragment());

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.setFragments(mFragments);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mTabIndex);
        // The limit equals the page count (2), so both pages stay alive while the other is shown.
        mViewPager.setOffscreenPageLimit(mFragments.size());

        MyCommonNavigator commonNavigator = new MyCommonNavigator(this);
        commonNavigator.setSkimOver(true);

        TitleNavigatorAdapter adapter1 = new CopyIndicatorAdapter();
        adapter1.bindViewPager(mViewPager);

        adapter1.setTitles(mTitles);
        commonNavigator.setAdapter(adapter1);
        mMagicIndicator.setNavigator(commonNavigator);
        // The start page is passed to the indicator directly because ViewPagerHelper.bind only
        // forwards later page changes.
        mMagicIndicator.onPageSelected(mTabIndex);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_copy;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String message = event.message;
        AppLogger.debug("onRefresh: " + message);
        // Any other message is only logged.
        if (message.equals("textChange")) {
            finish();
        }
    }
}
