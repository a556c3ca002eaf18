/*
 * Loads the recommended tag list from ServerApi2.getTags and keeps it as RecommendTagInfo items
 * made of a name and a type. requestTags calls onSuccess(null) after each transport success, even
 * when the array was null or empty and nothing changed. getTags returns the live list, or null
 * when it is empty.
 */
package com.ellelor.dongdong.binding;

import com.alibaba.fastjson.JSONArray;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.model.RecommendTagInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagManager {
    /**
     * Null until the first non-empty response arrives.
     */
    private List<RecommendTagInfo> tags;

    static class InstanceHolder {
        final static RecommendTagManager INSTANCE = new RecommendTagManager();
    }
    public static RecommendTagManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null or empty array leaves the previous tags in place. Otherwise a new list replaces the
     * field, so a list obtained earlier from getTags keeps its old contents.
     */
    private void parseTags(JSONArray tagArray) {

        if (tagArray == null) {
            return;
        }

        if (tagArray.size() == 0) {
            return;
        }

        tags = new ArrayList<RecommendTagInfo>();
        for(int i = 0; i < tagArray.size(); i ++) {
            String tagName = tagArray.getJSONObject(i).getString("tag");
            int tagType = tagArray.getJSONObject(i).getIntValue("type");
            RecommendTagInfo tagInfo = new RecommendTagInfo(tagName, tagType);
            tags.add(tagInfo);
        }

    }

    public void requestTags(final Callback<Void> callback) {
        ServerApi2.getTags(new Callback<JSONArray>() {
            @Override
            public void onFailure(int errno) {
                if (callback != null)
                    callback.onFailure(errno);
            }

            @Override
            public void onSuccess(JSONArray tagArray) {
                parseTags(tagArray);
                if (callback != null)
                    callback.onSuccess(null);
            }
        });
    }

    public List<RecommendTagInfo> getTags() {
        if (tags == null || tags.size() == 0) {
            return null;
        }

        return tags;
    }

    /**
     * Empties the list in place, which also empties any list previously returned by getTags.
     */
    public void clearTags() {
        if (tags != null) {
            tags.clear();
        }
    }
}
