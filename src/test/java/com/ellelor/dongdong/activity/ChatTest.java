package com.ellelor.dongdong.activity;

import static com.ellelor.dongdong.activity.ScreensTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.home.VideoCallTest;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.RapidClickUtils;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Chatting as the VIP 阿强: a text sent to the anchor 小雪 from her page reaches the IM; a message
 * she sends marks the messages tab of the main screen as unread. As 小明, who pays per text, the
 * wallet fetched at login lets the text go and pays for it; a gift he gives shows in both chats.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ScreensTestSupport.startBackend();
        NimCloud.reset();
        ScreensTestSupport.logIn("13800000002");
        // the double-tap guard's last tap is static and outlives the test's clock
        RapidClickUtils.isRapidClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    private List<RecentContact> recents() {
        final List<RecentContact> recents = new ArrayList<>();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                recents.addAll(result);
            }
        });
        waitUntil(() -> true);
        return recents;
    }

    /** The account's page, then its 私信 button. */
    private P2PMessageActivity openChatFromThePageOf(String account) {
        OtherSideInfoActivity.start(app, account);
        OtherSideInfoActivity page = ScreensTestSupport.open(OtherSideInfoActivity.class, shadowOf(app).getNextStartedActivity());
        ScreensTestSupport.settle();
        page.findViewById(R.id.other_message_layout).performClick();
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        return ScreensTestSupport.open(P2PMessageActivity.class, chat);
    }

    /** The chat's 礼物 action, which opens the gift list. */
    private static void tapGiftAction(P2PMessageActivity screen) {
        ViewGroup actions = (ViewGroup) screen.findViewById(com.netease.nim.uikit.R.id.uikit_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            if (screen.getString(R.string.im_present).equals(((TextView) actions.getChildAt(i)).getText().toString())) {
                actions.getChildAt(i).performClick();
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTextFromTheAnchorsPageReachesTheIm() {
        P2PMessageActivity screen = openChatFromThePageOf("u201");

        ((EditText) screen.findViewById(com.netease.nim.uikit.R.id.uikit_input)).setText("你好");
        screen.findViewById(com.netease.nim.uikit.R.id.uikit_send).performClick();
        waitUntil(() -> !recents().isEmpty());
        assertEquals("u201", recents().get(0).getContactId());
        assertEquals("你好", recents().get(0).getContent());
    }

    @Test
    public void aPayingUsersTextIsChargedFromTheWalletFetchedAtLogin() {
        ScreensTestSupport.logIn("13800000001");
        P2PMessageActivity screen = openChatFromThePageOf("u201");
        tapGiftAction(screen);
        assertEquals("余额：100咚币", ((TextView) screen.findViewById(R.id.id_avchat_balance)).getText().toString());

        ((EditText) screen.findViewById(com.netease.nim.uikit.R.id.uikit_input)).setText("你好小雪");
        screen.findViewById(com.netease.nim.uikit.R.id.uikit_send).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        waitUntil(() -> Backend.store().user("u101").getIntValue("moneyCount") == 99);
        assertEquals("你好小雪", recents().get(0).getContent());
    }

    @Test
    public void aGiftGivenInTheChatShowsInBothChats() {
        ScreensTestSupport.logIn("13800000001");
        P2PMessageActivity his = openChatFromThePageOf("u201");
        tapGiftAction(his);
        View gifts = his.findViewById(com.netease.nim.uikit.R.id.uikit_present_list);
        waitUntil(() -> VideoCallTest.giftGrid(gifts) != null);
        VideoCallTest.giftGrid(gifts).performItemClick(null, 0, 0); // 玫瑰, 1 of his 100
        gifts.findViewById(R.id.id_avchat_give).performClick();
        ListView hisList = his.findViewById(com.netease.nim.uikit.R.id.uikit_message_list);
        waitUntil(() -> hisList.getAdapter().getCount() > 0);
        View sent = hisList.getAdapter().getView(0, null, hisList);
        assertEquals("送出礼物 玫瑰", text(sent, R.id.title) + " " + text(sent, R.id.content));

        // 跑车 costs 100 of the 99 left: refused with the recharge prompt, and nothing is sent
        Dialog before = ShadowDialog.getLatestDialog();
        VideoCallTest.giftGrid(gifts).performItemClick(null, 2, 0);
        gifts.findViewById(R.id.id_avchat_give).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        assertEquals(1, hisList.getAdapter().getCount());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the double-tap guard
        ScreensTestSupport.logIn("13900000001");
        P2PMessageActivity hers = openChatFromThePageOf("u101");
        ListView herList = hers.findViewById(com.netease.nim.uikit.R.id.uikit_message_list);
        waitUntil(() -> herList.getAdapter().getCount() > 0);
        assertEquals(1, herList.getAdapter().getCount());
        View received = herList.getAdapter().getView(0, null, herList);
        assertEquals("收到礼物 玫瑰", text(received, R.id.title) + " " + text(received, R.id.content));

        // tapping the gift row plays its effect
        ImageView effect = hers.findViewById(com.netease.nim.uikit.R.id.uikit_present_effect);
        herList.performItemClick(received, 0, 0);
        waitUntil(() -> effect.getDrawable() != null);
    }

    @Test
    public void anIncomingMessageMarksTheMessagesTab() {
        MainActivity.launch(app, null);
        MainActivity main = ScreensTestSupport.open(MainActivity.class, shadowOf(app).getNextStartedActivity());
        ScreensTestSupport.settle();
        View indicator = ((ViewGroup) main.findViewById(R.id.bottom_layout)).getChildAt(3).findViewById(R.id.tab_indicator);
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        NimCloud.receiveTextMessage("u201", "u102", "在吗");
        waitUntil(() -> indicator.getVisibility() == View.VISIBLE);
        assertEquals(1, recents().get(0).getUnreadCount());
    }
}
