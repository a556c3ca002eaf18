package com.ellelor.dongdong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.ShareDialog;
import com.ellelor.dongdong.manager.WebViewController;
import com.ellelor.dongdong.model.ShareInfoModel;

/**
 * Shows url in a WebView. The upload button is shown only when the title matches upload_notes.
 * Pressing it returns RESULT_OK and closes the screen.
 */
public class WebViewActivity extends BaseTitleActivity implements View.OnClickListener{

    private WebView mWebView;
    private String title;
    private String url;
    private String desc;
    private boolean share;
    private WebViewController webViewHelper;
    private WebViewController.PageCallback webCallback = new WebViewController.PageCallback() {
        @Override
        public void onPageStart() {

        }

        @Override
        public void onTitleReceived(String title) {
            // Titles reported by the page replace the title passed in the intent.
            setTitleText(title);
        }

        @Override
        public void onIconReceived(Bitmap icon) {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onPageFinish() {

        }
    };

    public static void start(Context context, String url) {
        start(context, url, "", "", false);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, "", false);
    }

    /**
     * Does nothing unless context is an Activity, because only an Activity can receive the result.
     */
    public static void startForResult(Context context, String url, String title, int request) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(buildIntent(context, url, title, "", false), request);
        }
    }

    public static void start(Context context, String url, String title, String desc, boolean share) {
        context.startActivity(buildIntent(context, url, title, desc, share));
    }

    /**
     * Returns false when url is missing or empty, including on a null intent, and the caller then
     * finishes without loading anything.
     */
    private boolean parseIntent(Intent intent) {
        if (intent != null) {
            title = intent.getStringExtra("webview_title");
            url = intent.getStringExtra("webview_url");
            desc = intent.getStringExtra("webview_description");
            share = intent.getBooleanExtra("webview_share", false);
        }
        return !TextUtils.isEmpty(url);
    }

    private static Intent buildIntent(Context context, String url, String title, String desc, boolean share) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_url", url);
        intent.putExtra("webview_title", title);
        intent.putExtra("webview_description", desc);
        intent.putExtra("webview_share", share);
        return intent;
    }

    /**
     * Creates the controller for url and starts it. Page titles come back through webCallback.
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webView);
        webViewHelper = new WebViewController(mWebView, url).setCallback(webCallback);
        webViewHelper.onPageStart();
    }

    @Override
    protected void onRightClick() {
        // The second argument is left null, so only url, title and desc go into the share.
        ShareInfoModel shareInfoModel = new ShareInfoModel(url, null, title, desc);
        ShareDialog shareDialog = new ShareDialog(this, shareInfoModel);
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_upload_view:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        if (!parseIntent(getIntent())) {
            finish();
            return;
        }
        if (share) {
            // The right-hand share action exists only when the caller passed share = true.
            setRightText(getString(R.string.share));
        }
        initWebView();
        View v = findViewById(R.id.start_upload_view);
        v.setOnClickListener(this);
        // Uses an exact string comparison, so any other title, including "", hides the button.
        v.setVisibility(title.compareTo(getString(R.string.upload_notes)) == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early because url was empty.
        if (webViewHelper != null) {
            webViewHelper.onPageFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and leaves the screen only when there is none.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.goBack();
        }
    }
}
