package com.ellelor.dongdong.main.appointment.state;

import static com.ellelor.dongdong.main.TabsTestSupport.settle;
import static com.ellelor.dongdong.main.TabsTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.OnsApi;
import com.ellelor.dongdong.dialog.AppointmentMoneyNotEnoughDialog;
import com.ellelor.dongdong.main.TabsTestSupport;
import com.ellelor.dongdong.model.AppointmentResult;
import com.ellelor.dongdong.server.Backend;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * The appointment tab's state machine against the backend: a customer applies (0 to 1), an anchor
 * takes the order and the 9003 push brings the customer to the orders (2), a tab re-tap cancels
 * back to 0; an anchor waits (3) until the 9001 push brings orders (4), and a re-tap returns to 3;
 * an application without the money stays at 0 with the money dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentStateTest {

    private final StringBuilder changes = new StringBuilder();
    private FrameLayout container;
    private AppointmentStateManager manager;

    @Before
    public void setUp() {
        TabsTestSupport.startBackend();
        NimCloud.reset();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        container = new FrameLayout(host);
        host.setContentView(container);
        manager = new AppointmentStateManager(host, container, new AppointmentStateManager.StateChangeListener() {
            @Override
            public void onStateSelected(int state) {
            }

            @Override
            public void onStateChanged(int oldState, int newState) {
                changes.append(oldState).append('>').append(newState).append(' ');
            }
        });
    }

    @After
    public void tearDown() {
        // The shown page leaves, so its push listener goes with it.
        manager.refreshCurrent();
        Backend.stop();
    }

    private void logIn(String accid) {
        UserSession.setAccount(accid);
        NIMClient.getService(AuthService.class).login(new LoginInfo(accid, "token"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String to, int id) {
        NimCloud.receiveCustomNotification("dd", to, "{\"id\":" + id + ",\"data\":\"\"}");
    }

    private RecyclerView list() {
        return (RecyclerView) container.getChildAt(0).findViewById(R.id.recycler_view);
    }

    /** Has the customer u101 apply for the first module, as the init page's tap does. */
    private void clickFirstModule() {
        waitUntil(() -> list().getChildCount() > 0);
        list().getChildAt(0).performClick();
    }

    @Test
    public void customerAppliesGetsTheOrderByPushAndCancels() {
        logIn("u101");
        manager.switchState(AppointmentStateManager.STATE_INIT, null);
        clickFirstModule();
        waitUntil(() -> manager.isState(AppointmentStateManager.STATE_CUSTOMER_WAITING));

        // An anchor takes the order; the server's 9003 push makes the waiting page reload.
        final String onsid = Backend.store().list("onsOrders").getJSONObject(0).getString("onsid");
        UserSession.setAccount("u201");
        OnsApi.robOns("u101", 10, onsid, null);
        settle();
        UserSession.setAccount("u101");
        push("u101", 9003);
        waitUntil(() -> manager.isState(AppointmentStateManager.STATE_CUSTOMER_ORDERED));
        assertEquals(3, list().getAdapter().getItemCount());

        // Re-tapping the tab asks to cancel; confirming cancels the request on the server.
        manager.onCancelClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.hint_ok_view).performClick();
        waitUntil(() -> manager.isState(AppointmentStateManager.STATE_INIT));
        assertEquals("-1>0 0>1 1>2 2>0 ", changes.toString());
    }

    @Test
    public void anchorWaitsUntilThePushBringsOrders() {
        logIn("u201");
        manager.switchState(AppointmentStateManager.STATE_ANCHOR_WAITING, null);
        settle();
        assertTrue(manager.isState(AppointmentStateManager.STATE_ANCHOR_WAITING));

        // A customer applies; the 9001 push makes the waiting page load the order.
        UserSession.setAccount("u102");
        OnsApi.startOnsApply("m1", new Callback<AppointmentResult>() {
            @Override
            public void onSuccess(AppointmentResult data) {
            }

            @Override
            public void onFailure(int code) {
            }
        });
        settle();
        UserSession.setAccount("u201");
        push("u201", 9001);
        waitUntil(() -> manager.isState(AppointmentStateManager.STATE_ANCHOR_ORDERED));

        // Once the customer has cancelled, a re-tap goes back to waiting, and waiting finds nothing.
        UserSession.setAccount("u102");
        OnsApi.cancelOns(null);
        settle();
        UserSession.setAccount("u201");
        manager.onCancelClick();
        settle();
        assertEquals("-1>3 3>4 4>3 ", changes.toString());
    }

    @Test
    public void applyingWithoutTheMoneyShowsTheMoneyDialog() {
        Backend.store().user("u101").put("moneyCount", 0);
        logIn("u101");
        manager.switchState(AppointmentStateManager.STATE_INIT, null);
        clickFirstModule();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppointmentMoneyNotEnoughDialog);
        assertTrue(manager.isState(AppointmentStateManager.STATE_INIT));
        assertTrue(Backend.store().list("onsOrders").isEmpty());
    }
}
