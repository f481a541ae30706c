package com.bl.twd.aiui.adapter;

import android.content.Context;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tabs of the VIP center (membership, refuel packs).
 */
public class VipTabNavigatorAdapter extends TitleNavigatorAdapter {

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return createTextTitle(context, index, R.color.third_color, R.color.theme_color, 16);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return createLineIndicator(context);
    }
}
