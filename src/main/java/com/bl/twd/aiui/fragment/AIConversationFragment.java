/*
 * Builds a two-page swipe screen, a chat page and a tools page, with a tab indicator above it and
 * a search icon that opens the aggregate search screen. onCreateView binds the views, registers
 * with the RxBus event bus and then calls initView, which fills the pager and links the indicator
 * to it; onDestroyView unregisters from the bus. The child fragment list lives in a field, so it
 * outlives the view and is reused when the view is rebuilt.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.AggregateSearchActivity;
import com.bl.twd.aiui.adapter.MainPagerAdapter;
import com.bl.twd.aiui.adapter.TabTitleAdapter;
import com.bl.twd.aiui.adapter.IndicatorTitleAdapter;
import com.bl.twd.widget.MyCommonNavigator;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import logging.core.util.AppLogger;

public class AIConversationFragment extends BaseFragment{

    @BindView(R.id.magic_indicator_ll)
    LinearLayout mMagicIndicatorLl;
    @BindView(R.id.magic_indicator)
    MagicIndicator homeTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.search_iv)
    ImageView mSearchIv;

    ToolsFragment toolsFragment;

    MainPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private static final int DEFAULT_TAB_COUNT = 3;
    String[] titles = new String[]{"AI对话", "工具"};
    private int tabCount = DEFAULT_TAB_COUNT;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AppLogger.trace("onCreateView");
        View view = inflater.inflate(R.layout.fragment_ai_conversation, null);
        // Binding has to come before initView, which reads every bound field.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once.
        RxBus.get().register(this);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    private void initView() {
        AppLogger.trace("initView");
        setClickListeners(mMagicIndicatorLl);
        setClickListeners(mSearchIv);
        // The list survives onDestroyView, so a rebuilt view reuses the existing chat and tools
        // fragments instead of appending two more pages.
        if (fragments.isEmpty()) {
            fragments.add(new ChatFragment());
            toolsFragment = new ToolsFragment();
            fragments.add(toolsFragment);
        }

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both page fragments alive while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setCurrentItem(0);
        MyCommonNavigator commonNavigator = new MyCommonNavigator(requireContext());
        commonNavigator.setSkimOver(true);
        IndicatorTitleAdapter adapter = new TabTitleAdapter();
        adapter.setViewPager(mViewPager);
        // Titles map to pages by position: index 0 is the chat page and index 1 the tools page,
        // matching the order they are added above.
        adapter.setTitles(titles);
        commonNavigator.setAdapter(adapter);
        homeTabLayout.setNavigator(commonNavigator);
        // Links the indicator to the pager's scroll and page events, so the highlighted tab
        // follows swipes.
        ViewPagerHelper.bind(homeTabLayout, mViewPager);
    }


    @OnClick({R.id.search_iv})
    public void onViewClicked(View v){
        // Only search_iv is routed here, and the id check stops any other view from opening the
        // search screen.
        if (v.getId() == R.id.search_iv){
            Intent intent = new Intent(requireActivity(), AggregateSearchActivity.class);
            startActivity(intent);
        }
    }
}
