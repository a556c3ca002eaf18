package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.b_2;
import com.alibaba.fastjson.e;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDAnchorPriceInfo;

import java.util.ArrayList;

/**
 * Price tiers by level, each with a lock flag.
 */
public class AnchorPriceManager {

    private ArrayList<DDAnchorPriceInfo> prices;

    static class InstanceHolder {
        final static AnchorPriceManager INSTANCE = new AnchorPriceManager();
    }
    public static AnchorPriceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces the whole list, and priceArray must be non-null. An empty array leaves an empty
     * list, not null.
     */
    private void parsePrices(b_2 priceArray) {

        if (prices == null) {
            prices = new ArrayList<DDAnchorPriceInfo>();
        }
        prices.clear();

        for(int i = 0; i < priceArray.size(); i ++) {
            e itemJson = priceArray.a(i);
            int level = itemJson.h("level");
            boolean lock = itemJson.f("lock");
            int price = itemJson.h("price");
            DDAnchorPriceInfo item = new DDAnchorPriceInfo(level, lock, price);
            prices.add(item);
        }
    }

    public void requestPrices(final Callback<b_2> callback) {
        AnchorApi.getAnchorPriceList(new Callback<b_2>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(b_2 priceArray) {
                parsePrices(priceArray);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * Null before the first successful request or after clearPrices. An empty list means the
     * server sent no tiers.
     */
    public ArrayList<DDAnchorPriceInfo> getPrices() {
        if (prices == null) {
            return null;
        }

        return prices;
    }

    /**
     * Clearing before nulling also empties any list a caller got from getPrices earlier.
     */
    public void clearPrices() {
        if (prices != null) {
            prices.clear();
            prices = null;
        }
    }
}
