/*
 * Hosts the video section: a pager with a chosen tab and a concern tab, plus a left button that
 * opens a popup menu. onActivityCreated wires the button, installs the tabs, registers a user-info
 * observer and a feature-state listener, and then requests a FeatureStateManager refresh.
 * onDestroy unregisters both. The state listener switches tab badges through the tab strip, and
 * the user-info observer re-checks whether the left button should show.
 */
package com.ellelor.dongdong.main.video;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.state.FeatureStateManager.StateChangeListener;
import com.ellelor.dongdong.fragment.ConcernDynamicFragment;
import com.ellelor.dongdong.main.ContentFragment;
import com.ellelor.dongdong.main.ContentFragment2;
import com.ellelor.dongdong.main.TabPagerFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.report.VideoReporter;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;
import com.netease.nim.uikit.uinfo.UserInfoObservable;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends TabPagerFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View leftLayout;

    /**
     * Both guards return early while the adapter or the tab strip is null. A state code with no
     * matching tab gives -1 and is ignored. Otherwise a nonzero state shows the tab's flag and 0
     * hides it.
     */
    private StateChangeListener tabBadgeListener = new StateChangeListener() {
        @Override
        public void onStateChanged(int stateCode, int state) {
            if (adapter == null) {
                return;
            }

            if (tabStrip == null) {
                return;
            }
            int tabIndex = adapter.findTabIndex(stateCode);
            if (tabIndex == -1) {
                return;
            }
            // 用PagerSlidingTabStrip显示Tab上的红点
            tabStrip.setTabFlagVisible(tabIndex, state != 0);
        }
    };

    @Override
    public ViewPager createViewPager() {
        return (ViewPager) findView(R.id.main_video_tab_pager);
    }

    @Override
    public PagerSlidingTabStrip createTabStrip() {
        return (PagerSlidingTabStrip) findView(R.id.main_video_tabs);
    }

    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // Refreshes when no account id is stored or when the changed accounts include the
            // current one. Changes to other users are ignored.
            if (TextUtils.isEmpty(UserSession.getAccid()) || accounts.contains(UserSession.getAccid())) {
                updateLeftButton();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLeftButton();
        setTabs(buildTabs(), buildTabClasses());
        // Observers are registered after the tabs exist, and the refresh is requested only once
        // the badge listener is in place, so a state change it reports can reach the listener.
        registerObservers(true);
        FeatureStateManager.getInstance().refreshCode8();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.main_video_fragment, viewGroup, false);
    }

    @Override
    public void onTabShown() {
        VideoReporter.getInstance().reportVisit();
    }

    private void initLeftButton() {
        leftLayout = findView(R.id.left_layout);
        leftLayout.setOnClickListener(this);

        updateLeftButton();
    }

    private void updateLeftButton() {
        // The button shows only when a current user exists and its getIsAnchor value is 0 or more.
        // With no user, or with a negative value, it is hidden with GONE.
        if (UserInfoHelper2.getCurrentUser() != null && UserInfoHelper2.getCurrentUser().getIsAnchor() >= 0) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
    }

    private void registerObservers(boolean register) {
        if (register) {
            UserInfoHelper2.registerUserInfoObserver(userInfoObserver);
            FeatureStateManager.getInstance().addListener(tabBadgeListener);
        } else {
            UserInfoHelper2.unregisterUserInfoObserver(userInfoObserver);
            FeatureStateManager.getInstance().removeListener(tabBadgeListener);
        }
    }

    private List<MainTab> buildTabs() {
        // Two tabs are built in display order, with indexes 0 and 1. Each gets the ContentFragment
        // class, an empty layout and a TabInfo carrying its title and list URL.
        List<MainTab> tabList = new ArrayList<>(2);
        MainTab tab = new MainTab(0, 7, ContentFragment.class, R.layout.empty_linear_layout,
                new TabInfo(getString(R.string.main_tab_video_chosen),
                        "https://api.example/video-service/facade/vlist/getVList", 30));
        tabList.add(tab);
        tab = new MainTab(1, 8, ContentFragment.class, R.layout.empty_linear_layout,
                new TabInfo(getString(R.string.main_tab_video_concern),
                        "https://api.example/video-service/facade/topic/getFollowList", 30));
        tabList.add(tab);
        return tabList;
    }

    private List<Class<? extends ContentFragment2>> buildTabClasses() {
        // Listed in the same order as buildTabs: VideoListFragment for the first tab and
        // ConcernDynamicFragment for the second.
        List<Class<? extends ContentFragment2>> tabClasses = new ArrayList<>(2);
        tabClasses.add(VideoListFragment.class);
        tabClasses.add(ConcernDynamicFragment.class);
        return tabClasses;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                // A new menu is built on every click and dropped below the left button. Logged-out
                // users get the login dialog instead.
                if (UserSession.isLoggedIn()) {
                    VideoMoreMenu moreMenu = new VideoMoreMenu(getActivity());
                    moreMenu.show(leftLayout);
                } else {
                    CommonUtils.showLoginDialog(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This balances the registration in onActivityCreated, so FeatureStateManager and
        // UserInfoHelper2 stop calling this fragment's listeners once it is destroyed.
        registerObservers(false);
    }
}
