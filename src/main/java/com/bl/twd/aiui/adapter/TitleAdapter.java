package com.bl.twd.aiui.adapter;

/**
 * Category tabs of the example videos.
 */
public class TitleAdapter extends IndicatorTitleAdapter {

    public TitleAdapter() {
        super(15);
    }
}
