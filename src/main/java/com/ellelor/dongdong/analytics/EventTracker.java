/*
 * Reports app funnel and payment events to Umeng analytics through static calls that each need
 * only a Context. Some events carry a string map of attributes. The two payment methods always
 * send a plain success event first. Only when the purchased item is non-null do they also send an
 * attributed event and a payment report to the game agent. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.ellelor.dongdong.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.model.DDRechargeInfo;
import com.ellelor.dongdong.model.DDVipInfo;
import com.ellelor.dongdong.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    public static void trackEnterRegister(Context context) {
        Map<String, String> customData = new HashMap<String, String>();
        // The serial is added only when non-null, so the event is still sent, just without the
        // "imei" key, when it can't be read.
        String imei = DeviceUtils.getSerialNumber(context);
        if (imei != null) {
            customData.put("imei", imei);
        }

        MobclickAgent.onEvent(context, "enter_register", customData);
    }

    public static void trackThirdLoginStart(Context context, LoginProvider.LoginType type) {
        Map<String, String> customData = new HashMap<String, String>();
        // The login type must not be null, since toString() would throw before the event is sent.
        customData.put("type", type.toString());
        MobclickAgent.onEvent(context, "third_login_start", customData);
    }

    public static void trackVerifyCode(Context context) {
        MobclickAgent.onEvent(context, "verify_code");
    }

    public static void trackFillProfile(Context context) {
        MobclickAgent.onEvent(context, "fill_profile");
    }

    public static void trackThirdLoginSuccess(Context context, LoginProvider.LoginType type) {
        // Takes the same attribute map shape as the start event, so start and success counts can
        // be split by the same "type" value.
        Map<String, String> customData = new HashMap<String, String>();
        customData.put("type", type.toString());
        MobclickAgent.onEvent(context, "third_login_success", customData);
    }

    public static void trackRegisterSuccess(Context context) {
        MobclickAgent.onEvent(context, "register_success");
    }

    public static void trackRechargeSuccess(Context context, DDRechargeInfo rechargeInfo, int payType) {
        // This is sent before the null check, so a success is counted even when the recharge
        // details are missing.
        MobclickAgent.onEvent(context, "recharge_success");

        if (rechargeInfo == null) return;
        Map<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("id", rechargeInfo.getId());
        segmentation.put("type", rechargeInfo.getTitle());
        segmentation.put("price", String.valueOf(rechargeInfo.getPrice()));
        segmentation.put("description", rechargeInfo.getDesc());
        // Pay type 2 gets the first source label. Every other value, including unknown ones such
        // as 0 or 1, gets the second.
        segmentation.put("source", payType == 2 ? "支付宝" : "微信");
        // The attributed event is followed by a payment report built from the price, the title and
        // the same payType.
        MobclickAgent.onEvent(context, "pay_recharge_type", segmentation);

        // 上报支付数据
        com.umeng.analytics.game.UMGameAgent.pay(rechargeInfo.getPrice(), rechargeInfo.getTitle(), 0, 0.0, payType);
    }

    public static void trackVipSuccess(Context context, DDVipInfo.RechargeList vipInfo, int payType) {
        // This mirrors trackRechargeSuccess: the plain event is always sent, and the attributed
        // event and payment report only for a non-null item. It has no "description" attribute.
        MobclickAgent.onEvent(context, "pay_vip_success");

        if (vipInfo == null) return;
        Map<String, String> segmentation = new HashMap<String, String>();
        segmentation.put("id", vipInfo.getId());
        segmentation.put("type", vipInfo.getTitle());
        segmentation.put("price", String.valueOf(vipInfo.getPrice()));
        segmentation.put("source", payType == 2 ? "支付宝" : "微信");
        MobclickAgent.onEvent(context, "pay_vip_type", segmentation);

        // 上报支付数据
        com.umeng.analytics.game.UMGameAgent.pay(vipInfo.getPrice(), vipInfo.getTitle(), 0, 0.0, payType);
    }

    public static void trackPermissionGranted(Context context, String permissionName) {
        Map<String, String> customData = new HashMap<String, String>();
        // The permission name is stored under the "type" key, the same key the login events use.
        customData.put("type", permissionName);
        MobclickAgent.onEvent(context, "permission_granted", customData);
    }
}
