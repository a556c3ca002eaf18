/*
 * Counts activity lifecycle callbacks in static fields, so any caller can ask whether the app is
 * in the foreground without holding a tracker; the counts only move once an instance receives
 * these callbacks.
 */
package com.ellelor.dongdong.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static int startedCount = 0;
    private static int stoppedCount = 0;
    private static int resumedCount = 0;
    private static int pausedCount = 0;

    /**
     * The test compares resumes with pauses: after one resume and no pause 1 > 0 is true, and the
     * matching pause makes it 1 > 1, which is false.
     */
    public static boolean isInForeground() { //应用是否在前台
        return resumedCount > pausedCount;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {

        pausedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {

        stoppedCount++;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
