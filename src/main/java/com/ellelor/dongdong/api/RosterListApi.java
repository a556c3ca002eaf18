/*
 * Fetches the friend roster, fans and followed accounts for the session's accid. Each method sends
 * the caller's own JsonResponseCallback straight to HttpRequestUtils, so envelope handling, the
 * data type and error handling are all the caller's. Fans and followed accounts come from the same
 * getConcerns endpoint and differ only by the type parameter, "fans" or "concern".
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.utils.HttpRequestUtils;

public class RosterListApi {

    /**
     * Expects a handler typed as fastjson JSONObject, so the roster data must be a JSON object.
     */
    public static void getRosters(JsonResponseCallback<JSONObject> callback) {
        String api = "https://www.app-server.example/dondon/facade/roster/getRosters";
        RequestParams requestParams = new RequestParams();
        requestParams.put("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, callback);
    }

    public static void getFans(JsonResponseCallback<JSONArray> callback) {
        String api = "https://www.app-server.example/dondon/facade/roster/getConcerns";
        RequestParams requestParams = new RequestParams();
        requestParams.put("accid", UserSession.getAccid());
        requestParams.put("type", "fans");

        HttpRequestUtils.postRequest(api, requestParams, callback);
    }

    public static void getConcerns(JsonResponseCallback<JSONArray> callback) {

        String api = "https://www.app-server.example/dondon/facade/roster/getConcerns";
        RequestParams requestParams = new RequestParams();
        requestParams.put("accid", UserSession.getAccid());
        requestParams.put("type", "concern");

        HttpRequestUtils.postRequest(api, requestParams, callback);
    }
}
