package com.ellelor.dongdong.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.ellelor.dongdong.model.UserCallInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatCloud;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.TestScheduler;

/**
 * The call state handler: how the callee's answer, hang-ups, the ring timeout, control commands
 * and network changes end or change a call. The ring timer runs on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class AvChatControllerTest {

    private final TestScheduler clock = new TestScheduler();
    private final AvChatController controller = AvChatController.getInstance();
    private final List<String> events = new ArrayList<>();

    private final AvChatController.CallListener listener = new AvChatController.CallListener() {
        public void onNetworkQuality2(String account, int quality) {
        }

        public void onUserLeave2(String account, int event) {
        }

        public void onUserJoined2(String account) {
        }

        public void onCallEstablished2() {
            events.add("established");
        }

        public void onPeerVideoChanged(boolean on) {
            events.add("peerVideo:" + on);
        }

        public void onCallEnded(long callId, int code) {
            events.add("ended:" + callId + ":" + code);
        }

        public void onCallStarted(UserCallInfo info) {
        }

        public void onLogout() {
        }

        public void onFirstVideoFrame(String account) {
        }

        public void onCallFailed(int code) {
        }
    };

    @Before
    public void setUp() {
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override
            public Scheduler getMainThreadScheduler() {
                return clock;
            }
        });
        AndroidSchedulers.reset();
        NIMClient.getService(AuthService.class).login(new LoginInfo("u1001", "token"));
        idle();
        controller.observeCallEvents(true);
        controller.addListener(listener, true);
    }

    @After
    public void tearDown() {
        controller.addListener(listener, false);
        controller.resetCall();
        controller.observeCallEvents(false);
        idle();
        AVChatCloud.reset();
        RxAndroidPlugins.getInstance().reset();
        AndroidSchedulers.reset();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void advance(int seconds) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        idle();
    }

    private long dial() {
        UserCallInfo callee = new UserCallInfo();
        callee.data = new UserCallInfo.Data();
        callee.data.accid = "a2001";
        controller.startCall(callee, new UserCallInfo());
        idle();
        return callee.callId;
    }

    private long ring() {
        long id = AVChatCloud.incomingCall("u3001", AVChatType.VIDEO,
                "{\"from\":2,\"price\":20,\"data\":{\"accid\":\"u3001\",\"nickName\":\"小明\",\"gender\":\"M\",\"vip\":0}}");
        idle();
        return id;
    }

    @Test
    public void busyAndRejectEndTheOutgoingCallWithTheirCodes() {
        long busy = dial();
        AVChatCloud.calleeAck(busy, AVChatEventType.CALLEE_ACK_BUSY);
        idle();
        long rejected = dial();
        AVChatCloud.calleeAck(rejected, AVChatEventType.CALLEE_ACK_REJECT);
        idle();

        assertEquals("[ended:" + busy + ":6, ended:" + rejected + ":5]", events.toString());
        assertFalse(controller.isInCall());
    }

    @Test
    public void unansweredCallIsHungUpWith19After45Seconds() {
        long id = dial();
        advance(44);
        assertTrue(events.isEmpty());

        advance(1);
        assertEquals("[ended:" + id + ":19]", events.toString());
        assertNull(AVChatCloud.getPeer(id));
    }

    @Test
    public void agreedCallIsEstablishedAndOutlivesTheRingTime() {
        long id = dial();
        AVChatCloud.calleeAck(id, AVChatEventType.CALLEE_ACK_AGREE);
        idle();
        advance(60);

        assertEquals("[established]", events.toString());
        assertTrue(controller.isInCall());
        assertEquals("a2001", AVChatCloud.getPeer(id));
    }

    @Test
    public void incomingCallRingsTheCallScreen() {
        ring();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("小明", ((UserCallInfo) started.getSerializableExtra("KEY_CALL_CONFIG")).data.nickName);
        assertTrue(controller.isInCall());
    }

    @Test
    public void callerHangingUpIs2WhileRingingAnd19After40Seconds() {
        long early = ring();
        AVChatCloud.peerHangUp(early);
        idle();
        long late = ring();
        advance(42);
        AVChatCloud.peerHangUp(late);
        idle();

        assertEquals("[ended:" + early + ":2, ended:" + late + ":19]", events.toString());
    }

    @Test
    public void controlCommandsSwitchThePeerVideoAndNineResetsTheCall() {
        long id = dial();
        AVChatCloud.calleeAck(id, AVChatEventType.CALLEE_ACK_AGREE);
        idle();
        AVChatCloud.controlCommand(id, (byte) 4);
        AVChatCloud.controlCommand(id, (byte) 3);
        idle();
        assertEquals("[established, peerVideo:false, peerVideo:true]", events.toString());

        AVChatCloud.controlCommand(id, (byte) 9);
        idle();
        assertFalse(controller.isInCall());
    }

    @Test
    public void losingTheNetworkEndsTheCallWithTheNetworkErrorCode() {
        // no call to end while idle, and a network that comes back or changes type keeps the call
        controller.networkObserver.onEvent(-1);
        long id = dial();
        controller.networkObserver.onEvent(ConnectivityManager.TYPE_WIFI);
        assertTrue(events.isEmpty());
        controller.networkObserver.onEvent(-1);
        assertEquals("[ended:" + id + ":8]", events.toString());
    }

    @Test
    public void unregisteredHandlerHearsNoMoreEvents() {
        controller.observeCallEvents(false);
        long id = dial();
        AVChatCloud.calleeAck(id, AVChatEventType.CALLEE_ACK_BUSY);
        idle();
        assertTrue(events.isEmpty());
    }
}
