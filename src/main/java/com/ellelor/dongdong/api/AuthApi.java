/*
 * Wraps app-server endpoints for red applications, red level and balance, Weibo authentication
 * records and Weibo-auth checks. Each is a static method that fires an asynchronous request
 * through HttpRequestUtils and reports back through Callback. Three methods use
 * JsonResponseCallback, which unwraps the server's state-and-data envelope before their handlers
 * run. getRedAudit and ifWbAuth use loopj's JsonHttpResponseHandler instead and hand over the
 * whole org.json response body, giving the HTTP status code on failure. Every handler checks for a
 * null callback, so passing null just fires the request.
 */
package com.ellelor.dongdong.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.WeiboAuthInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthApi {

    /**
     * Posts the caller's params unchanged. Whatever the server returns as data is dropped, so the
     * callback receives null on success, or the envelope state or HTTP status as its error code.
     */
    public static void insertRedApply(RequestParams params, final Callback<String> callback) {
        String insertRedApply = "https://www.app-server.example/dondon/facade/ainfo/insertRedApply";
        HttpRequestUtils.postRequest(insertRedApply, params, new JsonResponseCallback<String>() {

            @Override
            public void onSuccess2(String data) {
                if(callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if(callback != null)
                    callback.onFailure(errCode);
            }

        });
    }

    /**
     * Issues a GET with no parameters. Data arrives already converted to a fastjson JSONObject
     * because that is the handler's type argument.
     */
    public static void getRedLvAndBala(final Callback<com.alibaba.fastjson.JSONObject> callback) {
        String getRedInfo = "https://www.app-server.example/dondon/facade/ainfo/getRedLvAndBala";
        HttpRequestUtils.getRequest(getRedInfo, new JsonResponseCallback<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onSuccess2(com.alibaba.fastjson.JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if(callback != null)
                    callback.onFailure(errCode);
            }

        });
    }

    /**
     * weiboAuthInfo must be non-null, since every field is read from it before sending. The
     * account owner is the current session's accid. fans is sent as a decimal string such as
     * "1520", and verified becomes "1" or "0".
     */
    public static void insertWebAuth(WeiboAuthInfo weiboAuthInfo, final Callback<String> callback) {

        String api = "https://www.app-server.example/dondon/facade/ainfo/insertWebAuth";

        RequestParams params = new RequestParams();
        params.put("accid", UserSession.getAccid());
        params.put("account", weiboAuthInfo.getUnionId());
        params.put("nickname", weiboAuthInfo.getNickName());
        params.put("place", weiboAuthInfo.getLocation());
        params.put("url", weiboAuthInfo.getProfile_url());
        params.put("fans", String.valueOf(weiboAuthInfo.getFollowers_count()));
        params.put("auth", weiboAuthInfo.isVerified() ? "1" : "0");

        HttpRequestUtils.postRequest(api, params, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {
                if (callback != null)
                    callback.onSuccess(null);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }

    /**
     * Unlike the methods above, the response is not checked for a state field. onSuccess receives
     * the whole parsed org.json object, and onFailure passes the HTTP status code rather than a
     * server state.
     */
    public static void getRedAudit(Map<String, String> params, final Callback<JSONObject> callback) {
        String api = "https://www.app-server.example/dondon/facade/ainfo/getRedAudit";
        HttpRequestUtils.postRequest(api, new RequestParams(params), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (callback != null)
                    callback.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if (callback != null)
                    callback.onSuccess(response);
            }
        });
    }

    /**
     * Same handling as getRedAudit, but against the ifWbAuth endpoint; the caller must read any
     * state or data from the raw response itself.
     */
    public static void ifWbAuth(Map<String, String> params, final Callback<JSONObject> callback) {

        String api = "https://www.app-server.example/dondon/facade/ainfo/ifWbAuth";
        HttpRequestUtils.postRequest(api, new RequestParams(params), new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                if (callback != null)
                    callback.onFailure(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                if (callback != null)
                    callback.onSuccess(response);
            }
        });

    }
}
