package com.ellelor.dongdong.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilsTest {

    @Test
    public void signIsTheMd5OfTheKeyTheValuesInKeyOrderAndTheTimestamp() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // md5("k" + "1" + "2" + "100")
        assertEquals("ed3eaad44a09dff35d608114b6314be4", HttpRequestUtils.generateSign(params, "k", "100"));
        assertNull(HttpRequestUtils.generateSign(params, "", "100"));
        assertNull(HttpRequestUtils.generateSign(params, "k", null));
        assertNull(HttpRequestUtils.generateSign(null, "k", "100"));
    }
}
