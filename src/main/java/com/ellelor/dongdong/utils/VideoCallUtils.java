/*
 * Starts video calls to another user. Each entry point checks local conditions, asks the server
 * through AnchorApi to begin the call, and copies price, free-time and balance fields from the
 * JSON reply into the DDUserInfo and AppSettings. It then opens AVChatActivity or a dialog chosen
 * by the returned code. startVideoCall opens an appointment call and only shows a toast on errors.
 * startPricedVideoCall sends many codes to prompt, recharge, price-change or appointment screens,
 * and some of these call it again with priced set to true. The ById variants fetch the user first.
 */
package com.ellelor.dongdong.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.activity.UserRechargeActivity;
import com.ellelor.dongdong.api.AnchorApi;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.api.ResultCallback3;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.binding.AppSettings;
import com.ellelor.dongdong.dialog.AppointmentVerifyActivity;
import com.ellelor.dongdong.dialog.IncomingCallDialog;
import com.ellelor.dongdong.dialog.LoveInfoDialog;
import com.ellelor.dongdong.home.AVChatActivity;
import com.ellelor.dongdong.model.DDUserInfo;
import com.ellelor.dongdong.model.VerifyVideoInfo;
import com.ellelor.dongdong.prefs.HintPrefs;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.session.present.PresentManager;

public class VideoCallUtils {
    /**
     * Links the two steps of a priced call. An unpriced request clears it, and the first prompt
     * for codes 3040–3042 sets it. A later 3040–3042 reply while it is set skips the dialog and
     * opens the call directly.
     */
    private static boolean callStarted;

