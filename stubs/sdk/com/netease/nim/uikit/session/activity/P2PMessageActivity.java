// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: a small chat screen.
// It lists the session's messages from the IM client (text, pictures, and the app's own kinds
// through the view holders it registered), sends typed text after asking the app's session
// listener, shows the customization's actions as buttons, answers the gift events (the gift
// list through PresentManager's delegate, the gift effect) and sends a given gift as a message.
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.listview.ListViewUtil;
import com.netease.nim.uikit.event.PresentEvent;
import com.netease.nim.uikit.model.Present;
import com.netease.nim.uikit.msg.PresentAttachment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.actions.TextAction;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.MsgTopPanel;
import com.netease.nim.uikit.session.present.PresentComponentInterface;
import com.netease.nim.uikit.session.present.PresentContainer;
import com.netease.nim.uikit.session.present.PresentException;
import com.netease.nim.uikit.session.present.PresentListener;
import com.netease.nim.uikit.session.present.PresentLoadEntry;
import com.netease.nim.uikit.session.present.PresentManager;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class P2PMessageActivity extends UI implements Container.Proxy {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final int HISTORY_LIMIT = 100;

    private String account;
    private SessionTypeEnum sessionType;
    private SessionCustomization customization;
    private Container container;
    private TextAction textAction;
    private final List<IMMessage> messages = new ArrayList<>();
    private BaseAdapter adapter;
    private ListView listView;
    private EditText input;
    private MsgTopPanel topPanel;
    private ViewGroup presentListLayout;
    private ImageView presentEffectView;
    private PresentComponentInterface presentComponent;

    public static void start(Context context, String account, SessionTypeEnum sessionType,
                             SessionCustomization customization) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, sessionType);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {
            for (IMMessage message : incoming) {
                if (account.equals(message.getSessionId()) && message.getSessionType() == sessionType) {
                    messages.add(message);
                }
            }
            refresh();
        }
    };

    private final PresentListener presentListener = new PresentListener() {
        @Override
        public void onGive(Present present) {
            give(present);
        }

        @Override
        public void onCharge() {
            PresentManager.getInstance().getDelegate().startChargeActivity(P2PMessageActivity.this);
        }

        @Override
        public void onPresentClose() {
            presentListLayout.setVisibility(View.GONE);
            presentComponent.onPause();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_p2p_activity);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        customization = (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION);
        container = new Container(this, account, sessionType, this);
        textAction = new TextAction(container);

        this.<TextView>findView(R.id.uikit_title).setText(UserInfoHelper.getUserTitleName(account, sessionType));
        topPanel = new MsgTopPanel(container, findView(R.id.uikit_top_panel));
        listView = findView(R.id.uikit_message_list);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (view.getTag() instanceof MsgViewHolderBase) {
                    ((MsgViewHolderBase) view.getTag()).onItemClick();
                }
            }
        });
        input = findView(R.id.uikit_input);
        findView(R.id.uikit_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        presentListLayout = findView(R.id.uikit_present_list);
        presentEffectView = findView(R.id.uikit_present_effect);
        PresentContainer.getInstance().setPresentListView(presentListLayout);
        PresentContainer.getInstance().setPresentView(presentEffectView);
        initActions();

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadMessages();
    }

    private void initActions() {
        if (customization == null || customization.actions == null) {
            return;
        }
        LinearLayout bar = findView(R.id.uikit_actions);
        for (int i = 0; i < customization.actions.size(); i++) {
            final BaseAction action = customization.actions.get(i);
            action.setIndex(i);
            action.setContainer(container);
            final TextView button = new TextView(this);
            button.setGravity(Gravity.CENTER);
            if (action.getTitleId() != 0) {
                button.setText(action.getTitleId());
            }
            if (action.getIconResId() != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onActionClicked(action);
                }
            });
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button.post(new Runnable() {
                @Override
                public void run() {
                    action.onInit(button);
                }
            });
        }
    }

    /** A picture action asks the session listener first, as the text send does. */
    private void onActionClicked(BaseAction action) {
        SessionEventListener listener = NimUIKit.getSessionListener();
        if (action instanceof ImageAction && listener != null && listener.showPromptDialog(this, action)) {
            return;
        }
        action.onClick();
    }

    private void loadMessages() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(account, sessionType, System.currentTimeMillis() + 1);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            messages.clear();
                            messages.addAll(result);
                            refresh();
                        }
                    }
                });
    }

    private void refresh() {
        adapter.notifyDataSetChanged();
        ListViewUtil.scrollToBottom(listView);
    }

    private void onSendClicked() {
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            return;
        }
        SessionEventListener listener = NimUIKit.getSessionListener();
        if (listener != null && listener.showPromptDialog(this, textAction)) {
            return;
        }
        sendDDCommond(textAction);
    }

    /** Sends what the action stands for without asking again: for the text action, the typed text. */
    public void sendDDCommond(BaseAction action) {
        String text = input.getText().toString();
        if (!(action instanceof TextAction) || TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(account, sessionType, text);
        if (send(message)) {
            input.setText("");
            SessionEventListener listener = NimUIKit.getSessionListener();
            if (listener != null) {
                listener.onTextMessageSent(this, message);
            }
        }
    }

    @Override
    public void sendMessage(IMMessage message) {
        send(message);
    }

    /** False when the session listener blocks the sender. */
    private boolean send(final IMMessage message) {
        final SessionEventListener listener = NimUIKit.getSessionListener();
        if (listener != null && listener.isEverSealed(this, message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                if (listener != null) {
                    listener.onMessageSentSuccess(P2PMessageActivity.this, message);
                }
                refresh();
            }

            @Override
            public void onFailed(int code) {
                refresh();
            }

            @Override
            public void onException(Throwable exception) {
                refresh();
            }
        });
        messages.add(message);
        refresh();
        return true;
    }

    /** Results for an action's request code go back to that action. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (customization == null) {
            return;
        }
        int index = (requestCode >> 8) - 1;
        if (customization.actions != null && index >= 0 && index < customization.actions.size()) {
            customization.actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
        customization.onActivityResult(this, requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPresentEvent(PresentEvent event) {
        if (event.getType() == PresentEvent.TYPE_SHOW_LIST) {
            showPresentList();
        } else if (event.getType() == PresentEvent.TYPE_SHOW_EFFECT && event.getPresent() != null) {
            PresentManager.getInstance().show(event.getPresent(), presentEffectView);
        }
    }

    private void showPresentList() {
        if (presentComponent == null) {
            presentComponent = PresentManager.getInstance().getDelegate().presentListView(this, account, presentListener);
            presentListLayout.addView(presentComponent.getView());
        }
        presentListLayout.setVisibility(View.VISIBLE);
        presentComponent.onResume();
    }

    /** Sends the gift (its effect is loaded first), plays it and posts it in the chat; a refused one offers recharging. */
    private void give(final Present present) {
        PresentManager.getInstance().send(account, present).subscribe(new Action1<PresentLoadEntry>() {
            @Override
            public void call(PresentLoadEntry entry) {
                PresentManager.getInstance().show(entry, presentEffectView);
                send(MessageBuilder.createCustomMessage(account, sessionType, present.getName(), new PresentAttachment(present)));
                PresentManager.getInstance().getDelegate().updateWallet();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (throwable instanceof PresentException) {
                    PresentManager.getInstance().getDelegate()
                            .onChargePrompt(((PresentException) throwable).getCode(), P2PMessageActivity.this);
                } else {
                    Toast.makeText(P2PMessageActivity.this, R.string.uikit_present_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType);
        EventBus.getDefault().register(this);
        topPanel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        EventBus.getDefault().unregister(this);
        topPanel.onPause();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        PresentManager.getInstance().stop(presentEffectView);
        super.onDestroy();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final IMMessage message = messages.get(position);
            View row = getLayoutInflater().inflate(R.layout.uikit_p2p_item, parent, false);
            HeadImageView avatar = row.findViewById(R.id.uikit_item_avatar);
            avatar.loadBuddyAvatar(message.getFromAccount());
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NimUIKit.getSessionListener() != null) {
                        NimUIKit.getSessionListener().onAvatarClicked(P2PMessageActivity.this, message);
                    }
                }
            });
            TextView name = row.findViewById(R.id.uikit_item_name);
            name.setText(NimUserInfoCache.getInstance().getUserDisplayNameEx(message.getFromAccount()));
            ViewGroup content = row.findViewById(R.id.uikit_item_content);
            Class<? extends MsgViewHolderBase> holderClass = NimUIKit.getMsgViewHolder(message);
            if (holderClass != null) {
                MsgViewHolderBase holder;
                try {
                    holder = holderClass.newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                holder.bind(P2PMessageActivity.this, content, message);
                row.setTag(holder);
            } else if (message.getAttachment() instanceof ImageAttachment) {
                ImageView image = new ImageView(P2PMessageActivity.this);
                image.setAdjustViewBounds(true);
                image.setMaxHeight(getResources().getDisplayMetrics().widthPixels / 2);
                ImageLoader.getInstance().displayImage("file://" + ((ImageAttachment) message.getAttachment()).getPath(), image);
                content.addView(image);
            } else {
                TextView text = new TextView(P2PMessageActivity.this);
                MoonUtil.identifyFaceExpressionAndTags(P2PMessageActivity.this, text, message.getContent(), 0, 0.45f);
                content.addView(text);
            }
            return row;
        }
    }
}
