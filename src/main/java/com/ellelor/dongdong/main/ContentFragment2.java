/*
 * Base for tab content fragments: a TabOwner is injected through setOwner, and subclasses
 * implement refresh, load-more and retry loading.
 */
package com.ellelor.dongdong.main;

import com.ellelor.dongdong.tab.TabOwner;
import com.netease.nim.uikit.common.fragment.TFragment;

public abstract class ContentFragment2 extends TFragment {

    protected TabOwner owner;

    public void setOwner(TabOwner owner) {
        this.owner = owner;
    }

    public abstract void refreshData();

    public abstract void loadMoreData();

    public abstract void retryLoad();

}
