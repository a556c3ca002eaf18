/*
 * Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes, which can't be had here.
 * WeChat is not installed on this device: isWXAppInstalled() is false, and sendReq sends nothing,
 * so sign-in, share and pay end as "not installed". Only a test's own call to setPaidAnswer(true)
 * puts a WeChat here that pays: then a PayReq is answered paid (PayResp, errCode 0, its prepayId)
 * and a sign-in request is answered as cancelled by the user. As WeChat does, the answer comes back
 * in an intent to the app's wxapi.WXPayEntryActivity or wxapi.WXEntryActivity, whose
 * handleIntent reads it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_TYPE = "wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "wxapi_err_code";
    private static final String EXTRA_PREPAY_ID = "wxapi_prepay_id";

    private static volatile boolean paidAnswer;

    /**
     * Called only by a test: true puts a WeChat on the device that answers payments paid. No key,
     * setting or start of the app calls it.
     */
    public static void setPaidAnswer(boolean paid) {
        paidAnswer = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static class WXApi implements IWXAPI {

        private Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return paidAnswer;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return paidAnswer;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || context == null) {
                return false;
            }
            String entry;
            Intent answer = new Intent();
            if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
                // WeChat pay tells the merchant's backend (its stand-in) that the order is paid.
                com.ellelor.dongdong.server.Backend.paid(((PayReq) req).prepayId);
            } else if (req instanceof SendAuth.Req) {
                entry = ".wxapi.WXEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            } else {
                return false;
            }
            answer.putExtra(EXTRA_TYPE, req.getType());
            String pkg = context.getPackageName();
            answer.setComponent(new ComponentName(pkg, pkg + entry));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 5:
                    PayResp payResp = new PayResp();
                    payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = payResp;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            handler.onResp(resp);
            return true;
        }

        @Override
        public void detach() {
            context = null;
        }
    }
}