    public static void startVideoCall(Context context, DDUserInfo userInfo, CallResultListener listener) {
        // The defriend check happens before any network request, so a blocked user causes no
        // server call.
        if (userInfo.isDefriend()) {
            ToastUtils.showSingleLineToast(context, context.getString(R.string.video_defriend_anchor_tip));
            return;
        }
        AnchorApi.startVideo(UserSession.getAccid(), userInfo.accid, new
                ResultCallback3<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onError(int error, com.alibaba.fastjson.JSONObject result, String
                            errorMessage) {
                        // Replies can arrive after the screen has closed. Returning here avoids
                        // showing toasts or starting activities from a destroyed activity, but
                        // only contexts that are UI instances can be detected.
                        if (isActivityDestroyed(context)) {
                            return;
                        }
                        switch (error) {
                            case 3043:
                                ToastUtils.showSingleLineToast(context, context.getString(R.string.appointment_user_balance_low));
                                break;
                            case 3016:
                            case 3017:
                            case 3018:
                                ToastUtils.showSingleLineToast(context, context.getString(R.string.appointment_user_busy));
                                break;
                            default:
                                ToastUtils.showSingleLineToast(context, context.getString(R.string.network_disconnect_tip));
                                break;
                        }
                    }

                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                        if (isActivityDestroyed(context)) {
                            return;
                        }
                        // The reply fields are stored first, so the userInfo handed to
                        // AVChatActivity carries the server's current price and free-time values.
                        applyCallInfo(userInfo, result);
                        PresentManager.getInstance().stopPreload();
                        AVChatActivity.startAppointment(context, userInfo, true);
                    }
                });
    }

    public static void startPricedVideoCall(Context context, DDUserInfo userInfo,
                                            boolean priced, CallResultListener listener) {
        // A user whose isAnchor is -1 and whose isAuth is not 1 is stopped here, before
        // callStarted is reset and before the defriend check.
        if (userInfo.getIsAnchor() == -1 && userInfo.getIsAuth()!=1) {
            ToastUtils.showSingleLineToast(context, context.getString(R.string.not_auth_video_hint_desc));
            return;
        }
        // Only unpriced entries reset the flag; the priced retries started from dialogs keep it as
        // it is.
        if (!priced) {
            callStarted = false;
        }
        if (userInfo.isDefriend()) {
            ToastUtils.showSingleLineToast(context, context.getString(R.string.video_defriend_anchor_tip));
            return;
        }

        // A priced request sends the stored priceValue as a string, and an unpriced one sends
        // null.
        AnchorApi.startVideoV2(userInfo.getAccount(), priced ? String.valueOf(userInfo.getPriceValue()) : null, new ResultCallback3<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onError(int error, com.alibaba.fastjson.JSONObject result, String errorMessage) {
                if (isActivityDestroyed(context)) {
                    return;
                }
                switch (error) {
                    // 3013 tells the listener and shows the message that ErrorMessages maps to
                    // that code.
                    case 3013:
                        applyCallInfo(userInfo, result);
                        if (listener != null) {
                            listener.onResult(error);
                        }
                        ToastUtils.showSingleLineToast(context, ErrorMessages.getErrorMessage(error));
                        break;
                    case 3014:
                        applyCallInfo(userInfo, result);
                        if (listener != null) {
                            listener.onResult(error);
                        }
                        // The dialog's confirm button sends the request again as priced, using the
                        // priceValue that applyCallInfo just stored.
                        showKeepOnChatDialog(context,userInfo,listener);
                        break;
                    // Trace: an unpriced request with the flag cleared shows the prompt and then
                    // sets the flag. Confirming calls back in with priced true, which leaves the
                    // flag set, so a second 3040–3042 reply opens the call at once.
                    case 3040:
                    case 3041:
                    case 3042:
                        int isAuth = applyCallInfo(userInfo, result);
                        if (callStarted) {
                            PresentManager.getInstance().stopPreload();
                            AVChatActivity.startCall(context, userInfo);
                            return;
                        }
                        // Passing a null hint makes the dialog's confirm label OK, and priced true
                        // makes confirm send a priced request again.
                        showCallPromptDialog(context, isAuth, null, true, userInfo,listener);
                        callStarted = true;
                        break;
                    // 3039 shows the level-limit dialog, whose confirm opens recharge.
                    case 3039:
                        applyCallInfo(userInfo, result);
                        showAnchorLimitDialog(context, userInfo);
                        break;
                    case 3016:
                    case 3018:
                        applyCallInfo(userInfo, result);
                        // When appointments are disabled, only a toast is shown; otherwise the
                        // appointment screen opens with the busy description.
                        if (UserSession.isAppointmentDisabled()) {
                            ToastUtils.showSingleLineToast(context, context.getString(R.string.peer_reject));
                        } else {
                            openAppointmentVerify(context, userInfo.accid, context
                                    .getString(R.string.appointment_desc_busy));
                        }
                        break;
                    // 3017 follows the same path as 3016 and 3018 but shows the anchor_is_busy
                    // toast instead of peer_reject.
                    case 3017:
                        applyCallInfo(userInfo, result);
                        if (UserSession.isAppointmentDisabled()) {
                            ToastUtils.showSingleLineToast(context, context.getString(R.string.anchor_is_busy));
                        } else {
                            openAppointmentVerify(context, userInfo.accid, context
                                    .getString(R.string.appointment_desc_busy));
                        }
                        break;
                    // The not_enough_money hint turns the confirm button into recharge, and priced
                    // false means the dialog never calls back into this method.
                    case 3043:
                    case 3044:
                    case 3045:
                        isAuth = applyCallInfo(userInfo, result);
                        showCallPromptDialog(context, isAuth,
                                context.getString(R.string.not_enough_money), false, userInfo,listener);
                        break;
                    // Any code not listed, including 3015, only shows the network toast and does
                    // not notify the listener.
                    default:
                        ToastUtils.showSingleLineToast(context, context
                                .getString(R.string.network_disconnect_tip));
                        break;
                }
            }

            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject result) {
                if (isActivityDestroyed(context)) {
                    return;
                }
                applyCallInfo(userInfo, result);
                if (listener != null) {
                    // The listener gets 200 on success. On errors only 3013 and 3014 reach it,
                    // each with the raw code.
                    listener.onResult(200);
                }
                PresentManager.getInstance().stopPreload();
                AVChatActivity.startCall(context, userInfo);
            }

        });
    }

    /**
     * Fetches the user, then runs the unpriced flow of startPricedVideoCall, which resets
     * callStarted. A null user is handled like a failed fetch.
     */
    public static void startVideoCallById(final Context context, String accid, CallResultListener listener) {
        ServerApi2.getUserInfo(accid, new Callback<DDUserInfo>() {
            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(context, context.getString(R.string.http_user_data_fail));
            }

            @Override
            public void onSuccess(DDUserInfo userInfo) {
                if (userInfo == null) {
                    ToastUtils.showTextToast(context, context.getString(R.string.http_user_data_fail));
                    return;
                }

                startPricedVideoCall(context, userInfo, false, listener);
            }
        });
    }

    /**
     * Does nothing while appointments are disabled, so callers can use it without checking first.
     */
    public static void openAppointmentVerify(Context context, String accid, String text) {
        if (UserSession.isAppointmentDisabled()) {
            return;
        }

        AppointmentVerifyActivity.start(context, accid, text);
    }

    /**
     * Contexts that are not UI instances always count as alive.
     */
    private static boolean isActivityDestroyed(Context context) {
        UI activity = null;
        if (context instanceof UI) {
            activity = (UI) context;
        }
        if (activity != null) {
            return activity.isDestroyedCompatible();
        }
        return false;
    }

    /**
     * Returns the response's isAuth, or 0 when either argument is null. The key freeNow feeds both
     * setFreeNum and setFreeNumValue, and moneyCount is stored through setMoneyCount.
     */
    private static int applyCallInfo(DDUserInfo userInfo, com.alibaba.fastjson.JSONObject e) {
        if (e == null || userInfo == null) {
            return 0;
        }
        // fastjson's getString gives null and getIntValue gives 0 for missing keys. A partial
        // reply therefore overwrites earlier values on userInfo instead of keeping them.
        userInfo.setPrice(e.getString("price"));
        userInfo.setPriceValue(e.getIntValue("priceValue"));
        userInfo.setFreeNum(e.getString("freeNow"));
        userInfo.setFreeNumValue(e.getIntValue("freeNow"));
        userInfo.setIntimacy(e.getIntValue("intimacy"));
        userInfo.setRank(e.getIntValue("rank"));
        userInfo.setFreeTask(e.getIntValue("freeTask"));
        userInfo.setMaxFreeTask(e.getIntValue("maxFreeTask"));
        userInfo.setFreeTaskIndex(e.getIntValue("freeTaskIndex"));
        userInfo.setFreeDuration(e.getIntValue("freeDuration"));
        int isAuth = e.getIntValue("isAuth");
        // The balance is stored in the global AppSettings on every reply handled here, error
        // replies included.
        AppSettings.getInstance().setMoneyCount(e.getLongValue("moneyCount"));

        return isAuth;
    }

    private static void showCallPromptDialog(final Context context, final int isAuth,  String hint,
                                             final boolean priced, final DDUserInfo userInfo, CallResultListener listener) {
        final String leftText = context.getString(R.string.cancel);
        // The hint picks the confirm button's meaning. An empty hint gives OK, which starts or
        // retries the call, and any hint gives the recharge label, which opens recharge.
        final String confirmText = context.getString(TextUtils.isEmpty(hint) ? R.string.ok
                : R.string.string_recharge);

        // The second argument is true unless isAnchor is -1.
        VerifyVideoInfo verifyVideoInfo = new VerifyVideoInfo(userInfo.getAvatar(),
                userInfo.isAnchor != -1, userInfo.getVipType(), userInfo.getPrice(), isAuth, userInfo.getIsAnchor(), leftText, confirmText, hint, userInfo.nickName);
        final IncomingCallDialog incomingCallDialog = new IncomingCallDialog(context, verifyVideoInfo);
        IncomingCallDialog.IncomingCallListener incomingCallListener = new
                IncomingCallDialog.IncomingCallListener() {

                    @Override
                    public void onClose() {
                        incomingCallDialog.dismiss();
                        // Closing a dialog that showed the not_enough_money hint, as for codes
                        // 3043–3045, may also show the one-time gift-bag hint.
                        if (!TextUtils.isEmpty(hint) && hint.equals(context.getString(R.string.not_enough_money))) {
                            showRechargeHint(context);
                        }
                    }

                    @Override
                    public void onConfirm() {
                        incomingCallDialog.dismiss();
                        // The action is chosen by comparing the label text, so it depends on the
                        // hint chosen above rather than on the codes directly.
                        if (confirmText.equals(context.getString(R.string.string_recharge))) {
                            UserRechargeActivity.start(context);
                        } else {
                            // When priced is false, OK starts the call directly. When priced is
                            // true, it sends the request again with a price, where callStarted
                            // decides what a 3040–3042 reply does.
                            if (!priced) {
                                PresentManager.getInstance().stopPreload();
                                AVChatActivity.startCall(context, userInfo);
                            } else {
                                startPricedVideoCall(context, userInfo, true, listener);
                            }
                        }
                    }
                };
        incomingCallDialog.setListener(incomingCallListener);
        incomingCallDialog.show();
    }

    /**
     * Receives the server's error code for 3013 and 3014, or 200 when the call request succeeds.
     */
    public interface CallResultListener {
        void onResult(int code);
    }

    //根据accid启动主播聊天
    public static void startAnchorCallById(Context context, String accid, CallResultListener listener) {
        // Fetches the user, then uses the appointment path of startVideoCall, which never notifies
        // the listener.
        ServerApi2.getUserInfo(accid, new Callback<DDUserInfo>() {

            @Override
            public void onSuccess(DDUserInfo data) {
                if (data == null) {
                    ToastUtils.showTextToast(context, context.getString(R.string.http_user_data_fail));
                    return;
                }

                startVideoCall(context, data, listener);
            }

            @Override
            public void onFailure(int code) {
                ToastUtils.showTextToast(context, context.getString(R.string.http_user_data_fail));
            }
        });
    }

    private static void showAnchorLimitDialog(final Context context, DDUserInfo userInfo) {
        final String rightTxt = context.getString(R.string.string_avchat_recharge);
        // The message is formatted with the user level stored in AppSettings.
        String maxNum = context.getString(R.string.anchor_limit_toast, AppSettings.getInstance().getLevel());
        final IncomingCallDialog incomingCallDialog = new IncomingCallDialog(context, userInfo.getAvatar(),
                userInfo.getVipType(), maxNum, context.getString(R.string.iknow2), rightTxt);
        IncomingCallDialog.IncomingCallListener incomingCallListener = new IncomingCallDialog.IncomingCallListener() {

            @Override
            public void onClose() {
                incomingCallDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                incomingCallDialog.dismiss();
                UserRechargeActivity.start(context);
            }
        };
        incomingCallDialog.setListener(incomingCallListener);
        incomingCallDialog.show();
    }

    private static void showRechargeHint(final Context context) {
        // Shown at most once: the HintPrefs flag set below makes later calls return here.
        if(HintPrefs.hasNewGiftBagHint(context)){
            return;
        }
        LoveInfoDialog.showNewGiftBagDialog(context,new LoveInfoDialog.LoveDialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onBottomClick() {
                UserRechargeActivity.start(context);
            }
        });
        // The flag is set right after the dialog is requested, whichever button the user later
        // presses, or if the user presses none.
        HintPrefs.markNewGiftBagHint(context);
    }

    private static void showKeepOnChatDialog(final Context context, final DDUserInfo userInfo, CallResultListener listener){
        final String rightTxt = context.getString(R.string.keep_on_chat);
        final String leftTxt = context.getString(R.string.wait_chat);
        // The message uses the priceValue that applyCallInfo stored from the 3014 reply just
        // before this dialog.
        String maxNum = context.getString(R.string.anchor_modify_video_price,userInfo.getPriceValue());
        final IncomingCallDialog incomingCallDialog = new IncomingCallDialog(context, userInfo.getAvatar(),
                userInfo.getVipType(), maxNum, leftTxt, rightTxt);
        IncomingCallDialog.IncomingCallListener incomingCallListener = new IncomingCallDialog.IncomingCallListener() {

            @Override
            public void onClose() {
                incomingCallDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                incomingCallDialog.dismiss();

                // Continuing sends the request again as priced, so the server receives the new
                // price.
                startPricedVideoCall(context,userInfo,true,listener);
            }
        };
        incomingCallDialog.setListener(incomingCallListener);
        incomingCallDialog.show();
    }
}
