package com.ellelor.dongdong.model;

/**
 * A theme a small video can be published under.
 */
public class ThemeInfo {

    private String id;

    private String theme;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }
}
