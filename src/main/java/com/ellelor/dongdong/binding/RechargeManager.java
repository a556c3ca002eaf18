package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.b_2;
import com.alibaba.fastjson.e;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.DDRechargeInfo;

import java.util.ArrayList;

/**
 * Recharge products from the last successful request.
 */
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
     * Replaces the list, and array must be non-null. The key is lowercase "freenum", and price is
     * read as a double.
     */
    private void parseRechargeItems(b_2 array) {
        if (rechargeItems != null) {
            rechargeItems.clear();
        }

        for (int i = 0; i < array.size(); i ++) {
            e itemJson = array.a(i);
            String id = itemJson.n("id");
            String title = itemJson.n("title");
            double price = itemJson.l("price");
            String discount = itemJson.n("discount");
            String description = itemJson.n("description");
            int freeNum = itemJson.h("freenum");
            // The constructor takes title, description, price, id, discount, freeNum, which is not
            // the order the fields are read in.
            DDRechargeInfo item = new DDRechargeInfo(title, description, price, id, discount, freeNum);
            rechargeItems.add(item);
        }

    }

    public void requestRechargeItems(final Callback<Void> callback) {
        ServerApi2.getRechargeList(new Callback<b_2>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }

            @Override
            public void onSuccess(b_2 array) {
                parseRechargeItems(array);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    public void clearRechargeItems() {
        if (rechargeItems != null) {
            rechargeItems.clear();
        }
    }

    /**
     * Returns null rather than an empty list when nothing is loaded or after clearRechargeItems.
     */
    public ArrayList<DDRechargeInfo> getRechargeItems() {
        if (rechargeItems == null || rechargeItems.size() == 0) {
            return null;
        }

        return rechargeItems;
    }
}
