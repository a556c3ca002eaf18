/*
 * Changes follow and special-friend relations on the server and mirrors each success into the
 * local FriendCache. Every method takes the accid explicitly and compares it with the session's
 * current accid when the reply arrives. A reply that lands after an account switch therefore
 * leaves the cache and callback untouched. Adding or removing a follow also sends a custom
 * notification to the friend through CustomNotificationManager before the cache is updated.
 */
package com.ellelor.dongdong.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.model.DDFriend;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.utils.HttpRequestUtils;


public class RosterApi {

    /**
     * On success the order is notification, then cache removal, then callback, so the callback
     * sees the friend already gone from FriendCache. A reply for a previous account returns before
     * any of these steps, and the callback is not called.
     */
    public static void removeRoster(final String accid, final String friendId, final Callback<String> callback) {

        String api = "https://www.app-server.example/dondon/facade/roster/removeRoster";

        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("friendId", friendId);
        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<Void>() {
            @Override
            public void onSuccess2(Void data) {

                // 当前账号已变更，忽略结果
                if (!TextUtils.equals(accid, UserSession.getAccid())) return;

                // addRoster sends the same code with add_concern, so only the tag tells the two
                // notifications apart.
                CustomNotificationManager.getInstance().sendNotification(friendId, 1002, false, "delete_concern");

                // 服务端成功
                FriendCache.getInstance().removeConcern(friendId);

                if (callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String message) {
                // 错误处理
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }

    /**
     * dd selects the addRosterAndInvite endpoint instead of addRoster; both send the same accid
     * and friendId and are handled alike. The returned data object is converted to DDFriend by
     * re-serializing it, then added to FriendCache and handed to the callback.
     */
    public static void addRoster(final String accid, final String friendId, boolean dd, final Callback<DDFriend> callback) {

        String api = dd ? "https://www.app-server.example/dondon/facade/roster/addRosterAndInvite" : "https://www.app-server.example/dondon/facade/roster/addRoster";

        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("friendId", friendId);
        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {

                // 当前账号已变更，忽略结果
                if (!TextUtils.equals(accid, UserSession.getAccid())) return;

                // 服务端成功
                DDFriend ddFriend = JSON.parseObject(data.toJSONString(), DDFriend.class);
                CustomNotificationManager.getInstance().sendNotification(friendId, 1002, false, "add_concern");
                FriendCache.getInstance().addConcern(ddFriend);
                if (callback != null)
                    callback.onSuccess(ddFriend);
            }

            @Override
            public void onFailure(int errCode, String message) {

                if (callback != null)
                    callback.onFailure(errCode);
            }
        });


    }

    /**
     * Marks friendId as special in FriendCache once the server agrees. Here the failure path is
     * also dropped after an account switch, so the callback then hears nothing at all.
     */
    public static void addSpecialRoster(final String accid, final String friendId, final Callback<Void> callback) {

        String api = "https://www.app-server.example/dondon/facade/roster/addSpecialRoster";

        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("friendId", friendId);
        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<Object>() {
            @Override
            public void onSuccess2(Object data) {

                // 当前账号已变更，忽略结果
                if (!TextUtils.equals(accid, UserSession.getAccid())) return;

                // 服务端成功
                FriendCache.getInstance().setSpecial(friendId, true);
                if (callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String message) {

                // 当前账号已变更，忽略结果
                if (!TextUtils.equals(accid, UserSession.getAccid())) return;

                // 错误处理
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }

    /**
     * Clears the special flag in FriendCache on success. Unlike addSpecialRoster, a failure is
     * still reported even if the account has changed since the request.
     */
    public static void removeSpecialRoster(final String accid, final String friendId, final Callback<Void> callback) {

        String api = "https://www.app-server.example/dondon/facade/roster/removeSpecialRoster";

        RequestParams params = new RequestParams();
        params.put("accid", accid);
        params.put("friendId", friendId);
        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<Void>() {
            @Override
            public void onSuccess2(Void data) {

                // 当前账号已变更，忽略结果
                if (!TextUtils.equals(accid, UserSession.getAccid())) return;

                // 服务端成功
                FriendCache.getInstance().setSpecial(friendId, false);

                if (callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String message) {

                if (callback != null)
                    callback.onFailure(errCode);
            }
        });
    }
}
