/*
 * Wraps one private preferences file, "DD", opened through the UserSession context. The named
 * accessors only fix a key and pass it to the generic put and get helpers at the bottom of the
 * class. Some keys are built from a user id or from UserSession.getAccid(), so each account gets
 * its own entry.
 */
package com.ellelor.dongdong.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelor.dongdong.UserSession;

public class AppPrefs {

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static String getAccount() {
        return getString("account");
    }

    public static void setToken(String member) {
        putString("token", member);
    }

    public static String getToken() {
        return getString("token");
    }

    public static void setVersionCode(int versionCode) {
        putInt("versionCode", versionCode);
    }

    public static int getVersionCode() {
        return getInt("versionCode");
    }

    public static void setDefaultNavBar(int navBar) {
        putInt("defaultNavBar", navBar);
    }

    /**
     * Unlike getInt, the caller picks the value returned when nothing is stored.
     */
    public static int getDefaultNavBar(int defaultIndex) {
        return getPrefs().getInt("defaultNavBar", defaultIndex);
    }

    /**
     * Always stores 1 under a key suffixed with userID. A user who was never set reads 0 through
     * getOpenAcceptMode.
     */
    public static void setOpenAcceptMode(String userID) {
        putInt("openAcceptMode_" + userID, 1);
    }

    public static int getOpenAcceptMode(String user_id) {
        return getInt("openAcceptMode_" + user_id);
    }

    public static void setAppointmentGender(int gender) {
        // The current account id is appended to the key, so switching the UserSession account
        // changes which stored gender is read and written.
        putInt("appointmentGender" + UserSession.getAccid(), gender);
    }

    public static int getAppointmentGender() {
        return getInt("appointmentGender" + UserSession.getAccid());
    }

    public static void setKeyVideoCameraDefault(boolean defaultCamera) {
        putBool("keyVideoCameraDefault", defaultCamera);
    }

    public static boolean isKeyVideoCameraDefault() {
        return getBool("keyVideoCameraDefault");
    }

    public static void setAnnounceDate(String announceDate) {
        putString("announceDate", announceDate);
    }

    public static String getAnnounceDate() {
        return getString("announceDate");
    }

    /**
     * Here the account id is a prefix, not a suffix: account id "u1" gives the key
     * "u1firstLogined".
     */
    public static void setFirstLogined(boolean isFirst) {
        putBool(UserSession.getAccid() + "firstLogined", isFirst);
    }

    public static boolean isFirstLogined() {
        // Reads false for an account that has never stored this flag.
        return getBool(UserSession.getAccid() + "firstLogined");
    }



    /**
     * commit writes synchronously and blocks the caller until the file has been written.
     */
    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        return getPrefs().getString(key, null);
    }

    /**
     * Unlike putString and putInt, this uses apply, which queues the disk write and returns at
     * once. The in-memory value can be read immediately.
     */
    public static void putBool(String key, Boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static Boolean getBool(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putInt(String key, Integer value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 0 is also the value for a missing key, so a stored 0 and no entry look the same.
     */
    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }

    /**
     * Every accessor opens the file through this method, so UserSession.getContext() must return a
     * context before any call.
     */
    static SharedPreferences getPrefs() {
        return UserSession.getContext().getSharedPreferences("DD", Context.MODE_PRIVATE);
    }
}
