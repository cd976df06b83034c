/*
 * Supplies view-pager pages from two parallel lists that addFragment grows together, so page i
 * shows fragments[i] under the tab title titles[i]. The page count comes from the fragment list
 * alone. In compact mode each page takes 80% of the pager's width, which leaves part of the next
 * page visible.
 */
package com.zaldarix.easyTransit.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerHomeAdapter extends FragmentPagerAdapter {

    /**
     * Kept in step with titles, because addFragment is the only writer and appends one entry to
     * each.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    private boolean compact = false;

    public ViewPagerHomeAdapter(FragmentManager fm, boolean compact) {
        super(fm);
        this.compact = compact;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * Adds a page with the given tab title.
     */
    public void addFragment(final Fragment fragment, final String title) {
        fragments.add(fragment);
        this.titles.add(title);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public float getPageWidth(int position) {
        // 0.8f means 80% of the pager width; otherwise the framework default is used.
        return compact ? 0.8f : super.getPageWidth(position);
    }
}
