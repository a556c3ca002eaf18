/*
 * Lists friend requests that still await an answer, taken from the IM SDK's stored system messages
 * and from messages pushed while the screen is open. Stored AddFriend messages are filtered
 * through isDuplicate by message id and through isPendingRequest, which keeps one waiting verify
 * request per sender. A pushed request replaces any older request from the same sender and goes to
 * the top. Senders missing from NimUserInfoCache are fetched remotely, and the list is redrawn
 * when their profiles arrive. Tapping an item's option accepts the request; the outcome is written
 * back to the SDK store, and the row is dropped through removeMessage.
 */
package com.ellelor.dongdong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.SystemMessageAdapter;
import com.ellelor.dongdong.viewholder.SystemMessageItem;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 验证消息界面
 */
public class VerifyFriendFragment extends TFragment implements SystemMessageItem.Listener {

    private ListView verifyList; // 验证列表
    private SystemMessageAdapter adapter;
    private List<SystemMessage> messages = new ArrayList<>();
    private TextView emptyHint;
    private View divider;
    private Set<Long> handledIds = new HashSet<>(); // 记录处理过的消息的id，避免重复处理
    /**
     * Senders whose pending request has already been accepted by isPendingRequest. An entry is
     * removed only when a new message arrives from that sender, so loading passes each sender once.
     */
    private Set<String> accountsSeen = new HashSet<>();

    public VerifyFriendFragment() {
        // set container id
        setContainerId(R.id.main_fragment_container);
    }

    private void initViews() {
        verifyList = (ListView) findView(R.id.verify_friend_list);
        // The adapter reads the same messages list that the fragment edits, so edits appear after
        // notifyDataSetChanged.
        adapter = new SystemMessageAdapter(getActivity(), messages, this);
        verifyList.setAdapter(adapter);
        emptyHint = (TextView) findView(R.id.verify_list_empty_hint);
        divider = findView(R.id.verify_friend_divider);
    }

