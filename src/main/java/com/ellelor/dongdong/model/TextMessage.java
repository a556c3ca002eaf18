/*
 * Builds a stored text message record from an IMMessage: the sender account, the session id as the
 * receiver, the time in milliseconds and a formatted date string.
 */
package com.ellelor.dongdong.model;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.Date;

public class TextMessage implements Serializable {
    public Long   _id;
    public String content;
    public String fromAccount; //发送方
    public String toAccount;   //接收方
    public Long   time;
    public String date;


    public TextMessage() {
    }

    public TextMessage(IMMessage message) {
        this.fromAccount = message.getFromAccount();
        this.toAccount = message.getSessionId();
        this.time = message.getTime();
        // Runs after time is set, because the date is formatted from that value.
        this.date = TimeUtil.getDateString(new Date(time));
    }
}
