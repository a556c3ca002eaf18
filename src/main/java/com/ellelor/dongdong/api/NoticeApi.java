/*
 * Sends notice-related requests for the session user and adapts the results to the caller's
 * Callback. getSystemMessages turns each element of the returned array into a SystemMessage, while
 * charge reports only success or failure. Failures pass on just the status code; the server's
 * message text is dropped.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.model.SystemMessage;
import com.ellelor.dongdong.utils.HttpRequestUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeApi {

	public static void getSystemMessages(long time,
			final Callback<List<SystemMessage>> callback) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("accid", UserSession.getAccid());
		// A time of zero means no filter, so the parameter is left out entirely rather than sent
		// as 0.
		if (time != 0) {
			requestParams.put("time", time);
		}

		HttpRequestUtils.postRequest("https://www.service.example/dondon/facade/notice/getPushMsg",
				requestParams, new JsonResponseCallback<JSONArray>() {

					@Override
					public void onSuccess2(JSONArray result) {
						List<SystemMessage> msgs = new ArrayList<SystemMessage>(
								result.size());
						for (int i = 0; i < result.size(); i++) {
							// Each element is cast to an object. A missing pushTime reads as 0,
							// and missing string fields become null.
							JSONObject object = (JSONObject) result
									.get(i);
							String titleStr = object
									.getString("title");
							String idStr = object.getString("id");
							long pushTime = object.getLongValue("pushTime");
							String contentStr = object.getString("content");
							String linkStr = object.getString("link");
							String linkLabelStr = object.getString("linkLabel");
							SystemMessage msg = new SystemMessage(idStr,
									pushTime, contentStr, linkStr, linkLabelStr,
									titleStr);
							msgs.add(msg);
						}
						// The request is still sent when no callback is given; the parsed list is
						// then simply discarded.
						if (callback != null) {
							callback.onSuccess(msgs);
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						if (callback != null) {
							callback.onFailure(statusCode);
						}
					}

				});
	}

	public static void charge(final Callback<Void> callback) {
		HttpRequestUtils.postRequest("https://www.service.example/dondon/facade/im/charge",
				new RequestParams("accid", UserSession.getAccid()),
				new JsonResponseCallback<JSONObject>() {

					@Override
					public void onSuccess2(
							JSONObject result) {
						if (callback != null) {
							// Whatever the server returns is ignored, and success always carries
							// null.
							callback.onSuccess(null);
						}
					}

					@Override
					public void onFailure(int statusCode, String error_msg) {
						if (callback != null) {
							callback.onFailure(statusCode);
						}
					}
				});
	}

}
