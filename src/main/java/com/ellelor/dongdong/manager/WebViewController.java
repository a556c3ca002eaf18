/*
 * Configures a WebView for in-app pages and forwards its page events to one optional PageCallback.
 * The constructor applies the settings and attaches a JavaScript bridge named wj and a long-press
 * handler. onPageStart loads the stored URL and registers with EventBus, while onPageFinish
 * unregisters and closes any image dialog, so the two must be called as a pair. Share results
 * posted on EventBus go back into the page through the bridge.
 */
package com.ellelor.dongdong.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellelor.dongdong.UserSession;
import com.ellelor.dongdong.dialog.WebViewImageDialog;
import com.ellelor.dongdong.jsbridge.DDJsBridge;
import com.ellelor.dongdong.jsbridge.JsShareEvent;
import com.ellelor.dongdong.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//WebView 配置与页面回调转发
public class WebViewController {
    private WebView webView;
    /**
     * Starting URL; its host also decides which links stay inside the WebView.
     */
    private String url;
    private DDJsBridge jsBridge;

    /**
     * Created by a long press on an image and cleared by dismissShareDialog.
     */
    private WebViewImageDialog shareDialog;

    public WebViewController(WebView view, String url) {
        this.webView = view;
        this.url = url;
        setupWebView();
    }

    private void setupWebView() {
        webView.requestFocus();

        //不显示滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);

        // Appends a brand tag and a "#fornet:package/version#" tag to the stock user agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + getBrandTag() + getNetTag());

        // Caching is off for loads, and the cache is cleared at the end of setup, while DOM
        // storage stays enabled.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP content on HTTPS pages follows the WebView compatibility mode
            // instead of being blocked outright.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);

        //js传参
        jsBridge = new DDJsBridge(webView.getContext());
        // Page script reaches the bridge object as window.wj.
        webView.addJavascriptInterface(jsBridge, "wj");
        webView.setOnLongClickListener(new ImageLongClickHandler());

        webView.clearCache(true);
    }

    /**
     * Checks brand substrings in a fixed order and returns the first match. For example, "HUAWEI"
     * lowercases to huawei and gives #huawei#; no match gives #default#.
     */
    private String getBrandTag() {
        String tag = "#default#";
        if (Build.BRAND.toLowerCase().contains("huawei")) {
            tag = "#huawei#";
        } else if (Build.BRAND.toLowerCase().contains("mi")) {
            tag = "#xiaomi#";
        } else if (Build.BRAND.toLowerCase().contains("oppo")) {
            tag = "#oppo#";
        } else if (Build.BRAND.toLowerCase().contains("vivo")) {
            tag = "#vivo#";
        }
        return tag;
    }

    private String getNetTag() {
        return "#fornet:" + CommonUtils.getAppPackageName(UserSession.getContext()) + "/" + CommonUtils.getAppVersionName(UserSession.getContext()) + "#";
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }

    /**
     * Optional: each client callback checks it for null, so events that fire before setCallback
     * are dropped.
     */
    private PageCallback callback;

    public interface PageCallback {
        void onPageStart();

        void onProgress(int progress);

        void onIconReceived(Bitmap bitmap);

        void onTitleReceived(String title);

        void onPageFinish();
    }

    public WebViewController setCallback(PageCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Must be paired with onPageFinish, because EventBus rejects a second register of the same
     * subscriber. An empty url skips loading but still registers.
     */
    public void onPageStart() {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        //注册EventBus
        EventBus.getDefault().register(this);
    }

    public void onPageFinish() {
        //释放EventBus
        EventBus.getDefault().unregister(this);
        dismissShareDialog();
    }

    /**
     * Delivered on the main thread, where WebView calls must run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JsShareEvent event) {
        if (jsBridge != null) {
            jsBridge.onShareCallback(webView, event.event);
        }
    }

    /**
     * These client callbacks reach only the PageCallback; they do not call the controller's own
     * onPageStart or onPageFinish.
     */
    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) {
                callback.onPageFinish();
            }
            // After every finished load, including links followed in place, the page's global
            // main() is invoked.
            view.loadUrl("javascript:main()");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) {
                callback.onPageStart();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the site the page was opened on stays here, within reach of the wj bridge; a
            // link to any other site opens outside the app.
            Uri target = Uri.parse(url);
            if (TextUtils.equals(target.getHost(), Uri.parse(WebViewController.this.url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    // nothing on the phone opens it
                }
            }
            // Returning true tells WebView that this method handled the URL in both branches.
            return true;
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (callback != null) {
                callback.onProgress(newProgress);
            }
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            if (callback != null) {
                callback.onIconReceived(icon);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String t) {
            if (callback != null) {
                callback.onTitleReceived(t);
            }
        }
    };

    /**
     * Only images, plain or inside a link, open the share dialog and consume the press; any other
     * target returns false, so default handling continues.
     */
    private final class ImageLongClickHandler implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            WebView.HitTestResult result = webView.getHitTestResult();

            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                    || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String url = result.getExtra();
                shareDialog = new WebViewImageDialog(webView.getContext(), url);
                shareDialog.show();
                return true;
            }
            return false;
        }
    }
}
