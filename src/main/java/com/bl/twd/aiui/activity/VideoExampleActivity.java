/*
 * Fetches a list of example categories from the server and turns each entry into a tab: a title
 * plus a ToolExampleFragment built from the entry's id. initView registers the activity with
 * RxBus, styles the title bar and calls loadExamples, and onDestroy unregisters it. loadExamples
 * creates the title adapter, fragment adapter and navigator before the request and fills them only
 * inside the success callback. The ViewPager and the MagicIndicator are then linked so that
 * swiping and tab selection stay in step.
 */
package com.bl.twd.aiui.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.TitleAdapter;
import com.bl.twd.aiui.fragment.ToolExampleFragment;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.widget.MyCommonNavigator;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

public class VideoExampleActivity extends BaseActivity {

    @BindView(R.id.example_indicator)
    MagicIndicator exampleIndicator;
    @BindView(R.id.example_view_pager)
    ViewPager exampleViewPager;
    @BindView(R.id.example_title_layout)
    ViewGroup exampleTitleLayout;
    /**
     * Created in loadExamples and filled with fragments only once the category request succeeds.
     */
    private FragmentTabAdapter fragmentAdapter = null;
    private MyCommonNavigator commonNavigator = null;

    private TitleAdapter titleAdapter = null;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_example;
    }

    private void loadExamples() {
        titleAdapter = new TitleAdapter();
        // With this behavior only the visible page is resumed, and the other pages held by the
        // adapter stop at STARTED.
        fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        commonNavigator = new MyCommonNavigator(this);//创建这个对象
//        创建Map
        Map<String, Object> params = new HashMap<>();

        // Posts the empty params map, serialized by GsonUtils, with the identifier "1198". A
        // failure is only logged, so the pager and indicator are left without an adapter.
        HttpClient.postJson(BaseApplication.getContext(),
                "1198", GsonUtils.beanToJson(params),
                new ApiCallback() {
                    @Override
                    public void onFailed(String message) {
                        AppLogger.d(message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        // The anonymous TypeToken keeps the generic type
                        // BaseNetBean<List<HomeExampleBean>>, so Gson builds typed HomeExampleBean
                        // items instead of plain maps.
                        BaseNetBean<List<HomeExampleBean>> netBean = GsonUtils.buildGson().fromJson(result,
                                new TypeToken<BaseNetBean<List<HomeExampleBean>>>() {
                                }.getType());

                        List<String> titles = new ArrayList<>();
                        ArrayList<Fragment> fragments = new ArrayList<>();

                        // Titles and fragments are filled in the same loop, so title i always
                        // belongs to page i. For example, three entries give three tabs in server
                        // order.
                        for (HomeExampleBean bean : netBean.getData()) {
                            titles.add(bean.getName());
                            fragments.add(ToolExampleFragment.newInstance(bean.getId()));
                        }

                        fragmentAdapter.setFragments(fragments);
                        exampleViewPager.setAdapter(fragmentAdapter);
                        // A limit equal to the page count keeps every page alive once it has been
                        // created. ViewPager raises values below 1 to 1, so an empty list still
                        // gets the default limit.
                        exampleViewPager.setOffscreenPageLimit(fragments.size());
                        exampleViewPager.setCurrentItem(0);

                        titleAdapter.setViewPager(exampleViewPager);
                        titleAdapter.setTitles(titles);

                        commonNavigator.setAdapter(titleAdapter);

                        //使用配置好的commonNavigator对mi指示器对象进行初始化
                        exampleIndicator.setNavigator(commonNavigator);
//                网指示器的位置
                        exampleIndicator.onPageSelected(0);
//        这里设置平滑效果，触发时有滑动效果
                        commonNavigator.setSkimOver(true);
//        <!-- ========目的此处为联动操作========-->
//        使用MagicIndicator与ViewPager进行联动 让它们联起来
                        ViewPagerHelper.bind(exampleIndicator, exampleViewPager);

                    }
                });
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroy. The registration must not outlive the
        // activity.
        RxBus.get().register(this);

        applyImmersionBar(exampleTitleLayout, false);
        loadExamples();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }


    @OnClick({R.id.back_iv})
    public void onViewClicked(View view) {
        // Only the back button is bound to this handler, and the id check keeps other views from
        // closing the screen.
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }


}
