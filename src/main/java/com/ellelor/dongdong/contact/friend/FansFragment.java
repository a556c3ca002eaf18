/*
 * Fans tab: lists the users who follow the current user, sorted by PinyinComparator through
 * SortableFriendList, and reloads when fans change. This tab has no entry row, so the empty hint
 * shows whenever the item list is empty. Long-pressing a fan opens FansLongClickDialog.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.view.View;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.contact.ContactClickListener;
import com.ellelor.dongdong.contact.ContactDataSource;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;

import java.util.ArrayList;
import java.util.List;

public class FansFragment extends BaseFriendListFragment {
    @Override
    public ContactDataSource createDataSource() {
        return new FansDataSource();
    }

    @Override
    protected void updateEmptyHint(List<ContactItem> items) {
        if (items.isEmpty()) {
            emptyHint.setVisibility(View.VISIBLE);
            emptyHint.setText(R.string.fans_empty_tip);
        } else {
            emptyHint.setVisibility(View.GONE);
        }
    }

    @Override
    public ContactClickListener createItemAdapter() {
        return new FansItemAdapter(getActivity(), listAdapter);
    }

    @Override
    public void onFansChanged() {
        listAdapter.refresh(true);
    }

    private static class FansItemAdapter extends ContactClickListener {
        private FansItemAdapter(Context context, ContactClickListener.ContactProvider itemProvider) {
            super(context, itemProvider);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            ContactItem item = getItem(position);
            // Only type 1 rows are cast to FriendItem and open the dialog; any other row leaves
            // the long press unconsumed.
            if (item.getType() == 1) {
                new FansLongClickDialog(context, (FriendItem) item).show();
                return true;
            }
            return false;
        }
    }

    /**
     * Static because it needs no fragment state. getItems sorts its result with the default
     * PinyinComparator.
     */
    private static class FansDataSource extends SortableFriendList {
        @Override
        public List<ContactItem> loadItems() {
            List<ContactItem> fans = new ArrayList<>();
            // A new list is built on every call, so each refresh reflects FriendCache's fans at
            // that moment.
            fillFriends(fans, FriendCache.getInstance().getFans());
            return fans;
        }
    }
}
