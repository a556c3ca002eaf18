package com.ellelor.dongdong.model;

/**
 * What the share dialog shares: type 1 shares only the url (a page or an image), any other type
 * the page with its logo, title and description.
 */
public class ShareInfoModel {

    private String url;

    private String logo;

    private String title;

    private String desc;

    private int type;

    public ShareInfoModel() {
    }

    public ShareInfoModel(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public ShareInfoModel(String url, String logo, String title, String desc) {
        this.url = url;
        this.logo = logo;
        this.title = title;
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
