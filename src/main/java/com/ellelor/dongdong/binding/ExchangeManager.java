/*
 * Fetches the exchange options from ServerApi2.getChangeItems and caches them as DDExchangeInfo
 * items, each pairing a money amount with a shell amount and an id. requestExchanges replaces the
 * list on every response that arrives and then calls onSuccess(null). getExchanges returns the
 * live list, or null when it is empty.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.DDExchangeInfo;

import java.util.ArrayList;

public class ExchangeManager {

    private ArrayList<DDExchangeInfo> exchanges;

    static class InstanceHolder {
        final static ExchangeManager INSTANCE = new ExchangeManager();
    }
    public static ExchangeManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ExchangeManager() {
        exchanges = new ArrayList<DDExchangeInfo>();
    }

    /**
     * Clears in place and appends one item per element, in array order. A missing "moneyCount" or
     * "shellCount" reads as 0, and a missing "id" reads as null. The constructor takes the money
     * amount first, then the shell amount, then the id.
     */
    private void parseExchanges(JSONArray array) {
        if (exchanges != null) {
            exchanges.clear();
        }

        for (int i = 0; i < array.size(); i ++) {
            JSONObject jsonItem = array.getJSONObject(i);
            String strId = jsonItem.getString("id");
            int moneyStep = jsonItem.getIntValue("moneyCount");
            int shellStep = jsonItem.getIntValue("shellCount");

            DDExchangeInfo exchange = new DDExchangeInfo(moneyStep, shellStep, strId);
            exchanges.add(exchange);
        }
    }

    public void requestExchanges(final Callback<Void> callback) {
        ServerApi2.getChangeItems(new Callback<JSONArray>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONArray array) {
                parseExchanges(array);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    public ArrayList<DDExchangeInfo> getExchanges() {
        if (exchanges == null || exchanges.size() == 0) {
            return null;
        }

        return exchanges;
    }

    /**
     * Empties the list but keeps the same object, so getExchanges returns null until a later
     * request refills that instance.
     */
    public void clearExchanges() {
        if (exchanges != null) {
            exchanges.clear();
        }
    }
}
