// Stands in for the NetEase UIKit (com.netease.nim.uikit), which can't be had: what the app decides
// and does for the chat screen; the app hands it in through NimUIKit.setSessionListener.
package com.netease.nim.uikit.session;

import android.content.Context;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {
    boolean isDDService(String account);

    /** True blocks the message (the sender is sealed or blacklisted). */
    boolean isEverSealed(Context context, IMMessage message);

    InvocationFuture<Boolean> isUserMatched(String account);

    boolean messageListAccountFilter(String account);

    void onAVChatCheck(Context context, BaseAction action, AVChatCheckCallback callback);

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarClicked(Context context, String account);

    void onAvatarLongClicked(Context context, IMMessage message);

    InvocationFuture<Void> onConcernClick(Context context, String account);

    void onMessageSentSuccess(Context context, IMMessage message);

    void onMoreClicked(Context context, String account, String name, boolean fromTeam);

    void onTextMessageSent(Context context, IMMessage message);

    /** True stops the action (a prompt was shown instead). */
    boolean showPromptDialog(Context context, BaseAction action);
}
