/*
 * Supplies a view pager with a fixed set of three guide pages, and builds each page when it is
 * needed by passing its zero-based position to GuideFragment.newInstance.
 */
package com.belvoto.renaitong.activity.welcome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GuideFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final int NUM_PAGES = 3;

    public GuideFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
