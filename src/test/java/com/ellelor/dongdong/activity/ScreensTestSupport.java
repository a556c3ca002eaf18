package com.ellelor.dongdong.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.server.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Backend stand-in, waiting for its answers on the main looper, and a login as the user does it. */
final class ScreensTestSupport {

    interface Condition {
        boolean met();
    }

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    static void startBackend() {
        System.setProperty("dongdong.server", Backend.start());
    }

    /** Opens the screen as the program starts it, with this intent's extras. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Closes the screens a test opened (their listeners go with them) and stops the backend. */
    static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        opened.clear();
        Backend.stop();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** {@link #waitUntil} for a condition that may throw. */
    static void waitFor(final java.util.concurrent.Callable<Boolean> condition) {
        waitUntil(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Runs the main looper a little while, for answers that change nothing one could wait for. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Records about six seconds (the countdown and timer run on the clock, 100 ms a tick), then 完成. */
    static void record(SmallVideoRecordActivity record) {
        record.findViewById(R.id.start_record_iv).performClick();
        TextView time = record.findViewById(R.id.record_time);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return time.getText().toString().equals("00:06");
        });
        record.findViewById(R.id.start_record_iv).performClick();
        record.findViewById(R.id.complete_btn).performClick();
    }

    /** Logs in through the phone login screen, as the user does. */
    static void logIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.phone_text)).setText(phone);
        ((EditText) login.findViewById(R.id.password_text)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> login.isFinishing());
        // The main screen the login opens is not followed here.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }
}
