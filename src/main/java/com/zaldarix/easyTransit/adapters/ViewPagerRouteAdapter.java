/*
 * Supplies view-pager pages from fragment and title lists that the caller builds. The lists are
 * held by reference, so later changes to them show through. getCount counts only the fragments, so
 * titles needs at least as many entries, or getPageTitle throws IndexOutOfBoundsException.
 */
package com.zaldarix.easyTransit.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerRouteAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private boolean compact = false;

    public ViewPagerRouteAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles, boolean compact) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.compact = compact;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // Compact mode gives each page 80% of the pager width, so the neighbouring page peeks in.
        return compact ? 0.8f : super.getPageWidth(position);
    }


}
