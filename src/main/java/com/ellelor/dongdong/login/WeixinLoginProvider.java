/*
 * Sends a WeChat OAuth request and later turns the user JSON into a ThirdInfo. doLogin checks that
 * WeChat is installed and supports the API, stores this provider in the static instance, and sends
 * a SendAuth request with the userinfo scope. The reply does not come back through this class:
 * handleUserJson is public so that code holding instance can finish the login. reset clears
 * instance.
 */
package com.ellelor.dongdong.login;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.model.ThirdInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinLoginProvider extends LoginProvider {

    private IWXAPI api;
    private Activity activity;
    /**
     * Set in doLogin just before the request is sent, and cleared by reset.
     */
    public static WeixinLoginProvider instance;

    WeixinLoginProvider(Context context) {
        super(context.getApplicationContext(), LoginType.WXLogin);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_dd";
        api.sendReq(req);
    }

    public void handleUserJson(JSONObject json) {
        ThirdInfo info;
        info = new ThirdInfo(json.getString("unionid"), json.getString("openid"),
                json.getString("nickname"), json.getString("headimgurl"), json.getIntValue("sex") == 1 ? "M" : "F");
        dispatchThirdInfo(info);
    }

    @Override
    public void doLogin(String username, String password) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity,
                    "YOUR_WX_APP_ID", true);
        }
        if (!api.isWXAppInstalled()) {
            notifyFailure(6005, "请先安装微信");
        } else if (!api.isWXAppSupportAPI()) {
            notifyFailure(6007, "微信版本过低");
        } else {
            instance = this;
            sendAuthRequest();
        }
    }

    @Override
    public void reset() {
        super.reset();
        instance = null;
        activity = null;
    }
}
