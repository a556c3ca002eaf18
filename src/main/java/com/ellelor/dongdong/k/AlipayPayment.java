/*
 * Runs an Alipay app payment in three asynchronous steps. pay stores the callback and payType and
 * asks the server to sign the order through requestOrder. startAlipay then runs the SDK's blocking
 * payV2 on a new thread and posts the result map to handler as message 1. The handler reads
 * resultStatus: "9000" leads to verifyOrder with the trade number taken from the nested JSON, and
 * server confirmation goes on to dispatchResult; other statuses become error codes. Every step
 * reads the shared callback and payType fields, so a second pay call before the first finishes
 * replaces them.
 */
package com.ellelor.dongdong.k;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AlipayPayment extends PaymentHandler {

    /**
     * Set by pay and read later by the handler and the verifyOrder callback; it is null until pay
     * has run.
     */
    private PayCallback callback;
    /**
     * Holds the Activity given to the constructor and stays null when a non-Activity context is
     * passed; the SDK's PayTask is built from it.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Passed on to dispatchResult, which refreshes the user for 0, syncs the wallet for 1 and does
     * nothing for other values.
     */
    private int payType;

    /**
     * Built with the no-argument constructor, so it belongs to the Looper of the thread that
     * creates this object, and SDK results are handled there rather than on the pay thread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    //获取支付宝基础SDK返回值
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // TextUtils.equals treats a missing key as null, so it falls through to the
                    // generic 9001 branch.
                    String resultStatus = result.get("resultStatus");
                    //支付成功，发送后台验证支付状态
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The "result" entry is itself a JSON string; out_trade_no inside
                        // alipay_trade_app_pay_response is the order the server is asked to
                        // verify.
                        JSONObject baseResult = JSONObject.parseObject(result.get("result"));
                        JSONObject tradeResult = baseResult.getJSONObject("alipay_trade_app_pay_response");
                        String outTradeNo = tradeResult.getString("out_trade_no");
                        verifyOrder(outTradeNo);
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // Status "6001" gets its own code 9002, and every other non-success status
                        // is reported as 9001.
                        callback.onError(9002);
                    } else {
                        callback.onError(9001);
                    }
                    break;
                }
            }
        }

    };

    protected AlipayPayment(Context context) {
        super(context.getApplicationContext());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activityRef = new SoftReference<Activity>(activity);
        }
    }

    private void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the user leaves the Alipay screen, which is why this runs off
                // the handler's thread.
                Activity activity = activityRef.get();
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                // what = 1 matches the only case the handler acts on; any other value would be
                // ignored.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends accid, the item id, a fixed amount "1" and type "1" to aliSign; pay reads the signed
     * order string from the response's "orderInfo" field.
     */
    private void requestOrder(String orderId, final Callback<JSONObject> callback){
        Map<String, String> params = new HashMap<>();
        params.put("accid", UserSession.getAccid());
        params.put("itemId", orderId);
        params.put("amount", "1");
        params.put("type", "1");
        ServerApi2.aliSign(params, callback);
    }

    private void verifyOrder(String orderId) {
        ServerApi2.verifyAlipay(orderId, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                // Verification failure is reported as 9004, which is distinct from SDK failures
                // 9001/9002 and signing failure 9003.
                callback.onError(9004);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Pay way 2 makes dispatchResult report success as 9000 once the refresh or sync
                // succeeds.
                dispatchResult(callback, payType, 2);
            }
        });
    }

    @Override
    public void pay(String orderId, int payType, PayCallback callback) {
        this.callback = callback;
        this.payType = payType;

        requestOrder(orderId, new Callback<JSONObject>() {

            @Override
            public void onFailure(int code) {
                // A failure to get the signed order is reported as 9003, and the SDK is never
                // started.
                AlipayPayment.this.callback.onError(9003);
            }

            @Override
            public void onSuccess(JSONObject data) {
                // 开始支付
                String orderToken = data.getString("orderInfo");
                // The signed string is handed to the SDK unchanged.
                startAlipay(orderToken);
            }
        });
    }

}
