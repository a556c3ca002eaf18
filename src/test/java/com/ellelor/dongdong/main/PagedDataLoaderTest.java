package com.ellelor.dongdong.main;

import static com.ellelor.dongdong.main.TabsTestSupport.settle;
import static com.ellelor.dongdong.main.TabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellelor.dongdong.model.Anchor;
import com.ellelor.dongdong.server.Backend;
import com.loopj.android.http.RequestParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paging of the lists' loader, against the backend's anchor tab (three anchors in the seed):
 * page 1 replaces, later pages append, a short page ends the list, page 1's top items can go to
 * the cache, and a failure state reaches the listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedDataLoaderTest {

    private final StringBuilder events = new StringBuilder();
    private int topCount;

    private final PagedDataLoader.Listener listener = new PagedDataLoader.Listener() {
        @Override
        public void onLoadFailed(int errorCode, String message) {
            events.append("error:").append(errorCode).append(' ');
        }

        @Override
        public void onDataChanged(boolean append, int start, int count) {
            events.append("data:").append(start).append('+').append(count).append(' ');
        }

        @Override
        public void onLoadFinished(boolean clearAll) {
            events.append("finished ");
        }
    };

    private PagedDataLoader<Anchor> loader(String tabKey) {
        PagedDataLoader<Anchor> loader = new PagedDataLoader<>(Anchor.class, new PagedDataLoader.RequestProvider() {
            @Override
            public RequestParams createRequest(int page) {
                return new RequestParams("page", page);
            }

            @Override
            public boolean isSinglePage() {
                return false;
            }

            @Override
            public int getPageSize() {
                return topCount;
            }
        });
        loader.setUrl("https://app.example/dondon/facade/ainfo/tabList/" + tabKey);
        loader.registerListener(listener, true);
        return loader;
    }

    @Before
    public void setUp() {
        TabsTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void pagesAppendUntilAShortPageEndsTheList() {
        Backend.store().find("tabs", "tabKey", "tj").put("pageSize", 2);
        final PagedDataLoader<Anchor> loader = loader("tj");

        loader.reset();
        waitUntil(() -> loader.getItems().size() == 2);
        assertFalse(loader.isLoading());
        assertTrue(loader.next() != null && loader.next() != null);

        // The next item is not loaded yet: next() asks for page 2, which is short.
        assertNull(loader.next());
        waitUntil(() -> loader.getItems().size() == 3);
        assertTrue(loader.isLoading());
        assertEquals(loader.getItems().get(2), loader.next());
        assertTrue(loader.isAtEnd());

        // At the end no page is asked for any more; reset starts again from page 1.
        assertNull(loader.next());
        settle();
        assertEquals("data:0+2 data:2+1 ", events.toString());
        loader.reset();
        waitUntil(() -> loader.getItems().size() == 2);
        assertEquals("data:0+2 data:2+1 data:0+2 ", events.toString());
    }

    @Test
    public void firstPageTopItemsGoToTheCache() {
        topCount = 2;
        final PagedDataLoader<Anchor> loader = loader("ph");

        loader.reset();
        waitUntil(() -> !loader.isEmpty());
        assertEquals(2, loader.getCachedItems().size());
        assertEquals(1, loader.getItems().size());
        assertEquals(loader.getCachedItems().get(0), loader.getItem(-2));
        assertNull(loader.getItem(-3));
    }

    @Test
    public void aFailureStateReachesTheListeners() {
        final PagedDataLoader<Anchor> loader = loader("nosuchtab");

        loader.reset();
        waitUntil(() -> events.length() > 0);
        assertEquals("error:404 ", events.toString());
        assertTrue(loader.isEmpty());
    }
}
