/*
 * Explore screen that fetches its tab list from the server and builds a tab pager from it.
 * loadTabs shows a progress dialog and calls requestTabs. The request's callback drops a
 * review-mode tab, picks a content fragment class for each tab from its format and key, and hands
 * the tabs and classes to setTabs. Failures and empty lists show an error view, and a click on it
 * retries loadTabs. tabsLoaded prevents refetching while the fragment instance lives and is reset
 * only in onDestroy.
 */
package com.ellelor.dongdong.main.anchor;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.FindFriendActivity;
import com.ellelor.dongdong.activity.NimBaseActivity;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.main.ContentFragment;
import com.ellelor.dongdong.main.ContentFragment2;
import com.ellelor.dongdong.main.TabPagerFragment;
import com.ellelor.dongdong.manager.LocationManager;
import com.ellelor.dongdong.model.MainTab;
import com.ellelor.dongdong.model.TabInfo;
import com.ellelor.dongdong.report.AnchorReporter;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends TabPagerFragment implements View.OnClickListener {

    private boolean tabsLoaded;

    private View errorView;

    private int selectedIndex = -1;

    private boolean dataPending = false;

    /**
     * Falls back to 0, the first tab, when no key matches.
     */
    private int findTabIndex(List<TabInfo> tabs, String selectKey) {
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo info = tabs.get(i);
            if (info.getTabKey().equals(selectKey)) {
                return i;
            }
        }
        return 0;
    }

    private Class<? extends ContentFragment2> getTabFragmentClass(int position, TabInfo tabInfo) {
        Class<? extends ContentFragment2> clazz;
        // Formats 2 and 3 pick the ranking fragments; any other format picks the nearby list for
        // key tc and the grid for everything else.
        switch (tabInfo.getTabFormat()) {
            case 2:
                clazz = NormalRankFragment.class;
                break;
            case 3:
                clazz = ScoreboardFragment.class;
                break;
            default:
                if (tabInfo.getTabKey().equals("tc")) {
                    clazz = NearbyFragment.class;
                } else {
                    clazz = GridAnchorFragment.class;
                }
                break;
        }
        return clazz;
    }

    private List<MainTab> buildMainTabs(List<TabInfo> tabs) {
        List<MainTab> mainTabs = new ArrayList<>(tabs.size());
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tabInfo = tabs.get(i);
            // Prefixes the stored URL in place, so passing the same TabInfo list twice would
            // prefix it twice.
            tabInfo.setTabUrl("https://app.example/" + tabInfo.getTabUrl());
            // The second argument is 1000 plus the index: the third tab gets index 2 and 1002.
            MainTab mainTab = new MainTab(i, 1000 + i, ContentFragment.class, R.layout.empty_linear_layout, tabInfo);
            mainTabs.add(mainTab);
        }
        return mainTabs;
    }

    /**
     * One-shot: on the first result, successful or not, it unregisters itself and then requests
     * tabs with whatever city LocationManager holds.
     */
    private LocationManager.OnLocationResultListener friendsChangeListener = new LocationManager.OnLocationResultListener() {
        @Override
        public void onLocationResult(boolean success) {
            LocationManager.getInstance().registerListener(friendsChangeListener, false);
            requestTabs(LocationManager.getInstance().getCity());
        }
    };

    private void requestTabs(String city) {
        RequestParams params = new RequestParams();
        // A null or empty city sends the localized unknown string as place.
        if (!TextUtils.isEmpty(city)) {
            params.put("place", city);
        } else {
            params.put("place", getString(R.string.unknown));
        }
        HttpRequestUtils.postRequest("https://app.example/dondon/facade/ainfo/tabs", params, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onFailure(int errorCode, String msg) {
                // The response may arrive after the fragment is gone, so both callbacks stop
                // unless it is still valid.
                if (!isFragmentValid()) {
                    return;
                }
                ToastUtils.showSingleLineToast(getContext(), getString(R.string.http_data_fail));
                errorView.setVisibility(View.VISIBLE);
                NimBaseActivity nimBaseActivity = (NimBaseActivity) getActivity();
                nimBaseActivity.dismissDialogs();
            }

            @Override
            public void onSuccess2(JSONObject response) {
                if (!isFragmentValid()) {
                    return;
                }
                NimBaseActivity nimBaseActivity = (NimBaseActivity) getActivity();
                nimBaseActivity.dismissDialogs();
                // The tabs field is parsed as a TabInfo array; a null or empty result shows the
                // error view and leaves tabsLoaded false.
                List<TabInfo> tabInfos = JSON.parseArray(response.getString("tabs"), TabInfo.class);
                if (tabInfos != null && !tabInfos.isEmpty()) {
                    if (BasicInfoManager.getInstance().getReviewMode() == 1) {
                        // In review mode 1, the first tab keyed mf is removed. The loop breaks
                        // right after remove because continuing a for-each over a modified
                        // ArrayList throws ConcurrentModificationException.
                        for (TabInfo tabInfo : tabInfos) {
                            if (TextUtils.equals(tabInfo.getTabKey(), "mf")) {
                                tabInfos.remove(tabInfo);
                                break;
                            }
                        }
                    }
                    // display names the tab to select; when it matches no tab, selectedIndex falls
                    // back to 0.
                    String selectKey = response.getString("display");
                    selectedIndex = findTabIndex(tabInfos, selectKey);
                    tabStrip.setVisibility(View.VISIBLE);
                    // Both lists are built from the same filtered tabInfos in the same order, so
                    // each tab index pairs with its content class.
                    setTabs(buildMainTabs(tabInfos), buildTabClasses(tabInfos));
                    tabsLoaded = true;
                } else {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Keeps the order of tabInfos, so entry i is the content class for tab i.
     */
    private List<Class<? extends ContentFragment2>> buildTabClasses(List<TabInfo> tabInfos) {
        List<Class<? extends ContentFragment2>> classes = new ArrayList<>(tabInfos.size());
        int i = 0;
        for (TabInfo tabInfo : tabInfos) {
            Class<? extends ContentFragment2> tabFragmentClass = getTabFragmentClass(i, tabInfo);
            classes.add(tabFragmentClass);
            i++;
        }
        return classes;
    }

    /**
     * Tabs that are already loaded are only shown again. Otherwise the strip stays hidden behind a
     * progress dialog until requestTabs answers, and the request is sent with no city.
     */
    private void loadTabs() {
        if (tabsLoaded) {
            errorView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
            tabStrip.setVisibility(View.GONE);
            ((NimBaseActivity) getActivity()).showProgress(getString(R.string.loading_data));
            requestTabs(null);
        }
    }

    @Override
    public void onTabShown() {
        // Runs from the base onCurrent each time this screen becomes current.
        AnchorReporter.getInstance().reportHome();
    }

    private void initViews() {
        errorView = findView(R.id.network_error);
        errorView.setOnClickListener(this);

        findView(R.id.search_user).setOnClickListener(this);
    }

    @Override
    public ViewPager createViewPager() {
        return findView(R.id.find_main_tab_pager);
    }

    @Override
    public PagerSlidingTabStrip createTabStrip() {
        return findView(R.id.find_tabs_layout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_explore, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super builds the pager and strip first, so initViews and loadTabs can use them.
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadTabs();
    }

    @Override
    public void onClick(View v) {
        // The error view retries the tab request; search needs a logged-in session and otherwise
        // shows the login dialog.
        switch (v.getId()) {
            case R.id.network_error:
                loadTabs();
                break;
            case R.id.search_user:
                if (UserSession.isLoggedIn()) {
                    FindFriendActivity.start(getActivity());
                } else {
                    CommonUtils.showLoginDialog(getActivity());
                }
                break;
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Checks again for a pending tab key each time this screen becomes current.
        selectPendingTab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset only here and not in onDestroyView, so a rebuilt view on the same instance reuses
        // the kept adapter instead of fetching again.
        tabsLoaded = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // errorView belongs to the destroyed view, so the reference is dropped with it.
        errorView = null;
    }


}
