package com.bl.twd.aiui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

/**
 * Pages of the AI conversation tabs: a FragmentTabAdapter.
 */
public class MainPagerAdapter extends FragmentTabAdapter {

    public MainPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }
}
