/*
 * Public-field holder for one guide page: image id, title, content and a below flag.
 */
package com.ellelor.dongdong.model;

public class GuideItem {
	public int imageId;
	public String title;
	public String content;
	public boolean below ;
	
	public GuideItem(int imageId, String title, String content, boolean below) {
		super();
		this.imageId = imageId;
		this.title = title;
		this.content=content;
		this.below=below;
	}
}
