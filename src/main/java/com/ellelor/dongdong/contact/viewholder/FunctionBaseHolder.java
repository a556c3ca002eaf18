/*
 * Base for function rows: bind casts its data to SpecialEntryItem and hands it to
 * bindFunctionItem, which does nothing here, so subclasses override it to fill their views.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.view.View;

import com.ellelor.dongdong.contact.item.SpecialEntryItem;
import com.ellelor.dongdong.recycler.BaseViewHolder;

/**
 * Desc: 功能基类
 */
public class FunctionBaseHolder extends BaseViewHolder{


    public FunctionBaseHolder(View itemView) {
        super(itemView);
    }

    public void bindFunctionItem(SpecialEntryItem funcItem) {

    }

    @Override
    public void bind(Object data) {
        bindFunctionItem((SpecialEntryItem)data);
    }
}
