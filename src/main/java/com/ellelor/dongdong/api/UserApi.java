/*
 * Account calls for login, third-party login, phone binding, verification codes, registration and
 * password reset. Login builds its own AsyncHttpClient, set up by HttpRequestUtils.applyParams
 * with the default parameters, and resolves its URL through serverUrl; the rest go through
 * HttpRequestUtils.postRequest. Login and thirdLogin use a JsonResponseCallback<DDUserInfo> as a
 * plain listener: they convert the data object with UserInfoHelper2.parseUser and call only the
 * listener's onSuccess2 or onFailure. The other calls report through Callback with just an error
 * code.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDLoginInfo;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.netease.nim.uikit.common.util.string.MD5;

import java.util.Map;

public class UserApi {

    /**
     * The plain password is not put in the request. Instead, cryptogram is the MD5 of the
     * password's MD5 string concatenated with the timestamp, so its value changes with each
     * timestamp. The timestamp in the body is taken from the same default-parameter map handed to
     * applyParams.
     */
    public static void login(String user, String pwd, final JsonResponseCallback<DDUserInfo> listener) {
        String api = HttpRequestUtils.serverUrl("https://www.app-server.example/dondon/facade/duser/login");
        Map<String, String> params = HttpRequestUtils.buildDefaultParams();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("phoneNo", user);
        String timestamp = params.get("timestamp");
        requestParams.put("timestamp", timestamp);
        requestParams.put("cryptogram", MD5.getStringMD5(MD5.getStringMD5(pwd) + timestamp));
        HttpRequestUtils.applyParams(client, params).post(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
                if (listener != null)
                    listener.onSuccess2(UserInfoHelper2.parseUser(data));
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (listener != null)
                    listener.onFailure(errCode, message);
            }
        });
    }

    /**
     * Here cryptogram is a single MD5 of pwd with no timestamp, unlike login; checkCode and accid
     * are sent alongside it.
     */
    public static void bindPhoneNo(String phoneNo, String checkCode, String accid, String pwd, final Callback<Void> callback) {
        String api = "https://www.app-server.example/dondon/facade/duser/bindPhoneNo";

        RequestParams requestParams = new RequestParams();
        requestParams.put("phoneNo", phoneNo);
        requestParams.put("cryptogram", MD5.getStringMD5(pwd));
        requestParams.put("checkCode", checkCode);
        requestParams.put("accid", accid);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<Void>() {
            @Override
            public void onSuccess2(Void data) {
                if (callback != null) callback.onSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null) callback.onFailure(errCode);
            }
        });
    }

    /**
     * Posts the caller's third-party login fields unchanged and converts the returned user object
     * exactly as login does, keeping the server message on failure.
     */
    public static void thirdLogin(Map<String, String> params, final JsonResponseCallback<DDUserInfo> listener) {
        String api = "https://www.app-server.example/dondon/facade/inter/thirdLogin";
        RequestParams requestParams = new RequestParams(params);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
                if (listener != null)
                    listener.onSuccess2(UserInfoHelper2.parseUser(data));
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (listener != null)
                    listener.onFailure(errCode, message);
            }
        });
    }

    /**
     * Requests a verification code for the fields in params; any returned data is dropped and
     * success reports null.
     */
    public static void getVerCode(Map<String, String> params, final Callback<String> callback) {
        String api = "https://www.app-server.example/dondon/facade/duser/verCode";
        RequestParams requestParams = new RequestParams(params);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<String>() {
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
     * Builds DDLoginInfo from the accid, token, name and phoneNo fields of data; a missing field
     * becomes null rather than failing. The fields are read even when callback is null.
     */
    public static void register(Map<String, String> params, final Callback<DDLoginInfo> callback) {
        String api = "https://www.app-server.example/dondon/facade/duser/register";

        RequestParams requestParams = new RequestParams(params);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
                String accid = data.getString("accid");
                String token = data.getString("token");
                String name = data.getString("name");
                String phoneNo = data.getString("phoneNo");
                if (callback != null)
                    callback.onSuccess(new DDLoginInfo(accid, token, name, phoneNo));
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });
    }

    /**
     * Posts the caller's reset fields unchanged, reporting success with the decoded data and
     * failure with the code only.
     */
    public static void resetPwd(Map<String, String> params, final Callback<Void> callback) {
        String api = "https://www.app-server.example/dondon/facade/duser/resetPwd";
        RequestParams requestParams = new RequestParams(params);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<Void>() {
            @Override
            public void onSuccess2(Void data) {
                if (callback != null)
                    callback.onSuccess(data);
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });
    }

}
