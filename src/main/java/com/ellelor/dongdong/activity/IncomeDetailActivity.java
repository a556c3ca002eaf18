/*
 * Shows withdrawal records and exchange records as two swipeable tabs, with a PagerSlidingTabStrip
 * kept in step with the ViewPager. initTabs builds the MainTabPagerAdapter from MainTab entries,
 * and initTabStrip then binds the strip to the pager and adapter. The page-change callbacks pass
 * events on to both the strip and the adapter. notifyPageSettled tells the adapter which tab is
 * selected only once scrolling is idle, judged by the latest scroll state.
 */
package com.ellelor.dongdong.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.MainTabPagerAdapter;
import com.ellelor.dongdong.fragment.ExchangeDetailFragment;
import com.ellelor.dongdong.fragment.WithdrawCashDetailFragment;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.viewpager.AlphaPageTransformer;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailActivity extends NimBaseActivity implements ViewPager.OnPageChangeListener{
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabsStrip;
    private MainTabPagerAdapter pagerAdapter;
    /**
     * The last state from onPageScrollStateChanged; it starts at 0, the value of
     * SCROLL_STATE_IDLE.
     */
    private int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        initViews();
    }

    private void initViews(){
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        tabsStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs_layout);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initTabs must run first, because the strip binds to the pager's adapter and uses
        // pagerAdapter as its click listener.
        initTabs();
        initTabStrip();
        viewPager.setCurrentItem(0);
    }

    private void initTabs() {
        List<MainTab> tabs = new ArrayList<MainTab>(2);
        // Each MainTab pairs a fragment class and its layout with a tab label; the list order sets
        // the page order.
        tabs.add(new MainTab(0, 3, WithdrawCashDetailFragment.class, R.layout.fragment_income_withdraw_cash,new TabInfo(getString(R.string.withdraw_cash))));
        tabs.add(new MainTab(1, 4, ExchangeDetailFragment.class, R.layout.fragment_income_exchange,new TabInfo(getString(R.string.exchange))));
        pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, viewPager, tabs);
        // An offscreen limit equal to the tab count keeps both fragments alive while swiping.
        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setPageTransformer(true, new AlphaPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    private void initTabStrip() {
        if (tabsStrip != null) {
            // One background per tab, in page order.
            tabsStrip.setBackgroundList(new int[]{
                    R.drawable.message_btn_message,
                    R.drawable.message_btn_contract,
            });
            tabsStrip.setTextColors(Color.parseColor("#FFFFFF"), Color.parseColor("#00d898"));
            tabsStrip.setViewPager(viewPager);
            tabsStrip.setOnTabClickListener(pagerAdapter);
        }
    }

    private void notifyPageSettled() {
        // A page selected mid-swipe does nothing here until the state returns to idle, when
        // onPageScrollStateChanged calls this method again.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.selectTab(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabsStrip.onPageScrollStateChanged(state);
        scrollState = state;
        notifyPageSettled();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passes the index of the page currently to the left of the drag.
        pagerAdapter.notifyScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabsStrip.onPageSelected(position);
        notifyPageSettled();
    }

}
