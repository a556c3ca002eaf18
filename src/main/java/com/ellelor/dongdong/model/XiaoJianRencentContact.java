/*
 * A fixed RecentContact that presents one built-in peer-to-peer conversation to code expecting the
 * NIM SDK type. Contact id and sender id are the same constant, and the nickname is read from app
 * resources through the session context. Message status always reports success. The other getters
 * return null or zero, and the setters discard their input, so no state is ever kept.
 */
package com.ellelor.dongdong.model;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class XiaoJianRencentContact implements RecentContact {
    @Override
    public String getContactId() {
        // The same constant as getFromAccount. Both must stay equal so that the entry refers to a
        // single account.
        return "b2b9e15a074f4e6097aa1efcd8df1d9a";
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getFromAccount() {
        return "b2b9e15a074f4e6097aa1efcd8df1d9a";
    }

    @Override
    public String getFromNick() {
        // Resolved on every call, so UserSession must already hold a context when this is called.
        return UserSession.getContext().getString(R.string.my_ddxiong);
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return null;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    /**
     * Ignores the new status, so getMsgStatus keeps returning success.
     */
    @Override
    public void setMsgStatus(MsgStatusEnum status) {

    }

    @Override
    public int getUnreadCount() {
        // Always zero, so this entry never reports unread messages.
        return 0;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public long getTag() {
        return 0;
    }

    @Override
    public void setTag(long tag) {

    }

    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {

    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

}
