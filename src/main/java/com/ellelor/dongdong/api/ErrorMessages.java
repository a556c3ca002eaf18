/*
 * Holds a fixed table from integer result codes to user-facing Chinese messages. The table is
 * filled once, when the class loads, and is read through getErrorMessage. The codes cover login
 * and account checks, calls, balances, payment and third-party login outcomes, and file lookup.
 */
package com.ellelor.dongdong.api;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

	/**
	 * Shared by every caller. It is created and filled in the static block, so it is ready before
	 * any static method can read it.
	 */
	private static Map<Integer, String> messages;

	static {
		messages = new HashMap<Integer, String>();
		// Must come after the map is created, because initMessages writes straight into it.
		initMessages();

	}

	public static String getErrorMessage(int code) {
		// Returns null for any code not put below, for example 404 or 0, so callers must handle a
		// missing message.
		return messages.get(code);
	}

	/**
	 * Calling this again only re-puts the same pairs, so the table ends up unchanged.
	 */
	public static void initMessages() {
		messages.put(1, "登录失败");

		messages.put(200, "成功");
		messages.put(403, "关键参数缺失");
		messages.put(901, "维护公告");
		messages.put(999, "系统正忙，请稍候重试！");
		messages.put(1002, "参数值不合法");
		messages.put(2002, "用户名或密码错误");
		messages.put(2003, "令牌无效");
		messages.put(2004, "用户不存在");
		messages.put(2005, "旧密码错误");
		messages.put(2006, "新密码为空");
		messages.put(2007, "用户签名无效");
		messages.put(2008, "验证码错误");
		messages.put(2009, "该手机号已注册");
		// Codes 2030 and 2034 map to the same text, so a lookup by either code gives identical
		// output.
		messages.put(2030, "微米不足");
		messages.put(2033, "邀请码错误");
		messages.put(2034, "微米不足");
		messages.put(2035, "该手机号已被绑定");
		messages.put(2036, "提现账号绑定失败");
		messages.put(2037, "未绑定提现账号");
		messages.put(2046, "您已点过赞");
		messages.put(3013, "主播信息不存在");
		messages.put(3017, "对方正在通话中，请稍后再试");
		messages.put(3018, "对方暂时不方便通话，请稍后再试");
		messages.put(3043, "用户微币余额小于1分钟");
		messages.put(4001, "余额不足");
		messages.put(4002, "赠送花朵失败");
		messages.put(4006, "视频不存在");
		messages.put(6000, "微信支付成功");
		messages.put(6001, "微信支付失败");
		messages.put(6002, "微信支付取消");
		messages.put(6003, "微信订单获取失败");
		messages.put(6004, "微信订单验证失败");
		messages.put(6005, "微信客户端没有安装");
		messages.put(6006, "微信支付不支持");
		messages.put(6007, "微信客户端版本过低");
		messages.put(6008, "QQ客户端没有安装");
		messages.put(6009, "登录取消");
		messages.put(6010, "授权登录失败");
		messages.put(6011, "获取第三方用户信息失败");
		messages.put(9000, "支付宝支付成功");
		messages.put(9001, "支付宝支付失败");
		messages.put(9002, "支付宝支付取消");
		messages.put(9003, "支付宝订单获取失败");
		messages.put(9004, "支付宝订单验证失败");
		messages.put(9005, "华为支付订单获取失败");
		messages.put(9006, "华为支付连接失败");
		messages.put(9007, "华为支付成功");
		messages.put(9008, "华为支付失败");
		messages.put(9009, "华为支付取消");
		messages.put(9010, "充值后刷新数据失败");
		messages.put(9011, "华为支付参数错误");
		messages.put(9012, "华为支付超时");
		messages.put(9013, "华为支付网络连接异常");
		messages.put(9014, "华为支付商品不存在");
		messages.put(9015, "华为支付鉴权失败");
		messages.put(9016, "华为支付其它错误");
		messages.put(10000, "文件不存在");

	}

}
