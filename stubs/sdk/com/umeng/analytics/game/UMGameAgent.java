// Stand-in for the Umeng game analytics agent com.umeng.analytics.game.UMGameAgent (not served
// here): only the payment report the app calls, written to android.util.Log.
package com.umeng.analytics.game;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent extends MobclickAgent {

    public static void pay(double money, String item, int number, double price, int source) {
        Log.i(TAG, "pay " + money + " item " + item + " x" + number + " at " + price + " source " + source);
    }
}
