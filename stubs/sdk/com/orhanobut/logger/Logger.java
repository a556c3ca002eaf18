// Stand-in for com.orhanobut:logger (Orhanobut Logger), which is not served here:
// only the static members the app calls, writing to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    public static void json(String json) {
        if (json == null || json.trim().length() == 0) {
            Log.d(TAG, "Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                text = new org.json.JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new org.json.JSONArray(text).toString(2);
            }
        } catch (org.json.JSONException e) {
            Log.e(TAG, "Invalid Json");
        }
        Log.d(TAG, text);
    }

    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }
}
