package com.bl.twd.aiui.adapter;

/**
 * Tabs of the VIP center (membership, refuel packs).
 */
public class VipTabNavigatorAdapter extends IndicatorTitleAdapter {

    public VipTabNavigatorAdapter() {
        super(16);
    }
}
