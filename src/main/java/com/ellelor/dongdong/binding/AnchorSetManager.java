/*
 * Loads the anchor's basic settings and statistics through AnchorApi.getAnchorBasic and caches
 * them as a single DDAnchorSetInfo. requestSetInfo parses only when the response state is 200 and
 * then reports onSuccess(null); other states map to onFailure(-1), and transport errors keep their
 * errno. getSetInfo returns the last parsed object, or null before the first successful load.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDAnchorSetInfo;

import java.util.Map;

import org.json.JSONObject;

public class AnchorSetManager {

    /**
     * Replaced as a whole by each successful parse and never cleared in this class.
     */
    private DDAnchorSetInfo setInfo;

    static class InstanceHolder {
        final static AnchorSetManager INSTANCE = new AnchorSetManager();
    }
    public static AnchorSetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds a new object on every call, so no field carries over from an earlier response. Values
     * missing from "data" default to 0 for optInt and to the empty string for optString. Several
     * JSON keys differ from the setter names: "total", "gift" and "video" fill the DongBi amounts,
     * "voice" fills voice help, "price" fills the voice price and "isLoves" fills the voice free
     * time.
     */
    private void parseSetInfo(JSONObject json) {

        setInfo = new DDAnchorSetInfo();

        JSONObject d = json.optJSONObject("data");
        setInfo.setTotalDongBi(d.optString("total"));
        setInfo.setGiftDongBi(d.optString("gift"));
        setInfo.setGiftNum(d.optInt("giftNum"));
        setInfo.setVideoDongBi(d.optString("video"));
        setInfo.setVideoTime(d.optInt("videoTime"));
        setInfo.setUndisturb(d.optInt("undisturb"));
        setInfo.setVoiceHelp(d.optInt("voice"));
        setInfo.setVoicePrice(d.optString("price"));
        setInfo.setVoiceFreeTime(d.optString("isLoves"));
        setInfo.setGender(d.optString("gender"));
        setInfo.setAuthState(d.optInt("authState"));
        setInfo.setQQNum(d.optString("qq"));
        setInfo.setNewLikeNum(d.optInt("newLikeNum"));
        setInfo.setFreeNumValue(d.optInt("freeNumValue"));
        setInfo.setTotalLike(d.optInt("totalLike"));
        setInfo.setTotalRate(d.optInt("totalRate"));
        setInfo.setLikeNum(d.optInt("likeNum"));
        setInfo.setConnectRate(d.optInt("connectRate"));
        setInfo.setRaward(d.optString("raward"));
        setInfo.setLaward(d.optString("laward"));
        setInfo.setTaward(d.optInt("taward"));
        setInfo.setVIncome(d.optInt("vIncome"));
        setInfo.setRedStatus(d.optString("redStatus"));
        setInfo.setTotalIntimacy(d.optInt("totalIntimacy"));
        setInfo.setLevel(d.optInt("level"));
        setInfo.setPriceValue(d.optInt("priceValue"));
        setInfo.setLastIntimacy(d.optInt("lastIntimacy"));
        setInfo.setStartLevel(d.optInt("startLevel"));
    }

    /**
     * params go to the API unchanged.
     */
    public void requestSetInfo(final Map<String,String> params, final Callback<JSONObject> callback) {
        AnchorApi.getAnchorBasic(params, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONObject json) {

                // A missing "state" reads as 0 and counts as a failure.
                int state = json.optInt("state");

                if (state == 200) {
                    parseSetInfo(json);
                    if (callback != null)
                        callback.onSuccess(null);
                } else {
                    if (callback != null)
                        callback.onFailure(-1);
                }
            }
        });
    }

    public DDAnchorSetInfo getSetInfo() {
        return setInfo;
    }
}
