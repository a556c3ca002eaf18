/*
 * Connects the app's chat rules to NimUIKit. init installs a session event listener, view holders
 * for AV-chat, tip and present messages, and filters for revoke and forward. The open and start
 * methods send an account to the system-message screen, a P2P chat or a team chat, each with its
 * own customization. The listener controls sending: VIPs, anchors and friends pass, other users
 * get VIP prompts tied to a send count in HintPrefs, and they are stopped with a recharge dialog
 * when the money count in AppSettings is below one; onMessageSentSuccess lowers that count after
 * each confirmed charge. openP2PSession asks the listener that init installs, so init runs first.
 */
package com.ellelor.dongdong.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.action.AlbumAction;
import com.ellelor.dongdong.action.AvChatAction;
import com.ellelor.dongdong.action.CameraAction;
import com.ellelor.dongdong.action.PresentAction;
import com.ellelor.dongdong.activity.MoreInfoActivity;
import com.ellelor.dongdong.activity.OtherSideInfoActivity;
import com.ellelor.dongdong.activity.SystemMessageActivity;
import com.ellelor.dongdong.activity.UserActivity;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.CallbackFuture;
import com.ellelor.dongdong.api.NoticeApi;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.binding.BasicInfoManager;
import com.ellelor.dongdong.binding.FriendCache;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.dialog.HintDialog2;
import com.ellelor.dongdong.dialog.VipDialog;
import com.ellelor.dongdong.friend.FriendServiceImpl;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.TextMessage;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.ellelor.dongdong.utils.MessageDbUtils;
import com.ellelor.dongdong.utils.ToastUtils;
import com.ellelor.dongdong.viewholder.AvChatMessageHolder;
import com.ellelor.dongdong.viewholder.PresentMessageHolder;
import com.ellelor.dongdong.viewholder.TipMessageHolder;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.msg.PresentAttachment;
import com.netease.nim.uikit.session.AVChatCheckCallback;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.actions.TextAction;
import com.netease.nim.uikit.session.actions.VoiceAction;
import com.netease.nim.uikit.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.session.module.MsgForwardFilter;
import com.netease.nim.uikit.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.session.present.PresentManager;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 聊天界面帮助类
 */
public class SessionHelper {

    /**
     * Cached P2P customization, built on the first getP2PCustomization call and reused for every
     * later P2P chat.
     */
    private static SessionCustomization customization;

    /**
     * Must run before any chat opens: it installs the listener that openP2PSession queries, plus
     * the view holders and filters UIKit uses for rendering, revoking and forwarding.
     */
    public static void init() {
        setupSessionListener();

        // 注册自定义消息附件解析器
        registerMsgViewHolders();

        setupRevokeFilter();

        setupForwardFilter();

    }

    /**
     * 打开单聊界面
     *
     * @param account 　聊天对象的帐号
     */
    public static void openP2PSession(Context context, String account) {

        //是信箱账号则跳到系统消息通知
        if (NimUIKit.getSessionListener().isDDService(account)) {
            // The mailbox account opens SystemMessageActivity instead of a chat.
            Intent intent = new Intent(context, SystemMessageActivity.class);
            context.startActivity(intent);
        } else {
            startP2PChat(context, account, null);
        }
    }

