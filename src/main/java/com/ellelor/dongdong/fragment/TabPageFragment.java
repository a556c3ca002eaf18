package com.ellelor.dongdong.fragment;

import com.ellelor.dongdong.tab.TabOwner;

/**
 * A pager page built from a MainTab that owns the content placed in it.
 */
public abstract class TabPageFragment extends MainTabFragment implements TabOwner {
}
