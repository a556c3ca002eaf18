/*
 * Serializable holder for a user's level data: an active, a charm and a wealth level with the
 * value behind each, an overall level kept as text, and three mark counters. It has no logic
 * beyond getters and setters.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class DDUserLevelInfo implements Serializable {
    private int activeLevel;
    private int activeVal;
    private int charmLevel;
    private int charmVal;
    /**
     * Unlike the three int levels, the overall level is a String.
     */
    private String level;
    private int mark;
    private int needMark;
    private int nextMark;
    private int wealthLevel;
    private int wealthVal;

    /**
     * Private, so other classes cannot create instances with new. Objects must come from a
     * mechanism that can reach private constructors, such as reflection.
     */
    private DDUserLevelInfo() {
    }

    public int getActiveLevel() {
        return activeLevel;
    }

    public int getActiveVal() {
        return activeVal;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public int getCharmVal() {
        return charmVal;
    }

    public String getLevel() {
        return level;
    }

    public int getMark() {
        return mark;
    }

    public int getNeedMark() {
        return needMark;
    }

    public int getNextMark() {
        return nextMark;
    }

    public int getWealthLevel() {
        return wealthLevel;
    }

    public int getWealthVal() {
        return wealthVal;
    }

    public void setActiveLevel(int activeLevel) {
        this.activeLevel = activeLevel;
    }

    public void setActiveVal(int activeVal) {
        this.activeVal = activeVal;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setCharmVal(int charmVal) {
        this.charmVal = charmVal;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public void setNeedMark(int needMark) {
        this.needMark = needMark;
    }

    public void setNextMark(int nextMark) {
        this.nextMark = nextMark;
    }

    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setWealthVal(int wealthVal) {
        this.wealthVal = wealthVal;
    }
}