    /**
     * 打开单聊界面
     *
     * @param account  聊天对象的帐号
     * @param anchorId 定位到的消息，可为null
     */
    public static void startP2PChat(Context context, String account, IMMessage anchorId) {
        // UserSession.getAccid() must be non-null here. A chat with one's own account gets
        // getSelfCustomization(), which is null, so the P2P actions are attached only for other
        // accounts.
        if (!UserSession.getAccid().equals(account)) {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getP2PCustomization(), anchorId);
        } else {
            NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getSelfCustomization(), anchorId);
        }

    }


    /**
     * 判断是否是信箱的会话
     */
    public static boolean isDDServiceAccount(String account) {
        // Exact, case-sensitive match against one fixed account id, and null gives false.
        return "b2b9e15a074f4e6097aa1efcd8df1d9a".equals(account);
    }

    private static void setupSessionListener() {

        // isEverSealed and showPromptDialog below return true exactly when they have shown a toast
        // or dialog themselves.
        NimUIKit.setSessionListener(new SessionEventListener() {
            @Override
            public boolean isDDService(@NonNull String account) {
                return isDDServiceAccount(account);
            }

            @Override
            public boolean isEverSealed(Context context, IMMessage msg) {

                // A signed-in user whose everSealed value is not 1 is blocked only when the
                // partner is in their blacklist, and then sees the defriend tip. A user with
                // everSealed 1, or no current user at all, is always blocked with the send-failed
                // toast.
                int resId = 0;

                DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();

                if (currentUser != null && currentUser.getEverSealed() != 1) {

                    if (!FriendCache.getInstance().isInBlackList(msg.getSessionId())) {
                        return false;
                    }
                    resId = R.string.video_defriend_anchor_tip;
                } else {
                    resId = R.string.send_message_failed;
                }

                ToastUtils.showSingleLineToast(context, context.getString(resId));
                return true;
            }

            @Override
            public InvocationFuture<Boolean> isUserMatched(String account) {

                // Turns the callback-style server call into an InvocationFuture. A failure
                // forwards its code, and success yields true only when smState is 2.
                final CallbackFuture<Boolean> future = new CallbackFuture<>();

                ServerApi2.getSMRelation(account, new Callback<JSONObject>() {
                    @Override
                    public void onFailure(int code) {
                        future.getCallback().onFailed(code);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {

                        int state = result.getIntValue("smState");
                        future.getCallback().onSuccess(state == 2);
                    }
                });

                return future;
            }

            @Override
            public boolean messageListAccountFilter(String account) {
                return isTeamAccount(account);
            }

            @Override
            public void onAVChatCheck(final Context context, final BaseAction action, final AVChatCheckCallback callback) {

                // Only AvChatAction is handled, and for other actions the callback is never
                // invoked. The callee profile is fetched and set on the action before
                // onAVChatChecked(true). A failed fetch only shows a toast and leaves the callback
                // uncalled.
                if (!(action instanceof AvChatAction)) {
                    return;
                }

                String accid = action.getAccount();
                ServerApi2.getUserInfo(accid, new Callback<DDUserInfo>() {
                    @Override
                    public void onFailure(int code) {
                        ToastUtils.showTextToast(context, context.getString(R.string.http_user_data_fail));
                    }

                    @Override
                    public void onSuccess(DDUserInfo u) {
                        ((AvChatAction) action).setCallee(u);
                        callback.onAVChatChecked(true);
                    }
                });
            }

            /**
             * 头像点击事件
             */
            @Override
            public void onAvatarClicked(Context context, IMMessage message) {

                // Own messages open the user's own UserActivity, and others open
                // OtherSideInfoActivity with 1 as the from-view argument.
                if (message.getFromAccount().equals(UserSession.getAccid())) {
                    Intent intent = new Intent(context, UserActivity.class);
                    context.startActivity(intent);
                } else {
                    OtherSideInfoActivity.startWithFromView(context, message.getFromAccount(), 1);
                }
            }

            @Override
            public void onAvatarClicked(Context context, String account) {
                //点击和我聊天的用户头像 进入用户资料
                OtherSideInfoActivity.startWithFromView(context, account, 1);

            }

            @Override
            public void onAvatarLongClicked(Context context, IMMessage message) {

            }

            @Override
            public InvocationFuture<Void> onConcernClick(Context context, String account) {

                // Wraps the friend request in a CallbackFuture. Success and failure each show a
                // toast before completing the future, and an exception is forwarded without a
                // toast.
                final CallbackFuture<Void> future = new CallbackFuture<>();

                FriendServiceImpl.getInstance().requestAddFriend(account, false).setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess(Object param) {
                        handleSuccess((Void) param);
                    }

                    public void handleSuccess(Void param) {
                        ToastUtils.showToast(UserSession.getContext(), com.ellelor.dongdong.R.string.info_card_user_alreay_follow);
                        future.getCallback().onSuccess(param);
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showToast(UserSession.getContext(), com.ellelor.dongdong.R.string.info_card_user_follow_fail);
                        future.getCallback().onFailed(code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        future.getCallback().onException(exception);

                    }
                });
                return future;
            }

            /**
             * 发送消息成功后的处理
             */
            @Override
            public void onMessageSentSuccess(Context context, IMMessage message) {

                // Charging applies only to senders who are not VIP, not anchors (getIsAnchor below
                // 0), and writing to someone outside their friend list. currentUser is
                // dereferenced directly, so a signed-in user is required here.
                DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();

                if (currentUser.getVipValue()) {
                    return;
                }
                if (currentUser.getIsAnchor() >= 0) {
                    return;
                }

                //判断是否是好友
                if (FriendDataCache.getInstance().isMyFriend(message.getSessionId())) {
                    return;
                }
                //冲现金逻辑
                NoticeApi.charge(new Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {

                        // The cached balance drops by one only after the server confirms the
                        // charge, and a failed charge leaves it unchanged. showPromptDialog and
                        // showVipPrompt check this count.
                        long l = AppSettings.getInstance().getMoneyCount();
                        l = --l;
                        AppSettings.getInstance().setMoneyCount(l);
                    }

                    @Override
                    public void onFailure(int code) {

                    }
                });
            }

            //加友邻界面查看更多按钮的监听接口回调
            @Override
            public void onMoreClicked(Context context, String account, String name, boolean fromTeam) {

                // Builds a minimal DDUserInfo from local caches for MoreInfoActivity: isAnchor 0,
                // defriend 1 or 0 from the blacklist, and concern 2 for a friend, 1 for a followed
                // account, 0 otherwise. The friend check runs first, so a friend who is also
                // followed gets 2. The context must be an Activity because of the cast.
                DDUserInfo user = new DDUserInfo();
                user.setIsAnchor(0);
                user.setAccid(account);
                user.setDefriend(FriendCache.getInstance().isInBlackList(account) ? 1 : 0);
                user.setName(name);

                int concernType = 0;
                if(FriendCache.getInstance().isMyFriend(account)) {
                    concernType = 2;
                }
                else if(FriendCache.getInstance().isMyConcern(account)) {
                    concernType = 1;
                }

                user.setConcern(concernType);

                MoreInfoActivity.start((Activity) context,user);
            }



            @Override
            public void onTextMessageSent(Context context, IMMessage message) {

                // Text messages are saved through MessageDbUtils unless the user is VIP, and they
                // are also saved when there is no current user.
                DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
                if (currentUser != null && currentUser.getVipValue()) {
                    return;
                }
                MessageDbUtils.saveObject(new TextMessage(message));
            }

            @Override
            public boolean showPromptDialog(Context context, BaseAction action) {

                // VIPs and anchors pass at once. With no current user this early exit is skipped,
                // and the friend, prompt and money checks still run.
                DDUserInfo currentUser = UserInfoHelper2.getCurrentUser();
                if (currentUser != null && (currentUser.getVipValue() || currentUser.getIsAnchor() >= 0)) {
                    return false;
                }
                String message = null;

                if (FriendDataCache.getInstance().isMyFriend(action.getAccount())) {
                    return false;
                }

                // HintPrefs keeps a send count and the first two partner accounts. At count 0, the
                // partner is stored as first, the count becomes 1, and image, voice or text
                // actions get the VIP prompt. At count 1, a different partner is stored as second,
                // the count becomes 2, and the same types are prompted. Other action types advance
                // the count without a prompt. For example, A prompts, A again does not, B prompts,
                // and C does not.
                switch (HintPrefs.getSendNums(context)) {
                    case 0:
                        HintPrefs.saveSendOne(context, action.getAccount());
                        HintPrefs.saveSendNums(context, 1);
                        if (action instanceof ImageAction || action instanceof VoiceAction || action instanceof TextAction) {
                            message = context.getString(R.string.prompt_friend_image_tip);
                        }
                        break;
                    case 1:
                        if (!HintPrefs.getSendOne(context).equals(action.getAccount())) {
                            HintPrefs.saveSendTwo(context, action.getAccount());
                            HintPrefs.saveSendNums(context, 2);
                            if (action instanceof ImageAction || action instanceof VoiceAction || action instanceof TextAction) {
                                message = context.getString(R.string.prompt_friend_image_tip);
                            }
                        }
                        break;
                }

                // With no prompt, the money count alone decides: below 1 shows the recharge dialog
                // and returns true, otherwise false.
                if (message == null) {
                    if (AppSettings.getInstance().getMoneyCount() < 1) {//没钱了 拦截
                        showRechargeDialog(context, context.getResources().getString(R.string.msg_send_no_money_tip));

                        return true;
                    } else {
                        return false;
                    }
                }

                showVipPrompt(context, message, action);

                return true;
            }

        });
        // 设置礼物管理的代理
        PresentManager.getInstance().setDelegate(new PresentHelper());
    }


    /**
     * 打开群聊信箱
     */
    public static void openTeamSession(Context context, String account) {
        startTeamChat(context, account, null);
    }

    /**
     * VIP提示框
     */
    private static void showVipPrompt(Context context, String value, final BaseAction action) {
        // Text sends get cancel, send and go-to-VIP buttons. Other actions get only the I-know
        // button plus go-to-VIP, with cancel passed as null.
        String cancle = null, ok = null, middle = null;
        if (action instanceof TextAction) {
            cancle = context.getString(R.string.cancel);
            ok = context.getString(R.string.send_ok);
            middle = context.getString(R.string.go_to_vip);
        } else {
            ok = context.getString(R.string.iknow);
            middle = context.getString(R.string.go_to_vip);
        }

        HintDialog2 dialog = new HintDialog2(context, null, value, cancle, ok, middle);
        dialog.setCloseVisible(false);
        dialog.setListener(new HintDialog2.HintListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOk() {
                // On OK, only a text action inside P2PMessageActivity is sent, after the money
                // count is checked again; other actions do nothing on OK.
                if (action instanceof TextAction && context instanceof P2PMessageActivity) {
                    if (AppSettings.getInstance().getMoneyCount() < 1) {
                        showRechargeDialog(context, context.getResources().getString(R.string.msg_send_no_money_tip));
                    } else {
                        ((P2PMessageActivity) context).sendDDCommond(action);
                    }
                }

            }

            @Override
            public void onLinkClick() {
                VipDialog vipDialog = new VipDialog(context);
                vipDialog.show();
            }
        });
        dialog.show();
    }

    public static void startTeamChat(Context context, String account, IMMessage anchorId) {

        // Team chats start with a null customization, so none of the P2P actions are attached.
        NimUIKit.startChatting(context, account, SessionTypeEnum.Team, getTeamCustomization(), anchorId);
    }

    /**
     * 判断是否是信箱的群聊会话
     */

    public static boolean isTeamAccount(String teamId) {
        // Exact match against one fixed team id. messageListAccountFilter answers with it.
        return "78d15416601045b88b1983059312e78b".equals(teamId);
    }

    // 联系人自定义扩展，按需求设计
    private static class P2PMessageCustomization extends SessionCustomization {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public MsgAttachment createStickerAttachment(String category, String item) {
            return null;
        }

    }

    private static SessionCustomization getP2PCustomization() {

        // Built once and cached, so review mode is read only on the first call, and a later change
        // neither adds nor removes the video-call action. Below Ice Cream Sandwich the action list
        // stays empty. Above that, album, camera and present are always added, and video call is
        // added unless review mode is 1.
        if (customization == null) {
            customization = new P2PMessageCustomization();
            ArrayList<BaseAction> actions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                actions.add(new AlbumAction());
                actions.add(new CameraAction());
                actions.add(new PresentAction());
                if (BasicInfoManager.getInstance().getReviewMode() != 1) {
                    actions.add(new AvChatAction(AVChatType.VIDEO));
                }
            }
            customization.actions = actions;
            customization.withSticker = true;
        }

        return customization;
    }

    private static SessionCustomization getSelfCustomization() {
        return null;
    }

    //余额不足提示框
    private static void showRechargeDialog(final Context context, String value) {
        // Adds the msg_send_tip line, hides the close button and greys the left button. Both
        // buttons dismiss, and only Recharge opens UserRechargeActivity.
        final HintDialog dialog = new HintDialog(context, null, value, context.getString(R.string.cancel), context.getString(R.string.string_recharge));
        dialog.showTipTwo();
        dialog.setTipTwo(context.getResources().getString(R.string.msg_send_tip));
        dialog.setCloseVisible(false);
        dialog.setLeftTextColor(ContextCompat.getColor(context, R.color.mq_color_aeadad));

        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();

            }

            @Override
            public void onOk() {
                dialog.dismiss();
                UserRechargeActivity.start(context);
            }
        });
        dialog.show();
    }

    private static SessionCustomization getTeamCustomization() {
        return null;
    }

    /**
     * 消息listview列表ViewHolder
     */
    private static void registerMsgViewHolders() {
        // AV-chat attachments, present attachments and tip messages are each drawn by the app's
        // own holder classes.
        NimUIKit.registerMsgItemViewHolder(AVChatAttachment.class, AvChatMessageHolder.class);
        NimUIKit.registerTipMsgViewHolder(TipMessageHolder.class);
        NimUIKit.registerMsgItemViewHolder(PresentAttachment.class, PresentMessageHolder.class);
    }

    private static void setupForwardFilter() {
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Returning true keeps the message out of forwarding. The direction check means an
                // outgoing message with a failed attachment is not excluded by this first rule.
                if (message.getDirect() == MsgDirectionEnum.In
                        && (message.getAttachStatus() == AttachStatusEnum.transferring
                        || message.getAttachStatus() == AttachStatusEnum.fail)) {
                    return true; // 接收的消息如果还没下载或下载失败，不允许转发
                }
                return (message.getMsgType() == MsgTypeEnum.custom
                        && message.getAttachment() != null
                        && message.getAttachment() instanceof AVChatAttachment); // 音视频通话消息不允许转发
            }
        });
    }

    private static void setupRevokeFilter() {
        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                // Revoke is refused for AV-chat records and for every message in a session whose
                // id equals the user's own account.
                if (message.getAttachment() != null
                        && message.getAttachment() instanceof AVChatAttachment) {
                    return true;
                }

                if (UserSession.getAccid().equals(message.getSessionId())) {
                    return true;
                }

                return false;
            }
        });
    }
}
