/*
 * Maps contact rows to layouts and view holders for the recycler adapter. getItemViewType returns
 * a layout resource id chosen from the item's type and sub-type. createViewHolder switches on that
 * same id to build the matching holder, so the two switches must stay in step. Subclasses supply
 * items by position and the action listener passed to some holders.
 */
package com.ellelor.dongdong.contact;

import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.recycler.BaseViewHolder;
import com.ellelor.dongdong.recycler.ViewHolderFactory;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.SpecialEntryItem;
import com.ellelor.dongdong.contact.viewholder.AppointmentHolder;
import com.ellelor.dongdong.contact.viewholder.ContactItemHolder;
import com.ellelor.dongdong.contact.viewholder.FriendHolder;
import com.ellelor.dongdong.contact.viewholder.FunctionBaseHolder;
import com.ellelor.dongdong.contact.viewholder.FunctionHolder;
import com.ellelor.dongdong.contact.viewholder.MessagePreviewHolder;

/**
 * 通讯录列表Item生成工厂
 */
public abstract class ContactItemFactory<T extends ContactItem> implements ViewHolderFactory {

    @Override
    public int getItemViewType(int position) {
        // 各类型的Item的布局Id作为type值
        T item = getItem(position);

        // getItem must return a non-null item for every adapter position, because its type is read
        // without a check.
        int viewType = item.getType();
        int viewResId = 0;
        switch (viewType) {
        case 0:
            SpecialEntryItem entryItem = (SpecialEntryItem) item;
            // Example: a SpecialEntryItem with sub-type 1 gives func_appointment_item_layout,
            // which createViewHolder turns into an AppointmentHolder.
            if(entryItem.getSubType() == 2) {
                viewResId = R.layout.func_contacts_item;
            } else if (entryItem.getSubType() == 0) {
                viewResId = R.layout.func_find_friend_layout;
            } else if (entryItem.getSubType() == 1) {
                viewResId = R.layout.func_appointment_item_layout;
            }
            break;
        case 1:
            viewResId = R.layout.fans_item_layout;
            break;
        case 3:
            viewResId = R.layout.recent_contact_item;
            break;
        }

        // Type 2, unknown types and unknown sub-types leave this at 0. No case in createViewHolder
        // matches 0.
        return viewResId;
    }

    /**
     * 获取各类联系人列表项的点击回调监听
     * 
     * @return 各项的点击回调处理
     */
    public abstract ContactItemHolder.ContactActionListener getClickListener();

    /**
     * 创建各类联系人列表项的ViewHolder实例
     */
    @Override
    public BaseViewHolder createViewHolder(int viewType, View view) {
        // 根据viewType选择该类型的Item所对应的ViewHolder

        switch (viewType) {
        // Only the function, appointment and fans holders get the action listener. The find-friend
        // and recent-contact holders are built without one.
        case R.layout.func_contacts_item:
            return new FunctionHolder(view, getClickListener());

        case R.layout.func_find_friend_layout:
            return new FunctionBaseHolder(view);

        case R.layout.func_appointment_item_layout:
            return new AppointmentHolder(view,getClickListener());

        case R.layout.fans_item_layout:
            // 联系人
            return new FriendHolder(view, getClickListener());

        case R.layout.recent_contact_item:
            return new MessagePreviewHolder(view);
        }

        // Reached only for a view type that matches none of the five layouts above.
        return null;
    }

    /**
     * 获取对应位置的ContactItem
     * 
     * @param position
     */
    public abstract T getItem(int position);

}
