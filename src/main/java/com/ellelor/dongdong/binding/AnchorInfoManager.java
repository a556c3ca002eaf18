/*
 * Requests the anchor authentication status through AnchorApi.getAuthState and keeps the parsed
 * result as a DDAnchorInfo in the shared instance. requestAnchorInfo parses every response that
 * arrives, whatever its state, and then calls the callback's onSuccess with null, so callers read
 * the outcome from getAnchorInfo. clearAnchorInfo drops the result, and getAnchorInfo then returns
 * null until the next response.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDAnchorInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the anchor authentication state from the last response. goddessAuthState starts at 3
 * and this class does not use it itself.
 */
public class AnchorInfoManager {

    private DDAnchorInfo anchorInfo;
    private int goddessAuthState;

    static class InstanceHolder {
        final static AnchorInfoManager INSTANCE = new AnchorInfoManager();
    }
    public static AnchorInfoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AnchorInfoManager () {
        goddessAuthState = 3;
    }

    /**
     * A fresh DDAnchorInfo replaces the old one on every call, so a non-200 response leaves an
     * object that carries only the state and default fields. Only state 200 reads the "data"
     * object, copying the data, video and phone status and message pairs plus the example video,
     * video URL and memo.
     */
    private void parseAnchorInfo(JSONObject json) {
        int state = json.optInt("state");

        anchorInfo = new DDAnchorInfo();
        anchorInfo.setState(state);

        if (state == 200) {
            JSONObject d = json.optJSONObject("data");

            anchorInfo.setAuthState(d.optInt("authState"));
            anchorInfo.setMessage(d.optString("message"));
            anchorInfo.setDataState(d.optInt("dataState"));
            anchorInfo.setDataMsg(d.optString("dataMsg"));
            anchorInfo.setVideoState(d.optInt("videoState"));
            anchorInfo.setVideoMsg(d.optString("videoMsg"));
            anchorInfo.setPhoneState(d.optInt("phoneState"));
            anchorInfo.setPhoneMsg(d.optString("phoneMsg"));
            anchorInfo.setExampleVideo(d.optString("exampleVideo"));
            anchorInfo.setVideoUrl(d.optString("videoUrl"));
            anchorInfo.setMemo(d.optString("memo"));
        }
    }

    public void setGoddessAuthState(int goddessAuthState) {
        this.goddessAuthState = goddessAuthState;
    }

    /**
     * params are passed to the API unchanged. Unlike most of the other managers here, a non-200
     * state still reports onSuccess, so callers tell the outcomes apart by the stored state.
     */
    public void requestAnchorInfo(final Map<String,String> params, final Callback<JSONObject> callback) {
        AnchorApi.getAuthState(params, new Callback<JSONObject>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONObject json) {
                // Parsing runs before the callback so the listener already sees the new
                // anchorInfo.
                parseAnchorInfo(json);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    public DDAnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public int getGoddessAuthState() {
        return goddessAuthState;
    }

    /**
     * getAnchorInfo returns null from here until another response is parsed.
     */
    public void clearAnchorInfo() {
        anchorInfo = null;
    }
}
