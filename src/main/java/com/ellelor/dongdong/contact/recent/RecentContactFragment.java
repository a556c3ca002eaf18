package com.ellelor.dongdong.contact.recent;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.contact.ContactClickListener;
import com.ellelor.dongdong.contact.ContactDataSource;
import com.ellelor.dongdong.contact.ContactListView;
import com.ellelor.dongdong.contact.item.ContactItem;
import com.ellelor.dongdong.contact.item.FansCountItem;
import com.ellelor.dongdong.contact.item.RecentContactItem;
import com.ellelor.dongdong.main.MainTabFragment;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.netease.nim.uikit.event.RecentContactDeleteEvent;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部第4个tab: 最近会话。顶部是"我的预约"入口（进行中的预约数和未读的预约消息数），下面是IM的最近会话；
 * 点击进入聊天（头像进入资料页，DD小熊进入系统消息），长按可删除会话。需要登录。
 */
public class RecentContactFragment extends MainTabFragment {

    private ContactListView listView;
    private final FansCountItem appointmentItem = new FansCountItem();
    private List<RecentContact> recents = new ArrayList<>();

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            loadRecentContacts();
        }
    };

    // A row drawn before the peer's info was cached shows the account; it is redrawn when the info arrives.
    private final UserInfoObservable.UserInfoObserver userInfoObserver = new UserInfoObservable.UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            if (isFragmentValid()) {
                listView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    private final ContactDataSource dataSource = new ContactDataSource() {
        @Override
        public List<ContactItem> getItems() {
            List<ContactItem> items = new ArrayList<>();
            appointmentItem.setFollowCount(MessageDbUtils.getUnread10001Count());
            items.add(appointmentItem);
            for (RecentContact recent : recents) {
                items.add(new RecentContactItem(recent));
            }
            loaded = true;
            return items;
        }
    };

    @Override
    public boolean requiresLogin() {
        // 需要登录
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_contact, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (listView == null) {
            listView = new ContactListView(getContext(), dataSource) {
                @Override
                public void onDataChanged() {
                }
            };
            listView.setEventListener(new RecentClickListener(getActivity(), listView));
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
            UserInfoHelper2.registerUserInfoObserver(userInfoObserver);
            EventBus.getDefault().register(this);
        }
        listView.setupRecyclerView((RecyclerView) findView(R.id.recycler_view), null);
        refresh();
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        if (listView != null) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
            UserInfoHelper2.unregisterUserInfoObserver(userInfoObserver);
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecentContactDeleteEvent event) {
        loadRecentContacts();
    }

    private void refresh() {
        loadRecentContacts();
        ServerApi2.getUnfinishedAppointments(new Callback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                appointmentItem.setFansCount(count == null ? 0 : count);
                if (isFragmentValid()) {
                    listView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    private void loadRecentContacts() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                recents = recentContacts == null ? new ArrayList<RecentContact>() : recentContacts;
                if (isFragmentValid()) {
                    listView.refresh(true);
                }
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
    }

    private class RecentClickListener extends ContactClickListener {
        RecentClickListener(Context context, ContactProvider provider) {
            super(context, provider);
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            ContactItem item = getItem(position);
            if (item == null || item.getType() != 3) {
                return false;
            }
            new LongClickDialog(context, (RecentContactItem) item, new LongClickDialog.OnDeleteListener() {
                @Override
                public void onDelete(RecentContactItem item) {
                    loadRecentContacts();
                }
            }).show();
            return true;
        }
    }
}
