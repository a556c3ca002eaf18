/*
 * Event carrying a Present, an int type drawn from the TYPE_ constants, and optionally the contact
 * the present concerns. The two-argument constructor leaves contactId null, and the setters let a
 * receiver reuse or alter the event.
 */
package com.netease.nim.uikit.event;

import com.netease.nim.uikit.model.Present;

public class PresentEvent {
    /**
     * Type codes 0 to 4; nothing here checks that type holds one of them.
     */
    public static final int TYPE_DL_START = 0;
    public static final int TYPE_DL_END = 1;
    public static final int TYPE_SHOW_EFFECT = 2;
    public static final int TYPE_SHOW_LIST = 3;
    public static final int TYPE_RECV_PRESENT = 4;
    private int type;
    private Present present;
    private String contactId;

    public PresentEvent(int type, Present present) {
        this.type = type;
        this.present = present;
    }

    public PresentEvent(int type, String contactId, Present present) {
        this.type = type;
        this.contactId = contactId;
        this.present = present;
    }

    public String getContactId() {
        return contactId;
    }

    public Present getPresent() {
        return present;
    }

    public int getType() {
        return type;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setPresent(Present present) {
        this.present = present;
    }

    public void setType(int type) {
        this.type = type;
    }
}
