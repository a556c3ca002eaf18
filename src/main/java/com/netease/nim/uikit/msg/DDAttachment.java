/*
 * Base for custom attachments: keeps the type code and sends JSON both ways through
 * DDAttachParser, so each subclass only builds and reads its own data object.
 */
package com.netease.nim.uikit.msg;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息附件解析基类
 */
public abstract class DDAttachment implements MsgAttachment {
    protected int type;

    public DDAttachment(int type) {
        this.type = type;
    }

    /**
     * 解析附加参数
     */
    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    /**
     * 生成发送参数，包含类型头部和数据
     */
    @Override
    public String toJson(boolean b) {
       // The boolean argument is not used; the output is the same either way.
       return DDAttachParser.packData(type, packData());
    }

    /**
     * 生成需要填写的参数
     */
    protected abstract JSONObject packData();

    /**
     * 解析具体内容的附加参数
     */
    protected abstract void parseData(JSONObject data);
}
