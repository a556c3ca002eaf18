/*
 * Builds and tracks one MainTabFragment per MainTab for a tabbed ViewPager, using the
 * fragmentManager, viewPager and fragments array from TabFragmentPagerAdapter. setTabs updates the
 * fragment count, then for each tab reuses a fragment the FragmentManager already holds under the
 * pager's tag for that tab index, or creates one from the tab's class, and links it back to this
 * adapter and its tab. Lookups by key or reminder id scan the tabs in order and return the
 * matching tab's own index, or -1.
 */
package com.ellelor.dongdong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.ellelor.dongdong.fragment.MainTabFragment;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.viewpager.TabFragmentPagerAdapter;

import java.util.List;

public class MainTabPagerAdapter extends TabFragmentPagerAdapter {
    private List<MainTab> tabs;

    /**
     * Leaves tabs null, so getCount returns 0 and both index lookups return -1 until setTabs is
     * called.
     */
    public MainTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    public MainTabPagerAdapter(FragmentManager fm, Context context, ViewPager pager,
            List<MainTab> tabs) {
        // Tabs must be non-null here, since its size is read before the superclass is built.
        super(fm, tabs.size(), context.getApplicationContext(), pager);
        setTabs(tabs);
    }

    public int getTabCount() {
        return tabs.size();
    }

    /**
     * 功能 : 通过key获取当前的Tab序号
     */
    public int getTabIndexByKey(String key){
        if(tabs==null){
            return  -1;
        }
        // Returns the stored tab index of the first tab whose key equals the given key, skipping
        // tabs with no info; a null key never matches.
        for (MainTab tab : tabs) {
            if (tab.getTabInfo() != null){
                if(tab.getTabInfo().getTabKey().equals(key)){
                    return tab.getTabIndex();
                }
            }
        }
        return  -1;
    }

    public void setTabs(List<MainTab> tabs) {
        // The fragment count is brought in line with the new tabs before fragments are stored by
        // tab index.
        setFragmentCount(tabs.size());
        this.tabs = tabs;
        for (MainTab tab : this.tabs) {
            Fragment f = null;
            try {
                // 优先复用FragmentManager中已存在的Fragment
                List<Fragment> fs = fragmentManager.getFragments();
                if (fs != null) {
                    for (Fragment fragment : fs) {
                        String tag = fragment.getTag();
                        if (tag != null) {
                            // The tag follows FragmentPagerAdapter's naming, so pager id 7 and tab
                            // index 2 give "android:switcher:7:2"; a match reuses the fragment the
                            // manager already holds for that page instead of creating a second
                            // one.
                            if (tag.equals(makeFragmentTag(viewPager.getId(),
                                    tab.getTabIndex()))) {
                                f = fragment;
                                break;
                            }
                        }
                    }
                }
                if (f == null) {
                    // newInstance needs an accessible no-argument constructor; if it fails, the
                    // exception is printed and that tab's slot is not filled, while a class that
                    // is not a MainTabFragment throws an uncaught ClassCastException on the cast.
                    f = (Fragment) tab.getClazz().newInstance();
                }
                ((MainTabFragment) f).setState(this);
                ((MainTabFragment) f).setTab(tab);
                // Stored by the tab's own index rather than its list position, so every tab index
                // must lie within the fragment count.
                fragments[tab.getTabIndex()] = (MainTabFragment) f;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 功能 : 通过提醒ID获取对应的Tab序号
     */
    public int findTabIndex(int reminderId) {
        if (tabs == null)
            return -1;

        // Returns the first tab with the given reminder id, so a duplicate reminder id resolves to
        // the earlier tab.
        for (MainTab tab : tabs) {
            if (tab.getReminderId() == reminderId) {
                return tab.getTabIndex();
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (tabs == null) {
            return 0;
        } else {
            return tabs.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null tab or a tab with no info gets an empty title.
        MainTab tab = tabs.get(position);
        if (tab != null) {
            if (tab.getTabInfo() != null) {
                return tab.getTabInfo().getTabName();
            }
        }
        return "";
    }

    private static String makeFragmentTag(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }


}
