package com.bl.twd.aiui.adapter;

/**
 * Category tabs of the luxury car list.
 */
public class ClassifyTitleAdapter extends IndicatorTitleAdapter {

    public ClassifyTitleAdapter() {
        super(15);
    }
}
