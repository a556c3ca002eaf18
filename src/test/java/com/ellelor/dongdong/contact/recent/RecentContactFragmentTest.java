package com.ellelor.dongdong.contact.recent;

import static com.ellelor.dongdong.main.TabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.binding.UserInfoCache;
import com.ellelor.dongdong.main.TabsTestSupport;
import com.ellelor.dongdong.model.BasicUserInfo;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.fragment.TabFragment;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bottom tab 3: the "my appointments" entry, then the IM's recent chats; a message that arrives
 * shows up, a tap opens the chat, a long press deletes the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentContactFragmentTest {

    private ActivityController<FragmentActivity> controller;
    private FragmentActivity host;
    private RecyclerView list;

    @Before
    public void setUp() {
        TabsTestSupport.startBackend();
        NimCloud.reset();
        // As after a fresh install: no user info stored or cached yet.
        MessageDbUtils.deleteRecords(BasicUserInfo.class, null);
        UserInfoCache.getInstance().clearCache();
        NimUIKit.clearCache();
        UserSession.setAccount("u101");
        NIMClient.getService(AuthService.class).login(new LoginInfo("u101", "token"));
        UserSession.onLogin();
        shadowOf(Looper.getMainLooper()).idle();

        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = controller.get();
        final RecentContactFragment fragment = new RecentContactFragment();
        fragment.setState(new TabFragment.State() {
            @Override
            public boolean isCurrent(TabFragment f) {
                return f == fragment;
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        Backend.stop();
    }

    @Test
    public void anArrivingMessageIsListedOpensTheChatAndCanBeDeleted() {
        waitUntil(() -> list.getChildCount() == 1);
        NimCloud.receiveTextMessage("u201", "u101", "你好");
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("你好", ((TextView) list.getChildAt(1).findViewById(R.id.tv_message)).getText().toString());

        list.getChildAt(1).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u201", chat.getStringExtra("account"));

        list.getChildAt(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_msg).performClick();
        waitUntil(() -> list.getChildCount() == 1);
    }

    @Test
    public void aFirstMessageFromAnUncachedPeerShowsHerNameOnceHerInfoLoads() {
        TabsTestSupport.settle();
        NimCloud.receiveTextMessage("u201", "u101", "在吗");
        waitUntil(() -> list.getChildCount() == 2);
        waitUntil(() -> "小雪".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString()));
    }

    @Test
    public void theInboxRowReadsItsName() {
        TabsTestSupport.settle();
        NimCloud.receiveTextMessage("b2b9e15a074f4e6097aa1efcd8df1d9a", "u101", "欢迎来到咚咚");
        waitUntil(() -> list.getChildCount() == 2);
        waitUntil(() -> host.getString(R.string.my_ddxiong).equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_nickname)).getText().toString()));
    }
}
