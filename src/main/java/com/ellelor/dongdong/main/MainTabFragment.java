/*
 * Base for main tabs that stores an index and header and footer parameter maps. It turns pause and
 * resume into onLeave and onCurrent while the tab is current. activating is true only while
 * onResume is calling onCurrent.
 */
package com.ellelor.dongdong.main;

import com.netease.nim.uikit.common.fragment.TabFragment;

import java.util.HashMap;
import java.util.Map;

public abstract class MainTabFragment extends TabFragment {
    private int index;

    protected boolean activating = false;
    protected Map<Integer, Object> headerParams = new HashMap<>();
    protected Map<Integer, Object> footerParams = new HashMap<>();

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHeaderParams(Map<Integer, Object> params) {
        // The map is cleared before the copy, so a null argument leaves it empty.
        this.headerParams.clear();
        if (params != null) {
            headerParams.putAll(params);
        }
    }

    public abstract boolean requiresLogin();

    public void setFooterParams(Map<Integer, Object> params) {
        footerParams.clear();
        if (params != null) {
            footerParams.putAll(params);
        }
    }

    public void onTabReady() {

    }

    @Override
    public void onPause() {
        super.onPause();
        if (isCurrent()) {
            onLeave();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrent()) {
            activating = true;
            onCurrent();
            activating = false;
        }
    }
}
