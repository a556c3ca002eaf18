/*
 * Loads VIP upgrade options from the anchor API into a list of VipPrivilegeInfo, each with an
 * optional nested vipList of display items. fetchPrivilegeList accepts the response only when
 * "state" is 200, parses the "data" array, and then calls back with null. Readers use
 * getPrivilegeList, which returns null when the list is empty; clearPrivilegeList empties the list
 * in place.
 */
package com.ellelor.dongdong.binding;

import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.model.VipPrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipPrivilegeCache {

    private List<VipPrivilegeInfo> privilegeList=new ArrayList<>();

    public static VipPrivilegeCache getInstance(){
        return VipPrivilegeCacheHolder.vipPrivilegeCache;
    }
    static class VipPrivilegeCacheHolder{
        static final VipPrivilegeCache vipPrivilegeCache = new VipPrivilegeCache();
    }

    /**
     * A missing or empty "data" array leaves the previous list untouched. Otherwise the list is
     * cleared and rebuilt. Example: with 3 items cached, a response with 0 items keeps those 3,
     * while a response with 2 items leaves 2.
     */
    private void parsePrivilegeList(JSONObject jsonObject){
        final JSONArray dataPrivilegeArr = jsonObject.optJSONArray("data");

        if(dataPrivilegeArr !=null) {
            if (dataPrivilegeArr.length() < 1) {
                return;
            }
            if(privilegeList == null) {
                privilegeList = new ArrayList<>();
            }
            privilegeList.clear();
            for (int i = 0; i < dataPrivilegeArr.length(); i++) {
                JSONObject item = dataPrivilegeArr.optJSONObject(i);

                VipPrivilegeInfo info = new VipPrivilegeInfo();
                info.setVipType(item.optInt("vipType"));
                info.setVipName(item.optString("vipName"));
                // org.json's optDouble returns NaN for a missing key, whereas optInt returns 0 and
                // optString returns "".
                info.setDiscount(item.optDouble("discount"));
                info.setDisplay(item.optString("display"));
                info.setId(item.optString("id"));
                info.setIsRec(item.optInt("isRec"));
                info.setPrice(item.optDouble("price"));
                info.setType(item.optInt("type"));

                // The item's vipList is set only when the nested array is present and non-empty;
                // otherwise it is never assigned here.
                JSONArray vipListArr = item.optJSONArray("vipList");
                if(vipListArr!=null && vipListArr.length()>0){
                    List<VipPrivilegeInfo.VipList> vipList = new ArrayList<>();
                    for(int j=0;j<vipListArr.length();j++){
                        JSONObject vipItem = vipListArr.optJSONObject(j);
                        VipPrivilegeInfo.VipList vipInfo = new VipPrivilegeInfo.VipList();
                        vipInfo.setBanner(vipItem.optString("banner"));
                        vipInfo.setLabel(vipItem.optString("label"));
                        vipInfo.setTitle(vipItem.optString("title"));
                        vipInfo.setIcon(vipItem.optString("icon"));

                        vipList.add(vipInfo);
                    }
                    info.setVipList(vipList);
                }

                privilegeList.add(info);

            }
        }
    }

    /**
     * Network failures forward the API's code. A non-200 state maps to failure code -1 and leaves
     * the cached list unchanged.
     */
    public void fetchPrivilegeList(final Callback<JSONObject> callback) {
        AnchorApi.upgradeVipPrivilege(new Callback<JSONObject>() {
            @Override
            public void onFailure(int code) {
                if(callback!=null){
                    callback.onFailure(code);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                JSONObject jsonObject = data;
                // A missing "state" reads as 0 and so counts as a failure.
                int result = jsonObject.optInt("state");

                if(result == 200){
                    parsePrivilegeList(jsonObject);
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

    /**
     * Returns null rather than an empty list; otherwise returns the live list, which a later fetch
     * with items clears and refills in place.
     */
    public List<VipPrivilegeInfo> getPrivilegeList(){
        if(privilegeList == null || privilegeList.size() == 0){
            return null;
        }
        return privilegeList;
    }

    /**
     * Empties the list in place, so a list reference obtained earlier from getPrivilegeList
     * becomes empty too.
     */
    public void clearPrivilegeList(){
        if(privilegeList!=null){
            privilegeList.clear();
        }
    }
}
