package com.ellelor.dongdong.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.daemon.KeepLiveManager;
import com.ellelor.dongdong.daemon.ScreenReceiver;
import com.ellelor.dongdong.dialog.AnnouncementDialog;
import com.ellelor.dongdong.dialog.AuthAnchorSuccessDialog;
import com.ellelor.dongdong.dialog.EmptyDialog;
import com.ellelor.dongdong.dialog.FateCardDialog;
import com.ellelor.dongdong.dialog.LoveInfoDialog;
import com.ellelor.dongdong.dialog.MatchSuccessDialog;
import com.ellelor.dongdong.dialog.NoBackPressDialog;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.dialog.PromptDialog;
import com.ellelor.dongdong.state.FeatureStateManager;
import com.ellelor.dongdong.fragment.MineFragment;
import com.ellelor.dongdong.home.AvChatController;
import com.ellelor.dongdong.main.MainTabFragment;
import com.ellelor.dongdong.manager.LogoutHelper;
import com.ellelor.dongdong.manager.SessionHelper;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.JsonResponseCallback;
import com.ellelor.dongdong.notification.CustomNotificationManager;
import com.ellelor.dongdong.main.bottom.BottomTabStrip;
import com.ellelor.dongdong.main.bottom.BottomTabSwitcher;
import com.ellelor.dongdong.main.match.BottomMatchView;
import com.ellelor.dongdong.main.match.MatchOverlayManager;
import com.ellelor.dongdong.model.BasicInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.KickOutInfo;
import com.ellelor.dongdong.model.MatchMessageModel;
import com.ellelor.dongdong.model.MatchResult;
import com.ellelor.dongdong.model.ServerMessageModel;
import com.ellelor.dongdong.permission.KeyValue;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.report.ExposureReporter;
import com.ellelor.dongdong.utils.CommonUtils;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.event.RecentContactDeleteEvent;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.uikit.session.present.PresentManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 主界面
 */
public class MainActivity extends BaseTitleActivity implements BottomTabSwitcher.LoginRequiredListener {
    // 上次按下返回键时间，用于两次点击关闭程序
    private long lastBackPressTime;

    // 首页Tab
    private BottomTabStrip tabStrip;
    private BottomTabSwitcher tabAdapter;
    private BottomMatchView matchView;
    private MatchOverlayManager matchPanel;
    // 屏幕开关广播
    private ScreenReceiver screenReceiver;
    // 表明是否聚焦过
    private boolean hasFocused = false;

    // dialog
    private NoBackPressDialog loadingDialog;
    // 踢出对应dialog
    private OneButtonDialog kickOutDialog;
    private OneButtonDialog promptDialog;
    // 勿扰提示dialog
    private PromptDialog openPromptDialog;

    private AnnouncementDialog announceDialog;
    // 服务器通知dialog
    private AuthAnchorSuccessDialog matchNoticeDialog;
    private PromptDialog rejectDialog; //拒绝申请
    private EmptyDialog tipDialog;
    private FateCardDialog unreadDialog;

