/*
 * Shows the invite rules page in a WebView, with a button leading to the invite reward screen.
 * When the "from" extra is 1, which InviteRewardActivity sends from its rules link, the button is
 * hidden, since that caller is the reward screen itself. Both the hardware back key and the
 * title-bar back step through web history before leaving.
 */
package com.ellelor.dongdong.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.manager.WebViewController;

public class InviteEntranceActivity extends BaseTitleActivity implements View.OnClickListener{

    private WebViewController webViewHelper;
    private WebView webView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_button) {
            InviteRewardActivity.start(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_entrance);
        setTitleText(getString(R.string.invite_entrance));
        webView = (WebView) findViewById(R.id.webview);
        webViewHelper = new WebViewController(webView,"http://www.vendor.example/invite/ruler.html");
        // Paired with the onPageFinish call in onDestroy.
        webViewHelper.onPageStart();
        int from = getIntent().getIntExtra("from",0);
        if (from == 1){
            findViewById(R.id.invite_button).setVisibility(View.GONE);
        } else {
            findViewById(R.id.invite_button).setVisibility(View.VISIBLE);
            findViewById(R.id.invite_button).setOnClickListener(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.onPageFinish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the page has history. Otherwise the default handling closes
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        // Title-bar back follows the same rule as the hardware key.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.goBack();
        }
    }
}
