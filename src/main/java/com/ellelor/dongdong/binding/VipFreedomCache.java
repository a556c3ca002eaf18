/*
 * Caches a list of VIP comparison rows fetched from the server, each pairing a title with normal
 * and VIP values and extras. fetchFreedomList replaces the list and then signals the caller.
 * getFreedomList returns null rather than an empty list when nothing is loaded.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.DDVipFreedomInfo;

import java.util.ArrayList;

public class VipFreedomCache {

    private ArrayList<DDVipFreedomInfo> freedomList = new ArrayList<>();

    public static VipFreedomCache getInstance() {
        return VipFreedomCacheHolder.instance;
    }

    static class VipFreedomCacheHolder {
        static final VipFreedomCache instance = new VipFreedomCache();
    }

    /**
     * Clears first so each fetch replaces the list rather than appending to it. The
     * DDVipFreedomInfo constructor takes the VIP values before the normal ones, which is the
     * reverse of the order the keys are read.
     */
    private void parseFreedomList(JSONArray array) {
        freedomList.clear();
        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);

            String title = jsonObject.getString("title");
            String free = jsonObject.getString("normal");
            String vip = jsonObject.getString("vip");
            String freeExt = jsonObject.getString("normalExt");
            String vipExt = jsonObject.getString("vipExt");

            DDVipFreedomInfo info = new DDVipFreedomInfo(title, vip, vipExt, free, freeExt);
            freedomList.add(info);
        }
    }

    /**
     * On failure the caller's callback is not invoked at all, so the caller gets neither onSuccess
     * nor onFailure.
     */
    public void fetchFreedomList(final Callback<Void> callback) {
        ServerApi2.getVipPrivilege(new Callback<JSONArray>() {
            @Override
            public void onFailure(int code) {
            }

            @Override
            public void onSuccess(JSONArray data) {
                parseFreedomList(data);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * Returns null for an empty list, so callers check for null rather than size.
     */
    public ArrayList<DDVipFreedomInfo> getFreedomList() {
        if (freedomList == null || freedomList.size() == 0) {
            return null;
        }
        return freedomList;
    }
}