    /**
     * 消息监听
     */
    // 最近会话
    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            refreshUnreadCount();
        }
    };

    private CustomNotificationManager.CustomNotificationListener serverNoticeListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
            MainActivity.this.showServerNotice();
        }
    };

    // 不做处理
    private CustomNotificationManager.CustomNotificationListener ignoredListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
        }
    };

    private CustomNotificationManager.CustomNotificationListener undisturbListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
            MainActivity.this.showUndisturbNotice();
        }
    };

    private CustomNotificationManager.CustomNotificationListener unreadNumberListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
            MainActivity.this.showUnreadDialog();
        }
    };

    private NimUIKit.LoginAccountChangedListener accountChangedListener = new NimUIKit.LoginAccountChangedListener() {
        @Override
        public void onLoginAccountChanged() {
            PresentManager.getInstance().preload();
        }
    };

    /**
     * 监听消息删除
     */
    private CustomNotificationManager.CustomNotificationListener recentDeleteListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
            com.orhanobut.logger.Logger.d("data:" + content);
            JSONObject data = JSON.parseObject(content);
            RecentContactDeleteEvent event = new RecentContactDeleteEvent();
            event.setContactId(data.getString("contactId"));
            event.setUserName(data.getString("userName"));
            event.setSessionTypeEnum(SessionTypeEnum.valueOf(data.getString("sessionTypeEnum")));
            deleteRecentContact(event);
        }
    };

    // 未读私信数
    private FeatureStateManager.StateChangeListener unreadCountListener = new FeatureStateManager.StateChangeListener() {
        @Override
        public void onStateChanged(int featureId, int value) {
            if (!UserSession.isLoggedIn()) {
                return;
            }
            if (featureId == 16) {
                refreshUnreadCount();
            } else {
                refreshMessageBadges();
            }
        }
    };
    // 刷新通知角标
    private final CustomNotificationManager.CustomNotificationListener matchNoticeListener = new CustomNotificationManager.CustomNotificationListener() {
        @Override
        public void onCustomMessage(String title, String content) {
            refreshNoticeBadge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initViews();
        initBottomTabs();
        setTitleBarVisible(false);
        AvChatController.getInstance().observeCallEvents(true);
        selectTab(AppPrefs.getDefaultNavBar(2));
        handleIntent();
        registerListeners(true);
        observeBasicInfo();
        registerScreenReceiver();
        clearInfoListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        registerListeners(false);
        dismissAllDialogs();
        dismissLoadingDialog();
        matchView.stopAnimation();
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void kickOut(KickOutInfo info) {
        // 被踢下线
        handleKickOut(info);
    }

    /**
     * 俩次点击关闭程序
     */
    @Override
    public void goBack() {
        if (matchPanel.isShowing()) {
            showMatchView();
            return;
        }
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            Toast.makeText(this, R.string.quit_tip, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        super.onBackPressed();
    }

    private void dismissTipDialog() {
        if (tipDialog != null) {
            tipDialog.setOnDismissListener(null);
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    public static void launch(Context context, Intent intent) {
        launchWithFlag(context, intent, false);
    }

    public static void launchWithFlag(Context context, Intent intent, boolean kickOut) {
        launchWithKickOut(context, intent, kickOut, null);
    }

    public static void launchWithKickOut(Context context, Intent intent,
                                         boolean kickOut, KickOutInfo info) {
        Intent mainAct = new Intent();
        mainAct.setClass(context, MainActivity.class);
        mainAct.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (kickOut) {
            mainAct.putExtra("KICK_OUT", true);
            if (info != null) {
                mainAct.putExtra("KICK_OUT_INFO", info);
            }
        }
        if (intent != null) {
            mainAct.putExtras(intent);
        }
        context.startActivity(mainAct);
    }

    // 带退出标记启动，重置主页面
    public static void startWithQuit(Context context, boolean quit) {
        Intent intent = new Intent();
        intent.putExtra("APP_QUIT", quit);
        MainActivity.launch(context, intent);
    }

    private void deleteRecentContact(RecentContactDeleteEvent event) {
        com.orhanobut.logger.Logger.d("deleteRecentContact event:" + (event == null ? "null" : event.toString()));
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> recentContacts) {
                for (RecentContact rs : recentContacts) {
                    if (TextUtils.equals(rs.getContactId(), event.getContactId())) {
                        NIMClient.getService(MsgService.class).deleteRecentContact(rs);
                        NIMClient.getService(MsgService.class).clearChattingHistory(rs.getContactId(), rs.getSessionType());
                    }
                }
                com.orhanobut.logger.Logger.d("send deleteRecentContact event");
                EventBus.getDefault().post(new RecentContactDeleteEvent(event));
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    //--------------start表示基于IM的业务逻辑--------------

    private void postNoticeToTab(String title, int type) {
        MineFragment fragment = (MineFragment) tabAdapter.getFragment(4);
        if (fragment != null) {
            if (hasFocused) {
                // 已经获得焦点
                fragment.showAuthSuccessLater(title, type);
                return;
            }
        }
    }

    private void showRejectDialog(String title, String content) {
        rejectDialog = PromptDialog.create(this)
                .setTitle(title)
                .setContent(content)
                .setContentGravity(false)
                .setButtonTexts(getString(R.string.reject),
                        getString(UserInfoHelper2.getCurrentUser().getGenderEnum() == GenderEnum.MALE ?
                                R.string.goto_god : R.string.goto_goddess))
                .setListener(new DialogActionListener(this, 5));
        rejectDialog.show();
    }

    private void showMatchNotice(String title, String content, int type) {
        final String account = UserSession.getAccid();
        UserInfoCache2.getInstance().switchAccount(account);
        matchNoticeDialog = new AuthAnchorSuccessDialog(this, title, content);
        matchNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                MessageDbUtils.markServerMessagesRead(2000);
                selectTab(4);
                postNoticeToTab(title, type);
            }
        });
        matchNoticeDialog.show();
    }

    private void registerListeners(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);
        CustomNotificationManager.getInstance().updateListener(2000,
                serverNoticeListener, register);
        CustomNotificationManager.getInstance().updateListener(5000,
                ignoredListener, register);
        CustomNotificationManager.getInstance().updateListener(6000,
                undisturbListener, register);
        CustomNotificationManager.getInstance().updateListener(1005,
                recentDeleteListener, register);
        CustomNotificationManager.getInstance().updateListener(1006,
                matchNoticeListener, register);
        CustomNotificationManager.getInstance().updateListener(8001,
                unreadNumberListener, register);
        NimUIKit.registerLoginAccountChangedListener(accountChangedListener, register);
        if (register) {
            FeatureStateManager.getInstance().addListener(unreadCountListener);
        } else {
            FeatureStateManager.getInstance().removeListener(unreadCountListener);
        }
    }

    private void handleKickOut(KickOutInfo info) {
        resetHome();
        dismissAllDialogs();
        showKickOutDialog(info);
    }

    private void initBottomTabs() {
        tabAdapter = new BottomTabSwitcher(getSupportFragmentManager(), R.id.home_content, this);
        tabStrip.setTabAdapter(tabAdapter);
        tabStrip.setTabChangedListener(tabAdapter);
        tabStrip.setTabLinkageView(2, matchView);
    }

    private void showKickOutDialog(KickOutInfo info) {
        if (kickOutDialog == null) {
            kickOutDialog = buildPrompt(info.title, info.content, getString(R.string.iknow), false);
            kickOutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    kickOutDialog = null;
                }
            });
        }
        kickOutDialog.show();
    }

    private void registerScreenReceiver() {
        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);

        DDUserInfo userInfo = UserInfoCache2.getInstance().getUserInfo();
        if (userInfo != null && userInfo.isAnchor != -1) {
            if (userInfo.undisturb == 0) {
                KeepLiveManager.getInstance().start();
            }
        }
    }

    /**
     * 清除之前设置的监听
     */
    private void clearInfoListener() {
        BasicInfoManager.getInstance().requestReviewMode((BasicInfoManager.ReviewModeListener) null);
    }

    //--------------start表示界面相关--------------

    /**
     * UI初始化操作
     */
    private void initViews() {
        matchView = (BottomMatchView) findViewById(R.id.main_bottom_match);
        tabStrip = (BottomTabStrip) findViewById(R.id.bottom_layout);
        ViewGroup container = (ViewGroup) findViewById(R.id.main_layout);
        matchPanel = new MatchOverlayManager(this, container);
        matchPanel.setListener(new MatchOverlayManager.OverlayListener() {});
        matchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabStrip.selectTab(2, true);
            }
        });
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // 被踢出
        if (intent.hasExtra("KICK_OUT")) {
            com.orhanobut.logger.Logger.d("kickout --onParseIntent");
            KickOutInfo info = (KickOutInfo) intent.getSerializableExtra("KICK_OUT_INFO");
            handleKickOut(info);
        } else if (intent.hasExtra("APP_QUIT")) {
            resetHome();
        } else if (intent.hasExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT_SIZE")) {
            // 后台消息处理
            if (getIntent().getIntExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT_SIZE", 0) == 1) {
                IMMessage message = (IMMessage) getIntent()
                        .getSerializableExtra("com.ellelor.dongdong.EXTRA.NOTIFY_CONTENT");
                switch (message.getSessionType()) {
                    case P2P:
                        // 系统服务号进入系统消息列表
                        if (NimUIKit.getSessionListener().isDDService(message.getSessionId())) {
                            startActivity(new Intent(this, SystemMessageActivity.class));
                        } else {
                            SessionHelper.openP2PSession(this, message.getSessionId());
                        }
                        break;
                    case Team:
                        SessionHelper.openTeamSession(this, message.getSessionId());
                        break;
                    default:
                        break;
                }
            }
        } else if (intent.getExtras() != null
                && intent.getExtras().getBoolean("com.ellelor.dongdong.EXTRA.FIRST_LOGIN", false)) {
            showAnchorPrompt();
        } else if (intent.getBooleanExtra("com.ellelor.dongdong.EXTRA.NOTIFY_APPOINTMENT", false)) {
            selectTab(2);
        }
    }

    // 刷新最近会话和消息列表未读数
    private void refreshUnreadCount() {
        int unread = NIMClient.getService(MsgService.class).getTotalUnreadCount()
                + MessageDbUtils.getUnread10001Count();
        tabStrip.setTabIndicatorVisible(3, unread > 0);
    }

    private void refreshAllBadges() {
        refreshUnreadCount();
        refreshMessageBadges();
        refreshNoticeBadge();
    }

    private void refreshMessageBadges() {
        int unread = MessageDbUtils.getUnread9001Count();
        matchView.setIndicatorVisible(unread > 0);
        unread = MessageDbUtils.getUnreadCount8002();
        tabStrip.setTabIndicatorVisible(1, unread > 0);
    }

    private void refreshNoticeBadge() {
        List<ServerMessageModel> serverMessages =
                MessageDbUtils.getUnreadServerMessages(1006);
        tabStrip.setTabIndicatorVisible(4, serverMessages != null && !serverMessages.isEmpty());
    }

    private void resetHome() {
        LogoutHelper.logout();
        MainTabFragment fragment = tabAdapter.getCurrentFragment();
        if (fragment == null || fragment.requiresLogin()) {
            selectTab(AppPrefs.getDefaultNavBar(2));
        }
    }

    private void dismissKickOutDialog() {
        if (kickOutDialog != null) {
            kickOutDialog.setOnDismissListener(null);
            kickOutDialog.dismiss();
            kickOutDialog = null;
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.setOnDismissListener(null);
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void selectTab(int tabId) {
        selectTab(tabId, null, true);
    }

    public void selectTab(int tabId, Map<Integer,Object> anchor, boolean isHeader) {
        MainTabFragment fragment = tabAdapter.getFragment(tabId);
        if (fragment != null) {
            if (isHeader) {
                fragment.setHeaderParams(anchor);
            } else {
                fragment.setFooterParams(anchor);
            }
            tabStrip.setCurrentIndex(tabId);
        }
    }

    private static class DialogActionListener implements PromptDialog.PromptListener {

        private final Context context;
        private final int action;

        DialogActionListener(Context context, int action) {
            this.context = context;
            this.action = action;
        }

        @Override
        public void onLeftClick(PromptDialog dialog) {
            dialog.dismiss();
            if (action == 5) {
                AnchorApi.acceptInvite(false, new SetAnchorCallback(false));
            } else {
                MessageDbUtils.markServerMessagesRead(2000);
            }
        }

        @Override
        public void onRightClick(PromptDialog dialog) {
            dialog.dismiss();
            if (action == 5) {
                AnchorApi.acceptInvite(true, new SetAnchorCallback(true));
            } else {
                MessageDbUtils.markServerMessagesRead(2000);
                context.startActivity(new Intent(context, AnchorActivity.class));
            }
        }
    }

    private static class SetAnchorCallback extends JsonResponseCallback<Boolean> {

        private final boolean anchor;

        SetAnchorCallback(boolean anchor) {
            this.anchor = anchor;
        }

        @Override
        public void onFailure(int code, String message) {
        }

        @Override
        public void onSuccess2(Boolean data) {
            MessageDbUtils.markServerMessagesRead(2000);
            if (data && anchor) {
                DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
                userInfo.setIsAnchor(1);
                UserInfoHelper2.saveCurrentUser(userInfo);
            }
        }
    }

    @Override
    protected KeyValue[] getPermissionItems() {
        return new KeyValue[]{
                new KeyValue(Manifest.permission.CAMERA,
                        getString(R.string.permission_camera)),
                new KeyValue(Manifest.permission.RECORD_AUDIO,
                        getString(R.string.permission_audio_recore)),
                new KeyValue(Manifest.permission.ACCESS_COARSE_LOCATION,
                        getString(R.string.permission_location)),
                new KeyValue(Manifest.permission.ACCESS_FINE_LOCATION,
                        getString(R.string.permission_location)),
        };
    }

    @Override
    @OnMPermissionGranted(100)
    public void onBasicPermissionSuccess() {
    }

    @Override
    @OnMPermissionNeverAskAgain(100)
    @OnMPermissionDenied(100)
    public void onBasicPermissionFailed() {
        ToastUtils.showToastRes(this, R.string.permission_other_tip);
    }


    /**
     * 消息提示界面
     */
    private void showServerNotice() {
        if (!isAccountReady()) {
            return;
        }
        if (!hasFocused) {
            return;
        }
        List<ServerMessageModel> serverMessages =
                MessageDbUtils.getUnreadServerMessages(2000);
        if (serverMessages != null && !serverMessages.isEmpty()) {
            // 只显示最近的一条
            dismissNoticeDialogs();
            ServerMessageModel serverMessage = serverMessages.get(serverMessages.size() - 1);
            if (TextUtils.isEmpty(serverMessage.data)) {
                return;
            }
            JSONObject data = JSON.parseObject(serverMessage.data);
            int type = data.getIntValue("type");
            String title = data.getString("title");
            String content = data.getString("content");
            if (type == 5) {
                showRejectDialog(title, content);
            } else if (type % 2 == 1) {
                showMatchNotice(title, content, type);
            }
        }
    }

    private void dismissMatchNotice() {
        if (matchNoticeDialog != null) {
            // 先清空listener，避免dismiss时触发回调
            matchNoticeDialog.setOnDismissListener(null);
            matchNoticeDialog.dismiss();
            matchNoticeDialog = null;
        }
    }

    private void dismissRejectDialog() {
        if (rejectDialog != null) {
            rejectDialog.setOnDismissListener(null);
            rejectDialog.dismiss();
            rejectDialog = null;
        }
    }

    private void dismissNoticeDialogs() {
        dismissMatchNotice();
        dismissRejectDialog();
    }

    // 观察基础信息状态变化
    private void observeBasicInfo() {
        BasicInfoManager.getInstance().observeBasicInfo().subscribe(
                new Action1<BasicInfo>() {
                    @Override
                    public void call(BasicInfo info) {
                        showAnnouncement();
                    }
                }
        );
    }


    // 展示公告
    private void showAnnouncement() {
        String announce = BasicInfoManager.getInstance().getAnnouncement();
        if (TextUtils.isEmpty(announce)) {
            return;
        }
        if (this.isDestroyedCompatible()) {
            return;
        }

        String lastDate = AppPrefs.getAnnounceDate();
        String currentDate = TimeUtil.getNowDateString();
        if (!TextUtils.isEmpty(lastDate) && !TextUtils.isEmpty(currentDate) &&
                currentDate.equals(lastDate)) {
            return;
        }

        dismissAnnouncement();
        announceDialog = new AnnouncementDialog(this);
        announceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                com.orhanobut.logger.Logger.d("AnnounceDialog dismissed");
                announceDialog = null;
            }
        });
        // 首行缩进
        announceDialog.setContent("        " + announce);
        announceDialog.show();
        // 设置公告弹出日期
        AppPrefs.setAnnounceDate(currentDate);
    }

    private void dismissAnnouncement() {
        if (announceDialog != null) {
            announceDialog.setOnDismissListener(null);
            announceDialog.dismiss();
            announceDialog = null;
        }
    }

    private void showUndisturbNotice() {
        if (isAccountReady()) {
            List<ServerMessageModel> serverMessages =
                    MessageDbUtils.getUnreadServerMessages(6000);
            if (serverMessages != null && !serverMessages.isEmpty()) {
                dismissOpenPrompt();
                ServerMessageModel serverMessage = serverMessages.get(serverMessages.size() - 1);
                DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
                if (userInfo.getUndisturb() != 1) {
                    userInfo.setUndisturb(1);
                    UserInfoHelper2.saveCurrentUser(userInfo);
                }
                if (TextUtils.isEmpty(serverMessage.data)) {
                    return;
                }
                JSONObject data = JSON.parseObject(serverMessage.data);
                String title = data.getString("title");
                String content = data.getString("content");
                openPromptDialog = PromptDialog.create(this)
                        .setTitle(title).setContent(content)
                        .setButtonTexts(getString(R.string.iknow), getString(R.string.go_to_open))
                        .setContentGravity(false);
                openPromptDialog.setListener(new PromptDialog.PromptListener() {
                    @Override
                    public void onLeftClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick(PromptDialog dialog) {
                        dialog.dismiss();
                        DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
                        if (currentUser.getIsAnchor() != -1) {
                            AnchorActivity.start(MainActivity.this);
                        }
                    }
                });
                openPromptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MessageDbUtils.markServerMessagesRead(6000);
                        openPromptDialog = null;
                    }
                });
                openPromptDialog.show();
            }
        }
    }

    private void dismissOpenPrompt() {
        if (openPromptDialog != null) {
            openPromptDialog.setOnDismissListener(null);
            openPromptDialog.dismiss();
            openPromptDialog = null;
        }
    }

    /**
     * 获取未读数(一天内的最近一条)
     */
    private int findUnreadNumber() {
        List<ServerMessageModel> serverMessages =
                MessageDbUtils.getUnreadServerMessages(8001);
        if (serverMessages == null || serverMessages.isEmpty()) {
            return 0;
        }
        for (int i = serverMessages.size() - 1; i >= 0; i--) {
            ServerMessageModel serverMessage = serverMessages.get(i);
            if (TextUtils.isEmpty(serverMessage.data)) {
                continue;
            }
            JSONObject data = JSON.parseObject(serverMessage.data);
            String sendTime = data.getString("sendTime");
            if (!TextUtils.isEmpty(sendTime)) {
                Date sendDate = TimeUtil.getDateFromFormatString(sendTime, "yyyy-MM-dd HH:mm:ss");
                long timeDelta = new Date().getTime() - sendDate.getTime();
                if (Math.abs(timeDelta) < 60 * 60 * 1000 || timeDelta < 24 * 60 * 60 * 1000) {
                    return data.getIntValue("number");
                }
            }
        }

        return 0;
    }

    private void showUnreadDialog() {
        int number = findUnreadNumber();
        if (number <= 0) {
            return;
        }
        dismissUnreadDialog();
        unreadDialog = new FateCardDialog(this);
        unreadDialog.setCardCount(number);
        unreadDialog.show();
        MessageDbUtils.deleteServerMessagesById(8001);
    }

    private void dismissUnreadDialog() {
        if (unreadDialog != null) {
            unreadDialog.dismiss();
            unreadDialog = null;
        }
    }

    // @return 当前登录账号是否和当前信息账号一致
    private boolean isAccountReady() {
        return !TextUtils.isEmpty(UserSession.getAccid())
                && UserInfoHelper2.getCurrentUser() != null
                && UserSession.getAccid().equals(UserInfoHelper2.getCurrentUser().getAccount());
    }

    private void dismissAllDialogs() {
        dismissPromptDialog();
        dismissAnnouncement();
        dismissKickOutDialog();
        dismissOpenPrompt();
        dismissNoticeDialogs();
        dismissDialogs();
        dismissTipDialog();
        dismissUnreadDialog();
    }

    private void showMatchView() {
        matchPanel.dismiss();
        matchView.setVisibility(View.VISIBLE);
    }

    private OneButtonDialog buildPrompt(String title, String content,
                                        String buttonText, boolean gravity) {
        return new OneButtonDialog(this).setTitle(title).setContent(content)
                .setButtonText(buttonText).setContentGravity(gravity);
    }

    private void dismissPromptDialog() {
        if (promptDialog != null) {
            promptDialog.setOnDismissListener(null);
            promptDialog.dismiss();
            promptDialog = null;
        }
    }

    private void selectFirstTabNew() {
        Map<Integer,Object> extra = new HashMap<>();
        extra.put(1, "new");
        selectTab(0, extra, true);
    }

    /**
     * 开播提示
     */
    private void showAnchorPrompt() {
        DDUserInfo userInfo = UserInfoHelper2.getCurrentUser();
        final int anchor = userInfo.getIsAnchor();
        LoveInfoDialog.showDialog(this, anchor, new LoveInfoDialog.LoveDialogListener() {
            @Override
            public void onBottomClick() {
                if (anchor == -1) {
                    selectFirstTabNew();
                } else {
                    startActivity(new Intent(MainActivity.this, AnchorActivity.class));
                }
            }

            @Override
            public void onLeftClick() {
                if (anchor == -1) {
                    selectFirstTabNew();
                }
            }
        });
    }

    private void showPendingMatchMessages() {
        List<MatchMessageModel> queryList =
                MessageDbUtils.getPromptMatchMessages();
        com.orhanobut.logger.Logger.d("queryList:" + queryList);
        if (queryList == null || queryList.isEmpty()) {
            return;
        }


        com.orhanobut.logger.Logger.d("queryList.size:" + queryList.size());
        List<MatchMessageModel> modelList = new ArrayList<>();
        for (MatchMessageModel model : queryList) {
            if (model.type != MatchResult.BE_MATCHED && TimeUtil.isAfterNow(model.lostTime)) {
                com.orhanobut.logger.Logger.d("add model....");
                modelList.add(model);
            }
        }

        com.orhanobut.logger.Logger.d("modelList.size:" + modelList.size());
        if (modelList.size() > 0) {
            currentDialog = new MatchSuccessDialog(this, modelList);
            currentDialog.show();
        }
        MessageDbUtils.markMatchMessagesPrompted(queryList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserSession.isLoggedIn()) {
            refreshAllBadges();
            PresentManager.getInstance().preload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开主界面时上报曝光数据（读写数据库，不在主线程）
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExposureReporter.getInstance().flush();
            }
        }).start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // 移除Fragment状态
            outState.remove("android:support:fragments");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (!hasFocused) {
                hasFocused = true;

                // 显示服务器通知
                showServerNotice();
                // 显示未处理的匹配消息
                showPendingMatchMessages();
                // 显示勿扰的消息
                showUndisturbNotice();
            }
        }
    }

    @Override
    public void onLoginRequired() {
        CommonUtils.showLoginDialog(this);
    }
}
