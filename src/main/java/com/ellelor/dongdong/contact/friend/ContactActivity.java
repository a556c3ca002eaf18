/*
 * Contacts screen hosting three swipeable tabs (concerns, friends and fans) in a ViewPager with a
 * PagerSlidingTabStrip above it. start and startAtTab open it with a tab index extra, which
 * onCreate applies once the pager and its adapter exist. Page callbacks are forwarded to the tab
 * strip. The pager adapter hears of scroll progress on every onPageScrolled, but of a tab
 * selection only while the pager is idle. A find-friend row opens FindFriendActivity.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.BaseTitleActivity;
import com.ellelor.dongdong.activity.FindFriendActivity;
import com.ellelor.dongdong.adapter.MainTabPagerAdapter;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.viewpager.AlphaPageTransformer;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Last state received by onPageScrollStateChanged; notifyTabSelected reads it to hold back
     * selection reports while a swipe is in progress.
     */
    private int pageScrollState;
    private PagerSlidingTabStrip tabStrip;
    private MainTabPagerAdapter pagerAdapter;

    /**
     * A swipe calls onPageSelected while the pager is still settling, so that report is dropped,
     * and the later change to SCROLL_STATE_IDLE reports viewPager.getCurrentItem() instead.
     */
    private void notifyTabSelected(int index) {
        // Only report the selection once the pager has settled
        if (pageScrollState != ViewPager.SCROLL_STATE_IDLE) {
            return;
        }

        pagerAdapter.selectTab(index);
    }

    public static void start(Context context) {
        startAtTab(context, 0);
    }

    public static void startAtTab(Context context, int tabIndex) {
        Intent intent = new Intent();
        intent.setClass(context, ContactActivity.class);
        // selectInitialTab reads this key back. The index follows the tab order in initTabs: 0
        // concerns, 1 friends, 2 fans.
        intent.putExtra("CONTACT_TAB_INDEX", tabIndex);
        context.startActivity(intent);
    }

    private void selectInitialTab(Intent intent) {
        // A missing extra falls back to 0, the concerns tab.
        int initialTabIndex = intent.getIntExtra("CONTACT_TAB_INDEX", 0);
        viewPager.setCurrentItem(initialTabIndex);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.contact_main_tab_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.contact_tabs_layout);
        findViewById(R.id.find_friend_layout).setOnClickListener(this);
    }

    private void initTabs() {
        List<MainTab> tabs = new ArrayList<>(3);
        tabs.add(new MainTab(0, 12, ConcernFragment.class, R.layout.fragment_my_concern,
                new TabInfo(getString(R.string.tab_my_concern))));
        tabs.add(new MainTab(1, 13, FriendFragment.class, R.layout.fragment_my_concern,
                new TabInfo(getString(R.string.tab_my_friend))));
        tabs.add(new MainTab(2, 14, FansFragment.class, R.layout.fragment_my_concern,
                new TabInfo(getString(R.string.tab_my_fans)))
        );
        pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, viewPager, tabs);
        // An offscreen limit equal to the tab count keeps all three fragments alive, so switching
        // tabs does not rebuild their lists.
        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setPageTransformer(true, new AlphaPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        tabStrip.setTextColors(android.support.v4.content.ContextCompat.getColor(this, R.color.mq_main_color),
                android.support.v4.content.ContextCompat.getColor(this, R.color.mq_color_838383));
        tabStrip.setShowIndicator(true);
        tabStrip.setIndicatorColor(android.support.v4.content.ContextCompat.getColor(this, R.color.mq_main_color));
        tabStrip.setViewPager(viewPager);
        // Tab clicks are also passed to the pager adapter.
        tabStrip.setOnTabClickListener(pagerAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_friend_layout: {
                FindFriendActivity.start(this);
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        setTitleText("通讯录");
        initViews();
        // Tabs must exist before selectInitialTab, which moves a pager that needs its adapter
        // already set.
        initTabs();
        selectInitialTab(getIntent());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
        // The state is stored before notifyTabSelected so that the move to idle is the call that
        // reports the settled page.
        pageScrollState = state;
        notifyTabSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerAdapter.notifyScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
        notifyTabSelected(position);
    }
}
