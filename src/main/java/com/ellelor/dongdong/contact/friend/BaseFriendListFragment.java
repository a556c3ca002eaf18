/*
 * Base tab fragment that shows a friend-related contact list in a RecyclerView and switches an
 * empty-state hint on or off. Subclasses supply the data source, the click listener and,
 * optionally, an item decoration. setupView builds the list once through initList, and later calls
 * only rebind it to the current views. The adapter is an inner ContactListView whose onDataChanged
 * passes the current items to the subclass's updateEmptyHint. The fragment registers with
 * FriendObservable when the adapter is created and passes false in onDestroy; the concern, fans
 * and friends callbacks do nothing here, so each subclass refreshes only for its own list.
 */
package com.ellelor.dongdong.contact.friend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.contact.ContactClickListener;
import com.ellelor.dongdong.contact.ContactDataSource;
import com.ellelor.dongdong.contact.ContactListView;
import com.ellelor.dongdong.contact.viewholder.ContactItemHolder;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.fragment.MainTabFragment;
import com.netease.nim.uikit.friend.FriendObservable;

import java.util.List;

public abstract class BaseFriendListFragment extends MainTabFragment implements ContactItemHolder
        .ContactActionListener, FriendObservable.OnFriendChangeListener {
    protected TextView emptyHint;
    protected ContactListView listAdapter;

    /**
     * The adapter, its listeners and the FriendObservable registration are created only while
     * listAdapter is null, so repeated setupView calls reuse one adapter and register once. The
     * view lookups and setupRecyclerView run on every call so the adapter is attached to the
     * current view hierarchy.
     */
    private void initList() {
        if (listAdapter == null) {
            listAdapter = new FriendListAdapter(getContext(), createDataSource());
            listAdapter.setEventListener(createItemAdapter());
            listAdapter.setItemClickListener(this);
            FriendObservable.getInstance().registerObserver(this, true);
        }
        // Looked up before refresh so that updateEmptyHint, reached through onDataChanged, has a
        // view to change.
        emptyHint = (TextView) findView(R.id.list_empty_hint);
        listAdapter.setupRecyclerView((RecyclerView) findView(R.id.recycler_view), createItemDecoration());
        listAdapter.refresh(false);

    }

    public abstract ContactDataSource createDataSource();

    @Override
    public boolean showsDividerBelow(int position) {
        return false;
    }

    public abstract ContactClickListener createItemAdapter();

    @Override
    protected void setupView() {
        initList();
    }

    @Override
    public boolean isSpecialConcernEnabled() {
        return false;
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    public void onConcernsChanged() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The false flag pairs this call with the registration made with true in initList.
        FriendObservable.getInstance().registerObserver(this, false);
        // Clearing the adapter makes the next setupView build a new adapter and register again.
        listAdapter = null;
    }

    @Override
    public void onFansChanged() {

    }

    protected abstract void updateEmptyHint(List<ContactItem> items);

    @Override
    public void onFriendsChanged() {

    }

    private class FriendListAdapter extends ContactListView {
        FriendListAdapter(Context context, ContactDataSource dataSource) {
            super(context, dataSource);
        }

        /**
         * Each data change passes the adapter's items to the subclass, which decides when the
         * empty hint shows.
         */
        @Override
        public void onDataChanged() {
            updateEmptyHint(getItems());
        }
    }
}
