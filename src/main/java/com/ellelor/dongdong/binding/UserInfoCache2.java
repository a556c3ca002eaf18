/*
 * Holds the signed-in user's own profile for one account at a time. It reads the stored copy from
 * the local database, then refreshes it from the server with at most one request in flight per
 * account. The result is saved back and UserInfoHelper2 listeners are told the account changed.
 * setAccount or switchAccount must run first; while accid is empty, getUserInfo starts no fetch
 * and returns only what is cached.
 */
package com.ellelor.dongdong.binding;

import android.text.TextUtils;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.MessageDbUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息缓存，目前仅保存并缓存当前登录用户的个人信息
 */
public class UserInfoCache2 {

    private DDUserInfo userInfo;

    /**
     * Accounts with a server request in flight; used to avoid duplicate requests.
     */
    private List<String> pendingAccounts = new ArrayList<>();

    public static UserInfoCache2 getInstance() {
        return UserInfoCacheHolder.instance;
    }

    static class UserInfoCacheHolder {
        static final UserInfoCache2 instance = new UserInfoCache2();
    }

    private String accid;

    /**
     * Does nothing when the account is unchanged; TextUtils.equals treats two nulls as equal.
     */
    public void setAccount(String account) {
        if (!TextUtils.equals(account, accid)) {
            switchAccount(account);
        }
    }

    /**
     * On a miss, loads the database copy synchronously and starts a server refresh. The result may
     * still be null until that refresh saves.
     */
    public DDUserInfo getUserInfo() {
        if (userInfo == null) {
            if (!TextUtils.isEmpty(accid)) {
                userInfo = MessageDbUtils.getUserInfoByAccid(accid);
            }
            fetchUserInfo();
        }
        return userInfo;
    }

    /**
     * Copies the existing row's _id onto the new object before saving, then keeps the id that
     * saveUserInfo returns. The passed object becomes the cached one, and listeners are notified
     * for accid.
     */
    public void saveUserInfo(DDUserInfo userInfo) {
        if (this.userInfo == null) {
            this.userInfo = MessageDbUtils.getUserInfoByAccid(accid);
        }
        if (this.userInfo != null) {
            userInfo._id = this.userInfo._id;
        }
        long _id = MessageDbUtils.saveUserInfo(userInfo);
        userInfo._id = _id;
        this.userInfo = userInfo;

        List<String> accids = new ArrayList<>(1);
        accids.add(accid);
        UserInfoHelper2.notifyUserInfoChanged(accids);
    }

    public void switchAccount(String account) {
        clearAccount();

        accid = account;
        userInfo = MessageDbUtils.getUserInfoByAccid(accid);

        fetchUserInfo();
    }

    /**
     * Clears the cache first, then notifies listeners for the outgoing account, which may be empty
     * or null on first use.
     */
    public void clearAccount() {
        userInfo = null;
        String account = accid;
        accid = "";

        List<String> accids = new ArrayList<>(1);
        accids.add(account);
        UserInfoHelper2.notifyUserInfoChanged(accids);
    }

    /**
     * Captures accid so the callback can detect an account switch while the request is in flight.
     */
    private void fetchUserInfo() {

        final String account = accid;

        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (pendingAccounts.contains(account)) {
            return;
        }

        pendingAccounts.add(account);

        ServerApi2.getUserInfo(account, new Callback<DDUserInfo>() {
            @Override
            public void onFailure(int code) {
                pendingAccounts.remove(account);
            }

            @Override
            public void onSuccess(DDUserInfo data) {
                pendingAccounts.remove(account);
                // Example: a request for "a" is sent, then switchAccount("b") runs before the
                // reply. accid is now "b", so the reply for "a" is dropped.
                if (!TextUtils.isEmpty(accid) && accid.equals(account)) {
                    saveUserInfo(data);
                }
            }
        });
    }

}
