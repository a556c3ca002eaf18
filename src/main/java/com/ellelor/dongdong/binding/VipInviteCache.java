/*
 * Fetches VIP invitation data from the anchor API, builds a VipInviteInfo from the response's
 * "data" object, and keeps it until cleared. The fetch succeeds only when the JSON "state" field
 * is 200; any other state reaches the caller as failure code -1. The caller's callback receives
 * null, so the parsed data is read back through getInviteInfo.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.VipInviteInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipInviteCache {

    private VipInviteInfo inviteInfo;

    public static VipInviteCache getInstance(){
        return VipInviteCacheHolder.vipInviteCache;
    }
    static class VipInviteCacheHolder{
        static final VipInviteCache vipInviteCache = new VipInviteCache();
    }

    /**
     * Each call replaces inviteInfo with a new object. Because of org.json's opt* methods, missing
     * counts default to 0 and missing strings to "". infoList stays unset when the array is
     * missing or empty.
     */
    private void parseInviteInfo(JSONObject jsonObject){
        JSONObject dataObj = jsonObject.optJSONObject("data");

        inviteInfo = new VipInviteInfo();
        inviteInfo.setInvitedNum(dataObj.optInt("invitedNum"));
        inviteInfo.setHistoryNum(dataObj.optInt("historyNum"));
        inviteInfo.setShareUrl(dataObj.optString("shareUrl"));

        JSONArray infoListArr = dataObj.optJSONArray("infoList");
        if(infoListArr!=null && infoListArr.length()>0){
            List<VipInviteInfo.InfoList> list = new ArrayList<>();
            for(int i=0;i<infoListArr.length();i++){
                JSONObject item = infoListArr.optJSONObject(i);

                VipInviteInfo.InfoList inList = new VipInviteInfo.InfoList();
                inList.setVipType(item.optInt("vipType"));
                inList.setNum(item.optInt("num"));
                inList.setDesc(item.optString("desc"));
                inList.setShareDesc(item.optString("shareDesc"));

                list.add(inList);
            }
            inviteInfo.setInfoList(list);
        }
    }


    public void fetchInviteInfo(final Callback<JSONObject> callback){
        AnchorApi.getInviteInfo(new Callback<JSONObject>() {
            @Override
            public void onFailure(int code) {
                if(callback!=null){
                    callback.onFailure(code);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONObject jsonObject = data;
                // optInt gives 0 when "state" is missing, so such a response is treated as a
                // failure.
                int state = jsonObject.optInt("state");

                if(state == 200){
                    parseInviteInfo(jsonObject);
                    if(callback!=null){
                        callback.onSuccess(null);
                    }
                } else {
                    if(callback!=null){
                        callback.onFailure(-1);
                    }
                }
            }
        });
    }

    public VipInviteInfo getInviteInfo(){
        return inviteInfo;
    }

    public void clearInviteInfo(){
        inviteInfo = null;
    }
}
