/*
 * Keeps the signed-in user's three relationship lists (friends, fans and concerns) and a block
 * list in memory, and serves them to the chat UI kit through the FriendDataCache methods it
 * overrides. init clears state, subscribes to block-list changes from the IM SDK, then posts three
 * refresh tasks to a main-thread Handler; each task calls a roster endpoint and replaces its whole
 * list on success. Custom notifications and addConcern/removeConcern patch the lists locally,
 * adding an account to friends only when it is in both fans and concerns. Changes are announced to
 * FriendObservable with the list's type number: 1 for friends, 2 for fans, 3 for concerns.
 */
package com.ellelor.dongdong.binding;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.api.RosterListApi;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.BasicUserInfo;
import com.ellelor.dongdong.model.DDFriend;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.friend.FriendObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.List;

public class FriendCache extends FriendDataCache {

    private List<DDFriend> friends = new ArrayList<>();
    private List<DDFriend> fans = new ArrayList<>();
    private List<DDFriend> concerns = new ArrayList<>();

    private List<String> blackList = new ArrayList<>();

    private String currentAccount;

    /**
     * Registers itself as the kit's FriendDataCache instance and listens under key 1002 for custom
     * notifications. add_concern fetches that account's profile and adds it to fans, and also to
     * friends if it is already a concern. delete_concern removes it from fans and friends.
     */
    private FriendCache() {
        setInstance(this);

        // 更新相关列表
        CustomNotificationManager.CustomNotificationListener listener =
                new CustomNotificationManager.CustomNotificationListener() {
                    @Override
                    public void onCustomMessage(String account, String action) {
                        if ("add_concern".equals(action)) {
                            onConcernAdded(account);
                        } else if ("delete_concern".equals(action)) {
                            onConcernRemoved(account);
                        }
                    }
                };
        CustomNotificationManager.getInstance().updateListener(1002, listener, true);
    }

    public static FriendCache getInstance() {
        return FriendCacheHolder.instance;
    }

    static class FriendCacheHolder {
        static final FriendCache instance = new FriendCache();
    }

    /**
     * This field initializer runs when the singleton is first created, so UserSession's context
     * must already be available then.
     */
    private Handler handler = new Handler(UserSession.getContext().getMainLooper());

    /**
     * Type codes shared by RefreshTask and notifyChanged; refreshListByType uses the same numbers
     * as the literals 1, 2 and 3.
     */
    private static final int REFRESH_FRIENDS = 1;
    private static final int REFRESH_FANS = 2;
    private static final int REFRESH_CONCERNS = 3;

    /**
     * Round-trips through a JSON string so that fastjson maps the fields onto DDFriend's bean
     * properties.
     */
    private DDFriend parseFriend(JSONObject json) {
        return JSON.parseObject(json.toJSONString(), DDFriend.class);
    }

    /**
     * Probes with a DDFriend built from the account alone, so whether an entry is found depends on
     * how DDFriend.equals compares. Returns the first match or null.
     */
    private DDFriend findFriend(List<DDFriend> list, String account) {
        int i = list.indexOf(new DDFriend(account));
        if (i >= 0) {
            return list.get(i);
        }
        return null;
    }

    /**
     * Builds a new list and drops later duplicates (as judged by DDFriend.equals), keeping the
     * first occurrence. An empty array gives an empty list.
     */
    private List<DDFriend> parseFriendList(JSONArray array) {
        List<DDFriend> list = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            DDFriend friend = parseFriend(array.getJSONObject(i));
            addIfAbsent(friend, list);
        }

