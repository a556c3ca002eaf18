package com.ellelor.dongdong.daemon;

import android.app.Service;
import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the process running while the screen is off: holds a partial wake lock from start to
 * stop, for the service that owns it.
 */
public class KeepLiveController {

    private PowerManager.WakeLock wakeLock;

    public KeepLiveController(Service service) {
        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "dongdong:keeplive");
        wakeLock.setReferenceCounted(false);
    }

    public void start() {
        wakeLock.acquire();
    }

    public void stop() {
        wakeLock.release();
    }
}
