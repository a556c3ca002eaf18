/*
 * Stand-in for the Huawei HMS SDK's HuaweiPay, which can't be had here. HMS core is not on this
 * device, so a client built with PAY_API fails to connect: unpaid. Only a test's own call to
 * setPaidAnswer(true) puts a Huawei pay here: the client then connects, pay answers status 0 with
 * a pay screen to start for a result, and that screen's intent, handed to
 * getPayResultInfoFromIntent, reads return code 0 (paid). Without it, pay answers 30000
 * (cancelled), and a client that is not connected gets -1.
 */
package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.PayReq;

public class HuaweiPay {

    private static final String ACTION_PAY = "com.huawei.hms.pay.action.PAY";
    private static final String EXTRA_RETURN_CODE = "returnCode";

    private static volatile boolean paidAnswer;

    /**
     * Called only by a test: true puts a Huawei pay on the device that answers paid. No key,
     * setting or start of the app calls it.
     */
    public static void setPaidAnswer(boolean paid) {
        paidAnswer = paid;
    }

    public static final Api<Void> PAY_API = new Api<Void>("HuaweiPay.API") {
        @Override
        protected boolean connects() {
            return paidAnswer;
        }
    };

    public static final HuaweiPayApi HuaweiPayApi = new HuaweiPayApi() {
        @Override
        public PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            if (!client.isConnected()) {
                return new PendingResult<>(new PayResult(new Status(-1, null)));
            }
            if (!paidAnswer) {
                return new PendingResult<>(new PayResult(new Status(30000, null)));
            }
            // Huawei pay tells the merchant's backend (its stand-in) that the order is paid.
            com.ellelor.dongdong.server.Backend.paid(request.requestId);
            Intent payScreen = new Intent(ACTION_PAY);
            payScreen.putExtra(EXTRA_RETURN_CODE, 0);
            return new PendingResult<>(new PayResult(new Status(0, payScreen)));
        }

        @Override
        public PayResultInfo getPayResultInfoFromIntent(Intent data) {
            if (data == null || !data.hasExtra(EXTRA_RETURN_CODE)) {
                return null;
            }
            return new PayResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, 30000));
        }
    };
}
