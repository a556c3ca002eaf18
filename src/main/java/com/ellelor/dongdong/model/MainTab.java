/*
 * Describes one main tab: which MainTabFragment subclass to show, its index, reminder id, layout
 * id and the TabInfo to draw at the bottom. The constructor copies tabIndex into fragmentId; after
 * that the two change independently through their setters.
 */
package com.ellelor.dongdong.model;

import com.ellelor.dongdong.fragment.MainTabFragment;

/**
 * 主Tab
 */
public class MainTab {

	/** fragment tab索引 */
	private int tabIndex;

	/** 提醒ID */
	private int reminderId;

	/** 对应的Fragment类 */
	private Class<? extends MainTabFragment> clazz;

	/** fragment ID，初始为tab索引 */
	private int fragmentId;

	/** 布局文件id */
	private int layoutId;

	/** 底部tab要显示的内容 */
	private TabInfo tabInfo;

	/**
	 * There is no fragment id argument; it comes from tabIndex, so a later setTabIndex leaves
	 * fragmentId unchanged.
	 */
	public MainTab(int tabIndex, int reminderId, Class<? extends MainTabFragment> clazz, int layoutId, TabInfo tabInfo) {
		super();
		this.tabIndex = tabIndex;
		this.reminderId = reminderId;
		this.clazz = clazz;
		this.fragmentId =  tabIndex;
		this.layoutId = layoutId;
		this.tabInfo = tabInfo;
	}

	public Class<? extends MainTabFragment> getClazz() {
		return clazz;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public int getReminderId() {
		return reminderId;
	}

	public int getTabIndex() {
		return tabIndex;
	}

	public TabInfo getTabInfo() {
		return tabInfo;
	}

	/**
	 * The type is bounded to MainTabFragment subclasses, so a class outside that hierarchy fails
	 * to compile here.
	 */
	public void setClazz(Class<? extends MainTabFragment> clazz) {
		this.clazz = clazz;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setReminderId(int reminderId) {
		this.reminderId = reminderId;
	}

	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}

	public void setTabInfo(TabInfo tabInfo) {
		this.tabInfo = tabInfo;
	}


}
