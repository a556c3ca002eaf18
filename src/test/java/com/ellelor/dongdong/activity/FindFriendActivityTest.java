package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.server.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindFriendActivityTest {

    private FindFriendActivity activity;

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        // 小明, who follows 小美 (seed); as after a fresh start, the roster loads once the IM
        // login has synced.
        FriendCache.getInstance().clear();
        ScreensTestSupport.logIn("13800000001");
        waitUntil(() -> FriendCache.getInstance().isMyConcern("u202"));
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    private TextView search(String key) {
        activity = ScreensTestSupport.open(FindFriendActivity.class);
        ((EditText) activity.findViewById(R.id.search_content)).setText(key);
        activity.findViewById(R.id.find_btn).performClick();
        final View item = activity.findViewById(R.id.new_friend_item);
        waitUntil(() -> item.getVisibility() == View.VISIBLE);
        return (TextView) item.findViewById(R.id.option_btn);
    }

    @Test
    public void aUserFoundByCodeIsFollowedFromTheResult() {
        TextView follow = search("100201");
        assertEquals("小雪", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        waitUntil(() -> follow.getText().toString().equals("已关注"));
        assertEquals("已关注", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().has("follows", "u101", "u201"));
    }

    @Test
    public void aUserFollowedBeforeIsFoundAsFollowedWithoutAToast() {
        TextView follow = search("100202");
        assertEquals("已关注", follow.getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aSearchWithNoHitShowsTheNoticeAndTheNextSearchFindsTheUser() {
        activity = ScreensTestSupport.open(FindFriendActivity.class);
        ((EditText) activity.findViewById(R.id.search_content)).setText("19999999999");
        activity.findViewById(R.id.find_btn).performClick();
        TextView notice = (TextView) activity.findViewById(R.id.search_notify);
        waitUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("该用户不存在", notice.getText().toString());

        ((EditText) activity.findViewById(R.id.search_content)).setText("100203");
        activity.findViewById(R.id.find_btn).performClick();
        waitUntil(() -> notice.getVisibility() == View.GONE);
        assertEquals("小雨", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
    }
}
