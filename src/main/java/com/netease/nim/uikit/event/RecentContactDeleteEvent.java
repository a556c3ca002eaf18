/*
 * Describes a deleted session by contact id, user name and the IM SDK's session type, with a copy
 * constructor and a toString that prints all three fields.
 */
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * 删除会话事件
 */
public class RecentContactDeleteEvent {
    private String contactId;
    private String userName;
    private SessionTypeEnum sessionTypeEnum;

    public RecentContactDeleteEvent() {
    }

    /**
     * Copies the three fields from another event into a new, separate object; passing null throws
     * NullPointerException.
     */
    public RecentContactDeleteEvent(RecentContactDeleteEvent event) {
        this.contactId = event.getContactId();
        this.userName = event.getUserName();
        this.sessionTypeEnum = event.getSessionTypeEnum();
    }

    /**
     * Any argument may be null; no field is checked.
     */
    public RecentContactDeleteEvent(String contactId, String userName, SessionTypeEnum sessionTypeEnum) {
        this.contactId = contactId;
        this.userName = userName;
        this.sessionTypeEnum = sessionTypeEnum;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionTypeEnum() {
        return sessionTypeEnum;
    }

    public String getUserName() {
        return userName;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and a null field prints as null.
        return "RecentContactDeleteEvent{" +
                "contactId='" + contactId + '\'' +
                ", userName='" + userName + '\'' +
                ", sessionTypeEnum=" + sessionTypeEnum +
                '}';
    }
}
