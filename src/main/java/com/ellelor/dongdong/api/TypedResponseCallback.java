/*
 * Handles the same state-and-data envelope as JsonResponseCallback but also keeps the data field
 * on failure. Success goes to onSuccess(T), a server-side error goes to onFailureWithData with the
 * decoded data, and transport errors go to onFailure(code, message). The type argument is read by
 * reflection in the constructor, so subclasses must name it directly in their declaration.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;

import java.lang.reflect.ParameterizedType;

import org.apache.http.Header;

public abstract class TypedResponseCallback<T> extends AsyncHttpResponseHandler {

    private Class<T> dataClass;

    /**
     * getGenericSuperclass is cast to ParameterizedType and its argument to Class without a check.
     * A subclass that does not extend TypedResponseCallback with a concrete class argument
     * therefore throws ClassCastException when constructed.
     */
    public TypedResponseCallback() {
        ParameterizedType parameterizedType = (ParameterizedType)this.getClass().getGenericSuperclass();
        dataClass = (Class<T>)parameterizedType.getActualTypeArguments()[0];
    }

    /**
     * The raw body is logged before the status check. For HTTP 200,
     * {"state":404,"message":"m","data":{...}} calls onFailureWithData(404, "m", data).
     * Unparseable JSON or a non-200 status calls onFailureWithData with an empty message and null
     * data.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        String response = new String(responseBody);
        Logger.json(response);
        if (statusCode == 200) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null) {
                onFailureWithData(statusCode, "", null);
                return;
            }
            int state = jsonObject.getIntValue("state");
            // 3015 也按成功处理
            if (state == 200 || state == 3015) {
                onSuccess(jsonObject.getObject("data", dataClass));
            } else {
                T data = jsonObject.getObject("data", dataClass);
                onFailureWithData(state, jsonObject.getString("message"), data);
            }
        } else {
            Logger.d("statusCode:" + statusCode + "", new Object[0]);
            onFailureWithData(statusCode, "", null);
        }
    }

    public abstract void onSuccess(T data);

    public abstract void onFailureWithData(int errCode, String message, T data);

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        Logger.d("requestCallback Fail--code=" + statusCode + "", new Object[0]);
        onFailure(statusCode, error.getMessage());
    }

    public abstract void onFailure(int errCode, String message);
}
