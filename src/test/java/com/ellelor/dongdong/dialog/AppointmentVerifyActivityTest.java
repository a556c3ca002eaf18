package com.ellelor.dongdong.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.server.Backend;
import com.ellelor.dongdong.utils.VideoCallUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * Booking a busy anchor: a customer books one, and while that booking is open another is refused
 * with "already booked"; an anchor gets no booking screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentVerifyActivityTest {

    private Activity host;

    @Before
    public void setUp() {
        System.setProperty("dongdong.server", Backend.start());
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        UserSession.clear();
        Backend.stop();
        System.clearProperty("dongdong.server");
    }

    private static void logIn(String accid, int isAnchor) {
        UserSession.setAccount(accid);
        UserSession.onLogin();
        UserInfoHelper2.saveCurrentUser(new DDUserInfo(accid, false, false, 0, 0, isAnchor, "", "20", "1", "1", "1", "M", "", accid, 0));
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the booking screen as a failed call does, and waits for the backend's check. */
    private AppointmentVerifyActivity open(String anchor) throws Exception {
        VideoCallUtils.openAppointmentVerify(host, anchor, host.getString(R.string.appointment_desc_busy));
        AppointmentVerifyActivity screen = Robolectric.buildActivity(AppointmentVerifyActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> screen.findViewById(R.id.id_appointment) != null);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void customerBooksOneAnchorAtATime() throws Exception {
        logIn("u101", -1);
        AppointmentVerifyActivity screen = open("u201");
        View book = screen.findViewById(R.id.id_appointment);
        assertEquals(View.VISIBLE, book.getVisibility());
        book.performClick();
        await(() -> Backend.store().list("appointments").size() == 1);
        await(() -> text(screen, R.id.nick_name).equals(screen.getString(R.string.appointment_success)));
        assertEquals("u201", Backend.store().list("appointments").getJSONObject(0).getString("anchorid"));
        assertEquals(screen.getString(R.string.appointment_success), text(screen, R.id.nick_name));

        AppointmentVerifyActivity again = open("u202");
        assertEquals(View.GONE, again.findViewById(R.id.id_appointment).getVisibility());
        assertEquals(again.getString(R.string.appointment_exist), text(again, R.id.appointment_content));
    }

    @Test
    public void anchorGetsNoBookingScreen() {
        logIn("u201", 1);
        VideoCallUtils.openAppointmentVerify(host, "u202", "");
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
