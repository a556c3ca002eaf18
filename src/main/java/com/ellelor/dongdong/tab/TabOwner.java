package com.ellelor.dongdong.tab;

import com.ellelor.dongdong.model.MainTab;

/**
 * The page that holds a ContentFragment2: the list reads its tab (url, page size, name, banner
 * flag) and asks whether the page is the one shown.
 */
public interface TabOwner {

    MainTab getTab();

    boolean isCurrent();
}
