/*
 * Runs a payment through the Huawei HMS pay API. pay saves the callback, order id and payType; if
 * the HuaweiApiClient is connected it calls requestPrepay at once, and otherwise it starts a
 * connection and onConnected resumes with the stored orderId. requestPrepay fetches signed order
 * fields from the server, builds a PayReq and calls HuaweiPay. HuaweiResultCallback then either
 * opens the payment screen with request code 4001 or turns the status code into an error code. The
 * final outcome arrives later as an Intent given to handleResult. reset clears the shared fields
 * and disconnects the client.
 */
package com.ellelor.dongdong.k;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.HuaweiPay;
import com.huawei.hms.support.api.pay.PayResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;

import java.util.HashMap;
import java.util.Map;

public class HuaweiPayment extends PaymentHandler {

    /**
     * Built once in the constructor with the pay API and both listeners attached, then reused for
     * every pay call on this handler.
     */
    private HuaweiApiClient apiClient;
    private PayCallback callback;
    /**
     * Holds the order waiting for a connection; onConnected starts a prepay only when it is
     * non-empty.
     */
    private String orderId;
    /**
     * Set only when the constructor receives an Activity and cleared by reset; connection-error
     * handling, buildPayReq and launching the payment screen all use it.
     */
    private Activity activity;
    private int payType;

    protected HuaweiPayment(Context context) {
        super(context.getApplicationContext());
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // Uses the original context, not the application context passed to the base class.
        apiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPay.PAY_API)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addConnectionCallbacks(connectionCallbacks).build();
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing orderId stops a connection that completes later from starting a prepay request.
        activity = null;
        callback = null;
        orderId = null;
        if (apiClient != null) {
            apiClient.disconnect();
        }
    }

    // 回调通知
    @Override
    public void handleResult(Intent intent) {
        // A null result, meaning the intent carries no pay result, is reported the same way as a
        // failed payment, 9008.
        PayResultInfo result = HuaweiPay.HuaweiPayApi.getPayResultInfoFromIntent(intent);
        if (result != null) {
            // No null check is needed here because dispatchResult's helpers check the callback
            // before notifying.
            if (result.getReturnCode() == 0) {   //支付成功
                dispatchResult(callback, payType, 2);
            } else if (30000 == result.getReturnCode()) {    //支付取消
                if (callback == null) {
                    return;
                }
                // Cancellation (9009) and failure (9008) are delivered through onSuccess, not
                // onError.
                callback.onSuccess(9009);
            } else {
                if (callback == null) {
                    return;
                }
                callback.onSuccess(9008);
            }
        } else {
            if (callback == null) {
                return;
            }
            callback.onSuccess(9008);
        }
    }

    // 重连成功回调
    private HuaweiApiClient.ConnectionCallbacks connectionCallbacks = new HuaweiApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected() {
            // onConnected can also fire after a reconnect, so a prepay is requested only while an
            // order is pending.
            if (!TextUtils.isEmpty(orderId)) {
                requestPrepay(orderId);
            }
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Logger.d("hms server connect suspended", new Object[0]);
        }
    };

    private HuaweiApiClient.OnConnectionFailedListener connectionFailedListener = new HuaweiApiClient.OnConnectionFailedListener() {
        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Both branches need the activity's UI thread, so nothing is reported when no Activity
            // was given.
            if (activity == null) return;

            // For errors the user can resolve, the HMS resolution UI is shown with request code
            // 1000; any other connection error is reported to the callback as 9006.
            if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
                final int errorCode = result.getErrorCode();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        HuaweiApiAvailability.getInstance().resolveError(activity, errorCode, 1000);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(9006);
                        }
                    }

                });
            }
        }
    };

    /**
     * Copies server fields into the request: "orderInfo" becomes sign and "money" becomes amount.
     * merchantName comes from the app_name resource, so the activity must be non-null.
     */
    private PayReq buildPayReq(JSONObject data){
        PayReq request = new PayReq();
        request.productName = data.getString("productName");
        request.productDesc = data.getString("productDesc");
        request.merchantId = data.getString("merchantId");
        request.applicationID = data.getString("applicationID");
        // String.valueOf turns a missing "money" value into the text "null" rather than a null
        // reference.
        request.amount = String.valueOf(data.getString("money"));
        request.requestId = data.getString("requestId");
        request.sign = data.getString("orderInfo");
        request.sdkChannel = data.getIntValue("sdkChannel");
        request.url = data.getString("url");
        request.merchantName = activity.getString(R.string.app_name);
        request.serviceCatalog = "X12";
        return request;
    }

    /**
     * Sends accid, the item id and a fixed amount "1" to getSign; a failed request is reported as
     * 9005.
     */
    private void requestPrepay(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("itemId", orderId);
        params.put("amount", "1");
        ServerApi2.getSign(params, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                if (callback != null) {
                    callback.onError(9005);
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                // A null response ends the flow here without calling the callback.
                if (data == null) return;

                // The pending pay result is delivered to HuaweiResultCallback.
                HuaweiPay.HuaweiPayApi.pay(apiClient, buildPayReq(data)).setResultCallback(new HuaweiResultCallback());
            }
        });
    }


    /**
     * 华为支付自定义回调
     *
     */
    private class HuaweiResultCallback implements ResultCallback {

        @Override
        public void onResult(Object o) {
            // Casts without checking, so it relies on being registered only for HuaweiPay.pay
            // results.
            onPayResult((PayResult) o);
        }

        public void onPayResult(PayResult payResult) {
            Status status = payResult.getStatus();
            // Status 0 means the request was accepted and needs the user's confirmation;
            // startResolutionForResult opens the payment screen, and its result returns to the
            // activity under request code 4001.
            if (status.getStatusCode() == 0) {
                try {
                    // 弹出支付界面
                    status.startResolutionForResult(activity, 4001);
                } catch (IntentSender.SendIntentException e) {
                }
            } else {
                if (callback == null) {
                    return;
                }

                // Maps HMS status codes to app codes: -1 gives 9008, 30000 gives 9009 and 40002
                // gives 9015; any code not listed gives 9016.
                switch (status.getStatusCode()) {
                    case -1:
                        callback.onError(9008);
                        break;
                    case 30000:
                        callback.onError(9009);// 支付取消
                        break;
                    case 30001:
                        callback.onError(9011);// 支付失败
                        break;
                    case 30002:
                        callback.onError(9012);// 支付异常
                        break;
                    case 30005:
                        callback.onError(9013);// 网络异常
                        break;
                    case 40001:
                        callback.onError(9014);// 请求参数错误，有必填参数为空
                        break;
                    case 40002:
                        callback.onError(9015);// 签名验证失败
                        break;
                    default:
                        callback.onError(9016);// 未知错误
                        break;

                }
            }
        }
    }

    @Override
    public void pay(String orderId, int payType, PayCallback callback) {
        // These fields are stored before connecting so that onConnected can resume with orderId.
        this.callback = callback;
        this.orderId = orderId;
        this.payType = payType;

        // If the client is already connecting, nothing is done here: the pending onConnected picks
        // up the stored orderId.
        if (apiClient.isConnected()) {
            // 在建立连接后获取支付请求对象，开始支付
            requestPrepay(orderId);
        } else if (!apiClient.isConnecting()) {
            apiClient.connect(activity);
        }
    }

}
