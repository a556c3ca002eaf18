/*
 * Base list row carrying the int type that click handling and layout selection switch on.
 */
package com.ellelor.dongdong.contact.item;

/**
 * 通讯录列表页的基础Item，包括所有类型的条目
 */
public class ContactItem {
    private int type;

    public ContactItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
