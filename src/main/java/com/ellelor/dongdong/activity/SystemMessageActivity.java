/*
 * Lists system notices in a pull-to-refresh list, oldest first. Each pull passes NoticeApi the
 * time of the earliest message held, or 0 when there is none. New items are merged without
 * duplicates and the list is re-sorted by time; after the first non-empty load it scrolls to the
 * newest. While the screen is open, a fixed P2P account is set as the chatting account with its
 * unread count cleared, and onDestroy resets the chatting account to none.
 */
package com.ellelor.dongdong.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.adapter.SystemMessageAdapter2;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.NoticeApi;
import com.ellelor.dongdong.model.SystemMessage;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemMessageActivity extends BaseTitleActivity implements SystemMessageAdapter2.SystemMessageListener {

    private PullToRefreshListView messageListView;
    private SystemMessageAdapter2 messageAdapter;
    private List<SystemMessage> messages;
    /**
     * True until the first load that leaves the list non-empty, which scrolls to the bottom once.
     */
    private boolean firstLoad = true;

    private class MessageRefresher implements PullToRefreshBase.OnRefreshListener {

        private void loadMessages(long beforeTime) {
            NoticeApi.getSystemMessages(beforeTime, new Callback<List<SystemMessage>>() {
                @Override
                public void onFailure(int code) {
                    onMessagesLoaded(null);
                }

                @Override
                public void onSuccess(List<SystemMessage> result) {
                    onMessagesLoaded(result);
                }
            });
        }

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // messages is kept sorted ascending, so index 0 is the oldest entry; an empty list
            // sends 0.
            long time = messages.isEmpty() ? 0 : messages.get(0).getTime();
            loadMessages(time);
        }
    }

    /**
     * A failure arrives here as null. Duplicates are found with contains, so they depend on
     * SystemMessage.equals. The list is re-sorted and the adapter notified only when something was
     * added, and onRefreshComplete runs in every case.
     */
    private void onMessagesLoaded(List<SystemMessage> items) {
        if (items != null && !items.isEmpty()) {
            boolean changed = false;
            for (SystemMessage item : items) {
                if (messages.contains(item)) {
                    continue;
                }
                messages.add(item);
                changed = true;
            }
            if (changed) {
                Collections.sort(messages, timeComparator);
                messageAdapter.notifyDataSetChanged();
            }
        }
        if (firstLoad && !messages.isEmpty()) {
            ListViewUtil.scrollToBottom(messageListView.getRefreshableView());
            firstLoad = false;
        }
        messageListView.onRefreshComplete();
    }

    private void initTitle() {
        setTitleText(getString(R.string.my_ddxiong));
    }

    private void initMessageList() {
        messages = new ArrayList<>();
        messageAdapter = new SystemMessageAdapter2(this, messages);
        messageAdapter.setListener(this);
        messageListView = (PullToRefreshListView) findViewById(R.id.messageListView);
        messageListView.requestDisallowInterceptTouchEvent(true);
        messageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        messageListView.setAdapter(messageAdapter);
        MessageRefresher refresher = new MessageRefresher();
        messageListView.setOnRefreshListener(refresher);
        messageListView.firstRefreshing();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_system_message);
        initTitle();
        initMessageList();
        // The same fixed account has its unread count cleared and is set as the chatting account;
        // onDestroy undoes only the latter.
        NIMClient.getService(MsgService.class).clearUnreadCount("b2b9e15a074f4e6097aa1efcd8df1d9a", SessionTypeEnum.P2P);
        NIMClient.getService(MsgService.class).setChattingAccount("b2b9e15a074f4e6097aa1efcd8df1d9a", SessionTypeEnum.P2P);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    private static Comparator<SystemMessage> timeComparator = new Comparator<SystemMessage>() {
        public int compareByTime(SystemMessage one, SystemMessage other) {
            // Uses the sign of the difference: times 5 and 3 give 2, so the result is 1, and equal
            // times give 0.
            long diff = one.getTime() - other.getTime();
            if (diff == 0) {
                return 0;
            }
            return diff < 0 ? -1 : 1;
        }

        @Override
        public int compare(SystemMessage lhs, SystemMessage rhs) {
            return compareByTime(lhs, rhs);
        }
    };
}
