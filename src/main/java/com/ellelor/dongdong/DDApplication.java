package com.ellelor.dongdong;

import android.app.Application;

/**
 * The application: sets up the session and the services the screens rest on, once, at start.
 */
public class DDApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UserSession.init(this);
    }
}
