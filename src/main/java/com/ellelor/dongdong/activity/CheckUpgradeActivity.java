/*
 * Shows the installed version, asks the server for a newer one, and lets the user start the
 * upgrade. onCreate wires the views and calls requestLatestVersion. Its success callback fills
 * upgradeUrl and upgradeType, which startUpgrade reads when the upgrade button is tapped.
 * startUpgrade then either warns that an update is already running, rejects a URL the updater does
 * not accept, installs a package that is already downloaded, or hands the URL and type to
 * UpgradeActivity.
 */
package com.ellelor.dongdong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelor.dongdong.R;
import com.ellelor.dongdong.api.Callback;
import com.ellelor.dongdong.api.ServerApi2;
import com.ellelor.dongdong.utils.ApkUpdater;
import com.ellelor.dongdong.utils.ToastUtils;

public class CheckUpgradeActivity extends BaseTitleActivity implements View.OnClickListener{
    private TextView versionTxt;
    private TextView currentVersionTxt;
    private TextView noVersionTxt;
    private TextView newVersionTxt;

    /**
     * Set only by a successful check that returned upgrade info, and null until then.
     */
    private String upgradeUrl;
    private View upgradeBtnView;
    /**
     * Passed to UpgradeActivity as the "type" extra. The check maps the server's type 0 to 3 and
     * every other value to 4.
     */
    private int upgradeType = 0;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_upgrade);
        setTitleText(getString(R.string.check_upgrade));

        versionTxt = (TextView) findViewById(R.id.version_txt);
        // Fixed version text, matching the literal used for the current-version line in the check
        // callback.
        versionTxt.setText("v4.2.1");
        currentVersionTxt = (TextView) findViewById(R.id.current_version_txt);
        newVersionTxt = (TextView) findViewById(R.id.new_version_txt);
        noVersionTxt = (TextView) findViewById(R.id.no_version_txt);
        upgradeBtnView = findViewById(R.id.upgrade_btn_view);
        upgradeBtnView.setOnClickListener(this);

        requestLatestVersion();
    }

    private void requestLatestVersion() {
        ServerApi2.checkVersion(new Callback<UpgradeInfo>() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils.showTextToast(CheckUpgradeActivity.this,getString(R.string.check_upgrade_failed));
            }

            @Override
            public void onSuccess(UpgradeInfo upgradeInfo) {
                // A null result means there is no newer version. Only the no-version hint stays
                // visible, and the upgrade button is hidden.
                if (upgradeInfo == null) {
                    noVersionTxt.setVisibility(View.VISIBLE);
                    newVersionTxt.setVisibility(View.GONE);
                    currentVersionTxt.setVisibility(View.GONE);
                    upgradeBtnView.setVisibility(View.GONE);
                } else {
                    noVersionTxt.setVisibility(View.GONE);
                    currentVersionTxt.setText(getString(R.string.current_version, "4.2.1"));
                    currentVersionTxt.setVisibility(View.VISIBLE);
                    newVersionTxt.setText(getString(R.string.upgrade_version, upgradeInfo.version));
                    newVersionTxt.setVisibility(View.VISIBLE);
                    upgradeBtnView.setVisibility(View.VISIBLE);
                    upgradeUrl = upgradeInfo.url;
                    // For example, type 0 gives 3, and type 1 or any other value gives 4.
                    upgradeType = upgradeInfo.type == 0 ? 3 : 4;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.upgrade_btn_view) {
        	startUpgrade();
        }
    }

    private void startUpgrade()
    {
    	ApkUpdater updater = ApkUpdater.getInstance(this);
        // an upgrade is already in progress in the background
        if (updater.getState() == 2 ||
                updater.getState() == 1) {
            ToastUtils.showTextToast(this,getString(R.string.background_upgrade_hint));
        } else {
            // Checked before the download state, so a URL the updater rejects never reaches the
            // installer or UpgradeActivity.
            if (!updater.isApkUrl(upgradeUrl)) {
                ToastUtils.showTextToast(this,getString(R.string.upgrade_url_illegal));
                return;
            }
            // A package already downloaded for this URL is installed directly instead of being
            // downloaded again.
            if (updater.isDownloaded(upgradeUrl)) {
                updater.installApk();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, UpgradeActivity.class);
                intent.putExtra("UpgradeUrl", upgradeUrl);
                intent.putExtra("type", upgradeType);
                startActivity(intent);
            }
        }
    }

    /**
     * Data the check callback reads: version for the display text, and url and type for the
     * upgrade. summary is not read in this class.
     */
    public static class UpgradeInfo {
        public String version;
        public String summary;
        public String url;
        public int type;
    }


}
