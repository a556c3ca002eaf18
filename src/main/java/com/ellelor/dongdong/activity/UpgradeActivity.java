/*
 * Downloads an app update from the URL in the "UpgradeUrl" extra and hands the downloaded package
 * to ApkUpdater for installation, showing progress in a bar. onCreate reads the extras and calls
 * startUpgrade. startUpgrade asks for confirmation when not on Wi-Fi and otherwise downloads at
 * once. The download listener then updates progress, installs on finish, or sets a result and
 * finishes on failure. Neither the back key nor the title bar's back action leaves the screen, so
 * it ends only through install, cancel or failure.
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.dialog.HintDialog;
import com.ellelor.dongdong.utils.ApkUpdater;
import com.ellelor.dongdong.utils.ToastUtils;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;

/**
 * 更新Activity
 */
public class UpgradeActivity extends BaseTitleActivity {

    private ProgressBar progressBar;

    private String upgradeUrl;

    private int upgradeType;

    /**
     * Empty override, so the title bar's back action does nothing on this screen.
     */
    @Override
    public void goBack() {
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Request code 10086 starts an install of the downloaded package and closes the screen;
        // the result code and returned intent are not examined.
        if (i == 10086) {
            ApkUpdater.getInstance(this).installApk();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_upgrade);
        setTitleText(getString(R.string.version_upgrade));
        setBackVisible(false);
        progressBar = (ProgressBar) findViewById(R.id.force_upgrade_progressbar);
        upgradeUrl = getIntent().getStringExtra("UpgradeUrl");
        // Defaults to 1 when the caller passes no "type"; the value is only echoed back in
        // returnUpgradeResult.
        upgradeType = getIntent().getIntExtra("type", 1);
        startUpgrade();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so the user cannot leave mid-upgrade; other keys get the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
             return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 非WiFi时先弹窗确认，否则直接下载
     */
    private void startUpgrade() {
        if (!NetworkUtil.isWifi((this))) {
            showNonWifiDialog();
        } else {
            startDownload();
        }
    }

    private void showNonWifiDialog() {
        final HintDialog dialog = new HintDialog(this,
                getString(R.string.hint),
                getString(R.string.upgrade_not_wifi_hint),
                getString(R.string.cancel),
                getString(R.string.upgrade));
        dialog.setListener(new HintDialog.HintListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                // The result is set before finish so the caller receives code 4096 and the type
                // when the user declines a non-Wi-Fi download.
                returnUpgradeResult();
                finish();
            }

            @Override
            public void onOk() {
                dialog.dismiss();
                startDownload();
            }
        });
        dialog.show();
    }

    private void startDownload() {
        ApkUpdater.getInstance(this).download(this.upgradeUrl, new ApkUpdater.DownloadListener() {
            @Override
            public void onFinished() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                    getPackageManager().canRequestPackageInstalls();
                }
                ApkUpdater.getInstance(UpgradeActivity.this).installApk();
                finish();
            }

            @Override
            public void onFailed(int error) {
                ToastUtils.showTextToast(UpgradeActivity.this, getString(R.string.upgrade_download_des));
                returnUpgradeResult();
                finish();
            }

            @Override
            public void onProgress(long now, long all) {
                // Both values are divided by 100 before reaching the bar; e.g. 250000 of 500000
                // becomes 2500 of 5000, the same half-full bar.
                int allMax = (int) all / 100;
                int nowProgress = (int) now / 100;
                progressBar.setMax(allMax);
                progressBar.setProgress(nowProgress);//进度值缩小100倍
            }
        });
    }

    //返回强制更新结果
    private void returnUpgradeResult() {
        // Only the cancel and failure paths call this; a finished download closes the screen
        // without setting a result.
        Intent data = new Intent();
        data.putExtra("type", upgradeType);
        setResult(4096, data);
    }
}
