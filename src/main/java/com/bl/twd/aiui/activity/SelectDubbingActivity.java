/*
 * Lets the user pick an anchor and set the anchor speed. AnchorManager fetches the anchor types
 * asynchronously, and on success setupTabs builds a ViewPager of AnchorFragments: a favourites
 * page with type "0" first, then one page per fetched type, with labels shown by a
 * SlidingTabLayout. A slider sets the speed in AnchorManager when the drag ends, and getVolume
 * exposes its live value. The cancel button marks AnchorManager ready and posts a "refresh"
 * RefreshEvent of type "anchor" before closing.
 */
package com.bl.twd.aiui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.fragment.AnchorFragment;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.network.bean.AnchorTypes;
import com.bl.twd.event.RefreshEvent;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class SelectDubbingActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.sb_speed)
    SeekBar mSpeedSb;
    @BindView(R.id.tv_speed)
    TextView mSpeedTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private FragmentTabAdapter pagerAdapter;
    AnchorTypes anchorTypes;

    /**
     * Despite its name, this field holds the anchor speed. It starts from the slider's initial
     * value and follows the slider.
     */
    private int volume = 50;

    private List<String> tabTitles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();


    /**
     * Must run only after anchorTypes is set. tabTitles and fragments are filled in parallel, so
     * index 0 is favourites and index i+1 is the i-th fetched type. With three types, for example,
     * there are four pages.
     */
    private void setupTabs() {

        fragments.clear();
        tabTitles.add("收藏");
        fragments.add(AnchorFragment.newInstance("0"));
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            tabTitles.add(anchorTypes.getItems().get(i).getName());
        }
        for (int i = 0; i < anchorTypes.getItems().size(); i++) {
            fragments.add(AnchorFragment.newInstance(anchorTypes.getItems().get(i).getType()));
        }

        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so every page stays alive after its first
        // creation instead of being rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // Opens on the first fetched type (page 1) rather than the favourites page.
        mViewPager.setCurrentItem(1);
        // Tab labels are taken in order from tabTitles, so they must line up with the pages in
        // fragments.
        mSlideTab.setViewPager(mViewPager, tabTitles.toArray(new String[0]));
    }
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectDubbingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Returns the slider's latest progress, which is the current speed even before it is saved.
     */
    public int getVolume() {
        return volume;
    }

    @Override
    protected void initView() {

        applyImmersionBar(mRootLl, false);
        mTitleTv.setText("主播选择");


        // The tabs appear only once success delivers the types; until then the pager has no
        // adapter.
        AnchorManager.getInstance().fetchTypes(new AnchorManager.TypesCallback<AnchorTypes>() {
            @Override
            public void success(AnchorTypes object) {
                SelectDubbingActivity.this.anchorTypes = object;
                setupTabs();
            }
        });
        // Restored before the listener is attached, so no callback fires and the label is filled
        // by hand.
        mSpeedSb.setProgress(AnchorManager.getInstance().getAnchorSpeed() );
        volume = mSpeedSb.getProgress();
        mSpeedTv.setText("" + mSpeedSb.getProgress());
        mSpeedSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                volume = progress;
                mSpeedTv.setText("" + volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Saves the speed once, when the drag ends, not on every intermediate value.
                AnchorManager.getInstance().setAnchorSpeed(volume);

            }
        });


    }

    @OnClick({R.id.cancel_tv, R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv:
                // Ready is set before the event is posted, so subscribers handling "anchor"
                // already see the ready state. The back button only closes the screen and posts
                // nothing.
                AnchorManager.getInstance().setReady(true);
                RxBus.get().post("refresh", new RefreshEvent("anchor"));
                finish();
                break;
            case R.id.m_back_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_dubbing;
    }
}
