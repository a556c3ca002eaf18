/*
 * Receives WeChat SDK callbacks for login and share and finishes right away. Login success
 * exchanges the authorisation code for an access token, then fetches user info with the token and
 * openid, and hands the parsed JSON to WeixinLoginProvider.instance. Cancel and failures at each
 * step reach the same provider with different codes: 6009 for cancel, 6010 for the token step or
 * other errors, 6011 for user info. Share responses post a JsShareEvent to EventBus. The HTTP
 * callbacks may arrive after this activity has finished, so results go only through the static
 * provider instance.
 */
package com.ellelor.dongdong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;
import com.ellelor.dongdong.login.WeixinLoginProvider;
import com.ellelor.dongdong.jsbridge.JsShareEvent;
import com.ellelor.dongdong.utils.HttpRequestUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    //http请求的请求地址
    //获取获取用户个人信息的2个URL的地址
    private String getAccessTokenUrl(String appId, String secret, String code) {
        return "https://api.weixin.qq.com/sns/oauth2/access_token?" +
                "appid=" + appId + "&" +
                "secret=" + secret + "&" +
                "code=" + code + "&" +
                "grant_type=authorization_code";
    }

    private String getUserInfoUrl(String accessToken, String openId) {
        return "https://api.weixin.qq.com/sns/userinfo?" +
                "access_token=" + accessToken + "&" +
                "openid=" + openId;
    }

    //微信登录afterCode
    private void afterCode(JSONObject json) {
        String access_token = json.getString("access_token");//授权接口调用凭证
        String openid = json.getString("openid");//当前授权用户唯一标识
        String url = getUserInfoUrl(access_token, openid);
        // The user-info JSON is handed over only if a provider instance exists when the response
        // arrives; otherwise it is dropped.
        HttpRequestUtils.getRequest(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.d("userinfo::" + new String(responseBody));
                if(WeixinLoginProvider.instance!=null) {
                    JSONObject json=JSONObject.parseObject(new String(responseBody));
                    WeixinLoginProvider.instance.handleUserJson(json);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(WeixinLoginProvider.instance!=null) {
                    WeixinLoginProvider.instance.notifyFailure(6011,"登录失败");
                }
            }
        });
    }
    /**
     * Static, so it outlives each short-lived activity; an authorisation code delivered a second
     * time, for example through onNewIntent, does not start another token request.
     */
    private static String LAST_CODE=null;
    //使用授权码code获取accessToken
    private void getWxLoginToken(final String code) {
        String url = getAccessTokenUrl("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code);
        HttpRequestUtils.getRequest(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.d("token::" + statusCode);
                if(WeixinLoginProvider.instance!=null){
                    // The provider's notifyCancel runs as soon as the token request succeeds,
                    // before user info is requested.
                    WeixinLoginProvider.instance.notifyCancel();
                }
                // The body is parsed without checking statusCode; afterCode reads access_token and
                // openid from it.
                JSONObject json = JSONObject.parseObject(new String(responseBody));
                afterCode(json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(WeixinLoginProvider.instance!=null) {
                    WeixinLoginProvider.instance.notifyFailure(6010,"登录失败");
                }
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent dispatches to onReq or onResp; finish is called right after, so this
        // activity shows no screen of its own.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        wxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK object created in onCreate.
        wxApi.detach();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so a later getIntent returns this intent rather than the one that started the
        // activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("onReq==" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of type 1 go to login handling and type 2 to share handling; any other type is
        // only followed by finish.
        if (baseResp.getType() == 1) {
            //（登录）返回处理
            onLoginResp(baseResp);
        } else if (baseResp.getType() == 2) {
            //（分享）返回处理
            onShareResp(baseResp);
        }
        finish();
    }

    //登录（授权）返回处理
    private void onLoginResp(BaseResp resp) {
        int errorCode = resp.errCode;
        if (errorCode == BaseResp.ErrCode.ERR_OK) {//用户同意
            // The cast to SendAuth.Resp holds for login responses, which are the only ones routed
            // here.
            final String authCode = ((SendAuth.Resp) resp).code;
            //重复的code不再响应
            if(LAST_CODE!=null&&authCode.equals(LAST_CODE)){
                return;
            }
            LAST_CODE=authCode;
            getWxLoginToken(authCode);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//用户拒绝
            if (WeixinLoginProvider.instance != null) {
                WeixinLoginProvider.instance.notifyFailure(
                        6009,
                        "登录取消"
                );
            }
            } else//其它错误
        {
            if (WeixinLoginProvider.instance != null) {
                WeixinLoginProvider.instance.notifyFailure(
                        6010,
                        "登录失败"
                );
            }
            }
    }

    //分享返回处理
    private void onShareResp(BaseResp resp) {
        if (resp.errCode != 0) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                default:
                    break;
            }
        }
        // JsShareEvent(0) is posted for every share response, whether it succeeded, was cancelled
        // or failed.
        EventBus.getDefault().post(new JsShareEvent(0));
    }
}
