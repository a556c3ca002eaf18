/*
 * Client calls for the appointment feature: fetching keywords and modules, grabbing, starting and
 * cancelling an appointment, listing orders from the anchor's or the user's side, and reading the
 * user's appointment state. Most calls send the current session's accid, post through
 * HttpRequestUtils and let JsonResponseCallback unwrap the envelope. List results are declared as
 * String so the data array arrives as JSON text, which is parsed here with JSONArray.parseArray.
 * Failures pass only the error code on, dropping the server message.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.AppointmentKeyWords;
import com.ellelor.dongdong.model.AppointmentModule;
import com.ellelor.dongdong.model.AppointmentResult;
import com.ellelor.dongdong.model.AppointmentUserOrder;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.util.List;

public class OnsApi {

    /**
     * Plain GET with no parameters; the data object is mapped straight onto AppointmentKeyWords by
     * the handler's type argument.
     */
    public static void getOnsWords(final Callback<AppointmentKeyWords> callback) {

        String onsWords = "https://www.app-server.example/dondon/facade/ons/getOnsWords";
        HttpRequestUtils.getRequest(onsWords, new JsonResponseCallback<AppointmentKeyWords>() {
            @Override
            public void onSuccess2(AppointmentKeyWords data) {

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

    /**
     * Sends targetId, onsId and the current accid, with type sent under the key price. Any
     * returned data is ignored and the callback gets null on success.
     */
    public static void robOns(String targetId, int type, String onsId, final Callback<Void> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/robOns";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        requestParams.put("targetId", targetId);
        requestParams.put("price", type);
        requestParams.put("onsid", onsId);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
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
     * The gender string sent as the only parameter filters the module list. Declaring the handler
     * with String makes fastjson hand back the data array as JSON text, which parseArray then maps
     * to AppointmentModule objects. The parse only runs when there is a callback to receive it.
     */
    public static void getOnsModules(String gender, final Callback<List<AppointmentModule>> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/onsModules";

        RequestParams requestParams = new RequestParams("gender", gender);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {
                if (callback != null) {
                    List<AppointmentModule> onsModuleList = JSONArray.parseArray(data, AppointmentModule.class);
                    callback.onSuccess(onsModuleList);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });
    }

    /**
     * Only the session accid is sent; success carries no result, so the callback gets null.
     */
    public static void cancelOns(final Callback<Void> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/cancelOns";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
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
     * 开始预约申请
     */
    public static void startOnsApply(String onsModuleId, final Callback<AppointmentResult> callback) {

        // Sends the session accid with the chosen module id; the data object is mapped onto
        // AppointmentResult for the caller.
        String api = "https://www.app-server.example/dondon/facade/ons/startOnsApply";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        requestParams.add("onsModuleId", onsModuleId);
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<AppointmentResult>() {
            @Override
            public void onSuccess2(AppointmentResult data) {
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

    /**
     * Returns the order list for the current accid from the anchor's endpoint, parsed from JSON
     * text in the same way as getOnsModules.
     */
    public static void pullOnsNameByAnchor(final Callback<List<AppointmentUserOrder>> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/pullOnsNameByAnchor";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {

                if (callback != null) {
                    List<AppointmentUserOrder> userOrderList = JSONArray.parseArray(data, AppointmentUserOrder.class);
                    callback.onSuccess(userOrderList);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }

    /**
     * Identical to pullOnsNameByAnchor except for the endpoint, which lists orders from the user's
     * side.
     */
    public static void pullOnsNameByUser(final Callback<List<AppointmentUserOrder>> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/pullOnsNameByUser";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<String>() {
            @Override
            public void onSuccess2(String data) {

                if (callback != null) {
                    List<AppointmentUserOrder> userOrderList = JSONArray.parseArray(data, AppointmentUserOrder.class);
                    callback.onSuccess(userOrderList);
                }
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });

    }

    /**
     * 返回ons用户的状态
     * @param callback
     */
    public static void getUserState(final Callback<Integer> callback) {

        String api = "https://www.app-server.example/dondon/facade/ons/getUserState";

        RequestParams requestParams = new RequestParams("accid", UserSession.getAccid());
        HttpRequestUtils.postRequest(api, requestParams, new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {

                // This state is the one nested inside data, not the envelope state already checked
                // by JsonResponseCallback: {"state":200,"data":{"state":2}} gives 2. getInteger
                // yields null when data has no state field.
                if (callback != null)
                    callback.onSuccess(data.getInteger("state"));
            }

            @Override
            public void onFailure(int errCode, String message) {
                if (callback != null)
                    callback.onFailure(errCode);
            }
        });
    }
}
