package com.bl.twd.aiui.adapter;

import android.content.Context;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Category tabs of the example videos.
 */
public class TitleAdapter extends TitleNavigatorAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return createTextTitle(context, index, R.color.third_color, R.color.theme_color, 15);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return createLineIndicator(context);
    }
}
