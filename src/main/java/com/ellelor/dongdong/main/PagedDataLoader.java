/*
 * Loads a server list page by page into two lists and tells registered listeners about every
 * change. requestPage posts one request at a time, ResponseHandler parses the JSON body, and
 * handleLoadedPage appends the page to items. On the first page, the leading provider-page-size
 * entries go to cachedItems instead. Positions are shared across both lists: index 0 and up
 * address items, while negative indices address cachedItems from its end, so -1 is the cached
 * entry just before items[0]. next and previous move currentIndex over this combined range, and
 * next requests the following page when it runs past the loaded data.
 */
package com.ellelor.dongdong.main;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.model.BaseMainData;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class PagedDataLoader<T extends BaseMainData> {

    /**
     * Set true once an empty or short page arrives, and cleared by reset or clearAll; while it is
     * true, next requests no further page and isAtEnd can report the end.
     */
    private boolean loading;
    /**
     * Number of the last page appended; 0 means nothing is loaded yet, so loadNextPage asks for
     * page 1.
     */
    private int currentPage = 0;
    private List<T> cachedItems = new ArrayList<>(), items = new ArrayList<>();
    private List<Listener> listeners = new ArrayList<>();
    private final RequestProvider provider;
    private final Class<T> dataClass;
    private String requestUrl;
    /**
     * Prevents overlapping requests: it is set after posting and cleared in both response
     * callbacks.
     */
    private boolean requesting;
    /**
     * Cursor over the combined range; -1 is the position just before items[0], which is the last
     * cached entry when there is one.
     */
    private int currentIndex = -1;
    /**
     * Fallback short-page threshold, used when the response carries no pageSize or a pageSize of
     * 0.
     */
    private int pageSize;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public PagedDataLoader(Class<T> dataClass, RequestProvider provider) {
        this.dataClass = dataClass;
        this.provider = provider;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * A weak insert goes into cachedItems and notifies nobody; a normal one goes into items and
     * reports one appended entry at the position it actually landed on.
     */
    public void addItem(int index, T data, boolean weak) {
        int position = insertAt(index, data, weak ? cachedItems : items);
        if (!weak) {
            notifyDataChanged(true, position, 1);
        }
    }

    /**
     * Clamps the index: a value past the end appends and a negative value prepends. Example: in a
     * list of 5, index 9 stores at 5 and returns 5, and index -2 stores at 0.
     */
    private int insertAt(int index, T data, List<T> container) {
        if (index >= container.size()) {
            container.add(data);
            return container.size() - 1;
        }
        if (index >= 0) {
            container.add(index, data);
            return index;
        }
        container.add(0, data);
        return 0;
    }

    /**
     * Registering the same listener twice keeps one entry; unregistering an absent one does
     * nothing.
     */
    public void registerListener(Listener listener, boolean register) {
        if (register) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        } else {
            listeners.remove(listener);
        }
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }

    /**
     * Used only for page 1. With a provider page size of 3 and 10 entries, entries 0-2 replace
     * cachedItems and the other 7 are returned. With only 2 entries, both lists end up empty. A
     * size of 0 or less returns the list untouched and leaves cachedItems as it was.
     */
    private List<T> trimFirstPage(List<T> realItems) {
        if (provider.getPageSize() <= 0) {
            return realItems;
        }
        cachedItems.clear();
        if (realItems.size() < provider.getPageSize()) {
            realItems.clear();
            return realItems;
        }
        // addAll copies the sublist's entries, so cachedItems does not depend on realItems
        // afterwards.
        cachedItems.addAll(realItems.subList(0, provider.getPageSize()));
        return realItems.subList(provider.getPageSize(), realItems.size());
    }

    private void notifyError(int errorCode, String message) {
        // Listeners are copied before the loop, here and in the other notify methods, so a
        // callback can register or unregister listeners without breaking the iteration.
        List<Listener> copies = new ArrayList<>(listeners.size());
        copies.addAll(listeners);
        for (Listener listener : copies) {
            listener.onLoadFailed(errorCode, message);
        }
    }

    /**
     * An empty page 1 wipes everything through clearAll; an empty later page marks the end and
     * reports onLoadFinished(false) without changing any data.
     */
    private void handleLoadedPage(int page, String time, int pageSize1, List<T> realItems) {
        if (realItems == null || realItems.isEmpty()) {
            if (page == 1) {
                clearAll();
            } else {
                setLoading(true);
                notifyFinished(false);
            }
        } else {
            // A page shorter than the expected size is treated as the last one. Example: a server
            // pageSize of 20 with 15 entries sets loading; with a server pageSize of 0, the
            // setPageSize value is compared instead.
            if (realItems.size() < (pageSize1 == 0 ? pageSize : pageSize1)) {
                setLoading(true);
            } else {
                setLoading(false);
            }
            // Page 1 replaces items instead of extending them, after its leading entries have
            // moved into cachedItems.
            if (page == 1) {
                realItems = trimFirstPage(realItems);
                items.clear();
            }
            currentPage = page;
            items.addAll(realItems);
            // start is the index of the first new entry. Example: with 12 items after appending 5,
            // listeners get (true, 7, 5); after page 1, start is always 0.
            notifyDataChanged(true, items.size() - realItems.size(), realItems.size());
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void notifyDataChanged(boolean append, int start, int count) {
        List<Listener> copies = new ArrayList<>(listeners.size());
        copies.addAll(listeners);
        for (Listener listener : copies) {
            listener.onDataChanged(append, start, count);
        }
    }

    private void notifyFinished(boolean clearAll) {
        List<Listener> copies = new ArrayList<>(listeners.size());
        copies.addAll(listeners);
        for (Listener listener : copies) {
            listener.onLoadFinished(clearAll);
        }
    }

    private class ResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

        /**
         * Page number this request asked for, so the later response is stored as the right page.
         */
        private final int page;

        public ResponseHandler(int page) {
            this.page = page;
        }

        /**
         * requesting is cleared first so the next page can be requested whatever the body holds.
         * The body's own "state" decides between parsing and onLoadFailed.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            requesting = false;
            String result = new String(responseBody);
            if (statusCode == 200) {
                com.orhanobut.logger.Logger.json(result);

                JSONObject jsonObject = JSON.parseObject(result);
                int state = jsonObject.getIntValue("state");
                if (state == 200) {
                    String time = null;
                    List<T> realItems = null;
                    int pageSize1 = 0;
                    // A single-page response carries the entries directly as the data array;
                    // otherwise data is an object holding list, time and pageSize. A missing data
                    // value yields a null list, which is handled like an empty page.
                    if (provider.isSinglePage()) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null) {
                            realItems = JSON.parseArray(data.toJSONString(), dataClass);
                        }
                        handleLoadedPage(page, time, pageSize1, realItems);
                    } else {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            String array;
                            array = data.getString("list");
                            time = data.getString("time");
                            pageSize1 = data.getIntValue("pageSize");
                            realItems = JSON.parseArray(array, dataClass);
                        }
                        handleLoadedPage(page, time, pageSize1, realItems);
                    }
                } else {
                    // A non-200 state in the body reaches listeners with that state as the error
                    // code, together with the body's message.
                    String message = jsonObject.getString("message");
                    notifyError(state, message);
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Cleared before notifying, so a listener can start a new request from inside
            // onLoadFailed.
            requesting = false;
            notifyError(statusCode, error.getMessage());
        }
    }

    /**
     * The call is dropped entirely while a request is in flight. Without a provider, the request
     * is posted with null params.
     */
    private void requestPage(int page) {
        if (!requesting) {
            RequestParams params = null;
            if (provider != null) {
                params = provider.createRequest(page);
            }
            HttpRequestUtils.postRequest(requestUrl, params, new ResponseHandler(page));
            requesting = true;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Takes the same combined positions as getItem. An out-of-range position is ignored and
     * notifies nobody; otherwise the notified position is the one passed in, which is negative for
     * cached entries.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        } else if (position < 0 && position >= -cachedItems.size()) {
            cachedItems.remove(cachedItems.size() + position);
        } else {
            return;
        }
        notifyDataChanged(false, position, 1);
    }

    /**
     * When currentIndex is above the first cached item, it reads the entry at currentIndex - 1,
     * which may be a cached one.
     */
    public boolean isAtStart() {
        // With no cached entries this tests currentIndex == 0, so the first regular entry counts
        // as the start.
        if (currentIndex == -cachedItems.size()) {
            return true;
        }
        T prev = getItem(currentIndex - 1);
        return prev == null || !prev.isNormalData();
    }

    /**
     * Example with 3 cached entries and 5 items: index 4 reads items[4], -1 reads cachedItems[2],
     * -3 reads cachedItems[0], and -4 or 5 return null.
     */
    public T getItem(int index) {
        if (index >= items.size() || index < -cachedItems.size()) {
            return null;
        }
        if (index >= 0) {
            return items.get(index);
        }
        return cachedItems.get(cachedItems.size() + index);
    }

    public boolean isAtEnd() {
        // True only when the cursor is on or past the last loaded entry and no further page will
        // be requested.
        return currentIndex + 1 >= items.size() && loading;
    }

    public boolean isEmpty() {
        return cachedItems.isEmpty() && items.isEmpty();
    }

    /**
     * Both getters return the live lists, so changes made through them send no listener
     * notification.
     */
    public List<T> getItems() {
        return items;
    }

    public List<T> getCachedItems() {
        return cachedItems;
    }

    /**
     * Restarts from page 1, and the old data stays until that page arrives and replaces it. The
     * page counter and end flag are reset even when a request is in flight, but the new request is
     * then skipped.
     */
    public void reset() {
        currentPage = 0;
        setLoading(false);
        loadNextPage();
    }

    public void loadNextPage() {
        requestPage(currentPage + 1);
    }

    /**
     * onLoadFinished(true) is sent only if items held entries; cached entries alone produce
     * onLoadFinished(false).
     */
    public void clearAll() {
        if (cachedItems != null) {
            cachedItems.clear();
        }
        if (!items.isEmpty()) {
            items.clear();
            notifyFinished(true);
        } else {
            notifyFinished(false);
        }
        currentPage = 0;
        setLoading(false);
    }

    /**
     * Example: currentIndex 4 removes items[4], moves the cursor to 3 and notifies position 4. A
     * cached current entry is removed with the cursor value unchanged, so the cursor then
     * addresses the entry before the removed one, or nothing if the first cached entry was
     * removed.
     */
    public void removeCurrent() {
        int position;
        if (currentIndex >= 0 && currentIndex < items.size()) {
            items.remove(currentIndex);
            currentIndex -= 1;
            position = currentIndex + 1;
        } else if (currentIndex < 0 && currentIndex >= -cachedItems.size()) {
            cachedItems.remove(cachedItems.size() + currentIndex);
            position = currentIndex;
        } else {
            return;
        }
        notifyDataChanged(false, position, 1);
    }

    /**
     * Steps back only onto a normal entry; otherwise the cursor stays where it is and null is
     * returned.
     */
    public T previous() {
        T data = getItem(currentIndex - 1);
        if (data == null || !data.isNormalData()) {
            return null;
        }
        currentIndex--;
        return data;
    }

    public T next() {
        // Reaching the end or a non-normal entry returns null and, unless the end flag is set,
        // requests the next page; the caller has to call next again once listeners report new
        // data.
        T data = getItem(currentIndex + 1);
        if (data == null || !data.isNormalData()) {
            // 尝试加载下一页
            if (!loading) {
                loadNextPage();
            }
            return null;
        }
        currentIndex++;
        return data;
    }

    public interface Listener {

        // error back
        void onLoadFailed(int errorCode, String message);

        /**
         * append is true for added entries and false for removals; start can be negative for
         * cached entries.
         */
        void onDataChanged(boolean append, int start, int count);

        /**
         * clearAll is true only when clearAll emptied a non-empty items list.
         */
        void onLoadFinished(boolean clearAll);

    }

    /**
     * Supplies the parameters for each page, whether the response is a bare array, and how many
     * leading first-page entries move into cachedItems.
     */
    public static abstract class RequestProvider {

        abstract public RequestParams createRequest(int page);

        abstract public boolean isSinglePage();

        abstract public int getPageSize();

    }

}
