/*
 * Holds one award entry as a title, remarks text and an int medal type. It is built either empty,
 * for filling through setters, or all at once through the three-argument constructor.
 */
package com.ellelor.dongdong.model;

/**
 * 主播申请 奖励信息
 */
public class DDAnchorAwardInfo {
    private String title;
    private String remarks;
    private int type;//奖励勋章类型

    public DDAnchorAwardInfo() {
    }

    public DDAnchorAwardInfo(String title, String remarks, int type) {
        this.title = title;
        this.remarks = remarks;
        this.type = type;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Wraps the int type in single quotes like the strings, so it prints as type='3'.
        return "DDAnchorAwardInfo{" +
                "title='" + title + '\'' +
                ", remarks='" + remarks + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
