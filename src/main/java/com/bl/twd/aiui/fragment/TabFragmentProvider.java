/*
 * Supplies tab fragments, their count and titles by position.
 */
package com.bl.twd.aiui.fragment;

import androidx.fragment.app.Fragment;

public interface TabFragmentProvider {
    Fragment getItem(int position);

    int getCount();

    String getPageTitle(int position);
}
