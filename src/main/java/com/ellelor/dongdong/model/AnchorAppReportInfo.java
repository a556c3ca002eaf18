/*
 * Report record naming an anchor by id on top of BaseAppReportInfo's review type and type; the
 * shorter constructors chain down to the three-argument one.
 */
package com.ellelor.dongdong.model;

public class AnchorAppReportInfo extends BaseAppReportInfo {

	private String anchorId;

	/**
	 * Chains to (type, ""), so the anchor id is the empty string and, through the next
	 * constructor, the review type is 1.
	 */
	public AnchorAppReportInfo(final int type) {
		this(type, "");
	}

	public AnchorAppReportInfo(final int reviewType, final int type, final String anchorId) {
		super(reviewType, type);
		this.anchorId = anchorId;
	}

	/**
	 * The review type is fixed at 1. For example, (3, "x") gives reviewType 1, type 3.
	 */
	public AnchorAppReportInfo(final int type, final String anchorId) {
		this(1, type, anchorId);
	}

	@Override
	public boolean equals(final Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof AnchorAppReportInfo)) {
			return false;
		}
		final AnchorAppReportInfo appReportInfo = (AnchorAppReportInfo) o;
		if (this.getType() == appReportInfo.getType()) {
			if (!this.anchorId.equals(appReportInfo.anchorId)) {
				return false;
			}
			return true;
		}
		return false;
	}

	public String getAnchorId() {
		return anchorId;
	}

	public void setAnchorId(final String anchorId) {
		this.anchorId = anchorId;
	}
}
