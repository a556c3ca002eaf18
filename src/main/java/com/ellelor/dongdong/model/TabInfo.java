/*
 * Describes one tab: key, name, format, page size, banner flag and URL. The one-string constructor
 * uses the name as both the name and the key. The three-argument constructor sets name, URL and
 * page size and leaves the key null.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class TabInfo implements Serializable {

    public TabInfo() {
    }

    /**
     * For example, new TabInfo("x") gives tabKey "x" and tabName "x", while the other fields stay
     * 0 or null.
     */
    public TabInfo(String name) {
        this.tabName = name;
        this.tabKey = name;
    }

    public TabInfo(String name, String url, int pageSize) {
        this.tabName = name;
        this.tabUrl = url;
        this.pageSize = pageSize;
    }

    private String tabKey;
    private String tabName;
    private int    tabFormat;
    private int    pageSize; //每页条数，分页的时候需要
    /**
     * An int flag, not a boolean, that reads 0 unless set.
     */
    private int    hasBanner;//是否有banner
    private String tabUrl;//链接地址

    public int getHasBanner() {
        return hasBanner;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTabFormat() {
        return tabFormat;
    }

    public String getTabKey() {
        return tabKey;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setHasBanner(int hasBanner) {
        this.hasBanner = hasBanner;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTabFormat(int tabFormat) {
        this.tabFormat = tabFormat;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }
}
