/*
 * Turns loopj's raw byte response in the server's state-and-data envelope into either onSuccess2
 * with the typed data field or onFailure with a code and message. The data type is read by
 * reflection from the anonymous subclass's type argument, so each request site picks its result
 * type by how it writes new JsonResponseCallback<T>.
 */
package com.ellelor.dongdong.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.orhanobut.logger.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;

public abstract class JsonResponseCallback<T> extends AsyncHttpResponseHandler {

    private Class<T> dataClass;

    public JsonResponseCallback() {
        // data 的类型取自子类声明的泛型参数; a subclass that names none gets data as its JSON text
        Type superType = this.getClass().getGenericSuperclass();
        dataClass = superType instanceof ParameterizedType
                ? (Class<T>) ((ParameterizedType) superType).getActualTypeArguments()[0] : (Class<T>) String.class;
    }

    /**
     * HTTP 200 with {"state":200,"data":{...}} calls onSuccess2 with data converted to dataClass.
     * HTTP 200 with state 3015 calls onFailure(3015, message), and a missing state is read as 0
     * and fails the same way. A body that does not parse to a JSON object gives onFailure(200,
     * ""), and a non-200 status gives onFailure(status, "").
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

        String response = new String(responseBody);
        if (statusCode == 200) {
            Logger.json(response);
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(response);
            } catch (Exception e) {
                jsonObject = null;
            }
            if (jsonObject == null) {
                onFailure(statusCode, "");
                return;
            }
            int state = jsonObject.getIntValue("state");
            if (state == 200) {
                onSuccess2(jsonObject.getObject("data", dataClass));
            } else {
                onFailure(state, jsonObject.getString("message"));
            }
        } else {
            Logger.d("statusCode:" + statusCode + "", new Object[0]);
            onFailure(statusCode, "");
        }
    }

    /**
     * Network errors and non-2xx replies reported by loopj are folded into the same two-argument
     * onFailure, with the throwable's message as text.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
        Logger.d("requestCallback Fail--code=" + statusCode + "", new Object[0]);
        onFailure(statusCode, error.getMessage());
    }

    public abstract void onSuccess2(T data);

    public abstract void onFailure(int errCode, String message);
}
