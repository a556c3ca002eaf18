/*
 * Routes taps on contact list rows to screens. Each tap fetches the row's ContactItem from the
 * ContactProvider given at construction. It then switches on the item type, and on the sub-type
 * for special entries, to start an activity or open a chat. Long clicks are not consumed, and
 * binding does nothing.
 */
package com.ellelor.dongdong.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.activity.AppointmentActivity;
import com.ellelor.dongdong.activity.FindFriendActivity;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.SystemMessageActivity;
import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.contact.item.RecentContactItem;
import com.ellelor.dongdong.contact.item.SpecialEntryItem;
import com.ellelor.dongdong.manager.SessionHelper;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * <p>
 * 通讯录界面点击Item的处理
 * </p>
 */
public class ContactClickListener implements BaseRecyclerAdapter.OnItemEventListener {
    protected Context context;

    private ContactProvider provider;

    protected ContactItem getItem(int position) {
        return provider.getItem(position);
    }

    public ContactClickListener(Context context, ContactProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A null item ends the click with no action. ContactListView returns null, for example,
        // for an out-of-range index.
        ContactItem item = getItem(position);
        if (item == null) {
            return;
        }

        // 点击事件依赖Item的布局层级，由Item类别区分
        switch (item.getType()) {
        // Type 0 rows are SpecialEntryItems. Sub-type 0 starts FindFriendActivity, 1 starts
        // AppointmentActivity and 2 starts SystemMessageActivity; any other sub-type does nothing.
        case 0:
            SpecialEntryItem entryItem = (SpecialEntryItem) item;
            if (entryItem.getSubType() == 0) {
                FindFriendActivity.start(context);
            } else if (entryItem.getSubType() == 2) {
                context.startActivity(new Intent(context, SystemMessageActivity.class));
            } else if(entryItem.getSubType() == 1) {
                AppointmentActivity.start(context);
            }

            return;

        // Type 1 rows are FriendItems, and their account opens OtherSideInfoActivity with a
        // from-view value of 0.
        case 1:
            FriendItem contact = (FriendItem) item;
            OtherSideInfoActivity.startWithFromView(context, contact.getAccount(), 0);
            return;

        // Type 3 rows wrap a RecentContact. When isDDService is true for its contact id, the row
        // opens SystemMessageActivity rather than a chat or profile.
        case 3:
            RecentContact con = ((RecentContactItem) item).getContact();

            if(NimUIKit.getSessionListener().isDDService(con.getContactId())) {
                context.startActivity(new Intent(context, SystemMessageActivity.class));
                return;
            }

            // One row handles taps on several child views, so the tapped view decides. The
            // img_head view opens the profile; any other view starts a P2P chat with the same
            // contact id.
            if (view.getId() == R.id.img_head) {
                OtherSideInfoActivity.startWithFromView(context, con.getContactId(), 0);
            } else {
                SessionHelper.startP2PChat(context, con.getContactId(), null);
            }
            return;

        default:
            return;

        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Returning false leaves the long-press unconsumed.
        return false;
    }

    @Override
    public void onItemBound(int position) {

    }


    /**
     * 通讯录界面ListView的数据源接口
     */
    public interface ContactProvider {
        /**
         * 获取对应位置的ContactItem
         *
         * @param position
         * @return
         */
        ContactItem getItem(int position);
    }
}