        return list;
    }

    /**
     * Observers receive the type code of the list that changed.
     */
    private void notifyChanged(int type) {
        FriendObservable.getInstance().notifyObservers(type);
    }

    /**
     * Loads one list. init posts these tasks so the network requests start on later main-loop
     * turns rather than inside init itself.
     */
    private class RefreshTask implements Runnable {

        final int type;

        RefreshTask(int type) {
            this.type = type;
        }

        @Override
        public void run() {
            if (type == REFRESH_FRIENDS) {
                loadFriends();
            } else if (type == REFRESH_FANS) {
                loadFans();
            } else if (type == REFRESH_CONCERNS) {
                loadConcerns();
            }
        }
    }

    /**
     * Applies one profile update to each entry of one list and fires a single notification for
     * that list if any entry changed. Type 1 selects friends, 2 selects fans, and any other value
     * selects concerns.
     */
    private void refreshListByType(DDUserInfo info, int type) {
        List<DDFriend> list;
        if (type == 1) {
            list = friends;
        } else if (type == 2) {
            list = fans;
        } else {
            list = concerns;
        }

        // Because |= does not short-circuit, updateFriendInfo still runs for each remaining entry
        // after the first change.
        boolean changed = false;
        for (DDFriend friend : list) {
            changed |= updateFriendInfo(friend, info);
        }

        if (changed) {
            notifyChanged(type);
        }
    }

    /**
     * 更新列表项
     */
    private boolean updateFriendInfo(DDFriend friend, DDUserInfo info) {
        // When the accounts match, copies avatar, nickname, signature and VIP type wherever they
        // differ. A nickname change on its own reports a change only when the entry has no alias.
        // Example: same avatar, signature and VIP, new name, alias "Bo": the name is stored but
        // the method returns false.
        boolean changed = false;

        if (friend != null && info != null && friend.getAccount().equals(info.getAccount())) {
            if (!friend.getAvatar().equals(info.getAvatar())) {
                friend.setAvatar(info.getAvatar());
                changed = true;
            }
            if (!friend.getName().equals(info.getName())) {
                friend.setNickName(info.getName());
                if (TextUtils.isEmpty(friend.getAlias())) {
                    changed = true;
                }
            }
            if (!friend.getSignature().equals(info.getUserSign())) {
                friend.setSignature(info.getUserSign());
                changed = true;
            }
            if (info.getVipType() != friend.getVipType()) {
                friend.setVipType(info.getVipType());
                changed = true;
            }
        }

        return changed;
    }

    /**
     * Returns whether the list grew, so callers notify only on real changes.
     */
    private boolean addIfAbsent(DDFriend friend, List<DDFriend> list) {
        if (list.contains(friend)) {
            return false;
        } else {
            list.add(friend);
            return true;
        }
    }

    /**
     * Any gender other than MALE becomes "F". The two empty strings fill fields the profile does
     * not provide. Null info gives null.
     */
    private DDFriend toFriend(DDUserInfo info) {
        if (info == null) {
            return null;
        }

        return new DDFriend(info.getAccount(), info.getName(), info.getAvatar(),
                info.getGenderEnum() == GenderEnum.MALE ? "M" : "F", "", "", info.getVipType());
    }

    /**
     * Adds the account to fans, and also to friends if it is already among concerns. Each list is
     * announced at most once, and only if it actually grew.
     */
    private void onFriendAdded(DDFriend friend) {
        boolean fansAdded = addIfAbsent(friend, fans);
        boolean friendAdded = false;
        if (concerns.contains(friend)) {
            friendAdded = addIfAbsent(friend, friends);
        }

        if (fansAdded) {
            notifyChanged(REFRESH_FANS);
        }
        if (friendAdded) {
            notifyChanged(REFRESH_FRIENDS);
        }
    }

    private boolean removeFrom(DDFriend friend, List<DDFriend> list) {
        return list.remove(friend);
    }

    /**
     * Returns the VIP type of the matching entry, or 0 when there is none; getVip treats 0 as a
     * signal to keep looking.
     */
    private int getVipIn(DDFriend friend, List<DDFriend> list) {
        int index = list.indexOf(friend);
        if (index >= 0) {
            return list.get(index).getVipType();
        }
        return 0;
    }

    /**
     * A failed profile lookup is ignored, so no list changes.
     */
    private void onConcernAdded(String account) {
        //from api
        ServerApi2.getUserInfo(account, new Callback<DDUserInfo>() {
            @Override
            public void onFailure(int code) {

            }

            @Override
            public void onSuccess(DDUserInfo data) {
                DDFriend friend = toFriend(data);
                onFriendAdded(friend);
            }
        });
    }

    /**
     * Removes the account from fans and friends and leaves concerns untouched.
     */
    private void onConcernRemoved(String account) {
        DDFriend friend = new DDFriend(account);
        boolean fansRemoved = removeFrom(friend, fans);
        boolean friendRemoved = removeFrom(friend, friends);

        if (fansRemoved) {
            notifyChanged(REFRESH_FANS);
        }
        if (friendRemoved) {
            notifyChanged(REFRESH_FRIENDS);
        }
    }

    /**
     * Mirrors SDK block-list changes into blackList, skipping accounts already present so each
     * account appears once.
     */
    private Observer<BlackListChangedNotify> blackListObserver = new Observer<BlackListChangedNotify>() {
        @Override
        public void onEvent(BlackListChangedNotify notify) {
            for (String account : notify.getAddedAccounts()) {
                if (!blackList.contains(account)) {
                    blackList.add(account);
                }
            }
            for (String account : notify.getRemovedAccounts()) {
                blackList.remove(account);
            }
        }
    };

    /**
     * Proceeds only when a session account exists and differs from the loaded one; the guard reads
     * UserSession, not the accid argument. clear() empties the lists, so they stay empty until the
     * posted loads succeed.
     */
    public void init(String accid) {
        if (!hasCurrentAccount()) {
            return;
        }

        clear();
        // Set before the loads run, so getters called in the meantime do not re-initialise. A
        // failed load resets it to "", which makes the next getter call run init again.
        currentAccount = accid;

        // 黑名单列表
        NIMClient.getService(FriendServiceObserve.class)
                .observeBlackListChangedNotify(blackListObserver, true);
        // Seeds the block list from the SDK's copy. Later changes arrive through
        // blackListObserver.
        List<String> blacks = NIMClient.getService(FriendService.class).getBlackList();
        blackList.addAll(blacks);

        // 好友列表
        handler.post(new RefreshTask(REFRESH_FRIENDS));
        // The tasks run in posting order on the main looper. Each one replaces its list and
        // notifies only if its request succeeds.
        handler.post(new RefreshTask(REFRESH_FANS));
        handler.post(new RefreshTask(REFRESH_CONCERNS));
    }

    /**
     * True when a user is signed in and their accid differs from the loaded one. Examples: after a
     * first login, after switching users, or after clear or a failed load has set currentAccount
     * to "".
     */
    private boolean hasCurrentAccount() {
        return !TextUtils.isEmpty(UserSession.getAccid())
                && !TextUtils.equals(UserSession.getAccid(), currentAccount);
    }

    /**
     * Sets the special flag in all three lists, but only a change in concerns fires a
     * notification.
     */
    public void setSpecial(String account, boolean special) {
        DDFriend friend;
        friend = findFriend(concerns, account);
        if (friend != null) {
            friend.setIsspecial(special ? 1 : 0);
            notifyChanged(REFRESH_CONCERNS);
        }
        friend = findFriend(friends, account);
        if (friend != null) {
            friend.setIsspecial(special ? 1 : 0);
        }
        friend = findFriend(fans, account);
        if (friend != null) {
            friend.setIsspecial(special ? 1 : 0);
        }
    }

    /**
     * 好友更新
     */
    private void loadFriends() {
        // The response's "rosters" array replaces friends wholesale. On failure currentAccount is
        // cleared, so the next getter call triggers init again.
        RosterListApi.getRosters(new JsonResponseCallback<JSONObject>() {
            @Override
            public void onFailure(int code, String msg) {
                currentAccount = "";
            }

            @Override
            public void onSuccess2(JSONObject json) {
                friends = parseFriendList(json.getJSONArray("rosters"));
                notifyChanged(REFRESH_FRIENDS);
            }
        });
    }

    /**
     * Re-initialises when the signed-in account has changed, then returns the current list object.
     * A later successful load assigns a new list, so a reference held by the caller does not see
     * that reload.
     */
    public List<DDFriend> getFriends() {
        if (hasCurrentAccount()) {
            init(UserSession.getAccid());
        }

        return friends;
    }

    /**
     * Removes the account from concerns and friends; this is the local counterpart of addConcern.
     */
    public void removeConcern(String account) {
        DDFriend friend = new DDFriend(account);
        boolean concernsRemoved = removeFrom(friend, concerns);
        boolean friendsRemoved = removeFrom(friend, friends);

        if (concernsRemoved) {
            notifyChanged(REFRESH_CONCERNS);
        }
        if (friendsRemoved) {
            notifyChanged(REFRESH_FRIENDS);
        }
    }

    public int friendCount() {
        return friends.size();
    }

    /**
     * Also resets currentAccount, so the next getter call reloads everything.
     */
    @Override
    public void clear() {
        currentAccount = "";
        fans.clear();
        concerns.clear();
        friends.clear();
        blackList.clear();
    }

    /**
     * Unlike the rosters object, the fans endpoint returns a bare array.
     */
    private void loadFans() {
        RosterListApi.getFans(new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int code, String msg) {
                currentAccount = "";
            }

            @Override
            public void onSuccess2(JSONArray json) {
                fans = parseFriendList(json);
                notifyChanged(REFRESH_FANS);
            }
        });
    }

    public List<DDFriend> getFans() {
        if (hasCurrentAccount()) {
            init(UserSession.getAccid());
        }

        return fans;
    }

    public int fansCount() {
        return fans.size();
    }

    private void loadConcerns() {
        RosterListApi.getConcerns(new JsonResponseCallback<JSONArray>() {
            @Override
            public void onFailure(int code, String msg) {
                currentAccount = "";
            }

            @Override
            public void onSuccess2(JSONArray json) {
                concerns = parseFriendList(json);
                notifyChanged(REFRESH_CONCERNS);
            }
        });
    }

    public List<DDFriend> getConcerns() {
        if (hasCurrentAccount()) {
            init(UserSession.getAccid());
        }

        return concerns;
    }

    /**
     * 局部添加并更新列表
     */
    public void addConcern(DDFriend friend) {
        // Adds the account to concerns, and also to friends if it is already a fan. Example: if
        // the account is in fans, both REFRESH_CONCERNS and REFRESH_FRIENDS fire, each only if its
        // list actually grew.
        boolean concernAdded = addIfAbsent(friend, concerns);
        boolean friendAdded = false;

        if (fans.contains(friend)) {
            friendAdded = addIfAbsent(friend, friends);
        }

        if (concernAdded) {
            notifyChanged(REFRESH_CONCERNS);
        }
        if (friendAdded) {
            notifyChanged(REFRESH_FRIENDS);
        }
    }

    public int concernCount() {
        return concerns.size();
    }

    /**
     * Pushes one profile change into all three lists, each list notifying separately.
     */
    public void updateUserInfo(DDUserInfo info) {
        refreshListByType(info, 1);
        refreshListByType(info, 2);
        refreshListByType(info, 3);
    }

    /**
     * Searches friends, then fans, then concerns, and returns the alias of the first account match
     * even if that alias is empty. Returns null when the account is in none of them.
     */
    @Override
    public String getAlias(String account) {
        for (DDFriend friend : friends) {
            if (friend.getAccount().equals(account)) {

                return friend.getAlias();
            }
        }
        for (DDFriend friend : fans) {
            if (friend.getAccount().equals(account)) {
                return friend.getAlias();
            }
        }
        for (DDFriend friend : concerns) {
            if (friend.getAccount().equals(account)) {
                return friend.getAlias();
            }
        }
        return null;
    }

    /**
     * For the current user the value comes from UserInfoHelper2. Other accounts are searched in
     * friends, fans, concerns and finally UserInfoCache. A VIP type of 0 in a list counts as
     * unknown, so the search falls through to the next source.
     */
    @Override
    public int getVip(String account) {
        // cache first
        if (account.equalsIgnoreCase(UserSession.getAccid())) {
            DDUserInfo info = UserInfoHelper2.getCurrentUser();
            if (info == null) return 0;
            return info.getVipType();
        }

        int vipType;
        DDFriend friend = new DDFriend(account);
        vipType = getVipIn(friend, friends);
        if (vipType > 0) {
            return vipType;
        }

        vipType = getVipIn(friend, fans);
        if (vipType > 0) {
            return vipType;
        }

        vipType = getVipIn(friend, concerns);
        if (vipType > 0) {
            return vipType;
        }

        BasicUserInfo user = UserInfoCache.getInstance().getUserInfo(account);
        if (user == null) {
            return 0;
        }
        return user.getVipType();
    }

    @Override
    public boolean isInBlackList(String account) {
        return blackList.contains(account);
    }

    /**
     * Membership tests probe with an account-only DDFriend, so they depend on DDFriend.equals.
     */
    @Override
    public boolean isMyConcern(String account) {
        return concerns.contains(new DDFriend(account));
    }

    @Override
    public boolean isMyFans(String account) {
        return fans.contains(new DDFriend(account));
    }

    @Override
    public boolean isMyFriend(String account) {
        return friends.contains(new DDFriend(account));
    }

    /**
     * Returns isSpecial of the first concern with this account, or false when there is none.
     */
    @Override
    public boolean isMySpecialConcern(String account) {
        for (DDFriend friend : concerns) {
            if (account.equals(friend.getAccount())) {
                return friend.isSpecial();
            }
        }
        return false;
    }
}
