/*
 * Fetches the anchor award list through AnchorApi and caches it in a list held by the shared
 * instance. requestAwards issues the call. On a response whose state is 200, parseAwards replaces
 * the list contents and the caller's callback gets onSuccess with null, so callers read the data
 * afterwards through getAwards. Any other state is reported as onFailure(-1), and transport
 * failures pass their errno through unchanged.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.DDAnchorAwardInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnchorAwardManager {
    /**
     * Rebuilt in place by parseAwards; getAwards reports an empty list as null.
     */
    private ArrayList<DDAnchorAwardInfo> awards;

    static class InstanceHolder {
        final static AnchorAwardManager INSTANCE = new AnchorAwardManager();
    }
    public static AnchorAwardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AnchorAwardManager() {
        awards = new ArrayList<DDAnchorAwardInfo>();
    }

    /**
     * A missing or empty "data" array returns before the clear, so the awards already cached stay
     * in place. Each element becomes one DDAnchorAwardInfo with title, remarks and type; missing
     * keys fall back to optString's empty string and optInt's 0.
     */
    private void parseAwards(JSONObject json) {

        JSONArray ds = json.optJSONArray("data");

        if (ds == null)
            return;

        if (ds.length() < 1)
            return;

        if (awards == null) {
            awards = new ArrayList<DDAnchorAwardInfo>();
        }
        awards.clear();

        for (int i = 0; i < ds.length(); i++) {
            JSONObject d = ds.optJSONObject(i);
            DDAnchorAwardInfo awardInfo = new DDAnchorAwardInfo();
            awardInfo.setTitle(d.optString("title"));
            awardInfo.setRemarks(d.optString("remarks"));
            awardInfo.setType(d.optInt("type"));
            awards.add(awardInfo);
        }
    }

    public void requestAwards(final Callback<JSONObject> callback) {
        AnchorApi.getAwards(new Callback<JSONObject>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }
            @Override
            public void onSuccess(JSONObject json) {

                // optInt yields 0 when "state" is absent, which takes the failure branch.
                int state = json.optInt("state");

                if (state == 200) {
                    parseAwards(json);
                    if (callback != null)
                        callback.onSuccess(null);
                } else {
                    if (callback != null)
                        callback.onFailure(-1);
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy; null means no award has been stored yet.
     */
    public ArrayList<DDAnchorAwardInfo> getAwards() {
        if (awards == null || awards.size() == 0) {
            return null;
        }

        return awards;
    }
}
