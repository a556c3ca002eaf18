/*
 * Shows a full-screen page with three swipeable tabs of match lists, opened with a slide-up
 * animation and closed with a slide-down one. onCreate builds the title and views first, then the
 * pager adapter, which needs the ViewPager, then the tab strip, which uses that adapter as its
 * click listener. Pager callbacks go to the tab strip and the adapter, and a tab is selected in
 * the adapter only once scrolling is idle. A listener on the FeatureStateManager singleton shows
 * or hides a flag on each tab; it is added in onCreate and removed in onDestroy.
 */
package com.ellelor.dongdong.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.BaseTitleActivity;
import com.ellelor.dongdong.adapter.MainTabPagerAdapter;
import com.ellelor.dongdong.dialog.IncreaseMatchDialog;
import com.ellelor.dongdong.main.ContentFragment2;
import com.ellelor.dongdong.main.TabPagerAdapter;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.viewpager.AlphaPageTransformer;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MatchActivity extends BaseTitleActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Built in initPager; it is also the tab strip's click listener and maps feature codes to tab
     * indexes.
     */
    private MainTabPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Last state reported by onPageScrollStateChanged; refreshCurrentTab reads it so no tab is
     * selected mid-swipe.
     */
    private int scrollState;

    /**
     * Selects the pager's current item in the adapter, only while idle: onPageSelected fires
     * during a swipe and is ignored, and the later idle report from onPageScrollStateChanged does
     * the selection.
     */
    private void refreshCurrentTab(int position) {
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.selectTab(viewPager.getCurrentItem());
        }
    }

    /**
     * Opening from an instance of this activity does nothing, so no second copy is stacked; the
     * context must be an Activity because the transition call casts it.
     */
    public static void start(Context context) {
        if (context instanceof MatchActivity) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MatchActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.bottom_enter, R.anim.activity_stay);
    }

    /**
     * Hides the back button, so the right icon is the way out: onRightClick finishes the activity.
     */
    private void initTitle() {
        setBackVisible(false);
        setTitleText(getString(R.string.my_speed_match));
        setTitleColor(ContextCompat.getColor(this, R.color.mq_color_ffffff));
        setTitleBarColor(ContextCompat.getColor(this, R.color.mq_color_e75855));
        setRightIcon(R.drawable.match_close);
    }

    /**
     * Must run before initPager and initTabStrip, which use the views found here; it also loads
     * the current user's avatar into the loading head.
     */
    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findView(R.id.matched_tabs);
        viewPager = (ViewPager) findView(R.id.matched_tab_pager);
        findView(R.id.match_qa_btn).setOnClickListener(this);

        CircleImageView headView = (CircleImageView) findView(R.id.loading_head);
        CommonUtils.loadAvatar(UserInfoHelper2.getCurrentUser().getAvatar(), headView);
    }

    /**
     * Tab descriptors and fragment classes are passed as two lists that pair up by index.
     */
    private void initPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                this, viewPager, buildTabs(), buildTabFragments(), null);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setPageTransformer(true, new AlphaPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Builds three tabs in index order 0, 1, 2, matching the fragment classes in
     * buildTabFragments; each carries a title and the request path of its list.
     */
    private List<MainTab> buildTabs() {
        List<MainTab> fragmentTabs = new ArrayList<>(3);

        // Base address shared by all three request paths.
        String host = "https://api.server.example";
        fragmentTabs.add(new MainTab(0, 9,
                MatchTabFragment.class,
                R.layout.empty_linear_layout,
                new TabInfo(getString(R.string.matched_tab_title), host + "/dondon-sm/facade/speedm/getSpeedSuccList", 100)));

        fragmentTabs.add(new MainTab(1, 10,
                MatchTabFragment.class,
                R.layout.empty_linear_layout,
                new TabInfo(getString(R.string.match_from_me_tab_title), host + "/dondon-sm/facade/speedm/getMySpeedList", 100)));

        fragmentTabs.add(new MainTab(2, 11,
                MatchTabFragment.class,
                R.layout.empty_linear_layout,
                new TabInfo(getString(R.string.match_to_me_tab_title), host + "/dondon-sm/facade/speedm/getSpeedMeList", 100)));

        return fragmentTabs;
    }

    /**
     * Same order as buildTabs: successful matches, matches sent, matches received.
     */
    @SuppressWarnings("unchecked")
    private List<Class<? extends ContentFragment2>> buildTabFragments() {
        List<Class<? extends ContentFragment2>> fragments = new ArrayList<>(3);
        fragments.add(MatchedSuccessListFragment.class);
        fragments.add(MyMatchListFragment.class);
        fragments.add(ReceivedMatchListFragment.class);
        return fragments;
    }

    /**
     * Needs pagerAdapter set, so it runs after initPager; the first color is the selected-tab text
     * color.
     */
    private void initTabStrip() {

        if (tabStrip != null) {
            tabStrip.setTextColors(ContextCompat.getColor(this, R.color.mq_color_e75855),
                    ContextCompat.getColor(this, R.color.mq_color_838383));
            tabStrip.setShowIndicator(false);
            tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.mq_color_e75855));
            tabStrip.setViewPager(viewPager);
            tabStrip.setOnTabClickListener(pagerAdapter);
        }
    }

    @Override
    public void onRightClick() {
        finish();
    }

    /**
     * Every exit, including the close icon, slides the page down.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_exit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.match_qa_btn) {
            IncreaseMatchDialog.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        initTitle();
        initViews();

        // Adapter before tab strip: the strip binds to the pager and takes the adapter as its
        // click listener.
        initPager();
        initTabStrip();
        viewPager.setCurrentItem(0);

        // The listener is added before the refresh is requested so the refreshed states reach it.
        FeatureStateManager.getInstance().addListener(matchStateListener);
        FeatureStateManager.getInstance().refreshCode9And11();
    }

    /**
     * A feature code with no tab (index -1) is ignored; a nonzero state shows the tab's flag and
     * zero hides it.
     */
    private FeatureStateManager.StateChangeListener matchStateListener
            = new FeatureStateManager.StateChangeListener() {
        @Override
        public void onStateChanged(int featureCode, int newState) {
            int index = pagerAdapter.findTabIndex(featureCode);
            if (index != -1) {
                tabStrip.setTabFlagVisible(index, newState != 0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Without this the singleton keeps the listener and calls into a destroyed activity.
        FeatureStateManager.getInstance().removeListener(matchStateListener);
    }

    /**
     * The state is stored before refreshCurrentTab reads it, so an idle report selects the page in
     * the same call.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        tabStrip.onPageScrollStateChanged(state);
        scrollState = state;
        refreshCurrentTab(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called on every scroll frame with the left visible page index.
        pagerAdapter.notifyScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        tabStrip.onPageSelected(position);
        refreshCurrentTab(position);
    }


}
