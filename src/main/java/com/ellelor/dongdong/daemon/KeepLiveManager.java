/*
 * Keeps one manager that starts and stops KeepLiveService, using one explicit intent built from
 * the context that UserSession returns.
 */
package com.ellelor.dongdong.daemon;

import android.content.Context;
import android.content.Intent;

import com.ellelor.dongdong.UserSession;

public class KeepLiveManager {

    private Context context;
    private Intent serviceIntent;

    /**
     * The holder class creates the instance on the first getInstance call, so
     * UserSession.getContext must already return a context by then; the intent is built once and
     * reused.
     */
    private KeepLiveManager() {
        this.context = UserSession.getContext();
        this.serviceIntent = new Intent(context, KeepLiveService.class);
    }

    public static KeepLiveManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start() {
        context.startService(serviceIntent);
    }

    public void stop() {
        context.stopService(serviceIntent);
    }

    static class InstanceHolder {
        static final KeepLiveManager instance = new KeepLiveManager();
    }

}
