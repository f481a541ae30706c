package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tab titles for a MagicIndicator navigator over a ViewPager: one tab per title, and tapping a tab
 * shows the page with the same index. Subclasses make the title views and the indicator.
 */
public abstract class TitleNavigatorAdapter extends CommonNavigatorAdapter {

    protected List<String> titles = new ArrayList<>();
    protected ViewPager viewPager;

    public void setTitles(String[] titles) {
        setTitles(Arrays.asList(titles));
    }

    public void setTitles(List<String> titles) {
        this.titles = new ArrayList<>(titles);
        notifyDataSetChanged();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void bindViewPager(ViewPager viewPager) {
        setViewPager(viewPager);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    /**
     * A text tab in the given colours (resource ids) and size (sp) that switches viewPager when
     * tapped.
     */
    protected SimplePagerTitleView createTextTitle(Context context, final int index, int normalColorRes,
                                                   int selectedColorRes, float textSizeSp) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setNormalColor(ContextCompat.getColor(context, normalColorRes));
        titleView.setSelectedColor(ContextCompat.getColor(context, selectedColorRes));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        titleView.setText(titles.get(index));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(index);
                }
            }
        });
        return titleView;
    }

    /**
     * A short rounded line in the theme colour under the selected tab.
     */
    protected LinePagerIndicator createLineIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(UIUtil.dip2px(context, 16));
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setColors(ContextCompat.getColor(context, R.color.theme_color));
        return indicator;
    }
}
