/*
 * Runs a KeepLiveController for as long as the service lives: the first start command starts it
 * and destruction stops it. The service cannot be bound, and the running flag makes later start
 * commands do nothing.
 */
package com.ellelor.dongdong.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class KeepLiveService extends Service {

    private boolean running;
    private KeepLiveController keepLiveController;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each new service instance begins not running, with its own controller.
        running = false;
        keepLiveController = new KeepLiveController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
        keepLiveController.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each startService call reaches here while the service lives, so the flag lets only the
        // first one start the controller.
        if (!running) {
            running = true;
            keepLiveController.start();
        }
        // The base class's return value decides how the system handles the service if its process
        // is killed.
        return super.onStartCommand(intent, flags, startId);
    }
}
