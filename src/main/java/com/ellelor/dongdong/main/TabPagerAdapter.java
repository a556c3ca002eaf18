/*
 * Pairs each tab with a newly created content fragment. For every index, the tab's fragment must
 * be a ContentFragment; it is given the hosting MainTabFragment and a fresh instance of the
 * matching ContentFragment2 class.
 */
package com.ellelor.dongdong.main;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ellelor.dongdong.adapter.MainTabPagerAdapter;
import com.ellelor.dongdong.model.MainTab;
import com.netease.nim.uikit.common.fragment.TabFragment;

import java.util.List;

public class TabPagerAdapter extends MainTabPagerAdapter {

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    /**
     * tabs and tabContents are matched by index, so unequal sizes fail with a RuntimeException
     * before any binding happens.
     */
    public TabPagerAdapter(FragmentManager fm, Context context, ViewPager pager, List<MainTab> tabs, List<Class<? extends ContentFragment2>> tabContents, MainTabFragment mainTabFragment) {
        super(fm, context, pager, tabs);
        if (tabs.size() != tabContents.size()) {
            throw new RuntimeException("Tabs size must equals content size");
        }
        bindTabContents(tabContents, mainTabFragment);
    }

    public void bindTabContents(List<Class<? extends ContentFragment2>> tabContents, MainTabFragment mainTabFragment) {
        // A tab fragment that is not a ContentFragment, including null, stops the loop with a
        // RuntimeException, and tabs bound earlier stay bound.
        for (int i = 0; i < tabContents.size(); i++) {
            TabFragment tabFragment = getTabFragment(i);
            if (!(tabFragment instanceof ContentFragment)) {
                throw new RuntimeException("TabFragment must BaseTabFragment type");
            }
            ((ContentFragment) tabFragment).setTabFragment(mainTabFragment);
            Class<? extends ContentFragment2> tabContent = tabContents.get(i);
            try {
                // newInstance needs a public no-argument constructor; if creation fails, the trace
                // is printed and that tab keeps whatever list fragment it already had.
                ContentFragment2 listFragment = tabContent.newInstance();
                ((ContentFragment) tabFragment).setListFragment(listFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
