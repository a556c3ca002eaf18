/*
 * Row of type 0 whose subType picks both its layout and its tap target: 0 is find-friend, 1 is
 * appointment and 2 is system messages.
 */
package com.ellelor.dongdong.contact.item;

/**
 * <p>
 * 顶部的特殊栏目Item，这些特殊入口和普通列表Item一样，可以和列表一起下滑，以及点击事件等
 * </p>
 */
public class SpecialEntryItem extends ContactItem {

    private int subType;

    public SpecialEntryItem(int subType) {
        super(0);
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

}
