package com.ellelor.dongdong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.jsbridge.DDJsBridge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The page's bridge (window.wj) in the web screen: it hands the page the logged-in user and opens
 * the share chooser, whose WeChat entry ends as not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void bridgeGivesTheUserAndShares() {
        ScreensTestSupport.startBackend();
        ScreensTestSupport.logIn("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "https://example.com/invite.html", "邀请");
        WebViewActivity screen = ScreensTestSupport.open(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        ScreensTestSupport.settle();

        DDJsBridge wj = (DDJsBridge) shadowOf((WebView) screen.findViewById(R.id.webView)).getJavascriptInterface("wj");
        JSONObject user = JSON.parseObject(wj.userInfo());
        assertEquals("u101", user.getString("accid"));
        assertEquals("小明", user.getString("nickName"));
        assertEquals("com.ellelor.dongdong", JSON.parseObject(wj.appInfo()).getString("packageName"));

        wj.share("https://example.com/invite.html", "", "来聊天", "邀请", "shared");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        GridView choices = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        choices.performItemClick(null, 0, 0);
        assertEquals("微信客户端没有安装", ShadowToast.getTextOfLatestToast());
    }
}