    /**
     * Kept in a field so the same instance is passed to observeReceiveSystemMsg both when
     * registering and when unregistering.
     */
    Observer<SystemMessage> messageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage msg) {
            onNewMessage(msg);
        }
    };

    // 服务器推过来的消息
    private void onNewMessage(SystemMessage msg) {
        // Forgetting the sender first lets isPendingRequest accept this message even when an
        // earlier request from the same sender is already listed.
        accountsSeen.remove(msg.getFromAccount());
        if(isPendingRequest(msg)){
            SystemMessage existsMsg = null;
            // Looks for an earlier verify request from the same sender already in the list; only
            // the first match is taken.
            for(SystemMessage old : messages){
                if(old.getFromAccount().equals(msg.getFromAccount()) && old.getType() == SystemMessageType.AddFriend){
                    AddFriendNotify notify = (AddFriendNotify) old.getAttachObject();
                    if(notify != null && notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST){
                        existsMsg = old;
                        break;
                    }
                }
            }
            if(existsMsg != null){
                // 去除上一次的记录
                messages.remove(existsMsg);
            }
            // New requests go to the top; for example, with [A from x, B from y] and a new request
            // C from x, the list becomes [C, B].
            messages.add(0, msg);
            refreshList();
            List<String> accounts = new ArrayList<>(1);
            accounts.add(msg.getFromAccount());
            // Only this sender's profile is requested, and only if it is not already cached.
            fetchUnknownUsers(accounts);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.verify_friend_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before loadMessages, because refreshList uses the adapter and the
        // hint views that initViews sets up.
        initViews();
        loadMessages();
        observeSystemMessages(true);
    }

    private void loadMessages() {
        List<String> unknownAccounts = new ArrayList<>();
        List<SystemMessageType> types = new ArrayList<>();
        types.add(SystemMessageType.AddFriend);
        // A blocking query from offset 0 with limit Integer.MAX_VALUE, so every stored AddFriend
        // message is read on the calling thread.
        for(SystemMessage msg : NIMClient.getService(SystemMessageService.class).querySystemMessageByTypeBlock(types, 0, Integer.MAX_VALUE)){
            // Both checks record what they pass: isDuplicate stores the id and isPendingRequest
            // stores the sender. With A (id 1, sender x, init), B (id 2, sender x, init) and C (id
            // 3, sender y, passed), only A is listed and unknownAccounts becomes [x].
            if(!isDuplicate(msg)){
                if(isPendingRequest(msg)){
                    messages.add(msg);
                    // Each sender is added to the fetch list only once.
                    if(!unknownAccounts.contains(msg.getFromAccount())){
                        unknownAccounts.add(msg.getFromAccount());
                    }
                }
            }
        }
        refreshList();
        fetchUnknownUsers(unknownAccounts);
    }

    private void fetchUnknownUsers(List<String> accounts){
        List<String> unknownAccounts = new ArrayList<>();
        for(String account : accounts){
            if(!NimUserInfoCache.getInstance().hasUser(account)){
                unknownAccounts.add(account);
            }
        }
        // When every sender is already cached, no request is sent.
        if(!unknownAccounts.isEmpty()){
            fetchUserInfo(unknownAccounts);
        }
    }

    private void fetchUserInfo(List<String> unknownAccounts){
        NimUserInfoCache.getInstance().getUserInfoFromRemote(unknownAccounts, new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                // On failure or an empty result, nothing is redrawn.
                if(code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()){
                    refreshList();
                }
            }
        });
    }

    /**
     * Accepts only AddFriend messages whose attachment is a received verify request in init
     * status, from a sender not yet in accountsSeen. Acceptance adds that sender, so a second call
     * for the same sender returns false.
     */
    private boolean isPendingRequest(SystemMessage msg){
        if(msg.getType() != SystemMessageType.AddFriend){
            return false;
        }
        AddFriendNotify notify = (AddFriendNotify) msg.getAttachObject();
        if(notify == null){
            return false;
        }
        if(notify.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST){
            // 忽略重复的好友请求消息
            if(msg.getStatus() == SystemMessageStatus.init){
                if(accountsSeen.contains(msg.getFromAccount()))
                    return false;
                accountsSeen.add(msg.getFromAccount());
                return true;
            }
            return false;
        }
        return false;
    }

    // 标记过时消息
    private void expireMessage(int code, final SystemMessage message){
        // On a timeout, the message keeps its status and stays listed; any other failure code
        // marks it expired in the SDK store and in memory before it is removed.
        if(code == ResponseCode.RES_ETIMEOUT){
            return;
        }
        SystemMessageStatus expire = SystemMessageStatus.expired;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), expire);
        message.setStatus(expire);
        removeMessage(message);
    }

    // 删除一条系统通知
    private void removeMessage(SystemMessage message) {
        long findId = message.getMessageId();
        int findIndex = -1;
        // Matching is by message id rather than by object identity, so a different instance of the
        // same message still finds its row.
        for (int i=0; i<messages.size(); i++) {
            if (findId == messages.get(i).getMessageId()) {
                findIndex = i;
                break;
            }
        }
        if (findIndex < 0) {
            // 系统通知不存在
            return;
        }

        final int positoin = findIndex;
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The row changes only on the UI thread, using the index found above.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (positoin < 0) {
                    return;
                }
                // The holder is looked up by list position; if no SystemMessageItem is found
                // there, the message stays in the list.
                Object obj = ListViewUtil.getViewHolderByIndex(verifyList, positoin);
                // 条目绑定返回false时删除该记录
                if (obj instanceof SystemMessageItem && !((SystemMessageItem) obj).bind(message)) {
                    messages.remove(positoin);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void respondRequest(final SystemMessage message, final boolean accept) {
        // onException does nothing, so the message stays listed with its status unchanged.
        RequestCallback<Void> callback = new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                updateStatus(accept, message);
            }

            @Override
            public void onFailed(int code) {
                expireMessage(code,message);
            }

            @Override
            public void onException(Throwable exception) {
            }
        };

        InvocationFuture<Void> future = null;
        // Team invites and join applications use the target id and the sender, with an empty
        // reason when refusing; AddFriend is answered through the UIKit friend service.
        if (message.getType() == SystemMessageType.TeamInvite) {
            if (accept) {
                future = NIMClient.getService(TeamService.class).acceptInvite(message.getTargetId(), message.getFromAccount());
            } else {
                future = NIMClient.getService(TeamService.class).declineInvite(message.getTargetId(), message.getFromAccount(), "");
            }
        } else if (message.getType() == SystemMessageType.ApplyJoinTeam) {
            if (accept) {
                future = NIMClient.getService(TeamService.class).passApply(message.getTargetId(), message.getFromAccount());
            } else {
                future = NIMClient.getService(TeamService.class).rejectApply(message.getTargetId(), message.getFromAccount(), "");
            }
        } else if (message.getType() == SystemMessageType.AddFriend) {
            future = NimUIKit.getFriendService().ackAddFriendRequest(message.getFromAccount(), accept);
        } else {
            // Any other message type gets no request and no callback.
            return;
        }

        future.setCallback(callback);
    }

    private void observeSystemMessages(boolean observe) {
        // Passing true starts delivery to messageObserver and false stops it; onActivityCreated
        // starts it after the stored messages are loaded, and onDestroy stops it.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(messageObserver, observe);
    }

    // 更新数据库和界面
    private void updateStatus(boolean agree, final SystemMessage msg){
        SystemMessageStatus status;
        if (agree) {
            status =  SystemMessageStatus.passed;
        } else {
            status =  SystemMessageStatus.declined;
        }

        // 数据库更新
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(msg.getMessageId(), status);
        // The in-memory status is set as well, so the rebind in removeMessage sees the new status.
        msg.setStatus(status);
        removeMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observeSystemMessages(false);
    }

    private boolean isDuplicate(SystemMessage message) {
        // The first time an id is seen, it is recorded and false is returned; any later message
        // with that id returns true.
        if (handledIds.contains(message.getMessageId())) {
            return true;
        }
        handledIds.add(message.getMessageId());
        return false;
    }

    // 刷新列表
    private void refreshList(){
        // Called from SDK callbacks, so UI work is posted to the main thread. Nothing is posted
        // once the fragment is no longer attached to an activity.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                // With no rows, the empty hint replaces the divider; otherwise the divider is
                // shown and the hint hidden.
                if(adapter.getCount() == 0){
                    emptyHint.setVisibility(View.VISIBLE);
                    divider.setVisibility(View.GONE);
                }else{
                    emptyHint.setVisibility(View.GONE);
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onOptionClick(SystemMessage msg){
        respondRequest(msg, true); // 同意申请
    }
}
