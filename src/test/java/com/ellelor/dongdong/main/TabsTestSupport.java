package com.ellelor.dongdong.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ellelor.dongdong.server.Backend;

/** The backend stand-in, and waiting on the main looper for its answers (they come from other threads). */
public final class TabsTestSupport {

    public interface Condition {
        boolean met();
    }

    private TabsTestSupport() {
    }

    public static void startBackend() {
        System.setProperty("dongdong.server", Backend.start());
    }

    public static void waitUntil(Condition condition) {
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

    /** Runs the main looper a little while, for answers that change nothing one could wait for. */
    public static void settle() {
        final long end = System.currentTimeMillis() + 1000;
        waitUntil(new Condition() {
            @Override
            public boolean met() {
                return System.currentTimeMillis() > end;
            }
        });
    }
}
