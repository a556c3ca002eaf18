package com.ellelor.dongdong.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.ellelor.dongdong.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @After
    public void tearDown() {
        ScreensTestSupport.closeAll();
    }

    @Test
    public void theUserAgreementPageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "file:///android_asset/login_agree.html", "用户协议");
        Intent started = shadowOf(app).getNextStartedActivity();
        WebViewActivity page = ScreensTestSupport.open(WebViewActivity.class, started);
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("file:///android_asset/login_agree.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheAppAndOneOnTheSameSiteInThePage() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.start(app, "http://www.vendor.example/invite/ruler.html", "邀请");
        WebViewActivity page = ScreensTestSupport.open(WebViewActivity.class, shadowOf(app).getNextStartedActivity());
        WebView web = (WebView) page.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other.example/");
        assertEquals("http://www.vendor.example/invite/ruler.html", shadowOf(web).getLastLoadedUrl());
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.other.example/", opened.getDataString());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/invite/rule2.html");
        assertEquals("http://www.vendor.example/invite/rule2.html", shadowOf(web).getLastLoadedUrl());
    }
}
