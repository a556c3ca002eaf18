/*
 * Keeps the last VIP recharge info fetched from the server until it is cleared. fetchVipInfo
 * stores the result and then signals success with null. getVipInfo returns null before the first
 * success or after clearVipInfo.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.DDVipInfo;

public class VipInfoCache {

    private DDVipInfo vipInfo;

    public static VipInfoCache getInstance() {
        return VipInfoCacheHolder.instance;
    }

    static class VipInfoCacheHolder {
        static final VipInfoCache instance = new VipInfoCache();
    }


    /**
     * A failure forwards the code and leaves any earlier cached value in place.
     */
    public void fetchVipInfo(final Callback<Void> callback) {
        ServerApi2.getVipRechargeList(new Callback<DDVipInfo>() {
            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onFailure(code);
                }
            }

            @Override
            public void onSuccess(DDVipInfo data) {
                vipInfo = data;
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public DDVipInfo getVipInfo() {
        return vipInfo;
    }

    public void clearVipInfo() {
        vipInfo = null;
    }
}
