/*
 * Reacts to screen broadcasts: on screen off it opens OnePiexlActivity, and on screen on it sends
 * the custom finish action; any other action is ignored.
 */
package com.ellelor.dongdong.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Intent myIntent = new Intent(context, OnePiexlActivity.class);
            // A receiver's context is not an activity, so the new-task flag is needed to start one
            // from here.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);
        }else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
            context.sendBroadcast(new Intent("com.ellelor.dongdong.FINISHACTION"));
        }
    }
}
