package com.ellelor.dongdong;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.binding.UserInfoCache;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.main.PagedDataLoader;
import com.ellelor.dongdong.manager.DatabaseHelper;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

/**
 * The session of the app: the application context, the account id (accid) of the user logged in
 * and what hangs on it. DDApplication sets it up at start and restores the account saved at the
 * last login; LoginHelper sets the account after the IM login and LogoutHelper clears it.
 */
public class UserSession {

    private static Context context;

    private static String accid;

    private static DatabaseHelper dbHelper;

    /**
     * The video list a small-video screen was opened from, handed over to that screen.
     */
    private static PagedDataLoader videoLoader;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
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

    /**
     * After the IM login: the current user and the cached users are loaded for the account, and
     * the wallet is fetched.
     */
    public static void onLogin() {
        UserInfoCache2.getInstance().setAccount(accid);
        UserInfoCache.getInstance().loadCache();
        AppSettings.getInstance().refreshWallet(null);
    }

    /**
     * The IM data (the black list) is there once the login sync completes: the roster loads then.
     */
    public static void onLoginSyncCompleted() {
        FriendCache.getInstance().init(accid);
    }

    public static void clear() {
        setAccount(null);
        UserInfoCache2.getInstance().clearAccount();
        UserInfoCache.getInstance().clearCache();
        FriendCache.getInstance().clear();
        videoLoader = null;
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

    private static DDUserInfo currentUser() {
        return isLoggedIn() ? UserInfoHelper2.getCurrentUser() : null;
    }

    /**
     * An anchor has isAnchor 0 or above; -1 is a customer.
     */
    public static boolean isAnchor() {
        DDUserInfo user = currentUser();
        return user != null && user.getIsAnchor() >= 0;
    }

    public static boolean isCustomer() {
        DDUserInfo user = currentUser();
        return user != null && user.getIsAnchor() < 0;
    }

    public static boolean isMale() {
        DDUserInfo user = currentUser();
        return user != null && user.getGenderEnum() == GenderEnum.MALE;
    }

    /**
     * Booking an appointment is for customers: in an anchor's session it is off.
     */
    public static boolean isAppointmentDisabled() {
        return isAnchor();
    }

    public static PagedDataLoader getVideoLoader() {
        return videoLoader;
    }

    public static void setVideoLoader(PagedDataLoader loader) {
        videoLoader = loader;
    }
}
