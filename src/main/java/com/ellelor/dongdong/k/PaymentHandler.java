/*
 * Base class for the payment providers, with a factory that picks one by a numeric pay way: 2 is
 * Alipay, 21 is WeChat and 3 is Huawei. Subclasses implement pay and call dispatchResult once
 * their provider confirms the payment. dispatchResult refreshes the user info for payType 0 or the
 * wallet for payType 1, then reports success with a code chosen by pay way: 6000 for 21, 9000 for
 * 2 and 9007 otherwise. If either refresh fails, 9010 is reported.
 */
package com.ellelor.dongdong.k;

import android.content.Context;
import android.content.Intent;

import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.UserInfoCache2;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;

public abstract class PaymentHandler {

    private Context appContext;

    /**
     * Returns null for any other payWay, so callers must check the result.
     */
    public static PaymentHandler createHandler(Context context, int payWay) {
        if (payWay == 2) {
            return new AlipayPayment(context);
        } else if (payWay == 21) {
            return new WechatPayment(context);
        } else if (payWay == 3) {
            return new HuaweiPayment(context);
        }

        return null;
    }

    public PaymentHandler(Context context) {
        appContext = context;
    }

    public void reset() {
        // do nothing
    }

    public void handleResult(Intent intent) {

    }

    /**
     * Outcomes are reported as integer codes rather than exceptions.
     */
    public interface PayCallback {

        void onSuccess(int code);

        void onError(int errorCode);
    }

    public abstract void pay(String orderId, int payType, PayCallback callback);

    /**
     * For a payType other than 0 or 1, neither branch runs and the callback is never called.
     */
    protected void dispatchResult(PayCallback callback, int payType, final int payWay) {
        if (payType == 0) {
            refreshUserThenNotify(callback, payWay);
        } else if (payType == 1) {
            syncThenNotify(callback, payWay);
        }
    }

    private void refreshUserThenNotify(final PayCallback callback, final int payWay) {
        ServerApi2.getUserInfo(UserInfoHelper2.getCurrentUser().getAccount(), new Callback<DDUserInfo>() {

            @Override
            public void onFailure(int errorCode) {
                if (callback != null) {
                    callback.onError(9010);
                }
            }

            @Override
            public void onSuccess(DDUserInfo userInfo) {
                // The fetched user info is cached before the callback fires, so listeners see the
                // updated user.
                UserInfoCache2.getInstance().saveUserInfo(userInfo);
                if (callback != null) {
                    // For example, pay way 3 (Huawei) matches neither test and yields 9007.
                    int resultCode = payWay == 21 ? 6000 : payWay == 2 ? 9000 : 9007;
                    callback.onSuccess(resultCode);
                }
            }

        });
    }

    private void syncThenNotify(final PayCallback callback, final int payWay) {
        ServerApi2.getWallet(new Callback<Void>() {

            @Override
            public void onFailure(int errorCode) {
                if (callback != null) {
                    callback.onError(9010);
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (callback != null) {
                    int resultCode = payWay == 21 ? 6000 : payWay == 2 ? 9000 : 9007;
                    callback.onSuccess(resultCode);
                }
            }

        });
    }
}
