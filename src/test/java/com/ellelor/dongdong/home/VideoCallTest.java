package com.ellelor.dongdong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.IncomeExpensesActivity;
import com.ellelor.dongdong.api.ServerApi;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.dialog.EvaluateDialog;
import com.ellelor.dongdong.dialog.InfoCardDialog;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.ScreenshotModel;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.SoundPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimCloud;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCloud;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The call jobs through the screens: a user's paid call to an anchor up to the bill, and an
 * anchor's incoming call answered or refused. The other party plays its part through the AV chat
 * stand-in and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        NimCloud.reset();
        AVChatCloud.reset();
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        SoundPlayer.getInstance().release();
        AvChatController.getInstance().resetCall();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private void logIn(final String accid) throws Exception {
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, "token"));
        shadowOf(Looper.getMainLooper()).idle();
        AppPrefs.setAccount(accid);
        UserSession.setAccount(accid);
        UserInfoCache2.getInstance().setAccount(accid);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                DDUserInfo me = UserInfoHelper2.getCurrentUser();
                return me != null && accid.equals(me.getAccount());
            }
        });
    }

    /** Idles the main looper until the backend's answers have made the condition true. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Opens the screen the app started last, as the system would. */
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, nextStarted()).setup();
        screens.add(controller);
        return controller.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The user u101 calls the anchor u201, who answers. */
    private Activity connectPaidCall() throws Exception {
        logIn("u101");
        DDUserInfo anchor = UserInfoHelper2.parseUser(new JSONObject()
                .fluentPut("accid", "u201").fluentPut("nickName", "小雪").fluentPut("gender", "F")
                .fluentPut("isAnchor", 1).fluentPut("priceValue", 20).fluentPut("isOnline", true));
        AVChatActivity.startCall(RuntimeEnvironment.getApplication(), anchor);
        final Activity call = open(AVChatActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小雪", ((TextView) call.findViewById(R.id.id_home_call_nickname)).getText().toString());
        final long chatId = AVChatManager.getInstance().getCurrentChatId();
        assertEquals("u201", AVChatCloud.getPeer(chatId));

        // the anchor answers on its phone
        ServerApi.getInstance().acceptVideo("u201", "u101", chatId, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.store().find("calls", "channelId", String.valueOf(chatId)) != null;
            }
        });
        AVChatCloud.calleeAck(chatId, AVChatEventType.CALLEE_ACK_AGREE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(call, R.id.id_home_anchor_connected_layout));
        assertFalse(shown(call, R.id.id_home_call_control_layout));
        return call;
    }

    @Test
    public void paidCallToAnAnchorConnectsAndEndsWithTheBill() throws Exception {
        Activity call = connectPaidCall();
        call.findViewById(R.id.id_avchat_panel_hangup).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof EvaluateDialog;
            }
        });
        assertEquals(80, Backend.store().user("u101").getIntValue("moneyCount"));
        ((Dialog) ShadowDialog.getLatestDialog()).cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    @Test
    public void aConnectedCallsSnapshotIsUploadedWhenTheCallScreenCloses() throws Exception {
        Activity call = connectPaidCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> MessageDbUtils.queryAll(ScreenshotModel.class).size() == 1);
        call.findViewById(R.id.id_avchat_panel_hangup).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EvaluateDialog);
        // 举报 from the evaluation
        ShadowDialog.getLatestDialog().findViewById(R.id.id_evaluate_tip_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_tip_offs_1).performClick();
        waitFor(() -> Backend.store().find("tipoffs", "targetId", "u201") != null);
        screens.remove(0).pause().stop().destroy();
        String channelId = Backend.store().find("calls", "accid", "u101").getString("channelId");
        waitFor(() -> Backend.store().find("screenshots", "channelId", channelId) != null);
        assertNotNull(Backend.store().find("screenshots", "channelId", channelId).getString("file"));
        assertEquals(channelId, Backend.store().find("tipoffs", "targetId", "u201").getString("channelId"));
        assertTrue(MessageDbUtils.queryAll(ScreenshotModel.class).isEmpty());
    }

    @Test
    public void aGiftBroadcastInACallShowsAsABannerThatOpensTheReceiversCard() throws Exception {
        Activity call = connectPaidCall();
        // 阿强 gives 小美 a rose, as the backend's givePresent records it
        Backend.store().list("broadcasts").add(new JSONObject().fluentPut("id", 1).fluentPut("type", 1)
                .fluentPut("content", "阿强 送给 小美 玫瑰").fluentPut("sender", "阿强").fluentPut("senderId", "u102")
                .fluentPut("receiver", "小美").fluentPut("receiverId", "u202"));
        View decor = call.getWindow().getDecorView();
        // the first poll comes 10 to 31 s into the call; the banner slides across in 5.5 s, as
        // the clock goes, not in one idle
        ShadowChoreographer.setPaused(true);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return decor.findViewById(R.id.id_home_bc_to_avatar) != null;
        });
        assertEquals("小美", ((TextView) decor.findViewById(R.id.id_home_bc_to_nickname)).getText().toString());

        decor.findViewById(R.id.id_home_bc_to_avatar).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof InfoCardDialog);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "小美".equals(((TextView) card.findViewById(R.id.id_info_card_nickname)).getText().toString());
        });
    }

    /** The page of gifts to give in the view, once the list has come. */
    public static AdapterView<?> giftGrid(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getCount() > 0) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> grid = giftGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void giftsGivenAndReceivedInACall() throws Exception {
        Activity call = connectPaidCall();
        call.findViewById(R.id.id_avchat_panel_gift).performClick();
        final Dialog gifts = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return giftGrid(gifts.getWindow().getDecorView()) != null;
            }
        });
        AdapterView<?> grid = giftGrid(gifts.getWindow().getDecorView());
        grid.performItemClick(null, 0, 0);
        gifts.findViewById(R.id.id_avchat_give).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !NimCloud.getSentCustomNotifications("u201").isEmpty();
            }
        });

        assertEquals(1000, JSONObject.parseObject(NimCloud.getSentCustomNotifications("u201").get(0).getContent()).getIntValue("id"));
        assertEquals(99, Backend.store().user("u101").getIntValue("moneyCount"));

        // his expenses list the gift as a gift expense
        ActivityController<IncomeExpensesActivity> records = Robolectric.buildActivity(IncomeExpensesActivity.class).setup();
        screens.add(records);
        ((ViewGroup) records.get().findViewById(R.id.tabs_layout)).getChildAt(1).performClick();
        waitFor(() -> records.get().findViewById(R.id.user_expenses_detail_list) != null);
        final ListView expenses = ((PullToRefreshListView) records.get().findViewById(R.id.user_expenses_detail_list)).getRefreshableView();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the first page is asked for 100 ms after the list shows
        waitFor(() -> expenses.getAdapter() != null && expenses.getAdapter().getCount() == 1);
        View row = expenses.getAdapter().getView(0, null, expenses);
        assertEquals("礼物支出", ((TextView) row.findViewById(R.id.channel_txt)).getText().toString());

        // the anchor's gift back plays its effect on the panel
        final ImageView effect = (ImageView) call.findViewById(R.id.id_avchat_panel_present);
        effect.setImageDrawable(null);
        NimCloud.receiveCustomNotification("u201", "u101", NimCloud.getSentCustomNotifications("u201").get(0).getContent());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return effect.getDrawable() != null;
            }
        });
    }

    private Activity ringAnchor() throws Exception {
        logIn("u201");
        AVChatCloud.incomingCall("u101", AVChatType.VIDEO,
                "{\"from\":2,\"price\":20,\"data\":{\"accid\":\"u101\",\"nickName\":\"小明\",\"gender\":\"M\",\"vip\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = nextStarted();
        assertEquals(CallActivity.class.getName(), ring.getComponent().getClassName());
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, ring).setup();
        screens.add(controller);
        return controller.get();
    }

    @Test
    public void anchorAnswersAnIncomingCall() throws Exception {
        Activity ringing = ringAnchor();
        assertEquals("小明", ((TextView) ringing.findViewById(R.id.id_avchat_incoming_nickname)).getText().toString());

        ringing.findViewById(R.id.id_confirm_btn).performClick();
        assertTrue(ringing.isFinishing());
        final Activity call = open(AVChatActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return AVChatManager.getInstance().getCurrentChatId() != 0;
            }
        });
        assertTrue(shown(call, R.id.id_home_anchor_connected_layout));
        assertEquals("u101", Backend.store().find("calls", "anchorId", "u201").getString("accid"));
    }

    @Test
    public void anchorRefusesAnIncomingCall() throws Exception {
        Activity ringing = ringAnchor();
        ringing.findViewById(R.id.id_close).performClick();
        assertTrue(ringing.isFinishing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Backend.store().find("refusals", "anchorId", "u201") != null;
            }
        });
        assertEquals(1, Backend.store().find("refusals", "anchorId", "u201").getIntValue("type"));
        assertFalse(AvChatController.getInstance().isInCall());
    }
}
