/*
 * Shows luxury-car templates grouped by category. One request fetches the category list, and each
 * category then becomes a LuxuryCarFragment page in a ViewPager with a matching title in a tab
 * indicator. The adapters and navigator are created before the request, so the success callback
 * only has to fill and bind them. Nothing is shown until a response with code 200 arrives.
 */
package com.bl.twd.aiui.activity.tools;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.ClassifyTitleAdapter;
import com.bl.twd.aiui.fragment.LuxuryCarFragment;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.LuxuryCarClassify;
import com.bl.twd.network.bean.LuxuryCarClassifyList;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.MyCommonNavigator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class LuxuryCarListActivity extends BaseActivity {

    private FragmentTabAdapter pagerAdapter = null;
    private MyCommonNavigator commonNavigator = null;
    private ClassifyTitleAdapter titleAdapter = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_luxury_car_list;
    }

    @BindView(R.id.m_root_ll)
    ViewGroup mRootLl;
    @BindView(R.id.luxury_car_classify)
    MagicIndicator classifyIndicator;
    @BindView(R.id.luxury_car_pager)
    ViewPager luxuryCarPager;

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        loadClassifies();
    }

    private void loadClassifies(){
        titleAdapter = new ClassifyTitleAdapter();
        // Only the visible page is resumed; the other pages are kept at most started.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        commonNavigator = new MyCommonNavigator(this);
        HashMap<String, Object> params = new HashMap<>();
        // Only the first page of categories is requested, holding up to 15.
        params.put("pageNo", 1);
        params.put("pageSize", 15);
        // Endpoint 1058 receives the params as JSON, and the response is parsed into a generic
        // wrapper whose code field decides success.
        HttpClient.post(this, "1058", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = GsonUtils.buildGson();
                BaseNetBean<LuxuryCarClassifyList> info = gson.fromJson(response, new TypeToken<BaseNetBean<LuxuryCarClassifyList>>() {
                }.getType());
                if (info.getCode() == 200) {
                    List<String> titles = new ArrayList<>();
                    ArrayList<Fragment> luxuryCarFragmentList = new ArrayList<>();

                    List<LuxuryCarClassify> record = info.getData().getRecord();
                    // Fragments and titles are added in the same order, so page i always matches
                    // tab i; each fragment gets its category's type code.
                    for (int i = 0, size = record.size(); i < size; i++) {
                        LuxuryCarClassify classify = record.get(i);
                        luxuryCarFragmentList.add(LuxuryCarFragment.newInstance(classify.getTypeCode()));
                        titles.add(classify.getTypeName());
                    }
                    pagerAdapter.setFragments(luxuryCarFragmentList);
                    luxuryCarPager.setAdapter(pagerAdapter);
                    // The offscreen limit equals the page count, so every category page stays
                    // alive once created and switching tabs does not rebuild it.
                    luxuryCarPager.setOffscreenPageLimit(luxuryCarFragmentList.size());
                    luxuryCarPager.setCurrentItem(0);
                    titleAdapter.setViewPager(luxuryCarPager);
                    titleAdapter.setTitles(titles);
                    commonNavigator.setAdapter(titleAdapter);
                    classifyIndicator.setNavigator(commonNavigator);
                    // Selects the first tab explicitly so the indicator highlights it before any
                    // swipe.
                    classifyIndicator.onPageSelected(0);
                    commonNavigator.setSkimOver(true);
                    // Makes the indicator follow pager scrolling and page changes.
                    ViewPagerHelper.bind(classifyIndicator, luxuryCarPager);
                } else {
                    // Any code other than 200 shows the server message and leaves the pager
                    // without an adapter.
                    showToast(info.getMessage());
                }
            }

            @Override
            public void onFailed(String code, String message) {

            }
        });
    }

    @OnClick({R.id.m_back_iv})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.m_back_iv) {
            finish();
        }
    }
}
