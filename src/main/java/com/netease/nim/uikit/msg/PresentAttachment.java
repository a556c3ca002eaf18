/*
 * Custom attachment of type 1000 that wraps one Present, which travels as the data object through
 * fastjson.
 */
package com.netease.nim.uikit.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.model.Present;

public class PresentAttachment extends DDAttachment {

    private Present present;

    /**
     * Used by the parser; present stays null until parseData runs, and until then the getters that
     * read present throw NullPointerException.
     */
    public PresentAttachment() {
        super(DDAttachParser.TYPE_PRESENT);
    }

    public PresentAttachment(Present present) {
        super(DDAttachParser.TYPE_PRESENT);
        this.present = present;
    }

    public String getEffect() {
        return present.getEffect();
    }

    public String getName() {
        return present.getName();
    }

    public Present getPresent() {
        return present;
    }

    public int getPrice() {
        return present.getPrice();
    }

    public String getUrl() {
        return present.getIcon();
    }

    /**
     * Only an isvip value of 1 counts as VIP; 0 or any other value does not.
     */
    public boolean isvip() {
        return present.getIsvip() == 1;
    }

    @Override
    protected JSONObject packData() {
        return (JSONObject) JSON.toJSON(present);
    }

    @Override
    protected void parseData(JSONObject data) {
        // Goes through a JSON string so fastjson binds each field through Present's setters.
        present = JSON.parseObject(data.toJSONString(), Present.class);
    }

    @Override
    public String toString() {
        return "PresentAttachment{" +
                "present=" + present +
                '}';
    }
}
