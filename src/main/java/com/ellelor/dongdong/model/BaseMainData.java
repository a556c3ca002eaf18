/*
 * Tags a list item with an int typeId: 1 for a banner header, 2 for a simple header, 0 (the
 * default) for normal data. The three is-methods each compare typeId to one constant, so at most
 * one is true, and a typeId outside 0 to 2 makes all three false.
 */
package com.ellelor.dongdong.model;

import java.io.Serializable;

public class BaseMainData implements Serializable {

    public static final int HEADER_BANNER_ITEM_ID = 1;
    public static final int HEADER_SIMPLE_ITEM_ID = 2;
    public static final int NORMAL_ITEM_ID = 0;
    private int typeId = NORMAL_ITEM_ID;

    BaseMainData() {
        this(NORMAL_ITEM_ID);
    }

    BaseMainData(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public boolean isBanner() {
        return typeId == HEADER_BANNER_ITEM_ID;
    }

    public boolean isHeader() {
        return typeId == HEADER_SIMPLE_ITEM_ID;
    }

    public boolean isNormalData() {
        return typeId == NORMAL_ITEM_ID;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
