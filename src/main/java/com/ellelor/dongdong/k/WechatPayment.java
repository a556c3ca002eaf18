/*
 * Runs a WeChat app payment. pay stores the callback and payType and sets itself as the static
 * instance. On first use it creates and registers the IWXAPI, then checks that WeChat is installed
 * and supports the API before asking the server for signed order fields. buildWxReq copies those
 * fields into a PayReq and sends it to the WeChat app. onPayResponse takes the resulting PayResp;
 * on success it confirms with the server through verifyWx and then calls dispatchResult with pay
 * way 21. The public static instance gives the code that receives the WeChat response a way to
 * reach the handler that started the payment.
 */
package com.ellelor.dongdong.k;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.utils.AppUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class WechatPayment extends PaymentHandler {

    /**
     * Overwritten by every pay call, so it always refers to the most recent payment's handler.
     */
    public static WechatPayment instance;

    private IWXAPI wxApi;
    private PayCallback callback;
    /**
     * Its Activity is used only when creating the IWXAPI.
     */
    private SoftReference<Activity> activityRef;
    private int payType;

    protected WechatPayment(Context context) {
        super(context.getApplicationContext());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activityRef = new SoftReference<Activity>(activity);
        }
    }

    private void buildWxReq(JSONObject data) {
        PayReq req = new PayReq();
        // Each field is read by its exact server key; a missing key leaves that field null in the
        // request sent to WeChat.
        req.prepayId = data.getString("prepayId");
        req.appId = data.getString("appId");
        req.nonceStr = data.getString("nonceStr");
        req.packageValue = data.getString("packageValue");
        req.partnerId = data.getString("partnerId");
        req.timeStamp = data.getString("timeStamp");
        req.sign = data.getString("sign");

        wxApi.sendReq(req);
    }

    private void requestSignedOrder(String orderId, final Callback<JSONObject> callback){
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("itemId", orderId);
        params.put("amount", "1");
        params.put("type", "1");
        // Unlike the Alipay request, this one also sends the user's IP address.
        params.put("userIp", AppUtil.getUserIp());
        ServerApi2.getPayInfo(params, callback);
    }

    private void requestPrepay(final String orderId) {
        // Sends the prepay id from the WeChat response to verifyWx; failure is reported as 6004,
        // and confirmation goes to dispatchResult with pay way 21, which gives success code 6000.
        ServerApi2.verifyWx(orderId, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onError(6004);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                dispatchResult(callback, payType, 21);
            }
        });
    }

    public void onPayResponse(PayResp resp) {
        /**
         * BaseResp.ErrCode.ERR_OK = 成功
         * BaseResp.ErrCode.ERR_USER_CANCEL = 用户取消
         * 其他 = 错误
         */
        if (resp.errCode == 0) {
            // errCode 0 is success, -2 is a user cancel (6002), and any other value is reported as
            // 6001.
            requestPrepay(resp.prepayId);
        } else if (resp.errCode == -2) {
            callback.onError(6002);
        } else {
            callback.onError(6001);
        }
    }

    @Override
    public void pay(String orderId, int payType, PayCallback callback) {
        instance = this;
        this.callback = callback;
        this.payType = payType;

        // Created once per handler; later pay calls on the same handler reuse it.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activityRef.get(), "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        // Both checks return before any server call, so no signed order is requested when WeChat
        // cannot take the payment.
        if (!wxApi.isWXAppInstalled()) {
            this.callback.onError(6005);
            return;
        }

        if (!wxApi.isWXAppSupportAPI()) {
            this.callback.onError(6006);
            return;
        }

        requestSignedOrder(orderId, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                if (WechatPayment.this.callback != null) {
                    // A failure to get the signed order is reported as 6003, and no request is
                    // sent to WeChat.
                    WechatPayment.this.callback.onError(6003);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                buildWxReq(data);
            }
        });
    }

}
