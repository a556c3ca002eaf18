/*
 * Login and registration screen. onCreate fills a paged banner, wires the WeChat, QQ, Weibo and
 * phone buttons to the inherited login(type), then reacts to the launching intent's extras. The
 * banner shows four guide pages the first time a new app version runs, and a single login banner
 * otherwise. Success and failure come back through onLoginSucceeded and onLoginFailed. onNewIntent
 * re-reads the extras, and onResume/onPause start and stop the banner's auto-scroll.
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.ErrorMessages;
import com.ellelor.dongdong.dialog.OneButtonDialog;
import com.ellelor.dongdong.login.LoginProvider;
import com.ellelor.dongdong.manager.GuideView;
import com.ellelor.dongdong.model.GuideItem;
import com.ellelor.dongdong.prefs.AppPrefs;
import com.ellelor.dongdong.utils.AppUtil;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册/登录界面
 */
public class LoginListActivity extends LoginRequiredActivity {

    /**
     * Assigned in initGuidePager, which onCreate calls; onPause and onResume dereference it, so
     * initGuidePager must keep running before them.
     */
    private AutoScrollViewPager bannerPager;

    private void initGuidePager() {
        bannerPager = (AutoScrollViewPager) findViewById(R.id.pager);
        LinearLayout bar = (LinearLayout) findViewById(R.id.guide_dot_layout);

        GuideView guideView = new GuideView(this);
        guideView.show(bannerPager, bar, buildGuideItems(), null);

        // Flips pages every 2000 ms; cycle makes the pager wrap from the last page back to the
        // first instead of stopping.
        bannerPager.setInterval(2000);
        bannerPager.setCycle(true);
    }

    // 版本变化时展示引导页，否则只展示登录页
    private GuideItem[] buildGuideItems() {
        // Compares the stored version code with the installed one and stores the new value, so the
        // guide appears once per version change. Example: stored 5 and installed 6 gives the four
        // guide pages and stores 6; the next launch sees 6 == 6 and builds only the login banner.
        List<GuideItem> items = new ArrayList<>();
        int oldVersionCode = AppPrefs.getVersionCode();
        int versionCode = AppUtil.getVersionCode(this);
        if (oldVersionCode != versionCode) {
            items.add(new GuideItem(R.drawable.guide1, getString(R.string.guide1_title), getString(R.string.guide1_content), false));
            items.add(new GuideItem(R.drawable.guide2, getString(R.string.guide2_title), getString(R.string.guide2_content), false));
            items.add(new GuideItem(R.drawable.guide3, getString(R.string.guide3_title), getString(R.string.guide3_content), false));
            items.add(new GuideItem(R.drawable.guide4, getString(R.string.guide4_title), getString(R.string.guide4_content), false));
            AppPrefs.setVersionCode(versionCode);
        } else {
            items.add(new GuideItem(R.drawable.icon_login_ddx, getString(R.string.local_app_name), getString(R.string.login_title), true));
        }
        // A zero-length array argument makes toArray allocate an array sized to the list, either 4
        // or 1 items here.
        return items.toArray(new GuideItem[0]);
    }

    private void bindLoginClicks() {
        // All four buttons share one listener, which dispatches on the view id.
        findViewById(R.id.wx_view).setOnClickListener(loginClickListener);
        findViewById(R.id.qq_view).setOnClickListener(loginClickListener);
        findViewById(R.id.wb_view).setOnClickListener(loginClickListener);
        findViewById(R.id.phone_view).setOnClickListener(loginClickListener);
    }

    private void handleIntentExtras() {
        // KICK_OUT takes priority: START_HOME is only checked when the user was not kicked out.
        // START_HOME goes straight to onLoginSucceeded, which opens MainActivity and closes this
        // screen without any login.
        boolean isKickOut = getIntent().getBooleanExtra("KICK_OUT", false);
        if (isKickOut) {
            EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify), getString(R.string.kickout_content), getString(R.string.ok), true, null);
        } else {
            boolean startHome = getIntent().getBooleanExtra("START_HOME", false);
            if (startHome) {
                onLoginSucceeded();
            }
        }
    }

    private View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Maps each button id to its LoginProvider.LoginType; clicks from any other view fall
            // to default and do nothing.
            switch (v.getId()) {
                case R.id.phone_view:
                    com.orhanobut.logger.Logger.d("phone clicked", new Object[0]);
                    login(LoginProvider.LoginType.DDLogin);
                    break;
                case R.id.wx_view:
                    com.orhanobut.logger.Logger.d("wx clicked", new Object[0]);
                    login(LoginProvider.LoginType.WXLogin);
                    break;
                case R.id.qq_view:
                    com.orhanobut.logger.Logger.d("qq clicked", new Object[0]);
                    login(LoginProvider.LoginType.QQLogin);
                    break;
                case R.id.wb_view:
                    login(LoginProvider.LoginType.WBLogin);
                    com.orhanobut.logger.Logger.d("wb clicked", new Object[0]);
                    break;
                default:
                    break;
            }
        }
    };

    // 登录失败的时候弹出提示
    @Override
    public void onLoginFailed(int errorCode, String msg) {
        // Error code 2038 shows the message passed in, in a one-button dialog. Every other code is
        // looked up in ErrorMessages, and the generic login_fail string is used when the lookup
        // gives null or an empty string.
        if (errorCode == 2038) {
            new OneButtonDialog(this)
                    .setTitle(getString(R.string.prompt))
                    .setContent(msg)
                    .setContentGravity(false)
                    .show();
        } else {
            String message = ErrorMessages.getErrorMessage(errorCode);
            if (!TextUtils.isEmpty(message)) {
                showToast(message);
            } else {
                showToast(R.string.login_fail);
            }
        }
    }

    // 登录成功
    @Override
    public void onLoginSucceeded() {
        // Finishing keeps this screen off the back stack, so Back from the main screen does not
        // return here.
        MainActivity.launch(this, null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and MainActivity is then launched, so Back
        // leads to the main screen rather than out of the app.
        super.onBackPressed();
        MainActivity.launch(this, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_list);
        initGuidePager();
        bindLoginClicks();
        handleIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first; handleIntentExtras reads getIntent(), which would otherwise
        // still hold the old extras.
        setIntent(intent);
        handleIntentExtras();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops auto-scroll while the screen is not visible; onResume restarts it.
        bannerPager.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bannerPager.startAutoScroll();
    }

}
