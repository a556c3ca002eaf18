/*
 * Builds level information from an org.json object: two top-level strings plus one
 * DDAnchorLevelInfo per descList entry, kept in array order.
 */
package com.ellelor.dongdong.model;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorLevelInfo {

	private String tip;
	private String videoLen;
	private List<DDAnchorLevelInfo> anchorLevelInfo;

	/**
	 * optString yields an empty string for a missing tip or videoLen, and a missing or non-array
	 * descList leaves the level list empty but never null.
	 */
	public static AnchorLevelInfo parseAuthorInfo(final JSONObject object) {
		final AnchorLevelInfo anchorInfo = new AnchorLevelInfo();
		anchorInfo.setTip(object.optString("tip"));
		anchorInfo.setVideoLen(object.optString("videoLen"));

		final JSONArray array = object.optJSONArray("descList");
		// LinkedList is filled by appending, so list order matches descList order.
		List<DDAnchorLevelInfo> levelInfos = new LinkedList<>();
		DDAnchorLevelInfo anchorLevelInfo;
		for (int i = 0; array != null && i < array.length(); ++i) {
			final JSONObject jsonObject = array.optJSONObject(i);
			// Each entry's level defaults to 0 when absent, and its desc text is stored as the
			// item's time.
			anchorLevelInfo = new DDAnchorLevelInfo();
			anchorLevelInfo.setLevel(jsonObject.optInt("level"));
			anchorLevelInfo.setTime(jsonObject.optString("desc"));
			levelInfos.add(anchorLevelInfo);
		}
		anchorInfo.setAnchorLevelInfo(levelInfos);
		return anchorInfo;
	}

	public List<DDAnchorLevelInfo> getAnchorLevelInfo() {
		return anchorLevelInfo;
	}

	public String getTip() {
		return tip;
	}

	public String getVideoLen() {
		return videoLen;
	}

	public void setAnchorLevelInfo(final List<DDAnchorLevelInfo> anchorLevelInfo) {
		this.anchorLevelInfo = anchorLevelInfo;
	}

	public void setTip(final String tip) {
		this.tip = tip;
	}

	public void setVideoLen(final String videoLen) {
		this.videoLen = videoLen;
	}
}
