/*
 * Stand-in for the Alipay SDK's PayTask, which can't be had here. With neither the Alipay app nor
 * its web cashier on this device, every payment ends as left by the user (resultStatus 6001):
 * unpaid. Only a test's own call to setPaidAnswer(true) makes it answer paid (9000), with the
 * out_trade_no and total_amount taken from the biz_content of the order string it was given.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidAnswer;

    public PayTask(Activity activity) {
    }

    /**
     * Called only by a test: true makes the following payments answer paid. No key, setting or
     * start of the app calls it.
     */
    public static void setPaidAnswer(boolean paid) {
        paidAnswer = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (!paidAnswer) {
            result.put("resultStatus", "6001");
            result.put("memo", "");
            result.put("result", "");
            return result;
        }
        try {
            JSONObject order = new JSONObject(orderParam(orderInfo, "biz_content"));
            JSONObject response = new JSONObject();
            response.put("out_trade_no", order.optString("out_trade_no"));
            response.put("total_amount", order.optString("total_amount"));
            // Alipay tells the merchant's backend (its stand-in) that the order is paid.
            com.ellelor.dongdong.server.Backend.paid(order.optString("out_trade_no"));
            result.put("resultStatus", "9000");
            result.put("memo", "");
            result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (JSONException e) {
            // An order string without a readable biz_content is refused as a bad order.
            result.put("resultStatus", "4000");
            result.put("memo", e.getMessage());
            result.put("result", "");
        }
        return result;
    }

    /** Reads one parameter of an order string of URL-encoded key=value pairs joined by '&'. */
    private static String orderParam(String orderInfo, String key) {
        if (orderInfo != null) {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    try {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return pair.substring(eq + 1);
                    }
                }
            }
        }
        return "";
    }
}
