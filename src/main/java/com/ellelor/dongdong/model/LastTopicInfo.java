/*
 * Serializable summary of one topic: its content, theme, praise and comment counts, its id and the
 * owning account id. Build it empty and fill it by setters, or pass all six values at once.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class LastTopicInfo implements Serializable {
	private String content;
	private int praiseNum;
	private String theme;
	private int commentNum;
	private String id;
	private String accountId;

	public LastTopicInfo() {
	}

	/**
	 * The order is content, praise count, theme, comment count, id, account id. Both counts are
	 * ints, so swapping them compiles without error.
	 */
	public LastTopicInfo(String content, int praiseNum, String theme, int commentNum, String id, String accountId) {
		this.content = content;
		this.praiseNum = praiseNum;
		this.theme = theme;
		this.commentNum = commentNum;
		this.id = id;
		this.accountId = accountId;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getContent() {
		return content;
	}

	public String getId() {
		return id;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public String getTheme() {
		return theme;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

}
