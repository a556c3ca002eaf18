/*
 * Abstract host for a ViewPager with a sliding tab strip. Subclasses supply both views through
 * createViewPager and createTabStrip. onActivityCreated wires the adapter, pager and strip in that
 * order, so setTabs and the other calls need it to have run first. Page events go to the strip and
 * the adapter, and the adapter's selectTab fires only once scrolling is idle. The adapter outlives
 * the view: onDestroyView unlinks it, and initAdapter reuses it when the view is rebuilt.
 */
package com.ellelor.dongdong.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.viewpager.AlphaPageTransformer;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.netease.nim.uikit.common.fragment.TabFragment;

import java.util.List;

public abstract class TabPagerFragment extends MainTabFragment implements ViewPager.OnPageChangeListener {

    protected TabPagerAdapter adapter;

    protected PagerSlidingTabStrip tabStrip;

    protected ViewPager viewPager;

    /**
     * Last ViewPager scroll state; 0 is ViewPager.SCROLL_STATE_IDLE.
     */
    private int scrollState;

    /**
     * Uses the pager's current item rather than the argument, and only when idle, so a swipe
     * selects a tab once, after it settles, rather than on every intermediate page.
     */
    private void dispatchTabChange(int state) {
        if (scrollState == 0) {
            adapter.selectTab(viewPager.getCurrentItem());
        }
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new TabPagerAdapter(getChildFragmentManager(), getActivity());
        }
    }

    private void setupViewPager() {
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new AlphaPageTransformer());
        viewPager.setAdapter(adapter);
        adapter.setViewPager(viewPager);
        this.viewPager.setOnPageChangeListener(this);
    }

    private void setupTabStrip() {
        if (tabStrip != null) {
            tabStrip.setTextColors(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.mq_color_333333),
                    android.support.v4.content.ContextCompat.getColor(getContext(), R.color.mq_color_999999));
            tabStrip.setShowIndicator(false);
            tabStrip.setSelectScale(1.4f);
            tabStrip.setTextSize(22f);
            tabStrip.setTextEquals(false);
            tabStrip.setIndicatorColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.mq_main_color));
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnTabClickListener(adapter);
        }
    }

    /**
     * Must run after onActivityCreated, because adapter and tabStrip are used directly;
     * contentClasses must match tabs in size and order.
     */
    public void setTabs(List<MainTab> tabs, List<Class<? extends ContentFragment2>> contentClasses) {
        adapter.setTabs(tabs);
        adapter.bindTabContents(contentClasses, TabPagerFragment.this);
        adapter.notifyDataSetChanged();
        tabStrip.populateTabs();
        // 如果有需要选中的tab，则选中
        selectPendingTab();
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    public void selectPendingTab() {
        // Reads the pending tab key stored under 1 in headerParams. A key with no matching tab
        // stays stored, so a later call after the tabs load can still apply it.
        Object extra = headerParams.get(1);
        if (extra != null && adapter != null) {
            int index = adapter.getTabIndexByKey((String) extra);
            if (index != -1) {
                viewPager.setCurrentItem(index);
                // 行为有一次性，回到当前tab时不选中
                headerParams.remove(1);
            }
        }
    }

    @Override
    public void onTabReady() {
        // Asks the visible tab's list fragment to retry its load.
        TabFragment currentFragment = adapter.getCurrentFragment();
        if (currentFragment instanceof ContentFragment) {
            ((ContentFragment) currentFragment).getListFragment().retryLoad();
        }
    }

    public void onTabShown() {
    }

    public abstract ViewPager createViewPager();

    public abstract PagerSlidingTabStrip createTabStrip();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        viewPager = createViewPager();
        tabStrip = createTabStrip();
        setupViewPager();
        setupTabStrip();
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // activating is inherited; the adapter's current fragments resume only when this fragment
        // is current, is not mid-activation, and has an adapter.
        if (isCurrent() && !activating && adapter != null) {
            adapter.resumeCurrentFragments();
            onTabShown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the root view from its parent, then unlinks the pager and adapter in both
        // directions before dropping the view references; the adapter itself is kept for reuse.
        View view = getView();
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        adapter.setViewPager(null);
        viewPager.setAdapter(null);
        tabStrip = null;
        viewPager = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
        // The state is stored before dispatching, so the idle check sees the new value.
        scrollState = state;
        dispatchTabChange(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the page position is passed on; the offsets are ignored.
        adapter.notifyScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
        dispatchTabChange(position);
    }
}
