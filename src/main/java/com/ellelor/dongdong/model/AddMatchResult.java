/*
 * Mutable holder pairing an account id and cover with a target's id, name and cover plus an
 * integer state, filled and read only through getters and setters.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java derives one from the class shape, so changing the fields
 * makes earlier serialized copies unreadable.
 */
public class AddMatchResult implements Serializable {

	private String accid;
	private String cover;
	private int smState;
	private String targetCover;
	private String targetId;
	private String targetName;

	public String getAccid() {
		return accid;
	}

	public String getCover() {
		return cover;
	}

	public int getSmState() {
		return smState;
	}

	public String getTargetCover() {
		return targetCover;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setAccid(String accid) {
		this.accid = accid;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setSmState(int smState) {
		this.smState = smState;
	}

	public void setTargetCover(String targetCover) {
		this.targetCover = targetCover;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}
}
