package com.ellelor.dongdong.model;

import android.text.TextUtils;

/**
 * A notice pushed by the server to the mailbox. link and linkLabel may hold several entries,
 * separated by commas, that pair by index: each label in the content links to its url.
 */
public class SystemMessage {

    private String id;

    private long time;

    private String description;

    private String link;

    private String linkLabel;

    private String title;

    public SystemMessage(String id, long time, String description, String link, String linkLabel,
                         String title) {
        this.id = id;
        this.time = time;
        this.description = description;
        this.link = link;
        this.linkLabel = linkLabel;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String[] getUrlList() {
        return TextUtils.isEmpty(link) ? null : link.split(",");
    }

    public String[] getUrlLabelList() {
        return TextUtils.isEmpty(linkLabel) ? null : linkLabel.split(",");
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SystemMessage)) {
            return false;
        }
        return TextUtils.equals(id, ((SystemMessage) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
