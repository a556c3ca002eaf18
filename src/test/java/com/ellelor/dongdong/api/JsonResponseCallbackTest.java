package com.ellelor.dongdong.api;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's response envelope {"state", "message", "data"}: state 200 hands data over typed,
 * anything else is a failure with the state and message.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseCallbackTest {

    private final StringBuilder result = new StringBuilder();

    private byte[] body(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    private JsonResponseCallback<JSONObject> typed() {
        return new JsonResponseCallback<JSONObject>() {
            @Override
            public void onSuccess2(JSONObject data) {
                result.append("ok:").append(data.getIntValue("moneyCount"));
            }

            @Override
            public void onFailure(int errCode, String message) {
                result.append("fail:").append(errCode).append(':').append(message);
            }
        };
    }

    @Test
    public void state200HandsOverTheDataAsTheDeclaredType() {
        typed().onSuccess(200, null, body("{\"state\":200,\"message\":\"\",\"data\":{\"moneyCount\":12}}"));
        assertEquals("ok:12", result.toString());
    }

    @Test
    public void otherStatesAndTransportErrorsAreFailures() {
        typed().onSuccess(200, null, body("{\"state\":3043,\"message\":\"余额不足\"}"));
        typed().onSuccess(204, null, body("{}"));
        typed().onFailure(0, null, null, new IOException("refused"));
        assertEquals("fail:3043:余额不足fail:204:fail:0:refused", result.toString());
    }

    @Test
    public void aStatus200WithAnEmptyOrNonJsonBodyIsAFailure() {
        typed().onSuccess(200, null, body("<html>502 Bad Gateway</html>"));
        typed().onSuccess(200, null, body(""));
        assertEquals("fail:200:fail:200:", result.toString());
    }

    @Test
    public void untypedCallbackGetsTheDataAsText() {
        new JsonResponseCallback() {
            @Override
            public void onSuccess2(Object data) {
                result.append((String) data);
            }

            @Override
            public void onFailure(int errCode, String message) {
                result.append("fail");
            }
        }.onSuccess(200, null, body("{\"state\":200,\"data\":[{\"id\":1}]}"));
        assertEquals("[{\"id\":1}]", result.toString());
    }
}
