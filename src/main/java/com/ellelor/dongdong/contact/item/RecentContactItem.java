/*
 * Row of type 3 wrapping a RecentContact. Click handling reads its contact id, and the delete
 * dialog also reads its session type. The no-argument constructor leaves the contact null.
 */
package com.ellelor.dongdong.contact.item;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近会话Item，继承基础ContactItem
 */
public class RecentContactItem extends ContactItem {
    private RecentContact contact;

    public RecentContactItem() {
        super(3);
    }

    public RecentContactItem(RecentContact contact) {
        super(3);
        this.contact = contact;
    }

    public RecentContact getContact() {
        return contact;
    }
}
