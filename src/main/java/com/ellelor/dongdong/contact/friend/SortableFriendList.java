/*
 * Base data source for friend lists. Subclasses build items in loadItems, and getItems sorts each
 * newly loaded list with createComparator, which is PinyinComparator unless a subclass overrides
 * it. fillFriends converts DDFriend records to FriendItems and marks the source as loaded.
 */
package com.ellelor.dongdong.contact.friend;

import com.ellelor.dongdong.contact.ContactDataSource;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FriendItem;
import com.ellelor.dongdong.model.DDFriend;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SortableFriendList extends ContactDataSource {
    public void fillFriends(List<ContactItem> items, List<DDFriend> friends) {
        for (DDFriend friend : friends) {
            items.add(FriendItem.fromFriend(friend));
        }
        loaded = true;
    }

    @Override
    public List<ContactItem> getItems() {
        List<ContactItem> friendItems = loadItems();
        // Null or empty lists are returned unsorted. A null comparator also skips sorting, which
        // ConcernFragment's source relies on to keep its own grouping.
        if (friendItems != null && !friendItems.isEmpty()) {
            Comparator<ContactItem> comparator = createComparator();
            if (comparator != null) {
                Collections.sort(friendItems, comparator);
            }
        }
        return friendItems;
    }

    public abstract List<ContactItem> loadItems();

    protected Comparator<ContactItem> createComparator() {
        return new PinyinComparator();
    }
}
