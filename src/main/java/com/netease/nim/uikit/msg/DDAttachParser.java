/*
 * Turns a custom message's JSON content into an attachment and back. Content is an object with an
 * int type and an optional data object; type 1000 builds a PresentAttachment, and any other type a
 * DefaultAttachment that keeps only the type.
 */
package com.netease.nim.uikit.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器
 */
public class DDAttachParser implements MsgAttachmentParser {
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    public static final int TYPE_PRESENT = 1000;

    @Override
    public MsgAttachment parse(String content) {
        DDAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(content);
            // A missing type unboxes null and throws, as does invalid JSON; the catch below
            // swallows it and parse returns null.
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                case TYPE_PRESENT:
                    attachment = new PresentAttachment();
                    break;
                default:
                    attachment = new DefaultAttachment(type);
                    break;
            }
            if (attachment != null) {
                // fromJson skips a null data object, so content without data still yields an
                // attachment.
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }
        return attachment;
    }

    /**
     * The reverse of parse: the data key is left out when data is null, e.g. packData(1000, null)
     * gives {"type":1000}.
     */
    protected static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, Integer.valueOf(type));
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toString();
    }
}
