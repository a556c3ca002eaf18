/*
 * Fetches the recharge packages from ServerApi2.getRechargeList and caches them as DDRechargeInfo
 * items. requestRechargeItems rebuilds the list from each response array that arrives, without a
 * state check, and then calls onSuccess(null). getRechargeItems returns the live list, or null
 * when it is empty.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.DDRechargeInfo;

import java.util.ArrayList;

public class RechargeManager {
    private ArrayList<DDRechargeInfo> rechargeItems;

    static class InstanceHolder {
        final static RechargeManager INSTANCE = new RechargeManager();
    }
    public static RechargeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public RechargeManager() {
        rechargeItems = new ArrayList<DDRechargeInfo>();
    }

    /**
     * Builds one item per array element, in order. The string fields "id", "title", "discount" and
     * "description" are null when missing, while "price" falls back to 0.0 and the lowercase key
     * "freenum" to 0. The constructor takes title and description first and the id after the
     * price, which differs from the order they are read here.
     */
    private void parseRechargeItems(JSONArray array) {
        if (rechargeItems != null) {
            rechargeItems.clear();
        }

        for (int i = 0; i < array.size(); i ++) {
            JSONObject itemJson = array.getJSONObject(i);
            String id = itemJson.getString("id");
            String title = itemJson.getString("title");
            double price = itemJson.getDoubleValue("price");
            String discount = itemJson.getString("discount");
            String description = itemJson.getString("description");
            int freeNum = itemJson.getIntValue("freenum");
            DDRechargeInfo item = new DDRechargeInfo(title, description, price, id, discount, freeNum);
            rechargeItems.add(item);
        }

    }

    public void requestRechargeItems(final Callback<Void> callback) {
        ServerApi2.getRechargeList(new Callback<JSONArray>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }

            @Override
            public void onSuccess(JSONArray array) {
                parseRechargeItems(array);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * Keeps the list object, so getRechargeItems returns null until the next load.
     */
    public void clearRechargeItems() {
        if (rechargeItems != null) {
            rechargeItems.clear();
        }
    }

    public ArrayList<DDRechargeInfo> getRechargeItems() {
        if (rechargeItems == null || rechargeItems.size() == 0) {
            return null;
        }

        return rechargeItems;
    }
}
