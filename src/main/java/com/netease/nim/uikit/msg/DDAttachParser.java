package com.netease.nim.uikit.msg;

import com.alibaba.fastjson.a_2;
import com.alibaba.fastjson.e;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器
 */
public class DDAttachParser implements MsgAttachmentParser {
    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";

    public static final int TYPE_PRESENT = 1000;

    /**
     * An unknown type code yields a DefaultAttachment carrying that code instead of failing. An
     * exception before an attachment exists returns null. One thrown in fromJson still returns the
     * attachment already created.
     */
    @Override
    public MsgAttachment parse(String content) {
        DDAttachment attachment = null;
        try {
            e object = a_2.b(content);
            int type = object.g(KEY_TYPE);
            e data = object.d(KEY_DATA);
            switch (type) {
                case TYPE_PRESENT:
                    attachment = new PresentAttachment();
                    break;
                default:
                    attachment = new DefaultAttachment(type);
                    break;
            }
            if (attachment != null) {
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }
        return attachment;
    }

    /**
     * The data key is left out when data is null, as with DefaultAttachment.
     */
    protected static String packData(int type, e data) {
        e object = new e();
        object.a(KEY_TYPE, Integer.valueOf(type));
        if (data != null) {
            object.a(KEY_DATA, data);
        }
        return object.toString();
    }
}
