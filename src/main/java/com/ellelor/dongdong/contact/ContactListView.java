/*
 * Ties a contact list together. The constructor builds a recycler adapter over a shared items list
 * and a ContactLoader over the data source. When the loader delivers rows, they replace the list
 * contents in place, onDataChanged runs, and then the adapter is notified. Callers attach a
 * RecyclerView with setupRecyclerView and start loading with refresh.
 */
package com.ellelor.dongdong.contact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ellelor.dongdong.recycler.BaseRecyclerAdapter;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.viewholder.ContactItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录ListView: 提供通讯录各项的列表
 */
public abstract class ContactListView implements ContactClickListener.ContactProvider {
    private BaseRecyclerAdapter<ContactItem> adapter;
    private ContactLoader loader;

    private RecyclerView recyclerView;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private List<ContactItem> items = new ArrayList<ContactItem>();

    private ContactItemHolder.ContactActionListener listener;

    /**
     * The factory reads listener each time it creates a holder. setItemClickListener therefore
     * reaches only holders created after the call.
     */
    private ContactItemFactory<ContactItem> viewFactory = new ContactItemFactory<ContactItem>() {

        @Override
        public ContactItemHolder.ContactActionListener getClickListener() {
            return listener;
        }

        @Override
        public ContactItem getItem(int position) {
            return items.get(position);
        }
    };

    private Context context;
    private ContactDataSource source;

    public ContactListView(Context context, ContactDataSource source) {
        this.context = context;
        this.source = source;
        setupLoader();
    }

    private void setupLoader() {

        ContactLoader.ContactLoadListener loadListener = new ContactLoader.ContactLoadListener() {

            @Override
            public void onContactsLoaded(List<ContactItem> items) {
                // A null result leaves the current rows and the adapter untouched.
                if (items != null) {
                    ContactListView.this.items.clear();
                    ContactListView.this.items.addAll(items);
                    onDataChanged();

                    // The adapter is notified after onDataChanged, so changes a subclass makes
                    // through getItems in that callback are drawn too.
                    adapter.notifyDataSetChanged();
                }
            }
        };

        adapter = new BaseRecyclerAdapter<ContactItem>(context, items, viewFactory);
        loader = new ContactLoader(source, loadListener);
    }

    @Override
    public ContactItem getItem(int index) {
        // Out-of-range indexes, including negatives, give null instead of throwing.
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * 列表数据源更新后的回调
     */
    public abstract void onDataChanged();

    /**
     * 设置ListView的基本行为
     */
    public void setupRecyclerView(RecyclerView recyclerView, RecyclerView.ItemDecoration itemDecoration) {
        // Detaches the adapter from a previously attached RecyclerView before it is set on the new
        // one.
        if(this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
        }

        this.recyclerView = recyclerView;

        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setHasFixedSize(false);

        if(itemDecoration != null) {
            this.recyclerView.addItemDecoration(itemDecoration);
        }
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * 设置Item的点击事件
     */
    public void setItemClickListener(ContactItemHolder.ContactActionListener listener) {
        this.listener = listener;
    }

    public void setEventListener(BaseRecyclerAdapter.OnItemEventListener listener) {
        adapter.setOnItemEventListener(listener);
    }

    /**
     * 刷新列表数据
     */
    public void refresh(boolean force) {
        // Without force, a load starts only while the source reports not loaded. ContactLoader
        // also drops a call while a task is running.
        if (force || !source.isLoaded()) {
            loader.load();
        }
    }

    public List<ContactItem> getItems() {
        return items;
    }

    /** 不同列表的基本适配，包括列表的数据来源，数据更新的回调等 */
    public BaseRecyclerAdapter getAdapter() {
        return adapter;
    }
}
