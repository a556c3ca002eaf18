/*
 * Caches the account's third-party bindings as BindingInfo entries, each identified by an integer
 * type. requestBindings replaces the list from ServerApi2.getBindList and then calls
 * onSuccess(null). addBinding and removeBinding edit the cached list locally. getBinding looks
 * entries up by type, and getBindings returns the live list, or null when it is empty.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.BindingInfo;

import java.util.ArrayList;

public class BindingManager {

    /**
     * Created in the constructor and never set back to null in this class; clearBindings only
     * empties it.
     */
    private ArrayList<BindingInfo> bindings;

    static class InstanceHolder {
        final static BindingManager INSTANCE = new BindingManager();
    }
    public static BindingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public BindingManager() {
        bindings = new ArrayList<BindingInfo>();
    }

    /**
     * Replaces the list contents with one entry per array element, in array order.
     */
    private void parseBindings(JSONArray bindArray) {
        if (bindings != null) {
            bindings.clear();
        }

        for(int i = 0; i < bindArray.size(); i++) {
            BindingInfo bind = new BindingInfo();
            int bindType = bindArray.getJSONObject(i).getIntValue("type");
            bind.setType(bindType);
            // type 3 has no nickname, its openId is shown instead
            if (bindType == 3) {
                bind.setNickname(bindArray.getJSONObject(i).getString("openId"));
            } else {
                bind.setNickname(bindArray.getJSONObject(i).getString("nickName"));
            }
            bindings.add(bind);
        }
    }

    /**
     * Linear scan that returns the first entry of that type, so when addBinding has added a second
     * entry of the same type, the later one is not returned. Example: with entries of types 1, 3,
     * 1, getBinding(1) returns the entry at index 0.
     */
    public BindingInfo getBinding(int type) {
        if (bindings == null) {
            return null;
        }

        if (bindings.size() == 0) {
            return null;
        }

        for (int i=0; i<bindings.size(); i ++) {
            BindingInfo binding = bindings.get(i);
            if (binding.getType() == type) {
                return binding;
            }
        }

        return null;
    }


    public void requestBindings(final Callback<Void> callback) {
        ServerApi2.getBindList(new Callback<JSONArray>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }

            @Override
            public void onSuccess(JSONArray bindArray) {
                parseBindings(bindArray);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    /**
     * Appends without checking for an existing entry of the same type, so adding type 2 twice
     * leaves two type-2 entries until removeBinding runs. false is returned only when the list is
     * null.
     */
    public boolean addBinding(int type, String nickname) {
        if (bindings == null) {
            return false;
        }

        BindingInfo bindingInfo = new BindingInfo();
        bindingInfo.setNickname(nickname);
        bindingInfo.setType(type);
        bindings.add(bindingInfo);

        return true;
    }

    public void clearBindings() {
        if (bindings != null) {
            bindings.clear();
        }
    }

    public void removeBinding(int type) {
        if (bindings == null) {
            return;
        }

        if (bindings.size() == 0) {
            return;
        }

        // Walks backwards so that remove(i) shifts only elements already visited, which lets one
        // pass remove every entry of the type.
        for (int i=bindings.size()-1; i>=0; i--) {
            if (bindings.get(i).getType() == type) {
                bindings.remove(i);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<BindingInfo> getBindings() {
        if (bindings == null || bindings.size() == 0) {
            return null;
        }

        return bindings;
    }
}
