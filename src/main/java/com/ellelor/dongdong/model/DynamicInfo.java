/*
 * One page of dynamic items as parsed from a response: the item list plus the page size reported
 * with it.
 */
package com.ellelor.dongdong.model;

import java.util.List;

public class DynamicInfo {

	private List<DynamicItem> list;
	private int pageSize;

	public List<DynamicItem> getList() {
		return list;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setList(List<DynamicItem> list) {
		this.list = list;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
