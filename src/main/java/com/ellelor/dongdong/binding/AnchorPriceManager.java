/*
 * Fetches the anchor price tiers as a fastjson array and caches them as DDAnchorPriceInfo items.
 * requestPrices hands every array that arrives straight to parsePrices, with no state check, and
 * then calls onSuccess(null). getPrices returns the live list. clearPrices empties and drops the
 * list, so getPrices returns null until the next load.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDAnchorPriceInfo;

import java.util.ArrayList;

public class AnchorPriceManager {

    /**
     * Null until the first response and after clearPrices; parsePrices creates it on demand.
     */
    private ArrayList<DDAnchorPriceInfo> prices;

    static class InstanceHolder {
        final static AnchorPriceManager INSTANCE = new AnchorPriceManager();
    }
    public static AnchorPriceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Replaces the whole list with one item per array element, holding level, lock and price.
     * getIntValue and getBooleanValue give 0 and false for missing keys.
     */
    private void parsePrices(JSONArray priceArray) {

        if (prices == null) {
            prices = new ArrayList<DDAnchorPriceInfo>();
        }
        prices.clear();

        for(int i = 0; i < priceArray.size(); i ++) {
            JSONObject itemJson = priceArray.getJSONObject(i);
            int level = itemJson.getIntValue("level");
            boolean lock = itemJson.getBooleanValue("lock");
            int price = itemJson.getIntValue("price");
            DDAnchorPriceInfo item = new DDAnchorPriceInfo(level, lock, price);
            prices.add(item);
        }
    }

    public void requestPrices(final Callback<JSONArray> callback) {
        AnchorApi.getAnchorPriceList(new Callback<JSONArray>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONArray priceArray) {
                parsePrices(priceArray);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * An empty list is returned as is, not turned into null.
     */
    public ArrayList<DDAnchorPriceInfo> getPrices() {
        if (prices == null) {
            return null;
        }

        return prices;
    }

    public void clearPrices() {
        if (prices != null) {
            prices.clear();
            prices = null;
        }
    }
}
