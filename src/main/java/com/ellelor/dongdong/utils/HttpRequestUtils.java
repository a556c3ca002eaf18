/*
 * Sends HTTP requests through the loopj async client. The POST helpers build common headers
 * (timestamp, channel, platform, device id, app version) with buildParams, install them on a
 * client with applyParams, rewrite the URL with serverUrl and then post. The GET helpers use the
 * shared client as it stands.
 */
package com.ellelor.dongdong.utils;

import android.text.TextUtils;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.manager.UserInfoHelper2;
import com.ellelor.dongdong.model.DDUserInfo;
import com.netease.nim.uikit.common.util.string.MD5;
import com.netease.nim.uikit.common.util.sys.TimeUtil;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class HttpRequestUtils {

	private static int timeoutMillis = 60 * 1000;

	/**
	 * The JVM creates this client when ClientHolder is first used, and every request method below
	 * except postWithTimeout shares that one instance.
	 */
	static class ClientHolder {
		static final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
	}

	// 清空客户端原有的公共参数，再逐个设置传入的键值对
    public static com.loopj.android.http.AsyncHttpClient applyParams(com.loopj.android.http.AsyncHttpClient client, Map<String, String> params) {
		client.removeAllHeaders();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each entry becomes an HTTP header on the client, not a query or form parameter.
			client.addHeader(entry.getKey(), entry.getValue());
		}
		return client;
	}

	public static String generateSign(Map<String, String> params, String secretKey, String timestamp) {
		if (params != null && !TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(timestamp)) {
			// Values are taken in sorted key order, so the digest does not depend on map iteration
			// order; for params {b=2, a=1}, key k and timestamp 100 the hashed string is k12100. A
			// null value appends the text null.
			Object[] key_arr = params.keySet().toArray();
			Arrays.sort(key_arr);

			StringBuffer buffer = new StringBuffer();
			buffer.append(secretKey);

			for (Object key : key_arr) {
				buffer.append(params.get(key));
			}
			buffer.append(timestamp);
			return MD5.getStringMD5(buffer.toString());
		}
		// Null when params is null or the key or timestamp is empty; buildParams then adds no
		// checksign.
		return null;
	}

	/**
	 * With the system property dongdong.server set (e.g. http://127.0.0.1:8080), the URL's scheme and
	 * host become its value, the backend stand-in; unset, the URL is kept.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("dongdong.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]*", server);
	}

	public static Map<String, String> buildDefaultParams() {
		// Passing null skips signing, so these headers never include checksign.
		return buildParams(null);
	}

	public static Map<String, String> buildParams(Map<String, String> params) {
		Map<String, String> defaultParams = new HashMap<>();
		// The same timestamp string is sent as a header and fed into generateSign, keeping the two
		// consistent within one request.
		String timestamp = String.valueOf(TimeUtil.currentTimeMillis());
		defaultParams.put("timestamp", timestamp);
		defaultParams.put("channel", "1001");
		defaultParams.put("Platform-Type", "Android");
		defaultParams.put("deviceid", AppUtil.getDeviceId(UserSession.getContext()));
		defaultParams.put("client-version", CommonUtils.getAppVersionName(UserSession.getContext()));

		if (params != null) {
			DDUserInfo user = UserInfoHelper2.getCurrentUser();
			// With no current user or no secret key, generateSign returns null and the request
			// goes out unsigned.
			String secretKey = (user == null ? null : user.getSecretKey());
			String signStr = generateSign(params, secretKey, timestamp);
			if (signStr != null) {
				defaultParams.put("checksign", signStr);
			}
		}

		return defaultParams;
	}

	public static void postWithTimeout(String url, int timeout, com.loopj.android.http.RequestParams params, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
		com.orhanobut.logger.Logger.d("POST: " + url + "?" + params, new Object[0]);

		// 使用单独的客户端设置超时时间，不影响共享客户端
		com.loopj.android.http.AsyncHttpClient timeoutClient = new com.loopj.android.http.AsyncHttpClient();
		timeoutClient.setTimeout(timeout);
        applyParams(timeoutClient, buildDefaultParams()).post(serverUrl(url), params, responseHandler);
	}

	public static void getRequest(String url, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        // The GET helpers call no applyParams, so the request carries the headers last installed
        // by a POST on the shared client, or none before the first one.
        ClientHolder.client.get(serverUrl(url), responseHandler);
	}
	
	public static void getRequestWithParams(String url, com.loopj.android.http.RequestParams params, com.loopj.android.http.AsyncHttpResponseHandler responseHandler) {
        ClientHolder.client.get(serverUrl(url), params,responseHandler);
	}

	public static void postRequest(String url, com.loopj.android.http.RequestParams params, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
		com.orhanobut.logger.Logger.d("POST: " + url + "?" + params, new Object[0]);
        applyParams(ClientHolder.client, buildDefaultParams()).post(serverUrl(url), params, responseHandler);
	}

    public static void postJson(String url, String data, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
        com.orhanobut.logger.Logger.d("POST: " + url + "?" + data, new Object[0]);
        try {
            // If the UTF-8 entity cannot be built, the exception is only printed and no request is
            // sent.
            StringEntity entity = new StringEntity(data, "UTF-8");
            applyParams(ClientHolder.client, buildDefaultParams())
                    .post(UserSession.getContext(), serverUrl(url), entity, "application/json", responseHandler);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }
}
