/*
 * Shows a user's extended profile in a one-column list through UserBasicInfoAdapter. The caller
 * passes the user and dynamics data to setUserData, and onActivityCreated pushes them into the
 * adapter. It also registers a custom-notification listener under 1006 that refreshes a badge, and
 * a user-info observer. When a change includes the session account, userInfo is replaced with
 * UserInfoHelper2's current user and the views are redrawn. onDestroy removes both listeners that
 * onActivityCreated added.
 */
package com.ellelor.dongdong.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.adapter.UserBasicInfoAdapter;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.UserDynamicInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.uinfo.UserInfoObservable;

import java.util.List;

public class UserExtendInfoFragment extends TFragment {
    /**
     * Created in onCreateView. The notification listener and updateViews both use it, so neither
     * should run before the view exists.
     */
    private UserBasicInfoAdapter adapter;
    private View rootView;

    private DDUserInfo userInfo;
    /**
     * Replaced only by setUserData. A user-info change keeps the old value.
     */
    private UserDynamicInfo dynamicInfo;

    private final CustomNotificationManager.CustomNotificationListener eventListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String command, String msg) {
            // The command and message are ignored. Any notification delivered to this listener
            // only refreshes the badge.
            adapter.updateBadge();
        }
    };

    private UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // Changes that arrive after isFragmentValid reports false are dropped.
            if (!isFragmentValid()) {
                return;
            }
            // Changes that don't include the session account are ignored.
            if (!accounts.contains(UserSession.getAccid())) {
                return;
            }
            DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
            // If there is no current user, the data already shown stays.
            if (userInfo == null) {
                return;
            }
            UserExtendInfoFragment.this.userInfo = userInfo;
            updateViews();
        }
    };

    private void setupRecyclerView()
    {
        RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.user_extend_info_view);
        // One column makes the grid a vertical list. Auto-measure lets the RecyclerView size
        // itself to its content.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new UserBasicInfoAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    private void updateViews()
    {
        // Nothing is drawn until a user is known. dynamicInfo may still be null when it is passed
        // on.
        if (userInfo == null) {
            return;
        }
        adapter.setUserInfo(dynamicInfo, userInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only stores the data, which reaches the adapter at the next updateViews. To be shown at
     * start, it must be called before onActivityCreated.
     */
    public void setUserData(DDUserInfo userInfo, UserDynamicInfo dynamicInfo)
    {
        this.userInfo = userInfo;
        this.dynamicInfo = dynamicInfo;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateViews();
        // true adds the listener under 1006. onDestroy passes false with the same listener to
        // remove it.
        CustomNotificationManager.getInstance().updateListener(1006, eventListener, true);
        UserInfoHelper2.registerUserInfoObserver(userInfoObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.user_extend_info_layout, container, false);
        this.setupRecyclerView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserInfoHelper2.unregisterUserInfoObserver(userInfoObserver);
        CustomNotificationManager.getInstance().updateListener(1006, eventListener, false);
    }
}
