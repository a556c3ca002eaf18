package com.ellelor.dongdong;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellelor.dongdong.manager.DatabaseHelper;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.netease.nim.uikit.NimUIKit;

/**
 * The session of the app: the application context, the account id (accid) of the user logged in
 * and what hangs on it. DDApplication sets it up at start from the account saved at the last
 * login; LoginHelper sets the account after the IM login and LogoutHelper clears it.
 */
public class UserSession {

    private static Context context;

    private static String accid;

    private static DatabaseHelper dbHelper;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        accid = AppPrefs.getAccount();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccid() {
        return accid;
    }

    /**
     * The UI kit's account follows, and with it its listeners.
     */
    public static void setAccount(String account) {
        accid = account;
        NimUIKit.setAccount(account);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(accid);
    }

    public static boolean isCurrentAccount(String account) {
        return isLoggedIn() && accid.equals(account);
    }

    public static void clear() {
        setAccount(null);
    }

    /**
     * The one local database ("dongdong.db"), opened on first use.
     */
    public static synchronized SQLiteOpenHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        return dbHelper;
    }
}
