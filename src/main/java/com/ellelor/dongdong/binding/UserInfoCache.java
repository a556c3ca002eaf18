/*
 * Keeps BasicUserInfo records in a concurrent map; loadCache fills it from the message database,
 * and server responses refresh it in batches. On a miss, getUserInfo hands the accid to
 * requestUserInfos, which removes an accid that is already pending, records the rest as pending
 * and posts them as one comma-joined list. Responses go through updateUserInfos, which stores each
 * record in the map and the database and then notifies NimUIKit and UserInfoHelper2. Pending
 * entries are removed whether the request succeeds or fails. Until loadCache has run, loaded is
 * false and fetched records are discarded.
 */
package com.ellelor.dongdong.binding;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BasicUserInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of user info keyed by accid and backed by the message database. A miss returns
 * null and starts a background fetch. It is the user info provider of the UI kit.
 */
public class UserInfoCache implements UserInfoProvider {
    /**
     * Gates updateUserInfos; set by loadCache and reset by clearCache.
     */
    private boolean loaded;
    private Map<String, BasicUserInfo> userInfoCache;
    /**
     * Accids whose request has been sent but not yet answered; entries leave through
     * removePending.
     */
    private List<String> pendingAccids;

    static class InstanceHolder {
        final static UserInfoCache INSTANCE = new UserInfoCache();
    }
    public static UserInfoCache getInstance() {
        return UserInfoCache.InstanceHolder.INSTANCE;
    }

    public UserInfoCache() {
        loaded = false;
        userInfoCache = new ConcurrentHashMap<String, BasicUserInfo>();
        pendingAccids = new ArrayList<>();
    }

    /**
     * Copies _id from an already cached record onto the new one before saving, so the saved object
     * carries the same _id as the record it replaces. Listeners are notified once for the whole
     * batch, not once per user.
     */
    private void updateUserInfos(List<BasicUserInfo> info) {
        if (!loaded) {
            return;
        }

        for (BasicUserInfo user : info) {
            BasicUserInfo cached = userInfoCache.get(user.getAccid());
            if (cached != null) {
                user._id = cached._id;
            }

            userInfoCache.put(user.getAccid(), user);
            MessageDbUtils.saveObject(user);
        }

        List<String> accids = extractAccids(info);
        if (accids != null && !accids.isEmpty()) {
            NimUIKit.notifyUserInfoChanged(accids);
            UserInfoHelper2.notifyUserInfoChanged(accids);
        }
    }

    /**
     * Removes only the first request accid found among the pending ones, then stops. Example:
     * request [a, b] with pending [b] becomes [a].
     */
    private void removeFirstContained(List<String> requestAccids, List<String> accids) {
        Iterator<String> iterator = requestAccids.iterator();
        while (iterator.hasNext()) {
            if (accids.contains(iterator.next())) {
                iterator.remove();
                break;
            }
        }
    }

    private List<String> extractAccids(List<BasicUserInfo> info) {
        List<String> accids = null;
        if (info != null && !info.isEmpty()) {
            accids = new ArrayList(info.size());
            for (BasicUserInfo user : info) {
                accids.add(user.getAccid());
            }
        }
        return accids;
    }

    /**
     * The list is modified in place and then shared with the fetch and its callbacks, which later
     * remove those same accids from pending.
     */
    private void requestUserInfos(final List<String> accids) {
        removeFirstContained(accids, pendingAccids);
        if (!accids.isEmpty()) {
            pendingAccids.addAll(accids);
            fetchUsersFromServer(accids);
        }
    }

    private void fetchUsersFromServer(final List<String> accids) {
        RequestParams requestParams = new RequestParams();
        // Joins with commas: ["a", "b", "c"] becomes "a,b,c". accids must be non-empty, which
        // requestUserInfos checks before calling.
        String ids = accids.get(0);
        for (int i=1; i<accids.size(); ++i) {
            ids = ids + "," + accids.get(i);
        }
        requestParams.add("accids", ids);
        HttpRequestUtils.postRequest("https://www.server.example/app/facade/personal/getUsersByAccids", requestParams, new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int errno, String strMsg) {
                removePending(accids);
            }

            @Override
            public void onSuccess2(JSONArray userinfoArray) {
                // Round-trips the array through a JSON string to map each element onto a
                // BasicUserInfo.
                List<BasicUserInfo> info = JSON.parseArray(JSON.toJSONString(userinfoArray), BasicUserInfo.class);
                if (info != null && !info.isEmpty()) {
                    updateUserInfos(info);
                }
                // Runs after the update so these accids stop counting as pending and a later miss
                // can request them again.
                removePending(accids);
            }
        });
    }

    /**
     * ArrayList.remove(Object) removes one occurrence per accid.
     */
    private void removePending(List<String> accids) {
        for (String accid : accids) {
            pendingAccids.remove(accid);
        }
    }

    /**
     * Returns null on a miss. Fetched data is announced later through
     * NimUIKit.notifyUserInfoChanged and to UserInfoHelper2's observers.
     */
    @Override
    public BasicUserInfo getUserInfo(String accid) {
        BasicUserInfo info = userInfoCache.get(accid);
        if (info == null) {
            List<String> accids = new ArrayList<>(1);
            accids.add(accid);
            requestUserInfos(accids);
        }
        return info;
    }

    /**
     * The nickname of the sender, or the account while it is not cached yet.
     */
    @Override
    public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        BasicUserInfo info = getUserInfo(account);
        return info == null || TextUtils.isEmpty(info.getName()) ? account : info.getName();
    }

    /**
     * Runs once until clearCache. loaded is set before reading the database so that the
     * updateUserInfos call below is not skipped. The stored records go into the map first, and
     * then all of them are requested again from the server to refresh them.
     */
    public void loadCache() {
        if (loaded) {
            return;
        }

        loaded = true;

        List<BasicUserInfo> cached = MessageDbUtils.getAllBasicUserInfo();
        if (cached != null) {
            if (cached.isEmpty()) {
                return;
            }
            updateUserInfos(cached);
            List<String> accids = extractAccids(cached);
            requestUserInfos(accids);
        }
    }

    /**
     * Leaves pendingAccids and the database untouched; the next loadCache refills the map from the
     * database.
     */
    public void clearCache() {
        loaded = false;
        userInfoCache.clear();
    }
}
