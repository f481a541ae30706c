/*
 * Builds the AI drawing screen: after the views are bound, it asks the server for the sample paint
 * types and turns each type into a tab backed by an AiDrawListFragment for that type's id. The
 * parsed type names feed both the ViewPager's adapter and the MagicIndicator title strip. The two
 * are then bound so that swiping pages and tapping titles stay in step. Two entry views open
 * AIDrawSoleActivity with a "key" extra of 0 or 1.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.aiui.activity.AIDrawSoleActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.SampleTitleAdapter;
import com.bl.twd.aiui.adapter.TitleNavigatorAdapter;
import com.bl.twd.binding.AIDrawBinding;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.SampleModelPaintTypeBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.widget.MyCommonNavigator;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * ai画板
 */
public class AIDrawFragment extends BaseBindingFragment<AIDrawBinding> {
    /**
     * Tab titles in the order the server returns them; the title at index i names the page at the
     * same index in fragments.
     */
    private final List<String> typeNames = new ArrayList<>();

    ViewPager viewPager;
    MagicIndicator magicIndicator;
    ImageView backImage;
    AppBarLayout appBarLayout;
    Toolbar toolbar;

    private FragmentTabAdapter fragmentAdapter;
    /**
     * Page fragments handed to fragmentAdapter; they are rebuilt from the response on each
     * successful load.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Added to the pager after each successful load. On selection it sets the pager to the
     * position just selected, which is already the current item.
     */
    private final ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewPager.setCurrentItem(position);
        }
    };

    /**
     * 查询绘画样本类型
     */
    private void loadPaintTypes() {
        // The result arrives through the callback. A failure and a response that parses to null
        // both end in the same toast and leave the existing tabs as they were.
        HttpClient.request(
                requireContext(),
                "1194",
                "",
                new ApiCallback() {
                    @Override
                    public void onFailed(String error) {
                        showToast("数据异常");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The user has left the screen: there are no tabs to fill.
                        if (!isAdded()) return;
                        Gson gson = GsonUtils.buildGson();
                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // can build a BaseNetBean that holds a list of SampleModelPaintTypeBean
                        // rather than raw maps.
                        Type type = new TypeToken<BaseNetBean<List<SampleModelPaintTypeBean>>>() {
                        }.getType();
                        BaseNetBean<List<SampleModelPaintTypeBean>> listBaseNetBean = gson.fromJson(
                                response,
                                type
                        );
                        if (listBaseNetBean != null) {
                            // Both lists are cleared and refilled, so this can run again for a new
                            // view.
                            typeNames.clear();
                            fragments.clear();
                            for (int i = 0; i < listBaseNetBean.getList().size(); i++) {
                                typeNames.add(listBaseNetBean.getList().get(i).getType_name());
                            }
                            // Bounded by typeNames.size(), which equals the response list size
                            // after the first loop, so index i pairs each title with the id of the
                            // same entry. For example, three types give three titles and three
                            // list fragments, with their ids in the same order.
                            for (int i = 0; i < typeNames.size(); i++) {
                                AiDrawListFragment fragmentList = AiDrawListFragment.newInstance(listBaseNetBean.getList().get(i).getId());
                                fragments.add(fragmentList);
                            }
                            fragmentAdapter.setFragments(fragments);
                            viewPager.setAdapter(fragmentAdapter);
                            // The limit equals the page count, so every type's page stays created
                            // while swiping instead of being destroyed and rebuilt.
                            viewPager.setOffscreenPageLimit(fragments.size());

                            viewPager.addOnPageChangeListener(pageChangeListener);
                            MyCommonNavigator commonNavigator = new MyCommonNavigator(requireContext());
                            commonNavigator.setSkimOver(true);
                            TitleNavigatorAdapter navigatorAdapter = new SampleTitleAdapter();
                            navigatorAdapter.setViewPager(viewPager);
                            navigatorAdapter.setTitles(typeNames);
                            commonNavigator.setAdapter(navigatorAdapter);
                            magicIndicator.setNavigator(commonNavigator);
                            // Binding is done last, after the navigator already has its titles, so
                            // that indicator scrolling and selection follow the pager's page
                            // changes.
                            ViewPagerHelper.bind(magicIndicator, viewPager);
                        } else {
                            showToast("数据异常");
                        }
                    }
                }
        );
    }

    /**
     * Starts the single drawing screen and passes 0 under the "key" extra; the click view itself
     * is not used.
     */
    private void openDrawKeyZero(View v) {
        Intent it = new Intent(requireActivity(), AIDrawSoleActivity.class);
        it.putExtra("key", 0);
        startActivity(it);
    }

    /**
     * Same as openDrawKeyZero but passes 1 under the "key" extra.
     */
    private void openDrawKeyOne(View v) {
        Intent it = new Intent(requireActivity(), AIDrawSoleActivity.class);
        it.putExtra("key", 1);
        startActivity(it);
    }

    /**
     * Copies the binding's views into fields before anything reads them. fragmentAdapter is
     * created before loadPaintTypes runs, so the response callback always finds it set.
     */
    private void initViews() {
        appBarLayout = getBinding().appBarLayout;
        toolbar = getBinding().toolbar;
        magicIndicator = getBinding().magicIndicator;
        backImage = getBinding().backImage;
        viewPager = getBinding().viewPager;

        // Applies the light status bar style to the toolbar before the data request is made.
        setStatusBarLight(toolbar, true);

        fragmentAdapter = new FragmentTabAdapter(getChildFragmentManager(), 1);
        loadPaintTypes();
        bindClicks();
    }

    /**
     * Entry point called by the base binding fragment; all setup goes through initViews.
     */
    @Override
    protected void setupViews() {
        initViews();
    }

    private void bindClicks() {
        getBinding().drawKeyZeroView.setOnClickListener(this::openDrawKeyZero);
        getBinding().drawKeyOneView.setOnClickListener(this::openDrawKeyOne);
    }
}
