/*
 * Binds a function-entry row from a SpecialEntryItem. The base class first sets the bottom line
 * from the listener, then the entry's subtype picks the name and icon.
 */
package com.ellelor.dongdong.contact.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.SpecialEntryItem;

/**
 * Desc: 功能管理列表ViewHolder
 */
public class FunctionHolder extends ContactItemHolder{

    private TextView funcLabel;

    private ImageView headImage;

    private TextView funcName;


    public FunctionHolder(View itemView,ContactActionListener listener) {
        super(itemView,listener);

        headImage = (ImageView) itemView.findViewById(R.id.img_head);
        funcName = (TextView) itemView.findViewById(R.id.tv_func_name);
        funcLabel = (TextView) itemView.findViewById(R.id.func_item_label);
    }

    @Override
    public void bindContact(ContactItem contact) {
        bindFunction((SpecialEntryItem) contact);
    }

    public void bindFunction(SpecialEntryItem funcItem) {
        super.bindContact(funcItem);
        
        // Only subtype 2 sets the name and the icon; for any other subtype this method leaves both
        // views as they were before the bind.
        if(funcItem.getSubType() == 2){
            funcName.setText(R.string.my_ddxiong);
            headImage.setImageResource(R.drawable.icon_dddx);

        } 
    }

    @Override
    public void bind(Object data) {
        bindFunction((SpecialEntryItem) data);
    }
}
