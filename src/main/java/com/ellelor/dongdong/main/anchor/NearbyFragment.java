/*
 * Shows the nearby-anchor grid only when the user is logged in, getSameCity() is non-zero and
 * LocationManager has a city; otherwise it lays a prompt overlay over the list. isReadyForData
 * checks these gates in order and, when the city is missing, starts location or a permission
 * request through tryLocate. The location listener and the permission callback each unregister
 * themselves, then either call tryLoadData or bring the prompt back. The overlay is built on first
 * use and dropped in onDestroyView, so each new view gets its own. Every page request carries the
 * current city as "place".
 */
package com.ellelor.dongdong.main.anchor;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.NimBaseActivity;
import com.ellelor.dongdong.activity.UserSettingInfoActivity;
import com.ellelor.dongdong.manager.LocationManager;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.permission.PermissionItem;
import com.ellelor.dongdong.permission.PermissionManager;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends GridAnchorFragment {
    private View openButton;
    private View headerView;
    private ImageView errorImage2;
    private TextView titleView;
    /**
     * Items matched by the last toLocationArray call. This stays null until permissions have been
     * requested once, and tryLocate uses that to request permissions by itself only on the first
     * attempt.
     */
    private List<PermissionItem> locations;

    /**
     * Registered by tryLocate when location starts. On success the city is known, so loading is
     * retried; on failure the open prompt comes back with a toast.
     */
    private LocationManager.OnLocationResultListener locationCallback = new LocationManager.OnLocationResultListener() {
        @Override
        public void onLocationResult(boolean successful) {
            // 定位结束, 关闭进度框
            NimBaseActivity activity = (NimBaseActivity)getActivity();
            // Unregistered before the activity null check, so even a detached fragment stops
            // receiving location results.
            LocationManager.getInstance().registerListener(locationCallback, false);
            if (activity == null) {
                return;
            }
            activity.dismissDialogs();
            if (successful) {
                tryLoadData();
            } else {
                showLocationPrompt(true);
                ToastUtils.showSingleLineToast(getContext(), getString(R.string.anchor_tc_locale_failed));
            }
        }
    };

    /**
     * Click handler of the overlay's open button. Logged-out users get the login dialog, and users
     * whose getSameCity() returns 0 go to the settings screen. Everyone else starts location or a
     * permission request.
     */
    private View.OnClickListener openClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!UserSession.isLoggedIn()) {
                CommonUtils.showLoginDialog(NearbyFragment.this.getActivity());
            } else {
                // 先判断是否开启了TC, 未开启的话去设置
                if (UserInfoHelper2.getCurrentUser().getSameCity() == 0) {
                    UserSettingInfoActivity.start(getActivity(), 0);
                } else {
                    // 用户开启了TC, 那么尝试定位或请求权限
                    if (tryLocate(true)) {
                        // tryLocate(true) returns true both when locating and when permissions
                        // were requested. hideLocationPrompt(false) removes the overlay but keeps
                        // the list invisible until data arrives.
                        hideLocationPrompt(false);
                    } else {
                        showLocationPrompt(true);
                    }
                }
            }
        }
    };

    @Override
    protected RequestParams buildPageParams(int page) {
        // Adds the city as "place" on top of the base page parameters; isReadyForData returns true
        // only once this city is non-empty.
        RequestParams params = super.buildPageParams(page);
        params.add("place", LocationManager.getInstance().getCity());
        return params;
    }

    private void startQuery(PermissionManager manager) {
        // 直接查询定位权限
        List<Integer> codes = new ArrayList<Integer>(1);
        codes.add(105);
        runQuery(manager, codes);
    }

    private void runQuery(PermissionManager manager, List<Integer> codes) {
        // 获取相应的Android权限列表
        KeyValue[] keyValues = toLocationArray(manager, codes);

        // 向Activity请求权限
        NimBaseActivity activity = (NimBaseActivity)getActivity();
        if (activity == null) {
            return;
        }
        // The callback is registered before the request so permissionCallback sees the result; a
        // detached fragment requests nothing.
        activity.registerPermissionCallback(permissionCallback, true);
        activity.requestPermissions(keyValues);
    }

    /**
     * With open true, shows the image, tip text and open button; with false, shows the no-data
     * image and text and hides the button. The list is made INVISIBLE in both cases, and the
     * overlay is built on first use.
     */
    private void showLocationPrompt(boolean open) {
        refreshLayout.setVisibility(View.INVISIBLE);

        if (headerView == null) {
            buildPromptOverlay();
        }

        if (open) {
            errorImage2.setImageResource(R.drawable.tc_location);
            titleView.setText(R.string.anchor_tc_tip);
            openButton.setVisibility(View.VISIBLE);
        } else {
            errorImage2.setImageResource(R.drawable.tc_no_data);
            titleView.setText(R.string.anchor_tc_no_data_failed);
            openButton.setVisibility(View.INVISIBLE);
        }
        // buildPromptOverlay leaves headerView null when the fragment has no view yet.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens every permission string of every matched item into a KeyValue paired with that
     * item's description. For example, an item with two permissions yields two entries sharing one
     * description. The matched items are kept in locations as the record that a request was made.
     */
    private KeyValue[] toLocationArray(PermissionManager manager, List<Integer> codes) {
        locations = manager.getItemsByCodes(codes);
        List<KeyValue> dataArray = new ArrayList<KeyValue>(locations.size());
        for (int i = 0; i < locations.size(); i++) {
            PermissionItem item = locations.get(i);
            for (int j = 0; j < item.getPermissions().length; j++) {
                dataArray.add(new KeyValue(item.getPermissions()[j], item.getDesc()));
            }
        }
        return dataArray.toArray(new KeyValue[dataArray.size()]);
    }

    /**
     * Handles only request code 100; other results leave this callback registered. Any result
     * other than PERMISSION_GRANTED counts as a denial, and an empty grantResults array counts as
     * granted.
     */
    NimBaseActivity.PermissionCallback permissionCallback = new NimBaseActivity.PermissionCallback() {
        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            if (100 == requestCode) {
                boolean granted = true;
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }

                NimBaseActivity activity = (NimBaseActivity)getActivity();
                if (activity != null) {
                    activity.registerPermissionCallback(this, false);
                }

                if (granted) {
                    tryLoadData();
                } else {
                    showLocationPrompt(true);
                    ToastUtils.showSingleLineToast(getContext(), getString(R.string.anchor_tc_permission));
                }
            }
        }
    };

    /**
     * hasData false keeps the list INVISIBLE, which keeps its space but shows nothing, while
     * location or a permission request is pending.
     */
    private void hideLocationPrompt(boolean hasData) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        refreshLayout.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 尝试获取定位信息
     * @return true表示正在定位或已请求权限
     */
    private boolean tryLocate(boolean requestPermission) {
        // 尝试定位
        if (LocationManager.getInstance().startLocation()) {
            ((NimBaseActivity)getActivity()).showProgress(getString(R.string.anchor_tc_locating));
            LocationManager.getInstance().registerListener(locationCallback, true);
            return true;
        }

        // Permissions are requested when the caller asks, or on the first attempt while locations
        // is still null. After that, an automatic call with false returns false, so the prompt is
        // shown instead of asking again.
        if (requestPermission || locations == null) {
            PermissionManager manager = new PermissionManager(getActivity());
            startQuery(manager);
            return true;
        }
        return false;
    }

    /**
     * Inflates the prompt layout to fill the parent and adds it as the last child of the
     * fragment's root view, so it draws over the list. openButton, errorImage2 and titleView are
     * assigned only here; nothing happens if the fragment has no view.
     */
    private void buildPromptOverlay() {
        ViewGroup contentView = (ViewGroup)getView();
        if (contentView == null) {
            return;
        }

        headerView = View.inflate(getContext(), R.layout.tc_no_open_error, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headerView.setLayoutParams(lp);

        openButton = headerView.findViewById(R.id.open_tc_btn);
        openButton.setOnClickListener(openClickListener);

        errorImage2 = (ImageView)headerView.findViewById(R.id.error_image);
        titleView = (TextView)headerView.findViewById(R.id.title1);

        contentView.addView(headerView);
    }

    @Override
    public void onDataLoaded(boolean result) {
        super.onDataLoaded(result);

        // An empty result shows the no-data overlay when the feature is usable (logged in and
        // getSameCity() non-zero), otherwise the open prompt.
        if (dataSource.isEmpty()) {
            if (UserSession.isLoggedIn() && UserInfoHelper2.getCurrentUser().getSameCity() != 0) {
                showLocationPrompt(false);
            } else {
                showLocationPrompt(true);
            }
        }
    }

    @Override
    protected boolean isReadyForData() {
        // Gates run in order: login and getSameCity() first, then a known city. Every path except
        // the last returns false and sets the overlay to match.
        if (!UserSession.isLoggedIn() || UserInfoHelper2.getCurrentUser().getSameCity() == 0) {
            showLocationPrompt(true);
            return false;
        }
        if (TextUtils.isEmpty(LocationManager.getInstance().getCity())) {
            // While owner.isCurrent() is false nothing is started, so no location or permission
            // dialog appears for a page that is not current.
            if (!owner.isCurrent()) {
                return false;
            }

            // tryLocate(false) requests permissions by itself only before the first request. While
            // locating, the list stays hidden without the overlay.
            if (tryLocate(false)) {
                hideLocationPrompt(false);
                return false;
            } else {
                showLocationPrompt(true);
                return false;
            }
        }
        hideLocationPrompt(true);
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old overlay belongs to the destroyed view. Clearing it makes showLocationPrompt build a
        // new one in the next view.
        headerView = null;
    }
}
