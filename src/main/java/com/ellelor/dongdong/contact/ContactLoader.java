/*
 * Loads contact rows off the main thread. load starts an AsyncTask unless one is pending. The task
 * calls source.getItems in the background and publishes the list, and onProgressUpdate passes it
 * to the listener on the main thread. onPostExecute then clears the task so the next load can
 * start.
 */
package com.ellelor.dongdong.contact;

import android.os.AsyncTask;

import com.ellelor.dongdong.contact.item.ContactItem;

import java.util.List;

/**
 * 通讯录数据加载器，搜集并加载好友等Item数据
 */
public class ContactLoader {
    private final ContactDataSource source;
    private final ContactLoadListener listener;

    private LoadTask loadTask;

    public ContactLoader(ContactDataSource source, ContactLoadListener listener) {
        this.source = source;
        this.listener = listener;
        this.loadTask = null;
    }

    private void onContactsLoaded(List<ContactItem> items) {
        if (listener != null) {
            listener.onContactsLoaded(items);
        }
    }

    private void clearTask() {
        loadTask = null;
    }

    public void load() {
        // A call made while a task exists is dropped, not queued.
        if (loadTask != null) {
            return;
        }

        loadTask = new LoadTask(source);
        loadTask.execute();
    }

    /**
     * 在后台加载列表数据
     */
    private class LoadTask extends AsyncTask<Void, Object, Void> {
        private boolean cancelled;
        private final ContactDataSource source;

        public LoadTask(ContactDataSource source) {
            this.source = source;
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Publishing the list as progress delivers it on the main thread before onPostExecute
            // clears the task.
            publishProgress(source.getItems());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            clearTask();
        }


        @Override
        protected void onProgressUpdate(Object... values) {
            if (cancelled) {
                return;
            }

            // values[0] is exactly the list returned by getItems and may be null; ContactListView
            // ignores a null list.
            List<ContactItem> items = (List<ContactItem>) values[0];
            onContactsLoaded(items);
        }
    }

    /**
     * 通讯录数据加载完成后的数据回调接口
     */
    public interface ContactLoadListener {
        void onContactsLoaded(List<ContactItem> items);
    }
}
