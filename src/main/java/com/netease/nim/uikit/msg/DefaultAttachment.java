/*
 * Stands in for unrecognised types: keeps the type, ignores incoming data, and sends back only the
 * type with no data field.
 */
package com.netease.nim.uikit.msg;

import com.alibaba.fastjson.JSONObject;

/**
 * 解析不能被APP识别的附加参数
 */
public class DefaultAttachment extends DDAttachment {

    DefaultAttachment(int type) {
        super(type);
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    @Override
    protected void parseData(JSONObject data) {

    }
}
