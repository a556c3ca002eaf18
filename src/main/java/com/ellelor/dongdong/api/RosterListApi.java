package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.e.a.a.q;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.HttpRequestUtils;

public class RosterListApi {

    public static void getRosters(JsonResponseCallback<JSONObject> callback) {
        String api = "https://www.app-server.example/dondon/facade/roster/getRosters";
        q requestParams = new q();
        requestParams.a("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, callback);
    }

    public static void getFans(JsonResponseCallback<JSONArray> callback) {
        String api = "https://www.app-server.example/dondon/facade/roster/getConcerns";
        q requestParams = new q();
        requestParams.a("accid", UserSession.getAccid());
        requestParams.a("type", "fans");

        HttpRequestUtils.postRequest(api, requestParams, callback);
    }

    public static void getConcerns(JsonResponseCallback<JSONArray> callback) {

        String api = "https://www.app-server.example/dondon/facade/roster/getConcerns";
        q requestParams = new q();
        requestParams.a("accid", UserSession.getAccid());
        requestParams.a("type", "concern");

        HttpRequestUtils.postRequest(api, requestParams, callback);
    }
}
