/*
 * Loads the anchor level description for the current session's accid and caches the parsed
 * AnchorLevelInfo. requestLevelInfo parses only on state 200 and then reports onSuccess(null); any
 * other state becomes onFailure(-1), and transport errors keep their errno. clearLevelInfo empties
 * the list inside the cached object and then drops the object.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.AnchorLevelInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorLevelManager {
    private AnchorLevelInfo levelInfo;

    static class InstanceHolder {
        final static AnchorLevelManager INSTANCE = new AnchorLevelManager();
    }
    public static AnchorLevelManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * getJSONObject throws when "data" is missing or not an object. The exception is printed,
     * levelInfo keeps its previous value, and the caller is still told onSuccess.
     */
    private void parseLevelInfo(JSONObject json) {

        try {
            JSONObject d = json.getJSONObject("data");
            levelInfo = AnchorLevelInfo.parseAuthorInfo(d);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void requestLevelInfo(final Callback<JSONObject> callback) {
        // The accid is read from UserSession each time a request starts.
        AnchorApi.getAnchorLevelDesc(UserSession.getAccid(), new Callback<JSONObject>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONObject json) {

                int state = json.optInt("state");

                if (state == 200) {
                    parseLevelInfo(json);
                    if (callback != null)
                        callback.onSuccess(null);
                } else {
                    if (callback != null)
                        callback.onFailure(-1);
                }
            }
        });
    }

    public AnchorLevelInfo getLevelInfo() {
        if (levelInfo == null) {
            return null;
        }

        return levelInfo;
    }

    /**
     * Clears the level list inside the object before dropping it, so any caller still holding that
     * object sees it empty as well.
     */
    public void clearLevelInfo() {
        if (levelInfo != null) {
            levelInfo.getAnchorLevelInfo().clear();
            levelInfo = null;
        }
    }
}
