/*
 * Pairs an image id with its integer order; the constructor sets both and the setters can change
 * either later.
 */
package com.ellelor.dongdong.model;

public class AlbumsSortItem {

	private String imgId;
	private int order;

	public AlbumsSortItem(String imgId, int order) {
		this.imgId = imgId;
		this.order = order;
	}

	public String getImgId() {
		return imgId;
	}

	public int getOrder() {
		return order;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setOrder(final int order) {
		this.order = order;
	}
}
