/*
 * Implements the NIM FriendService interface by handing add and delete requests to the app's
 * RosterApi and exposing their results through CallbackFuture objects. requestAddFriend packs a
 * "came from search" flag into the AddFriendData message string, and addFriend reads it back by
 * comparing that string to derive the boolean that RosterApi receives. Each asynchronous method
 * creates a future, starts the roster call, and returns the future at once. When the roster call
 * completes, the callback registered on the future at that moment gets success (with null) or the
 * failure code. getInstance hands out one shared instance held in a nested holder class.
 */
package com.ellelor.dongdong.friend;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.CallbackFuture;
import com.ellelor.dongdong.api.RosterApi;
import com.ellelor.dongdong.model.DDFriend;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

public class FriendServiceImpl implements FriendService {
    @Override
    public Friend getFriendByAccount(String account) {
        // TODO: no impl
        return null;
    }

    @Override
    public List<Friend> getFriends() {
        // TODO: no impl
        return null;
    }

    @Override
    public List<String> getFriendAccounts() {
        // TODO: no impl
        return null;
    }

    @Override
    public List<String> getBlackList() {
        // TODO: no impl
        return null;
    }

    @Override
    public List<String> getMuteList() {
        // TODO: no impl
        return null;
    }

    @Override
    public boolean isInBlackList(String account) {
        // TODO: no impl
        return false;
    }

    @Override
    public boolean isMyFriend(String account) {
        // TODO: no impl
        return false;
    }

    @Override
    public boolean isNeedMessageNotify(String account) {
        // TODO: no impl
        return false;
    }

    public InvocationFuture<Void> requestAddFriend(String account, boolean fromSearch) {
        // The message string doubles as a flag that addFriend checks exactly, so fromSearch=true
        // gives "add_hr_friend_from_search" and addRoster gets true, while false gives
        // "add_friend_normal" and addRoster gets false.
        AddFriendData addFriendData = new AddFriendData(account, VerifyType.DIRECT_ADD, fromSearch ? "add_hr_friend_from_search" : "add_friend_normal");
        return addFriend(addFriendData);
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(String account, boolean pass) {
        // TODO: no impl
        return new CallbackFuture<Void>();
    }

    @Override
    public InvocationFuture<Void> addFriend(AddFriendData addFriendData) {
        // The future is returned before the roster request finishes, so callers register their
        // RequestCallback on it to learn the outcome.
        final CallbackFuture<Void> future = new CallbackFuture<>();
        // Calling equals on the literal keeps a null message from throwing; null or any other text
        // yields false.
        RosterApi.addRoster(UserSession.getAccid(), addFriendData.getAccount(),
                "add_hr_friend_from_search".equals(addFriendData.getMsg()),
                new Callback<DDFriend>() {
                    @Override
                    public void onSuccess(DDFriend friend) {
                        // The callback is looked up only when the result arrives; if none is
                        // registered by then, this branch does nothing with the result.
                        RequestCallback<Void> callback = future.getCallback();
                        // The returned DDFriend is not passed on; Void results are reported as
                        // null.
                        if (callback != null) callback.onSuccess(null);
                    }

                    @Override
                    public void onFailure(int code) {
                        RequestCallback<Void> callback = future.getCallback();
                        // RosterApi's integer failure code is forwarded to onFailed unchanged.
                        if (callback != null) callback.onFailed(code);
                    }
                });
        return future;
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        final CallbackFuture<Void> future = new CallbackFuture<>();
        // The accId echoed back on success is ignored; only completion is signalled.
        RosterApi.removeRoster(UserSession.getAccid(), account, new Callback<String>() {
            @Override
            public void onSuccess(String accId) {
                RequestCallback<Void> callback = future.getCallback();
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onFailure(int code) {
                RequestCallback<Void> callback = future.getCallback();
                if (callback != null) callback.onFailed(code);
            }
        });
        return future;
    }

    @Override
    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        // TODO: no impl
        return new CallbackFuture<Void>();
    }

    @Override
    public InvocationFuture<Void> addToBlackList(String account) {
        // TODO: no impl
        return new CallbackFuture<Void>();
    }

    @Override
    public InvocationFuture<Void> removeFromBlackList(String account) {
        // TODO: no impl
        return new CallbackFuture<Void>();
    }

    @Override
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fieldMap) {
        // TODO: no impl
        return new CallbackFuture<Void>();
    }

    /**
     * The Holder class is initialized on first access, and the JVM runs class initialization once,
     * so concurrent first calls share the same instance.
     */
    public static final FriendServiceImpl getInstance() {
        return Holder.INSTANCE;
    }


    static class Holder {
        final static FriendServiceImpl INSTANCE = new FriendServiceImpl();
    }
}
