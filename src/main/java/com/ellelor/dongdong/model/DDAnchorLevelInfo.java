package com.ellelor.dongdong.model;

/**
 * One anchor level with the text that describes it.
 */
public class DDAnchorLevelInfo {

    private int level;

    private String time;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
