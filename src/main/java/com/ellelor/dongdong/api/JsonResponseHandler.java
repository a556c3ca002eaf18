/*
 * Turns the async HTTP client's raw byte callbacks into two typed outcomes. A body whose state
 * field is 200 goes to onSuccess, with its data field converted to T. A non-200 state, an
 * unparseable body or a transport failure goes to onError. T is read once, by reflection, in the
 * constructor and reused for every response.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;

import java.lang.reflect.ParameterizedType;

import org.apache.http.Header;

public abstract class JsonResponseHandler<T> extends AsyncHttpResponseHandler {

	private Class<T> dataType;

	@SuppressWarnings("unchecked")
	public JsonResponseHandler() {
		super();

		// T is taken from the concrete subclass's generic superclass
		ParameterizedType parameterizedType = (ParameterizedType) getClass()
				.getGenericSuperclass();
		// This works only for a direct subclass that names a concrete class, e.g. new
		// JsonResponseHandler<Foo>(){}. A raw subclass, or one whose argument is a type variable,
		// makes the casts fail.
		dataType = (Class<T>) parameterizedType.getActualTypeArguments()[0];
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decodes with the platform default charset; a null body is treated as empty.
		String body = responseBody == null ? "" : new String(responseBody);
		Logger.d("requestCallback--code=" + statusCode + "  body=" + body, new Object[0]);

		// Only HTTP 200 is handled; any other status reaching this method triggers neither
		// callback.
		if (statusCode == 200) {
			JSONObject jsonObject;
			try {
				jsonObject = JSON.parseObject(body);
			} catch (RuntimeException e) {
				jsonObject = null;
			}
			if (jsonObject == null) {
				onError(statusCode, null, "DD_NETWORK_EXCEPTION");
				return;
			}

			// A missing state reads as 0, which takes the onError branch with code 0 and whatever
			// data and message the body holds.
			int state = jsonObject.getIntValue("state");
			if (state == 200) {
				onSuccess(jsonObject.getObject("data", dataType));
			} else {
				String message = jsonObject.getString("message");
				onError(state, jsonObject.getObject("data", dataType), message);
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
			Throwable error) {
		Logger.d("requestCallback Fail--code=" + statusCode, new Object[0]);
		onError(statusCode, null, "DD_NETWORK_EXCEPTION");
	}

	public abstract void onSuccess(T data);

	public abstract void onError(int code, T data, String message);

}
