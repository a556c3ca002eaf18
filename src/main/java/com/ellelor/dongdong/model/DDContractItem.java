/*
 * Adapts a NimUserInfo to the NetEase NIM RecentContact interface, so a user without any
 * conversation can be shown wherever recent contacts are expected. Account and name come from the
 * wrapped user. The message fields are fixed placeholders: no attachment, id or extension, time
 * and unread count 0, type undef, session P2P. Only msgStatus and tag are stored and can change.
 */
package com.ellelor.dongdong.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

public class DDContractItem implements RecentContact {

    /**
     * Read by every identity getter, so it must not be null, or getContactId, getFromAccount and
     * getFromNick throw.
     */
    private NimUserInfo userInfo;

    private MsgStatusEnum msgStatus;

    private long tag;

    public DDContractItem(NimUserInfo user) {
        userInfo = user;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

    @Override
    public String getContactId() {
        return userInfo.getAccount();
    }

    @Override
    public String getContent() {
        // Uses the user's mood as the preview text only when the wrapped user is a DDUserInfo; any
        // other NimUserInfo gives null.
        return userInfo instanceof DDUserInfo ? ((DDUserInfo)userInfo).getMood() : null;
    }

    @Override
    public Map<String, Object> getExtension() {
        return null;
    }

    @Override
    public String getFromAccount() {
        return userInfo.getAccount();
    }

    @Override
    public String getFromNick() {
        return userInfo.getName();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        // Reports draft until setMsgStatus stores a status, and again if null is stored later.
        return msgStatus == null ? MsgStatusEnum.draft : msgStatus;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.undef;
    }

    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public void setExtension(Map<String, Object> map) { }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {
        msgStatus = msgStatusEnum;
    }

    @Override
    public void setTag(long newTag) {
        tag = newTag;
    }
}
