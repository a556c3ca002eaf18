/*
 * Serializable carrier for one change to a dynamic post: its kind, the updated praise, flower and
 * comment counts, whether a praise caused it, and the post id. It is built whole by the
 * six-argument constructor or filled piece by piece through setters.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class DynamicChangeEvent implements Serializable{
	/**
	 * These are the values for the type field. The no-argument constructor leaves type at 0, which
	 * equals TYPE_MESSAGE.
	 */
	public final static int TYPE_MESSAGE = 0;
	public final static int TYPE_DELETE = 1;
	
	private int type;
	private int praiseNum;
	private int flowerNum;
	private int commentNum;
	private boolean isPraiseEvent;
	private String id;
	
	public DynamicChangeEvent() {
	}
	
	/**
	 * Arguments are stored as given, with no range or null checks.
	 */
	public DynamicChangeEvent(int type,int praiseNum,int flowerNum,int commentNum,boolean isPraiseEvent,String id){
		this.type=type;
		this.praiseNum=praiseNum;
		this.flowerNum=flowerNum;
		this.commentNum=commentNum;
		this.isPraiseEvent=isPraiseEvent;
		this.id=id;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public int getFlowerNum() {
		return flowerNum;
	}

	public String getId() {
		return id;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getType() {
		return type;
	}

	public boolean isPraiseEvent() {
		return isPraiseEvent;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setFlowerNum(int flowerNum) {
		this.flowerNum = flowerNum;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPraiseEvent(boolean isPraiseEvent) {
		this.isPraiseEvent = isPraiseEvent;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setType(int type) {
		this.type = type;
	}
}
