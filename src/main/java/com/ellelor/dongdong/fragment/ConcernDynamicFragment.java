/*
 * Shows the feed of accounts the logged-in user follows, requesting pages only when the user is
 * logged in and follows at least one account; otherwise the list is hidden and an inflated empty
 * view is shown. It observes follow changes through FriendObservable between onActivityCreated and
 * onDestroy and reloads from the start on each change.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.tab.TabOwner;
import com.netease.nim.uikit.friend.FriendObservable;

/**
 * 关注界面 Fragment
 */
public class ConcernDynamicFragment extends BaseDynamicListFragment {

    private String tabUrl;

    private View emptyView;

    private TextView emptyText;

    /**
     * The empty view is created on first use; if the fragment has no root view yet, nothing is
     * shown.
     */
    private void showEmptyText(String text) {
        if (emptyView == null) {
            createEmptyView();
        }
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText(text);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void createEmptyView() {
        ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            emptyView = View.inflate(getContext(), R.layout.concern_video_fragment_no_data_error, null);
            // The view fills its parent and is added to the fragment's root view.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            emptyView.setLayoutParams(params);
            emptyText = (TextView) emptyView.findViewById(R.id.no_concern_text);
            viewGroup.addView(emptyView);
        }
    }

    @Override
    public void setOwner(TabOwner owner) {
        super.setOwner(owner);
        // The tab url comes from the owner, so setOwner must run before the first request.
        tabUrl = owner.getTab().getTabInfo().getTabUrl();
    }

    @Override
    public void requestPage(int page) {
        // The concern check runs on every request; without concerns the refresh stops and nothing
        // is requested.
        if (!hasConcerns()) {
            finishRefresh();
        } else {
            // The parameters are reset from the tab url and the session account before each
            // request.
            setRequestParams(tabUrl, UserSession.getAccid());
            super.requestPage(page);
        }
    }

    @Override
    public void onDataUpdated() {

    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Feature code 8 is enabled on refreshData and disabled on loadMoreData.
        FeatureStateManager.getInstance().setCodeEnabled(8, true);
    }

    @Override
    public void loadMoreData() {
        super.loadMoreData();
        FeatureStateManager.getInstance().setCodeEnabled(8, false);
    }

    protected boolean hasConcerns() {
        // True only when logged in with a positive concern count; otherwise state 4 hides the list
        // and the no-concern text is shown.
        if (UserSession.isLoggedIn() && FriendCache.getInstance().concernCount() > 0) {
            hideEmptyView();
            return true;
        } else {
            setPageState(4);
        }
        showEmptyText(getString(R.string.video_no_concern));
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the concern state once the views exist.
        hasConcerns();
        FriendObservable.getInstance().registerObserver(friendChangeListener, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The false flag pairs with the true registration made in onActivityCreated.
        FriendObservable.getInstance().registerObserver(friendChangeListener, false);
    }

    FriendObservable.OnFriendChangeListener friendChangeListener = new FriendObservable.OnFriendChangeListener() {
        @Override
        public void onFriendsChanged() {
        }

        @Override
        public void onConcernsChanged() {
            // Data is cleared first; with valid views the first-refresh animation restarts
            // loading, otherwise refresh is called directly.
            clearDynamicInfo();
            if (isFragmentValid()) {
                getRecyclerView().firstRefreshing();
            } else {
                refresh();
            }
        }

        @Override
        public void onFansChanged() {
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old empty view belonged to the destroyed hierarchy, so it is dropped and created
        // again on next use.
        emptyView = null;
    }

}
