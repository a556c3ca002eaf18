package com.ellelor.dongdong.model;

/**
 * One behaviour report: a type code, an optional review type and how many times it happened.
 * Reports are queued by ReportQueue, which adds up the num of equal reports, and uploaded as JSON.
 */
public class BaseAppReportInfo {

    private int reviewType;

    private int type;

    private int num = 1;

    public BaseAppReportInfo(int type) {
        this.type = type;
    }

    public BaseAppReportInfo(int reviewType, int type) {
        this.reviewType = reviewType;
        this.type = type;
    }

    public int getReviewType() {
        return reviewType;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
