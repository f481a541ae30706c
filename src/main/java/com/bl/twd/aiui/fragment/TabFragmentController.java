/*
 * Switches which fragment from a TabFragmentProvider is shown in one container, using each
 * position's page title as the fragment tag for every lookup, so titles must differ between
 * positions. selectPage adds or re-attaches the chosen fragment and detaches all others in one
 * transaction. commitSelect instead hides every tagged fragment and adds a fresh one from the
 * provider. currentPosition starts at -1, is updated by both paths, and is saved and restored
 * through a Bundle key, with setRestoredPosition supplying a fallback.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class TabFragmentController {

    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    private int savedPosition;
    private FragmentManager fragmentManager;
    /**
     * -1 means nothing has been selected yet; setRestoredPosition overwrites it only while it is
     * still -1.
     */
    private int currentPosition = -1;
    private TabFragmentProvider pagerSource;
    @IdRes private int containerId;

    public TabFragmentController(FragmentManager fragmentManager, TabFragmentProvider pagerSource,
        @IdRes int containerId) {
        this.fragmentManager = fragmentManager;
        this.pagerSource = pagerSource;
        this.containerId = containerId;
    }

    private void attachFragment(int position, FragmentTransaction ft) {
        Fragment fragment = pagerSource.getItem(position);
        String name = pagerSource.getPageTitle(position);
        ft.add(containerId, fragment, name);
    }

    private void detachFragment(int position, FragmentTransaction ft) {
        String name = pagerSource.getPageTitle(position);
        Fragment f = fragmentManager.findFragmentByTag(name);
        if (f != null) {
            ft.detach(f);
        }
    }

    /**
     * A fragment already in the manager is attached and shown, undoing both a detach from
     * selectPage and a hide from hideAll; when no fragment carries the tag, a new one is added.
     */
    private void attachExisting(int position, FragmentTransaction ft) {
        String name = pagerSource.getPageTitle(position);
        Fragment f = fragmentManager.findFragmentByTag(name);
        if (f == null) {
            attachFragment(position, ft);
        } else {
            ft.attach(f);
            ft.show(f);
        }
    }

    private void hideFragment(int position, FragmentTransaction ft) {
        String name = pagerSource.getPageTitle(position);
        Fragment f = fragmentManager.findFragmentByTag(name);
        if (f != null) {
            ft.hide(f);
        }

    }

    private void hideAll(FragmentTransaction ft) {
        int count = pagerSource.getCount();
        for (int i = 0; i < count; i++) {
            hideFragment(i, ft);
        }
    }

    public void selectPage(int position, boolean isAdd, boolean commitAllow) {
        currentPosition = position;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        int count = pagerSource.getCount();
        for (int i = 0; i < count; i++) {
            if (position == i) {
                // With isAdd, any fragment already under this title is hidden and a new one from
                // the provider is added with the same title.
                if (isAdd) {
                    hideFragment(position, ft);
                    attachFragment(position, ft);
                } else {
                    attachExisting(i, ft);
                }
            } else {
                detachFragment(i, ft);
            }
        }
        if (commitAllow) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commitAllowingStateLoss();
        }
    }

    public void refresh() {
        // Re-selects currentPosition through commitSelect with plain commit(), which throws
        // IllegalStateException once the activity has saved its state.
        setCurrentItem(currentPosition);
    }

    public void setPage(int position, boolean isAdd) {
        selectPage(position, isAdd, false);
    }

    public Fragment getFragment(int position) {
        String name = pagerSource.getPageTitle(position);
        return fragmentManager.findFragmentByTag(name);
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A bundle without the key falls back to savedPosition, which is 0 unless
            // setRestoredPosition ran first.
            currentPosition = savedInstanceState.getInt(EXTRA_CURRENT_POSITION, savedPosition);
        }
    }

    public void setCurrentItem(int index) {
        commitSelect(index, false);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void resetAll() {
        hideAllAndCommit(false);
    }

    public Fragment getCurrentFragment() {
        return getFragment(currentPosition);
    }

    public void saveState(Bundle outState) {
        outState.putInt(EXTRA_CURRENT_POSITION, currentPosition);
    }

    /**
     * Hides every tagged fragment, then adds a new fragment for the position from the provider;
     * allowStateLoss chooses commitAllowingStateLoss over commit.
     */
    public void commitSelect(int position, boolean allowStateLoss) {
        currentPosition = position;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAll(ft);
        attachFragment(position, ft);
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public void switchTo(int position) {
        setPage(position, false);
    }

    public void hideAllAndCommit(boolean allowStateLoss) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        hideAll(ft);
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public void setRestoredPosition(int position) {
        savedPosition = position;
        if (currentPosition == -1) {
            currentPosition = savedPosition;
        }
    }

}
