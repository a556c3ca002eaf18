/*
 * Abstract source of contact rows. getItems builds the rows, and subclasses set loaded, which
 * ContactListView.refresh reads to skip reloading.
 */
package com.ellelor.dongdong.contact;

import com.ellelor.dongdong.contact.item.ContactItem;

import java.util.List;

/**
 * 通讯录数据源
 */
public abstract class ContactDataSource {
    protected boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public abstract List<ContactItem> getItems();
}
