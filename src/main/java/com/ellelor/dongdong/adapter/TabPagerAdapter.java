/*
 * Feeds a ViewPager from two parallel lists: getItem and getCount read the fragment list, and
 * getPageTitle reads the title list at the same index, so both lists must stay the same length and
 * in matching order.
 */
package com.ellelor.dongdong.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are rebuilt whenever the data set changes
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if titles is shorter than fragments, because the position range comes from the
        // fragment count.
        return titles.get(position);
    }

}
